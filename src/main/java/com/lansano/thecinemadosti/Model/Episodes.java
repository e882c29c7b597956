/*
 * Plain holder of text fields filled through setters. Because every field is a String, default
 * Java serialization can write all of them. Only the id, title, address and thumbnail can be read
 * back.
 */
package com.lansano.thecinemadosti.Model;

import java.io.Serializable;

/**
 * One episode of a season. Serializable because the season models that hold it travel in fragment
 * arguments.
 */
public class Episodes implements Serializable {

    private String ep_id;
    private String title;
    /**
     * The playable address is kept as raw text and not parsed into a Uri here.
     */
    private String url;
    private String type;
    private String thumb;
    private String view;
    /**
     * Raw text with no unit conversion, unlike the millisecond longs the player works with.
     */
    private String duration;

    public String getEp_id() {
        return ep_id;
    }

    public void setEp_id(String ep_id) {
        this.ep_id = ep_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setView(String view) {
        this.view = view;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
