/*
 * Shows a three-column grid of movies for the device's current date. onCreate stores the date,
 * draws the cached response, then posts the date to the server. The reply callback redraws the
 * grid and, only when the reply parses, overwrites that one cache entry. showTodayMoviesData is
 * the one parser and renderer for both sources; its result decides between caching the reply and
 * drawing the cache again. Requests are tagged with the activity so onDestroy can cancel them, and
 * a progress dialog the user cannot cancel covers each request.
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
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.adapter.MovieAdapter;
import com.lansano.thecinemadosti.Model.Actors;
import com.lansano.thecinemadosti.Model.Genres;
import com.lansano.thecinemadosti.model.TodaysMovieModel;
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
 * Three-column grid of movies for the current date. The cached response is drawn first; the server
 * reply redraws the grid, and a good one replaces the cache.
 */
public class ViewAllTodaysMoviesActivity extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog progressDialog;
    private TextView tvError;
    private RecyclerView recyclerViewTodaysMovies;
    /**
     * The date sent to the server; it is set once per activity instance and never updated.
     */
    private CharSequence todayDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_todays_movies);
        PreferenceServices.init(ViewAllTodaysMoviesActivity.this);
        progressDialog = new ProgressDialog(ViewAllTodaysMoviesActivity.this);
        // Only the response or error callback, or onDestroy, closes the dialog; the user cannot.
        progressDialog.setCancelable(false);
        // Formatted from the device clock as four-digit year, two-digit month and two-digit day
        // joined by hyphens, e.g. the form yyyy-MM-dd. A screen left open past midnight keeps the
        // earlier day.
        todayDate = DateFormat.format("yyyy-MM-dd", new Date().getTime());
        ImageView ivBack = findViewById(R.id.ivBack);
        ImageView ivSearch = findViewById(R.id.ivSearch);
        tvError = findViewById(R.id.tvError);
        recyclerViewTodaysMovies = findViewById(R.id.recyclerViewTodaysMovies);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(ViewAllTodaysMoviesActivity.this, 3);
        // Three columns per row; the adapter decides what each cell shows.
        recyclerViewTodaysMovies.setLayoutManager(gridLayoutManager);
        recyclerViewTodaysMovies.setHasFixedSize(true);
        recyclerViewTodaysMovies.setNestedScrollingEnabled(true);

        // Show the cached list first, then refresh it from the server
        showTodayMoviesData(PreferenceServices.getInstance().getTodayMovies());
        // The cache key does not include the date, so the first draw can show a list fetched on an
        // earlier day until this reply arrives.
        getTodayMoviesData();
        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Both icons share this listener, so the view id picks the action.
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.ivSearch:
                // Search opens on top of this screen, which stays on the back stack.
                Intent intent1 = new Intent(ViewAllTodaysMoviesActivity.this, SearchActivity.class);
                startActivity(intent1);
                break;
        }
    }


    /**
     * Parses a response body and replaces the grid with it. The whole list is dropped and "No
     * Record" shown when the status is not the string "200", the JSON is malformed, or any item
     * lacks a read key. A "200" with an empty data array shows an empty grid. Returns whether the
     * list was shown.
     */
    private boolean showTodayMoviesData(String response) {
        ArrayList<TodaysMovieModel> movieList = new ArrayList<>();
        boolean isData = true;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString turns a numeric status into text, so an integer 200 gives "200" and
            // passes.
            String strStatus = jsonObject.getString("status");
            if (strStatus.equals("200")) {
                // data is read as text and parsed again, which accepts a real array or a string
                // that holds array text.
                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objectData = jsonArray.getJSONObject(i);
                    TodaysMovieModel movies = new TodaysMovieModel();

                    movies.setMovie_id(objectData.getString("movie_id"));
                    movies.setMovie_thumb(objectData.getString("movie_thumb"));
                    movies.setMovie_post(objectData.getString("movie_post"));
                    movies.setTitle(objectData.getString("title"));
                    movies.setDescription_short(objectData.getString("description_short"));
                    movies.setDescription_long(objectData.getString("description_long"));
                    movies.setYear(objectData.getString("year"));
                    movies.setRating(objectData.getString("rating"));
                    // Actors come from the key "actorsid"; if this key or "genre_id" is missing,
                    // the whole response fails, not just this movie.
                    JSONArray actorArray = new JSONArray(objectData.getString("actorsid"));
                    List<Actors> actorsList = new ArrayList<>();
                    for (int j = 0; j < actorArray.length(); j++) {
                        JSONObject jsonObject1 = actorArray.getJSONObject(j);
                        Actors actors = new Actors();
                        actors.setId(jsonObject1.getString("id"));
                        actors.setName(jsonObject1.getString("name"));
                        actorsList.add(actors);
                    }
                    movies.setActorsList(actorsList);
                    JSONArray genreArray = new JSONArray(objectData.getString("genre_id"));
                    List<Genres> genres = new ArrayList<>();
                    for (int g = 0; g < genreArray.length(); g++) {
                        JSONObject genreObject = genreArray.getJSONObject(g);
                        Genres genres1 = new Genres();
                        genres1.setId(genreObject.getString("id"));
                        genres1.setName(genreObject.getString("name"));
                        genres.add(genres1);

                    }
                    movies.setGenresList(genres);
                    // JSON keys are case-sensitive, so the capitalised "Duration" is required.
                    movies.setDuration(objectData.getString("Duration"));
                    movies.setFeatured(objectData.getString("featured"));
                    movies.setKids_restriction(objectData.getString("kids_restriction"));
                    movies.setUrl(objectData.getString("url"));
                    movies.setTrailer_url(objectData.getString("trailer_url"));
                    movies.setView(objectData.getString("view"));
                    movies.setDate(objectData.getString("date"));
                    movieList.add(movies);
                }
                isData = true;
            } else {
                isData = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isData = false;
        }
        // A new adapter on each call replaces any earlier list completely.
        if (isData) {
            tvError.setText("");
            tvError.setVisibility(View.GONE);
            recyclerViewTodaysMovies.setVisibility(View.VISIBLE);
            MovieAdapter adapter = new MovieAdapter(ViewAllTodaysMoviesActivity.this, movieList);
            recyclerViewTodaysMovies.setAdapter(adapter);
        } else {
            // Shown both for a non-"200" status and for any parse exception.
            tvError.setText("No Record");
            tvError.setVisibility(View.VISIBLE);
            recyclerViewTodaysMovies.setVisibility(View.GONE);
            // Dropping the adapter removes an earlier list, so the response callback draws the
            // cache again after a reply that fails to parse.
            recyclerViewTodaysMovies.setAdapter(null);
        }
        return isData;
    }

    private void getTodayMoviesData() {
        showProgressDialog();

        // A form POST whose body comes from getParams; only the date is sent.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.cinema-portal.example/index.php/api/users/todaymovies",
                response -> {
                    // The dialog is closed before parsing, so it is gone even when the cache has
                    // to be drawn instead.
                    hideProgressDialog();
                    // Only a good reply replaces the cache; after a bad one the cached list is
                    // drawn again.
                    if (showTodayMoviesData(response)) {
                        PreferenceServices.getInstance().setTodayMovies(response);
                    } else {
                        showTodayMoviesData(PreferenceServices.getInstance().getTodayMovies());
                    }
                },
                error -> {
                    hideProgressDialog();

                    String msg = null;
                    // Checked in this order: NoConnectionError extends NetworkError and so gets
                    // the first message, and Volley's ServerError also covers error HTTP status
                    // replies. Other error types leave msg null.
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
                    Toast.makeText(ViewAllTodaysMoviesActivity.this, msg, Toast.LENGTH_SHORT).show();


                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // String.valueOf turns the formatted CharSequence into the form value sent as
                // date.
                params.put("date", String.valueOf(todayDate));
                return params;
            }


        };
        int socketTimeout = 30000;
        // With Volley's default of one retry and a multiplier of 1, the attempts wait 30000 ms and
        // then 60000 ms, about 90 seconds before the error callback.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // The tag is the activity, matching the cancelAll call in onDestroy.
        stringRequest.setTag(ViewAllTodaysMoviesActivity.this);
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);


    }

    private void showProgressDialog() {
        // The guard stops a second show while the dialog is already up.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            // Set after show() because ProgressDialog installs its own content the first time it
            // is shown, which would replace a layout set earlier.
            progressDialog.setContentView(R.layout.item_progress);
            // The transparent background leaves only the item_progress layout visible.
            progressDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }
    }

    /**
     * Both callbacks and onDestroy call this; it dismisses only while showing.
     */
    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A reply that comes after the screen is gone is dropped, and the dialog closed with it.
        MyApplication.getRequestQueue().cancelAll(this);
        // After the cancel neither callback runs, so the dialog has to be closed here.
        hideProgressDialog();
        super.onDestroy();
    }
}
