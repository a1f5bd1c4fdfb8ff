/*
 * Shows one web page named by the "url" and "title" arguments in a WebView, with the header and
 * spinner hidden. onCreate reads the arguments; onCreateView then configures the WebView, loads
 * the page and registers a JavaScript bridge named chaptername. Through that bridge the page
 * reports a chapter name to the host activity when the activity implements OnChapterClickListener.
 * Links load inside the same WebView instead of opening another app.
 */
package net.b737.huawei.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wang.avi.AVLoadingIndicatorView;

import net.b737.huawei.R;

@SuppressLint("SetJavaScriptEnabled") public final class WebPageFragment extends Fragment {
    private WebView webView;
    private String url;
    private String title;
    private SharedPreferences prefs;
    private OnChapterClickListener chapterListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.webview_modify_phone, container, false);
        prefs = getActivity().getSharedPreferences("xreader", Context.MODE_PRIVATE);
        if (getActivity() instanceof OnChapterClickListener) // the viewer opens the chapter
            chapterListener = (OnChapterClickListener) getActivity();

        RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutHeader);
        AVLoadingIndicatorView loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);
        headerLayout.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);

        try {
            webView = (WebView) rootView.findViewById(R.id.webView1);
            webView.getSettings().setJavaScriptEnabled(true);
            // With initial scale 1, overview mode and wide viewport, the page opens zoomed out to
            // fit the screen width.
            webView.setInitialScale(1);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded into this same WebView; returning true stops the
                    // default handling after loadUrl.
                    view.loadUrl(url);
                    return true;
                }
            });


            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            getActivity().getWindow().getDecorView().findViewById(android.R.id.content);

            WebSettings webViewSettings = this.webView.getSettings();
            // Pinch zoom is on while the on-screen zoom buttons stay hidden.
            webViewSettings.setBuiltInZoomControls(true);
            webViewSettings.setDisplayZoomControls(false);

            TextView titleText = (TextView) rootView.findViewById(R.id.webview_title_text);
            rootView.findViewById(R.id.relativeLayoutHeader);

            // title and url are set in onCreate, which runs before onCreateView.
            titleText.setText(title);
            webView.loadUrl(url);

            webView.getSettings().setJavaScriptEnabled(true);
            // Pages call window.chaptername.performClick(name). The WebView runs this on a
            // background thread, not the UI thread. When the host activity is no listener, the
            // click is dropped.
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void performClick(String chapterName) {
                    // Because this runs off the UI thread, an onChapterClick implementation must
                    // move to the UI thread before touching views.
                    if (chapterListener != null) chapterListener.onChapterClick(chapterName);
                }
            }, "chaptername");


        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle; a missing key leaves url or title
        // null.
        url = getArguments().getString("url");
        title = getArguments().getString("title");
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Implemented by the host activity to open the chapter whose name the page passes in.
     */
    public interface OnChapterClickListener {
        void onChapterClick(String path);
    }
}
