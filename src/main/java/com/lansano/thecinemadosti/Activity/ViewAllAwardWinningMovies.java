/*
 * Shows award-winning movies in a three-column grid, fetched once from the server when the screen
 * opens. onCreate binds the views, then getAwardWinningMovies shows a non-cancelable progress
 * dialog and queues a GET request tagged with the activity. The reply is parsed into
 * TodaysMovieModel items with their actor lists. A full parse fills the grid through MovieAdapter;
 * anything else hides the grid behind a No Record message. The back and search icons finish the
 * screen or open SearchActivity, and onDestroy cancels the tagged request.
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.adapter.MovieAdapter;
import com.lansano.thecinemadosti.Model.Actors;
import com.lansano.thecinemadosti.model.TodaysMovieModel;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ui.SearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllAwardWinningMovies extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerViewAwardWinningMovies;
    /**
     * The tag set on each request lets onDestroy cancel this activity's requests without touching
     * others on the shared queue.
     */
    private RequestQueue requestQueue;
    private android.app.ProgressDialog progressDialog;
    private TextView tvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_award_winning_movies);
        PreferenceServices.init(this);

        // The app's one request queue, used for this activity's requests.
        requestQueue = MyApplication.getRequestQueue();
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user. Both the success and error callbacks hide
        // it, and so does onDestroy.
        progressDialog.setCancelable(false);
        // Views must be bound before the request is queued, because its callbacks write to tvError
        // and the grid.
        Initialize();
        getAwardWinningMovies();
    }

    private void Initialize() {
        ImageView ivBack = findViewById(R.id.ivBack);
        ImageView ivSearch = findViewById(R.id.ivSearch);
        tvError = findViewById(R.id.tvError);
        recyclerViewAwardWinningMovies = findViewById(R.id.recyclerViewAwardWinningMovies);
        // Uses three columns. setHasFixedSize tells RecyclerView that adapter changes do not alter
        // the list view's own size.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerViewAwardWinningMovies.setLayoutManager(gridLayoutManager);
        recyclerViewAwardWinningMovies.setHasFixedSize(true);
        recyclerViewAwardWinningMovies.setNestedScrollingEnabled(true);

        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view fall through and do nothing.
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivSearch:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }

    // region Get Award Winning Movies
    private void getAwardWinningMovies() {
        // Items are collected here and reach the adapter only after the whole reply has parsed.
        final ArrayList<TodaysMovieModel> moviesList = new ArrayList<>();
        showProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.moviestream.example/index.php/api/users/awardwiningmovie", response -> {
            hideProgressDialog();
            // flag becomes true only when the status is "200" and every item parses. A
            // JSONException on any key drops the whole list, even items already read.
            boolean flag = false;
            try {
                JSONObject objectMain = new JSONObject(response);
                String status = objectMain.getString("status");
                if (status.equals("200")) {
                    // data is read with getString and reparsed, so it must hold a JSON array. A
                    // "200" reply with an empty array still sets flag and shows an empty grid
                    // rather than No Record.
                    JSONArray jsonArrayMovieData = new JSONArray(objectMain.getString("data"));
                    for (int i = 0; i < jsonArrayMovieData.length(); i++) {
                        JSONObject jsonObjectMovieData = jsonArrayMovieData.getJSONObject(i);
                        TodaysMovieModel movies = new TodaysMovieModel();
                        movies.setMovie_id(jsonObjectMovieData.getString("movie_id"));
                        movies.setMovie_thumb(jsonObjectMovieData.getString("movie_thumb"));
                        // The poster field is filled from movie_thumb, so thumb and poster hold
                        // the same value.
                        movies.setMovie_post(jsonObjectMovieData.getString("movie_thumb"));
                        movies.setTitle(jsonObjectMovieData.getString("title"));
                        movies.setDescription_short(jsonObjectMovieData.getString("description_short"));
                        movies.setDescription_long(jsonObjectMovieData.getString("description_long"));
                        movies.setYear(jsonObjectMovieData.getString("year"));
                        movies.setRating(jsonObjectMovieData.getString("rating"));

                        // actorsid is read the same way as data. Each entry needs both id and
                        // name, or the whole reply is treated as failed.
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
                        movies.setTrailer_url(jsonObjectMovieData.getString("trailer_url"));
                        movies.setDate(jsonObjectMovieData.getString("date"));
                        moviesList.add(movies);

                    }
                    flag = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (flag) {
                tvError.setText("");
                tvError.setVisibility(View.GONE);
                recyclerViewAwardWinningMovies.setVisibility(View.VISIBLE);
                MovieAdapter movieAdapter = new MovieAdapter(this, moviesList);
                recyclerViewAwardWinningMovies.setAdapter(movieAdapter);
            } else {
                tvError.setText("No Record");
                tvError.setVisibility(View.VISIBLE);
                recyclerViewAwardWinningMovies.setVisibility(View.GONE);
                recyclerViewAwardWinningMovies.setAdapter(null);
            }
        }, error -> {
            hideProgressDialog();
            // Every error type hides the dialog and tells the user why. The grid and the error text
            // keep whatever they showed before.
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
            Toast.makeText(ViewAllAwardWinningMovies.this, msg, Toast.LENGTH_SHORT).show();
        });

        // Sets a 30-second first timeout, then Volley's default single retry with multiplier 1,
        // which allows up to 60 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This tag matches the cancelAll(this) call in onDestroy.
        stringRequest.setTag(this);

        requestQueue.add(stringRequest);
    }
    // endregion

    //Progress Dialog
    // region ShowProgressDialog
    private void showProgressDialog() {
        // The guard keeps a second call from showing the dialog again. ProgressDialog installs its
        // own content when first shown, so item_progress is set after show() so that it is the
        // layout that stays. The transparent window background leaves only that layout visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.item_progress);
            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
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
        requestQueue.cancelAll(this);
        hideProgressDialog();
        super.onDestroy();
    }
}
