/*
 * Robolectric tests that drive the phone viewer activity the way the app starts it, with the main
 * looper paused so posted work runs only when a test idles it. Each test writes the "xreader"
 * preferences and the download store to set up the state it needs: subscription expiry, active
 * edition, downloaded revisions. It then clicks views, menu items or dialogs and checks pages,
 * dialogs, preferences and window flags. A local server runs for each test and is closed after it.
 */
package net.b737.huawei.phone;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.storage.DownloadStore;

import net.b737.huawei.R;
import net.b737.huawei.SplashScreenActivity;

import net.b737.huawei.LocalServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Services of the phone viewer, run through the activity as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhoneViewerServicesTest {
    /**
     * Created before each test and closed after it, so every test gets its own server.
     */
    private LocalServer server;
    private SharedPreferences prefs;

    @Before
    public void serveLocally() throws Exception {
        server = new LocalServer();
        // The same "xreader" preferences the viewer reads; "expired" holds the subscription end as
        // a string of epoch seconds.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xreader", 0);
    }

    @After
    public void stop() {
        server.close();
    }

    private static B737MRGViewerPhoneActivity start() {
        // setup() runs create, start and resume, so the viewer is on screen and its start-up work
        // is queued when this returns.
        return Robolectric.buildActivity(B737MRGViewerPhoneActivity.class).setup().get();
    }

    // the splash screen's first launch copies the bundled xml/ folder into the files dir
    private static void launchFirstTime() {
        // The idle lets the splash screen's delayed work finish before the test goes on.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    // the menu button, then an item of the sliding menu; its page opens when the menu has closed
    private static void openFromMenu(B737MRGViewerPhoneActivity viewer, int item) {
        viewer.findViewById(R.id.btnMenuList).performClick();
        viewer.menu.findViewById(item).performClick();
        // Idling runs the queued menu-close callback, which is what opens the chosen page.
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls at most 200 times with 50 ms sleeps, about ten seconds. Each pass idles the main
        // looper so results posted from background threads are delivered.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if the condition never became true within the limit.
        assertTrue(done.call());
    }

    private static String dialogText(int id) {
        // Reads a text view from the most recently shown dialog, which is where the viewer's error
        // and message dialogs put their text.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void editionsPageListsEditionsAndPickerNeedsSubscription() throws Exception {
        launchFirstTime();
        // Now plus 3600 seconds, an expiry one hour ahead, so the subscription counts as active.
        String valid = String.valueOf(System.currentTimeMillis() / 1000 + 3600);
        prefs.edit().putString("expired", valid).commit();
        // Stored as BOOK_03 then BOOK_01, yet the picker's first row is expected to be Book 01, so
        // the picker does not keep the stored order.
        new DownloadStore(RuntimeEnvironment.getApplication()).put("downloadedEdition", new ArrayList<>(Arrays.asList("BOOK_03", "BOOK_01")));
        B737MRGViewerPhoneActivity viewer = start();
        TextView title = viewer.findViewById(R.id.tvName);
        assertTrue(title.isEnabled());
        title.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        TextView first = picker.findViewById(R.id.tvEditionTitle);
        assertEquals(viewer.getString(R.string.name_Book_01), first.getText().toString());
        // Epoch second 1 lies long past. The subscription is checked again when a row is clicked,
        // not only when the picker opens.
        prefs.edit().putString("expired", "1").commit(); // the subscription has run out meanwhile
        ((View) first.getParent()).performClick();
        // An expired pick closes the picker and shows the activation error dialog instead.
        assertFalse(picker.isShowing());
        assertEquals(viewer.getString(R.string.str_activation_error), dialogText(R.id.tvErrorTitle));
        prefs.edit().putString("expired", valid).commit();
        title.performClick();
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.tvEditionTitle).getParent()).performClick();
        // With a valid subscription the pick is saved as the active product id.
        assertEquals("BOOK_01", prefs.getString("ActiveProductId", ""));
        for (int item : new int[] {R.id.ll_qrh, R.id.ll_list, R.id.ll_light}) {
            openFromMenu(viewer, item);
            String url = viewer.webFragment.currentUrl;
            // Each of the three pages loads the active edition's variant, whose name ends in
            // "_01.html".
            assertTrue(url, url.endsWith("_01.html"));
            // open() throws IOException if the asset is missing, so this checks that the page file
            // is bundled.
            viewer.getAssets().open(url.substring(url.lastIndexOf('/') + 1)).close(); // the edition's page is bundled
        }

        openFromMenu(viewer, R.id.ll_edition);
        RecyclerView list = viewer.findViewById(R.id.list_edition);
        // The edition list fills asynchronously; more than one child means rows have been bound.
        waitFor(() -> list.getChildCount() > 1);
        // Five editions are listed, including those not downloaded.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("版本 CL", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // The first row shows the expected edition label and download-state text; the second row,
        // not downloaded, offers the download action.
        assertEquals("文件正确", ((TextView) list.getChildAt(0).findViewById(R.id.tvDownload)).getText().toString());
        assertEquals(viewer.getString(R.string.str_download), ((TextView) list.getChildAt(1).findViewById(R.id.tvDownload)).getText().toString());
    }

    @Test
    public void aboutPageOpensAndLicencePageShowsUnpaidState() {
        B737MRGViewerPhoneActivity viewer = start();
        openFromMenu(viewer, R.id.ll_about); // first opened from the start screen
        assertTrue(viewer.getSupportFragmentManager().findFragmentById(R.id.rightbodypart) instanceof AboutFragment);
        WebView page = viewer.findViewById(R.id.webView);
        // The about page is loaded from data with the bundled asset file as its base URL.
        assertEquals("file:///android_asset/about_CN.html", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        View contact = viewer.findViewById(R.id.tvContact);
        int[] at = new int[2];
        contact.getLocationInWindow(at);
        // The contact view's bottom edge must lie inside the window, so it is fully visible
        // without scrolling.
        assertTrue(at[1] + contact.getHeight() <= viewer.getWindow().getDecorView().getHeight()); // shown whole

        openFromMenu(viewer, R.id.ll_license);
        TextView status = viewer.findViewById(R.id.tvActiveSubscription);
        // No "expired" preference is set in this test, so the licence page shows no active
        // subscription and offers to subscribe.
        assertEquals(viewer.getString(R.string.str_no_active_subscription), status.getText().toString());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.tvSubscribe).getVisibility());
    }

    @Test
    public void updateCheckAtStartStoresRevisionsAndOffersUpdates() throws Exception {
        launchFirstTime(); // the content is then ready (AppUtils.isMrgReady)
        // Sets a subscription one hour ahead, BOOK_01 as the active book, and downloaded revisions
        // of 100 for the book and 99 for the assets.
        prefs.edit().putString("expired", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .putString("ActiveProductId", "BOOK_01") // a first check
                .putInt("downloadBook01", 100).putInt("downloadAssets", 99).commit(); // older downloads
        B737MRGViewerPhoneActivity viewer = start();
        waitFor(() -> viewer.updateInfos != null);
        // The check stores the server's revisions: 100 for the assets and 101 for BOOK_01. So both
        // downloads are out of date (99 < 100, 100 < 101), while the other books are at 100.
        assertEquals(Arrays.asList(100, 101, 100, 100, 100, 100), Arrays.asList(prefs.getInt("updateAssets", 0),
                prefs.getInt("updateBook01", 0), prefs.getInt("updateBook02", 0), prefs.getInt("updateBook03", 0),
                prefs.getInt("updateBook04", 0), prefs.getInt("updateBook05", 0)));
        // One dialog for each outdated item. The book dialog is shown first and the assets dialog
        // last.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(viewer.getString(R.string.msg_update_assets), dialogText(R.id.tvErrorMessage));
        TextView bookMessage = ShadowDialog.getShownDialogs().get(0).findViewById(R.id.tvErrorMessage);
        assertEquals(viewer.getString(R.string.msg_update), bookMessage.getText().toString());
        // The loading indicator is hidden once the check has finished.
        assertEquals(View.GONE, viewer.loadingIndicator.getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvErrorOk).performClick(); // no QRH assets are downloaded
        // Accepting the assets update shows a progress dialog and then a failure dialog, four
        // dialogs in all.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 4);
        assertEquals(viewer.getString(R.string.str_update_QRH_fail), dialogText(R.id.tvErrorMessage));
        assertFalse(ShadowDialog.getShownDialogs().get(2).isShowing()); // the progress dialog has closed
    }

    @Test
    public void appUpdateCheckReachesCallbackWithoutDialog() throws Exception {
        start();
        // AsyncTask.execute uses the serial default executor, so this latch opens only after the
        // tasks the viewer queued earlier have run.
        CountDownLatch earlierTasksDone = new CountDownLatch(1);
        AsyncTask.execute(earlierTasksDone::countDown);
        assertTrue(earlierTasksDone.await(5, TimeUnit.SECONDS));
        // Delivers results those tasks posted to the main thread.
        ShadowLooper.idleMainLooper();
        // The expected log tag records a successful init. The check completes without any dialog
        // being shown.
        assertTrue(ShadowLog.getLogsForTag("JosAppsClient").stream().anyMatch(l -> l.msg.equals("init success")));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void secondScreenshotSetsSecureFlag() throws Exception {
        B737MRGViewerPhoneActivity viewer = start();
        int secure = WindowManager.LayoutParams.FLAG_SECURE;
        // FLAG_SECURE is read from the window's layout params; zero means screenshots are allowed.
        assertEquals(0, viewer.getWindow().getAttributes().flags & secure); // below two: cleared on resume
        ContentValues png = new ContentValues(); // a screenshot saved to the gallery
        png.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_1.png");
        png.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting a PNG into the gallery and notifying the change imitates a screenshot for the
        // viewer's content observer.
        Uri shot = viewer.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, png);
        viewer.getContentResolver().notifyChange(shot, null);
        // The viewer counts screenshots in preferences; after the first one the flag stays clear.
        waitFor(() -> prefs.getInt("screen_shot_times", 0) == 1);
        assertEquals(0, viewer.getWindow().getAttributes().flags & secure);
        viewer.getContentResolver().notifyChange(shot, null);
        // The second screenshot makes the viewer set FLAG_SECURE, and the count reaches two.
        waitFor(() -> (viewer.getWindow().getAttributes().flags & secure) != 0);
        assertEquals(2, prefs.getInt("screen_shot_times", 0));
    }

    @Test
    public void backGoesThroughHistoryThenDoubleBackQuits() throws Exception {
        B737MRGViewerPhoneActivity viewer = start();
        openFromMenu(viewer, R.id.ll_qrh);
        WebView page = viewer.webFragment.webView;
        // Calls the page's WebViewClient directly, as a click on a chapter link in the QRH page
        // would.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/show=26"); // a chapter link
        ShadowLooper.idleMainLooper();
        TextView backLabel = viewer.findViewById(R.id.imageButtonBack);
        assertEquals(viewer.getString(R.string.chapter), backLabel.getText().toString());
        // The chapter id is taken from the link, and the back button then shows the chapter label.
        assertEquals("26", viewer.currentChapterFile);
        backLabel.performClick(); // back to the QRH index
        // Back from a chapter returns to the QRH index page and shows the menu button again with
        // the menu closed.
        assertEquals("file:///android_asset/qrh_99.html", viewer.webFragment.currentUrl);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btnMenuList).getVisibility());
        assertFalse(viewer.menu.isMenuShowing());
        openFromMenu(viewer, R.id.ll_abbreviation);
        // With no page history left, back opens the sliding menu and keeps the current page title.
        viewer.onBackPressed(); // top of the history: the menu opens on the abbreviations page
        assertTrue(viewer.menu.isMenuShowing());
        assertEquals(viewer.getString(R.string.str_abbreviation), ((TextView) viewer.findViewById(R.id.tvName)).getText().toString());
        viewer.onBackPressed();
        // The first back with the menu open only shows a quit toast; a second back finishes the
        // activity.
        assertEquals(viewer.getString(R.string.str_quit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(viewer.isFinishing());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }
}
