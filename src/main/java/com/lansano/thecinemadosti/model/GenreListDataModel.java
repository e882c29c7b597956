package com.lansano.thecinemadosti.model;

/**
 * One row of SeasonsAdapter: a movie (type "1"), series ("2") or music item ("3"), or a
 * coming-soon item when comingSoon is "1".
 */
public class GenreListDataModel {

    private String media_id;
    private String media_thumb;
    private String title;
    private String rating;
    private String description;
    private String type;
    private String dura;
    private String comingSoon;

    public String getMedia_id() {
        return media_id;
    }

    public String getMedia_thumb() {
        return media_thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getRating() {
        return rating;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getDura() {
        return dura;
    }

    public String getComingSoon() {
        return comingSoon;
    }
}
