/*
 * Runs a live title search: text typed into the SearchView is URL-encoded and posted to the
 * users/search endpoint through the app-wide Volley queue. Each JSON reply becomes a list of
 * string maps, which SearchAdapter shows in a one-column grid. Both query callbacks feed
 * getSearchListingData, which keeps the newest request in stringRequestSearch so the next
 * keystroke can cancel it. An empty or failed result shows "No Record" in txtError, while
 * transport errors appear as a toast. onCreate also reports the screen and the stored user to
 * Firebase Analytics.
 */
package com.lansano.thecinemadosti.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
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
import com.lansano.thecinemadosti.Adapter.SearchAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnClickListener {
    /**
     * Set only inside getSearchListingData, so a non-null queue means stringRequestSearch already
     * holds a request that can be cancelled.
     */
    private RequestQueue requestQueueSearch;
    /**
     * The latest search request, replaced on every call to getSearchListingData.
     */
    private StringRequest stringRequestSearch;
    private String data = "";
    private FirebaseAnalytics mfirebaseAnalytics;
    private String[] stringArray;
    private ProgressDialog pDialog;
    private String searchText = "";
    private SearchView.SearchAutoComplete searchAutoComplete;
    private boolean isSelected = false;
    LinearLayout ll_back;
    TextView txtHeader, txtError;
    String url;
    ArrayList<HashMap<String, String>> listProduct = new ArrayList<>();
    RecyclerView recyclerView;
    SearchAdapter searchAdapter;
    String Header = "";
    String SelectedData = "";
    String Test = "";
    /**
     * Count of results in the last "200" reply, kept as text and compared with "0" to choose the
     * empty-state message.
     */
    String Total="";
    SearchView searchViewSearchPosts;
    HashSet<String> UniqueIDSet;
    HashSet<String> UniquenameSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        setContentView(R.layout.activity_search);
        // PreferenceServices must be initialised before the getInstance calls below read the
        // stored user id and email.
        PreferenceServices.init(this);

// Obtain the FirebaseAnalytics instance.
        mfirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        // Logs a SELECT_CONTENT event tagged with the stored user id and email.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, PreferenceServices.getInstance().getUserId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, PreferenceServices.getInstance().getUserEmail());

        mfirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        Log.e("bundle", bundle.toString());

        mfirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Durations are in milliseconds: a session needs 20 s of activity to count, and it ends
        // after 0.5 s without activity.
        mfirebaseAnalytics.setMinimumSessionDuration(20000);
        mfirebaseAnalytics.setSessionTimeoutDuration(500);
        mfirebaseAnalytics.setUserId(String.valueOf(PreferenceServices.getInstance().getUserId()));
        mfirebaseAnalytics.setUserProperty("user_email", PreferenceServices.getInstance().getUserEmail());

        mfirebaseAnalytics.setCurrentScreen(this, SearchActivity.class.getSimpleName(), null /* class override */);

        txtError = (TextView)findViewById(R.id.txtError);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A GridLayoutManager with span count 1 lays the results out as a single vertical column.
        GridLayoutManager mLayoutManager1 = new GridLayoutManager(SearchActivity.this, 1);
        recyclerView.setLayoutManager(mLayoutManager1);
        // A fixed size tells the RecyclerView that adapter changes do not alter its own
        // dimensions, and nested scrolling is turned off.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Search View
        searchViewSearchPosts = (SearchView) findViewById(R.id.searchViewSearchPosts);
        // Fetches the inner query text field by the appcompat id search_src_text.
        searchAutoComplete = (SearchView.SearchAutoComplete) searchViewSearchPosts.findViewById(R.id.search_src_text);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Binds the searchable configuration declared for this activity's component.
        searchViewSearchPosts.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        Header = "Search";
        txtHeader.setText(Header);

        ll_back.setOnClickListener(this);

        searchViewSearchPosts.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String data) {

                // Keeps the view expanded while dropping focus from the query field after a
                // submit.
                searchViewSearchPosts.setIconified(false);
                searchViewSearchPosts.clearFocus();

                // A submit needs at least three characters, and shorter text clears the list.
                // Submitting "ab" therefore empties results that typing "ab" had already loaded
                // through onQueryTextChange.
                if (data.length() > 2) {

                    String newtext;
                    System.out.println("--->"+data);
                    try {
                        newtext = URLEncoder.encode(data, "UTF-8");
                        getSearchListingData(newtext);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Returning true tells the SearchView the submit was handled, so it does not
                    // fire its own search intent.
                    return true;
                } else {
                        recyclerView.setAdapter(null);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Two characters are enough while typing: "ab" is sent, but "a" clears the
                // adapter.
                searchText = s;
                if (searchText.length() > 1) {
                    if (requestQueueSearch != null) {
                        // Cancels the previous in-flight request so an older, slower reply cannot
                        // overwrite the results for newer text.
                        stringRequestSearch.cancel();
                    }

                    String newtext;
                    try {
                        newtext = URLEncoder.encode(s, "UTF-8");
                        getSearchListingData(newtext);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                   recyclerView.setAdapter(null);
                }
                return false;
            }
        });

        searchViewSearchPosts.setOnCloseListener(() -> {
            // Returning false keeps the SearchView's default close behaviour of clearing the text
            // and collapsing.
            return false;
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_back) {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getSearchListingData(String newtext) {
        // A fresh local list per request, so each reply builds its own result set rather than
        // appending to the previous one.
        final ArrayList<HashMap<String, String>> listProduct = new ArrayList<HashMap<String, String>>();
        String url = "https://api.example/index.php/api/users/search";

        stringRequestSearch = new StringRequest(Request.Method.POST, url,
                response -> {
                    boolean success = false;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        Log.e("response", response);
                        // The status is compared as the string "200". Any other value skips
                        // parsing and leads to the "No Record" branch.
                        String Status = jsonObject.getString("status").toString();
                        if (Status.equals("200")) {
                            // "data" is read as a string and then re-parsed, which accepts either
                            // an embedded array or a JSON string holding one.
                            JSONArray arrayResult = new JSONArray(jsonObject.getString("data"));
                            Total= String.valueOf(arrayResult.length());
                            for (int i = 0; i < arrayResult.length(); i++) {
                                 // Reuses jsonObject for each array element. A missing key throws
                                 // JSONException and leaves success false, so the partly filled
                                 // list is dropped.
                                 jsonObject = arrayResult.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", jsonObject.getString("media_id").toString());
                                map.put("media_thumb", jsonObject.getString("media_thumb").toString());
                                map.put("title", jsonObject.getString("title").toString());
                                map.put("genre_id", jsonObject.getString("genre_id").toString());
                                map.put("trailer_url", jsonObject.getString("trailer_url").toString());
                                map.put("rating", jsonObject.getString("rating").toString());
                                map.put("url", jsonObject.getString("url").toString());
                                map.put("dura", jsonObject.getString("dura").toString());
                                map.put("description", jsonObject.getString("description").toString());
                                map.put("Type", jsonObject.getString("Type").toString());
                                map.put("date", jsonObject.getString("date").toString());
                                listProduct.add(map);
                            }
                            success = true;

                        } else {
                            success = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // With a "200" reply and an empty data array, Total becomes "0", "No Record"
                    // is shown and an adapter over the empty list is installed. A reply with three
                    // items shows a blank message and three rows.
                    if (success) {
                        if (Total.equalsIgnoreCase("0")){
                            txtError.setText("No Record");
                        }else{
                            txtError.setText(" ");
                        }
                        searchAdapter = new SearchAdapter(SearchActivity.this, listProduct);
                        recyclerView.setAdapter(searchAdapter);

                    } else {
                        recyclerView.setAdapter(null);
                        txtError.setText("No Record");
                    }
                },
                error -> {
                    String errorMessage = null;
                    // Maps Volley error types to messages, and AuthFailureError reuses the
                    // connectivity text.
                    if (error instanceof NetworkError) {
                        errorMessage = "Cannot connect to Internet...Please check your connection!";

                    } else if (error instanceof ServerError) {
                        errorMessage = "The server could not be found. Please try again after some time!!";

                    } else if (error instanceof AuthFailureError) {
                        errorMessage = "Cannot connect to Internet...Please check your connection!";

                    } else if (error instanceof ParseError) {
                        errorMessage = "Parsing error! Please try again after some time!!";

                    } else if (error instanceof TimeoutError) {
                        errorMessage = "Connection TimeOut! Please check your internet connection.";

                    }

                    Toast.makeText(SearchActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("search_key", newtext);
                params.put("actor", "");
                params.put("genre", "");

                return params;
            }
        };

        // Sets a 30 s timeout with Volley's default retry count and backoff multiplier.
        stringRequestSearch.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the application-wide queue and stores it in the field, which arms the cancel check
        // in onQueryTextChange.
        requestQueueSearch = MyApplication.getRequestQueue();
        requestQueueSearch.add(stringRequestSearch);
    }
}
