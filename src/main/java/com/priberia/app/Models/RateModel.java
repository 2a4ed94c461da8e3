package com.priberia.app.Models;

/**
 * Gold (22 and 24 carat, per 10 g) and silver (per kg) rates, as the rates service gives them.
 */
public class RateModel {
    private String gold22CRate, gold24CRate, silverRate;

    public String getGold22CRate() {
        return gold22CRate;
    }

    public void setGold22CRate(String gold22CRate) {
        this.gold22CRate = gold22CRate;
    }

    public String getGold24CRate() {
        return gold24CRate;
    }

    public void setGold24CRate(String gold24CRate) {
        this.gold24CRate = gold24CRate;
    }

    public String getSilverRate() {
        return silverRate;
    }

    public void setSilverRate(String silverRate) {
        this.silverRate = silverRate;
    }
}
