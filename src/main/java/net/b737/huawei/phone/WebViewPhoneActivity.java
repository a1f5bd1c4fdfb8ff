/*
 * Opens one web page in a WebView, with the address taken from the intent extra url and the header
 * title from title. JavaScript runs, the page opens zoomed out to the screen width, and pinch zoom
 * works without on-screen buttons. Links stay inside the same WebView, and a load error replaces
 * the page with a fixed fallback address.
 */
package net.b737.huawei.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wang.avi.AVLoadingIndicatorView;

import net.b737.huawei.R;

/**
 * Lint warns about enabling JavaScript; the annotation silences that warning for this class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewPhoneActivity extends AppCompatActivity {

    private SharedPreferences preferences;
    private AVLoadingIndicatorView loadingIndicator;
    private RelativeLayout headerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("xreader", Context.MODE_PRIVATE);
        // Any exception during setup is printed and swallowed, leaving the activity open with
        // whatever was done before it.
        try {
            Intent receivedIntent = getIntent();
            String urlString = receivedIntent.getStringExtra("url");
            setContentView(R.layout.webview_modify_phone);
            headerLayout = findViewById(R.id.relativeLayoutHeader);
            loadingIndicator = findViewById(R.id.avi);
            headerLayout.setVisibility(View.VISIBLE);
            // The loading indicator is hidden from the start, and nothing here shows it again.
            if (loadingIndicator != null)
                loadingIndicator.setVisibility(View.GONE);
            WebView webview = (WebView) findViewById(R.id.webView1);
            WebSettings webSettings = webview.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Scale 1 with overview mode and a wide viewport makes pages open at the width that
            // fits the screen.
            webview.setInitialScale(1);
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setUseWideViewPort(true);
            webview.setWebViewClient(new WebViewClient() {

                // Each navigation loads in this same WebView; returning true tells WebView the
                // host has handled it.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                // This older overload reports errors by code; on any of them the fallback page
                // loads before the base handling runs.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    view.loadUrl("http://www.manual-site.example/");
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });

            FrameLayout.LayoutParams mAdParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            ViewGroup rootView = getWindow().getDecorView().findViewById(android.R.id.content);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);

            TextView textTitle = (TextView) findViewById(R.id.webview_title_text);
            textTitle.setText(getIntent().getStringExtra("title"));
            webview.loadUrl(urlString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the activity; the View argument is not read.
     */
    public void backAction(View v) {

        finish();
    }
}
