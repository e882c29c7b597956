/*
 * Shows a three-column grid of either today's series or coming-soon titles, chosen by the "header"
 * intent extra. For the chosen kind, onCreate first renders the JSON cached in PreferenceServices
 * and then starts a Volley request. The response callback parses the body with the same show
 * method, which switches between the grid and tvError and returns whether parsing worked. This
 * screen stores a body in the cache only when it parses, and after a failed parse the callback
 * renders the cached body again. One ProgressDialog covers each request, and onDestroy cancels the
 * requests tagged with this activity.
 */
package com.lansano.thecinemadosti.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.lansano.thecinemadosti.Adapter.ComingSoonAdapter;
import com.lansano.thecinemadosti.Adapter.SeriesAdapter;
import com.lansano.thecinemadosti.Model.Actors;
import com.lansano.thecinemadosti.Model.ComingSoon;
import com.lansano.thecinemadosti.Model.Genres;
import com.lansano.thecinemadosti.Model.Series;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ui.SearchActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for both toolbar icons itself, through View.OnClickListener, registered at the
 * end of onCreate.
 */
public class ViewAllTodaysSeriesNComingSoonActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressDialog progressDialog;
    /**
     * Today's date as yyyy-MM-dd in the device's local time zone. It is set once in onCreate and
     * read later in getParams, when Volley builds the series request body.
     */
    private CharSequence todayDate;
    /**
     * Shared by both show methods. It holds "No Record" after a failed parse and is hidden
     * whenever the grid is shown, so after any render exactly one of the two is visible.
     */
    private TextView tvError;
    /**
     * Each successful render gives this grid a new adapter instead of changing the items of the
     * old one.
     */
    private RecyclerView recyclerViewTodaysSeriesNComingSoon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, and PreferenceServices.init
        // must run before either cache read further down.
        setContentView(R.layout.activity_view_all_todays_series_n_coming_soon);

        //Shared Preferences
        PreferenceServices.init(ViewAllTodaysSeriesNComingSoonActivity.this);

        //Progress Dialog
        progressDialog = new ProgressDialog(ViewAllTodaysSeriesNComingSoonActivity.this);
        // Not cancelable, so the user cannot dismiss it while a request is running. Only
        // hidepDialog closes it, and it is called from both request callbacks and onDestroy.
        progressDialog.setCancelable(false);

        //Date
        todayDate = DateFormat.format("yyyy-MM-dd", new Date().getTime());

        tvError = (TextView) findViewById(R.id.tvError);
        TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
        ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
        ImageView ivSearch = (ImageView) findViewById(R.id.ivSearch);
        recyclerViewTodaysSeriesNComingSoon = (RecyclerView) findViewById(R.id.recyclerViewTodaysSeriesNComingSoon);

        // Three columns with one cell per item, so a list of 7 items fills rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ViewAllTodaysSeriesNComingSoonActivity.this, 3);
        recyclerViewTodaysSeriesNComingSoon.setLayoutManager(gridLayoutManager);
        // Tells RecyclerView that its own size does not depend on the adapter's contents; every
        // render swaps the whole adapter anyway.
        recyclerViewTodaysSeriesNComingSoon.setHasFixedSize(true);
        recyclerViewTodaysSeriesNComingSoon.setNestedScrollingEnabled(true);

        if (getIntent() != null) {
            // The extra is compared case-insensitively. Any value other than the two handled keeps
            // the layout's header text, loads nothing, and leaves both the grid and tvError as the
            // layout set them.
            if (getIntent().getStringExtra("header").equalsIgnoreCase("TSeries")) {
                tvHeader.setText("Todays Series");
                // The cached response is shown first so the grid fills at once. getTodaySeriesData
                // then replaces it, and a good reply the cache, when the server answers. If the
                // request fails, the cached list stays.
                showTodaySeriesData(PreferenceServices.getInstance().getTodaySeries());
                getTodaySeriesData();
            } else if (getIntent().getStringExtra("header").equalsIgnoreCase("TComingSoon")) {
                tvHeader.setText("Coming Soon");
                // Same order as for series: cached list first, then a network refresh that
                // replaces the screen and, when good, the cache.
                showComingSoon(PreferenceServices.getInstance().getComingSoon());
                getComingSoon();
            }
        }

        // Both icons share this activity as listener, and onClick tells them apart by view id.
        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        // Back closes only this screen. Search starts SearchActivity on top of it, so leaving
        // search returns here.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivSearch:
                startActivity(new Intent(ViewAllTodaysSeriesNComingSoonActivity.this, SearchActivity.class));
                break;
        }
    }


    /**
     * Parses a today-series response and shows it, or shows "No Record". Status must be the string
     * "200". A missing key or malformed JSON anywhere throws and discards the whole list, not only
     * the bad item. An empty "data" array still counts as success, so the grid is shown empty with
     * no message. Returns whether the list was shown.
     */
    private boolean showTodaySeriesData(String response) {
        // Starts true. A status other than "200" or any JSONException turns it false, and this one
        // flag then decides both the view state and the return value.
        boolean value = true;
        JSONArray jsonArray;
        List<Series> todaysSeriesList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("200")) {
                // "data" is read as a string and parsed again. This accepts a nested JSON array,
                // which getString turns into its text form, as well as an array sent as a quoted
                // string.
                jsonArray = new JSONArray(object.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object1 = jsonArray.getJSONObject(i);
                    Series todaysSeries = new Series();
                    todaysSeries.setSeries_id(object1.getString("series_id"));
                    todaysSeries.setTitle(object1.getString("title"));
                    todaysSeries.setSeries_thumb(object1.getString("series_thumb"));
                    todaysSeries.setSeries_post(object1.getString("series_post"));
                    todaysSeries.setTrailer_url(object1.getString("trailer_url"));
                    todaysSeries.setDescription_short(object1.getString("description_short"));
                    todaysSeries.setDescription_long(object1.getString("description_long"));
                    // "genre_id" holds an array of {id, name} objects, parsed the same
                    // string-then-array way. An empty array gives an empty genre list.
                    JSONArray jsonArrayGenres = new JSONArray(object1.getString("genre_id"));
                    List<Genres> genresList = new ArrayList<>();
                    for (int i1 = 0; i1 < jsonArrayGenres.length(); i1++) {
                        JSONObject object2 = jsonArrayGenres.getJSONObject(i1);
                        Genres genres = new Genres();
                        genres.setId(object2.getString("id"));
                        genres.setName(object2.getString("name"));
                        genresList.add(genres);
                    }
                    todaysSeries.setGenresList(genresList);
                    // Actors use the same {id, name} shape under the key "actors".
                    JSONArray jsonArrayActors = new JSONArray(object1.getString("actors"));
                    List<Actors> actorsList = new ArrayList<>();
                    for (int i1 = 0; i1 < jsonArrayActors.length(); i1++) {
                        JSONObject object2 = jsonArrayActors.getJSONObject(i1);
                        Actors actors = new Actors();
                        actors.setId(object2.getString("id"));
                        actors.setName(object2.getString("name"));
                        actorsList.add(actors);
                    }
                    todaysSeries.setActorsList(actorsList);
                    todaysSeries.setYear(object1.getString("year"));
                    todaysSeries.setRating(object1.getString("rating"));
                    todaysSeries.setFeatured(object1.getString("featured"));
                    todaysSeries.setKids_restriction(object1.getString("kids_restriction"));
                    todaysSeries.setDate(object1.getString("date"));
                    todaysSeriesList.add(todaysSeries);
                }
            } else {
                value = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            value = false;
        }

        // A new SeriesAdapter replaces the old one, so items from the cached render and the
        // network render never mix in one grid.
        if (value) {
            tvError.setText("");
            tvError.setVisibility(View.GONE);
            recyclerViewTodaysSeriesNComingSoon.setVisibility(View.VISIBLE);
            SeriesAdapter todaysSeriesAdapter = new SeriesAdapter(ViewAllTodaysSeriesNComingSoonActivity.this, todaysSeriesList);
            recyclerViewTodaysSeriesNComingSoon.setAdapter(todaysSeriesAdapter);


        } else {
            tvError.setText("No Record");
            tvError.setVisibility(View.VISIBLE);
            recyclerViewTodaysSeriesNComingSoon.setVisibility(View.GONE);
            // Detaching the adapter drops items from an earlier render, for example a cached list
            // followed by a failed parse, which the response callback then draws again.
            recyclerViewTodaysSeriesNComingSoon.setAdapter(null);
        }
        return value;
    }

    /**
     * POSTs today's date as the form field "date". On success it renders the body and caches it
     * only when it is a good one; after a bad reply the cached list is drawn again.
     */
    private void getTodaySeriesData() {
        // Shown before the request is queued and dismissed as the first step of both callbacks.
        showpDialog();
        String url = "https://www.media-portal.example/index.php/api/users/todayseries";
        // A POST with form fields from getParams. Volley delivers both callbacks on the main
        // thread, so they can update views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hidepDialog();
                // showTodaySeriesData draws the body and reports whether it parsed. Only then is
                // the raw string stored, so this method never caches a body that failed to parse.
                if (showTodaySeriesData(response)) {
                    PreferenceServices.getInstance().setTodaySeries(response);
                } else {
                    // The cached body is parsed again from scratch. If it also fails, the screen
                    // stays on "No Record".
                    showTodaySeriesData(PreferenceServices.getInstance().getTodaySeries());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidepDialog();
                // The checks run in order and the first matching Volley subtype picks the message.
                // NoConnectionError extends NetworkError, so it gets the first message, and an
                // error of none of these types leaves msg null.
                String msg = null;
                if (error instanceof NetworkError) {
                    msg = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    msg = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    msg = "Authentication Failure Error.";
                } else if (error instanceof ParseError) {
                    msg = "Parsing error! Please try again after some time!!";
                } else if (error instanceof TimeoutError) {
                    msg = "Connection TimeOut! Please check your internet connection.";
                }
                // Only a toast is shown. The grid keeps whatever was last rendered, which is
                // usually the cached list.
                Toast.makeText(ViewAllTodaysSeriesNComingSoonActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }) {

            // Volley calls this when it builds the request body. It sends a single "date" field,
            // form-encoded, holding the string formatted in onCreate.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("date", String.valueOf(todayDate));
                return map;
            }
        };
        //Getting the request queue.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag is this activity instance, which lets cancelAll(this) in onDestroy find the
        // request. The retry policy set above gives each attempt a 30-second timeout, with
        // Volley's default retry count and backoff multiplier.
        stringRequest.setTag(ViewAllTodaysSeriesNComingSoonActivity.this);
        // One request queue is shared through MyApplication rather than created per screen.
        RequestQueue requestQueue = MyApplication.getRequestQueue();

        //Adding request to the queue
        requestQueue.add(stringRequest);

    }

    /**
     * Follows the same parse-and-render rules as showTodaySeriesData, but for coming-soon items.
     * The status must be "200" and every key is required; any JSONException or other status gives
     * "No Record" and false, and an empty "data" array gives an empty grid. The keys differ:
     * actors come from "actorsid", duration from the capitalised "Duration", and "view" is read as
     * well.
     */
    private boolean showComingSoon(String response) {
        boolean value = true;
        JSONArray jsonArray;
        List<ComingSoon> comingSoonList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("200")) {
                jsonArray = new JSONArray(object.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object1 = jsonArray.getJSONObject(i);
                    ComingSoon comingSoon = new ComingSoon();
                    comingSoon.setSoon_id(object1.getString("soon_id"));
                    comingSoon.setComing_soon_thumb(object1.getString("coming_soon_thumb"));
                    comingSoon.setComing_soon_post(object1.getString("coming_soon_post"));
                    comingSoon.setTitle(object1.getString("title"));
                    comingSoon.setDescription_short(object1.getString("description_short"));
                    comingSoon.setDescription_long(object1.getString("description_long"));
                    comingSoon.setYear(object1.getString("year"));
                    comingSoon.setRating(object1.getString("rating"));
                    JSONArray jsonArrayGenres = new JSONArray(object1.getString("genre_id"));
                    List<Genres> genresList = new ArrayList<>();
                    for (int i1 = 0; i1 < jsonArrayGenres.length(); i1++) {
                        JSONObject object2 = jsonArrayGenres.getJSONObject(i1);
                        Genres genres = new Genres();
                        genres.setId(object2.getString("id"));
                        genres.setName(object2.getString("name"));
                        genresList.add(genres);
                    }
                    comingSoon.setGenresList(genresList);
                    JSONArray jsonArrayActors = new JSONArray(object1.getString("actorsid"));
                    List<Actors> actorsList = new ArrayList<>();
                    for (int i1 = 0; i1 < jsonArrayActors.length(); i1++) {
                        JSONObject object2 = jsonArrayActors.getJSONObject(i1);
                        Actors actors = new Actors();
                        actors.setId(object2.getString("id"));
                        actors.setName(object2.getString("name"));
                        actorsList.add(actors);
                    }
                    comingSoon.setActorsList(actorsList);
                    comingSoon.setDuration(object1.getString("Duration"));
                    comingSoon.setFeatured(object1.getString("featured"));
                    comingSoon.setKids_restriction(object1.getString("kids_restriction"));
                    comingSoon.setTrailer_url(object1.getString("trailer_url"));
                    comingSoon.setView(object1.getString("view"));
                    comingSoon.setDate(object1.getString("date"));
                    comingSoonList.add(comingSoon);
                }
            } else {
                value = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            value = false;
        }

        if (value) {
            tvError.setText("");
            tvError.setVisibility(View.GONE);
            recyclerViewTodaysSeriesNComingSoon.setVisibility(View.VISIBLE);
            // Taps in this adapter open MusicDetailsActivity, not a series screen.
            ComingSoonAdapter comingSoonAdapter = new ComingSoonAdapter(ViewAllTodaysSeriesNComingSoonActivity.this, comingSoonList);
            recyclerViewTodaysSeriesNComingSoon.setAdapter(comingSoonAdapter);


        } else {
            tvError.setText("No Record");
            tvError.setVisibility(View.VISIBLE);
            recyclerViewTodaysSeriesNComingSoon.setVisibility(View.GONE);
            recyclerViewTodaysSeriesNComingSoon.setAdapter(null);
        }
        return value;
    }

    /**
     * Fetches the coming-soon list with a GET and no parameters, so todayDate is not sent.
     * Response handling, error messages, the 30-second timeout and the activity tag all match
     * getTodaySeriesData.
     */
    private void getComingSoon() {
        showpDialog();
        String url = "https://www.media-portal.example/index.php/api/users/todayscomingsoon";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hidepDialog();
                // The same rule as for series applies: cache only a body that parsed, otherwise
                // redraw from the cached body.
                if (showComingSoon(response)) {
                    PreferenceServices.getInstance().setComingSoon(response);
                } else {
                    showComingSoon(PreferenceServices.getInstance().getComingSoon());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidepDialog();
                String msg = null;
                if (error instanceof NetworkError) {
                    msg = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    msg = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    msg = "Authentication Failure Error.";
                } else if (error instanceof ParseError) {
                    msg = "Parsing error! Please try again after some time!!";
                } else if (error instanceof TimeoutError) {
                    msg = "Connection TimeOut! Please check your internet connection.";
                }
                Toast.makeText(ViewAllTodaysSeriesNComingSoonActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        //Getting the request queue.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setTag(ViewAllTodaysSeriesNComingSoonActivity.this);
        RequestQueue requestQueue = MyApplication.getRequestQueue();

        //Adding request to the queue
        requestQueue.add(stringRequest);

    }

    /**
     * The isShowing check stops a second call from showing or restyling the dialog again. The
     * custom layout and transparent background are applied after show(), once the dialog's window
     * has been created.
     */
    private void showpDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.item_progress);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Does nothing when the dialog is not showing, so both success and error callbacks and
     * onDestroy can call it.
     */
    private void hidepDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A reply that comes after the screen is gone is dropped, and the dialog closed with it.
        MyApplication.getRequestQueue().cancelAll(this);
        hidepDialog();
        super.onDestroy();
    }
}
