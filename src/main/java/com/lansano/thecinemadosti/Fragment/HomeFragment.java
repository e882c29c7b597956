/*
 * Builds the home screen: a banner slider, six horizontal lists of movies and series, and a
 * recently viewed list. For the slider and each of the six lists, onCreateView first draws the
 * response text cached by PreferenceServices through a show method. A get method then sends a
 * Volley request whose success callback draws the fresh text and caches it for the next launch.
 * Each show method parses a status-plus-data JSON envelope into model objects, then either binds a
 * new adapter and shows the section's wrapper layout or hides it. Recently viewed items are not
 * cached; they are fetched on every onResume with the stored user id, and the nested SliderAdapter
 * turns banners into tappable pages.
 */
package com.lansano.thecinemadosti.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.thecinemadosti.Activity.MovieDetailsActivity;
import com.lansano.thecinemadosti.Activity.SeriesDetailsActivity;
import com.lansano.thecinemadosti.Activity.ViewAllAwardWinningMovies;
import com.lansano.thecinemadosti.Activity.ViewAllPopularMovieActivity;
import com.lansano.thecinemadosti.Activity.ViewAllPopularSeriesActivity;
import com.lansano.thecinemadosti.Activity.ViewAllTodaysMoviesActivity;
import com.lansano.thecinemadosti.Activity.ViewAllTodaysSeriesNComingSoonActivity;
import com.lansano.thecinemadosti.Adapter.ComingSoonAdapter;
import com.lansano.thecinemadosti.Adapter.HistoryAdapter;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.adapter.MovieAdapter;
import com.lansano.thecinemadosti.Adapter.SeriesAdapter;
import com.lansano.thecinemadosti.AutoScrollViewPager.AutoScrollViewPager;
import com.lansano.thecinemadosti.Model.Actors;
import com.lansano.thecinemadosti.Model.ComingSoon;
import com.lansano.thecinemadosti.Model.Genres;
import com.lansano.thecinemadosti.Model.History;
import com.lansano.thecinemadosti.model.TodaysMovieModel;
import com.lansano.thecinemadosti.Model.Series;
import com.lansano.thecinemadosti.Model.TopBanner;
import com.lansano.thecinemadosti.PicassoManager;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the home screen and is its own click listener for the six "see all" labels; onClick picks
 * the target screen from the clicked view's id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Seven horizontal lists, one per section; each gets an adapter only from its show method or
     * the history callback, and that adapter is set to null when the section's response fails to
     * parse.
     */
    private RecyclerView recyclerViewAwardWinningMovies,recyclerViewPopularMovies,recyclerViewPopularSeries,recyclerViewTodaysMovie,recyclerViewComingSoon,recyclerViewTodaysSeries,recyclerViewRecentlyViewed;
    /**
     * Wrapper layouts for the slider and each list section; the show methods switch these between
     * VISIBLE and GONE rather than hiding the RecyclerViews themselves.
     */
    private RelativeLayout rlPager,rlAwardWinningMovies,rlPopularMovies,rlPopularSeries,rlTodaysMovie,rlComingSoon,rlTodaysSeries,rlRecentlyViewed;
    private CircleIndicator circleIndicator;
    /**
     * Pager the banner pages are bound to; showHomeSlider sets its adapter and starts its
     * automatic paging.
     */
    private AutoScrollViewPager autoScrollViewPager;
    /**
     * Today's date as year-month-day text, captured once in onCreateView and sent as the "date"
     * POST field by the today's movies and today's series requests.
     */
    private CharSequence currentDate;
    /**
     * Shared by the award-winning, popular and today's movie sections, each of which replaces it
     * with its own new adapter, so it ends up holding whichever ran last; each RecyclerView keeps
     * its own adapter regardless.
     */
    private MovieAdapter movieAdapter;
    /**
     * Shared the same way by the popular series and today's series sections.
     */
    private SeriesAdapter seriesAdapter;
    /**
     * Replaced by a new adapter on every successful history response.
     */
    private HistoryAdapter historyAdapter;

    /**
     * Factory that attaches an empty argument Bundle; nothing in this class reads arguments.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Views must be assigned before the show methods run, because those methods write to the views
     * directly instead of checking for them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Every PreferenceServices.getInstance() call below, and in the request callbacks, comes
        // after this initialisation with the host activity.
        PreferenceServices.init(getActivity());

        // The "yyyy-MM-dd" pattern gives a four-digit year and two-digit month and day joined by
        // hyphens; the value stays fixed for the life of this view.
        currentDate = DateFormat.format("yyyy-MM-dd",new Date().getTime());

        recyclerViewAwardWinningMovies = view.findViewById(R.id.recyclerViewAwardWinningMovies);
        recyclerViewPopularMovies = view.findViewById(R.id.recyclerViewPopularMovies);
        recyclerViewPopularSeries = view.findViewById(R.id.recyclerViewPopularSeries);
        recyclerViewTodaysMovie = view.findViewById(R.id.recyclerViewTodaysMovie);
        recyclerViewComingSoon = view.findViewById(R.id.recyclerViewComingSoon);
        recyclerViewTodaysSeries = view.findViewById(R.id.recyclerViewTodaysSeries);
        recyclerViewRecentlyViewed = view.findViewById(R.id.recyclerViewRecentlyViewed);

        autoScrollViewPager = view.findViewById(R.id.autoScrollViewPager);
        circleIndicator = view.findViewById(R.id.circleIndicator);
        rlPager = view.findViewById(R.id.rlPager);

        NestedScrollView nestedScrollView = view.findViewById(R.id.nestedScrollView);

        // Kept as locals because nothing needs these labels after their click listener is set.
        TextView tvSeeAllAwardWinningMovies = view.findViewById(R.id.tvSeeAllAwardWinningMovies);
        TextView tvSeeAllPopularMovies = view.findViewById(R.id.tvSeeAllPopularMovies);
        TextView tvSeeAllPopularSeries = view.findViewById(R.id.tvSeeAllPopularSeries);
        TextView tvSeeAllTodaysMovie = view.findViewById(R.id.tvSeeAllTodaysMovie);
        TextView tvSeeAllComingSoon = view.findViewById(R.id.tvSeeAllComingSoon);
        TextView tvSeeAllTodaysSeries = view.findViewById(R.id.tvSeeAllTodaysSeries);

        rlAwardWinningMovies = view.findViewById(R.id.rlAwardWinningMovies);
        rlPopularMovies = view.findViewById(R.id.rlPopularMovies);
        rlPopularSeries = view.findViewById(R.id.rlPopularSeries);
        rlTodaysMovie = view.findViewById(R.id.rlTodaysMovie);
        rlComingSoon = view.findViewById(R.id.rlComingSoon);
        rlTodaysSeries = view.findViewById(R.id.rlTodaysSeries);
        rlRecentlyViewed = view.findViewById(R.id.rlRecentlyViewed);

        // All six labels share this fragment as listener and onClick tells them apart by id, so a
        // new label needs both a listener here and a case there.
        tvSeeAllAwardWinningMovies.setOnClickListener(this);
        tvSeeAllTodaysMovie.setOnClickListener(this);
        tvSeeAllTodaysSeries.setOnClickListener(this);
        tvSeeAllPopularMovies.setOnClickListener(this);
        tvSeeAllComingSoon.setOnClickListener(this);
        tvSeeAllPopularSeries.setOnClickListener(this);

        // Horizontal and not reversed; the same three settings are repeated for every list below.
        recyclerViewAwardWinningMovies.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        // Tells RecyclerView that changes to adapter content do not change the list's own size, so
        // it need not re-measure itself when items change.
        recyclerViewAwardWinningMovies.setHasFixedSize(true);
        // The lists sit inside a NestedScrollView; with their nested scrolling off, the outer view
        // handles vertical scrolling while each list still scrolls sideways.
        recyclerViewAwardWinningMovies.setNestedScrollingEnabled(false);

        recyclerViewPopularMovies.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        recyclerViewPopularMovies.setHasFixedSize(true);
        recyclerViewPopularMovies.setNestedScrollingEnabled(false);

        recyclerViewPopularSeries.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        recyclerViewPopularSeries.setHasFixedSize(true);
        recyclerViewPopularSeries.setNestedScrollingEnabled(false);

        recyclerViewTodaysMovie.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        recyclerViewTodaysMovie.setHasFixedSize(true);
        recyclerViewTodaysMovie.setNestedScrollingEnabled(false);

        recyclerViewComingSoon.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        recyclerViewComingSoon.setHasFixedSize(true);
        recyclerViewComingSoon.setNestedScrollingEnabled(false);

        recyclerViewTodaysSeries.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        recyclerViewTodaysSeries.setHasFixedSize(true);
        recyclerViewTodaysSeries.setNestedScrollingEnabled(false);

        recyclerViewRecentlyViewed.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        recyclerViewRecentlyViewed.setHasFixedSize(true);
        recyclerViewRecentlyViewed.setNestedScrollingEnabled(false);

        // Show cached responses first, then refresh from the server
        showHomeSlider(PreferenceServices.getInstance().getHomeSlider());
        // The cached text was drawn synchronously just above; this request's result arrives later
        // and redraws the slider over it.
        getHomePageSlider();

        showAwardWinningMovies(PreferenceServices.getInstance().getAwardWinningMovies());
        getAwardWinningMovies();
        showPopularMovieData(PreferenceServices.getInstance().getPopularMovie());
        getPopularMovieData();
        showPopularSeriesData(PreferenceServices.getInstance().getPopularSeries());
        getPopularSeriesData();
        showTodayMoviesData(PreferenceServices.getInstance().getTodayMovies());
        getTodayMoviesData();
        showComingSoon(PreferenceServices.getInstance().getComingSoon());
        getComingSoon();
        showTodaySeriesData(PreferenceServices.getInstance().getTodaySeries());
        getTodaySeriesData();

        // Scrolls the outer view back to the top once all sections have been set up.
        nestedScrollView.fullScroll(View.FOCUS_UP);

        return view;
    }

    /**
     * Opens the full list behind each "see all" label; today's series and coming soon share one
     * activity and differ only in the "header" extra they pass.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.tvSeeAllAwardWinningMovies:
                startActivity(new Intent(getActivity(), ViewAllAwardWinningMovies.class));
                break;

            case R.id.tvSeeAllTodaysMovie:
                startActivity(new Intent(getActivity(), ViewAllTodaysMoviesActivity.class));
                break;

            case R.id.tvSeeAllTodaysSeries:
                // Sends "TSeries" under the "header" key; the coming soon case below sends
                // "TComingSoon" to the same activity class.
                startActivity(new Intent(getActivity(), ViewAllTodaysSeriesNComingSoonActivity.class).putExtra("header","TSeries"));
                break;

            case R.id.tvSeeAllPopularMovies:
                startActivity(new Intent(getActivity(), ViewAllPopularMovieActivity.class));
                break;

            case R.id.tvSeeAllComingSoon:
                startActivity(new Intent(getActivity(), ViewAllTodaysSeriesNComingSoonActivity.class).putExtra("header","TComingSoon"));
                break;

            case R.id.tvSeeAllPopularSeries:
                startActivity(new Intent(getActivity(), ViewAllPopularSeriesActivity.class));
                break;

        }
    }

    /**
     * Parses a banner response and binds it to the slider. With status "200" (compared ignoring
     * case), at least one item shows the pager and an empty "data" array hides it. Any other
     * status, or any JSON error such as one item lacking series_thumb, leaves the pager's
     * visibility and adapter as they were.
     */
    private void showHomeSlider(String response){

        boolean isStatus;
        List<TopBanner> topBannerList = new ArrayList<>();

        try {

            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.getString("status").equalsIgnoreCase("200")) {

                isStatus = true;
                // Reads "data" directly as an array. It must therefore be a real JSON array,
                // whereas the list parsers below re-parse its string value.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject slider = jsonArray.getJSONObject(i);
                    TopBanner topBanner = new TopBanner();
                    topBanner.setMedia_id(slider.getString("media_id"));
                    topBanner.setTitle(slider.getString("title"));
                    topBanner.setType(slider.getString("type"));
                    topBanner.setSeries_post(slider.getString("series_post"));
                    topBanner.setSeries_thumb(slider.getString("series_thumb"));
                    // A banner is added only after all five of its fields have been read; a
                    // failure partway aborts the loop, and the partial list is never used.
                    topBannerList.add(topBanner);
                }
            }
            else {

                isStatus = false;
            }
        }
        catch (JSONException e) {

            isStatus = false;
        }

        if(isStatus)
        {
            // A "200" body whose data is an empty array gives size 0 here, so the pager goes GONE.
            if(topBannerList.size()!=0)
            {
                rlPager.setVisibility(View.VISIBLE);

                // A new adapter is built on every call, so the cached render and the network
                // render each bind their own banner list.
                SliderAdapter sliderAdapter = new SliderAdapter(getActivity(),topBannerList);
                autoScrollViewPager.setAdapter(sliderAdapter);
                sliderAdapter.notifyDataSetChanged();
                // The indicator is bound after the adapter is set so it can take its dot count
                // from the adapter's pages.
                circleIndicator.setViewPager(autoScrollViewPager);
                autoScrollViewPager.setInterval(4000);
                // Runs on every successful render, so the network response restarts paging on the
                // newly bound adapter.
                autoScrollViewPager.startAutoScroll();
            }
            else {
                rlPager.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches banners with a GET. On success it draws first and then caches the raw text, so even
     * a response that fails to parse is stored and replayed from cache on the next launch.
     */
    private void getHomePageSlider(){

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://www.movies-hub.example/index.php/api/users/topbanner",
                response -> {

                    showHomeSlider(response);
                    PreferenceServices.getInstance().setHomeSlider(response);

                  },
                error -> {

                    // On any failure the user is told why, and the sections keep whatever the
                    // cached response put on screen.
                    String msg = null;
                    // The checks run in order and the first match wins; Volley's NoConnectionError
                    // is a subclass of NetworkError and so takes this first branch.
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
                    // The callback can arrive after the fragment has been detached, when
                    // getActivity() returns null; this check skips the toast in that case.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
        // The initial timeout is 30000 ms. With Volley's default of one retry and a backoff
        // multiplier of 1, the retry gets 30000 + 30000 = 60000 ms, so an error can arrive about
        // 90 seconds after sending. Every request in this class uses this same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Parses award-winning movies into TodaysMovieModel objects, reading actors but neither genres
     * nor a view count. Any missing field in any movie or actor throws JSONException, which
     * discards the whole list and hides the section. A "200" with an empty data array still shows
     * the section, with no items.
     */
    private void showAwardWinningMovies(String response){

        ArrayList<TodaysMovieModel> moviesList = new ArrayList<>();
        boolean isStatus;
        try {
            JSONObject jsonObject = new JSONObject(response);

            // Exact, case-sensitive match; getString turns a numeric status into text, so both 200
            // and "200" pass.
            if(jsonObject.getString("status").equals("200")) {

                isStatus = true;
                // getString yields the array's JSON text when "data" is an array, or the string
                // itself when it is text; re-parsing accepts either, as long as the text is a JSON
                // array.
                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject movies = jsonArray.getJSONObject(i);
                    TodaysMovieModel movie = new TodaysMovieModel();
                    movie.setMovie_id(movies.getString("movie_id"));
                    movie.setMovie_thumb(movies.getString("movie_thumb"));
                    movie.setMovie_post(movies.getString("movie_post"));
                    movie.setTitle(movies.getString("title"));
                    movie.setDescription_short(movies.getString("description_short"));
                    movie.setDescription_long(movies.getString("description_long"));
                    movie.setYear(movies.getString("year"));
                    movie.setRating(movies.getString("rating"));

                    // Actors come under "actorsid" as objects with "id" and "name", parsed in the
                    // same two steps as "data".
                    JSONArray actors = new JSONArray(movies.getString("actorsid"));
                    List<Actors> actorsList = new ArrayList<>();
                    for (int k = 0; k < actors.length(); k++) {

                        JSONObject actor = actors.getJSONObject(k);
                        Actors actors1 = new Actors();

                        actors1.setId(actor.getString("id"));
                        actors1.setName(actor.getString("name"));
                        actorsList.add(actors1);

                    }
                    movie.setActorsList(actorsList);
                    // The payload key is capitalised as "Duration", and getString keys are
                    // case-sensitive.
                    movie.setDuration(movies.getString("Duration"));
                    movie.setFeatured(movies.getString("featured"));
                    movie.setKids_restriction(movies.getString("kids_restriction"));
                    movie.setUrl(movies.getString("url"));
                    movie.setTrailer_url(movies.getString("trailer_url"));
                    movie.setDate(movies.getString("date"));
                    moviesList.add(movie);
                }
            }
            else {

                isStatus = false;
            }
        }
        catch (JSONException e) {

            e.printStackTrace();
            isStatus = false;
        }

        // Success binds a new MovieAdapter and shows the section. A parse failure clears the
        // adapter and hides the section, so a bad network response also removes items the cached
        // render had shown.
        if(isStatus) {

            movieAdapter = new MovieAdapter(getActivity(),moviesList);
            recyclerViewAwardWinningMovies.setAdapter(movieAdapter);
            rlAwardWinningMovies.setVisibility(View.VISIBLE);
        }
        else {

            recyclerViewAwardWinningMovies.setAdapter(null);
            rlAwardWinningMovies.setVisibility(View.GONE);
        }

    }

    /**
     * GETs award-winning movies and caches them in the same fetch, draw, then cache order as the
     * slider.
     */
    private void getAwardWinningMovies(){

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.movies-hub.example/index.php/api/users/awardwiningmovie",  response -> {

            showAwardWinningMovies(response);
            // Stores the raw text whatever its status, so the next onCreateView replays exactly
            // this response before refreshing.
            PreferenceServices.getInstance().setAwardWinningMovies(response);

        },error -> {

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
            if (getActivity() != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Parses popular movies with the same envelope and failure rules as the award-winning parser.
     * Each movie must also carry a "genre_id" array of id/name objects and a "view" field, so a
     * payload lacking either hides the section.
     */
    private void showPopularMovieData(String response){

        boolean isStatus;
        ArrayList<TodaysMovieModel> moviesArrayList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response);

            if(jsonObject.getString("status").equals("200")) {

                isStatus = true;
                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject movieObject = jsonArray.getJSONObject(i);
                    TodaysMovieModel movies = new TodaysMovieModel();
                    movies.setMovie_id(movieObject.getString("movie_id"));
                    movies.setMovie_thumb(movieObject.getString("movie_thumb"));
                    movies.setMovie_post(movieObject.getString("movie_post"));
                    movies.setTitle(movieObject.getString("title"));
                    movies.setDescription_short(movieObject.getString("description_short"));
                    movies.setDescription_long(movieObject.getString("description_long"));
                    movies.setYear(movieObject.getString("year"));
                    movies.setRating(movieObject.getString("rating"));

                    // Genres are parsed from text like "data", accepting either a real array or a
                    // string holding one.
                    JSONArray genreArray = new JSONArray(movieObject.getString("genre_id"));
                    List<Genres> genresList = new ArrayList<>();
                    for (int k = 0; k < genreArray.length(); k++) {

                        JSONObject jsonObject1 = genreArray.getJSONObject(k);
                        Genres genres = new Genres();
                        genres.setId(jsonObject1.getString("id"));
                        genres.setName(jsonObject1.getString("name"));
                        genresList.add(genres);

                    }
                    movies.setGenresList(genresList);

                    JSONArray actors = new JSONArray(movieObject.getString("actorsid"));
                    List<Actors> actorsList = new ArrayList<>();
                    for (int k = 0; k < actors.length(); k++) {

                        JSONObject actor = actors.getJSONObject(k);
                        Actors actors1 = new Actors();

                        actors1.setId(actor.getString("id"));
                        actors1.setName(actor.getString("name"));
                        actorsList.add(actors1);

                    }
                    movies.setActorsList(actorsList);
                    movies.setDuration(movieObject.getString("Duration"));
                    movies.setFeatured(movieObject.getString("featured"));
                    movies.setKids_restriction(movieObject.getString("kids_restriction"));
                    movies.setUrl(movieObject.getString("url"));
                    movies.setView(movieObject.getString("view"));
                    movies.setTrailer_url(movieObject.getString("trailer_url"));
                    movies.setDate(movieObject.getString("date"));
                    moviesArrayList.add(movies);
                }

            }
            else{

                isStatus = false;
            }
        }
        catch (JSONException e) {

            e.printStackTrace();
            isStatus = false;
        }

        if(isStatus) {

            // Overwrites the shared movieAdapter field; this list keeps its own reference, so the
            // other movie sections are not affected.
            movieAdapter = new MovieAdapter(getActivity(),moviesArrayList);
            recyclerViewPopularMovies.setAdapter(movieAdapter);
            rlPopularMovies.setVisibility(View.VISIBLE);
        }
        else{

            rlPopularMovies.setVisibility(View.GONE);
            recyclerViewPopularMovies.setAdapter(null);
        }
    }

    /**
     * GETs popular movies, then draws and caches them like the others.
     */
    private void getPopularMovieData(){

        StringRequest stringRequest = new StringRequest(Request.Method.GET,"https://www.movies-hub.example/index.php/api/users/popularmovie",  response -> {

            showPopularMovieData(response);
            PreferenceServices.getInstance().setPopularMovie(response);

        },error -> {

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
            if (getActivity() != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Parses popular series into Series objects. Actors are read from "actors" here rather than
     * "actorsid", and there is no duration, url or view field. As elsewhere, status must equal
     * "200" and any JSON error hides the section and clears its adapter.
     */
    private void showPopularSeriesData(String response){

        boolean isStatus;
        List<Series> seriesList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response);

            if(jsonObject.getString("status").equals("200")) {

                isStatus = true;
                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject series = jsonArray.getJSONObject(i);
                    Series series1 = new Series();
                    series1.setSeries_id(series.getString("series_id"));
                    series1.setTitle(series.getString("title"));
                    series1.setSeries_thumb(series.getString("series_thumb"));
                    series1.setSeries_post(series.getString("series_post"));
                    series1.setTrailer_url(series.getString("trailer_url"));
                    series1.setDescription_short(series.getString("description_short"));
                    series1.setDescription_long(series.getString("description_long"));

                    JSONArray genreArray = new JSONArray(series.getString("genre_id"));
                    List<Genres> genresList = new ArrayList<>();
                    for (int k = 0; k < genreArray.length(); k++) {

                        JSONObject jsonObject1 = genreArray.getJSONObject(k);
                        Genres genres = new Genres();
                        genres.setId(jsonObject1.getString("id"));
                        genres.setName(jsonObject1.getString("name"));
                        genresList.add(genres);
                    }
                    series1.setGenresList(genresList);

                    JSONArray actors = new JSONArray(series.getString("actors"));
                    List<Actors> actorsList = new ArrayList<>();
                    for (int k = 0; k < actors.length(); k++) {

                        JSONObject actor = actors.getJSONObject(k);
                        Actors actors1 = new Actors();

                        actors1.setId(actor.getString("id"));
                        actors1.setName(actor.getString("name"));

                        actorsList.add(actors1);
                    }
                    series1.setActorsList(actorsList);

                    series1.setYear(series.getString("year"));
                    series1.setRating(series.getString("rating"));
                    series1.setFeatured(series.getString("featured"));
                    series1.setKids_restriction(series.getString("kids_restriction"));
                    series1.setDate(series.getString("date"));
                    seriesList.add(series1);

                }
            }
            else {

                isStatus = false;
            }
        }
        catch (JSONException e) {

            e.printStackTrace();
            isStatus = false;
        }

        // Assigns the shared seriesAdapter field, which the today's series section also reassigns.
        if(isStatus) {

            seriesAdapter = new SeriesAdapter(getActivity(),seriesList);
            recyclerViewPopularSeries.setAdapter(seriesAdapter);
            rlPopularSeries.setVisibility(View.VISIBLE);
        }
        else {

            rlPopularSeries.setVisibility(View.GONE);
            recyclerViewPopularSeries.setAdapter(null);
        }

    }

    /**
     * GETs popular series, then draws and caches them.
     */
    private void getPopularSeriesData(){

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.movies-hub.example/index.php/api/users/popularseries",  response -> {

            showPopularSeriesData(response);
            PreferenceServices.getInstance().setPopularSeries(response);

        },error -> {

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
            if (getActivity() != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Parses today's movies, reading actors before genres. The list is whatever the server
     * returned for the date sent by getTodayMoviesData; nothing here filters by date.
     */
    private void showTodayMoviesData(String response){

        boolean isStatus;
        ArrayList<TodaysMovieModel> moviesList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.getString("status").equals("200")) {

                isStatus = true;
                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject movie = jsonArray.getJSONObject(i);
                    TodaysMovieModel movies = new TodaysMovieModel();
                    movies.setMovie_id(movie.getString("movie_id"));
                    movies.setMovie_thumb(movie.getString("movie_thumb"));
                    movies.setMovie_post(movie.getString("movie_post"));
                    movies.setTitle(movie.getString("title"));
                    movies.setDescription_short(movie.getString("description_short"));
                    movies.setDescription_long(movie.getString("description_long"));
                    movies.setYear(movie.getString("year"));
                    movies.setRating(movie.getString("rating"));

                    JSONArray actors = new JSONArray(movie.getString("actorsid"));
                    List<Actors> actorsList = new ArrayList<>();
                    for (int k = 0; k < actors.length(); k++) {

                        JSONObject actor = actors.getJSONObject(k);
                        Actors actors1 = new Actors();

                        actors1.setId(actor.getString("id"));
                        actors1.setName(actor.getString("name"));
                        actorsList.add(actors1);

                    }
                    movies.setActorsList(actorsList);

                    JSONArray genreArray = new JSONArray(movie.getString("genre_id"));
                    List<Genres> genresList = new ArrayList<>();
                    for (int k = 0; k < genreArray.length(); k++) {

                        JSONObject jsonObject1 = genreArray.getJSONObject(k);
                        Genres genres = new Genres();
                        genres.setId(jsonObject1.getString("id"));
                        genres.setName(jsonObject1.getString("name"));
                        genresList.add(genres);

                    }
                    movies.setGenresList(genresList);

                    movies.setDuration(movie.getString("Duration"));
                    movies.setFeatured(movie.getString("featured"));
                    movies.setKids_restriction(movie.getString("kids_restriction"));
                    movies.setUrl(movie.getString("url"));
                    movies.setTrailer_url(movie.getString("trailer_url"));
                    movies.setView(movie.getString("view"));
                    movies.setDate(movie.getString("date"));
                    moviesList.add(movies);
                }

            }
            else {

                isStatus = false;
            }
        }
        catch (JSONException e) {

            e.printStackTrace();
            isStatus = false;
        }

        if(isStatus) {

            movieAdapter = new MovieAdapter(getActivity(),moviesList);
            recyclerViewTodaysMovie.setAdapter(movieAdapter);
            rlTodaysMovie.setVisibility(View.VISIBLE);
        }
        else {

            recyclerViewTodaysMovie.setAdapter(null);
            rlTodaysMovie.setVisibility(View.GONE);
        }
    }

    /**
     * POSTs currentDate as form field "date", then draws and caches the response. The cache does
     * not record the date it was fetched for, so onCreateView may show an earlier day's list until
     * this request answers.
     */
    private void getTodayMoviesData(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST,  "https://www.movies-hub.example/index.php/api/users/todaymovies",  response -> {

            showTodayMoviesData(response);
            PreferenceServices.getInstance().setTodayMovies(response);

        },error -> {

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
            if (getActivity() != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley calls getParams when it builds the POST body and form-encodes the returned
            // map; String.valueOf turns the CharSequence date into a String.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("date", String.valueOf(currentDate));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Parses coming-soon titles into ComingSoon objects, keyed by "soon_id" with their own thumb
     * and poster keys. Genres, actors under "actorsid", duration, view and date are required, and
     * no url is read; the exact-"200" and hide-on-error rules apply.
     */
    private void showComingSoon(String response){

        boolean isStatus;
        List<ComingSoon> comingSoonList = new ArrayList<>();

        try {

            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.getString("status").equals("200")) {

                isStatus = true;
                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject object = jsonArray.getJSONObject(i);
                    ComingSoon comingSoon = new ComingSoon();
                    comingSoon.setSoon_id(object.getString("soon_id"));
                    comingSoon.setComing_soon_thumb(object.getString("coming_soon_thumb"));
                    comingSoon.setComing_soon_post(object.getString("coming_soon_post"));
                    comingSoon.setTitle(object.getString("title"));
                    comingSoon.setDescription_short(object.getString("description_short"));
                    comingSoon.setDescription_long(object.getString("description_long"));
                    comingSoon.setYear(object.getString("year"));
                    comingSoon.setRating(object.getString("rating"));

                    JSONArray genreArray = new JSONArray(object.getString("genre_id"));
                    List<Genres> genresList = new ArrayList<>();
                    for (int k = 0; k < genreArray.length(); k++) {

                        JSONObject jsonObject1 = genreArray.getJSONObject(k);
                        Genres genres = new Genres();
                        genres.setId(jsonObject1.getString("id"));
                        genres.setName(jsonObject1.getString("name"));
                        genresList.add(genres);

                    }
                    comingSoon.setGenresList(genresList);

                    JSONArray actors = new JSONArray(object.getString("actorsid"));
                    List<Actors> actorsList = new ArrayList<>();
                    for (int k = 0; k < actors.length(); k++) {

                        JSONObject jsonObject1 = actors.getJSONObject(k);
                        Actors actors1 = new Actors();
                        actors1.setId(jsonObject1.getString("id"));
                        actors1.setName(jsonObject1.getString("name"));
                        actorsList.add(actors1);
                    }
                    comingSoon.setActorsList(actorsList);

                    comingSoon.setDuration(object.getString("Duration"));
                    comingSoon.setFeatured(object.getString("featured"));
                    comingSoon.setKids_restriction(object.getString("kids_restriction"));
                    comingSoon.setTrailer_url(object.getString("trailer_url"));
                    comingSoon.setView(object.getString("view"));
                    comingSoon.setDate(object.getString("date"));
                    comingSoonList.add(comingSoon);

                }

            }
            else {

                isStatus = false;
            }
        }
        catch (JSONException e) {

            e.printStackTrace();
            isStatus = false;
        }

        if(isStatus) {

            // Kept in a local, unlike the movie and series adapters; nothing else holds a
            // reference to it.
            ComingSoonAdapter comingSoonAdapter = new ComingSoonAdapter(getActivity(),comingSoonList);
            recyclerViewComingSoon.setAdapter(comingSoonAdapter);
            rlComingSoon.setVisibility(View.VISIBLE);
        }
        else {

            recyclerViewComingSoon.setAdapter(null);
            rlComingSoon.setVisibility(View.GONE);
        }
    }

    /**
     * GETs coming-soon titles, then draws and caches them.
     */
    private void getComingSoon(){

        StringRequest stringRequest = new StringRequest(Request.Method.GET,  "https://www.movies-hub.example/index.php/api/users/todayscomingsoon",  response -> {

            showComingSoon(response);
            PreferenceServices.getInstance().setComingSoon(response);

        },error -> {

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
            if (getActivity() != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Parses today's series with the same fields as the popular series parser, actors under
     * "actors" included, and binds them to the today's series list.
     */
    private void showTodaySeriesData(String response){

        boolean isStatus;
        List<Series> seriesList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response);

            if(jsonObject.getString("status").equals("200")) {

                isStatus = true;
                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject series = jsonArray.getJSONObject(i);
                    Series series1 = new Series();
                    series1.setSeries_id(series.getString("series_id"));
                    series1.setTitle(series.getString("title"));
                    series1.setSeries_thumb(series.getString("series_thumb"));
                    series1.setSeries_post(series.getString("series_post"));
                    series1.setTrailer_url(series.getString("trailer_url"));
                    series1.setDescription_short(series.getString("description_short"));
                    series1.setDescription_long(series.getString("description_long"));

                    JSONArray genreArray = new JSONArray(series.getString("genre_id"));
                    List<Genres> genresList = new ArrayList<>();
                    for (int k = 0; k < genreArray.length(); k++) {

                        JSONObject jsonObject1 = genreArray.getJSONObject(k);
                        Genres genres = new Genres();
                        genres.setId(jsonObject1.getString("id"));
                        genres.setName(jsonObject1.getString("name"));
                        genresList.add(genres);
                    }
                    series1.setGenresList(genresList);

                    JSONArray actors = new JSONArray(series.getString("actors"));
                    List<Actors> actorsList = new ArrayList<>();
                    for (int k = 0; k < actors.length(); k++) {

                        JSONObject actor = actors.getJSONObject(k);
                        Actors actors1 = new Actors();

                        actors1.setId(actor.getString("id"));
                        actors1.setName(actor.getString("name"));

                        actorsList.add(actors1);
                    }
                    series1.setActorsList(actorsList);

                    series1.setYear(series.getString("year"));
                    series1.setRating(series.getString("rating"));
                    series1.setFeatured(series.getString("featured"));
                    series1.setKids_restriction(series.getString("kids_restriction"));
                    series1.setDate(series.getString("date"));
                    seriesList.add(series1);

                }
            }
            else {

                isStatus = false;
            }
        }
        catch (JSONException e) {

            e.printStackTrace();
            isStatus = false;
        }

        if(isStatus) {

            seriesAdapter = new SeriesAdapter(getActivity(),seriesList);
            recyclerViewTodaysSeries.setAdapter(seriesAdapter);
            rlTodaysSeries.setVisibility(View.VISIBLE);
        }
        else {

            recyclerViewTodaysSeries.setAdapter(null);
            rlTodaysSeries.setVisibility(View.GONE);
        }
    }

    /**
     * POSTs the same "date" field as the today's movies request, then draws and caches the
     * response.
     */
    private void getTodaySeriesData(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST,  "https://www.movies-hub.example/index.php/api/users/todayseries",  response -> {

            showTodaySeriesData(response);
            PreferenceServices.getInstance().setTodaySeries(response);

        },error -> {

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
            if (getActivity() != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("date", String.valueOf(currentDate));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Fetches recently viewed items for the stored user with a POST and draws them straight from
     * the callback. There is no show method or cache for this section, so nothing is drawn for it
     * until a response arrives; a network error leaves it as it was.
     */
    private void getHistoryDetails(){

        // Created on each call and filled inside the callback; since every onResume calls this
        // method afresh, each response fills its own list.
        List<History> historyList = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,  "https://www.movies-hub.example/index.php/api/users/HistoryDetails",  response -> {

            boolean isStatus;
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Uses the same envelope as the other sections: an exact "200" status and "data"
                // as an array or as text holding one.
                if(jsonObject.getString("status").equals("200")) {

                    isStatus = true;
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);
                        History history = new History();
                        history.setUser_id(object.getString("user_id"));
                        history.setType(object.getString("type"));
                        history.setTitle(object.getString("title"));
                        history.setType_name(object.getString("type_name"));
                        // Key casing is mixed: "Media_id" and "Date" are capitalised while the
                        // rest are lower case, and getString is case-sensitive.
                        history.setMedia_id(object.getString("Media_id"));
                        history.setMedia_poster(object.getString("media_poster"));
                        history.setMedia_thumb(object.getString("media_thumb"));
                        history.setMovie_url(object.getString("movie_url"));
                        history.setTime(object.getString("time"));
                        history.setTotaltime(object.getString("totaltime"));
                        history.setDate(object.getString("Date"));
                        historyList.add(history);
                    }
                }
                else{

                    isStatus = false;
                }

            }
            catch (JSONException e) {

                e.printStackTrace();
                isStatus = false;
            }

            // Success binds a new HistoryAdapter and shows the section; a non-200 status or any
            // missing field hides it and clears the adapter.
            if(isStatus) {

                historyAdapter = new HistoryAdapter(getActivity(),historyList);
                recyclerViewRecentlyViewed.setAdapter(historyAdapter);
                rlRecentlyViewed.setVisibility(View.VISIBLE);
            }
            else {

                rlRecentlyViewed.setVisibility(View.GONE);
                recyclerViewRecentlyViewed.setAdapter(null);
            }

        },error -> {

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
            if (getActivity() != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // Volley calls getParams when it builds the request body, so the user id is read
                // then rather than when the request object is created.
                params.put("user_id", PreferenceServices.getInstance().getUserId());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Runs after onCreateView on first display and again each time the fragment resumes, so the
     * recently viewed list is re-requested whenever the user returns here.
     */
    @Override
    public void onResume() {
        super.onResume();

        getHistoryDetails();

    }

    /**
     * Pager adapter for the banner slider, with one page per TopBanner. Each page is an inflated
     * row_slider view whose image loads the banner's series_post through Picasso. instantiateItem
     * returns the page view itself as the key object, which isViewFromObject and destroyItem both
     * rely on.
     */
    public class SliderAdapter extends PagerAdapter {

        private Context context;
        private List<TopBanner> topBannerList;


        /**
         * Keeps the list it is given; showHomeSlider builds a new list for each adapter and does
         * not change it afterwards.
         */
        SliderAdapter(Context context, List<TopBanner> topBannerList){

            this.context = context;
            this.topBannerList = topBannerList;
        }

        /**
         * Equals the number of banners parsed; showHomeSlider creates this adapter only when that
         * number is above zero.
         */
        @Override
        public int getCount() {

            return topBannerList.size();
        }

        /**
         * A page matches its key only by identity, because instantiateItem returns the view
         * itself.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // Inflates through the stored context's system service; attachToRoot is false because
            // the view is added to the container explicitly below.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.row_slider, container,false);
            ImageView imageView = view.findViewById(R.id.imageView);

            // fit() scales the image to the ImageView's measured size, so Picasso waits until the
            // view has been laid out before loading it.
            PicassoManager.getPicassoInstance().load(topBannerList.get(position).getSeries_post())
                    .fit()
                    .into(imageView);
            // ViewPager requires instantiateItem to add the page to the container itself.
            container.addView(view);

            // The listener captures position, so each page opens the banner it was built for. Both
            // branches pass that banner's media_id, under the extra key "MovieId" or "Seriesid".
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Type "1" is a movie, anything else is a series
                    if(topBannerList.get(position).getType().equalsIgnoreCase("1")) {

                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed whatever kind of
                        // Context was stored; here that context is the fragment's host activity.
                        context.startActivity(new Intent(context,MovieDetailsActivity.class)
                                .putExtra("MovieId",topBannerList.get(position).getMedia_id())
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    else{

                        context.startActivity(new Intent(context,SeriesDetailsActivity.class)
                                .putExtra("Seriesid",topBannerList.get(position).getMedia_id())
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            });
            return view;
        }

        /**
         * Removes the page view that instantiateItem added. The container is cast to ViewPager, so
         * this adapter must only be attached to a ViewPager or a subclass of it.
         */
        @Override
        public void destroyItem(View view, int position, Object object) {

            ((ViewPager) view).removeView((View) object);
        }

    }
}
