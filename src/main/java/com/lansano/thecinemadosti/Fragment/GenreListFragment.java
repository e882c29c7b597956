/*
 * Lists media items for one genre in a vertical RecyclerView. newInstance puts a GenreType in the
 * fragment arguments, and onCreateView reads it back and picks one of four loaders by its genre
 * id. Three fixed ids GET the full movie, series or music lists. Any other id POSTs "id" to a URL
 * that getGenreListData chooses. Each loader resets allGenresList, maps the "data" array into
 * AllGenres items, then sets a new AllGenreAdapter and hides tvError. A "404" status or a JSON
 * error shows "No Record", and request failures show a toast.
 */
package com.lansano.thecinemadosti.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.thecinemadosti.Adapter.AllGenreAdapter;
import com.lansano.thecinemadosti.Model.AllGenres;
import com.lansano.thecinemadosti.Model.GenreType;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenreListFragment extends Fragment {

    /**
     * Replaced by a new adapter on every successful load; it is not reused across loads.
     */
    private AllGenreAdapter allGenreAdapter;
    /**
     * Made visible with "No Record" for a 404 status or unparsable reply, and hidden when a list
     * loads.
     */
    private TextView tvError;
    /**
     * Recreated at the start of each loader, before the request goes out, and filled only inside
     * the response callback.
     */
    private List<AllGenres> allGenresList;
    private RecyclerView recyclerViewGenre;
    /**
     * Read in onCreateView to choose the loader, and read again in getGenreListData to choose the
     * URL.
     */
    private GenreType genreType;
    public static final String EXTRA_OBJC2 = "key.EXTRA_OBJECT";


    /**
     * The type is stored as a Serializable in the arguments Bundle, which the fragment framework
     * keeps across re-creation. onCreateView relies on this: without these arguments,
     * getArguments() returns null and the cast line fails.
     */
    public static Fragment newInstance(GenreType type) {
        GenreListFragment fragment = new GenreListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_OBJC2, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genre_list, container, false);
        PreferenceServices.init(getActivity());

        // Precondition: the arguments hold a GenreType with a non-null genre id, since
        // getGenre_id() is dereferenced just below.
        genreType = (GenreType) getArguments().getSerializable(EXTRA_OBJC2);

        tvError = view.findViewById(R.id.tvError);
        recyclerViewGenre = view.findViewById(R.id.recyclerViewGenre);
        recyclerViewGenre.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewGenre.setHasFixedSize(true);

        // The ids are matched exactly, ignoring case. Ten nines go to the movie loader, eight
        // nines to the series loader and seven nines to the music loader. Nine nines matches none
        // of them and falls to getGenreListData.
        if (genreType.getGenre_id().equalsIgnoreCase("9999999999")) {
            getMovieListData();
        } else if (genreType.getGenre_id().equalsIgnoreCase("99999999")) {
            getSeriesListData();
        }else if (genreType.getGenre_id().equalsIgnoreCase("9999999")) {
            getMusicListData();
        } else {
            // Every other id reaches here, "coming_soon" included.
            getGenreListData(genreType.getGenre_id());
        }

        return view;
    }

    private void getMovieListData() {

        // A fresh list keeps items from an earlier load out of this result.
        allGenresList = new ArrayList<>();
        // A plain GET with no body; the URL alone selects all movies.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.media-portal.example/index.php/api/users/allmovie",
                response -> {
                    try {

                        JSONObject jsonObj = new JSONObject(response);

                        // Only "200" and "404" are handled. Any other status falls out of the
                        // switch with the list and tvError left as they were.
                        switch (jsonObj.getString("status")) {
                            case "200":
                                // A missing or non-array "data" throws, and so does any item
                                // missing one of the keys below. The catch then shows "No Record"
                                // and drops the items already parsed, because no adapter is set.
                                JSONArray jsonArray = jsonObj.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    AllGenres temp = new AllGenres();
                                    temp.setMedia_id(jsonObject.getString("movie_id"));
                                    temp.setMedia_thumb(jsonObject.getString("movie_thumb"));
                                    temp.setTitle(jsonObject.getString("title"));
                                    temp.setRating(jsonObject.getString("rating"));
                                    temp.setTrailer_url(jsonObject.getString("trailer_url"));
                                    // The key is "Duration" with a capital D, and JSON keys are
                                    // case-sensitive.
                                    temp.setDura(jsonObject.getString("Duration"));
                                    temp.setDescription(jsonObject.getString("description_short"));
                                    // Fixed markers: this loader sets type "1", the series loader
                                    // "2" and the music loader "3". getGenreListData takes both
                                    // type and coming-soon from the reply instead.
                                    temp.setType("1");
                                    temp.setComingSoon("0");
                                    temp.setDate(jsonObject.getString("date"));
                                    allGenresList.add(temp);
                                }
                                // A "200" with an empty "data" array still reaches here. tvError
                                // is hidden, the list stays empty and no "No Record" appears.
                                tvError.setVisibility(View.GONE);
                                // getActivity() is used as the adapter context. The reply has
                                // already passed through the callback, so the fragment is assumed
                                // to still be attached here.
                                allGenreAdapter = new AllGenreAdapter(getActivity(), allGenresList);
                                recyclerViewGenre.setAdapter(allGenreAdapter);
                                recyclerViewGenre.setHasFixedSize(true);
                                allGenreAdapter.notifyDataSetChanged();
                                break;
                            case "404":
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setText("No Record");
                                break;
                        }
                    } catch (JSONException e) {
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText("No Record");
                    }
                },
                error -> {
                    // Stays null for any Volley error outside the five types checked below.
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
                    // A late reply after detach has no activity to show the toast in, so it is
                    // skipped.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
        // The first attempt may wait 30000 ms; retry count and backoff multiplier are Volley's
        // defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }


    private void getSeriesListData() {

        // Cleared first so a series load never shows leftover items from another load.
        allGenresList = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.media-portal.example/index.php/api/users/allseries",
                response -> {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        switch (jsonObj.getString("status")) {
                            case "200":
                                JSONArray jsonArray = jsonObj.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    AllGenres temp = new AllGenres();
                                    // Series replies use "series_id" and "series_thumb" where
                                    // movies use "movie_" keys. Both are stored in the same media
                                    // fields so the adapter sees one shape.
                                    temp.setMedia_id(jsonObject.getString("series_id"));
                                    temp.setMedia_thumb(jsonObject.getString("series_thumb"));
                                    temp.setTitle(jsonObject.getString("title"));
                                    temp.setRating(jsonObject.getString("rating"));
                                    temp.setTrailer_url(jsonObject.getString("trailer_url"));
                                    // No duration is read for series, so a fixed "0" fills the
                                    // field.
                                    temp.setDura("0");
                                    temp.setDescription(jsonObject.getString("description_short"));
                                    // Marks each item as a series.
                                    temp.setType("2");
                                    temp.setComingSoon("0");
                                    temp.setDate(jsonObject.getString("date"));
                                    allGenresList.add(temp);
                                }
                                tvError.setVisibility(View.GONE);
                                allGenreAdapter = new AllGenreAdapter(getActivity(), allGenresList);
                                recyclerViewGenre.setAdapter(allGenreAdapter);
                                recyclerViewGenre.setHasFixedSize(true);
                                allGenreAdapter.notifyDataSetChanged();
                                break;
                            case "404":
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setText("No Record");
                                break;
                        }
                    } catch (JSONException e) {
                        // Any missing key in any item lands here and replaces the whole list with
                        // "No Record".
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText("No Record");
                    }
                },
                error -> {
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

        // Goes on the shared application queue, whose callbacks Volley delivers on the main
        // thread, so the views can be touched directly.
        MyApplication.getRequestQueue().add(stringRequest);
    }


    private void getMusicListData() {

        // Reset before the request so only this load's music items end up in the adapter.
        allGenresList = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.media-portal.example/index.php/api/users/allmusic",
                response -> {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        switch (jsonObj.getString("status")) {
                            case "200":
                                JSONArray jsonArray = jsonObj.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    AllGenres temp = new AllGenres();
                                    // The music endpoint is read with the same "movie_id" and
                                    // "movie_thumb" keys as the movie endpoint.
                                    temp.setMedia_id(jsonObject.getString("movie_id"));
                                    temp.setMedia_thumb(jsonObject.getString("movie_thumb"));
                                    temp.setTitle(jsonObject.getString("title"));
                                    temp.setRating(jsonObject.getString("rating"));
                                    // Music takes its playable link from "url", not "trailer_url",
                                    // but stores it in the same trailer field.
                                    temp.setTrailer_url(jsonObject.getString("url"));
                                    temp.setDura(jsonObject.getString("Duration"));
                                    temp.setDescription(jsonObject.getString("description_short"));
                                    // Marks each item as music.
                                    temp.setType("3");
                                    temp.setComingSoon("0");
                                    temp.setDate(jsonObject.getString("date"));
                                    allGenresList.add(temp);
                                }
                                tvError.setVisibility(View.GONE);
                                allGenreAdapter = new AllGenreAdapter(getActivity(), allGenresList);
                                recyclerViewGenre.setAdapter(allGenreAdapter);
                                recyclerViewGenre.setHasFixedSize(true);
                                allGenreAdapter.notifyDataSetChanged();
                                break;
                            case "404":
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setText("No Record");
                                break;
                        }
                    } catch (JSONException e) {
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText("No Record");
                    }
                },
                error -> {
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
     * genre_id is final because the getParams override below captures it.
     */
    private void getGenreListData(final String genre_id) {

        allGenresList = new ArrayList<>();
        // The URL is chosen by nested tests on the same genre id, checked in order. For example,
        // "coming_soon" or "COMING_SOON" selects the comingsoon URL, while "12" matches nothing
        // and selects filtergenre. Every branch is sent as POST with the form body below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                genreType.getGenre_id().equalsIgnoreCase("9999999999") ?
                        "https://www.media-portal.example/index.php/api/users/allmovie" :
                        genreType.getGenre_id().equalsIgnoreCase("99999999") ?
                                "https://www.media-portal.example/index.php/api/users/allseries" :
                                genreType.getGenre_id().equalsIgnoreCase("9999999") ?
                                        "https://www.media-portal.example/index.php/api/users/allmusic" :
                                        genreType.getGenre_id().equalsIgnoreCase("coming_soon") ?
                                                "https://www.media-portal.example/index.php/api/users/comingsoon" :
                                                "https://www.media-portal.example/index.php/api/users/filtergenre",
                response -> {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        switch (jsonObj.getString("status")) {
                            case "200":
                                JSONArray jsonArray = jsonObj.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    AllGenres temp = new AllGenres();
                                    // These endpoints return a shared shape with generic keys
                                    // ("media_id", "dura", "description"), unlike the per-type
                                    // keys in the other three loaders.
                                    temp.setMedia_id(jsonObject.getString("media_id"));
                                    temp.setMedia_thumb(jsonObject.getString("media_thumb"));
                                    temp.setTitle(jsonObject.getString("title"));
                                    temp.setRating(jsonObject.getString("rating"));
                                    temp.setTrailer_url(jsonObject.getString("trailer_url"));
                                    temp.setDura(jsonObject.getString("dura"));
                                    temp.setDescription(jsonObject.getString("description"));
                                    // Type and coming-soon come from each item in the reply, so
                                    // one list can mix movies, series and music.
                                    temp.setType(jsonObject.getString("Type"));
                                    temp.setComingSoon(jsonObject.getString("coming_soon"));
                                    temp.setDate(jsonObject.getString("date"));
                                    allGenresList.add(temp);
                                }
                                tvError.setVisibility(View.GONE);
                                allGenreAdapter = new AllGenreAdapter(getActivity(), allGenresList);
                                recyclerViewGenre.setAdapter(allGenreAdapter);
                                recyclerViewGenre.setHasFixedSize(true);
                                allGenreAdapter.notifyDataSetChanged();
                                break;
                            case "404":
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setText("No Record");
                                break;
                        }
                    } catch (JSONException e) {
                        // A reply without "data" or with an item missing a key shows "No Record"
                        // rather than a partial list.
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText("No Record");
                    }
                },
                error -> {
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
                // Sent as the form field "id"; it holds the same value as genreType.getGenre_id().
                params.put("id", genre_id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }
}
