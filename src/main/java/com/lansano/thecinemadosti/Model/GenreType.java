package com.lansano.thecinemadosti.Model;

import java.io.Serializable;

/**
 * One home tab from genretype. Serializable because GenreListFragment carries it in its arguments.
 */
public class GenreType implements Serializable {

    private String genre_id;
    private String name;

    public String getGenre_id() {
        return genre_id;
    }

    public void setGenre_id(String genre_id) {
        this.genre_id = genre_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
