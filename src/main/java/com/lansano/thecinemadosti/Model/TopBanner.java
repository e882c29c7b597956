/*
 * Carries one banner page's id, title, type and artwork strings; there is no constructor, so unset
 * fields are null.
 */
package com.lansano.thecinemadosti.Model;

/**
 * One page of the home banner slider. type "1" is a movie, anything else a series.
 */
public class TopBanner {

    private String media_id;
    private String title;
    /**
     * Only the exact text "1" means a movie, so "01" or "2" are both treated as a series.
     */
    private String type;
    /**
     * series_post is the only image with a getter here; series_thumb can be set but not read back.
     */
    private String series_post;
    private String series_thumb;

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSeries_post() {
        return series_post;
    }

    public void setSeries_post(String series_post) {
        this.series_post = series_post;
    }

    public void setSeries_thumb(String series_thumb) {
        this.series_thumb = series_thumb;
    }
}
