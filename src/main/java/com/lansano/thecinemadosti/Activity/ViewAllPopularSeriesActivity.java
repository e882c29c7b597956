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
import com.lansano.thecinemadosti.Adapter.SeriesAdapter;
import com.lansano.thecinemadosti.Model.Actors;
import com.lansano.thecinemadosti.Model.Genres;
import com.lansano.thecinemadosti.Model.Series;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ui.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen three-column grid of popular series. It is drawn from the cached response at once
 * and redrawn when the server replies. A good server reply also replaces that cache.
 */
public class ViewAllPopularSeriesActivity extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog progressDialog;
    private TextView tvError;
    private RecyclerView recyclerViewPopularSeries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_popular_series);
        PreferenceServices.init(ViewAllPopularSeriesActivity.this);
        progressDialog = new ProgressDialog(ViewAllPopularSeriesActivity.this);
        // The user cannot dismiss the dialog; only the response or error callback, or onDestroy,
        // closes it.
        progressDialog.setCancelable(false);
        ImageView ivBack = findViewById(R.id.ivBack);
        ImageView ivSearch = findViewById(R.id.ivSearch);
        tvError = findViewById(R.id.tvError);
        recyclerViewPopularSeries = findViewById(R.id.recyclerViewPopularSeries);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(ViewAllPopularSeriesActivity.this, 3);
        recyclerViewPopularSeries.setLayoutManager(gridLayoutManager);
        // The grid's size does not depend on adapter contents, so swapping adapters does not
        // re-measure the RecyclerView.
        recyclerViewPopularSeries.setHasFixedSize(true);
        recyclerViewPopularSeries.setNestedScrollingEnabled(true);

        // Show the cached list first, then refresh it from the server
        showPopularSeriesData(PreferenceServices.getInstance().getPopularSeries());
        getPopularSeriesData();
        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivBack:
                finish();
                break;

            case R.id.ivSearch:
                Intent intent1=new Intent(ViewAllPopularSeriesActivity.this,SearchActivity.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Parses a response body and replaces the grid with it. The whole list is discarded and "No
     * Record" shown when the status is not the string "200", the JSON is malformed, or any one
     * item lacks a key read below. A "200" with an empty data array shows an empty grid with the
     * error text hidden. Returns whether the list was shown.
     */
    private boolean showPopularSeriesData(String response) {
        List<Series> seriesList = new ArrayList<>();
        boolean isData = true;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String strStatus = jsonObject.getString("status");
            if (strStatus.equals("200")) {
                // getString yields the array's JSON text whether "data" is a nested array or a
                // string holding encoded JSON, so reparsing accepts both forms.
                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objectData = jsonArray.getJSONObject(i);
                    Series series=new Series();

                    series.setSeries_id(objectData.getString("series_id"));
                    series.setTitle(objectData.getString("title"));
                    series.setSeries_thumb(objectData.getString("series_thumb"));
                    series.setSeries_post(objectData.getString("series_post"));
                    series.setTrailer_url(objectData.getString("trailer_url"));
                    series.setDescription_short(objectData.getString("description_short"));
                    series.setDescription_long(objectData.getString("description_long"));
                    // Each "genre_id" entry must be an object with "id" and "name"; "actors"
                    // entries have the same shape.
                    JSONArray genreArray=new JSONArray(objectData.getString("genre_id"));
                    List<Genres> genresList=new ArrayList<>();
                    for(int j=0;j<genreArray.length();j++){
                        JSONObject genreObject=genreArray.getJSONObject(j);
                        Genres genres=new Genres();
                        genres.setId(genreObject.getString("id"));
                        genres.setName(genreObject.getString("name"));
                        genresList.add(genres);
                    }
                    series.setGenresList(genresList);
                    JSONArray actorsArray=new JSONArray(objectData.getString("actors"));
                    List<Actors> actorsList=new ArrayList<>();
                    for(int a=0;a<actorsArray.length();a++){
                        JSONObject actorsObject=actorsArray.getJSONObject(a);
                        Actors actors=new Actors();
                        actors.setId(actorsObject.getString("id"));
                        actors.setName(actorsObject.getString("name"));
                        actorsList.add(actors);

                    }
                    series.setActorsList(actorsList);
                    series.setYear(objectData.getString("year"));
                    series.setRating(objectData.getString("rating"));
                    series.setFeatured(objectData.getString("featured"));
                    series.setKids_restriction(objectData.getString("kids_restriction"));
                    series.setDate(objectData.getString("date"));

                    seriesList.add(series);
                }
               isData=true;
            } else {
                isData=false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isData=false;
        }
        if(isData) {
            tvError.setVisibility(View.GONE);
            recyclerViewPopularSeries.setVisibility(View.VISIBLE);
            SeriesAdapter adapter = new SeriesAdapter(ViewAllPopularSeriesActivity.this, seriesList);
            recyclerViewPopularSeries.setAdapter(adapter);
        }else {
            tvError.setText("No Record");
            tvError.setVisibility(View.VISIBLE);
            recyclerViewPopularSeries.setVisibility(View.GONE);
            // Detaching the adapter drops the earlier list, so the response callback draws the
            // cache again after a fresh reply that fails to parse.
            recyclerViewPopularSeries.setAdapter(null);
        }
        return isData;
    }

    /**
     * Fetches popular series. An error leaves the screen unchanged, so a list drawn from the cache
     * stays.
     */
    private void getPopularSeriesData() {
        showProgressDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.cinema-portal.example/index.php/api/users/popularseries",
                response -> {
                    hideProgressDialog();
                    // Only a good reply replaces the cache, which the next start parses; after a
                    // bad one the cached list is drawn again.
                    if (showPopularSeriesData(response)) {
                        PreferenceServices.getInstance().setPopularSeries(response);
                    } else {
                        showPopularSeriesData(PreferenceServices.getInstance().getPopularSeries());
                    }
                },
                error -> {
                    hideProgressDialog();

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
                    Toast.makeText(ViewAllPopularSeriesActivity.this, msg, Toast.LENGTH_SHORT).show();


                }
        );
        // Milliseconds. With Volley's default of one retry and a backoff multiplier of 1, the
        // retry waits 60 s. The error callback and dialog dismissal can therefore come about 90 s
        // after sending.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setTag(ViewAllPopularSeriesActivity.this);
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);


    }
    private void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            // ProgressDialog installs its own layout when first shown, so the custom layout is set
            // after show() to replace it.
            progressDialog.setContentView(R.layout.item_progress);
            // A transparent window background leaves only the custom layout visible.
            progressDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }
    }

    /**
     * Both callbacks and onDestroy call this; it dismisses only while the dialog is showing.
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
        hideProgressDialog();
        super.onDestroy();
    }
}
