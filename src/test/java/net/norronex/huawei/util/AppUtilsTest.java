/*
 * Checks AppUtils' edition state against real files and preferences: downloaded comes from the
 * stored edition list, installed from files in the book's folder, and purchased also needs an
 * expiry in the future. It also checks how the display-mode preference maps to day and night, with
 * mode 2 following the system.
 */
package net.norronex.huawei.util;

import android.content.Context;

import com.storage.DownloadStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The downloadedEdition list survives a new store (a new start) and tells which books are downloaded. */
    @Test
    public void downloadedEditionsAreKeptAndDetected() throws Exception {
        assertFalse(AppUtils.isBookDownloaded(context, "BOOK_02"));
        new DownloadStore(context).put("downloadedEdition", new ArrayList<>(Arrays.asList("BOOK_02")));
        // Read back through a separate store object, so the list is persisted rather than held in
        // memory.
        assertEquals(Arrays.asList("BOOK_02"), new com.utils.DownloadStore(context).load("downloadedEdition"));
        assertTrue(AppUtils.isBookDownloaded(context, "BOOK_02"));
        assertFalse(AppUtils.isBookDownloaded(context, "BOOK_01"));

        // installed: the book folder holds files; downloaded assets: files/assets holds files
        assertFalse(AppUtils.isBookInstalled(context, "BOOK_02"));
        assertFalse(AppUtils.isXmlReady(context));
        new File(context.getFilesDir(), "BOOK_02").mkdirs();
        // An empty book folder is not enough; the test creates a file inside it before expecting
        // the book to count as installed.
        new File(context.getFilesDir(), "BOOK_02/mrg_2600.nnc").createNewFile();
        new File(context.getFilesDir(), "assets/json").mkdirs();
        assertTrue(AppUtils.isBookInstalled(context, "BOOK_02"));
        assertTrue(AppUtils.isXmlReady(context));
        // purchased needs a valid subscription as well
        assertFalse(AppUtils.isBookPurchased(context, "BOOK_02"));
        context.getSharedPreferences("xreader", 0).edit()
                .putString("expired", String.valueOf(System.currentTimeMillis() / 1000 + 86400)).commit();
        assertTrue(AppUtils.isBookPurchased(context, "BOOK_02"));
    }

    @Test
    public void displayModeDayNightAndAutoFollowingTheSystem() {
        // With no preference set, the theme mode is 0, day.
        assertEquals(0, AppUtils.getThemeMode(context));
        context.getSharedPreferences("xreader", 0).edit().putInt("chapter_display_mode", 1).commit();
        assertEquals(1, AppUtils.getNightMode(context));
        context.getSharedPreferences("xreader", 0).edit().putInt("chapter_display_mode", 2).commit();
        // Mode 2 gives 0 under the notnight qualifier and 1 under night.
        RuntimeEnvironment.setQualifiers("+notnight");
        assertEquals(0, AppUtils.getThemeMode(context));
        RuntimeEnvironment.setQualifiers("+night");
        assertEquals(1, AppUtils.getThemeMode(context));
    }
}
