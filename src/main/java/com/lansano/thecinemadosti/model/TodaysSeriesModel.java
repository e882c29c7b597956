/*
 * Describes one series, or a coming-soon title, as strings plus actor and season lists. Getters
 * cover only the id, thumbnail, title and comingSoon. No constructor fills the fields, so any
 * field whose setter is never called stays null.
 */
package com.lansano.thecinemadosti.model;

import com.lansano.thecinemadosti.Model.Actors;

import java.util.List;

/**
 * A series, or a coming-soon title when comingSoon is "1", as SeriesDetailsAdapter lists it.
 */
public class TodaysSeriesModel {

    private String series_id;
    /**
     * series_thumb has a getter, while series_post can only be set.
     */
    private String series_thumb;
    private String series_post;
    private String title;
    private String description_short;
    private String description_long;
    private String trailer_url;
    /**
     * Only the exact text "1" marks a title as coming soon; any other text, such as "0" or "true",
     * means a normal series.
     */
    private String comingSoon;
    /**
     * The actor list is stored by reference, so later changes made by the caller show up here.
     */
    private List<Actors> actorListModels;
    /**
     * Each SeriesListModel is one season with its episodes; the setter keeps the caller's list,
     * not a copy.
     */
    private List<SeriesListModel> seriesListModels;
    /**
     * view, featured and kids_restriction are stored unchanged and have no getters here.
     */
    private String view;
    private String year;
    /**
     * rating and year are unparsed text; as strings, "10" sorts before "9".
     */
    private String rating;
    private String featured;
    private String kids_restriction;
    private String date;

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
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

    public void setTrailer_url(String trailer_url) {
        this.trailer_url = trailer_url;
    }

    public String getComingSoon() {
        return comingSoon;
    }

    public void setComingSoon(String comingSoon) {
        this.comingSoon = comingSoon;
    }

    public void setActorListModels(List<Actors> actorListModels) {
        this.actorListModels = actorListModels;
    }

    public void setSeriesListModels(List<SeriesListModel> seriesListModels) {
        this.seriesListModels = seriesListModels;
    }

    public void setView(String view) {
        this.view = view;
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
