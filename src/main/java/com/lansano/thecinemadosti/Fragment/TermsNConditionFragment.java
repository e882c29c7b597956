/*
 * Shows the terms page in a WebView behind a progress dialog. onCreateView creates a cancelable
 * dialog and then calls loadData. loadData shows the dialog and POSTs settings_id 14 to the Policy
 * endpoint with this fragment as the request tag. A "200" status loads the HTML from "data" as
 * base64. Each reply and failure dismisses the dialog, and onDestroyView cancels the tagged
 * request.
 */
package com.lansano.thecinemadosti.Fragment;

import android.app.ProgressDialog;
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
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsNConditionFragment extends Fragment {

    private WebView webView;
    /**
     * Rebuilt for each new view. The isShowing checks make showing or hiding twice harmless.
     */
    private ProgressDialog pDialog;

    public TermsNConditionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the about-us layout because that layout carries the webView id read below.
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        PreferenceServices.init(getActivity());

        // Has to be built before loadData runs, since loadData starts by showing it.
        pDialog = new ProgressDialog(getActivity());
        // Back can close the dialog without stopping the request.
        pDialog.setCancelable(true);

        webView = view.findViewById(R.id.webView);
        loadData();
        return view;
    }




    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            // Has to follow show(), since ProgressDialog applies its own content on first show and
            // would replace an earlier layout.
            pDialog.setContentView(R.layout.item_progress);
            // Clears the window background so only the progress layout is drawn.
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    private void loadData() {
        // Raised before the request is queued and lowered by whichever callback runs.
        showpDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.media-portal.example/index.php/api/users/Policy",
                response -> {
                    try {
                        JSONObject jsonObj = new JSONObject(response);

                        if (jsonObj.getString("status").equals("200")) {
                            // Encoding to base64 lets WebView take characters such as '#' and '%'
                            // in the HTML literally. NO_PADDING omits the trailing '=' characters.
                            webView.loadData(Base64.encodeToString(jsonObj.getString("data").getBytes(), Base64.NO_PADDING), "text/html", "base64");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hidepDialog();
                    }
                    // Reached after every reply. If the catch already dismissed the dialog, the
                    // isShowing check turns this into a no-op.
                    hidepDialog();
                },
                error -> {
                    hidepDialog();
                    // Left null for Volley error types other than the five below.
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
                    // Skips the toast when a late reply arrives after the fragment has left its
                    // activity.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // This id is what separates the request from the other policy screens that use the
                // same URL with 7 and 15.
                params.put("settings_id", "14");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Tagged with this fragment so that cancelAll(this) in onDestroyView removes it.
        stringRequest.setTag(this);
        MyApplication.getRequestQueue().add(stringRequest);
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
