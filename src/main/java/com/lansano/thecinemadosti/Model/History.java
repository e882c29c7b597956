/*
 * Holds one history entry as plain string fields filled through setters, with getters for the
 * fields a reader of the list needs. There is no constructor, so every field stays null until its
 * setter runs.
 */
package com.lansano.thecinemadosti.Model;

/**
 * One recently viewed title from HistoryDetails. time and totaltime are "mm:ss" or "hh:mm:ss".
 */
public class History {

    private String user_id;
    private String type;
    private String title;
    private String type_name;
    /**
     * media_id is kept as a string, so two ids must be compared with equals rather than ==.
     */
    private String media_id;
    private String media_poster;
    private String media_thumb;
    private String movie_url;
    /**
     * Kept as text, so comparing it with totaltime means splitting on the colons first: "05:30"
     * has two parts and gives 330 seconds, while "01:05:30" has three and gives 3930 seconds.
     */
    private String time;
    private String totaltime;
    private String date;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public void setMedia_poster(String media_poster) {
        this.media_poster = media_poster;
    }

    public String getMedia_thumb() {
        return media_thumb;
    }

    public void setMedia_thumb(String media_thumb) {
        this.media_thumb = media_thumb;
    }

    public String getMovie_url() {
        return movie_url;
    }

    public void setMovie_url(String movie_url) {
        this.movie_url = movie_url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
