/*
 * Describes one movie as strings plus actor and genre lists, all set through setters; only the id,
 * poster and title have getters. No constructor sets anything, so each field is null until it is
 * set.
 */
package com.lansano.thecinemadosti.model;

import com.lansano.thecinemadosti.Model.Actors;
import com.lansano.thecinemadosti.Model.Genres;

import java.util.List;

/**
 * A movie as MovieAdapter lists it, from any of the movie lists (today's, popular, award-winning,
 * related, music).
 */
public class TodaysMovieModel {

    private String movie_id;
    private String movie_thumb;
    /**
     * movie_post is the image exposed by a getter; movie_thumb can be set but not read back
     * through this class.
     */
    private String movie_post;
    private String title;
    private String description_short;
    private String description_long;
    private String year;
    /**
     * rating, year and duration are text as received, so compare them only after parsing; as
     * strings, "10" sorts before "9".
     */
    private String rating;
    /**
     * Both list setters store the caller's list itself, so later changes to that list show up
     * here.
     */
    private List<Actors> actorsList;
    private List<Genres> genresList;
    private String duration;
    /**
     * featured and kids_restriction stay strings; nothing here maps them to booleans.
     */
    private String featured;
    private String kids_restriction;
    /**
     * url, trailer_url and view are stored unchanged, with no check that they are present or well
     * formed.
     */
    private String url;
    private String view;
    private String trailer_url;
    private String date;

    public String getMovie_id() {
        return movie_id;
    }

    public void setMovie_id(String movie_id) {
        this.movie_id = movie_id;
    }

    public void setMovie_thumb(String movie_thumb) {
        this.movie_thumb = movie_thumb;
    }

    public String getMovie_post() {
        return movie_post;
    }

    public void setMovie_post(String movie_post) {
        this.movie_post = movie_post;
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

    public void setActorsList(List<Actors> actorsList) {
        this.actorsList = actorsList;
    }

    public void setGenresList(List<Genres> genresList) {
        this.genresList = genresList;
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

    public void setUrl(String url) {
        this.url = url;
    }

    public void setView(String view) {
        this.view = view;
    }

    public void setTrailer_url(String trailer_url) {
        this.trailer_url = trailer_url;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
