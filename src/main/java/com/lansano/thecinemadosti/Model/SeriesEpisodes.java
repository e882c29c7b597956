package com.lansano.thecinemadosti.Model;

import java.io.Serializable;
import java.util.List;

/**
 * One season of a series with its episodes. Serializable because TabDetailsFragment carries it in
 * its arguments.
 */
public class SeriesEpisodes implements Serializable {

    private String season_id;
    private String name;
    private String series_id;
    private List<Episodes> episodes;

    public void setSeason_id(String season_id) {
        this.season_id = season_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public List<Episodes> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<Episodes> episodes) {
        this.episodes = episodes;
    }
}
