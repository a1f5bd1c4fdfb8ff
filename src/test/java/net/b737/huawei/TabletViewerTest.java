/*
 * Runs viewer scenarios on a tablet-sized configuration, where the splash opens
 * B737MRGViewerActivity rather than the phone viewer. Tests read dialogs and rows by joining every
 * TextView's text, visible or not, with '|'. The revision test points the app at LocalServer,
 * polls the paused looper for background results, and goes through the update dialogs to the
 * edition list and the rating prompt. Other tests cover the edition picker without a subscription,
 * highlight and clear through the selection action mode, and the notes button.
 */
package net.b737.huawei;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.utils.DownloadStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-xhdpi")
public class TabletViewerTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("xreader", Context.MODE_PRIVATE);
    }

    private B737MRGViewerActivity startViewer() {
        B737MRGViewerActivity activity = Robolectric.buildActivity(B737MRGViewerActivity.class).setup().get();
        // Lets work posted during startup run before a test touches the viewer.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    private static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    /**
     * Appends text followed by '|' and recurses into children, so substring checks match whole
     * texts.
     */
    private static void collect(View view, StringBuilder all) {
        if (view instanceof TextView)
            all.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collect(((android.view.ViewGroup) view).getChildAt(i), all);
    }

    @Test
    public void splashOpensTheTabletViewerOnceTermsAreAcceptedWithAValidSubscription() {
        // Only non-emptiness of acceptTerms and a future expiry are needed to skip welcome and
        // terms.
        prefs.edit().putString("acceptTerms", "2026-12-16").putString("expired", String.valueOf(System.currentTimeMillis() / 1000 + 3600)).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(B737MRGViewerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void revisionCheckLeadsThroughTheUpdateDialogsToTheEditionDialog() throws Exception {
        // content is ready (files/xml) and BOOK_01 is installed at a revision older than the server's; a first check
        new File(context.getFilesDir(), "xml").mkdirs();
        // An empty sections.xml is enough to mark the content as ready.
        new FileOutputStream(new File(context.getFilesDir(), "xml/sections.xml")).close();
        new File(context.getFilesDir(), "BOOK_01").mkdirs();
        new FileOutputStream(new File(context.getFilesDir(), "BOOK_01/mrg_2600.mrd")).close();
        // Installed revision 100 against the server's 101 makes the check find an update.
        prefs.edit().putInt("downloadBook01", 100).commit();
        try (LocalServer server = new LocalServer()) {
            B737MRGViewerActivity activity = startViewer();
            // Polls up to 100 times at 50 ms, about 5 s, so the network result can arrive and its
            // posted work runs on the main looper.
            for (int i = 0; i < 100 && prefs.getInt("updateBook01", 0) != 101; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(101, prefs.getInt("updateBook01", 0));
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(texts(update).contains(context.getString(R.string.msg_update)));
            update.findViewById(R.id.tvYes).performClick();
            Dialog second = ShadowDialog.getLatestDialog();
            assertTrue(texts(second).contains(context.getString(R.string.msg_update_assets)));
            second.findViewById(R.id.tvErrorOk).performClick();
            ShadowLooper.idleMainLooper();
            // The OK of the assets message opens the edition list once posted work runs.
            EditionDialog editions = (EditionDialog) ShadowDialog.getLatestDialog();
            RecyclerView list = (RecyclerView) editions.findViewById(R.id.list_edition);
            // Waits the same way for the list's adapter, which is set only after the edition data
            // loads.
            for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // BOOK_01 is installed at 100 and the server has 101: its row offers the update
            RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(list, 0);
            list.getAdapter().onBindViewHolder(row, 0);
            assertTrue(texts(row.itemView).contains("更新"));
            // closing it with a purchased edition offers the rating prompt
            prefs.edit().putString("expired", String.valueOf(System.currentTimeMillis() / 1000 + 10 * 86400L)).commit();
            new DownloadStore(context).put("downloadedEdition", new ArrayList<>(Collections.singletonList("BOOK_01")));
            editions.dismiss();
            assertTrue(ShadowDialog.getLatestDialog() instanceof AppRatingDialog);
        }
    }

    @Test
    public void editionPickerListsTheDownloadedEditionsAndChoosingNeedsASubscription() {
        new DownloadStore(context).put("downloadedEdition", new ArrayList<>(Collections.singletonList("BOOK_01")));
        B737MRGViewerActivity activity = startViewer();
        activity.findViewById(R.id.tvName).performClick();
        // The picker's RecyclerView is the first child of the dialog's content frame.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(row, 0);
        assertTrue(texts(row.itemView).contains(context.getString(R.string.name_Book_01)));
        row.itemView.performClick();
        // Without a subscription, choosing the edition shows the activation error and the active
        // product stays BOOK_00.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(context.getString(R.string.str_activation_error)));
        assertEquals("BOOK_00", prefs.getString("ActiveProductId", ""));
    }

    @Test
    public void highlightAndClearMarkUpTheSelectedTextInThePage() {
        B737MRGViewerActivity activity = startViewer();
        // The callback only creates the mode; the viewer adds the items, so item 1 highlights and
        // item 2 clears.
        ActionMode mode = activity.findViewById(R.id.main_view).startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode m, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode m, Menu menu) { return false; }
            public boolean onActionItemClicked(ActionMode m, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode m) { }
        });
        ShadowWebView page = shadowOf(activity.webFragment.webView);
        String[] expected = {"javascript:markUp('Pilot\\'s','org','orgtoast')", "javascript:markUp('Pilot\\'s','org','clear')"};
        for (int i = 0; i < 2; i++) {
            mode.getMenu().performIdentifierAction(1 + i, 0);
            // The selection comes back JSON-quoted; the apostrophe is escaped with a backslash in
            // the markUp call, as the expected strings show.
            page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"Pilot's\"");
            assertEquals(expected[i], page.getLastLoadedUrl());
        }
    }

    @Test
    public void notesButtonOpensTheNotesOfTheOpenChapter() {
        B737MRGViewerActivity activity = startViewer();
        activity.currentChapterFile = "28";
        activity.findViewById(R.id.my_notes).performClick();
        Intent notes = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotesActivity.class.getName(), notes.getComponent().getClassName());
        // The notes name is mrg_ plus the chapter file plus 00notes.html, e.g. "28" gives
        // mrg_2800notes.html under baseDir.
        assertEquals(activity.baseDir + "mrg_2800notes.html", notes.getStringExtra("filename"));
    }
}
