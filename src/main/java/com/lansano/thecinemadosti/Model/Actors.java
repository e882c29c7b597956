package com.lansano.thecinemadosti.Model;

/**
 * One cast member of a movie, series or coming-soon title, as listed under "actorsid" or
 * "actors".
 */
public class Actors {

    private String id;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
