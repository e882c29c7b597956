/*
 * Plays one movie from a URL passed in the launching intent, starting at a position from the
 * intent, and posts the viewing position to a history endpoint. onCreate reads the extras and
 * normalises the start time, then binds the video view and starts playback with a fixed list of
 * quality labels that all reuse the source's URI. The player resumes and pauses in different
 * lifecycle callbacks depending on the API level. onPause, onStop, onDestroy and onBackPressed
 * each queue a POST built from the text of the control view's shared position and duration views.
 * That POST also reads fields filled in onCreate.
 */
package com.lansano.thecinemadosti.ui;

import android.content.ComponentCallbacks2;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ExoPlayer.media.ExoMediaSource;
import com.lansano.thecinemadosti.ExoPlayer.media.SimpleMediaSource;
import com.lansano.thecinemadosti.ExoPlayer.media.SimpleQuality;
import com.lansano.thecinemadosti.ExoPlayer.ui.ExoVideoPlaybackControlView;
import com.lansano.thecinemadosti.ExoPlayer.ui.ExoVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayActivity extends AppCompatActivity implements ComponentCallbacks2 {

    /**
     * Bound in Initialize during onCreate; onStart, onResume, onPause, onStop, onDestroy and
     * onKeyDown all use it, so it must be bound before they run.
     */
    private ExoVideoView exoVideoView;
    /**
     * Copied from the intent extras "Url", "type" and "Id"; the URL drives playback and every
     * quality choice, while Id and Type are sent as Media_id and type in the history POST.
     */
    String strMovieUrl,Id,Type;
    /**
     * Start position from the "time" extra, kept as text; it stays "0" when that extra is absent
     * or is the text "null", and is parsed with Integer.parseInt when playback starts.
     */
    String Miliduration = "0";


    private FirebaseAnalytics mfirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        // Must run before any PreferenceServices.getInstance() call below.
        PreferenceServices.init(this);

        // Logs a SELECT_CONTENT event with the stored user id and email, then sets session rules
        // in milliseconds: a session must last 20000 ms (20 s) to count and ends after 500 ms of
        // inactivity.
        mfirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, PreferenceServices.getInstance().getUserId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, PreferenceServices.getInstance().getUserEmail());
        mfirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        Log.e("bundle", bundle.toString());
        mfirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mfirebaseAnalytics.setMinimumSessionDuration(20000);
        mfirebaseAnalytics.setSessionTimeoutDuration(500);
        mfirebaseAnalytics.setUserId(String.valueOf(PreferenceServices.getInstance().getUserId()));
        mfirebaseAnalytics.setUserProperty("user_email", PreferenceServices.getInstance().getUserEmail());
        mfirebaseAnalytics.setCurrentScreen(this, "VideoPlayActivity", null);

        if (this.getIntent() != null) {
            strMovieUrl = this.getIntent().getStringExtra("Url");
            Type = this.getIntent().getStringExtra("type");

            Id = this.getIntent().getStringExtra("Id");

        }

        // String concatenation turns a null extra into the text "null", so the log call always
        // receives a string.
        Log.e("time", this.getIntent().getStringExtra("time")+"  ");
        // A null extra and the text "null" in any case both mean start from 0; the null test must
        // come first because the next branch calls a method on the extra.
        if (this.getIntent().getStringExtra("time") == null)
        {
            Miliduration = "0";
        }
        else if (this.getIntent().getStringExtra("time").equalsIgnoreCase("null"))
        {
            Miliduration = "0";
        }
        else
        {
            Miliduration = this.getIntent().getStringExtra("time");
        }

        // Initialize must precede videoQuality, which calls play on the view it binds.
        Initialize();
        videoQuality();

        // Both branches finish the activity, so the control view's back button and the back key
        // behave the same; the listener then returns false.
        exoVideoView.setBackListener((view, isBackKey) -> {
            if (isBackKey) {
                finish();
            }
            else finish();
            return false;
        });

        // Only the two sensor values change the window flag; any other orientation value leaves
        // the window as it is.
        exoVideoView.setOrientationListener(orientation -> {

            if (orientation == ExoVideoPlaybackControlView.SENSOR_PORTRAIT)
                changeToPortrait();
            else if (orientation == ExoVideoPlaybackControlView.SENSOR_LANDSCAPE)
                changeToLandscape();
        });

    }

    /**
     * Locks the requested orientation to the one the current configuration reports, so the screen
     * stays as rotated; portrait also clears the no-limits flag, and an undefined orientation
     * releases the lock with UNSPECIFIED.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (this.getResources().getConfiguration().orientation) {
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

    /**
     * Builds the source from strMovieUrl with a one-space display name and attaches four white
     * labels (1080p, 720p, 360p, 144p) that all reuse the source's URI. It then starts playback at
     * Miliduration; for example an extra of "95000" is passed as 95000, and non-numeric text makes
     * parseInt throw here.
     */
    private void videoQuality() {

        SimpleMediaSource simpleMediaSource = new SimpleMediaSource(strMovieUrl);
        simpleMediaSource.setDisplayName(" ");


        List<ExoMediaSource.Quality> qualityList = new ArrayList<>();
        // The colour span covers the whole label, from 0 to its length, and travels with the text
        // into the quality selector.
        SpannableString ss2 = new SpannableString("1080p");
        ss2.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        qualityList.add(new SimpleQuality(ss2, simpleMediaSource.uri()));
        SpannableString ss3 = new SpannableString("720p");
        ss3.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        qualityList.add(new SimpleQuality(ss3, simpleMediaSource.uri()));
        SpannableString ss5 = new SpannableString("360p");
        ss5.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss5.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        qualityList.add(new SimpleQuality(ss5, simpleMediaSource.uri()));
        SpannableString ss6 = new SpannableString("144p");
        ss6.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss6.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        qualityList.add(new SimpleQuality(ss6, simpleMediaSource.uri()));
        simpleMediaSource.setQualities(qualityList);

        exoVideoView.play(simpleMediaSource, true,  Integer.parseInt(Miliduration));
       // On a quality pick the label is matched case-insensitively and its URI set to strMovieUrl;
       // 4096p and 480p are matched too though they are not in the list above, and any other label
       // keeps its URI.
       exoVideoView.setMultiQualitySelectorNavigator(quality -> {

            if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("4096p")) {

                quality.setUri(Uri.parse(strMovieUrl));

            }
            else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("1080p")) {
                quality.setUri(Uri.parse(strMovieUrl));
            }
            else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("720p")) {
                quality.setUri(Uri.parse(strMovieUrl));
            }
            else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("480p")) {
                quality.setUri(Uri.parse(strMovieUrl));
            }

            else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("360p")) {
                quality.setUri(Uri.parse(strMovieUrl));
            }

            else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("144p")) {
                quality.setUri(Uri.parse(strMovieUrl));
            }
            return false;
        });

    }

    private void Initialize() {
        exoVideoView = findViewById(R.id.exoVideo);
    }

    /**
     * Re-applies the window's current attributes and adds FLAG_LAYOUT_NO_LIMITS so the layout can
     * extend past the screen edges; changeToPortrait clears only that flag.
     */
    private void changeToLandscape() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Window window = getWindow();
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void changeToPortrait() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Window window = getWindow();
        window.setAttributes(lp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Above API 23 the player resumes in onStart and pauses in onStop; at or below it onResume and
     * onPause do so, and the paired SDK tests mean exactly one pair acts on any device.
     */
    @Override
    protected void onStart() {
        super.onStart();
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
        // onPause, onStop and onDestroy each queue their own history POST, so finishing the screen
        // sends at least three.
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
        // The history POST is queued before the player is released, and super.onDestroy runs last.
        SendVideoViewCount();
        exoVideoView.releasePlayer();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the video view, whose return value decides whether it is consumed;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return exoVideoView.onKeyDown(keyCode, event);
        } else return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        SendVideoViewCount();
        super.onBackPressed();
    }


    /**
     * Posts user id, media id, type and the position and total time shown in the player controls.
     * The response is logged and parsed, but a "200" status leads to nothing further and the error
     * listener is empty, so a failed post has no visible effect. The timeout is 30000 ms with
     * Volley's default retry count and backoff.
     */
    private void SendVideoViewCount() {
        StringRequest request = new StringRequest(
                Request.Method.POST,
                "https://api.moviehub.example/index.php/api/users/History",
                response -> {
                    try {

                        Log.e("SendVideoViewCount", response);

                        JSONObject obj = new JSONObject(response);
                        switch (obj.getString("status")) {
                            case "200":
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
        }) {

            // Volley calls this when it builds the POST body, so the times are read from the
            // shared static views at send time, not when the request was queued.
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("user_id", PreferenceServices.getInstance().getUserId());
                params.put("Media_id", Id);
                params.put("type", Type);

                // Times shown as "mm:ss" are sent with a leading "00:" hour part
                String data = ExoVideoPlaybackControlView.positionView.getText().toString();
                // For example "12:34" has length 5 and is sent as "00:12:34", while "1:02:03" has
                // length 7 and is sent unchanged; the text must be colon-separated numbers or the
                // parse calls throw.
                String[] parts = data.split(":");

                if (data.length() == 5) {
                    int first = Integer.parseInt(parts[0]);
                    int second = Integer.parseInt(parts[1]);

                    params.put("time", "00:" + ExoVideoPlaybackControlView.positionView.getText().toString());
                }
                else
                {
                    int first = Integer.parseInt(parts[0]);
                    int second = Integer.parseInt(parts[1]);
                    int third = Integer.parseInt(parts[2]);
                    params.put("time", ExoVideoPlaybackControlView.positionView.getText().toString());
                }

                // The total time follows the same rule: "45:10" becomes "00:45:10" and "2:05:00"
                // is sent as is.
                String timedata = ExoVideoPlaybackControlView.durationView.getText().toString();
                String[] durationParts = timedata.split(":");

                if (timedata.length() == 5) {
                    int first = Integer.parseInt(durationParts[0]);
                    int second = Integer.parseInt(durationParts[1]);

                    params.put("totaltime", "00:" + ExoVideoPlaybackControlView.durationView.getText().toString());
                }
                else
                {
                    int first = Integer.parseInt(durationParts[0]);
                    int second = Integer.parseInt(durationParts[1]);
                    int third = Integer.parseInt(durationParts[2]);
                    params.put("totaltime", ExoVideoPlaybackControlView.durationView.getText().toString());
                }
                Log.e("params", params.toString());

                //returning parameters
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(request);
    }

}
