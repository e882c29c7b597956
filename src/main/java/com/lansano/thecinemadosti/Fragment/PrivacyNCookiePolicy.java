/*
 * Shows a policy page in a WebView, with a progress dialog while it loads. onCreateView builds a
 * cancelable dialog and then calls loadData. loadData shows the dialog and POSTs settings_id 7 to
 * the Policy endpoint, tagged with this fragment. On a "200" status, the base64-encoded HTML is
 * loaded. The dialog is dismissed on every reply and failure path, and onDestroyView cancels the
 * tagged request and dismisses the dialog.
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

public class PrivacyNCookiePolicy extends Fragment {

    private WebView webView;
    /**
     * Created once per view in onCreateView. Show and hide both check isShowing, so repeated calls
     * do nothing extra.
     */
    private ProgressDialog pDialog;

    public PrivacyNCookiePolicy() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the about-us layout, which only needs a view with id webView.
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        PreferenceServices.init(getActivity());

        // Must exist before loadData, because showpDialog dereferences it.
        pDialog = new ProgressDialog(getActivity());
        // The user can close the dialog with Back; the request keeps running and the page still
        // loads when it arrives.
        pDialog.setCancelable(true);

        webView = view.findViewById(R.id.webView);
        loadData();
        return view;
    }


    private void loadData() {
        // Shown before queueing, so the dialog is up for the whole request.
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.media-portal.example/index.php/api/users/Policy",
                response -> {
                    try {
                        JSONObject jsonObj = new JSONObject(response);

                        if (jsonObj.getString("status").equals("200")) {
                            // The base64 form makes WebView read '#' and '%' in the HTML
                            // literally. NO_PADDING only drops the trailing '=' characters.
                            webView.loadData(Base64.encodeToString(jsonObj.getString("data").getBytes(), Base64.NO_PADDING), "text/html", "base64");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        hidepDialog();
                    }
                    // Runs for every reply, whatever the status. After the catch has already
                    // dismissed the dialog, isShowing is false and this call does nothing.
                    hidepDialog();
                },
                error -> {
                    hidepDialog();
                    // Stays null when the failure is none of the five Volley types tested.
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
                // The three policy fragments share one URL and differ only in this id (7 here; the
                // others send 14 and 15).
                params.put("settings_id", "7");
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The tag is this fragment instance, which is the key onDestroyView passes to cancelAll.
        stringRequest.setTag(this);
        MyApplication.getRequestQueue().add(stringRequest);
    }

    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            // Called after show(): ProgressDialog sets its own content when it is first shown, so
            // setting it earlier would be replaced.
            pDialog.setContentView(R.layout.item_progress);
            // The window background is cleared so only the item_progress layout is visible.
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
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
