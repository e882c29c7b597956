/*
 * Fills a home screen of horizontal rows (a banner pager, today's movies, coming soon, today's
 * series, popular movies, popular series and recently viewed) from JSON text returned by backend
 * endpoints. Six rows follow one pattern. onCreateView reads the last saved response from
 * PrefrenceServices and a Show method parses and binds it. A get method then queues a Volley
 * request, and its reply is bound by the same Show method and saved as the new cached text. For
 * the five list rows, one shared progress dialog appears only while that row's cache is empty.
 * Recently viewed is fetched again on every onResume without any caching.
 */
package com.lansano.thecinemadosti.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PrefrenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.adapter.MovieAdapter;
import com.lansano.thecinemadosti.adapter.RecentlyAdapter;
import com.lansano.thecinemadosti.adapter.SeriesDetailsAdapter;
import com.lansano.thecinemadosti.model.ActorListModel;
import com.lansano.thecinemadosti.model.Slider;
import com.lansano.thecinemadosti.model.TodaysMovieModel;
import com.lansano.thecinemadosti.model.TodaysSeriesModel;
import com.lansano.thecinemadosti.ui.MovieDetailsActivity;
import com.lansano.thecinemadosti.ui.SeriesDetailsActivity;
import com.lansano.thecinemadosti.ui.ViewAllPopularMovieActivity;
import com.lansano.thecinemadosti.ui.ViewAllPopularSeriesActivity;
import com.lansano.thecinemadosti.ui.ViewAllTodaysSeriesActivity;
import com.lansano.thecinemadosti.ui.ViewAllTodaysVideoActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeTrendingFragment extends Fragment implements View.OnClickListener {
    /**
     * One RecyclerView per row. Each gets a horizontal LinearLayoutManager in onCreateView. It
     * gets an adapter only after its data parses with status "200", and the adapter is cleared to
     * null when a parse fails.
     */
    RecyclerView RecyclerViewTodaysMovie;
    RecyclerView RecyclerViewTodaysSeries;
    RecyclerView RecyclerViewPopularMovie;
    RecyclerView RecyclerViewPopularSeries;
    RecyclerView RecyclerViewRecently;
    RecyclerView RecyclerViewComingSoon;
    /**
     * In this class its visibility is only ever set to GONE. The Show methods change its text but
     * never make it visible, so rows are shown or hidden through their container layouts instead.
     */
    TextView txtError;
    /**
     * Linked to viewPager by setupWithViewPager in showHomeSlider, which gives it one tab per
     * banner page.
     */
    private TabLayout indicator;
    AutoScrollViewPager viewPager;
    NestedScrollView NestedScroll;
    /**
     * See-all labels. onClick sends each one to a list activity with its own "header" code.
     */
    TextView txt_TadaysMovieSeeAll, txt_TodaysSeriesAll, PopularMovieSeeAll, PopularSeriesSeeAll,txt_ComingSoonSeeAll;
    /**
     * Created in onCreateView and not cancelable by the user. showpDialog and hidepDialog share it
     * across all five list-row fetches, so it is one dialog for the whole screen, not one per row.
     */
    ProgressDialog pDialog;
    /**
     * Row containers. Their visibility decides whether a row appears on the page.
     */
    RelativeLayout ll_PopularMovie, Rl_PopularSeries;
    RelativeLayout rl_TodaysSeries,Rl_TodayMovies,Rl_RecentlyView,Rl_ComingSoon;
    /**
     * Today's date formatted once in onCreateView as a four-digit year, two-digit month and
     * two-digit day joined by hyphens. It is posted as "date" by getTodaysMovieData and
     * getTodaysSeriesData, so it keeps the day the view was created for as long as the view lives.
     */
    CharSequence s;
    /**
     * Card around the banner pager. showHomeSlider hides it when the banner list parses with no
     * items.
     */
    private CardView rlPager;

    /**
     * Reassigned by showComingSoon, ShowTodaysSeriesData and ShowPopularSeriesData, so it refers
     * to whichever bound last. Each RecyclerView still holds the adapter instance it was given.
     */
    SeriesDetailsAdapter seriesDetailsAdapter;
    /**
     * Rebuilt from scratch on each successful recently viewed reply in getRListingData.
     */
    RecentlyAdapter recent;
    /**
     * Both ShowTodaysSeriesData and ShowPopularSeriesData replace this field with a new list
     * before parsing. An adapter built by one of them therefore keeps its own list when the other
     * runs later.
     */
    ArrayList<TodaysSeriesModel> listTodaysSeries;
    ArrayList<TodaysSeriesModel> listComingSoon;
    /**
     * Each parsed movie or series item gets a new list assigned here before its actors are added.
     * After a parse, the field refers to the last item's actor list.
     */
    ArrayList<ActorListModel> actorListModels;
    /**
     * Same per-item handling as actorListModels, used only by showComingSoon.
     */
    ArrayList<ActorListModel> comingSoonActorListModels;
    /**
     * Reassigned by both movie Show methods. The RecyclerView each one was set on keeps its own
     * instance.
     */
    MovieAdapter movieAdapter;

    /**
     * Returns a fragment with an empty argument Bundle. Nothing in this class reads its arguments.
     */
    public static HomeTrendingFragment newInstance() {
        Bundle args = new Bundle();
        HomeTrendingFragment fragment = new HomeTrendingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the views and sets up every row, then for each cached row calls the Show method with
     * the cached text before calling the get method. Showing first gives the page content straight
     * away. The get method reads the same cache to decide whether to show the progress dialog.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog must exist before the get calls below, because each of them calls showpDialog
        // synchronously when its cache is empty.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Kept as a CharSequence and turned into a String only when a request builds its form body
        // in getParams.
        s = DateFormat.format("yyyy-MM-dd", new Date().getTime());
        RecyclerViewTodaysMovie = (RecyclerView) view.findViewById(R.id.RecyclerViewTodaysMovie);
        RecyclerViewTodaysSeries = (RecyclerView) view.findViewById(R.id.RecyclerViewTodaysSeries);
        RecyclerViewPopularMovie = (RecyclerView) view.findViewById(R.id.RecyclerViewPopularMovie);
        RecyclerViewPopularSeries = (RecyclerView) view.findViewById(R.id.RecyclerViewPopularSeries);
        RecyclerViewRecently = (RecyclerView) view.findViewById(R.id.RecyclerViewRecently);
        RecyclerViewComingSoon = (RecyclerView) view.findViewById(R.id.RecyclerViewComingSoon);

        txtError = (TextView) view.findViewById(R.id.txtError);
        rlPager= (CardView) view.findViewById(R.id.rlPager);
        indicator = (TabLayout) view.findViewById(R.id.indicator);
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.pager);
        NestedScroll = (NestedScrollView) view.findViewById(R.id.NestedScroll);
        txt_TadaysMovieSeeAll = (TextView) view.findViewById(R.id.txt_TadaysMovieSeeAll);
        txt_TodaysSeriesAll = (TextView) view.findViewById(R.id.txt_TodaysSeriesAll);
        PopularMovieSeeAll= (TextView) view.findViewById(R.id.PopularMovieSeeAll);
        PopularSeriesSeeAll= (TextView) view.findViewById(R.id.PopularSeriesSeeAll);
        txt_ComingSoonSeeAll= (TextView) view.findViewById(R.id.txt_ComingSoonSeeAll);
        ll_PopularMovie= (RelativeLayout) view.findViewById(R.id.ll_PopularMovie);
        Rl_PopularSeries= (RelativeLayout) view.findViewById(R.id.Rl_PopularSeries);
        rl_TodaysSeries= (RelativeLayout) view.findViewById(R.id.rl_TodaysSeries);
        Rl_TodayMovies= (RelativeLayout) view.findViewById(R.id.Rl_TodayMovies);
        Rl_RecentlyView= (RelativeLayout) view.findViewById(R.id.Rl_RecentlyView);
        Rl_ComingSoon= (RelativeLayout) view.findViewById(R.id.Rl_ComingSoon);

        // This fragment is the listener for all five labels, and onClick tells them apart by view
        // id.
        txt_TadaysMovieSeeAll.setOnClickListener(this);
        txt_TodaysSeriesAll.setOnClickListener(this);
        PopularMovieSeeAll.setOnClickListener(this);
        PopularSeriesSeeAll.setOnClickListener(this);
        txt_ComingSoonSeeAll.setOnClickListener(this);

        // setHasFixedSize tells RecyclerView that adapter changes don't alter its own size. Nested
        // scrolling is turned off so the row takes no part in nested scrolling with the outer
        // NestedScrollView, which scrolls the page by itself. All six rows use these same three
        // settings.
        RecyclerViewTodaysMovie.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        RecyclerViewTodaysMovie.setHasFixedSize(true);
        RecyclerViewTodaysMovie.setNestedScrollingEnabled(false);

        RecyclerViewComingSoon.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        RecyclerViewComingSoon.setHasFixedSize(true);
        RecyclerViewComingSoon.setNestedScrollingEnabled(false);

        RecyclerViewTodaysSeries.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        RecyclerViewTodaysSeries.setHasFixedSize(true);
        RecyclerViewTodaysSeries.setNestedScrollingEnabled(false);


        RecyclerViewPopularMovie.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        RecyclerViewPopularMovie.setHasFixedSize(true);
        RecyclerViewPopularMovie.setNestedScrollingEnabled(false);

        RecyclerViewPopularSeries.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        RecyclerViewPopularSeries.setHasFixedSize(true);
        RecyclerViewPopularSeries.setNestedScrollingEnabled(false);

        RecyclerViewRecently.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        RecyclerViewRecently.setHasFixedSize(true);
        RecyclerViewRecently.setNestedScrollingEnabled(false);

        /*----Home Banner Bind----*/
        String slider = PrefrenceServices.getInstance().getHomeSlider();
        // Binds the cached banner first, then refreshes it. The banner never shows the progress
        // dialog, whatever its cache holds.
        showHomeSlider(slider);
        getHomePageSlider();

        /*----Todays Movie List Bind----*/
        String Movie = PrefrenceServices.getInstance().getTodaysMovie();
        ShowTodaysMovieData(Movie);
        // With an empty cache, this call shows the shared dialog before its request is queued.
        getTodaysMovieData();

        /*----Comming Soon List Bind----*/
        String comingSoon = PrefrenceServices.getInstance().getComingSoon();
        // Coming soon is bound from its cache before the today's series row, but each row lives in
        // its own container, so the call order here doesn't decide their places on screen.
        showComingSoon(comingSoon);
        getComingSoon();

        /*----Todays Series List Bind----*/
        String Series = PrefrenceServices.getInstance().getTodaysSeries();
        ShowTodaysSeriesData(Series);
        getTodaysSeriesData();

        /*----Popular Movie List Bind----*/
        String popularMovie = PrefrenceServices.getInstance().getPopularMovie();
        ShowPopularMovieData(popularMovie);
        getPopularMovieData();

        /*----Popular Series List Bind----*/
        String popularSeries = PrefrenceServices.getInstance().getPopularSeries();
        ShowPopularSeriesData(popularSeries);
        getPopularSeriesData();

        // Moves the page to its top after the cached rows above are bound. Network replies arrive
        // later and are not followed by another scroll.
        NestedScroll.fullScroll(View.FOCUS_UP);

        return view;
    }

    /**
     * Parses coming-soon JSON into TodaysSeriesModel items marked with ComingSoon "1", so they
     * share SeriesDetailsAdapter with the series rows. Any JSONException leaves status false and
     * hides the whole row, because the list is used only when status is true; a partial list is
     * never shown. For example, with three items where the second lacks "trailer_url", getString
     * throws on item two and Rl_ComingSoon goes GONE even though item one parsed. A status other
     * than "200" also leaves status false.
     */
    private void showComingSoon(String ComingSoon) {
        boolean status = false;
        listComingSoon = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(ComingSoon);
            // The status is compared as text. getString coerces a JSON number, so a numeric 200
            // also matches "200".
            if(jsonObject.getString("status").equals("200")){
                // "data" is read as JSON text and parsed again into an array. A "data" value that
                // isn't an array throws here, which hides the row.
                JSONArray array = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    TodaysSeriesModel todaysSeriesModel = new TodaysSeriesModel();
                    todaysSeriesModel.setSeries_id(object.getString("soon_id"));
                    todaysSeriesModel.setTitle(object.getString("title"));
                    todaysSeriesModel.setSeries_thumb(object.getString("coming_soon_thumb"));
                    todaysSeriesModel.setSeries_post(object.getString("coming_soon_post"));
                    todaysSeriesModel.setTrailer_url(object.getString("trailer_url"));
                    todaysSeriesModel.setDescription_short(object.getString("description_short"));
                    todaysSeriesModel.setDescription_long(object.getString("description_long"));
                    todaysSeriesModel.setComingSoon("1");
                    // Coming-soon items list their actors under "actorsid". The series parsers
                    // read "actors" instead.
                    JSONArray actorarray = new JSONArray(object.getString("actorsid"));
                    // A new list for each item, so no two items share an actor list.
                    comingSoonActorListModels = new ArrayList<>();
                    for (int a = 0; a < actorarray.length(); a++) {
                        JSONObject actorobject = actorarray.getJSONObject(a);
                        ActorListModel actorListModel = new ActorListModel();
                        actorListModel.setActorID(actorobject.getString("id"));
                        actorListModel.setActorName(actorobject.getString("name"));
                        comingSoonActorListModels.add(actorListModel);
                    }
                    todaysSeriesModel.setActorListModels(comingSoonActorListModels);
                    todaysSeriesModel.setYear(object.getString("year"));
                    todaysSeriesModel.setRating(object.getString("rating"));
                    todaysSeriesModel.setFeatured(object.getString("featured"));
                    todaysSeriesModel.setKids_restriction(object.getString("kids_restriction"));
                    todaysSeriesModel.setDate(object.getString("date"));
                    listComingSoon.add(todaysSeriesModel);
                }
                status = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A status of "200" with an empty data array still counts as success: the row is shown
        // with an empty adapter. The banner handles the same case differently by hiding its card.
        if (status) {
            txtError.setVisibility(View.GONE);
            seriesDetailsAdapter = new SeriesDetailsAdapter(getActivity(), listComingSoon);
            RecyclerViewComingSoon.setAdapter(seriesDetailsAdapter);
            Rl_ComingSoon.setVisibility(View.VISIBLE);
        } else {
            txtError.setVisibility(View.GONE);
            txtError.setText(R.string.no_record);
            // Clearing the adapter drops items from an earlier bind, so a failed refresh doesn't
            // leave stale cached items under a hidden row.
            RecyclerViewComingSoon.setAdapter(null);
            Rl_ComingSoon.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a GET with no parameters. The dialog is shown only if no coming-soon text was cached.
     * Both callbacks check that same cache before dismissing it. Volley delivers these callbacks
     * on the main thread, which is what lets them touch views directly.
     */
    private void getComingSoon() {
        if(PrefrenceServices.getInstance().getComingSoon().equalsIgnoreCase("")){
            showpDialog();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.app-backend.example/index.php/api/users/todayscomingsoon", response -> {
            showComingSoon(response);
            // This check must come before setComingSoon below. With the order swapped, a
            // first-ever reply would fill the cache, the check would find it non-empty, and the
            // dialog this call opened would stay on screen.
            if(PrefrenceServices.getInstance().getComingSoon().equalsIgnoreCase("")){
                hidepDialog();
            }
            // Stores the raw reply whatever its status, so the next onCreateView binds exactly
            // this text first.
            PrefrenceServices.getInstance().setComingSoon(response);
        }, error -> {
            if(PrefrenceServices.getInstance().getComingSoon().equalsIgnoreCase("")){
                hidepDialog();
            }
            // Starts from error.toString() for error types not listed below. AuthFailureError gets
            // the same connection text as NetworkError. NoConnectionError is a subclass of
            // NetworkError in Volley, so it takes the first branch.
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
            // Once the fragment is detached, getActivity returns null and the toast is skipped.
            if (getActivity() != null) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
        // 30000 ms initial timeout with one retry. A backoff multiplier of 1.0 doubles the timeout
        // on retry (30000 + 30000 × 1.0 = 60000 ms), so there are at most two attempts.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(30000, 1, 1.0f)));
        // Tagged with this fragment so cancelAll(this) in onDestroyView reaches it.
        stringRequest.setTag(this);
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Parses movie JSON into TodaysMovieModel items and binds them to the popular movies row. Both
     * thumb and post take the "movie_thumb" value. Any JSONException, or a status other than
     * "200", hides the row and clears its adapter. The keys read are the same as in
     * ShowTodaysMovieData.
     */
    private void ShowPopularMovieData(String ServiceCallTodayMovie) {
        boolean status = false;
        final ArrayList<TodaysMovieModel> listTodaysMovie = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(ServiceCallTodayMovie);
            if (jsonObject.getString("status").equals("200")) {
                JSONArray array = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    TodaysMovieModel todaysMovieModel = new TodaysMovieModel();
                    todaysMovieModel.setMovie_id(object.getString("movie_id"));
                    todaysMovieModel.setMovie_thumb(object.getString("movie_thumb"));
                    todaysMovieModel.setMovie_post(object.getString("movie_thumb"));
                    todaysMovieModel.setTitle(object.getString("title"));
                    todaysMovieModel.setDescription_short(object.getString("description_short"));
                    todaysMovieModel.setDescription_long(object.getString("description_long"));
                    todaysMovieModel.setYear(object.getString("year"));
                    todaysMovieModel.setRating(object.getString("rating"));
                    JSONArray actorarray = new JSONArray(object.getString("actorsid"));
                    actorListModels = new ArrayList<>();
                    for (int a = 0; a < actorarray.length(); a++) {
                        JSONObject actorobject = actorarray.getJSONObject(a);
                        ActorListModel actorListModel = new ActorListModel();
                        actorListModel.setActorID(actorobject.getString("id"));
                        actorListModel.setActorName(actorobject.getString("name"));
                        actorListModels.add(actorListModel);
                    }
                    todaysMovieModel.setActorListModelArrayList(actorListModels);
                    // This key is read with a capital D, unlike the other lower-case keys.
                    todaysMovieModel.setDuration(object.getString("Duration"));
                    todaysMovieModel.setFeatured(object.getString("featured"));
                    todaysMovieModel.setKids_restriction(object.getString("kids_restriction"));
                    todaysMovieModel.setUrl(object.getString("url"));
                    todaysMovieModel.setTrailer_url(object.getString("trailer_url"));
                    todaysMovieModel.setDate(object.getString("date"));
                    listTodaysMovie.add(todaysMovieModel);
                }
                status = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On success only the text of txtError is cleared; its visibility is left as it was.
        if (status) {
            txtError.setText("");
            movieAdapter = new MovieAdapter(getActivity(), listTodaysMovie);
            RecyclerViewPopularMovie.setAdapter(movieAdapter);
            ll_PopularMovie.setVisibility(View.VISIBLE);
        } else {
            ll_PopularMovie.setVisibility(View.GONE);
            RecyclerViewPopularMovie.setAdapter(null);
            txtError.setText(R.string.no_record);
            txtError.setVisibility(View.GONE);
        }
    }

    /**
     * Same dialog and cache ordering as getComingSoon, for the popular movies cache. It is a GET
     * with no form parameters.
     */
    private void getPopularMovieData() {
        if (PrefrenceServices.getInstance().getPopularMovie().equalsIgnoreCase("")) {
            showpDialog();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.app-backend.example/index.php/api/users/popularmovie", response -> {
            ShowPopularMovieData(response);
            if (PrefrenceServices.getInstance().getPopularMovie().equalsIgnoreCase("")) {
                hidepDialog();
            }
            PrefrenceServices.getInstance().setPopularMovie(response);
        }, error -> {
            if (PrefrenceServices.getInstance().getPopularMovie().equalsIgnoreCase("")) {
                hidepDialog();
            }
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
            if (getActivity() != null) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
        // Same retry numbers as the other requests: 30000 ms, then 60000 ms on the single retry.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(30000, 1, 1.0f)));
        stringRequest.setTag(this);
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Unlike the popular fetches, this is a POST whose form body carries today's date from s. The
     * dialog check reads the today's movie cache, and it runs before the reply is stored, for the
     * same reason as in getComingSoon.
     */
    private void getTodaysMovieData() {
        if (PrefrenceServices.getInstance().getTodaysMovie().equalsIgnoreCase("")) {
            showpDialog();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-backend.example/index.php/api/users/todaymovies", response -> {
            ShowTodaysMovieData(response);
            if (PrefrenceServices.getInstance().getTodaysMovie().equalsIgnoreCase("")) {
                hidepDialog();
            }
            PrefrenceServices.getInstance().setTodaysMovie(response);
        }, error -> {
            if (PrefrenceServices.getInstance().getTodaysMovie().equalsIgnoreCase("")) {
                hidepDialog();
            }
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
            if (getActivity() != null) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("date", String.valueOf(s));
                return params;
            }
        };
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(30000, 1, 1.0f)));
        stringRequest.setTag(this);
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Parses the same movie keys as ShowPopularMovieData and binds them to the today's movies row.
     * On failure it clears the adapter and hides Rl_TodayMovies, and it does not set the no-record
     * text.
     */
    private void ShowTodaysMovieData(String ServiceCallTodayMovie) {
        boolean status = false;
        final ArrayList<TodaysMovieModel> listTodaysMovie = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(ServiceCallTodayMovie);
            if (jsonObject.getString("status").equals("200")) {
                JSONArray array = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    TodaysMovieModel todaysMovieModel = new TodaysMovieModel();
                    todaysMovieModel.setMovie_id(object.getString("movie_id"));
                    todaysMovieModel.setMovie_thumb(object.getString("movie_thumb"));
                    todaysMovieModel.setMovie_post(object.getString("movie_thumb"));
                    todaysMovieModel.setTitle(object.getString("title"));
                    todaysMovieModel.setDescription_short(object.getString("description_short"));
                    todaysMovieModel.setDescription_long(object.getString("description_long"));
                    todaysMovieModel.setYear(object.getString("year"));
                    todaysMovieModel.setRating(object.getString("rating"));
                    JSONArray actorarray = new JSONArray(object.getString("actorsid"));
                    actorListModels = new ArrayList<>();
                    for (int a = 0; a < actorarray.length(); a++) {
                        JSONObject actorobject = actorarray.getJSONObject(a);
                        ActorListModel actorListModel = new ActorListModel();
                        actorListModel.setActorID(actorobject.getString("id"));
                        actorListModel.setActorName(actorobject.getString("name"));
                        actorListModels.add(actorListModel);
                    }
                    todaysMovieModel.setActorListModelArrayList(actorListModels);
                    todaysMovieModel.setDuration(object.getString("Duration"));
                    todaysMovieModel.setFeatured(object.getString("featured"));
                    todaysMovieModel.setKids_restriction(object.getString("kids_restriction"));
                    todaysMovieModel.setUrl(object.getString("url"));
                    todaysMovieModel.setTrailer_url(object.getString("trailer_url"));
                    todaysMovieModel.setDate(object.getString("date"));
                    listTodaysMovie.add(todaysMovieModel);
                }
                status = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A status of "200" with an empty data array shows Rl_TodayMovies with an empty adapter.
        if (status) {
            txtError.setText("");
            movieAdapter = new MovieAdapter(getActivity(), listTodaysMovie);
            RecyclerViewTodaysMovie.setAdapter(movieAdapter);
            Rl_TodayMovies.setVisibility(View.VISIBLE);
        } else {
            txtError.setVisibility(View.GONE);
            RecyclerViewTodaysMovie.setAdapter(null);
            Rl_TodayMovies.setVisibility(View.GONE);
        }
    }

    /**
     * POST with the same "date" parameter as getTodaysMovieData. It follows the dialog and cache
     * ordering of getComingSoon, keyed on the today's series cache.
     */
    private void getTodaysSeriesData() {
        if (PrefrenceServices.getInstance().getTodaysSeries().equalsIgnoreCase("")) {
            showpDialog();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-backend.example/index.php/api/users/todayseries", response -> {
            ShowTodaysSeriesData(response);
            if (PrefrenceServices.getInstance().getTodaysSeries().equalsIgnoreCase("")) {
                hidepDialog();
            }
            PrefrenceServices.getInstance().setTodaysSeries(response);
        }, error -> {
            if (PrefrenceServices.getInstance().getTodaysSeries().equalsIgnoreCase("")) {
                hidepDialog();
            }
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
            if (getActivity() != null) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("date", String.valueOf(s));
                return params;
            }
        };
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(30000, 1, 1.0f)));
        stringRequest.setTag(this);
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Parses series JSON into TodaysSeriesModel items with ComingSoon "0", reading actors under
     * "actors". Post and thumb both take "series_thumb". Any JSONException, or a status other than
     * "200", hides rl_TodaysSeries and clears its adapter.
     */
    private void ShowTodaysSeriesData(String ServiceCallResponse) {
        boolean status = false;
        // Replaces the shared field before parsing. The adapter built earlier by
        // ShowPopularSeriesData keeps the list it was given.
        listTodaysSeries = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(ServiceCallResponse);
            if (jsonObject.getString("status").equals("200")) {
                JSONArray array = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    TodaysSeriesModel todaysSeriesModel = new TodaysSeriesModel();
                    todaysSeriesModel.setSeries_id(object.getString("series_id"));
                    todaysSeriesModel.setTitle(object.getString("title"));
                    todaysSeriesModel.setSeries_thumb(object.getString("series_thumb"));
                    todaysSeriesModel.setSeries_post(object.getString("series_thumb"));
                    todaysSeriesModel.setTrailer_url(object.getString("trailer_url"));
                    todaysSeriesModel.setDescription_short(object.getString("description_short"));
                    todaysSeriesModel.setDescription_long(object.getString("description_long"));
                    todaysSeriesModel.setComingSoon("0");
                    JSONArray actorarray = new JSONArray(object.getString("actors"));
                    actorListModels = new ArrayList<>();
                    for (int a = 0; a < actorarray.length(); a++) {
                        JSONObject actorobject = actorarray.getJSONObject(a);
                        ActorListModel actorListModel = new ActorListModel();
                        actorListModel.setActorID(actorobject.getString("id"));
                        actorListModel.setActorName(actorobject.getString("name"));
                        actorListModels.add(actorListModel);
                    }
                    todaysSeriesModel.setActorListModels(actorListModels);
                    todaysSeriesModel.setYear(object.getString("year"));
                    todaysSeriesModel.setRating(object.getString("rating"));
                    todaysSeriesModel.setFeatured(object.getString("featured"));
                    todaysSeriesModel.setKids_restriction(object.getString("kids_restriction"));
                    todaysSeriesModel.setDate(object.getString("date"));
                    listTodaysSeries.add(todaysSeriesModel);
                }
                status = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (status) {
            txtError.setVisibility(View.GONE);
            seriesDetailsAdapter = new SeriesDetailsAdapter(getActivity(), listTodaysSeries);
            RecyclerViewTodaysSeries.setAdapter(seriesDetailsAdapter);
            rl_TodaysSeries.setVisibility(View.VISIBLE);
        } else {
            txtError.setVisibility(View.GONE);
            txtError.setText(R.string.no_record);
            RecyclerViewTodaysSeries.setAdapter(null);
            rl_TodaysSeries.setVisibility(View.GONE);
        }
    }


    /**
     * GET with no parameters. It follows the same dialog and cache ordering as getComingSoon,
     * keyed on the popular series cache.
     */
    private void getPopularSeriesData() {
        if (PrefrenceServices.getInstance().getPopularSeries().equalsIgnoreCase("")) {
            showpDialog();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.app-backend.example/index.php/api/users/popularseries", response -> {
            ShowPopularSeriesData(response);
            if (PrefrenceServices.getInstance().getPopularSeries().equalsIgnoreCase("")) {
                hidepDialog();
            }
            PrefrenceServices.getInstance().setPopularSeries(response);
        }, error -> {
            if (PrefrenceServices.getInstance().getPopularSeries().equalsIgnoreCase("")) {
                hidepDialog();
            }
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
            if (getActivity() != null) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(30000, 1, 1.0f)));
        stringRequest.setTag(this);
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Unlike ShowTodaysSeriesData, this reads "series_post" separately from "series_thumb" and
     * also stores "view". Any missing key or a non-"200" status hides Rl_PopularSeries.
     */
    private void ShowPopularSeriesData(String ServiceCallResponsePopualSeries) {
        boolean status = false;
        listTodaysSeries = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(ServiceCallResponsePopualSeries);
            if (jsonObject.getString("status").equals("200")) {
                JSONArray array = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    TodaysSeriesModel todaysSeriesModel = new TodaysSeriesModel();
                    todaysSeriesModel.setSeries_id(object.getString("series_id"));
                    todaysSeriesModel.setTitle(object.getString("title"));
                    todaysSeriesModel.setSeries_thumb(object.getString("series_thumb"));
                    todaysSeriesModel.setSeries_post(object.getString("series_post"));
                    todaysSeriesModel.setTrailer_url(object.getString("trailer_url"));
                    todaysSeriesModel.setDescription_short(object.getString("description_short"));
                    todaysSeriesModel.setDescription_long(object.getString("description_long"));
                    todaysSeriesModel.setComingSoon("0");
                    JSONArray actorarray = new JSONArray(object.getString("actors"));
                    actorListModels = new ArrayList<>();
                    for (int a = 0; a < actorarray.length(); a++) {
                        JSONObject actorobject = actorarray.getJSONObject(a);
                        ActorListModel actorListModel = new ActorListModel();
                        actorListModel.setActorID(actorobject.getString("id"));
                        actorListModel.setActorName(actorobject.getString("name"));
                        actorListModels.add(actorListModel);
                    }
                    todaysSeriesModel.setActorListModels(actorListModels);
                    // "view" is read only by this parser. The today's and coming-soon parsers
                    // never set it.
                    todaysSeriesModel.setView(object.getString("view"));
                    todaysSeriesModel.setYear(object.getString("year"));
                    todaysSeriesModel.setRating(object.getString("rating"));
                    todaysSeriesModel.setFeatured(object.getString("featured"));
                    todaysSeriesModel.setKids_restriction(object.getString("kids_restriction"));
                    todaysSeriesModel.setDate(object.getString("date"));
                    listTodaysSeries.add(todaysSeriesModel);
                }
                status = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (status) {
            txtError.setVisibility(View.GONE);
            seriesDetailsAdapter = new SeriesDetailsAdapter(getActivity(), listTodaysSeries);
            RecyclerViewPopularSeries.setAdapter(seriesDetailsAdapter);
            Rl_PopularSeries.setVisibility(View.VISIBLE);
        } else {
            Rl_PopularSeries.setVisibility(View.GONE);
            txtError.setVisibility(View.GONE);
            txtError.setText(R.string.no_record);
            RecyclerViewPopularSeries.setAdapter(null);
        }
    }


    /**
     * Posts the stored user id and binds the reply directly, with no cache and no dialog. Each
     * item becomes a HashMap of strings for RecentlyAdapter. It runs from onResume, so the row is
     * rebuilt every time the fragment resumes.
     */
    private void getRListingData() {
        // A one-element array because the lambda below cannot assign to a captured local variable,
        // but it can write into an array element.
        final boolean[] status = {false};
        // A new list on each call, captured by the response lambda. Replies from two overlapping
        // calls therefore never mix items.
        final ArrayList<HashMap<String, String>> recentList = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-backend.example/index.php/api/users/HistoryDetails", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("200")) {
                    JSONArray array = new JSONArray(jsonObject.getString("data"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_id", object.getString("user_id"));
                        map.put("type", object.getString("type"));
                        map.put("title", object.getString("title"));
                        map.put("type_name", object.getString("type_name"));
                        map.put("Media_id", object.getString("Media_id"));
                        // The map key "media_poster" holds the JSON "media_thumb" value, so code
                        // reading the map must use the map key.
                        map.put("media_poster", object.getString("media_thumb"));
                        map.put("movie_url", object.getString("movie_url"));
                        map.put("time", object.getString("time"));
                        map.put("totaltime", object.getString("totaltime"));
                        map.put("Date", object.getString("Date"));
                        recentList.add(map);
                    }
                    status[0] = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A status of "200" with an empty data array shows the row with an empty adapter. Any
            // JSONException hides it.
            if (status[0]) {
                recent = new RecentlyAdapter(getActivity(), recentList);
                RecyclerViewRecently.setAdapter(recent);
                Rl_RecentlyView.setVisibility(View.VISIBLE);
            } else {
                Rl_RecentlyView.setVisibility(View.GONE);
                RecyclerViewRecently.setAdapter(null);
            }
        }, error -> {
            // Starts as null, not error.toString() as in the other handlers, so only the five
            // listed error types get a message.
            String message = null;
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
            if (getActivity() != null) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Read from PrefrenceServices when Volley builds the body, not when
                // getRListingData runs.
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // Carries no tag, so cancelAll(this) in onDestroyView does not reach this request.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(30000, 1, 1.0f)));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView on first display and again on each return, for example after a
        // details or list activity started here is closed.
        getRListingData();
    }

    /**
     * GET for the banner. The reply is bound and then cached. There is no dialog, so the order of
     * binding and saving doesn't matter here. The request has no tag, so cancelAll(this) in
     * onDestroyView leaves it running.
     */
    private void getHomePageSlider() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.app-backend.example/index.php/api/users/topbanner", response -> {
            showHomeSlider(response);
            PrefrenceServices.getInstance().setHomeSlider(response);
        }, error -> {
            String message = error.toString();
            Log.e("Error", error.toString());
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
            if (getActivity() != null) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(30000, 1, 1.0f)));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Parses banner JSON into Slider items and, when the list is non-empty, installs a new pager
     * adapter and starts auto-scrolling. If parsing fails, status stays false and the banner
     * section is left as it was. For example, when a cached banner is already bound and the fresh
     * reply is malformed, the cached pages stay on screen. A status of "200" with no items hides
     * rlPager.
     */
    private void showHomeSlider(String slider) {
        boolean status = false;
        ArrayList<Slider> slider_list = new ArrayList<>();
        try {
            Log.e("bannerResp",slider);
            JSONObject homeBannerObj = new JSONObject(slider);
            if (homeBannerObj.getString("status").equalsIgnoreCase("200")) {
                // Reads "data" directly as an array, unlike the list rows, which parse it from
                // text.
                JSONArray bannerArray = homeBannerObj.getJSONArray("data");
                for (int i = 0; i < bannerArray.length(); i++) {
                    JSONObject bannerObj = bannerArray.getJSONObject(i);
                    Slider bannerModel = new Slider();
                    bannerModel.setId(bannerObj.getString("media_id"));
                    bannerModel.setName(bannerObj.getString("title"));
                    // The banner image comes from "series_post" for every item, whatever its type.
                    bannerModel.setImage(bannerObj.getString("series_post"));
                    bannerModel.setType(bannerObj.getString("type"));
                    slider_list.add(bannerModel);
                }
                status = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (status) {
            if (slider_list.size() != 0) {
                rlPager.setVisibility(View.VISIBLE);
                // Called once for the cached text and again for the network reply, so the adapter
                // is replaced and auto-scroll started a second time. setupWithViewPager with
                // autoRefresh true makes the tabs follow the new adapter.
                PagerAdapter adapter = new SliderAdapter(getActivity(), slider_list);
                viewPager.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                indicator.setupWithViewPager(viewPager, true);
                // Pages advance every 4000 ms once startAutoScroll runs.
                viewPager.setInterval(4000);
                viewPager.startAutoScroll();
            } else {
                rlPager.setVisibility(View.GONE);
            }
        }
    }


    /*-----Slider Adapter-----*/

    public class SliderAdapter extends PagerAdapter {
        /**
         * Used to get the layout inflater, to load images through Glide and to start the details
         * activities.
         */
        private Context context;
        private ArrayList<Slider> mItems;


        SliderAdapter(Context context, ArrayList<Slider> mItems) {
            this.context = context;
            this.mItems = mItems;
        }

        @Override
        public int getCount() {
            // One page per banner item. The list is not changed after the adapter is built, so the
            // count stays fixed.
            return mItems.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflates row_slider using the container for layout parameters but without attaching
            // it, then adds it by hand. The returned view is the page key that isViewFromObject
            // compares by identity and destroyItem removes.
            View v;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_slider, container, false);
            final ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
            Glide.with(context).load(mItems.get(position).getImage())
                    .into(imageView);
            container.addView(v);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "1" opens movie details with extra "MovieId". Any other type, including
                    // an unknown one, opens series details with extra "Seriesid".
                    if (mItems.get(position).getType().equalsIgnoreCase("1"))
                        context.startActivity(new Intent(context, MovieDetailsActivity.class).putExtra("MovieId", mItems.get(position).getId()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    else
                        context.startActivity(new Intent(context, SeriesDetailsActivity.class).putExtra("Seriesid", mItems.get(position).getId()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
            return v;
        }

        @Override
        public void destroyItem(@NonNull View view, int position, @NonNull Object object) {
            ((ViewPager) view).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are keyed by their own views, so identity is the match.
            return view == object;
        }
    }


    /**
     * The isShowing guard lets several get calls with empty caches share one dialog instead of
     * stacking them. After show(), the content is replaced with progress_bar and the window
     * background made transparent, so only that layout appears. Because the dialog is shared, the
     * first reply from any empty-cache row dismisses it. With all five caches empty, the first of
     * the five replies closes it while four are still pending.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Safe to call when the dialog is not showing. onDestroyView and the request callbacks call it
     * with no state check.
     */
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Opens a list activity for the tapped label, passing a "header" code. Coming soon and today's
     * series both open ViewAllTodaysSeriesActivity and differ only by "TComingSoon" versus
     * "TSeries". Ids not listed fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.PopularMovieSeeAll:
                startActivity(new Intent(getActivity(), ViewAllPopularMovieActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("header","PMovie"));
                break;
            case R.id.PopularSeriesSeeAll:
                startActivity(new Intent(getActivity(), ViewAllPopularSeriesActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("header","PSeries"));
                break;
            case R.id.txt_ComingSoonSeeAll:
                startActivity(new Intent(getActivity(), ViewAllTodaysSeriesActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("header","TComingSoon"));
                break;
            case R.id.txt_TadaysMovieSeeAll:
                startActivity(new Intent(getActivity(), ViewAllTodaysVideoActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("header","TMovie"));
                break;
            case R.id.txt_TodaysSeriesAll:
                startActivity(new Intent(getActivity(), ViewAllTodaysSeriesActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("header","TSeries"));
                break;
        }
    }

    /**
     * The view goes when its page or screen does (leaving, turning the phone): its pending request
     * is cancelled, so no late reply reaches the gone view, and its dialog is closed with it.
     * onCreateView loads again for a new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyApplication.getRequestQueue().cancelAll(this);
        hidepDialog();
    }
}
