package com.lansano.thecinemadosti.Model;

/**
 * One genre of a title, as listed under "genre_id".
 */
public class Genres {

    private String id;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
