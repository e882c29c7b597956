/*
 * Shows one music or coming-soon item. onCreate reads the item id and a coming-soon flag from the
 * intent, and the flag picks which endpoint, comingSoonById or musicDetails, fills the title,
 * duration, genres, poster, rating and descriptions. A successful details response passes the
 * joined genre ids to getRelatedMusic, which fills a horizontal row of related items or hides that
 * row. The fields strMusicId, strMovieUrl and strGenreId are shared state: responses overwrite
 * them, and the click handlers read them to open the player, the see-all list or the subscription
 * screen. Every request goes through the app's Volley queue and shares one progress dialog.
 */
package com.lansano.thecinemadosti.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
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
 * Handles its own clicks: onClick switches on the view id for the two tabs, the see-more toggle,
 * the see-all link and the watch/subscribe button.
 */
public class MusicDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The views are looked up once in onCreate. The text of tvSeeMoreOrLess also serves as the
     * expanded or collapsed state that onClick reads.
     */
    private TextView tvMusicTitle,tvMusicDuration,tvMusicGenreType,tvWatchNowOrSubscribe,tvInfo,tvReviews,
            tvRatings,tvSeeMoreOrLess,tvShortDescription,tvLongDescription,tvSeeAllRelatedMusic;
    /**
     * One non-cancellable dialog is shared by every request in this activity, so it is shown and
     * dismissed only through showProgressDialog and hideProgressDialog.
     */
    private ProgressDialog progressDialog;
    private ImageView ivMusicThumbnail,ivMoreOrLessArrow;
    /**
     * strMusicId starts as the intent's id and is replaced by the server's id when a details
     * request succeeds. strMovieUrl and strGenreId stay empty until a details response arrives, so
     * a tap before then passes empty values on.
     */
    private String strMusicId="",strComingSoon="",strMovieUrl="",strGenreId="";
    private View viewInfo,viewReviews;
    private LinearLayout llTabInfo,llTabReviews,llSeeMore;
    private RelativeLayout rlRelatedMusic;
    private MovieAdapter movieAdapter;
    private RecyclerView relatedMusicRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_details);

        PreferenceServices.init(MusicDetailsActivity.this);

        progressDialog=new ProgressDialog(MusicDetailsActivity.this);
        progressDialog.setCancelable(false);

        // The extras are read before any request is built, because the request bodies read
        // strMusicId.
        if (getIntent()!=null){
            strMusicId = getIntent().getStringExtra("Musicid");
            strComingSoon = getIntent().getStringExtra("comingSoon");
        }

        tvMusicTitle = findViewById(R.id.tvMusicTitle);
        tvMusicDuration = findViewById(R.id.tvMusicDuration);
        tvMusicGenreType = findViewById(R.id.tvMusicGenreType);
        tvWatchNowOrSubscribe = findViewById(R.id.tvWatchNowOrSubscribe);
        tvInfo = findViewById(R.id.tvInfo);
        tvReviews = findViewById(R.id.tvReviews);

        tvShortDescription = findViewById(R.id.tvShortDescription);
        tvRatings = findViewById(R.id.tvRatings);
        tvLongDescription = findViewById(R.id.tvLongDescription);
        tvSeeMoreOrLess = findViewById(R.id.tvSeeMoreOrLess);
        tvSeeAllRelatedMusic = findViewById(R.id.tvSeeAllRelatedMusic);

        ivMusicThumbnail = findViewById(R.id.ivMusicThumbnail);
        ivMoreOrLessArrow = findViewById(R.id.ivMoreOrLessArrow);

        viewInfo = findViewById(R.id.viewInfo);
        viewReviews = findViewById(R.id.viewReviews);

        llTabInfo = findViewById(R.id.llTabInfo);
        llTabReviews = findViewById(R.id.llTabReviews);
        llSeeMore = findViewById(R.id.llSeeMore);
        rlRelatedMusic = findViewById(R.id.rlRelatedMusic);

        relatedMusicRecyclerView=(RecyclerView)findViewById(R.id.relatedMusicRecyclerView);
        // Horizontal and not reversed, so the related items scroll sideways in a single row.
        relatedMusicRecyclerView.setLayoutManager(new LinearLayoutManager(MusicDetailsActivity.this,LinearLayoutManager.HORIZONTAL,false));

        NestedScrollView nestedscrollview = findViewById(R.id.nestedScrollView);


        // All five targets route to onClick, which switches on the view id.
        llTabInfo.setOnClickListener(this);
        llTabReviews.setOnClickListener(this);
        llSeeMore.setOnClickListener(this);
        tvSeeAllRelatedMusic.setOnClickListener(this);
        tvWatchNowOrSubscribe.setOnClickListener(this);

        if (getIntent()!=null){
            strMusicId = getIntent().getStringExtra("Musicid");
            // A comingSoon extra of "1", in any case, selects the coming-soon endpoint; any other
            // value selects the music endpoint.
            if (getIntent().getStringExtra("comingSoon").equalsIgnoreCase("1")){
                comingSoonById();
            }else {
                musicDetails();
            }
        }

        // When the stored subscription flag is "1", the button is relabelled and a view is
        // reported through updateMovieCount. That call posts the intent's id, because no details
        // response can have arrived while onCreate is still running.
        if (PreferenceServices.getInstance().getIsSubscribed().equalsIgnoreCase("1")){
            tvWatchNowOrSubscribe.setText("Watch Trailer");
            updateMovieCount();
        }else {
            tvWatchNowOrSubscribe.setText("Subscribe");
        }

        // strComingSoon holds the same extra that was read above, so this branch picks the same
        // endpoint as the earlier check.
        if (strComingSoon.equalsIgnoreCase("1")){
            comingSoonById();
        }else {
            musicDetails();
        }


        // Tapping the poster opens the player with type "4", a start time of "0", and the current
        // strMovieUrl and strMusicId. These values are read at tap time, not when the listener is
        // set.
        ivMusicThumbnail.setOnClickListener(view ->
                startActivity(new Intent(MusicDetailsActivity.this, VideoPlayActivity.class)
                .putExtra("Url", strMovieUrl)
                        .putExtra("type", "4")
                        .putExtra("Id", strMusicId)
                        .putExtra("time", "0")));

        // Scrolls the nested scroll view to its top.
        nestedscrollview.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Posts the current strMusicId. Status "200" fills the views; "400" and "304" close the dialog
     * and show errors.error_text; any other status is ignored. On success the dialog stays up until the
     * related-items response hides it.
     */
    private void comingSoonById() {

        // These lists are created on each call and captured by the response lambda. The ids feed
        // the related-items request and the names become the genre label.
        ArrayList<String> idArrayList=new ArrayList<>();
        ArrayList<String> nameArrayList=new ArrayList<>();

        showProgressDialog();

        // A POST whose form parameters come from getParams; the response is a JSON string that is
        // parsed by hand below.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://www.moviestream.example/index.php/api/users/comingsoonbyid",
                response -> {

                    try {
                        JSONObject jsonObject=new JSONObject(response);

                        // The status is compared as a string. Android's getString converts a
                        // numeric status to text, so "200" matches either way.
                        switch (jsonObject.getString("status")){

                            case "200":

                                // data is read as a string and parsed again, which works whether
                                // the server sends it as an object or as a JSON-encoded string.
                                JSONObject dataObject = new JSONObject(jsonObject.getString("data"));

                                tvMusicTitle.setText(dataObject.getString("title"));

                                tvMusicDuration.setText(dataObject.getString("Duration"));

                                // genre_id must be an array of objects that each have an id and a
                                // name. A missing key throws JSONException, which stops filling
                                // the views at that point.
                                JSONArray genreIdJsonArray = new JSONArray(dataObject.getString("genre_id"));

                                for (int j = 0; j < genreIdJsonArray.length(); j++){

                                    JSONObject jsonobject = genreIdJsonArray.getJSONObject(j);

                                    idArrayList.add(jsonobject.getString("id"));
                                    nameArrayList.add(jsonobject.getString("name"));
                                }

                                // "[a, b]" -> "a, b"
                                String strGenreId=String.valueOf(idArrayList).
                                        substring(1, String.valueOf(idArrayList).length() - 1);

                                // Called before this.strGenreId is set, with the local joined
                                // string: for example, ids 3 and 7 become "3, 7". An empty genre
                                // array gives "[]", so substring(1, 1) produces an empty string.
                                getRelatedMusic(strGenreId);

                                this.strGenreId=strGenreId;

                                // Shows the list's own formatting, brackets included, for example
                                // "[Pop, Rock]".
                                tvMusicGenreType.setText(String.valueOf(nameArrayList));

                                // fit() scales the poster to the measured size of the ImageView.
                                PicassoManager.getPicassoInstance().load(dataObject.getString("coming_soon_post")).fit().into(ivMusicThumbnail);

                                tvRatings.setText(dataObject.getString("rating"));

                                tvLongDescription.setText(dataObject.getString("description_long"));

                                tvShortDescription.setText(dataObject.getString("description_short"));

                                // Stored for the poster tap and the watch button.
                                strMovieUrl = dataObject.getString("url");

                                // Replaces the intent's id with the server's soon_id, so later
                                // taps send this value.
                                strMusicId = dataObject.getString("soon_id");

                                break;

                            // "400" falls through to "304"; both cases expect an errors object
                            // that holds error_text.
                            case "400":

                            case "304":

                                hideProgressDialog();
                                JSONObject object = new JSONObject(jsonObject.getString("errors"));
                                Toast.makeText(MusicDetailsActivity.this, ""+object.getString("error_text"), Toast.LENGTH_LONG).show();

                                break;
                        }
                    } catch (JSONException e) {
                        // A parse failure only dismisses the dialog; views filled before the
                        // failing key keep their new values.
                        hideProgressDialog();
                    }

                },
                error -> {

                    // Any Volley failure removes the dialog and tells the user why.
                    hideProgressDialog();

                    // msg stays null for any Volley error type not listed here.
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
                    Toast.makeText(MusicDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams when it builds the request body, so strMusicId is read at
                // send time.
                Map<String, String> params=new HashMap<>();
                params.put("id",strMusicId);

                return params;

            }
        };

        // Allows 30 seconds per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The app's one request queue, which holds no reference to the activity.
        RequestQueue requestQueue= MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);

    }

    /**
     * Follows the same flow as comingSoonById but against the music endpoint. It reads music_post
     * for the poster and music_id for the id. On status "200" it leaves the dialog showing for
     * getRelatedMusic to dismiss.
     */
    private void musicDetails() {

        ArrayList<String> idArrayList=new ArrayList<>();
        ArrayList<String> nameArrayList=new ArrayList<>();

        showProgressDialog();

        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://www.moviestream.example/index.php/api/users/musicfetch",
                response -> {

                    try {
                        JSONObject jsonObject=new JSONObject(response);

                        switch (jsonObject.getString("status")){

                            case "200":

                                JSONObject dataObject = new JSONObject(jsonObject.getString("data"));

                                tvMusicTitle.setText(dataObject.getString("title"));

                                tvMusicDuration.setText(dataObject.getString("Duration"));

                                JSONArray genreIdJsonArray = new JSONArray(dataObject.getString("genre_id"));

                                for (int j = 0; j < genreIdJsonArray.length(); j++){

                                    JSONObject jsonobject = genreIdJsonArray.getJSONObject(j);

                                    idArrayList.add(jsonobject.getString("id"));
                                    nameArrayList.add(jsonobject.getString("name"));
                                }

                                // "[a, b]" -> "a, b"
                                String strGenreId=String.valueOf(idArrayList).
                                        substring(1, String.valueOf(idArrayList).length() - 1);

                                // Receives the local joined id string, because the field is only
                                // set on the next line.
                                getRelatedMusic(strGenreId);

                                // Kept for the see-all link, which passes it on as generId.
                                this.strGenreId=strGenreId;

                                tvMusicGenreType.setText(String.valueOf(nameArrayList));

                                PicassoManager.getPicassoInstance().load(dataObject.getString("music_post")).fit().into(ivMusicThumbnail);

                                tvRatings.setText(dataObject.getString("rating"));

                                tvLongDescription.setText(dataObject.getString("description_long"));

                                tvShortDescription.setText(dataObject.getString("description_short"));

                                strMovieUrl = dataObject.getString("url");

                                // Later poster and button taps send this server id.
                                strMusicId = dataObject.getString("music_id");

                                break;

                            case "400":

                            case "304":

                                // Only the error statuses dismiss the dialog here; on success the
                                // dialog is left for getRelatedMusic to dismiss.
                                hideProgressDialog();
                                JSONObject object = new JSONObject(jsonObject.getString("errors"));
                                Toast.makeText(MusicDetailsActivity.this, ""+object.getString("error_text"), Toast.LENGTH_LONG).show();

                                break;
                        }
                    } catch (JSONException e) {
                        hideProgressDialog();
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
                    Toast.makeText(MusicDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params=new HashMap<>();
                params.put("id",strMusicId);

                return params;

            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue= MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);

    }

    /**
     * Posts the joined genre ids and the current item id, then fills the related row from the
     * response. The row is shown only when the status is "200" and every item parses. Any other
     * status, or a missing key in any item, removes the adapter and hides the row. Both details
     * responses call this method.
     */
    public void getRelatedMusic(String strGenreId){

        ArrayList<TodaysMovieModel> moviesList=new ArrayList<>();

        // Usually has no effect, because the details request has left the dialog showing.
        showProgressDialog();

        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://www.moviestream.example/index.php/api/users/musicbygenre",
                response -> {

                    // Set only after the whole array parses, so one bad item hides every related
                    // item.
                    boolean isOK=false;

                    try {
                        JSONObject jsonObject=new JSONObject(response);

                        if (jsonObject.getString("status").equals("200")){

                            JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));

                            for (int i=0; i<jsonArray.length(); i++){

                                JSONObject object1 = jsonArray.getJSONObject(i);

                                TodaysMovieModel movies=new TodaysMovieModel();
                                movies.setMovie_id(object1.getString("movie_id"));
                                movies.setMovie_thumb(object1.getString("movie_thumb"));
                                // The poster field is filled from movie_thumb as well.
                                movies.setMovie_post(object1.getString("movie_thumb"));
                                movies.setTitle(object1.getString("title"));
                                movies.setDescription_short(object1.getString("description_short"));
                                movies.setDescription_long(object1.getString("description_long"));
                                movies.setYear(object1.getString("year"));
                                movies.setRating(object1.getString("rating"));

                                // actorsid is parsed again as an array of objects that each have
                                // an id and a name.
                                JSONArray jsonArray1 = new JSONArray(object1.getString("actorsid"));

                                List<Actors> actorsList=new ArrayList<>();

                                for (int j=0; j<jsonArray1.length(); j++){

                                    JSONObject object = jsonArray1.getJSONObject(j);

                                    Actors actors=new Actors();
                                    actors.setId(object.getString("id"));
                                    actors.setName(object.getString("name"));

                                    actorsList.add(actors);
                                }

                                movies.setActorsList(actorsList);
                                movies.setDuration(object1.getString("Duration"));
                                movies.setFeatured(object1.getString("featured"));
                                movies.setKids_restriction(object1.getString("kids_restriction"));
                                movies.setUrl(object1.getString("url"));
                                movies.setView(object1.getString("view"));
                                movies.setDate(object1.getString("date"));

                                moviesList.add(movies);
                            }

                            isOK=true;
                        }

                    } catch (JSONException e) {
                        // isOK stays false here, so the else branch below hides the row.
                        hideProgressDialog();
                    }

                    if (isOK){
                        // A new adapter is built for each response; the list is not reused across
                        // calls.
                        movieAdapter = new MovieAdapter(this,moviesList);
                        relatedMusicRecyclerView.setAdapter(movieAdapter);
                        relatedMusicRecyclerView.setVisibility(View.VISIBLE);
                        rlRelatedMusic.setVisibility(View.VISIBLE);
                    }else {
                        relatedMusicRecyclerView.setAdapter(null);
                        relatedMusicRecyclerView.setVisibility(View.GONE);
                        rlRelatedMusic.setVisibility(View.GONE);
                    }

                    // Dismisses the dialog that the details success path left up, whatever the
                    // parse outcome. hideProgressDialog checks isShowing, so this call does
                    // nothing if the catch has already dismissed the dialog.
                    hideProgressDialog();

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
                    Toast.makeText(MusicDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params=new HashMap<>();
                // id carries the genre ids as text such as "3, 7". music_id carries strMusicId as
                // it stands when the body is built.
                params.put("id",strGenreId);
                params.put("music_id",strMusicId);

                return params;

            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue= MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);
    }


    /**
     * The Info tab shows the short description with a collapsed see-more toggle; the Reviews tab
     * shows only the rating. The label of tvSeeMoreOrLess holds the toggle's state.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.llTabInfo:

                tvInfo.setTextColor(getResources().getColor(R.color.black1));
                viewInfo.setVisibility(View.VISIBLE);

                tvReviews.setTextColor(getResources().getColor(R.color.grey2));
                viewReviews.setVisibility(View.GONE);

                tvShortDescription.setVisibility(View.VISIBLE);

                tvRatings.setVisibility(View.GONE);

                tvLongDescription.setVisibility(View.GONE);
                // Resets the toggle to collapsed so its label matches the hidden long description.
                tvSeeMoreOrLess.setText("SEE MORE");
                ivMoreOrLessArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));

                llSeeMore.setVisibility(View.VISIBLE);

                break;

            case R.id.llTabReviews:

                tvReviews.setTextColor(getResources().getColor(R.color.black1));
                viewReviews.setVisibility(View.VISIBLE);

                tvInfo.setTextColor(getResources().getColor(R.color.grey2));
                viewInfo.setVisibility(View.GONE);

                tvShortDescription.setVisibility(View.GONE);

                tvRatings.setVisibility(View.VISIBLE);

                tvLongDescription.setVisibility(View.GONE);

                // The toggle is hidden along with the reviews tab, so its label keeps its old
                // state until the Info tab resets it.
                llSeeMore.setVisibility(View.GONE);


                break;

            case R.id.llSeeMore:

                // The visible label is compared without regard to case: "SEE LESS" means expanded,
                // so the text collapses, and any other label expands it.
                if (tvSeeMoreOrLess.getText().toString().equalsIgnoreCase("SEE LESS")){

                    tvLongDescription.setVisibility(View.GONE);
                    tvSeeMoreOrLess.setText("SEE MORE");
                    ivMoreOrLessArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));

                }else {

                    tvLongDescription.setVisibility(View.VISIBLE);
                    tvSeeMoreOrLess.setText("SEE LESS");
                    ivMoreOrLessArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_less_black_24dp));
                }

                break;

            case R.id.tvSeeAllRelatedMusic:

                // Opens the see-all screen with FLAG_ACTIVITY_NEW_TASK and the joined genre ids
                // under the key generId. That value stays empty until a details response arrives.
                startActivity(new Intent(MusicDetailsActivity.this,ViewAllRelatedMovieActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("generId",strGenreId));

                break;

            case R.id.tvWatchNowOrSubscribe:

                // The stored flag is read again at tap time, so the result can differ from the
                // label set in onCreate. Subscribers go to the player with type "1"; everyone else
                // goes to the subscription screen.
                if (PreferenceServices.getInstance().getIsSubscribed().equalsIgnoreCase("1")){

                    startActivity(new Intent(MusicDetailsActivity.this, VideoPlayActivity.class)
                            .putExtra("Url", strMovieUrl)
                            .putExtra("type", "1")
                            .putExtra("Id", strMusicId)
                            .putExtra("time", "0"));
                }else {

                    startActivity(new Intent(MusicDetailsActivity.this, SubscriptionActivity.class));
                }

                break;

        }
    }

    /**
     * Shows the dialog only if it is not already showing, so overlapping requests share a single
     * dialog.
     */
    private void showProgressDialog() {

        if (!progressDialog.isShowing()) {

            progressDialog.show();
            // Called after show() because ProgressDialog builds its own content when it is first
            // shown, which would replace a layout set earlier. The transparent background leaves
            // only item_progress visible.
            progressDialog.setContentView(R.layout.item_progress);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

    }

    /**
     * Dismisses only if the dialog is showing, so repeated calls from overlapping responses have
     * no further effect.
     */
    private void hideProgressDialog() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts strMusicId to the count endpoint. Status "200" does nothing, "400" shows the message
     * field in a toast, and other statuses are ignored. Only onCreate calls it, and only for
     * subscribed users.
     */
    private void updateMovieCount() {

        showProgressDialog();

        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://www.moviestream.example/index.php/api/users/updateMoviecount",
                response -> {

                    // Dismisses the shared dialog as soon as this response arrives, even if a
                    // details request is still running.
                    hideProgressDialog();

                    try {
                        JSONObject jsonObject=new JSONObject(response);

                        switch (jsonObject.getString("status")){

                            case "200":
                                break;

                            case "400":

                                Toast.makeText(MusicDetailsActivity.this, ""+jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                                break;
                        }
                    } catch (JSONException e) {
                        hideProgressDialog();
                    }

                },
                error -> {

                    hideProgressDialog();

                    error.toString();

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
                    Toast.makeText(MusicDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params=new HashMap<>();
                params.put("id",strMusicId);

                return params;

            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue= MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);

    }
}
