/*
 * Shows a server-supplied text page in a WebView. onCreateView keeps the WebView in a field and
 * then calls loadData. loadData POSTs settings_id 15 to the Policy endpoint on the app-wide Volley
 * queue. On a "200" status, the HTML in "data" is base64-encoded and loaded. Other statuses and
 * JSON errors leave the view blank, and request failures show a toast.
 */
package com.lansano.thecinemadosti.Fragment;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsFragment extends Fragment {

    private WebView webView;

    public AboutUsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);

        // Assigned before loadData because the response callback, which runs later, writes into
        // this field.
        webView = view.findViewById(R.id.webView);
        loadData();
        return view;
    }

    private void loadData() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.media-portal.example/index.php/api/users/Policy",
                response -> {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // The status is compared as a string. A missing "status" or "data" key
                        // throws JSONException, which the empty catch swallows and so leaves the
                        // page empty.
                        if (jsonObj.getString("status").equals("200")) {
                            // Passing "base64" makes WebView read characters such as '#' and '%'
                            // in the HTML literally. NO_PADDING drops the trailing '=', so "hi"
                            // encodes to "aGk" rather than "aGk=".
                            webView.loadData(Base64.encodeToString(jsonObj.getString("data").getBytes(), Base64.NO_PADDING), "text/html", "base64");
                        }
                    } catch (JSONException e) {

                    }
                },
                error -> {
                    // Stays null when the error is none of the five listed Volley types.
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
                    // The reply can come after the fragment has left its activity. getActivity()
                    // is then null and the toast is skipped.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("settings_id", "15");
                return params;
            }
        };
        // Sets a 30000 ms first timeout and keeps Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }
}
