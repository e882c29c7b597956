package com.lansano.thecinemadosti.ExoPlayer.ads;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;

import java.io.IOException;

/**
 * No-op ads loader.
 */
public class ExoAdsLoader extends Player.DefaultEventListener implements AdsLoader {

    /**
     * start hands the ads source an ad state with no ad groups, so it publishes the content
     * timeline and plays only content.
     */
    @Override
    public void start(AdsLoader.EventListener eventListener, AdsLoader.AdViewProvider adViewProvider) {
        eventListener.onAdPlaybackState(AdPlaybackState.NONE);
    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {

    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {

    }

    @Override
    public void setPlayer(Player player) {

    }

    /**
     * Ad load errors are dropped here, and nothing is reported back.
     */
    @Override
    public void handlePrepareError(int adGroupIndex, int adIndexInAdGroup, IOException exception) {

    }
}
