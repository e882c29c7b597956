/*
 * Shows the popular series in a three-column grid, first from the JSON reply cached in
 * PreferenceServices and then from a GET request whose reply goes through the same parser.
 * ShowPopularSeriesData turns a reply into TodaysSeriesModel items with nested actors, seasons and
 * episodes, sets the adapter or the "No Record" text, and returns whether parsing worked. The
 * response callback uses that flag to choose between saving the reply and redrawing the cache. The
 * progress dialog is shown and hidden only while the cache is empty, so a user with a cached list
 * sees it at once while the refresh runs. Requests are tagged with the activity so that onDestroy
 * can cancel them.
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
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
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
 * Handles clicks on the back and search bars itself through onClick.
 */
public class ViewAllPopularSeriesActivity extends Activity implements View.OnClickListener {

    RecyclerView RecyclerView_ViewAllPopularSeries;
    ProgressDialog pDialog;
    SeriesDetailsAdapter viewAllPopularSeriesDetailsAdapter;
    /**
     * The parser replaces these lists with new ones for each series and season, so every model
     * gets its own lists. After a parse, the fields point at the last lists built.
     */
    ArrayList<Actors> actorListModels;
    ArrayList<SeriesListModel> seriesListModels;
    ArrayList<TodaysSeriesModel> listTodaysSeries;
    ArrayList<Episodes> episodeListModels;
    /**
     * Today's date as year-month-day text joined by dashes. It is set once in onCreate and is only
     * written to the log in this class.
     */
    CharSequence currentDate;
    TextView txtError, txtHeader;
    LinearLayout ll_back,ll_search;
    NestedScrollView NestedScroll;
    private FirebaseAnalytics mfirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_popular_series);

        // PreferenceServices must be initialised here, before getInstance is used below for
        // analytics and for the cache.
        PreferenceServices.init(this);
        mfirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs a select_content event carrying the stored user id and email as the item id and
        // item name.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, PreferenceServices.getInstance().getUserId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, PreferenceServices.getInstance().getUserEmail());
        mfirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        Log.e("bundle", bundle.toString());
        mfirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Both values are in milliseconds: a session counts after 20 seconds of use and ends after
        // half a second of inactivity.
        mfirebaseAnalytics.setMinimumSessionDuration(20000);
        mfirebaseAnalytics.setSessionTimeoutDuration(500);
        mfirebaseAnalytics.setUserId(String.valueOf(PreferenceServices.getInstance().getUserId()));
        mfirebaseAnalytics.setUserProperty("user_email", PreferenceServices.getInstance().getUserEmail());
        mfirebaseAnalytics.setCurrentScreen(this, "ViewAllPopularSeriesActivity", null);


        // Not cancelable, so back cannot close it and only hidepDialog removes it (from the
        // callbacks or onDestroy).
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        currentDate = DateFormat.format("yyyy-MM-dd", new Date().getTime());
        Log.e("date", String.valueOf(currentDate));

        RecyclerView_ViewAllPopularSeries = (RecyclerView) findViewById(R.id.RecyclerView_ViewAllPopularSeries);

        txtError = (TextView) findViewById(R.id.txtError);
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        NestedScroll = (NestedScrollView) findViewById(R.id.NestedScroll);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);


        // Three items per row. setHasFixedSize tells the RecyclerView that adapter changes do not
        // alter its own size.
        GridLayoutManager layoutManager=new GridLayoutManager(this,3);
        RecyclerView_ViewAllPopularSeries.setLayoutManager(layoutManager);
        RecyclerView_ViewAllPopularSeries.setHasFixedSize(true);
        RecyclerView_ViewAllPopularSeries.setNestedScrollingEnabled(true);

        ll_back.setOnClickListener(this);

        // Show the cached list first, then refresh it from the server
        ShowPopularSeriesData(PreferenceServices.getInstance().getPopularSeries());
        // On a first run the cache is empty, so the draw above fails to parse and shows "No
        // Record". Because the cache is still empty, this request then shows the dialog.
        getPopularSeriesData();

        txtHeader.setText(R.string.Popular_Series);


        ll_search.setOnClickListener(this);

        // Starts the outer NestedScrollView at its top, since the grid scrolls inside it.
        NestedScroll.fullScroll(View.FOCUS_UP);

    }

    /**
     * Queues the GET request on the shared Volley queue. The listeners below run later on the main
     * thread, when the reply or an error arrives.
     */
    private void getPopularSeriesData() {
        // An empty cache means nothing is on screen yet, so only then does the user wait behind
        // the dialog.
        if (PreferenceServices.getInstance().getPopularSeries().equalsIgnoreCase(""))
        {
            showpDialog();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.media-portal.example/index.php/api/users/popularseries", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                boolean isData = ShowPopularSeriesData(response);

                // The cache is written only further down, so it is still empty here exactly when
                // the dialog was shown, and this check hides that same dialog.
                if (PreferenceServices.getInstance().getPopularSeries().equalsIgnoreCase("")) {
                    hidepDialog();
                }
                // Only a good reply replaces the cache; after a bad one the cached list is drawn
                // again.
                if (isData) {
                    PreferenceServices.getInstance().setPopularSeries(response);
                } else {
                    ShowPopularSeriesData(PreferenceServices.getInstance().getPopularSeries());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (PreferenceServices.getInstance().getPopularSeries().equalsIgnoreCase("")) {
                    hidepDialog();
                }

                // Any error type not listed keeps the error's own text. AuthFailureError gets the
                // same message as NetworkError.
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

                Toast.makeText(ViewAllPopularSeriesActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // The first timeout is 30000 ms, with Volley's default retry count and backoff multiplier.
        // With those defaults one retry is made, and its timeout grows to 30000 + 30000 × 1 =
        // 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag is the activity itself, which onDestroy passes to cancelAll.
        stringRequest.setTag(this);
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Returns true only if status is "200" and every item parses. Any JSONException, such as a
     * missing key in one episode, drops the whole list, so a partial list is never shown. An empty
     * string also fails to parse, which is how an empty cache turns into "No Record".
     */
    private boolean ShowPopularSeriesData(String response) {

        listTodaysSeries = new ArrayList<>();

        boolean isData = false;
        try {
            JSONObject object = new JSONObject(response);
            // getString coerces the value, so status may arrive as the number 200 or as the text
            // "200".
            String status = object.getString("status");

            if (status.equals("200")){
                // data is read as text and parsed again. This works whether data is a JSON array
                // or a string holding array text.
                JSONArray jsonArray = new JSONArray(object.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject_data = jsonArray.getJSONObject(i);
                    TodaysSeriesModel todaysSeriesModel = new TodaysSeriesModel();
                    todaysSeriesModel.setSeries_id(jsonObject_data.getString("series_id"));
                    todaysSeriesModel.setSeries_thumb(jsonObject_data.getString("series_thumb"));
                    todaysSeriesModel.setSeries_post(jsonObject_data.getString("series_thumb"));
                    todaysSeriesModel.setTitle(jsonObject_data.getString("title"));
                    todaysSeriesModel.setDescription_short(jsonObject_data.getString("description_short"));
                    todaysSeriesModel.setDescription_long(jsonObject_data.getString("description_long"));
                    todaysSeriesModel.setTrailer_url(jsonObject_data.getString("trailer_url"));

                    // Every item gets "0" here, whatever the reply holds.
                    todaysSeriesModel.setComingSoon("0");

                    JSONArray jsonArray_actor_data = new JSONArray(jsonObject_data.getString("actors"));
                    actorListModels = new ArrayList<>();

                    for (int j = 0; j < jsonArray_actor_data.length(); j++) {

                        JSONObject jsonObject_actor = jsonArray_actor_data.getJSONObject(j);
                        Actors actorListModel = new Actors();
                        actorListModel.setId(jsonObject_actor.getString("id"));
                        actorListModel.setName(jsonObject_actor.getString("name"));
                        actorListModels.add(actorListModel);
                    }

                    todaysSeriesModel.setActorListModels(actorListModels);
                    // Each entry in "series" carries its own "episode" array, nested two levels
                    // below the item.
                    JSONArray jsonArray_series_data = new JSONArray(jsonObject_data.getString("series"));
                    seriesListModels = new ArrayList<>();
                    for (int k = 0; k < jsonArray_series_data.length(); k++) {
                        JSONObject jsonObject_series = jsonArray_series_data.getJSONObject(k);
                        SeriesListModel seriesListModel = new SeriesListModel();
                        seriesListModel.setSeason_id(jsonObject_series.getString("season_id"));
                        seriesListModel.setSeries_name(jsonObject_series.getString("name"));
                        seriesListModel.setSub_series_id(jsonObject_series.getString("series_id"));
                        JSONArray jsonArray_episode_data = new JSONArray(jsonObject_series.getString("episode"));
                        episodeListModels = new ArrayList<>();
                        for (int y = 0; y < jsonArray_episode_data.length(); y++) {
                            JSONObject jsonObject_episode = jsonArray_episode_data.getJSONObject(y);
                            Episodes episodeListModel = new Episodes();
                            episodeListModel.setEp_id(jsonObject_episode.getString("ep_id"));
                            episodeListModel.setTitle(jsonObject_episode.getString("title"));
                            episodeListModel.setUrl(jsonObject_episode.getString("url"));
                            episodeListModel.setThumb(jsonObject_episode.getString("thumb"));
                            episodeListModel.setView(jsonObject_episode.getString("view"));
                            episodeListModel.setDuration(jsonObject_episode.getString("duration"));
                            episodeListModels.add(episodeListModel);
                        }
                        seriesListModel.setEpisodeListModels(episodeListModels);
                        seriesListModels.add(seriesListModel);
                    }
                    todaysSeriesModel.setSeriesListModels(seriesListModels);

                    todaysSeriesModel.setView(jsonObject_data.getString("view"));
                    todaysSeriesModel.setYear(jsonObject_data.getString("year"));
                    todaysSeriesModel.setRating(jsonObject_data.getString("rating"));
                    todaysSeriesModel.setFeatured(jsonObject_data.getString("featured"));
                    todaysSeriesModel.setKids_restriction(jsonObject_data.getString("kids_restriction"));
                    todaysSeriesModel.setDate(jsonObject_data.getString("date"));
                    // An item is added only after all its fields parse. A failure in a later item
                    // still leaves isData false, so the items already added are thrown away.
                    listTodaysSeries.add(todaysSeriesModel);
                }
                // This line is also reached when the data array is empty. A status-200 reply with
                // no items therefore counts as good data: it is cached and shows an empty grid.
                isData = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isData) {
            txtError.setVisibility(View.GONE);
            // A new adapter is built on each successful parse, replacing the one from the cached
            // draw.
            viewAllPopularSeriesDetailsAdapter = new SeriesDetailsAdapter(this, listTodaysSeries);
            RecyclerView_ViewAllPopularSeries.setAdapter(viewAllPopularSeriesDetailsAdapter);
        }else {

            txtError.setVisibility(View.VISIBLE);
            txtError.setText("No Record ");
            // Removing the adapter clears a list already shown, so the response callback draws
            // the cache again after a refresh that fails to parse.
            RecyclerView_ViewAllPopularSeries.setAdapter(null);
        }
        return isData;
    }


    /**
     * Shows the dialog only if it is not already up. The custom layout is set after show so it
     * replaces the dialog's own content, and the transparent window leaves only the progress bar
     * visible.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Does nothing when the dialog is not showing, so onDestroy can call it whether or not a
     * request was pending.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Keeps the default back behaviour, which finishes the activity.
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
        // Both bars share this listener, so the view id picks the action. Any other id does
        // nothing.
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_search:
                startActivity(new Intent(ViewAllPopularSeriesActivity.this,SearchActivity.class));
                break;
        }
    }
}
