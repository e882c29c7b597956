/*
 * Plain holder filled through setters. Only the id, thumbnail and title can be read back through
 * this class. Year, rating, duration, view and the two flags-like fields are kept as raw text with
 * no parsing. The two lists are stored as passed in.
 */
package com.lansano.thecinemadosti.Model;

import java.util.List;

/**
 * A coming-soon title. Its id is "soon_id" and its images are the coming_soon_* keys.
 */
public class ComingSoon {

    private String soon_id;
    private String coming_soon_thumb;
    private String coming_soon_post;
    private String title;
    private String description_short;
    private String description_long;
    private String year;
    private String rating;
    /**
     * Null until setGenresList is called; the list passed in is kept by reference.
     */
    private List<Genres> genresList;
    /**
     * Null until setActorsList is called; the caller's list is stored by reference.
     */
    private List<Actors> actorsList;
    private String duration;
    /**
     * Text as received; no meaning is applied to its value here.
     */
    private String featured;
    /**
     * Stored as text, not as a boolean; nothing here interprets it.
     */
    private String kids_restriction;
    private String trailer_url;
    private String view;
    private String date;

    public String getSoon_id() {
        return soon_id;
    }

    public void setSoon_id(String soon_id) {
        this.soon_id = soon_id;
    }

    public String getComing_soon_thumb() {
        return coming_soon_thumb;
    }

    public void setComing_soon_thumb(String coming_soon_thumb) {
        this.coming_soon_thumb = coming_soon_thumb;
    }

    public void setComing_soon_post(String coming_soon_post) {
        this.coming_soon_post = coming_soon_post;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription_short(String description_short) {
        this.description_short = description_short;
    }

    public void setDescription_long(String description_long) {
        this.description_long = description_long;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setGenresList(List<Genres> genresList) {
        this.genresList = genresList;
    }

    public void setActorsList(List<Actors> actorsList) {
        this.actorsList = actorsList;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public void setKids_restriction(String kids_restriction) {
        this.kids_restriction = kids_restriction;
    }

    public void setTrailer_url(String trailer_url) {
        this.trailer_url = trailer_url;
    }

    public void setView(String view) {
        this.view = view;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
