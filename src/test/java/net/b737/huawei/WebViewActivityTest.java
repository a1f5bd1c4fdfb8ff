/*
 * Tests WebViewActivity and WebViewHelpActivity, each started with a "url" and a "title" extra.
 * Each one shows the title, loads the URL, and moves between the opened page and a home page when
 * loads fail. Each closes from the first Button in its layout. open asserts the title and the
 * loaded URL before returning, so every caller checks that start state. clickClose finds the close
 * button through firstButton, a depth-first walk of the view tree.
 */
package net.b737.huawei;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Starts an activity of the given type on the bundled help page. It checks that the title bar
     * reads "Help" and that this page was loaded before handing the activity back.
     */
    public static <T extends Activity> T open(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("url", "file:///android_asset/help_android_CN.html").putExtra("title", "Help");
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        assertEquals("Help", ((TextView) activity.findViewById(R.id.webview_title_text)).getText().toString());
        assertEquals("file:///android_asset/help_android_CN.html", shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
        return activity;
    }

    /** The layout's first button is the close button (android:onClick). */
    public static void clickClose(Activity activity) {
        firstButton(activity.getWindow().getDecorView()).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth first, in child order: returns the view if it is a Button, else the first Button in
     * its children, else null. A Button nested deep in an earlier child wins over one directly
     * under a later child.
     */
    private static Button firstButton(View view) {
        if (view instanceof Button) return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = firstButton(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void showsUrlUnderTitleAndCloses() {
        clickClose(open(WebViewActivity.class));
    }

    @Test
    public void failingPageFallsBackToTheHomePageOnce() {
        // Both activities follow the same fallback rule, so the same two-step check runs once for
        // each type.
        for (Class<? extends Activity> type : new Class[] {WebViewActivity.class, WebViewHelpActivity.class}) {
            WebView view = open(type).findViewById(R.id.webView1);
            ShadowWebView page = shadowOf(view);
            // A failure on the home page loads the opened help page again. A second failure, now
            // on that help page, loads the home page. A failing page therefore leads to the other
            // page rather than loading itself again.
            page.getWebViewClient().onReceivedError(view, -2, "offline", "http://www.viewer-home.example/");
            assertEquals("file:///android_asset/help_android_CN.html", page.getLastLoadedUrl());
            page.getWebViewClient().onReceivedError(view, -2, "offline", "file:///android_asset/help_android_CN.html");
            assertEquals("http://www.viewer-home.example/", page.getLastLoadedUrl());
        }
    }

    @Test
    public void helpOpensItsTwoVideoLinksAndCloses() {
        WebViewHelpActivity help = open(WebViewHelpActivity.class);
        // Each link starts an activity whose data is the video address. getNextStartedActivity
        // hands intents out in order, so each read sees the link just clicked.
        help.findViewById(R.id.tvHowToDown).performClick();
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=w8UsVKq3aQ8&feature=youtu.be"), shadowOf(help).getNextStartedActivity().getData());
        help.findViewById(R.id.tvHowToRestore).performClick();
        assertEquals(Uri.parse("http://www.youtube.com/watch?v=SmacDH4A7h0&feature=youtu.be"), shadowOf(help).getNextStartedActivity().getData());
        clickClose(help);
    }
}
