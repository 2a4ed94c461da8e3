/*
 * Holds one product detail as a key and a value string, both null until set through the accessors.
 */
package com.priberia.app.Models;

/**
 * One key/value detail row of a product.
 */
public class CatalogDetailsModel {
    private String key, value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
