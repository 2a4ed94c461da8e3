package com.priberia.app.Models;

/**
 * A home screen collection: its id and name.
 */
public class CollectionModel {
    private String id, name;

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
}
