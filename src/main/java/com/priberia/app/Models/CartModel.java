/*
 * Plain holder for one cart line; every field, the quantity included, is a String, so callers
 * parse qty themselves before doing arithmetic.
 */
package com.priberia.app.Models;

/**
 * One cart row: a product and the quantity asked for, kept as text.
 */
public class CartModel {
    /**
     * No constructor sets these, so each stays null until its setter runs.
     */
    private String product_id, product_name, image, qty;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
