/*
 * Shows today's movies in a three-column grid. onCreate first parses the response cached in
 * PreferenceServices, then POSTs today's date. ShowTodaysMovieData parses both and reports whether
 * the grid was replaced. Only a reply that parses is stored back to the cache: a bad reply draws
 * the cache again, and an error leaves the grid as it was. The non-cancelable progress dialog
 * appears only when nothing is cached, and onDestroy cancels the request through its activity tag.
 */
package com.lansano.thecinemadosti.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.adapter.MovieAdapter;
import com.lansano.thecinemadosti.Model.Actors;
import com.lansano.thecinemadosti.model.TodaysMovieModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllTodaysVideoActivity extends Activity implements View.OnClickListener {

    LinearLayout ll_back, ll_search;
    NestedScrollView NestedScroll;
    RecyclerView RecyclerView_ViewAllTodaysMovie;
    ProgressDialog pDialog;
    /**
     * Replaced by a new MovieAdapter on each successful parse. After a failed parse the previous
     * one stays.
     */
    MovieAdapter viewAllTodaysMovieAdapter;
    /**
     * Set once in onCreate and read by getParams when the request is sent.
     */
    CharSequence currentDate;
    TextView txtError, txtHeader;
    /**
     * Scratch list, reassigned for each movie so each model keeps its own cast.
     */
    ArrayList<Actors> actorListModels;
    private FirebaseAnalytics mfirebaseAnalytics;
    String Header = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_todays_video);

        // Runs before any getInstance() call in this activity.
        PreferenceServices.init(this);

        mfirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // The analytics event carries the user id as ITEM_ID and the email as ITEM_NAME.
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, PreferenceServices.getInstance().getUserId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, PreferenceServices.getInstance().getUserEmail());


        mfirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        Log.e("bundle", bundle.toString());


        //to enable AnalyticsCollection in your app
        mfirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        //The minimum session duration in milliseconds under which session_start will not be fired
        mfirebaseAnalytics.setMinimumSessionDuration(20L * 1000L);

        //sets the session timeout duration in milliseconds
        mfirebaseAnalytics.setSessionTimeoutDuration(5 * 100L);

        //Use the setUserId() method in your app to analyze segments of the user base.
        mfirebaseAnalytics.setUserId(String.valueOf(PreferenceServices.getInstance().getUserId()));

        //Use the setUserProperty() method to analyze segments of your users.
        mfirebaseAnalytics.setUserProperty("user_email", PreferenceServices.getInstance().getUserEmail());

        //call this method on the corresponding screen to get screen views.
        mfirebaseAnalytics.setCurrentScreen(this, "ViewAllTodaysVideoActivity", null);

        PreferenceServices.init(this);
        pDialog = new ProgressDialog(this);
        // Back presses and outside taps cannot close the dialog; only hidepDialog does (from the
        // callbacks or onDestroy).
        pDialog.setCancelable(false);

        txtError = findViewById(R.id.txtError);
        txtHeader = findViewById(R.id.txtHeader);
        NestedScroll = findViewById(R.id.NestedScroll);
        ll_back = findViewById(R.id.ll_back);
        ll_search = findViewById(R.id.ll_search);
        RecyclerView_ViewAllTodaysMovie = findViewById(R.id.RecyclerView_ViewAllTodaysMovie);

        // Three columns. Each cell is bound by MovieAdapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ViewAllTodaysVideoActivity.this, 3);
        RecyclerView_ViewAllTodaysMovie.setLayoutManager(gridLayoutManager);
        RecyclerView_ViewAllTodaysMovie.setHasFixedSize(true);
        RecyclerView_ViewAllTodaysMovie.setNestedScrollingEnabled(true);

        // yyyy-MM-dd in the device's default time zone.
        currentDate = DateFormat.format("yyyy-MM-dd", new Date().getTime());

        txtHeader.setText(R.string.todays_movie);

        // The cache is drawn first so the grid fills at once. With nothing cached the parse fails
        // and the no-record text shows until the reply arrives.
        ShowTodaysMovieData(PreferenceServices.getInstance().getTodayMovies());
        getTodaysMovieData();


        ll_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);

        NestedScroll.fullScroll(View.FOCUS_UP);
    }

    /**
     * The dialog opens only when nothing is cached, so a returning user sees the cached grid
     * without a spinner.
     */
    private void getTodaysMovieData() {
        if (PreferenceServices.getInstance().getTodayMovies().equalsIgnoreCase("")) {
            showpDialog();
        }
        // Volley delivers both callbacks on the main thread, so they can update the views
        // directly.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.moviehub.example/index.php/api/users/todaymovies",
                response -> {
                    boolean isData = ShowTodaysMovieData(response);
                    // Must run before setTodayMovies. On a first load the cache is still empty
                    // here, so the dialog is dismissed; storing first would leave it open.
                    if (PreferenceServices.getInstance().getTodayMovies().equalsIgnoreCase("")) {
                        hidepDialog();
                    }

                    // Only a good reply replaces the cache; after a bad one the cached list is
                    // drawn again.
                    if (isData) {
                        PreferenceServices.getInstance().setTodayMovies(response);
                    } else {
                        ShowTodaysMovieData(PreferenceServices.getInstance().getTodayMovies());
                    }
                },
                error -> {
                    // With nothing cached, this request opened the dialog and closes it here. The
                    // cache is not touched, so the grid from onCreate stays.
                    if (PreferenceServices.getInstance().getTodayMovies().equalsIgnoreCase("")) {
                        hidepDialog();
                    }

                    // Fallback text for error types not listed below. NoConnectionError is a
                    // NetworkError, so it takes the first branch. AuthFailureError shares the
                    // connection message.
                    String message = error.toString();
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }

                    Toast.makeText(ViewAllTodaysVideoActivity.this, message, Toast.LENGTH_SHORT).show();
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // The date goes as a form field in yyyy-MM-dd form.
                params.put("date", String.valueOf(currentDate));
                Log.e("TodaysMovieParams", params.toString());
                return params;
            }

        };
        // The timeout is 2000 * 15 = 30000 ms per attempt, with Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2000 * 15, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setTag(this);
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);

    }


    /**
     * Parses a today's-movie response. The grid is replaced only when "status" is "200" and every
     * item parses. Any missing key, including the capitalised "Duration", throws and leaves the
     * earlier grid in place. Returns whether the grid was replaced.
     */
    private boolean ShowTodaysMovieData(String response) {

        // Built locally and given to the adapter only on success, so a failed parse leaves the
        // shown items untouched.
        ArrayList<TodaysMovieModel> list = new ArrayList<>();

        boolean flag = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString returns any value as text, so a numeric status of 200 also matches "200".
            if (jsonObject.getString("status").equals("200")) {
                // Reading "data" with getString and parsing it again accepts an array or a string
                // holding array text.
                JSONArray jsonArrayMain = new JSONArray(jsonObject.getString("data"));

                for (int i = 0; i < jsonArrayMain.length(); i++) {
                    jsonObject = jsonArrayMain.getJSONObject(i);
                    TodaysMovieModel todaysMovieModel = new TodaysMovieModel();

                    todaysMovieModel.setMovie_id(jsonObject.getString("movie_id"));
                    todaysMovieModel.setMovie_thumb(jsonObject.getString("movie_thumb"));
                    // The post image is taken from movie_thumb as well.
                    todaysMovieModel.setMovie_post(jsonObject.getString("movie_thumb"));
                    todaysMovieModel.setTitle(jsonObject.getString("title"));
                    todaysMovieModel.setDescription_short(jsonObject.getString("description_short"));
                    todaysMovieModel.setDescription_long(jsonObject.getString("description_long"));
                    todaysMovieModel.setYear(jsonObject.getString("year"));
                    todaysMovieModel.setRating(jsonObject.getString("rating"));

                    // The cast is under "actorsid". Each entry needs "id" and "name".
                    JSONArray jsonArrayActor = new JSONArray(jsonObject.getString("actorsid"));
                    actorListModels = new ArrayList<>();
                    for (int j = 0; j < jsonArrayActor.length(); j++) {
                        JSONObject object = jsonArrayActor.getJSONObject(j);
                        Actors actorListModel = new Actors();

                        actorListModel.setId(object.getString("id"));
                        actorListModel.setName(object.getString("name"));
                        actorListModels.add(actorListModel);
                    }
                    todaysMovieModel.setActorsList(actorListModels);

                    todaysMovieModel.setDuration(jsonObject.getString("Duration"));
                    todaysMovieModel.setFeatured(jsonObject.getString("featured"));
                    todaysMovieModel.setKids_restriction(jsonObject.getString("kids_restriction"));
                    todaysMovieModel.setUrl(jsonObject.getString("url"));
                    todaysMovieModel.setTrailer_url(jsonObject.getString("trailer_url"));
                    todaysMovieModel.setDate(jsonObject.getString("date"));
                    list.add(todaysMovieModel);
                }
                // An empty data array still counts as success and shows an empty grid.
                flag = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (flag) {
            // Only the text is cleared here. This method never changes the visibility of txtError.
            txtError.setText("");
            viewAllTodaysMovieAdapter = new MovieAdapter(ViewAllTodaysVideoActivity.this, list);
            RecyclerView_ViewAllTodaysMovie.setAdapter(viewAllTodaysMovieAdapter);
        } else {
            // The adapter is left as it was; after a refresh that fails to parse, the response
            // callback draws the cache again.
            txtError.setText(R.string.no_record);
        }
        return flag;
    }

    /**
     * The guard makes a repeat call do nothing. The layout is set after show(), replacing the
     * dialog's own content, and the transparent background leaves only that layout visible.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent
            );
        }
    }

    private void hidepDialog() {
        // Does nothing when the dialog is not showing, so the callbacks and onDestroy can all call
        // it.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A reply that comes after the screen is gone is dropped, and the dialog closed with it.
        MyApplication.getRequestQueue().cancelAll(this);
        hidepDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Back closes this screen. Search opens SearchActivity on top of it.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.ll_search:
                startActivity(new Intent(ViewAllTodaysVideoActivity.this, SearchActivity.class));
                break;
            default:
                break;
        }
    }
}
