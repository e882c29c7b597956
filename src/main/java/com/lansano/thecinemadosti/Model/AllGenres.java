/*
 * Plain holder filled through setters. Every field is a String kept as given, with no parsing or
 * checking, so readers compare type and comingSoon as text such as "1", not as numbers.
 */
package com.lansano.thecinemadosti.Model;

/**
 * One row of a genre tab: a movie (type "1"), series ("2") or music item ("3"), or a coming-soon
 * item when comingSoon is "1".
 */
public class AllGenres {

    private String media_id;
    private String media_thumb;
    private String title;
    private String rating;
    private String trailer_url;
    /**
     * Kept exactly as received; nothing here converts it to a number or checks its format.
     */
    private String dura;
    private String description;
    /**
     * Any value other than those in the class comment is stored unchanged and given no meaning
     * here.
     */
    private String type;
    /**
     * Null until set, which does not equal "1".
     */
    private String comingSoon;
    private String date;

    /**
     * Null when the row never set an id.
     */
    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getMedia_thumb() {
        return media_thumb;
    }

    public void setMedia_thumb(String media_thumb) {
        this.media_thumb = media_thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setTrailer_url(String trailer_url) {
        this.trailer_url = trailer_url;
    }

    public String getDura() {
        return dura;
    }

    public void setDura(String dura) {
        this.dura = dura;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComingSoon() {
        return comingSoon;
    }

    public void setComingSoon(String comingSoon) {
        this.comingSoon = comingSoon;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
