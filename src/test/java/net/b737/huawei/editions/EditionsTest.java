/*
 * Runs EditionFragment, hosted in a plain AppCompatActivity, against LocalServer. It checks that
 * the editions and the server's revisions arrive, and that downloads can fail, be cancelled, and
 * finish unpacked. Requests run on other threads, so tests wait through waitFor, which advances
 * the main looper and sleeps by turns until a condition holds. openEditions treats "updateBook01"
 * in the "xreader" preferences as the sign that revisions are loaded. It then lays the
 * RecyclerView out at a fixed size, so its rows have view holders to click.
 */
package net.b737.huawei.editions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.storage.DownloadStore;

import java.io.File;
import java.time.Duration;

import net.b737.huawei.LocalServer;
import net.b737.huawei.R;
import net.b737.huawei.phone.EditionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The editions page (EditionFragment as the phone viewer opens it) against the local server
 * replacement (stubs/server, served on a free loopback port by LocalServer, both settings pointed
 * at it).
 */
@RunWith(RobolectricTestRunner.class)
public class EditionsTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xreader", Context.MODE_PRIVATE);
    /**
     * Created in startServer and closed in stopServer around each test.
     */
    private LocalServer server;
    private AppCompatActivity host;
    /**
     * Kept so a test can recreate the host activity the way the system does on rotation.
     */
    private ActivityController<AppCompatActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Runs the main looper until the condition holds, while the request threads work. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 100 ms of looper time plus 50 ms of real sleep, about 10 s of
        // sleeping in all, before the final assert fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private RecyclerView openEditions() throws InterruptedException {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = controller.get();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, EditionFragment.newInstance(host)).commitNow();
        // The fragment stores "updateBook01" once the server's revisions are in, so its presence
        // marks the list as filled.
        waitFor(() -> prefs.contains("updateBook01"));
        RecyclerView list = host.findViewById(R.id.list_edition);
        // An explicit measure and layout at 1080 by 4000 px gives every row used below a laid-out
        // holder; findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static TextView downloadButton(RecyclerView list, int position) {
        // Works only for a row that is laid out; for any other row the holder is null.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvDownload);
    }

    @Test
    public void listsEditionsWithServerRevisions() throws Exception {
        RecyclerView list = openEditions();
        // Five editions. The server reports revision 101 for BOOK_01 and 100 for the assets.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(101, prefs.getInt("updateBook01", 0));
        assertEquals(100, prefs.getInt("updateAssets", 0));
        TextView name = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvName);
        assertEquals("版本 MAX", name.getText().toString());
        assertEquals(host.getString(R.string.str_download), downloadButton(list, 0).getText().toString());
        // Recreated by the system (rotation), the page comes back through the empty constructor.
        prefs.edit().remove("updateBook01").commit();
        // The key was removed just before this, so the wait below can only end through the rebuilt
        // fragment's own request.
        controller.recreate();
        waitFor(() -> prefs.contains("updateBook01"));
        assertEquals(5, ((RecyclerView) controller.get().findViewById(R.id.list_edition)).getAdapter().getItemCount());
    }

    @Test
    public void downloadsUnpacksAndListsEdition() throws Exception {
        RecyclerView list = openEditions();
        downloadButton(list, 1).performClick(); // the server has no BOOK_02
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tvYes).performClick();
        // The failure dialog takes the place of the confirmation. A different latest dialog
        // therefore means the failed download has ended.
        waitFor(() -> ShadowDialog.getLatestDialog() != ask);
        TextView error = ShadowDialog.getLatestDialog().findViewById(R.id.tvErrorMessage);
        assertEquals(host.getString(R.string.file_download_fail_txt), error.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvErrorOk).performClick();
        // The failed row is back to download, as a cancel leaves it.
        assertEquals(host.getString(R.string.str_download), downloadButton(list, 1).getText().toString());
        // Unpaid, the adapter asks before downloading; yes downloads. Cancelling the row started
        // first stops that one only.
        downloadButton(list, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        downloadButton(list, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        // A second click on a row that is downloading cancels it, while row 0 carries on.
        downloadButton(list, 1).performClick();
        DownloadStore store = new DownloadStore(host);
        // The wait ends once "downloadedEdition" lists BOOK_01; after that the unpacked
        // edition.txt must be on disk.
        waitFor(() -> store.get("downloadedEdition").contains("BOOK_01"));
        assertTrue(new File(host.getFilesDir(), "BOOK_01/edition.txt").exists());
        assertEquals("文件正确", downloadButton(list, 0).getText().toString());
        // The downloaded revision, 101, matches the server's, and ActiveProductId is BOOK_00 after
        // the download.
        assertEquals(101, prefs.getInt("downloadBook01", 0));
        assertEquals("BOOK_00", prefs.getString("ActiveProductId", ""));
        // Scrolled in a short list, the downloaded row's holder shows other editions: as not downloaded.
        list.layout(0, 0, 1080, 100);
        // With the list 100 px tall and scrolled 1000 px, row 0's holder is reused for other
        // editions. Every visible row must then read as not downloaded.
        for (int i = 0; i < 10; i++) {
            list.scrollBy(0, 100);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(host.getString(R.string.str_download), ((TextView) list.getChildAt(i).findViewById(R.id.tvDownload)).getText().toString());
        }
    }
}
