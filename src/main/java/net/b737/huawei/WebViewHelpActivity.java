/*
 * Works like the plain page screen: it shows the web page and heading named by the intent's "url"
 * and "title" extras in a JavaScript-enabled, zoomable WebView. It keeps links in the view and
 * switches to a fixed home page when another address fails to load. Its help layout also has two
 * text views, and each opens a fixed video link through an ACTION_VIEW intent. Setup errors are
 * caught and printed. cancelAction finishes the screen.
 */
package net.b737.huawei;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewHelpActivity extends AppCompatActivity {
    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("xreader", MODE_PRIVATE);
        try {
            // A missing extra gives null, and that null reaches loadUrl unchanged.
            String pageUrl = getIntent().getStringExtra("url");

            setContentView(R.layout.webview_help);
            WebView wv = findViewById(R.id.webView1);

            WebSettings settings = wv.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);  //Load 100% zoomed out
            settings.setUseWideViewPort(true); //Use the full width
            // shouldOverrideUrlLoading returns true after loading the URL itself, so navigation
            // never leaves this WebView.
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                // Any failing address other than the home page, compared as an exact string, makes
                // the view load the home page before the default handling runs.
                @Override
                final public void onReceivedError(WebView webView, int errorCode, String description, String url) {
                    // the fallback page itself failing is not loaded again
                    if (!"http://www.viewer-home.example/".equals(url))
                        webView.loadUrl("http://www.viewer-home.example/");
                    super.onReceivedError(webView, errorCode, description, url);
                }
            });

            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            View layoutContent = getWindow().getDecorView().findViewById(android.R.id.content);
            // Pinch zoom is on, but the on-screen zoom buttons are not shown.
            settings = wv.getSettings();
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);

            TextView tvTitle = findViewById(R.id.webview_title_text);
            // Both lookups need the webview_help layout. If either id were missing, the
            // setOnClickListener calls below would throw, and the catch would swallow the
            // exception.
            TextView tvHowToRestore = findViewById(R.id.tvHowToRestore);
            TextView tvHowToDown = findViewById(R.id.tvHowToDown);
            tvTitle.setText(getIntent().getStringExtra("title"));

            // The page load starts before the click listeners are attached. Those listeners act
            // only on user taps, so this order does not affect them.
            wv.loadUrl(pageUrl);

            // ACTION_VIEW on an https Uri lets the system pick an app that can show the link. If
            // no app can, startActivity throws ActivityNotFoundException. This happens inside the
            // click callback, outside the onCreate try block.
            tvHowToDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("https://www.youtube.com/watch?v=w8UsVKq3aQ8&feature=youtu.be");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            // Same pattern as the link above, with a second fixed video address.
            tvHowToRestore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("http://www.youtube.com/watch?v=SmacDH4A7h0&feature=youtu.be");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a View so a layout onClick attribute can name it. It finishes the activity.
     */
    public void cancelAction(View view) {
        finish();
    }
}
