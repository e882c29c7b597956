package com.lansano.thecinemadosti.ExoPlayer.media;

import android.net.Uri;

import java.util.List;

/**
 * A title for ExoVideoView: its address, the name shown over the video and the qualities the
 * viewer may switch between.
 */
public interface ExoMediaSource {

    Uri uri();

    String name();

    List<Quality> qualities();

    /**
     * One selectable quality: the label shown in the selector and the address it plays.
     */
    interface Quality {

        CharSequence getDisplayName();

        Uri getUri();

        void setUri(Uri uri);
    }
}
