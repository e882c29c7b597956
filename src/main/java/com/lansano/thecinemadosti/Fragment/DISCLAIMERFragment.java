/*
 * Shows a policy page, fetched from a web API, inside a WebView, with a progress dialog covering
 * the wait. onCreateView builds the dialog, inflates the layout and starts loadData. loadData's
 * POST request is tagged with this fragment so that onDestroyView can cancel it. The success
 * handler puts the HTML from the reply's data field into the WebView, and the error handler turns
 * the Volley error type into a toast. pDialog is shared by every step, so it must exist before
 * showpDialog, hidepDialog or any callback runs.
 */
package com.lansano.thecinemadosti.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class DISCLAIMERFragment extends Fragment {
    WebView webview;
    String url = "http://movieportal.example";
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is created before anything else because loadData and both request callbacks
        // show or hide it. Being cancelable, the user can close it with the back key.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(true);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.privacy_policy_fragment, container, false);
        webview = (WebView) view.findViewById(R.id.webview);
        // loadData calls showpDialog again, which does nothing while the dialog is already
        // showing.
        showpDialog();
        loadData();
        return  view;
    }

    private void loadData() {
        showpDialog();
        // The body is form parameters from getParams. Both callbacks below run once, and only if
        // the request is not cancelled first.
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.movieportal.example/index.php/api/users/Policy", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response );
                Log.e("policyResponse", response);
                // The status is compared as text. Any other status leaves the WebView empty, but
                // the dialog is still hidden below.
                if (jsonObject.getString("status").equals("200")){
                    // The HTML is passed as base64, and loadData is told so. Characters such as
                    // '#' or '%' in the page are then not read as URL syntax.
                    webview.loadData(Base64.encodeToString(jsonObject.getString("data").getBytes(), Base64.NO_PADDING), "text/html", "base64");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed reply is only logged. The hidepDialog after the catch runs too, and
                // does nothing the second time.
                hidepDialog();
            }
            hidepDialog();

        },  error -> {
            hidepDialog();
            // Error types not matched below keep this default text.
            String errorMessage = error.toString();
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

            // Once the fragment has left its activity, getActivity is null and no toast is shown.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("settings_id", "15");
                return params;

            }
        };
        // Each attempt may wait 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(this);
        MyApplication.getRequestQueue().add(request);
    }

    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            // The custom layout is set after show, so it replaces the content that ProgressDialog
            // installs while being shown.
            pDialog.setContentView(R.layout.progress_bar);
            // The transparent window background leaves only the progress_bar layout visible.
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
