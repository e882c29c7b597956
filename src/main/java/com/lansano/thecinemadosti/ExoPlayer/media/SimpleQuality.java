/*
 * Pairs a fixed label with an address that setUri can replace. A quality navigator may set it
 * before ExoVideoView.selectQuality reads getUri to play it.
 */
package com.lansano.thecinemadosti.ExoPlayer.media;

import android.net.Uri;

public class SimpleQuality implements ExoMediaSource.Quality {

    private final CharSequence displayName;
    private Uri uri;

    public SimpleQuality(CharSequence displayName, Uri uri) {
        this.displayName = displayName;
        this.uri = uri;
    }

    @Override
    public CharSequence getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
