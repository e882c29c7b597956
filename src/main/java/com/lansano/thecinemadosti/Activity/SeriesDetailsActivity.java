/*
 * Shows one series. onCreate binds the views, picks the action label from the stored subscription
 * flag and calls seriesFetch with the id taken from the launching intent. seriesFetch posts that
 * id, fills the title, rating, poster, descriptions and genre line from the reply, and builds
 * season objects with their episodes for the pager's adapter. The trailer URL and series id kept
 * in fields are reused by the thumbnail tap and by updateSeriesCount, whose request must return
 * "200" before the player opens. SeriesAdapter lists episodes and, for subscribed users, posts an
 * episode count before starting playback, while onClick switches the Info and Reviews panels and
 * expands or collapses the long description.
 */
package com.lansano.thecinemadosti.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import com.google.android.material.tabs.TabLayout;
import com.lansano.thecinemadosti.Adapter.ViewPagerAdapter1;
import com.lansano.thecinemadosti.Model.Actors;
import com.lansano.thecinemadosti.Model.Episodes;
import com.lansano.thecinemadosti.Model.SeriesEpisodes;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PicassoManager;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the watch button, both tab headers and the see-more row;
 * onClick routes them by view id.
 */
public class SeriesDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvSeeMoreOrLess,tvRatings,tvReviews,tvInfo,tvSeriesTitle,tvSeriesType,tvWatchNow,tvShortDescription,tvLongDescription;
    private LinearLayout llSeeMore;
    private ImageView ivMovieThumbnail, ivMoreOrLessArrow;
    /**
     * Seasons from the last successful fetch, in server order; the pager adapter is handed this
     * same list object.
     */
    private List<SeriesEpisodes> seriesEpisodesList;
    /**
     * Reassigned while parsing; after a fetch with at least one season it holds a copy of the
     * first season's episodes.
     */
    private List<Episodes> episodesList;
    private List<Actors> actorsList;
    private ProgressDialog progressDialog;
    /**
     * strTrailerUrl stays empty until a fetch succeeds, so a thumbnail tap before then sends an
     * empty URL to the player.
     */
    private String strSeriesId = "", strTrailerUrl = "";
    /**
     * Rebuilt during parsing as a copy of the seasons parsed so far; only its first element is
     * read.
     */
    private List<SeriesEpisodes> seriesEpisodesList1;
    private ViewPager viewPager;
    private View viewInfo,viewReviews;
    private ViewPagerAdapter1 viewPagerAdapter1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_details);
        // Must run before PreferenceServices.getInstance() is read below for the subscription
        // flag.
        PreferenceServices.init(SeriesDetailsActivity.this);
        progressDialog = new ProgressDialog(SeriesDetailsActivity.this);
        // Non-cancelable, so the user cannot dismiss it while a request runs; every response and
        // error path hides it.
        progressDialog.setCancelable(false);
        if (getIntent() != null) {
            // getStringExtra returns null when the "Seriesid" extra is missing, which replaces the
            // empty default.
            strSeriesId = getIntent().getStringExtra("Seriesid");
        }
        tvSeriesTitle = (TextView) findViewById(R.id.tvSeriesTitle);
        tvSeriesType = (TextView) findViewById(R.id.tvSeriesType);
        tvWatchNow = (TextView) findViewById(R.id.tvWatchNow);
        tvShortDescription = (TextView) findViewById(R.id.tvShortDescription);
        tvRatings = (TextView) findViewById(R.id.tvRatings);
        tvLongDescription = (TextView) findViewById(R.id.tvLongDescription);
        tvSeeMoreOrLess = (TextView) findViewById(R.id.tvSeeMoreOrLess);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvReviews = (TextView) findViewById(R.id.tvReviews);
        ivMovieThumbnail = (ImageView) findViewById(R.id.ivMovieThumbnail);
        ivMoreOrLessArrow = (ImageView) findViewById(R.id.ivMoreOrLessArrow);
        LinearLayout llTabInfo = (LinearLayout) findViewById(R.id.llTabInfo);
        LinearLayout llTabReviews = (LinearLayout) findViewById(R.id.llTabReviews);
        llSeeMore = (LinearLayout) findViewById(R.id.llSeeMore);
        viewInfo = (View) findViewById(R.id.viewInfo);
        viewReviews = (View) findViewById(R.id.viewReviews);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Links the tabs to the pager before it has an adapter; the adapter is only set once
        // seriesFetch parses at least one season.
        tabLayout.setupWithViewPager(viewPager);

        //adding click listeners
        tvWatchNow.setOnClickListener(this);
        llTabInfo.setOnClickListener(this);
        llTabReviews.setOnClickListener(this);
        llSeeMore.setOnClickListener(this);

        // A stored flag of "1", in any case, counts as subscribed; onClick makes the same check
        // for this view, so the label and the tap action stay in step.
        if (PreferenceServices.getInstance().getIsSubscribed().equalsIgnoreCase("1")) {
            tvWatchNow.setText("Watch Trailer");

        } else {
            tvWatchNow.setText("Subscribe");
        }

        //fetching data from server using api call
        seriesFetch(strSeriesId);

        // Opens the trailer without checking the subscription flag and uses whatever strTrailerUrl
        // holds at tap time; type "2" and the series id match what updateSeriesCount sends.
        ivMovieThumbnail.setOnClickListener(view -> {
            startActivity(new Intent(SeriesDetailsActivity.this, VideoPlayActivity.class).putExtra("Url", strTrailerUrl).putExtra("type","2").putExtra("Id",strSeriesId).putExtra("time","0"));
        });
    }

    /*TO FETCH SERIES DETAILS*/
    private void seriesFetch(final String SId) {
        // Filled fresh on each fetch, with ids and names kept at matching indexes; only the names
        // reach the screen.
        final ArrayList<String> genre_id = new ArrayList<>();
        final ArrayList<String> genreName = new ArrayList<>();
        // Shown before queueing. The success listener hides it after the switch, and the catch and
        // error listener hide it too; a second call does nothing because hidepDialog checks
        // isShowing.
        showpDialog();
        // POST carrying the form field from getParams; the reply is a JSON object whose string
        // status picks the branch below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.video-portal.example/index.php/api/users/seriesfetch",
                response -> {
                    // A missing key makes getString throw JSONException, so views set before that
                    // point keep their new values and no adapter is set if parsing stops before
                    // the seasons.
                    try {
                        JSONObject obj = new JSONObject(response);
                        // A status other than "200", "400" or "304" matches no case, so nothing
                        // changes on screen beyond the dialog closing.
                        switch (obj.getString("status")) {
                            case "200":
                                // data is read with getString and then reparsed; Android's
                                // org.json coerces the value to text, so this works for a nested
                                // object or a string holding one. The same holds for the arrays
                                // below.
                                JSONObject jsonObject = new JSONObject(obj.getString("data"));
                                tvSeriesTitle.setText(jsonObject.getString("title"));
                                tvRatings.setText(jsonObject.getString("rating"));
                                // fit() scales the poster to the measured size of
                                // ivMovieThumbnail.
                                PicassoManager.getPicassoInstance()
                                        .load(jsonObject.getString("series_post")).fit()
                                        .into(ivMovieThumbnail);
                                tvShortDescription.setText(jsonObject.getString("description_short"));
                                tvLongDescription.setText(jsonObject.getString("description_long"));
                                // Kept for the thumbnail tap and for the player launch in
                                // updateSeriesCount.
                                strTrailerUrl = jsonObject.getString("trailer_url");

                                //parsing genreId
                                JSONArray array2 = new JSONArray(jsonObject.getString("genre_id"));
                                for (int j = 0; j < array2.length(); j++) {
                                    JSONObject jsonObject1 = array2.getJSONObject(j);
                                    genre_id.add(jsonObject1.getString("id"));
                                    genreName.add(jsonObject1.getString("name"));
                                }
                                // String.valueOf on a list gives its bracketed form, e.g. names
                                // Action and Drama show as "[Action, Drama]", and an empty genre
                                // array shows "[]".
                                tvSeriesType.setText(String.valueOf(genreName));

                                //parsing actors
                                JSONArray array1 = new JSONArray(jsonObject.getString("actors"));
                                // A new list per fetch, so a second fetch does not append to the
                                // old actors.
                                actorsList = new ArrayList<>();
                                for (int k = 0; k < array1.length(); k++) {
                                    JSONObject jsonObject2 = array1.getJSONObject(k);
                                    Actors actors = new Actors();
                                    actors.setId(jsonObject2.getString("id"));
                                    actors.setName(jsonObject2.getString("name"));
                                    actorsList.add(actors);
                                }

                                //parsing episodes
                                JSONArray array = new JSONArray(jsonObject.getString("series"));
                                // Fresh per fetch; the adapters created below are given this same
                                // list.
                                seriesEpisodesList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject3 = array.getJSONObject(i);

                                    SeriesEpisodes seriesEpisodes = new SeriesEpisodes();
                                    seriesEpisodes.setSeason_id(jsonObject3.getString("season_id"));
                                    seriesEpisodes.setName(jsonObject3.getString("name"));
                                    seriesEpisodes.setSeries_id(jsonObject3.getString("series_id"));

                                    //parsing episode list id
                                    JSONArray array3 = new JSONArray(jsonObject3.getString("episode"));

                                    // A new list for each season, so each SeriesEpisodes keeps its
                                    // own episodes; one shared list would give every season the
                                    // same entries.
                                    episodesList = new ArrayList<>();
                                    for (int k = 0; k < array3.length(); k++) {
                                        JSONObject jsonObject4 = array3.getJSONObject(k);
                                        Episodes episodes = new Episodes();
                                        episodes.setEp_id(jsonObject4.getString("ep_id"));
                                        episodes.setTitle(jsonObject4.getString("title"));
                                        episodes.setUrl(jsonObject4.getString("url"));
                                        // This key is read with a capital T, unlike the other
                                        // episode keys.
                                        episodes.setType(jsonObject4.getString("Type"));
                                        episodes.setThumb(jsonObject4.getString("thumb"));
                                        episodes.setView(jsonObject4.getString("view"));
                                        episodes.setDuration(jsonObject4.getString("duration"));

                                        episodesList.add(episodes);
                                    }
                                    seriesEpisodes.setEpisodes(episodesList);
                                    seriesEpisodesList.add(seriesEpisodes);

                                    // Runs after each season is added and walks every season
                                    // parsed so far. For 3 seasons the p loop runs 1, 2 and 3
                                    // times, so 6 adapters are created and set, and the last one
                                    // covers all seasons.
                                    seriesEpisodesList1 = new ArrayList<>();
                                    for (int p = 0; p < seriesEpisodesList.size(); p++) {
                                        seriesEpisodesList1.add(seriesEpisodesList.get(p));

                                        episodesList = new ArrayList<>();
                                        // Index 0 is always the first season, whatever p is.
                                        episodesList.addAll(seriesEpisodesList1.get(0).getEpisodes());

                                        // Each setAdapter replaces the pager's previous adapter.
                                        // An empty series array gives no iterations, so no adapter
                                        // is set.
                                        viewPagerAdapter1 = new ViewPagerAdapter1(getSupportFragmentManager(), seriesEpisodesList);
                                        viewPager.setAdapter(viewPagerAdapter1);
                                    }
                                }
                                break;

                            case "400":
                            // "400" and "304" share one path, and the message comes from
                            // errors.error_text.
                            case "304":
                                JSONObject errorobj = new JSONObject(obj.getString("errors"));
                                Toast.makeText(SeriesDetailsActivity.this, "" + errorobj.getString("error_text"), Toast.LENGTH_LONG).show();
                                break;
                        }

                    } catch (JSONException e) {
                        hidepDialog();
                    }
                    hidepDialog();

                },
                error -> {
                    // Network failures close the dialog and tell the user why.
                    hidepDialog();
                    // Stays null for any VolleyError subtype not listed below.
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
                    Toast.makeText(SeriesDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();

                }) {
            // Volley calls this when it builds the POST body, sending SId under the key "id".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", SId);
                return params;
            }

        };

        // 30 second timeout with one retry
        int socketTimeout = 30000;
        // With a backoff multiplier of 1, Volley raises the timeout for the retry to 30000 + 30000
        // × 1 = 60000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // The app's one request queue.
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        // Volley delivers both listeners on the main thread, which is why they can update views
        // directly.
        requestQueue.add(stringRequest);
    }

    //ADAPTER CLASS
    public static class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.MyViewHolder> {
        private Context context;
        /**
         * Read by position at bind time and again when that row's count request completes.
         */
        private List<Episodes> episodes;
        private ProgressDialog pDialog;
        public SeriesAdapter(Context context, List<Episodes> episodes) {
            this.context = context;
            this.episodes = episodes;
            // A single non-cancelable dialog per adapter, shared by every row's count request.
            pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
        }

        @Override
        public SeriesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_series, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.tvTitle.setText(episodes.get(position).getTitle());

            PicassoManager.getPicassoInstance()
                    .load(episodes.get(position).getThumb()).fit()
                    .into(holder.ivThumbnail);

            //PLAYING THE EPISODE OR OPENING SUBSCRIPTION SCREEN
            holder.itemView.setOnClickListener(v -> {

                // Subscribed users get the count request, which opens the player only on a "200"
                // reply; everyone else goes to the plan list.
                if (PreferenceServices.getInstance().getIsSubscribed().equalsIgnoreCase("1")) {
                    updateEpisodeCount(position);
                } else {
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored context
                    // is not an activity.
                    context.startActivity(new Intent(context, SubscriptionActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

            });
        }

        //UPDATING EPISODE COUNT ON SERVER BEFORE PLAYING
        private void updateEpisodeCount(int position) {
            // showDialog does nothing if the dialog is already up, so a second tap while a request
            // runs still queues another request.
            showDialog();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.video-portal.example/index.php/api/users/updateepisodecount",
                    response -> {
                        // Hidden first, so the dialog is gone before the player starts or a toast
                        // appears.
                        hideDialog();
                        try {
                            JSONObject obj = new JSONObject(response);
                            switch (obj.getString("status")) {
                                case "200":
                                    // Plays the episode's own URL with type "3" and the episode
                                    // id, starting at time "0".
                                    context.startActivity(new Intent(context, VideoPlayActivity.class).putExtra("Url", episodes.get(position).getUrl()).putExtra("type","3").putExtra("Id",episodes.get(position).getEp_id()).putExtra("time","0"));

                                    break;

                                case "400":
                                    // This endpoint's failure text comes from a top-level message
                                    // key, unlike seriesFetch, which reads errors.error_text.
                                    Toast.makeText(context, "" + obj.getString("message"), Toast.LENGTH_LONG).show();
                                    break;
                            }

                        } catch (JSONException e) {
                            hideDialog();
                        }

                    },
                    error -> {
                        hideDialog();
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
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Uses the position captured at bind time, so it must still point at the same
                    // episode when Volley builds the body.
                    params.put("id", episodes.get(position).getEp_id());
                    return params;
                }

            };

            // 30 second timeout with one retry
            int socketTimeout = 30000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            RequestQueue requestQueue = MyApplication.getRequestQueue();
            requestQueue.add(stringRequest);
        }

        //TO SHOW PROGRESS DIALOG
        private void showDialog() {
            // The guard keeps show() from running twice. setContentView after show() swaps in the
            // item_progress layout, and the transparent background leaves only that layout
            // visible.
            if (!pDialog.isShowing()) {
                pDialog.show();
                pDialog.setContentView(R.layout.item_progress);
                pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        //TO HIDE PROGRESS DIALOG
        private void hideDialog() {
            if (pDialog.isShowing())
                pDialog.dismiss();
        }

        @Override
        public int getItemCount() {
            // An empty list shows no rows; a null list throws here.
            return episodes.size();
        }

        /**
         * Looks up the thumbnail and title once for each inflated row_series view, so binding
         * skips findViewById.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView ivThumbnail;
            TextView tvTitle;

            MyViewHolder(View itemView) {
                super(itemView);
                ivThumbnail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
                tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvWatchNow:
                if (PreferenceServices.getInstance().getIsSubscribed().equalsIgnoreCase("1")) {
                    updateSeriesCount();
                } else {
                    startActivity(new Intent(SeriesDetailsActivity.this, SubscriptionActivity.class));
                }
                break;
            case R.id.llTabInfo:
                // Info tab: highlights Info, hides the rating and always resets the description to
                // its collapsed state with a SEE MORE label.
                tvInfo.setTextColor(getResources().getColor(R.color.black1));
                viewInfo.setVisibility(View.VISIBLE);
                tvReviews.setTextColor(getResources().getColor(R.color.grey2));
                viewReviews.setVisibility(View.GONE);
                tvRatings.setVisibility(View.GONE);
                tvShortDescription.setVisibility(View.VISIBLE);
                tvLongDescription.setVisibility(View.GONE);
                tvSeeMoreOrLess.setText("SEE MORE");
                ivMoreOrLessArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
                llSeeMore.setVisibility(View.VISIBLE);
                break;
            case R.id.llTabReviews:
                // Reviews tab shows only the rating and hides the see-more row, so the long
                // description cannot be expanded from here.
                tvReviews.setTextColor(getResources().getColor(R.color.black1));
                viewReviews.setVisibility(View.VISIBLE);
                tvInfo.setTextColor(getResources().getColor(R.color.grey2));
                viewInfo.setVisibility(View.GONE);
                tvShortDescription.setVisibility(View.GONE);
                tvRatings.setVisibility(View.VISIBLE);
                tvLongDescription.setVisibility(View.GONE);
                llSeeMore.setVisibility(View.GONE);
                break;
            case R.id.llSeeMore:
                // The label text is the only state for this toggle: SEE LESS means expanded and
                // anything else means collapsed, so the label set in the Info case must use the
                // same wording.
                if (tvSeeMoreOrLess.getText().toString().equalsIgnoreCase("SEE LESS")) {
                    tvLongDescription.setVisibility(View.GONE);
                    tvSeeMoreOrLess.setText("SEE MORE");
                    ivMoreOrLessArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
                } else {
                    tvLongDescription.setVisibility(View.VISIBLE);
                    tvSeeMoreOrLess.setText("SEE LESS");
                    ivMoreOrLessArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_less_black_24dp));
                }
                break;
        }
    }

    //TO SHOW PROGRESS DIALOG
    private void showpDialog() {
        // Same guarded show as SeriesAdapter.showDialog, applied to the activity's own dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.item_progress);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    //TO HIDE PROGRESS DIALOG
    private void hidepDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Posts the series id to the count endpoint and opens the trailer only after a "200" reply,
     * using the same extras as the thumbnail tap.
     */
    private void updateSeriesCount() {
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.video-portal.example/index.php/api/users/updateSeriescount",
                response -> {
                    // Hidden before the branch, so the player or toast appears without the dialog.
                    hidepDialog();
                    try {
                        JSONObject obj = new JSONObject(response);
                        switch (obj.getString("status")) {
                            case "200":
                                startActivity(new Intent(SeriesDetailsActivity.this, VideoPlayActivity.class).putExtra("Url", strTrailerUrl).putExtra("type","2").putExtra("Id",strSeriesId).putExtra("time","0"));

                                break;

                            case "400":
                                // Failure text is read from a top-level message key, as in
                                // SeriesAdapter.updateEpisodeCount.
                                Toast.makeText(SeriesDetailsActivity.this, "" + obj.getString("message"), Toast.LENGTH_LONG).show();
                                break;
                        }

                    } catch (JSONException e) {
                        hidepDialog();
                    }
                },
                error -> {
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
                    Toast.makeText(SeriesDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Read when Volley builds the body, so it sends whatever strSeriesId holds at that
                // moment.
                params.put("id", strSeriesId);
                return params;
            }

        };

        // 30 second timeout with one retry
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);
    }

}
