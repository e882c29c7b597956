/*
 * Holds one season's id, name and sub-series id together with its episode list; only the episode
 * list can be read back.
 */
package com.lansano.thecinemadosti.model;

import com.lansano.thecinemadosti.Model.Episodes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One season of a series with its episodes. Serializable because FragmentTabDetails carries it in
 * its arguments.
 */
public class SeriesListModel implements Serializable {

    private String season_id;
    private String series_name;
    private String sub_series_id;
    /**
     * ArrayList is Serializable, but the season still serializes only if every Episodes element is
     * Serializable too; otherwise writing it throws NotSerializableException.
     */
    private ArrayList<Episodes> episodeListModels;

    public void setSeason_id(String season_id) {
        this.season_id = season_id;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public void setSub_series_id(String sub_series_id) {
        this.sub_series_id = sub_series_id;
    }

    public ArrayList<Episodes> getEpisodeListModels() {
        return episodeListModels;
    }

    public void setEpisodeListModels(ArrayList<Episodes> episodeListModels) {
        this.episodeListModels = episodeListModels;
    }
}
