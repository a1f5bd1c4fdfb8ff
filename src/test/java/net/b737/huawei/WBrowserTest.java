/*
 * Drives WBrowser through one run. An empty "data" extra makes it load the "defaultpage" stored in
 * the "xreader" preferences. A given URL is loaded as is. After that, the buttons add the page to
 * "urlList", make it the default page, go back and close the activity. The test and the activity
 * share those preferences. The test calls the WebView client's onPageFinished itself, since the
 * shadow WebView only records loads.
 */
package net.b737.huawei;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WBrowserTest {

    /**
     * Builds WBrowser with the URL in the "data" extra, runs it through create, start and resume,
     * and returns it.
     */
    private WBrowser open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WBrowser.class).putExtra("data", url);
        return Robolectric.buildActivity(WBrowser.class, intent).setup().get();
    }

    @Test
    public void loadsPageAddsItToTheListSetsDefaultAndGoesBack() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xreader", 0);
        // The next open passes an empty URL, so the page it loads must come from this stored
        // default.
        prefs.edit().putString("defaultpage", "http://localhost/home").commit();
        assertEquals("http://localhost/home", shadowOf(open("").webView).getLastLoadedUrl());

        WBrowser browser = open("http://localhost/manual.html");
        ShadowWebView web = shadowOf(browser.webView);
        assertEquals("http://localhost/manual.html", web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(browser.webView, "http://localhost/manual.html");

        browser.findViewById(R.id.button2).performClick();
        assertTrue(prefs.getString("urlList", "").contains("http://localhost/manual.html"));
        browser.findViewById(R.id.setdflt).performClick();
        assertEquals("http://localhost/manual.html", prefs.getString("defaultpage", ""));

        // The shadow does not work out back history from loads, so the WebView is marked as able
        // to go back before the back button is pressed.
        web.setCanGoBack(true);
        browser.findViewById(R.id.backbtn1).performClick();
        // Runs any work the back click queued on the main looper before the goBack invocations are
        // counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, web.getGoBackInvocations());
        browser.findViewById(R.id.button1).performClick();
        assertTrue(browser.isFinishing());
    }
}
