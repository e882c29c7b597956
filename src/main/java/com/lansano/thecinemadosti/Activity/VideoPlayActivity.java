/*
 * Plays one movie whose URL, id, type and start position arrive as intent extras, and reports the
 * viewer's watch position to the server's history endpoint. onCreate reads the extras, binds the
 * video view, starts playback and wires the back and orientation listeners. The orientation
 * listener and onConfigurationChanged toggle a full-screen window layout flag, and
 * onConfigurationChanged also locks the requested orientation. Playback resumes and pauses in
 * onStart and onStop on API levels above 23, and in onResume and onPause at or below it.
 * SendVideoViewCount runs from several exit points and reads the current and total times from the
 * player controller's static text views.
 */
package com.lansano.thecinemadosti.Activity;

import android.content.ComponentCallbacks2;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.lansano.thecinemadosti.ExoPlayer.media.ExoMediaSource;
import com.lansano.thecinemadosti.ExoPlayer.media.SimpleMediaSource;
import com.lansano.thecinemadosti.ExoPlayer.media.SimpleQuality;
import com.lansano.thecinemadosti.ExoPlayer.ui.ExoVideoPlaybackControlView;
import com.lansano.thecinemadosti.ExoPlayer.ui.ExoVideoView;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayActivity extends AppCompatActivity implements ComponentCallbacks2 {
    private ExoVideoView exoVideoView;
    /**
     * These defaults hold only when getIntent() returns null. Otherwise each field takes its
     * extra, which is null when that extra is absent.
     */
    private String strMovieUrl = "";
    private String strType = "";
    private String strId = "";
    /**
     * Passed to the player through Integer.parseInt, so it must hold whole-number decimal text.
     */
    private String strSeekToDuration = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Must run before SendVideoViewCount, which reads the user id through
        // PreferenceServices.getInstance().
        PreferenceServices.init(this);

        if (getIntent() != null) {
            strMovieUrl = getIntent().getStringExtra("Url");
            strType = getIntent().getStringExtra("type");
            strId = getIntent().getStringExtra("Id");
            strSeekToDuration = getIntent().getStringExtra("time");
        }

        // Binds exoVideoView. Every later call on the view depends on this having run first.
        Initialize();

        // A blank or whitespace-only URL skips playback and only shows a toast. The listeners
        // below and the lifecycle resume and pause calls still act on the idle view.
        if (!strMovieUrl.trim().isEmpty()) {
            videoQuality();

        } else {
            Toast.makeText(this, "Player failed to load video", Toast.LENGTH_SHORT).show();

        }

        // Either value of isBack finishes the activity, so the controller's back action always
        // closes the player.
        exoVideoView.setBackListener((view, isBack) -> {
            if (isBack) {
                finish();
            } else {
                finish();
            }
            return false;
        });
        // Sensor readings other than these two constants leave the window flags unchanged.
        exoVideoView.setOrientationListener(orientation -> {
            if (orientation == ExoVideoPlaybackControlView.SENSOR_PORTRAIT) {
                changeToPortrait();
            } else if (orientation == ExoVideoPlaybackControlView.SENSOR_LANDSCAPE) {
                changeToLandscape();
            }

            return;
        });


    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // The orientation is read from the resources, not from newConfiguration. Landscape and
        // portrait each lock the requested orientation to that value, and portrait first clears
        // the full-screen layout flag. Any other value unlocks it.
        int currentOrientation = getResources().getConfiguration().orientation;

        switch (currentOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                changeToPortrait();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;

            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
        }
    }

    private void videoQuality() {

        // Builds a source with four quality labels, each coloured white across its whole text. It
        // then starts playback at the position taken from the time extra.
        SimpleMediaSource mediaSource = new SimpleMediaSource(strMovieUrl);
        mediaSource.setDisplayName("");
        List<ExoMediaSource.Quality> qualities = new ArrayList<>();


        // All qualities point to the same source URL
        SpannableString max_1080p = new SpannableString("1080p");
        max_1080p.setSpan(new ForegroundColorSpan(Color.WHITE), 0, max_1080p.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(max_1080p, mediaSource.uri()));

        SpannableString max_720p = new SpannableString("720p");
        max_720p.setSpan(new ForegroundColorSpan(Color.WHITE), 0, max_720p.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(max_720p, mediaSource.uri()));

        SpannableString max_360p = new SpannableString("360p");
        max_360p.setSpan(new ForegroundColorSpan(Color.WHITE), 0, max_360p.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(max_360p, mediaSource.uri()));

        SpannableString max_144p = new SpannableString("144p");
        max_144p.setSpan(new ForegroundColorSpan(Color.WHITE), 0, max_144p.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(max_144p, mediaSource.uri()));


        mediaSource.setQualities(qualities);

        // Integer.parseInt throws NumberFormatException if the time extra is missing or not a
        // whole number, so nothing plays in that case.
        exoVideoView.play(mediaSource, true, Integer.parseInt(strSeekToDuration));

        // When a quality is picked, its URI is reset to the movie URL if its label matches one of
        // these six names, compared case-insensitively. A label matching none keeps its current
        // URI.
        exoVideoView.setMultiQualitySelectorNavigator(quality -> {
            if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("4096p")) {
                quality.setUri(Uri.parse(strMovieUrl));

            } else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("1080p")) {
                quality.setUri(Uri.parse(strMovieUrl));

            } else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("720p")) {
                quality.setUri(Uri.parse(strMovieUrl));

            } else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("480p")) {
                quality.setUri(Uri.parse(strMovieUrl));

            } else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("360p")) {
                quality.setUri(Uri.parse(strMovieUrl));

            } else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("144p")) {
                quality.setUri(Uri.parse(strMovieUrl));

            }
            return false;
        });


    }

    private void Initialize() {
        exoVideoView = findViewById(R.id.exoVideo);
    }

    /**
     * Reapplies the window's current attributes and adds FLAG_LAYOUT_NO_LIMITS, so the layout may
     * extend past the normal window bounds.
     */
    private void changeToLandscape() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        Window window = getWindow();
        window.setAttributes(attrs);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Reverses changeToLandscape by clearing FLAG_LAYOUT_NO_LIMITS, which returns the layout to
     * the normal window bounds.
     */
    private void changeToPortrait() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        Window window = getWindow();
        window.setAttributes(attrs);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Above API 23, playback resumes here and pauses in onStop, so the video keeps running
        // while the activity is visible but not focused, as in multi-window mode. At or below 23,
        // onResume and onPause do this instead. All four methods test the same boundary, so each
        // cycle gets exactly one resume and one pause.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            exoVideoView.resume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)) {
            exoVideoView.resume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posts the position on every pause, before playback is paused on older API levels.
        SendVideoViewCount();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            exoVideoView.pause();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        SendVideoViewCount();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            exoVideoView.pause();
        }

    }

    @Override
    protected void onDestroy() {
        // Queues the history post before the player is released. Together with onPause, onStop and
        // onBackPressed, one exit from the screen can send several posts.
        SendVideoViewCount();
        exoVideoView.releasePlayer();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key goes only to the video view, and its return value decides whether the event
        // counts as handled. super.onKeyDown is not called for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return exoVideoView.onKeyDown(keyCode, keyEvent);
        }

        return super.onKeyDown(keyCode, keyEvent);
    }


    @Override
    public void onBackPressed() {
        SendVideoViewCount();
        super.onBackPressed();
    }

    private void SendVideoViewCount() {
        // POSTs the user id, media id, type, and the controller's current and total times. The
        // reply is parsed only to read its status, and neither a status match nor a network error
        // changes the screen.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.moviestream.example/index.php/api/users/History",
                response -> {

                    try {
                        JSONObject objectMain = new JSONObject(response);
                        String status = objectMain.getString("status");
                        switch (status) {
                            case "200":

                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                },
                error -> {

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", (PreferenceServices.getInstance().getUserId()));
                params.put("Media_id", strId);
                params.put("type", strType);
                // "mm:ss" values get an hour part prepended
                String time = ExoVideoPlaybackControlView.positionView.getText().toString();
                if (time.length() == 5) {
                    params.put("time", "00:" + ExoVideoPlaybackControlView.positionView.getText().toString());
                } else {
                    params.put("time", ExoVideoPlaybackControlView.positionView.getText().toString());
                }

                String timeTotal = ExoVideoPlaybackControlView.durationView.getText().toString();
                // The total time follows the same rule, so "45:00" is sent as "00:45:00".
                if (timeTotal.length() == 5) {
                    params.put("totaltime", "00:" + ExoVideoPlaybackControlView.durationView.getText().toString());
                } else {
                    params.put("totaltime", ExoVideoPlaybackControlView.durationView.getText().toString());
                }

                return params;
            }
        };

        // Sets a 30-second first timeout with Volley's default single retry and backoff multiplier
        // of 1, so the retry may wait up to 60 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The app's one request queue.
        MyApplication.getRequestQueue().add(stringRequest);
    }
}
