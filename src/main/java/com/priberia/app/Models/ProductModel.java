/*
 * Holds a product's fields as strings, filled either at once through the six-argument constructor
 * or one by one through the setters.
 */
package com.priberia.app.Models;

import java.io.Serializable;

/**
 * A product, or one of its images. Serializable, since lists of them travel in a Bundle.
 */
public class ProductModel implements Serializable {
    /**
     * Serializing needs every field to be serializable; all six are Strings, so a field of a
     * non-serializable type would make writing these into a Bundle throw.
     */
    private String id, name, description, detail, image, category_id;

    public ProductModel() {
    }

    /**
     * Arguments go in declaration order (id, name, description, detail, image, category_id); all
     * are Strings, so swapping two still compiles and only shows up as wrong data.
     */
    public ProductModel(String id, String name, String description, String detail, String image, String category_id) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.detail = detail;
        this.image = image;
        this.category_id = category_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
}
