/*
 * Data holder for category menu rows. The four-argument constructor fills the category fields,
 * while a sub-category row is built with the empty constructor and then setSub_category and
 * setSub_category_id.
 */
package com.priberia.app.Models;

/**
 * A row of the category menu: a category (with is_sub telling whether it has sub-categories) or,
 * with an empty category name, one of its sub-categories.
 */
public class CategoryMenuModel {
    private String category, id, image, sub_category, sub_category_id;
    /**
     * Stays false when the empty constructor is used and setIs_sub is never called.
     */
    private boolean is_sub;

    public CategoryMenuModel() {
    }

    public CategoryMenuModel(String category, String id, String image, boolean is_sub) {
        this.category = category;
        this.id = id;
        this.image = image;
        this.is_sub = is_sub;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * image has no setter, so only the four-argument constructor can give it a value.
     */
    public String getImage() {
        return image;
    }

    public boolean isIs_sub() {
        return is_sub;
    }

    public void setIs_sub(boolean is_sub) {
        this.is_sub = is_sub;
    }

    public String getSub_category() {
        return sub_category;
    }

    public void setSub_category(String sub_category) {
        this.sub_category = sub_category;
    }

    public String getSub_category_id() {
        return sub_category_id;
    }

    public void setSub_category_id(String sub_category_id) {
        this.sub_category_id = sub_category_id;
    }
}
