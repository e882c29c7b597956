package com.lansano.thecinemadosti.ExoPlayer.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.Util;
import com.lansano.thecinemadosti.ExoPlayer.media.ExoMediaSource;
import com.lansano.thecinemadosti.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * The controls drawn over ExoVideoView: back, title and quality on top; play/pause in the middle;
 * position, seek bar, length and full screen at the bottom. A tap on the video shows them, and
 * they hide again after a while of playback.
 */
public class ExoVideoPlaybackControlView extends FrameLayout {

    /**
     * Back from the on-screen button (isBackKey false) or the back key (true). Returns true when
     * it has dealt with it; false lets the screen go back as usual.
     */
    public interface ExoClickListener {
        boolean onClick(View view, boolean isBackKey);
    }

    /**
     * Called when full screen is entered (SENSOR_LANDSCAPE) or left (SENSOR_PORTRAIT).
     */
    public interface OrientationListener {
        void onOrientationChange(int orientation);
    }

    /**
     * Called with the quality the viewer picked; it may set the quality's address. Returns true
     * when it has switched the stream itself, false to let the view play the quality's address.
     */
    public interface MultiQualitySelectorNavigator {
        boolean onQualitySelected(ExoMediaSource.Quality quality);
    }

    public static final int SENSOR_PORTRAIT = 0;
    public static final int SENSOR_LANDSCAPE = 1;

    /**
     * Position and length of the title being played, as "mm:ss" (or "h:mm:ss" from one hour). Kept
     * current while hidden too, so a screen can read where the viewer stopped.
     */
    public static TextView positionView;
    public static TextView durationView;

    interface Callbacks {
        void onBack();

        void onFullscreen();

        void onQuality(View anchor);
    }

    private static final int SHOW_TIMEOUT_MS = 3000;
    private static final int PROGRESS_INTERVAL_MS = 500;

    private final TextView titleView, qualityView, position, duration;
    private final ImageView playPauseView, fullscreenView;
    private final SeekBar seekBar;
    private final StringBuilder formatBuilder = new StringBuilder();
    private final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updateProgressAction = this::updateProgress;
    private final Runnable hideAction = this::hide;
    private Player player;
    private Callbacks callbacks;
    private boolean scrubbing;

    private final Player.Listener listener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            updatePlayPause();
            updateProgress();
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            updatePlayPause();
            updateProgress();
            if (isPlaying && isShowing()) {
                scheduleHide();
            }
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            updatePlayPause();
        }
    };

    public ExoVideoPlaybackControlView(Context context) {
        this(context, null);
    }

    public ExoVideoPlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.exo_video_playback_control, this, true);
        titleView = findViewById(R.id.exo_video_title);
        qualityView = findViewById(R.id.exo_video_quality);
        position = findViewById(R.id.exo_video_position);
        duration = findViewById(R.id.exo_video_duration);
        playPauseView = findViewById(R.id.exo_video_play_pause);
        fullscreenView = findViewById(R.id.exo_video_fullscreen);
        seekBar = findViewById(R.id.exo_video_seek);
        positionView = position;
        durationView = duration;
        position.setText(format(0));
        duration.setText(format(0));

        findViewById(R.id.exo_video_back).setOnClickListener(v -> {
            if (callbacks != null) callbacks.onBack();
        });
        fullscreenView.setOnClickListener(v -> {
            if (callbacks != null) callbacks.onFullscreen();
            scheduleHide();
        });
        qualityView.setOnClickListener(v -> {
            if (callbacks != null) callbacks.onQuality(v);
            handler.removeCallbacks(hideAction);
        });
        playPauseView.setOnClickListener(v -> togglePlayPause());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    position.setText(format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                scrubbing = true;
                handler.removeCallbacks(hideAction);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                scrubbing = false;
                if (player != null) {
                    player.seekTo(bar.getProgress());
                }
                updateProgress();
                scheduleHide();
            }
        });
        // A tap on the controls' empty area hides them.
        setOnClickListener(v -> hide());
    }

    void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(listener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(listener);
        }
        updatePlayPause();
        updateProgress();
    }

    void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Shows the current quality's name; null hides the selector (a title with no qualities).
     */
    void setQualityName(CharSequence name) {
        qualityView.setText(name);
        qualityView.setVisibility(name == null ? GONE : VISIBLE);
    }

    void setFullscreen(boolean fullscreen) {
        fullscreenView.setImageResource(fullscreen ? R.drawable.exo_icon_fullscreen_exit : R.drawable.exo_icon_fullscreen_enter);
    }

    boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    void show() {
        setVisibility(VISIBLE);
        updateProgress();
        scheduleHide();
    }

    void hide() {
        handler.removeCallbacks(hideAction);
        setVisibility(GONE);
    }

    private void scheduleHide() {
        handler.removeCallbacks(hideAction);
        // The controls stay up while nothing plays.
        if (player != null && player.isPlaying() && !scrubbing) {
            handler.postDelayed(hideAction, SHOW_TIMEOUT_MS);
        }
    }

    private void togglePlayPause() {
        if (player == null) {
            return;
        }
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(0);
            player.setPlayWhenReady(true);
        } else {
            player.setPlayWhenReady(!player.getPlayWhenReady());
        }
        scheduleHide();
    }

    private void updatePlayPause() {
        boolean playing = player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_ENDED && player.getPlaybackState() != Player.STATE_IDLE;
        playPauseView.setImageResource(playing ? R.drawable.exo_icon_pause : R.drawable.exo_icon_play);
    }

    /**
     * Writes the player's position and length to the time views and the seek bar, and while
     * playing does it again every PROGRESS_INTERVAL_MS.
     */
    void updateProgress() {
        handler.removeCallbacks(updateProgressAction);
        // Without a player (released) the views keep the last times they showed.
        if (player == null) {
            return;
        }
        long positionMs = player.getCurrentPosition();
        long length = player.getDuration();
        long durationMs = length == C.TIME_UNSET ? 0 : length;
        duration.setText(format(durationMs));
        seekBar.setMax((int) durationMs);
        if (!scrubbing) {
            position.setText(format(positionMs));
            seekBar.setProgress((int) positionMs);
        }
        if (player.isPlaying()) {
            handler.postDelayed(updateProgressAction, PROGRESS_INTERVAL_MS);
        }
    }

    private String format(long timeMs) {
        return Util.getStringForTime(formatBuilder, formatter, timeMs);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(hideAction);
        handler.removeCallbacks(updateProgressAction);
        super.onDetachedFromWindow();
    }
}
