/*
 * Shows the details screen for one movie. It reads a movie id from the launching intent and posts
 * it to a moviefetch endpoint, then fills the title, genres, poster, rating and descriptions from
 * the reply and requests movies of the same genres for a horizontal list. When the subscribed flag
 * is "1", opening the screen also posts a view-count update. Playback URLs for up to five
 * qualities are kept in fields, and a bottom sheet lets the user pick one; the pick changes the
 * URL played from the poster and the quality stored through PreferenceServices. All three requests
 * use the shared Volley queue from MyApplication and one shared progress dialog, and a single
 * onClick handles the tabs, the quality rows and the see-more toggle.
 */
package com.lansano.thecinemadosti.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.adapter.MovieAdapter;
import com.lansano.thecinemadosti.Model.Actors;
import com.lansano.thecinemadosti.Model.Genres;
import com.lansano.thecinemadosti.model.TodaysMovieModel;
import com.lansano.thecinemadosti.PicassoManager;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so most controls, including the quality rows of a bottom sheet
 * created later, route into one onClick that branches on the view id.
 */
public class MovieDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvMovieTitle, tvMovieDuration, tvMovieGenreType, tvWatchNowOrSubscribe, tvShortDescription, tvRatings, tvMovieQuality, tvLongDescription, tvSeeMoreOrLess, tvSeeAllRelatedMovies, tvInfo, tvReviews;
    private LinearLayout llMovieQuality, llTabInfo, llTabReviews, llSeeMore;
    private RelativeLayout rlRelatedMovies, rl240, rl360, rl720, rl1080, rl480;
    private ImageView ivMovieThumbnail, ivMoreOrLessArrow, iv240, iv360, iv720, iv1080, iv480;
    private View viewInfo, viewReviews;
    /**
     * strMovieUrl is the stream played for subscribers and follows the chosen quality, while
     * strMovieTrailerUrl is played for everyone else and from the trailer button; both stay empty
     * until movieFetch succeeds.
     */
    private String strMovieUrl = "", strMovieTrailerUrl = "";
    private RecyclerView relatedMoviesRecyclerView;
    private MovieAdapter movieAdapter;
    /**
     * strMovieId starts as the intent extra and is replaced by the movie_id the server returns.
     * strGenreId holds the comma-separated genre ids that are sent to the related-movie request
     * and to the view-all screen.
     */
    private String strMovieId = "", strGenreId = "";
    private ProgressDialog progressDialog;
    /**
     * Kept as a field so that the quality-row clicks, which onClick handles after the sheet is
     * shown, can dismiss it.
     */
    private BottomSheetDialog movieQualityBottomSheetDialog;
    /**
     * One URL per quality, copied from the fetch reply; an empty string means that quality's row
     * is not made visible in the sheet.
     */
    private String url_240p = "", url_360p = "", url_480p = "", url_720p = "", url_1080p = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);

        // Must run before any PreferenceServices.getInstance call, including the subscription
        // checks further down in onCreate.
        PreferenceServices.init(MovieDetailsActivity.this);
        progressDialog = new ProgressDialog(MovieDetailsActivity.this);
        // Not cancellable, so the user cannot close it with back; it closes only through
        // hideProgressDialog.
        progressDialog.setCancelable(false);

        if (getIntent() != null) {
            // This is the id that updateMovieCount and movieFetch post, and both are queued later
            // in onCreate, so it has to be read first.
            strMovieId = getIntent().getStringExtra("MovieId");
        }

        tvMovieTitle = findViewById(R.id.tvMovieTitle);
        tvMovieDuration = findViewById(R.id.tvMovieDuration);
        tvMovieGenreType = findViewById(R.id.tvMovieGenreType);
        tvWatchNowOrSubscribe = findViewById(R.id.tvWatchNowOrSubscribe);
        tvShortDescription = findViewById(R.id.tvShortDescription);
        tvRatings = findViewById(R.id.tvRatings);
        tvMovieQuality = findViewById(R.id.tvMovieQuality);
        tvLongDescription = findViewById(R.id.tvLongDescription);
        tvSeeMoreOrLess = findViewById(R.id.tvSeeMoreOrLess);
        tvSeeAllRelatedMovies = findViewById(R.id.tvSeeAllRelatedMovies);
        tvInfo = findViewById(R.id.tvInfo);
        tvReviews = findViewById(R.id.tvReviews);
        ivMovieThumbnail = findViewById(R.id.ivMovieThumbnail);
        ivMoreOrLessArrow = findViewById(R.id.ivMoreOrLessArrow);
        llTabInfo = findViewById(R.id.llTabInfo);
        llTabReviews = findViewById(R.id.llTabReviews);
        llMovieQuality = findViewById(R.id.llMovieQuality);
        llSeeMore = findViewById(R.id.llSeeMore);
        rlRelatedMovies = findViewById(R.id.rlRelatedMovies);
        viewInfo = findViewById(R.id.viewInfo);
        viewReviews = findViewById(R.id.viewReviews);
        relatedMoviesRecyclerView = findViewById(R.id.relatedMoviesRecyclerView);
        relatedMoviesRecyclerView.setLayoutManager(new LinearLayoutManager(MovieDetailsActivity.this, RecyclerView.HORIZONTAL, false));
        NestedScrollView nestedScrollView = findViewById(R.id.nestedScrollView);

        // For a subscriber, tapping the poster plays the full movie at the selected quality with
        // type "1". For anyone else it plays the trailer with type "4". Both start at time "0".
        // The URLs are read at tap time, so a tap made before movieFetch finishes passes an empty
        // URL.
        ivMovieThumbnail.setOnClickListener(v -> {
            if (PreferenceServices.getInstance().getIsSubscribed().equalsIgnoreCase("1")) {
                startActivity(new Intent(MovieDetailsActivity.this, VideoPlayActivity.class)
                        .putExtra("Url", strMovieUrl)
                        .putExtra("type", "1")
                        .putExtra("Id", strMovieId)
                        .putExtra("time", "0"));
            } else {
                startActivity(new Intent(MovieDetailsActivity.this, VideoPlayActivity.class)
                        .putExtra("Url", strMovieTrailerUrl)
                        .putExtra("type", "4")
                        .putExtra("Id", strMovieId)
                        .putExtra("time", "0"));
            }
        });

        tvSeeAllRelatedMovies.setOnClickListener(this);
        tvWatchNowOrSubscribe.setOnClickListener(this);
        llTabInfo.setOnClickListener(this);
        llTabReviews.setOnClickListener(this);
        llMovieQuality.setOnClickListener(this);
        llSeeMore.setOnClickListener(this);

        // Subscription is a stored string flag where "1", in any case, means subscribed. For
        // subscribers this button plays the trailer because the poster plays the film; for others
        // it opens the subscription screen.
        if (PreferenceServices.getInstance().getIsSubscribed().equalsIgnoreCase("1")) {
            tvWatchNowOrSubscribe.setText("Watch Trailer");
            // Queued before movieFetch and posts the intent id. Both requests use the one progress
            // dialog, and the isShowing guard in showProgressDialog keeps it from being shown
            // twice.
            updateMovieCount();
        } else {
            tvWatchNowOrSubscribe.setText("Subscribe");
        }

        movieFetch();

        // Scrolls the details back to the top when the screen opens.
        nestedScrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Posts strMovieId. On status 200 it fills the screen and starts getRelatedMovie, and the
     * progress dialog stays up until the related-movie reply hides it. Statuses 400 and 304 hide
     * the dialog and toast the server's error_text. Any other status falls through the switch with
     * no action.
     */
    private void movieFetch() {
        // Built fresh on each call and captured by the response lambda. Ids and names stay
        // index-aligned because both are appended for the same array element.
        ArrayList<String> generId_list = new ArrayList<>();
        ArrayList<String> generNameList = new ArrayList<>();
        showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.videoapp.example/index.php/api/users/moviefetch", response -> {
            try {
                JSONObject json = new JSONObject(response);
                String status = json.getString("status");
                switch (status) {
                    case "200":
                        // Calling getString and then new JSONObject accepts data either as a
                        // nested object or as JSON text inside a string.
                        JSONObject dataObj = new JSONObject(json.getString("data"));
                        tvMovieTitle.setText(dataObj.getString("title"));
                        tvMovieDuration.setText(dataObj.getString("Duration"));
                        // genre_id is parsed the same way. Each element needs both id and name, or
                        // the JSONException handler takes over.
                        JSONArray genreIdJsonArray = new JSONArray(dataObj.getString("genre_id"));
                        for (int j = 0; j < genreIdJsonArray.length(); j++) {
                            JSONObject genreIdJsonObject = genreIdJsonArray.getJSONObject(j);
                            generId_list.add(genreIdJsonObject.getString("id"));
                            generNameList.add(genreIdJsonObject.getString("name"));
                        }
                        // String.valueOf on a list keeps its brackets, so two genres display as
                        // "[Action, Drama]".
                        tvMovieGenreType.setText((String.valueOf(generNameList)));
                        // Comma-separated genre ids without the list's brackets
                        strGenreId = generId_list.toString().substring(1, generId_list.toString().length() - 1);
                        // For ids 12 and 7 the list prints as "[12, 7]", so strGenreId becomes
                        // "12, 7", with a space after the comma. An empty array prints as "[]" and
                        // gives an empty string. The related request is queued here, before the
                        // rest of the reply is read.
                        getRelatedMovie(strGenreId);
                        // fit() makes Picasso resize the poster to the ImageView's measured
                        // bounds.
                        PicassoManager.getPicassoInstance().load(dataObj.getString("movie_post")).fit().into(ivMovieThumbnail);
                        tvRatings.setText(dataObj.getString("rating"));
                        tvLongDescription.setText(dataObj.getString("description_long"));
                        tvShortDescription.setText(dataObj.getString("description_short"));
                        // Default to the lowest quality that is available
                        if (!dataObj.getString("url_240p").equalsIgnoreCase("")) {
                            strMovieUrl = dataObj.getString("url_240p");
                            tvMovieQuality.setText("240p");
                            PreferenceServices.getInstance().setQuality("240");
                        } else if (!dataObj.getString("url_360p").equalsIgnoreCase("")) {
                            strMovieUrl = dataObj.getString("url_360p");
                            tvMovieQuality.setText("360p");
                            PreferenceServices.getInstance().setQuality("360");
                        } else if (!dataObj.getString("url_480p").equalsIgnoreCase("")) {
                            strMovieUrl = dataObj.getString("url_480p");
                            tvMovieQuality.setText("480p");
                            PreferenceServices.getInstance().setQuality("480");
                        } else if (!dataObj.getString("url").equalsIgnoreCase("")) {
                            strMovieUrl = dataObj.getString("url");
                            tvMovieQuality.setText("720p");
                            PreferenceServices.getInstance().setQuality("720");
                        } else if (!dataObj.getString("url_1080p").equalsIgnoreCase("")) {
                            strMovieUrl = dataObj.getString("url_1080p");
                            tvMovieQuality.setText("1080p");
                            PreferenceServices.getInstance().setQuality("1080");
                        }
                        // All five URLs are stored whichever one became the default, so the sheet
                        // can offer every non-empty quality. If all five are empty, none of the
                        // branches above runs, and strMovieUrl and the stored quality keep their
                        // earlier values.
                        url_720p = dataObj.getString("url");
                        url_240p = dataObj.getString("url_240p");
                        url_360p = dataObj.getString("url_360p");
                        url_480p = dataObj.getString("url_480p");
                        url_1080p = dataObj.getString("url_1080p");
                        // The trailer URL is what non-subscribers get from both the poster and the
                        // button.
                        strMovieTrailerUrl = dataObj.getString("trailer_url");
                        // Replaces the intent id with the server's id. The player extras read this
                        // field later, and so does any request whose params Volley builds after
                        // this point.
                        strMovieId = dataObj.getString("movie_id");
                        break;
                    case "400":
                        hideProgressDialog();
                        // Statuses 400 and 304 both carry an errors object whose error_text is
                        // shown as a long toast.
                        JSONObject objMsg400 = new JSONObject(json.getString("errors"));
                        Toast.makeText(MovieDetailsActivity.this, "" + objMsg400.getString("error_text"), Toast.LENGTH_LONG).show();
                        break;
                    case "304":
                        hideProgressDialog();
                        JSONObject objMsg304 = new JSONObject(json.getString("errors"));
                        Toast.makeText(MovieDetailsActivity.this, "" + objMsg304.getString("error_text"), Toast.LENGTH_LONG).show();
                        break;
                }
            } catch (JSONException e) {
                // Reached when a key is missing or the body is malformed. Fields set before the
                // failing key stay on screen, and the related request may already be queued. The
                // exception text itself is toasted.
                hideProgressDialog();
                Toast.makeText(MovieDetailsActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }, volleyError -> {
            // Volley calls this after its retries are used up. msg is picked by error subclass and
            // stays null for any other VolleyError type.
            hideProgressDialog();
            String msg = null;
            if (volleyError instanceof NetworkError) {
                msg = "Cannot connect to Internet...Please check your connection!";
            } else if (volleyError instanceof ServerError) {
                msg = "The server could not be found. Please try again after some time!!";
            } else if (volleyError instanceof AuthFailureError) {
                msg = "Authentication Failure Error.";
            } else if (volleyError instanceof ParseError) {
                msg = "Parsing error! Please try again after some time!!";
            } else if (volleyError instanceof TimeoutError) {
                msg = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(MovieDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", strMovieId);
                return params;
            }
        };
        // The first attempt waits 30000 ms. Volley's defaults allow one retry, and a backoff
        // multiplier of 1 adds the current timeout to itself, so the retry waits 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The app-wide queue from MyApplication; adding a request only schedules it, and both
        // listeners run later on the main thread.
        RequestQueue queue = MyApplication.getRequestQueue();
        queue.add(request);
    }

    /**
     * Posts the genre id string together with the current movie id and turns each returned movie
     * into a TodaysMovieModel for MovieAdapter. The related section is shown only when the status
     * is "200" and every item parses. This reply also hides the dialog that movieFetch left open
     * on success.
     */
    public void getRelatedMovie(String param_id) {
        // A one-element array because a lambda may capture only effectively final locals, and the
        // flag must change inside the callback.
        final boolean[] isDataAvalilable = {false};
        ArrayList<TodaysMovieModel> listMovies = new ArrayList<>();
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.videoapp.example/index.php/api/users/moviebygenre", response -> {
            try {
                JSONObject json = new JSONObject(response);
                if (json.getString("status").equals("200")) {
                    JSONArray dataJsonArray = new JSONArray(json.getString("data"));
                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        JSONObject moviesJsonObject = dataJsonArray.getJSONObject(i);
                        TodaysMovieModel movies = new TodaysMovieModel();
                        movies.setMovie_id(moviesJsonObject.getString("movie_id"));
                        movies.setMovie_thumb(moviesJsonObject.getString("movie_thumb"));
                        movies.setMovie_post(moviesJsonObject.getString("movie_post"));
                        movies.setTitle(moviesJsonObject.getString("title"));
                        movies.setDescription_short(moviesJsonObject.getString("description_short"));
                        movies.setDescription_long(moviesJsonObject.getString("description_long"));
                        movies.setYear(moviesJsonObject.getString("year"));
                        movies.setRating(moviesJsonObject.getString("rating"));
                        // genre_id and actorsid are read as strings and then parsed, so each must
                        // hold JSON array text whose elements have id and name.
                        JSONArray generJsonArray = new JSONArray(moviesJsonObject.getString("genre_id"));
                        List<Genres> listGenres = new ArrayList<>();
                        for (int j = 0; j < generJsonArray.length(); j++) {
                            JSONObject genreJsonObject = generJsonArray.getJSONObject(j);
                            Genres genres = new Genres();
                            genres.setId(genreJsonObject.getString("id"));
                            genres.setName(genreJsonObject.getString("name"));
                            listGenres.add(genres);
                        }
                        movies.setGenresList(listGenres);
                        JSONArray actorsJsonArray = new JSONArray(moviesJsonObject.getString("actorsid"));
                        List<Actors> listActors = new ArrayList<>();
                        for (int k = 0; k < actorsJsonArray.length(); k++) {
                            JSONObject actorsJsonObject = actorsJsonArray.getJSONObject(k);
                            Actors actors = new Actors();
                            actors.setId(actorsJsonObject.getString("id"));
                            actors.setName(actorsJsonObject.getString("name"));
                            listActors.add(actors);
                        }
                        movies.setActorsList(listActors);
                        movies.setDuration(moviesJsonObject.getString("Duration"));
                        movies.setFeatured(moviesJsonObject.getString("featured"));
                        movies.setKids_restriction(moviesJsonObject.getString("kids_restriction"));
                        movies.setUrl(moviesJsonObject.getString("url"));
                        movies.setView(moviesJsonObject.getString("view"));
                        movies.setTrailer_url(moviesJsonObject.getString("trailer_url"));
                        movies.setDate(moviesJsonObject.getString("date"));
                        listMovies.add(movies);
                    }
                    // Set only after the whole array has parsed. An exception in any item skips
                    // this line, so items already built are dropped and the section is hidden.
                    isDataAvalilable[0] = true;
                }
            } catch (JSONException exception) {
                // Logs the exception; the outcome is handled below by the flag still being false.
                exception.printStackTrace();
                hideProgressDialog();
            }
            // Exactly one branch runs, so a reply with no usable data also clears any adapter left
            // from an earlier load.
            if (isDataAvalilable[0]) {
                movieAdapter = new MovieAdapter(MovieDetailsActivity.this, listMovies);
                relatedMoviesRecyclerView.setAdapter(movieAdapter);
                relatedMoviesRecyclerView.setVisibility(View.VISIBLE);
                rlRelatedMovies.setVisibility(View.VISIBLE);
            } else {
                // Detaching the adapter and hiding both the list and its container leaves no empty
                // related row on screen.
                relatedMoviesRecyclerView.setAdapter(null);
                relatedMoviesRecyclerView.setVisibility(View.GONE);
                rlRelatedMovies.setVisibility(View.GONE);
            }
            // Runs on every successful network reply, whatever its status, so the dialog opened by
            // movieFetch does not stay up.
            hideProgressDialog();
        }, volleyError -> {
            hideProgressDialog();
            String msg = null;
            if (volleyError instanceof NetworkError) {
                msg = "Cannot connect to Internet...Please check your connection!";
            } else if (volleyError instanceof ServerError) {
                msg = "The server could not be found. Please try again after some time!!";
            } else if (volleyError instanceof AuthFailureError) {
                msg = "Authentication Failure Error.";
            } else if (volleyError instanceof ParseError) {
                msg = "Parsing error! Please try again after some time!!";
            } else if (volleyError instanceof TimeoutError) {
                msg = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(MovieDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // param_id is the comma-separated genre id string built in movieFetch, for example
                // "12, 7".
                params.put("id", param_id);
                // movie_id is sent alongside the genres.
                params.put("movie_id", strMovieId);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = MyApplication.getRequestQueue();
        queue.add(request);
    }

    @Override
    public void onClick(View view) {
        // Switching on view ids requires the R.id values to be compile-time constants. The rl240
        // to rl1080 rows reach this method only after the sheet has been opened, and opening it
        // also assigns the iv fields they update.
        switch (view.getId()) {
            case R.id.tvSeeAllRelatedMovies:
                // Passes strGenreId to the view-all screen; it is empty if the fetch has not yet
                // succeeded. The new-task flag is set on the intent.
                startActivity(new Intent(this, ViewAllRelatedMovieActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("generId", strGenreId));
                break;

            case R.id.tvWatchNowOrSubscribe:
                // Subscribers get the trailer with type "4" from the start; everyone else is sent
                // to SubscriptionActivity.
                if (PreferenceServices.getInstance().getIsSubscribed().equalsIgnoreCase("1")) {
                    startActivity(new Intent(this, VideoPlayActivity.class).putExtra("Url", strMovieTrailerUrl).putExtra("type", "4").putExtra("Id", strMovieId).putExtra("time", "0"));
                } else {
                    startActivity(new Intent(MovieDetailsActivity.this, SubscriptionActivity.class));
                }
                break;

            // The Info tab highlights its own label and underline, shows the short description,
            // and resets the see-more toggle to its collapsed state with the expand-more arrow.
            case R.id.llTabInfo:
                tvInfo.setTextColor(getResources().getColor(R.color.black1));
                viewInfo.setVisibility(View.VISIBLE);
                tvReviews.setTextColor(getResources().getColor(R.color.grey2));
                viewReviews.setVisibility(View.GONE);
                tvShortDescription.setVisibility(View.VISIBLE);
                tvRatings.setVisibility(View.GONE);
                tvLongDescription.setVisibility(View.GONE);
                tvSeeMoreOrLess.setText("SEE MORE");
                ivMoreOrLessArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
                llSeeMore.setVisibility(View.VISIBLE);
                break;

            // The Reviews tab shows only the rating and hides both descriptions and the see-more
            // toggle.
            case R.id.llTabReviews:
                tvReviews.setTextColor(getResources().getColor(R.color.black1));
                viewReviews.setVisibility(View.VISIBLE);
                tvInfo.setTextColor(getResources().getColor(R.color.grey2));
                viewInfo.setVisibility(View.GONE);
                tvShortDescription.setVisibility(View.GONE);
                tvRatings.setVisibility(View.VISIBLE);
                tvLongDescription.setVisibility(View.GONE);
                llSeeMore.setVisibility(View.GONE);
                break;

            case R.id.llMovieQuality:
                // A new sheet is inflated on every tap, so the iv and rl fields always point at
                // the most recently opened sheet. The null parent is why the inflate lint warning
                // is suppressed.
                @SuppressLint("InflateParams") View bottomSheetQualityLayout = getLayoutInflater().inflate(R.layout.bottom_sheet_quality, null);
                movieQualityBottomSheetDialog = new BottomSheetDialog(MovieDetailsActivity.this);
                movieQualityBottomSheetDialog.setContentView(bottomSheetQualityLayout);
                // Touching outside does not close the sheet, but back still cancels it because it
                // stays cancelable.
                movieQualityBottomSheetDialog.setCanceledOnTouchOutside(false);
                movieQualityBottomSheetDialog.setCancelable(true);
                iv240 = bottomSheetQualityLayout.findViewById(R.id.iv240);
                iv360 = bottomSheetQualityLayout.findViewById(R.id.iv360);
                iv720 = bottomSheetQualityLayout.findViewById(R.id.iv720);
                iv1080 = bottomSheetQualityLayout.findViewById(R.id.iv1080);
                iv480 = bottomSheetQualityLayout.findViewById(R.id.iv480);
                rl240 = bottomSheetQualityLayout.findViewById(R.id.rl240);
                rl360 = bottomSheetQualityLayout.findViewById(R.id.rl360);
                rl720 = bottomSheetQualityLayout.findViewById(R.id.rl720);
                rl1080 = bottomSheetQualityLayout.findViewById(R.id.rl1080);
                rl480 = bottomSheetQualityLayout.findViewById(R.id.rl480);
                rl240.setOnClickListener(MovieDetailsActivity.this);
                rl360.setOnClickListener(MovieDetailsActivity.this);
                rl720.setOnClickListener(MovieDetailsActivity.this);
                rl1080.setOnClickListener(MovieDetailsActivity.this);
                rl480.setOnClickListener(MovieDetailsActivity.this);
                // A row is made visible only when its URL is non-empty, so qualities the server
                // did not send are not offered.
                if (!url_720p.equalsIgnoreCase("")) {
                    rl720.setVisibility(View.VISIBLE);
                }
                if (!url_240p.equalsIgnoreCase("")) {
                    rl240.setVisibility(View.VISIBLE);
                }
                if (!url_360p.equalsIgnoreCase("")) {
                    rl360.setVisibility(View.VISIBLE);
                }
                if (!url_480p.equalsIgnoreCase("")) {
                    rl480.setVisibility(View.VISIBLE);
                }
                if (!url_1080p.equalsIgnoreCase("")) {
                    rl1080.setVisibility(View.VISIBLE);
                }
                // The check mark follows the stored quality. For example, if movieFetch defaulted
                // to 240 and the user later picked 720, reopening the sheet marks the 720 row.
                if (PreferenceServices.getInstance().getQuality().equalsIgnoreCase("240")) {
                    iv240.setVisibility(View.VISIBLE);
                } else if (PreferenceServices.getInstance().getQuality().equalsIgnoreCase("360")) {
                    iv360.setVisibility(View.VISIBLE);
                } else if (PreferenceServices.getInstance().getQuality().equalsIgnoreCase("720")) {
                    iv720.setVisibility(View.VISIBLE);
                } else if (PreferenceServices.getInstance().getQuality().equalsIgnoreCase("1080")) {
                    iv1080.setVisibility(View.VISIBLE);
                } else if (PreferenceServices.getInstance().getQuality().equalsIgnoreCase("480")) {
                    iv480.setVisibility(View.VISIBLE);
                }
                movieQualityBottomSheetDialog.show();
                break;

            // Each row does the same four things: store the quality, swap strMovieUrl to that
            // stream, update the label, and show one check mark before dismissing. The next poster
            // tap by a subscriber plays the new URL.
            case R.id.rl240:
                PreferenceServices.getInstance().setQuality("240");
                strMovieUrl = url_240p;
                tvMovieQuality.setText("240p");
                iv240.setVisibility(View.VISIBLE);
                iv360.setVisibility(View.INVISIBLE);
                iv720.setVisibility(View.INVISIBLE);
                iv1080.setVisibility(View.INVISIBLE);
                iv480.setVisibility(View.INVISIBLE);
                movieQualityBottomSheetDialog.dismiss();
                break;

            case R.id.rl360:
                PreferenceServices.getInstance().setQuality("360");
                strMovieUrl = url_360p;
                tvMovieQuality.setText("360p");
                iv240.setVisibility(View.INVISIBLE);
                iv360.setVisibility(View.VISIBLE);
                iv720.setVisibility(View.INVISIBLE);
                iv1080.setVisibility(View.INVISIBLE);
                iv480.setVisibility(View.INVISIBLE);
                movieQualityBottomSheetDialog.dismiss();
                break;

            case R.id.rl480:
                PreferenceServices.getInstance().setQuality("480");
                strMovieUrl = url_480p;
                tvMovieQuality.setText("480p");
                iv240.setVisibility(View.INVISIBLE);
                iv360.setVisibility(View.INVISIBLE);
                iv720.setVisibility(View.INVISIBLE);
                iv1080.setVisibility(View.INVISIBLE);
                iv480.setVisibility(View.VISIBLE);
                movieQualityBottomSheetDialog.dismiss();
                break;

            case R.id.rl720:
                PreferenceServices.getInstance().setQuality("720");
                // url_720p comes from the reply's plain url key.
                strMovieUrl = url_720p;
                tvMovieQuality.setText("720p");
                iv240.setVisibility(View.INVISIBLE);
                iv360.setVisibility(View.INVISIBLE);
                iv720.setVisibility(View.VISIBLE);
                iv1080.setVisibility(View.INVISIBLE);
                iv480.setVisibility(View.INVISIBLE);
                movieQualityBottomSheetDialog.dismiss();
                break;

            case R.id.rl1080:
                PreferenceServices.getInstance().setQuality("1080");
                strMovieUrl = url_1080p;
                tvMovieQuality.setText("1080p");
                iv240.setVisibility(View.INVISIBLE);
                iv360.setVisibility(View.INVISIBLE);
                iv720.setVisibility(View.INVISIBLE);
                iv1080.setVisibility(View.VISIBLE);
                iv480.setVisibility(View.INVISIBLE);
                movieQualityBottomSheetDialog.dismiss();
                break;

            case R.id.llSeeMore:
                // The current label is the toggle state: "SEE LESS" means the long description is
                // expanded, and any other text is treated as collapsed.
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

    /**
     * The isShowing guard keeps overlapping requests from showing the dialog twice. The custom
     * layout is set after show() so it replaces the default content that show() builds.
     */
    private void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.item_progress);
            // The transparent window background leaves only the item_progress layout visible;
            // requireNonNull throws if the dialog has no window.
            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Safe to call when nothing is showing, which matters because several listeners call it more
     * than once.
     */
    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts strMovieId to the count endpoint. Status 200 needs no action, status 400 toasts the
     * reply's message key rather than an errors object, and any other status is ignored.
     */
    private void updateMovieCount() {
        showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.videoapp.example/index.php/api/users/updateMoviecount", response -> {
            // Hides the shared dialog on any reply, which also closes it for a movieFetch that may
            // still be in flight.
            hideProgressDialog();
            try {
                JSONObject json = new JSONObject(response);
                String status = json.getString("status");
                switch (status) {
                    case "200":
                        break;
                    case "400":
                        Toast.makeText(MovieDetailsActivity.this, "" + json.getString("message"), Toast.LENGTH_LONG).show();
                        break;
                }
            } catch (JSONException e) {
                // A malformed body is dropped without a toast.
                hideProgressDialog();
            }
        }, volleyError -> {
            hideProgressDialog();
            String msg = null;
            if (volleyError instanceof NetworkError) {
                msg = "Cannot connect to Internet...Please check your connection!";
            } else if (volleyError instanceof ServerError) {
                msg = "The server could not be found. Please try again after some time!!";
            } else if (volleyError instanceof AuthFailureError) {
                msg = "Authentication Failure Error.";
            } else if (volleyError instanceof ParseError) {
                msg = "Parsing error! Please try again after some time!!";
            } else if (volleyError instanceof TimeoutError) {
                msg = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(MovieDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", strMovieId);
                return params;
            }
        };
        // Same policy as the other requests: 30000 ms for the first attempt and one retry at 60000
        // ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = MyApplication.getRequestQueue();
        queue.add(request);
    }
}
