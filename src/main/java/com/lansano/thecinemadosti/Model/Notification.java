/*
 * Carries one notification as string fields set one at a time; there is no constructor, so a field
 * that is never set stays null.
 */
package com.lansano.thecinemadosti.Model;

/**
 * One entry of Allnotification. type_id "1" is a movie, anything else a series.
 */
public class Notification {

    private String media_id;
    private String media_thumb;
    private String comment;
    private String type;
    /**
     * Only the exact text "1" means a movie, so values such as "01" or "2" both count as a series.
     */
    private String type_id;
    private String date;

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getMedia_thumb() {
        return media_thumb;
    }

    public void setMedia_thumb(String media_thumb) {
        this.media_thumb = media_thumb;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    /**
     * Returns the raw date string as it was set, with no parsing or formatting.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
