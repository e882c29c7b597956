/*
 * Builds the player on the first play call and shares it with both the PlayerView and the overlay
 * controls. play then marks the matching quality and prepares the address. pause and resume store
 * and restore playWhenReady through the paused flag. releasePlayer detaches and drops the player,
 * so a later play builds a fresh one. Back, full-screen and quality taps reach goBack,
 * setFullscreen and showQualities through the controller's Callbacks, and a picked quality is
 * prepared again at the current position.
 */
package com.lansano.thecinemadosti.ExoPlayer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lansano.thecinemadosti.ExoPlayer.media.ExoMediaSource;
import com.lansano.thecinemadosti.R;

import java.util.List;

/**
 * Plays one ExoMediaSource with ExoPlayer and draws ExoVideoPlaybackControlView over it. The
 * screen hands its lifecycle on through resume, pause, releasePlayer and onKeyDown.
 */
public class ExoVideoView extends FrameLayout {

    private final PlayerView playerView;
    private final ExoVideoPlaybackControlView controller;
    /**
     * Null before the first play and after releasePlayer. pause, resume and releasePlayer do
     * nothing while it is null.
     */
    private SimpleExoPlayer player;
    /**
     * The source from the last play call; showQualities builds its menu from this source's list.
     */
    private ExoMediaSource mediaSource;
    private ExoVideoPlaybackControlView.ExoClickListener backListener;
    private ExoVideoPlaybackControlView.OrientationListener orientationListener;
    private ExoVideoPlaybackControlView.MultiQualitySelectorNavigator qualityNavigator;
    private boolean fullscreen;
    /**
     * True only between the first pause and the next resume or prepare. It marks
     * playWhenReadyOnResume as holding a saved value.
     */
    private boolean paused;
    private boolean playWhenReadyOnResume;

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.exo_video_view, this, true);
        playerView = findViewById(R.id.exo_video_player);
        controller = findViewById(R.id.exo_video_controller);
        // Turns off PlayerView's built-in controls so the overlay controller is the only set
        // drawn.
        playerView.setUseController(false);
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING);
        controller.setCallbacks(new ExoVideoPlaybackControlView.Callbacks() {
            @Override
            public void onBack() {
                goBack(false);
            }

            @Override
            public void onFullscreen() {
                setFullscreen(!fullscreen);
            }

            @Override
            public void onQuality(View anchor) {
                showQualities(anchor);
            }
        });
        // Starts with the enter-full-screen icon and no quality selector until play finds a
        // current quality.
        controller.setFullscreen(false);
        controller.setQualityName(null);
    }

    /**
     * Starts the source at startPositionMs (milliseconds). The first quality whose address is the
     * source's own is shown as the current one.
     */
    public void play(ExoMediaSource mediaSource, boolean playWhenReady, long startPositionMs) {
        this.mediaSource = mediaSource;
        // The player is built only once. Later play calls reuse it, and prepare replaces its media
        // item.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            playerView.setPlayer(player);
            controller.setPlayer(player);
        }
        ExoMediaSource.Quality current = null;
        List<ExoMediaSource.Quality> qualities = mediaSource.qualities();
        // Example: qualities A and B, where only B's Uri equals the source's Uri. Then B becomes
        // current. If none match, current stays null and the selector is hidden.
        if (qualities != null) {
            for (ExoMediaSource.Quality quality : qualities) {
                if (mediaSource.uri().equals(quality.getUri())) {
                    current = quality;
                    break;
                }
            }
        }
        controller.setTitle(mediaSource.name());
        controller.setQualityName(current == null ? null : current.getDisplayName());
        prepare(mediaSource.uri(), startPositionMs, playWhenReady);
        // Showing the controls also refreshes the times and, once the player is playing, schedules
        // them to hide.
        controller.show();
    }

    private void prepare(Uri uri, long positionMs, boolean playWhenReady) {
        // Negative start positions are clamped, so -1 starts at 0 ms. setMediaItem replaces
        // whatever was loaded before.
        player.setMediaItem(MediaItem.fromUri(uri), Math.max(positionMs, 0));
        player.prepare();
        player.setPlayWhenReady(playWhenReady);
        // A fresh prepare clears any saved pause, so resume does nothing until pause runs again.
        playWhenReadyOnResume = playWhenReady;
        paused = false;
    }

    public void setBackListener(ExoVideoPlaybackControlView.ExoClickListener backListener) {
        this.backListener = backListener;
    }

    public void setOrientationListener(ExoVideoPlaybackControlView.OrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    public void setMultiQualitySelectorNavigator(ExoVideoPlaybackControlView.MultiQualitySelectorNavigator navigator) {
        this.qualityNavigator = navigator;
    }

    /**
     * Plays on as before the last pause: a title the viewer had paused stays paused.
     */
    public void resume() {
        // Example: the viewer paused, so pause saved false, and resume sets false, leaving the
        // title paused. Had it been playing, pause saved true and resume restarts it.
        if (player != null && paused) {
            player.setPlayWhenReady(playWhenReadyOnResume);
            paused = false;
        }
    }

    public void pause() {
        if (player == null) {
            return;
        }
        // A second pause (onPause then onStop) keeps what the first one saw.
        if (!paused) {
            // Example: while playing, onPause saves true and then sets playWhenReady to false.
            // Without this guard, onStop would save that false, and resume would not restart
            // playback.
            playWhenReadyOnResume = player.getPlayWhenReady();
            paused = true;
        }
        player.setPlayWhenReady(false);
        // Progress refreshes itself only while playing, so the times are written once here to show
        // where playback stopped.
        controller.updateProgress();
    }

    public void releasePlayer() {
        if (player == null) {
            return;
        }
        // The time views keep the last position for whoever reads them after the release.
        controller.updateProgress();
        // The controller removes its listener before release, so no callbacks arrive from a
        // released player.
        controller.setPlayer(null);
        playerView.setPlayer(null);
        player.release();
        // Dropping the reference makes the next play call build a new player.
        player = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here; goBack decides whether it leaves full screen, goes
        // to the listener or goes back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back leaves full screen first; otherwise the back listener decides, and if it does not deal
     * with it the screen goes back.
     */
    private void goBack(boolean isBackKey) {
        if (fullscreen) {
            setFullscreen(false);
            return;
        }
        // A missing listener, or one that returns false, falls through to the activity's own back
        // handling.
        if (backListener == null || !backListener.onClick(this, isBackKey)) {
            Activity activity = getActivity();
            // Skips back handling on an activity that is already finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.onBackPressed();
            }
        }
    }

    private void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        Activity activity = getActivity();
        if (activity != null) {
            // Full screen follows the sensor between both landscape directions, while leaving it
            // fixes portrait.
            activity.setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        controller.setFullscreen(fullscreen);
        if (orientationListener != null) {
            orientationListener.onOrientationChange(fullscreen ? ExoVideoPlaybackControlView.SENSOR_LANDSCAPE : ExoVideoPlaybackControlView.SENSOR_PORTRAIT);
        }
    }

    /**
     * Keeps the position and the play/pause state across the switch.
     */
    private void selectQuality(ExoMediaSource.Quality quality) {
        // The label changes first, even when the navigator switches the stream itself.
        controller.setQualityName(quality.getDisplayName());
        if (qualityNavigator != null && qualityNavigator.onQualitySelected(quality)) {
            return;
        }
        if (player != null && quality.getUri() != null) {
            // Example: at 95000 ms while playing, the new address starts at 95000 ms and plays on.
            // prepare also clears the paused flag.
            prepare(quality.getUri(), player.getCurrentPosition(), player.getPlayWhenReady());
        }
    }

    private void showQualities(View anchor) {
        // With no qualities there is nothing to pick, so no menu opens.
        if (mediaSource == null || mediaSource.qualities() == null || mediaSource.qualities().isEmpty()) {
            return;
        }
        final List<ExoMediaSource.Quality> qualities = mediaSource.qualities();
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        for (int i = 0; i < qualities.size(); i++) {
            // Each item's id is its list index, which is how the click handler maps the item back
            // to its quality.
            menu.getMenu().add(0, i, i, qualities.get(i).getDisplayName());
        }
        menu.setOnMenuItemClickListener(item -> {
            selectQuality(qualities.get(item.getItemId()));
            return true;
        });
        menu.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only where the controls are hidden: a tap shows them.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            controller.show();
        }
        // Consuming ACTION_DOWN is what lets the later ACTION_UP of the same tap arrive here.
        return true;
    }

    @Override
    public boolean performClick() {
        // Runs the click listener and accessibility event as a normal click would, for the tap
        // handled in onTouchEvent.
        return super.performClick();
    }

    private Activity getActivity() {
        Context context = getContext();
        // A view's context may be a wrapper around the activity, so the chain is walked down
        // through base contexts; null means no activity was found.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
