/*
 * Holds one playable address, parsed into a Uri once at construction and never replaced, with a
 * display name and a quality list. ExoVideoView.play scans that list for the entry whose Uri
 * equals this address.
 */
package com.lansano.thecinemadosti.ExoPlayer.media;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SimpleMediaSource implements ExoMediaSource {

    private final Uri uri;
    /**
     * Starts empty rather than null, so name() has a value even when setDisplayName is never
     * called.
     */
    private String displayName = "";
    private List<Quality> qualities = new ArrayList<>();

    public SimpleMediaSource(String url) {
        this.uri = Uri.parse(url);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setQualities(List<Quality> qualities) {
        // Null becomes an empty list, so qualities() never returns null. A non-null list is kept
        // by reference.
        this.qualities = qualities == null ? new ArrayList<>() : qualities;
    }

    @Override
    public Uri uri() {
        return uri;
    }

    @Override
    public String name() {
        return displayName;
    }

    @Override
    public List<Quality> qualities() {
        return qualities;
    }
}
