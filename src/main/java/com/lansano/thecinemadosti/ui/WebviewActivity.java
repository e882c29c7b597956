/*
 * Loads the link passed in the intent into a WebView that runs scripts and uses DOM storage. A
 * progress bar is shown at each page start and hidden at each page finish. Back first steps
 * through the WebView's history before it closes the screen.
 */
package com.lansano.thecinemadosti.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lansano.thecinemadosti.R;

/**
 * Opens the "url" extra (a payment link from the plan lists) in a WebView, with the "amount" extra
 * shown in the header.
 */
public class WebviewActivity extends AppCompatActivity {

    /**
     * Kept as a field so onBackPressed can read and step its history.
     */
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        webView = findViewById(R.id.webView);
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        TextView txtAmount = findViewById(R.id.txtAmount);
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());

        String url = getIntent().getStringExtra("url");
        String amount = getIntent().getStringExtra("amount");
        // A missing or blank amount leaves the header text as the layout sets it.
        if (amount != null && !amount.trim().isEmpty()) {
            // For example, " 499 " shows the Rs string followed by "499".
            txtAmount.setText(getString(R.string.Rs) + amount.trim());
        }

        // Payment pages need scripts and storage, and every page of the flow stays in this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Only the page start and finish callbacks are overridden, so the default WebViewClient
        // behaviour handles everything else.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        if (url == null || url.trim().isEmpty()) {
            // No page will load, so nothing else would hide the bar.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "Payment link not available", Toast.LENGTH_SHORT).show();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's own history first, and only an empty history leaves the
        // screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
