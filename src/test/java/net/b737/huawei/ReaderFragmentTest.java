/*
 * Checks how ReaderFragment.loadEdition reports a chapter page through ReaderCallback. A chapter
 * whose page it does not decode ends in the file-error dialog with the chapter file in the
 * message, and opening it again shows a fresh dialog. A fragment built by its no-arg constructor,
 * as after recreation, unpacks the page from the chapter zip in BOOK_00. The page written back
 * carries the injected scripts. Each test records the callback order as a list.
 */
package net.b737.huawei;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.data.Chapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderFragmentTest {

    /** The encrypted chapter is not decoded: the reader shows its file-error dialog instead. */
    @Test
    public void decoderRefusalReachesTheUserAsFileErrorDialog() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReaderFragment fragment = ReaderFragment.newInstance(activity, new WebViewClient());
        // commitNow attaches the fragment synchronously, so it has its activity before loadEdition
        // runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SharedPreferences prefs = activity.getSharedPreferences("xreader", 0);
        new File(activity.getFilesDir(), "BOOK_00").mkdirs();  // the free book folder the splash fills
        Chapter chapter = new Chapter();
        chapter.name = "Fire Protection";
        chapter.file = "26";
        final List<String> calls = new ArrayList<>();
        ReaderFragment.ReaderCallback callback = new ReaderFragment.ReaderCallback() {
            public void onStart() { calls.add("start"); }
            public void onLoaded() { calls.add("loaded"); }
            public void onFinished() { calls.add("finished"); }
            public void onCancel() { calls.add("cancel"); }
        };

        // The chapter's file "26" is the key shown in the error message and the zip name checked
        // below.
        fragment.loadEdition("26", prefs, chapter, callback);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.file_error_message, "26"), shadowOf(dialog).getMessage().toString());
        // No 26.zip is created in BOOK_00 when the page is refused.
        assertFalse(new File(activity.getFilesDir(), "BOOK_00/26.zip").exists());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // start, loaded and finished all arrive before the dialog; cancel comes only from the
        // negative button after the looper runs.
        assertEquals("[start, loaded, finished, cancel]", calls.toString());

        // opened again, the empty page left by the first try shows the same dialog
        fragment.loadEdition("26", prefs, chapter, callback);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog is built for the second load, not the first one shown again.
        assertNotSame(dialog, second);
        assertEquals(activity.getString(R.string.file_error_message, "26"), shadowOf(second).getMessage().toString());
    }

    /**
     * A reader the system recreates takes its activity as context, and a page unpacked again from
     * the chapter's zip gets java.js again.
     */
    @Test
    public void recreatedReaderInjectsScriptsIntoAPageUnpackedAgain() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The no-arg constructor, as the system uses when it recreates a fragment, so the reader
        // must use its activity as context.
        ReaderFragment fragment = new ReaderFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        File page = new File(activity.getFilesDir(), "BOOK_00/mrg_2600.nnc");
        page.getParentFile().mkdirs();
        FileUtils.writeStringToFile(page, "<body>old</body>", "UTF-8");
        File unpacked = new File(activity.getCacheDir(), "mrg_2600.nnc");
        // The zipped page differs from the old one on disk, so the assertions show it was unpacked
        // again.
        FileUtils.writeStringToFile(unpacked, "<script src='a.js'></script> <body>page</body>", "UTF-8");
        // zip4j creates 26.zip beside the page with the new version as its only entry.
        new ZipFile(new File(page.getParentFile(), "26.zip")).addFile(unpacked, new ZipParameters());
        Chapter chapter = new Chapter();
        chapter.name = "Fire Protection";
        final List<String> calls = new ArrayList<>();
        fragment.loadEdition("26", activity.getSharedPreferences("xreader", 0), chapter, new ReaderFragment.ReaderCallback() {
            public void onStart() { calls.add("start"); }
            public void onLoaded() { calls.add("loaded"); }
            public void onFinished() { calls.add("finished"); }
            public void onCancel() { calls.add("cancel"); }
        });

        String html = FileUtils.readFileToString(page, "UTF-8");
        // Injected script tags go right after the page's own script, and the space before <body>
        // is gone.
        assertTrue(html.startsWith("<script src='a.js'></script><script"));
        assertTrue(html.contains("function markUp") && html.endsWith("<body>page</body>"));
        // No onStart arrives on this path; only loaded and finished are reported.
        assertEquals("[loaded, finished]", calls.toString());
    }
}
