/*
 * Describes one series as string fields plus genre and actor lists, all filled through setters.
 * Getters exist only for the id, the title and the thumbnail. No constructor sets anything, so
 * each unset field stays null.
 */
package com.lansano.thecinemadosti.Model;

import java.util.List;

/**
 * A series as listed in the popular and today's series sections.
 */
public class Series {

    private String series_id;
    private String title;
    private String series_thumb;
    private String series_post;
    private String trailer_url;
    private String description_short;
    private String description_long;
    /**
     * Both list setters keep the caller's list reference rather than a copy, so adding to that
     * list later also changes this object.
     */
    private List<Genres> genresList;
    private List<Actors> actorsList;
    private String year;
    /**
     * rating and year are strings as received, so they need parsing before any ordering; as text,
     * "10" sorts before "9".
     */
    private String rating;
    /**
     * featured and kids_restriction are flag strings stored unchanged; nothing here turns them
     * into booleans.
     */
    private String featured;
    private String kids_restriction;
    private String date;

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSeries_thumb() {
        return series_thumb;
    }

    public void setSeries_thumb(String series_thumb) {
        this.series_thumb = series_thumb;
    }

    public void setSeries_post(String series_post) {
        this.series_post = series_post;
    }

    public void setTrailer_url(String trailer_url) {
        this.trailer_url = trailer_url;
    }

    public void setDescription_short(String description_short) {
        this.description_short = description_short;
    }

    public void setDescription_long(String description_long) {
        this.description_long = description_long;
    }

    public void setGenresList(List<Genres> genresList) {
        this.genresList = genresList;
    }

    public void setActorsList(List<Actors> actorsList) {
        this.actorsList = actorsList;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public void setKids_restriction(String kids_restriction) {
        this.kids_restriction = kids_restriction;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
