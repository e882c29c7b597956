/*
 * Fetches and shows the movies of one genre, cached in PreferenceServices under the genre id taken
 * from the intent, so each genre keeps its own reply. onCreate draws that cache through
 * ShowRelatedMovie and then calls getRelatedMovie, which posts the id and passes the reply through
 * the same parser. The parser's return value decides whether the reply replaces the genre's cache.
 * The progress dialog appears only while the genre has no cached reply, and pending requests are
 * tagged with the activity and cancelled in onDestroy.
 */
package com.lansano.thecinemadosti.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.lansano.thecinemadosti.adapter.MovieAdapter;
import com.lansano.thecinemadosti.Model.Actors;
import com.lansano.thecinemadosti.model.TodaysMovieModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three-column grid of movies for the genre id passed in the "generId" extra. The genre's cached
 * response is shown first, then refreshed by POST.
 */
public class ViewAllRelatedMovieActivity extends Activity implements View.OnClickListener {


    RecyclerView RecyclerView_ViewAllTodaysMovie;
    ProgressDialog pDialog;
    MovieAdapter viewAllRelatedMovieAdapter;
    LinearLayout ll_back,ll_search;
    NestedScrollView NestedScroll;
    TextView txtError;
    /**
     * Genre id from the intent. It is both the cache key and the id parameter of the request, so
     * it is read before the first cache lookup.
     */
    String strGenerId;
    /**
     * Replaced with a new list for each movie, so each model holds its own actors.
     */
    ArrayList<Actors> actorListModels;
    private FirebaseAnalytics mfirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_related_movie);
        // Must run before getInstance is used below for analytics and for the genre's cache.
        PreferenceServices.init(this);
        mfirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, PreferenceServices.getInstance().getUserId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, PreferenceServices.getInstance().getUserEmail());
        mfirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        Log.e("bundle", bundle.toString());
        mfirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Both values are in milliseconds: a session counts after 20 seconds and ends after half a
        // second of inactivity.
        mfirebaseAnalytics.setMinimumSessionDuration(20000);
        mfirebaseAnalytics.setSessionTimeoutDuration(500);
        mfirebaseAnalytics.setUserId(String.valueOf(PreferenceServices.getInstance().getUserId()));
        mfirebaseAnalytics.setUserProperty("user_email", PreferenceServices.getInstance().getUserEmail());
        mfirebaseAnalytics.setCurrentScreen(this, "ViewAllRelatedMovieActivity", null);

        pDialog = new ProgressDialog(this);
        // Not cancelable, so only hidepDialog closes it (from the callbacks or onDestroy).
        pDialog.setCancelable(false);

        txtError = (TextView) findViewById(R.id.txtError);
        NestedScroll = (NestedScrollView) findViewById(R.id.NestedScroll);
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_search = (LinearLayout)findViewById(R.id.ll_search);
        RecyclerView_ViewAllTodaysMovie = (RecyclerView) findViewById(R.id.RecyclerView_ViewAllTodaysMovie);

        // Three movies per row. The grid's own size does not change with its contents.
        GridLayoutManager layoutManager=new GridLayoutManager(this,3);
        RecyclerView_ViewAllTodaysMovie.setLayoutManager(layoutManager);
        RecyclerView_ViewAllTodaysMovie.setHasFixedSize(true);
        RecyclerView_ViewAllTodaysMovie.setNestedScrollingEnabled(true);
        // getStringExtra returns null when the extra is absent, and that null is then used as the
        // key and the parameter.
        if (getIntent()!=null){
            strGenerId = getIntent().getStringExtra("generId");
        }

        // Show the cached list first, then refresh it from the server
        ShowRelatedMovie(PreferenceServices.getInstance().getRelatedMovie(strGenerId));
        // With no cache for this genre, the draw above fails and shows the no-record text, and
        // this request then shows the dialog.
        getRelatedMovie();

        ll_back.setOnClickListener(this);

         ll_search.setOnClickListener(this);

        NestedScroll.fullScroll(View.FOCUS_UP);

    }

    /**
     * Returns true only when status is "200" and every movie parses. Any JSONException, from a
     * missing key or from the empty string of an uncached genre, leaves the whole list unused.
     */
    private boolean ShowRelatedMovie(String strResponse) {
        boolean isData = false;
        // The list is local, so a failed parse never touches the list behind the adapter already
        // shown.
        ArrayList<TodaysMovieModel> todaysMovieModelArrayList = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(strResponse);
            String status = object.getString("status");

            // getString coerces the value, so a numeric 200 also matches.
            if (status.equals("200")){

                JSONArray jsonArray = new JSONArray(object.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject_data = jsonArray.getJSONObject(i);
                    TodaysMovieModel todaysMovieModel = new TodaysMovieModel();
                    todaysMovieModel.setMovie_id(jsonObject_data.getString("movie_id"));
                    todaysMovieModel.setMovie_thumb(jsonObject_data.getString("movie_thumb"));
                    todaysMovieModel.setMovie_post(jsonObject_data.getString("movie_thumb"));
                    todaysMovieModel.setTitle(jsonObject_data.getString("title"));
                    todaysMovieModel.setDescription_short(jsonObject_data.getString("description_short"));
                    todaysMovieModel.setDescription_long(jsonObject_data.getString("description_long"));
                    todaysMovieModel.setYear(jsonObject_data.getString("year"));
                    todaysMovieModel.setRating(jsonObject_data.getString("rating"));

                    // Actors come under the "actorsid" key here, each with an id and a name.
                    JSONArray jsonArray_actor_data = new JSONArray(jsonObject_data.getString("actorsid"));
                    actorListModels = new ArrayList<>();
                    for (int j = 0; j < jsonArray_actor_data.length(); j++) {

                        JSONObject jsonObject_actor = jsonArray_actor_data.getJSONObject(j);
                        Actors actorListModel = new Actors();
                        actorListModel.setId(jsonObject_actor.getString("id"));
                        actorListModel.setName(jsonObject_actor.getString("name"));
                        actorListModels.add(actorListModel);

                    }
                    todaysMovieModel.setActorsList(actorListModels);
                    // Keys are case-sensitive, so the reply must spell this one as "Duration".
                    todaysMovieModel.setDuration(jsonObject_data.getString("Duration"));
                    todaysMovieModel.setFeatured(jsonObject_data.getString("featured"));
                    todaysMovieModel.setKids_restriction(jsonObject_data.getString("kids_restriction"));
                    todaysMovieModel.setUrl(jsonObject_data.getString("url"));
                    todaysMovieModel.setView(jsonObject_data.getString("view"));
                    todaysMovieModel.setTrailer_url(jsonObject_data.getString("trailer_url"));
                    todaysMovieModel.setDate(jsonObject_data.getString("date"));
                    todaysMovieModelArrayList.add(todaysMovieModel);
                }
                // An empty data array also reaches this line, so such a reply is cached and shows
                // an empty grid.
                isData = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
        // On failure only the text changes and the current adapter stays. After a refresh that
        // cannot be parsed, the response callback draws the genre's cache again.
        if (isData){
            // The error view is cleared by emptying its text, not by hiding it.
            txtError.setText("");
            viewAllRelatedMovieAdapter = new MovieAdapter(this, todaysMovieModelArrayList);
            RecyclerView_ViewAllTodaysMovie.setAdapter(viewAllRelatedMovieAdapter);
        }else {
            txtError.setText(R.string.no_record);
        }
        return isData;
    }

    /**
     * Queues the POST on the shared Volley queue. The listeners below run on the main thread when
     * the reply or an error arrives.
     */
    private void getRelatedMovie() {

        // The dialog is shown only when this genre has nothing cached, because otherwise the
        // cached list is already on screen.
        if (PreferenceServices.getInstance().getRelatedMovie(strGenerId).equalsIgnoreCase(""))
        {
            showpDialog();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.media-portal.example/index.php/api/users/moviebygenre", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                boolean isData = ShowRelatedMovie(response);
                // The genre's cache is written only below, so it is still empty here exactly when
                // the dialog was shown.
                if (PreferenceServices.getInstance().getRelatedMovie(strGenerId).equalsIgnoreCase("")) {
                    hidepDialog();
                }
                // Only a good reply replaces the genre's cache; after a bad one the cached list is
                // drawn again.
                if (isData) {
                    PreferenceServices.getInstance().setRelatedMovie(strGenerId, response);
                } else {
                    ShowRelatedMovie(PreferenceServices.getInstance().getRelatedMovie(strGenerId));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (PreferenceServices.getInstance().getRelatedMovie(strGenerId).equalsIgnoreCase("")) {
                    hidepDialog();
                }

                // Unlisted error types keep the error's own text. AuthFailureError reuses the
                // network message.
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

                Toast.makeText(ViewAllRelatedMovieActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as the form body of the POST, with the genre id under "id".
                Map<String, String> params = new HashMap<>();
                params.put("id",strGenerId);
                Log.e("params",params.toString());
                return params;
            }
        };
        // The first timeout is 30000 ms, with Volley's default retry count and backoff. That gives
        // one retry whose timeout grows to 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // onDestroy cancels by this tag, the activity itself.
        stringRequest.setTag(this);
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the dialog only if it is not already up. The layout is swapped after show, and the
     * window background is cleared to leave only the progress bar.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Does nothing if the dialog is not showing, so onDestroy may call it at any time.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The view id picks between closing this screen and opening search. Any other id does
        // nothing.
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_search:
                startActivity(new Intent(ViewAllRelatedMovieActivity.this,SearchActivity.class));
                break;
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
}
