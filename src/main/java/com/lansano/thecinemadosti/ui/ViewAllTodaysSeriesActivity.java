/*
 * Loads one of two lists into the grid and keeps a cached copy of it in PreferenceServices.
 * onCreate picks the list, draws the cache, then sends one Volley request. The reply goes through
 * the same parse method, and it is written back to the cache only if it parses. A bad reply draws
 * the cache again, and an error leaves the grid from onCreate in place. The non-cancelable
 * progress dialog opens only when nothing is cached. The activity tags each request with itself,
 * so onDestroy can cancel it.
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
import com.lansano.thecinemadosti.adapter.SeriesDetailsAdapter;
import com.lansano.thecinemadosti.Model.Actors;
import com.lansano.thecinemadosti.Model.Episodes;
import com.lansano.thecinemadosti.model.SeriesListModel;
import com.lansano.thecinemadosti.model.TodaysSeriesModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen grid for either today's series or coming-soon titles, chosen by the "header" intent
 * extra. Each list is drawn first from the cached response in PreferenceServices, then redrawn when
 * the network response arrives.
 */
public class ViewAllTodaysSeriesActivity extends Activity implements View.OnClickListener {

    /**
     * Views bound in onCreate. ll_back and ll_search are the two bars that onClick handles.
     */
    LinearLayout ll_back, ll_search;
    NestedScrollView NestedScroll;
    RecyclerView RecyclerView_ViewAllTodaysSeries;
    /**
     * Shown only while the chosen list has no cached copy; see showpDialog and hidepDialog.
     */
    ProgressDialog pDialog;
    /**
     * Rebuilt on each successful parse rather than updated, so each redraw gives the grid a new
     * adapter over a new list.
     */
    SeriesDetailsAdapter viewAllTodaysSeriesAdapter;
    /**
     * Set once in onCreate and read by getParams when the today's-series request is sent.
     */
    CharSequence currentDate;
    /**
     * Items of whichever list is showing. Both parse methods replace it with a new list before
     * parsing, so a failed parse leaves only partial new items here, never the old ones.
     */
    ArrayList<TodaysSeriesModel> listTodaysSeries;
    TextView txtError, txtHeader;

    /**
     * This and the two lists below are scratch lists, reassigned for each item (episodes for each
     * season entry) while parsing, so each model keeps its own list. After a parse they hold the
     * last item's lists.
     */
    ArrayList<Actors> actorListModels;

    ArrayList<SeriesListModel> seriesListModels;

    ArrayList<Episodes> episodeListModels;

    private FirebaseAnalytics mfirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_todays_series);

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
        mfirebaseAnalytics.setCurrentScreen(this, "ViewAllTodaysSeriesActivity", null);

        pDialog = new ProgressDialog(this);
        // Back presses and outside taps cannot close the dialog; only hidepDialog does (from the
        // callbacks or onDestroy).
        pDialog.setCancelable(false);

        // Formats the current time as yyyy-MM-dd in the device's default time zone.
        currentDate = DateFormat.format("yyyy-MM-dd", new Date().getTime());

        RecyclerView_ViewAllTodaysSeries = findViewById(R.id.RecyclerView_ViewAllTodaysSeries);
        txtError = findViewById(R.id.txtError);
        txtHeader = findViewById(R.id.txtHeader);

        NestedScroll = findViewById(R.id.NestedScroll);

        ll_back = findViewById(R.id.ll_back);
        ll_search = findViewById(R.id.ll_search);
        // Three columns. Cells of both lists are bound by SeriesDetailsAdapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        RecyclerView_ViewAllTodaysSeries.setLayoutManager(gridLayoutManager);
        // The grid's size does not depend on its contents, so RecyclerView can skip resizing when
        // the adapter is swapped.
        RecyclerView_ViewAllTodaysSeries.setHasFixedSize(true);
        RecyclerView_ViewAllTodaysSeries.setNestedScrollingEnabled(true);

        if (getIntent() != null) {
            // The header string picks both the title and the list, ignoring case. Any other value
            // sets no title, leaves the grid empty and sends no request.
            if (getIntent().getStringExtra("header").equalsIgnoreCase("TSeries")) {
                txtHeader.setText(R.string.todays_series);
                // Drawing the cache first fills the grid at once. When nothing is cached the parse
                // fails, and the no-record text shows until the reply arrives.
                ShowTodaysSeriesData(PreferenceServices.getInstance().getTodaySeries());
                getTodaysSeriesData();
            } else if (getIntent().getStringExtra("header").equalsIgnoreCase("TComingSoon")) {
                txtHeader.setText(R.string.coming_soon);
                showComingSoon(PreferenceServices.getInstance().getComingSoon());
                getComingSoon();
            }
        }
        // Starts the page at its top.
        NestedScroll.fullScroll(View.FOCUS_UP);
        ll_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);
    }

    /**
     * Fetches today's series for currentDate. The dialog opens only when the cache is empty, so a
     * returning user sees the cached grid without a blocking spinner.
     */
    private void getTodaysSeriesData() {
        if (PreferenceServices.getInstance().getTodaySeries().equalsIgnoreCase("")) {
            showpDialog();
        }
        // POST with the date as a form field (see getParams). Volley delivers both callbacks on
        // the main thread, so they can touch the views directly.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.moviehub.example/index.php/api/users/todayseries",
                response -> {
                    // Redraws the grid from the reply; isData records whether it parsed.
                    boolean isData = ShowTodaysSeriesData(response);

                    // This check must run before setTodaySeries below. On a first load the cache
                    // is still empty here, so the dialog opened by this method is dismissed.
                    // Storing the response first would leave the non-cancelable dialog up.
                    if (PreferenceServices.getInstance().getTodaySeries().equalsIgnoreCase("")) {
                        hidepDialog();
                    }

                    // A good reply is stored exactly as received; the next launch parses this same
                    // string through ShowTodaysSeriesData. After a bad one the cached list is
                    // drawn again.
                    if (isData) {
                        PreferenceServices.getInstance().setTodaySeries(response);
                    } else {
                        ShowTodaysSeriesData(PreferenceServices.getInstance().getTodaySeries());
                    }
                },
                error -> {
                    // The same test as on success: with nothing cached, this request opened the
                    // dialog and must close it. The cache is not touched, so the grid drawn in
                    // onCreate stays.
                    if (PreferenceServices.getInstance().getTodaySeries().equalsIgnoreCase("")) {
                        hidepDialog();
                    }

                    // Fallback text for error types not listed below. NoConnectionError is a
                    // NetworkError, so it takes the first branch. AuthFailureError gets the same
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

                    Toast.makeText(ViewAllTodaysSeriesActivity.this, message, Toast.LENGTH_SHORT).show();
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // String.valueOf turns the CharSequence date into the String the map needs, for
                // example a value in yyyy-MM-dd form.
                params.put("date", String.valueOf(currentDate));
                return params;
            }

        };
        // The timeout is 2000 * 15 = 30000 ms per attempt, with Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2000 * 15, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagging with the activity lets onDestroy's cancelAll(this) reach this request.
        stringRequest.setTag(this);
        // The app's one request queue.
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);

    }

    /**
     * Parses a today's-series response and swaps it into the grid. The list is shown only when
     * "status" is "200" and every item parses. A single missing key throws JSONException, which
     * discards the partial list and shows the no-record message. Returns whether the list was
     * shown.
     */
    private boolean ShowTodaysSeriesData(String response) {
        listTodaysSeries = new ArrayList<>();
        boolean flag = false;
        try {
            // A string that is not a JSON object throws here and ends in the no-record branch.
            JSONObject jsonObject = new JSONObject(response);
            // getString returns any value as text, so a numeric status of 200 also matches "200".
            if (jsonObject.getString("status").equals("200")) {
                // Reading "data" with getString and parsing it again accepts either a JSON array
                // or a string holding array text. The nested arrays are read the same way.
                JSONArray jsonArrayMain = new JSONArray(jsonObject.getString("data"));

                for (int i = 0; i < jsonArrayMain.length(); i++) {
                    jsonObject = jsonArrayMain.getJSONObject(i);
                    TodaysSeriesModel todaysSeriesModel = new TodaysSeriesModel();
                    todaysSeriesModel.setSeries_id(jsonObject.getString("series_id"));
                    todaysSeriesModel.setSeries_thumb(jsonObject.getString("series_thumb"));
                    // The post image is taken from series_thumb as well.
                    todaysSeriesModel.setSeries_post(jsonObject.getString("series_thumb"));
                    todaysSeriesModel.setTitle(jsonObject.getString("title"));
                    todaysSeriesModel.setDescription_short(jsonObject.getString("description_short"));
                    todaysSeriesModel.setDescription_long(jsonObject.getString("description_long"));
                    todaysSeriesModel.setTrailer_url(jsonObject.getString("trailer_url"));
                    // "0" marks a today's-series item, and showComingSoon sets "1". This is the
                    // field that tells the two kinds apart once they share SeriesDetailsAdapter.
                    todaysSeriesModel.setComingSoon("0");

                    // The cast is under "actors". Every entry needs both "id" and "name", or the
                    // whole list is discarded.
                    JSONArray jsonArrayActor = new JSONArray(jsonObject.getString("actors"));
                    actorListModels = new ArrayList<>();
                    for (int j = 0; j < jsonArrayActor.length(); j++) {
                        JSONObject object = jsonArrayActor.getJSONObject(j);
                        Actors actorListModel = new Actors();
                        actorListModel.setId(object.getString("id"));
                        actorListModel.setName(object.getString("name"));
                        actorListModels.add(actorListModel);
                    }
                    todaysSeriesModel.setActorListModels(actorListModels);

                    // Season entries are under "series", each with its own "episode" array, so the
                    // model nests item, season entry and episode.
                    JSONArray jsonArraySeries = new JSONArray(jsonObject.getString("series"));

                    seriesListModels = new ArrayList<>();
                    for (int j = 0; j < jsonArraySeries.length(); j++) {
                        JSONObject object = jsonArraySeries.getJSONObject(j);

                        SeriesListModel seriesListModel = new SeriesListModel();
                        seriesListModel.setSeason_id(object.getString("season_id"));
                        seriesListModel.setSeries_name(object.getString("name"));
                        // The entry's own series_id is kept as sub_series_id, separate from the
                        // item's series_id.
                        seriesListModel.setSub_series_id(object.getString("series_id"));

                        JSONArray jsonArrayEpisode = new JSONArray(object.getString("episode"));
                        episodeListModels = new ArrayList<>();
                        for (int k = 0; k < jsonArrayEpisode.length(); k++) {

                            JSONObject episode = jsonArrayEpisode.getJSONObject(k);

                            Episodes episodeListModel = new Episodes();
                            episodeListModel.setEp_id(episode.getString("ep_id"));
                            episodeListModel.setTitle(episode.getString("title"));
                            episodeListModel.setUrl(episode.getString("url"));
                            episodeListModel.setThumb(episode.getString("thumb"));
                            episodeListModels.add(episodeListModel);

                        }
                        seriesListModel.setEpisodeListModels(episodeListModels);
                        seriesListModels.add(seriesListModel);
                    }
                    todaysSeriesModel.setSeriesListModels(seriesListModels);

                    todaysSeriesModel.setYear(jsonObject.getString("year"));
                    todaysSeriesModel.setRating(jsonObject.getString("rating"));
                    todaysSeriesModel.setFeatured(jsonObject.getString("featured"));
                    todaysSeriesModel.setKids_restriction(jsonObject.getString("kids_restriction"));
                    todaysSeriesModel.setDate(jsonObject.getString("date"));
                    listTodaysSeries.add(todaysSeriesModel);
                }
                // Reached only after every item has parsed. An empty data array still counts as
                // success and shows an empty grid with the error text hidden.
                flag = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On failure the adapter is removed, so the grid goes blank instead of keeping old items.
        // The response callback then draws the cache again.
        if (flag) {
            txtError.setVisibility(View.GONE);
            viewAllTodaysSeriesAdapter = new SeriesDetailsAdapter(ViewAllTodaysSeriesActivity.this, listTodaysSeries);
            RecyclerView_ViewAllTodaysSeries.setAdapter(viewAllTodaysSeriesAdapter);
        } else {
            txtError.setVisibility(View.VISIBLE);
            txtError.setText(R.string.no_record);
            RecyclerView_ViewAllTodaysSeries.setAdapter(null);
        }
        return flag;
    }

    /**
     * Parses a coming-soon response into the same model and grid. Its keys differ from today's
     * series: the id is "soon_id", the images are "coming_soon_thumb" and "coming_soon_post", the
     * cast is under "actorsid", and there is no season or episode data. The same rule applies:
     * status "200" and every item parsed, or else the no-record text and an empty grid. Returns
     * whether the list was shown.
     */
    private boolean showComingSoon(String response) {
        listTodaysSeries = new ArrayList<>();
        boolean flag = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equals("200")) {
                JSONArray jsonArrayMain = new JSONArray(jsonObject.getString("data"));

                for (int i = 0; i < jsonArrayMain.length(); i++) {
                    jsonObject = jsonArrayMain.getJSONObject(i);
                    TodaysSeriesModel todaysSeriesModel = new TodaysSeriesModel();
                    todaysSeriesModel.setSeries_id(jsonObject.getString("soon_id"));
                    todaysSeriesModel.setTitle(jsonObject.getString("title"));
                    todaysSeriesModel.setSeries_thumb(jsonObject.getString("coming_soon_thumb"));
                    todaysSeriesModel.setSeries_post(jsonObject.getString("coming_soon_post"));
                    todaysSeriesModel.setTrailer_url(jsonObject.getString("trailer_url"));
                    todaysSeriesModel.setDescription_short(jsonObject.getString("description_short"));
                    todaysSeriesModel.setDescription_long(jsonObject.getString("description_long"));
                    // "1" flags these items as coming soon for the shared adapter.
                    todaysSeriesModel.setComingSoon("1");

                    JSONArray jsonArrayActor = new JSONArray(jsonObject.getString("actorsid"));
                    actorListModels = new ArrayList<>();
                    for (int j = 0; j < jsonArrayActor.length(); j++) {
                        JSONObject object = jsonArrayActor.getJSONObject(j);
                        Actors actorListModel = new Actors();

                        actorListModel.setId(object.getString("id"));
                        actorListModel.setName(object.getString("name"));
                        actorListModels.add(actorListModel);
                    }
                    todaysSeriesModel.setActorListModels(actorListModels);
                    todaysSeriesModel.setYear(jsonObject.getString("year"));
                    todaysSeriesModel.setRating(jsonObject.getString("rating"));
                    todaysSeriesModel.setFeatured(jsonObject.getString("featured"));
                    todaysSeriesModel.setKids_restriction(jsonObject.getString("kids_restriction"));
                    todaysSeriesModel.setDate(jsonObject.getString("date"));
                    listTodaysSeries.add(todaysSeriesModel);
                }
                flag = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (flag) {
            txtError.setVisibility(View.GONE);
            viewAllTodaysSeriesAdapter = new SeriesDetailsAdapter(ViewAllTodaysSeriesActivity.this, listTodaysSeries);
            RecyclerView_ViewAllTodaysSeries.setAdapter(viewAllTodaysSeriesAdapter);
        } else {
            txtError.setVisibility(View.VISIBLE);
            txtError.setText(R.string.no_record);
            RecyclerView_ViewAllTodaysSeries.setAdapter(null);
        }
        return flag;
    }

    /**
     * Fetches coming-soon titles with a GET and no form fields. The dialog and cache handling
     * match getTodaysSeriesData.
     */
    private void getComingSoon() {
        if (PreferenceServices.getInstance().getComingSoon().equalsIgnoreCase("")) {
            showpDialog();
        }

        final StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.moviehub.example/index.php/api/users/todayscomingsoon",
                response -> {

                    boolean isData = showComingSoon(response);
                    // This test runs before setComingSoon for the same reason as in the
                    // today's-series callback: storing first would leave the first-load dialog
                    // open.
                    if (PreferenceServices.getInstance().getComingSoon().equalsIgnoreCase("")) {
                        hidepDialog();
                    }
                    // Only a good reply replaces the cache; after a bad one the cached list is
                    // drawn again.
                    if (isData) {
                        PreferenceServices.getInstance().setComingSoon(response);
                    } else {
                        showComingSoon(PreferenceServices.getInstance().getComingSoon());
                    }
                },
                error -> {
                    // With nothing cached, this request opened the dialog, so it closes it here.
                    // The grid from onCreate stays.
                    if (PreferenceServices.getInstance().getComingSoon().equalsIgnoreCase("")) {
                        hidepDialog();
                    }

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

                    Toast.makeText(ViewAllTodaysSeriesActivity.this, message, Toast.LENGTH_SHORT).show();
                });
        // Same 30000 ms timeout and default retries as the today's-series request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2000 * 15, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setTag(this);
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * The isShowing guard makes a second call while showing do nothing. The custom layout is set
     * after show(), replacing the content the dialog installs when first shown. The transparent
     * window background leaves only that layout visible.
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

    /**
     * Does nothing when the dialog is not showing, so the callbacks and onDestroy can all call it.
     */
    private void hidepDialog() {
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
    public void onClick(View v) {
        // Back closes this screen. Search opens SearchActivity on top of it, so leaving search
        // returns here.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_search:
                startActivity(new Intent(ViewAllTodaysSeriesActivity.this, SearchActivity.class));
                break;
            default:
                break;
        }
    }
}
