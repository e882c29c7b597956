/*
 * Shows a three-column grid of movies for the genre id passed in the launching intent. onCreate
 * first draws the response cached under that id, then posts the id to the server. The reply
 * callback redraws the grid and, only when the reply parses, stores it under the same id.
 * showRelatedMovie is the one parser and renderer for both sources, and its boolean result decides
 * whether the reply is cached or the cache is drawn again. Each request is tagged with this
 * activity so that onDestroy can cancel it, and a progress dialog the user cannot cancel stays up
 * while the request runs.
 */
package com.lansano.thecinemadosti.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three-column grid of movies for one genre. The genre's cached response is drawn first; a good
 * server reply redraws the grid and replaces that cache.
 */
public class ViewAllRelatedMovieActivity extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog progressDialog;
    /**
     * Genre id used both as the cache key and as the "id" form parameter; the empty default is
     * replaced in onCreate.
     */
    private String strGenreId = "";
    private TextView tvError;
    private RecyclerView recyclerViewRelatedMovies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_related_movie);
        PreferenceServices.init(ViewAllRelatedMovieActivity.this);
        progressDialog = new ProgressDialog(ViewAllRelatedMovieActivity.this);
        // Not cancelable: only the response or error callback, or onDestroy, closes the dialog.
        progressDialog.setCancelable(false);

        if (getIntent() != null) {
            // getStringExtra returns null when the "genreId" extra is absent, so strGenreId can
            // become null here unless the "generId" check below supplies a value.
            strGenreId = getIntent().getStringExtra("genreId");
        }
        ImageView ivBack = findViewById(R.id.ivBack);
        ImageView ivSearch = findViewById(R.id.ivSearch);
        tvError = findViewById(R.id.tvError);
        recyclerViewRelatedMovies = findViewById(R.id.recyclerViewRelatedMovies);

        // Three columns per row; the adapter decides what each cell shows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ViewAllRelatedMovieActivity.this, 3);
        recyclerViewRelatedMovies.setLayoutManager(gridLayoutManager);
        recyclerViewRelatedMovies.setHasFixedSize(true);
        recyclerViewRelatedMovies.setNestedScrollingEnabled(true);
        // The "generId" spelling is read second, so it wins when both extras are present; the
        // hasExtra guard keeps the value read above when it is absent.
        if (getIntent() != null && getIntent().hasExtra("generId")) {
            strGenreId = getIntent().getStringExtra("generId");

        }
        // Show the cached list first, then refresh it from the server
        showRelatedMovie(PreferenceServices.getInstance().getRelatedMovie(strGenreId));
        // Both draws run on the main thread and Volley delivers the reply there later, so the
        // cached draw always comes before the reply's draw.
        getRelatedMovie();

        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);


    }

    /**
     * Parses a response body and replaces the grid with it. The whole list is discarded and "No
     * Record" shown when the status is not the string "200", the JSON is malformed, or any one
     * item lacks a read key. A "200" with an empty data array shows an empty grid and clears the
     * error text. Returns whether the list was shown.
     */
    private boolean showRelatedMovie(String response) {
        ArrayList<TodaysMovieModel> moviesList = new ArrayList<>();
        boolean isData = true;
        try {
            // getString turns a numeric status into text, so an integer 200 gives "200" and
            // passes, while "OK" or 404 fails.
            JSONObject jsonObject = new JSONObject(response);
            String strStatus = jsonObject.getString("status");
            if (strStatus.equals("200")) {
                // data is read as text and parsed again, which accepts both a real JSON array and
                // a string that holds array text.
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
                    // Nested lists are read the same way; an empty genre array leaves the movie
                    // with an empty list rather than failing.
                    JSONArray genreArray = new JSONArray(objectData.getString("genre_id"));
                    List<Genres> genresList = new ArrayList<>();
                    for (int j = 0; j < genreArray.length(); j++) {
                        JSONObject genreObject = genreArray.getJSONObject(j);
                        Genres genres = new Genres();

                        genres.setId(genreObject.getString("id"));
                        genres.setName(genreObject.getString("name"));
                        genresList.add(genres);
                    }
                    movies.setGenresList(genresList);
                    // The actor list is read from the key "actorsid"; a movie that only has
                    // "actors" throws here and fails the whole response.
                    JSONArray actorsArray = new JSONArray(objectData.getString("actorsid"));
                    List<Actors> actorsList = new ArrayList<>();
                    for (int k = 0; k < actorsArray.length(); k++) {
                        JSONObject actorsObject = actorsArray.getJSONObject(k);
                        Actors actors = new Actors();

                        actors.setId(actorsObject.getString("id"));
                        actors.setName(actorsObject.getString("name"));
                        actorsList.add(actors);
                    }
                    movies.setActorsList(actorsList);
                    // JSON keys are case-sensitive, so this needs "Duration" with a capital D.
                    movies.setDuration(objectData.getString("Duration"));
                    movies.setFeatured(objectData.getString("featured"));
                    movies.setKids_restriction(objectData.getString("kids_restriction"));
                    movies.setUrl(objectData.getString("url"));
                    movies.setView(objectData.getString("view"));
                    movies.setTrailer_url(objectData.getString("trailer_url"));
                    movies.setDate(objectData.getString("date"));

                    moviesList.add(movies);
                }
                isData=true;
            } else {
                isData=false;

            }
        } catch (JSONException e) {
            e.printStackTrace();
            isData=false;
        }

        // A new adapter is built on each call, so a second call replaces the first list completely
        // instead of adding to it.
        if(isData) {
            tvError.setText("");
            tvError.setVisibility(View.GONE);
            recyclerViewRelatedMovies.setVisibility(View.VISIBLE);
            MovieAdapter adapter = new MovieAdapter(ViewAllRelatedMovieActivity.this, moviesList);
            recyclerViewRelatedMovies.setAdapter(adapter);
        }else {
            // The grid is hidden and the message shown, whether the status failed or parsing
            // threw.
            tvError.setText("No Record");
            tvError.setVisibility(View.VISIBLE);
            recyclerViewRelatedMovies.setVisibility(View.GONE);
            // Dropping the adapter removes an earlier list, so the response callback draws the
            // cache again after a reply that fails to parse.
            recyclerViewRelatedMovies.setAdapter(null);
        }
        return isData;
    }

    private void getRelatedMovie() {
        showProgressDialog();

        // A form POST whose body comes from getParams below; only the genre id is sent.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.cinema-portal.example/index.php/api/users/moviebygenre",
                response -> {
                    // The dialog is closed before parsing so that it is gone even if the reply
                    // fails and the cache is drawn instead.
                    hideProgressDialog();
                    // Only a good reply replaces the genre's cache; after a bad one the cached list
                    // is drawn again.
                    if (showRelatedMovie(response)) {
                        PreferenceServices.getInstance().setRelatedMovie(strGenreId, response);
                    } else {
                        showRelatedMovie(PreferenceServices.getInstance().getRelatedMovie(strGenreId));
                    }
                },
                error -> {
                    hideProgressDialog();

                    String msg = null;
                    // Checked in this order: NoConnectionError extends NetworkError and gets the
                    // first message, and Volley's ServerError also covers error HTTP status
                    // replies. Any other error type leaves msg null.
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
                    Toast.makeText(ViewAllRelatedMovieActivity.this, msg, Toast.LENGTH_SHORT).show();


                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // The map sent as the form body, e.g. id=7 for a genre id of "7".
                Map<String, String> params = new HashMap<>();
                params.put("id", strGenreId);
                return params;
            }


        };
        int socketTimeout = 30000;
        // With Volley's default of one retry and a multiplier of 1, the first attempt waits 30000
        // ms and the retry 60000 ms, so the error callback can come about 90 seconds after the
        // request starts.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // The tag is the activity itself, the same object that onDestroy passes to cancelAll.
        stringRequest.setTag(ViewAllRelatedMovieActivity.this);
        // One queue shared across the app; the tag keeps the cancel in onDestroy from reaching
        // other screens' requests.
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);


    }

    private void showProgressDialog() {
        // The guard keeps the dialog from being shown twice if a request starts while it is
        // already up.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            // The custom layout is set after show() because ProgressDialog builds its own content
            // the first time it is shown, which would overwrite an earlier setContentView.
            progressDialog.setContentView(R.layout.item_progress);
            // A transparent window background leaves only the item_progress layout visible.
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
        // Runs after the cancel, because a cancelled request calls neither callback and so would
        // leave the dialog open.
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Both icons share this activity as their listener, so the view id picks the action.
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.ivSearch:
                // Search opens on top of this screen, which stays on the back stack.
                Intent intent1 = new Intent(ViewAllRelatedMovieActivity.this, SearchActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
