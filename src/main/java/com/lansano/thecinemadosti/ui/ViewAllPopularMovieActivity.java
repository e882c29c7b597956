/*
 * Shows the popular-movie list in a three-column grid. onCreate sets up analytics, a
 * non-cancelable progress dialog and the grid, then getPopularMovieData issues a GET whose JSON
 * reply becomes TodaysMovieModel items, each with its own actor list, handed to MovieAdapter. A
 * non-"200" status or a failed parse shows a no-record message, and a network error shows a toast.
 * The request is tagged with the activity so onDestroy can cancel it.
 */
package com.lansano.thecinemadosti.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllPopularMovieActivity extends Activity implements View.OnClickListener {

    TextView txtHeader,txtError;
    LinearLayout ll_back, ll_search;
    RecyclerView RecyclerView_ViewAllPopularMovie;
    MovieAdapter viewAllPopularMovieAdapter;
    NestedScrollView NestedScroll;
    ProgressDialog pDialog;
    /**
     * Reassigned for each movie while parsing, so every movie gets a fresh list; after the loop it
     * holds only the last movie's actors.
     */
    ArrayList<Actors> actorListModels;


    private FirebaseAnalytics mfirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_popular_movie);

        PreferenceServices.init(this);

        // Logs SELECT_CONTENT with the stored user id and email; session rules are in
        // milliseconds, a 20 s minimum and a 500 ms inactivity timeout.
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
        mfirebaseAnalytics.setCurrentScreen(this, "ViewAllPopularMovieActivity", null);

        // Not cancelable, so the user cannot dismiss it; only hidepDialog closes it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        txtError = (TextView) findViewById(R.id.txtError);
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        NestedScroll = (NestedScrollView) findViewById(R.id.NestedScroll);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        RecyclerView_ViewAllPopularMovie = (RecyclerView) findViewById(R.id.RecyclerView_ViewAllPopularMovie);
        // Three items per row; setHasFixedSize tells the RecyclerView its size does not change
        // with adapter content.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        RecyclerView_ViewAllPopularMovie.setLayoutManager(gridLayoutManager);
        RecyclerView_ViewAllPopularMovie.setHasFixedSize(true);
        RecyclerView_ViewAllPopularMovie.setNestedScrollingEnabled(true);

        // The request runs asynchronously, so the scroll to top and the header text below are
        // applied before any data arrives.
        getPopularMovieData();

        NestedScroll.fullScroll(ScrollView.FOCUS_UP);
        txtHeader.setText(R.string.Popular_MOVIES);
        ll_back.setOnClickListener(this);

        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);

    }

    private void getPopularMovieData() {
        ArrayList<TodaysMovieModel> movieList = new ArrayList<>();
        // Shown here and hidden in both the success and error callbacks, or in onDestroy.
        showpDialog();
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                "https://api.moviehub.example/index.php/api/users/popularmovie",
                response -> {

                    // check becomes true only when the status is "200" and every movie and actor
                    // parsed; another status, or a JSONException part-way, leaves it false and the
                    // partly filled list is dropped.
                    boolean check = false;
                    try {
                        JSONObject obj = new JSONObject(response);
                        switch (obj.getString("status")) {
                            case "200":
                                // "data" is read as a string and parsed again, so the reply may
                                // carry it either as a JSON array or as a string holding one.
                                JSONArray arr = new JSONArray(obj.getString("data"));
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject jsonObject = arr.getJSONObject(i);
                                    TodaysMovieModel todaysMovieModel = new TodaysMovieModel();
                                    todaysMovieModel.setMovie_id(jsonObject.getString("movie_id"));
                                    todaysMovieModel.setMovie_thumb(jsonObject.getString("movie_thumb"));
                                    // The poster is filled from the same movie_thumb field as the
                                    // thumbnail.
                                    todaysMovieModel.setMovie_post(jsonObject.getString("movie_thumb"));
                                    todaysMovieModel.setTitle(jsonObject.getString("title"));
                                    todaysMovieModel.setDescription_short(jsonObject.getString("description_short"));
                                    todaysMovieModel.setDescription_long(jsonObject.getString("description_long"));
                                    todaysMovieModel.setYear(jsonObject.getString("year"));
                                    todaysMovieModel.setRating(jsonObject.getString("rating"));

                             /**   ---------------actor list-------------------------------------------------------**/
                                    JSONArray jsonArray = new JSONArray(jsonObject.getString("actorsid"));
                                    actorListModels = new ArrayList<>();
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jobj = jsonArray.getJSONObject(j);
                                        Actors actorListModel = new Actors();
                                        actorListModel.setId(jobj.getString("id"));
                                        actorListModel.setName(jobj.getString("name"));
                                        actorListModels.add(actorListModel);
                                    }

                                    todaysMovieModel.setActorsList(actorListModels);

                                    // Keys are case-sensitive: "Duration" is capitalised, unlike
                                    // the other keys.
                                    todaysMovieModel.setDuration(jsonObject.getString("Duration"));
                                    todaysMovieModel.setFeatured(jsonObject.getString("featured"));
                                    todaysMovieModel.setKids_restriction(jsonObject.getString("kids_restriction"));
                                    todaysMovieModel.setUrl(jsonObject.getString("url"));
                                    todaysMovieModel.setView(jsonObject.getString("view"));
                                    todaysMovieModel.setTrailer_url(jsonObject.getString("trailer_url"));
                                    todaysMovieModel.setDate(jsonObject.getString("date"));
                                    movieList.add(todaysMovieModel);
                                }
                                check = true;
                                break;

                        }
                    } catch (JSONException e) {
                        check = false;
                        e.printStackTrace();
                    }
                    // On success the error text is cleared and a new adapter replaces any earlier
                    // one; on failure the adapter is set to null so no stale grid stays visible.
                    if (check) {

                        txtError.setText("");
                        txtError.setVisibility(View.GONE);
                        viewAllPopularMovieAdapter = new MovieAdapter(this, movieList);
                        RecyclerView_ViewAllPopularMovie.setAdapter(viewAllPopularMovieAdapter);
                    } else {


                        txtError.setVisibility(View.VISIBLE);
                        txtError.setText(R.string.no_record);
                        RecyclerView_ViewAllPopularMovie.setAdapter(null);
                    }

                    // Runs after either branch, so the dialog closes once any parsable or
                    // unparsable reply arrives.
                    hidepDialog();
                },
                error -> {

                    // AuthFailureError gets the same text as NetworkError; any other error type
                    // keeps error.toString() as the message.
                    hidepDialog();
                    String message = error.toString();
                    if(error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if(error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if(error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if(error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if(error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets onDestroy cancel this request with cancelAll(this).
        stringRequest.setTag(this);
        RequestQueue queue = MyApplication.getRequestQueue();
        queue.add(stringRequest);
    }

    /**
     * show() runs before setContentView so the custom progress layout replaces the view the dialog
     * installs when first created; the isShowing check stops a second call from showing it again.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Does nothing when the dialog is already hidden, so the callbacks and onDestroy can each call
     * it.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    @Override
    public void onClick(View view) {

        // Clicks on any other view do nothing.
        switch (view.getId()) {

            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A reply that comes after the screen is gone is dropped, and the dialog closed with it.
        MyApplication.getRequestQueue().cancelAll(this);
        hidepDialog();
        super.onDestroy();
    }
}
