/*
 * Hosts a WebView that opens the "data" extra, or the stored default page when that is blank, and
 * keeps the URL field in step with finished loads. Toolbar buttons close the screen, go back, save
 * the field's URL as the default page, or append it to the "urlList" entry in the "xreader"
 * preferences that NotesActivity's URL popup reads. Pressing Search, Go or Next in the URL field
 * loads its text behind a cancelable progress dialog.
 */
package net.b737.huawei;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class WBrowser extends AppCompatActivity {
    WebView webView;
    EditText urlField;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.browserlayout);
        // getExtras must be non-null, so the launching intent has to carry extras; NotesActivity
        // always sets "data".
        String startUrl = getIntent().getExtras().getString("data");
        this.prefs = getSharedPreferences("xreader", MODE_PRIVATE);
        String defaultPage = this.prefs.getString("defaultpage", "http://www.google.com");
        this.webView = (WebView) findViewById(R.id.webView1);
        // JavaScript is on, and overview mode with a wide viewport scales pages to the screen
        // width.
        this.webView.getSettings().setJavaScriptEnabled(true);
        if (startUrl != null && !startUrl.trim().isEmpty()) {
            this.webView.loadUrl(startUrl);
        } else {
            this.webView.loadUrl(defaultPage);
        }
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                Toast.makeText(WBrowser.this, "Loading...", Toast.LENGTH_SHORT).show();
            }

            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Shows the URL that finished loading; the dialog exists only after a load started
                // from the URL field, and the catch covers the case where it is null.
                WBrowser.this.urlField.setText(url);
                try {
                    WBrowser.this.progressDialog.dismiss();
                } catch (Exception e) {
                }
            }

            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                Toast.makeText(WBrowser.this, WBrowser.this.getResources().getString(R.string.str_page_not_found), Toast.LENGTH_SHORT).show();
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }
        });
        ((ImageButton) findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                WBrowser.this.finish();
            }
        });
        ((ImageButton) findViewById(R.id.button2)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Toast.makeText(WBrowser.this, "Webpage was added to your list.", Toast.LENGTH_SHORT).show();
                String url = WBrowser.this.urlField.getText().toString();
                SharedPreferences.Editor edit = WBrowser.this.prefs.edit();
                // Appends with " || " as separator; from an empty entry this gives " || url",
                // whose blank first token NotesActivity skips.
                edit.putString("urlList", WBrowser.this.prefs.getString("urlList", "") + " || " + url);
                edit.commit();
            }
        });
        ((ImageButton) findViewById(R.id.backbtn1)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                WBrowser.this.webView.post(new Runnable() {
                    public void run() {
                        try {
                            // Back runs on the WebView's message queue and does nothing when there
                            // is no history.
                            if (WBrowser.this.webView.canGoBack()) {
                                WBrowser.this.webView.goBack();
                                WBrowser.this.urlField.setText(WBrowser.this.webView.getUrl());
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
        ((Button) findViewById(R.id.setdflt)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPreferences.Editor edit = WBrowser.this.prefs.edit();
                // Saves whatever the field shows, which onPageFinished sets to the last finished
                // URL.
                edit.putString("defaultpage", WBrowser.this.urlField.getText().toString());
                edit.commit();
            }
        });
        this.urlField = (EditText) findViewById(R.id.urltxt);
        // Starts with the default page even when startUrl was loaded; the first finished load
        // overwrites it.
        this.urlField.setText(defaultPage);
        this.urlField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    WBrowser.this.progressDialog = ProgressDialog.show(WBrowser.this, "", "Please wait...", true, true);
                    WBrowser.this.webView.post(new Runnable() {
                        public void run() {
                            WBrowser.this.webView.loadUrl(WBrowser.this.urlField.getText().toString());
                        }
                    });
                }
                WBrowser.this.progressDialog = ProgressDialog.show(WBrowser.this, "", "Please wait...", true, true);
                WBrowser.this.webView.post(new Runnable() {
                    public void run() {
                        WBrowser.this.webView.loadUrl(WBrowser.this.urlField.getText().toString());
                    }
                });
                return false;
            }
        });
        // Replaces the listener set just above
        this.urlField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Search, Go and Next each load the field text; any other action falls through to
                // default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_GO && actionId != EditorInfo.IME_ACTION_NEXT) {
                    return false;
                }
                WBrowser.this.progressDialog = ProgressDialog.show(WBrowser.this, "", "Please wait...", true, true);
                WBrowser.this.webView.post(new Runnable() {
                    public void run() {
                        WBrowser.this.webView.loadUrl(WBrowser.this.urlField.getText().toString());
                    }
                });
                // Returning true consumes the editor action.
                return true;
            }
        });
    }
}
