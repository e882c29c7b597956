/*
 * Lists popular movies in a three-column grid, drawing first from the response text stored in
 * PreferenceServices and then from a fresh server fetch. showPopularMoviesData parses a response
 * string into TodaysMovieModel items with genre and actor lists. It then updates the grid or the
 * No Record message and returns whether the parse succeeded. getPopularMovieData uses that result
 * to decide between storing the reply and redrawing the stored copy. A non-cancelable progress
 * dialog covers the fetch, and onDestroy cancels the tagged request and closes the dialog.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the last stored response at once, then refreshes it from the server; a good reply replaces
 * the stored copy.
 */
public class ViewAllPopularMovieActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerViewPopularMovies;
    /**
     * Created non-cancelable, so only the request callbacks and onDestroy close it.
     */
    private android.app.ProgressDialog progressDialog;
    private TextView tvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_popular_movies);
        // Must run before getInstance() is used below to read the stored response.
        PreferenceServices.init(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        tvError = findViewById(R.id.tvError);
        ImageView ivBack = findViewById(R.id.ivBack);
        ImageView ivSearch = findViewById(R.id.ivSearch);
        recyclerViewPopularMovies = findViewById(R.id.recyclerViewPopularMovies);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerViewPopularMovies.setLayoutManager(gridLayoutManager);
        recyclerViewPopularMovies.setHasFixedSize(true);
        recyclerViewPopularMovies.setNestedScrollingEnabled(true);
        // The stored copy is drawn before the request is queued, so the screen has content while
        // waiting. If the stored text does not parse, No Record shows until the reply arrives.
        showPopularMoviesData(PreferenceServices.getInstance().getPopularMovie());
        getPopularMovieData();

        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivSearch:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }

    // region ShowPopularMoviesData
    private boolean showPopularMoviesData(String response) {
        final ArrayList<TodaysMovieModel> moviesList = new ArrayList<>();
        boolean flag = false;
        try {
            JSONObject objectMain = new JSONObject(response);
            String status = objectMain.getString("status");
            if (status.equals("200")) {
                // A "200" reply with an empty data array still returns true and shows an empty
                // grid. Through getPopularMovieData, it then replaces the stored list.
                JSONArray jsonArrayMovieData = new JSONArray(objectMain.getString("data"));
                for (int i = 0; i < jsonArrayMovieData.length(); i++) {
                    JSONObject jsonObjectMovieData = jsonArrayMovieData.getJSONObject(i);
                    TodaysMovieModel movies = new TodaysMovieModel();
                    movies.setMovie_id(jsonObjectMovieData.getString("movie_id"));
                    movies.setMovie_thumb(jsonObjectMovieData.getString("movie_thumb"));
                    movies.setMovie_post(jsonObjectMovieData.getString("movie_post"));
                    movies.setTitle(jsonObjectMovieData.getString("title"));
                    movies.setDescription_short(jsonObjectMovieData.getString("description_short"));
                    movies.setDescription_long(jsonObjectMovieData.getString("description_long"));
                    movies.setYear(jsonObjectMovieData.getString("year"));
                    movies.setRating(jsonObjectMovieData.getString("rating"));

                    // genre_id and actorsid are reparsed from their string form, so each must hold
                    // a JSON array of objects with id and name. One missing key fails the whole
                    // parse.
                    JSONArray jsonArrayGeneresData = new JSONArray(jsonObjectMovieData.getString("genre_id"));
                    List<Genres> genresList = new ArrayList<>();
                    for (int k = 0; k < jsonArrayGeneresData.length(); k++) {
                        JSONObject jsonObjectGenresData = jsonArrayGeneresData.getJSONObject(k);
                        Genres genres = new Genres();
                        genres.setId(jsonObjectGenresData.getString("id"));
                        genres.setName(jsonObjectGenresData.getString("name"));
                        genresList.add(genres);
                    }
                    movies.setGenresList(genresList);

                    JSONArray jsonArrayActorData = new JSONArray(jsonObjectMovieData.getString("actorsid"));
                    List<Actors> actorsList = new ArrayList<>();
                    for (int k = 0; k < jsonArrayActorData.length(); k++) {
                        JSONObject jsonObjectActorData = jsonArrayActorData.getJSONObject(k);
                        Actors actors = new Actors();
                        actors.setId(jsonObjectActorData.getString("id"));
                        actors.setName(jsonObjectActorData.getString("name"));
                        actorsList.add(actors);
                    }
                    movies.setActorsList(actorsList);

                    movies.setDuration(jsonObjectMovieData.getString("Duration"));
                    movies.setFeatured(jsonObjectMovieData.getString("featured"));
                    movies.setKids_restriction(jsonObjectMovieData.getString("kids_restriction"));
                    movies.setUrl(jsonObjectMovieData.getString("url"));
                    // view is required on every item too. A reply lacking it throws, and the
                    // method returns false.
                    movies.setView(jsonObjectMovieData.getString("view"));
                    movies.setTrailer_url(jsonObjectMovieData.getString("trailer_url"));
                    movies.setDate(jsonObjectMovieData.getString("date"));
                    moviesList.add(movies);

                }
                flag = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both branches set the grid, the adapter and the message together, so each call fully
        // replaces what the previous call drew.
        if (flag) {
            tvError.setText("");
            tvError.setVisibility(View.GONE);
            recyclerViewPopularMovies.setVisibility(View.VISIBLE);
            MovieAdapter movieAdapter = new MovieAdapter(this, moviesList);
            recyclerViewPopularMovies.setAdapter(movieAdapter);
        } else {
            tvError.setText("No Record");
            tvError.setVisibility(View.VISIBLE);
            recyclerViewPopularMovies.setVisibility(View.GONE);
            recyclerViewPopularMovies.setAdapter(null);
        }
        return flag;
    }
    // endregion

    // region GetPopular MovieData
    private void getPopularMovieData() {
        showProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.moviestream.example/index.php/api/users/popularmovie", response -> {
            // Hidden before parsing, so a slow or failing parse never leaves the dialog up.
            hideProgressDialog();
            // Only a good reply replaces the stored copy; after a bad one the stored list is
            // drawn again.
            if (showPopularMoviesData(response)) {
                PreferenceServices.getInstance().setPopularMovie(response);
            } else {
                showPopularMoviesData(PreferenceServices.getInstance().getPopularMovie());
            }

        }, error -> {
            // On any error the dialog is hidden and the user told why; the list from the stored
            // response stays on screen.
            hideProgressDialog();
            String msg = null;
            // In Volley, NoConnectionError extends NetworkError and ClientError extends
            // ServerError, so those errors get these messages. Any other error type leaves msg
            // null.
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
            Toast.makeText(ViewAllPopularMovieActivity.this, msg, Toast.LENGTH_SHORT).show();
        });
        // Sets a 30-second first timeout, then Volley's default single retry with multiplier 1,
        // which allows up to 60 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This tag matches the cancelAll(this) call in onDestroy.
        stringRequest.setTag(this);

        // The app's one request queue.
        MyApplication.getRequestQueue().add(stringRequest);
    }
    // endregion

    // region ShowProgressDialog
    private void showProgressDialog() {
        // The guard keeps a second call from showing the dialog again. ProgressDialog installs its
        // own content when first shown, so item_progress is set after show() so that it is the
        // layout that stays, over a transparent window background.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.item_progress);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
    // endregion

    // region HideProgressDialog
    private void hideProgressDialog() {
        // Does nothing when the dialog is not showing, so both callbacks and onDestroy can all
        // call it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    // endregion

    @Override
    protected void onDestroy() {
        // A reply that comes after the screen is gone is dropped, and the dialog closed with it.
        MyApplication.getRequestQueue().cancelAll(this);
        hideProgressDialog();
        super.onDestroy();
    }
}
