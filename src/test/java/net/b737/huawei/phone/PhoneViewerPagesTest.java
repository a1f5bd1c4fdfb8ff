/*
 * Exercises B737MRGViewerPhoneActivity end to end in paused looper mode, where posted work runs
 * only when a test idles the main looper. start copies the xml assets into the files folder,
 * points the revision URL at an unreachable loopback address and clears the FileProvider cache,
 * then builds the viewer. The helpers all work on that viewer. menu opens the side menu and clicks
 * one item. link feeds the reader's WebView client a show= URL. body, web, shownHtml and title
 * read the current fragment, its WebView, the last HTML rendered and the title bar. The chapters
 * opened here are not installed, so each one ends in the file-error dialog that fileErrorFor
 * checks.
 */
package net.b737.huawei.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import net.b737.huawei.NotesActivity;
import net.b737.huawei.R;
import net.b737.huawei.ReaderFragment;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone viewer's pages, chapter openings, notes, abbreviations and display modes, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhoneViewerPagesTest {
    /**
     * Built fresh in start for each test and read by every helper.
     */
    private B737MRGViewerPhoneActivity viewer;

    @Before
    public void start() throws Exception {
        System.setProperty("b737mrg.revisionUrl", "http://127.0.0.1:9/"); // the revision check at start fails fast
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        for (String name : assets.list("xml")) // what the splash copies on first launch
            try (InputStream in = assets.open("xml/" + name)) {
                // Writes each asset under files/xml with its own name; copyInputStreamToFile
                // creates the folder when it is missing.
                FileUtils.copyInputStreamToFile(in, new File(RuntimeEnvironment.getApplication().getFilesDir(), "xml/" + name));
            }
        Field paths = FileProvider.class.getDeclaredField("sCache"); // it keeps an earlier test's folders
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        viewer = Robolectric.buildActivity(B737MRGViewerPhoneActivity.class).setup().get();
        // Paused mode leaves the viewer's posted startup work queued. Idling here runs it before
        // any test step.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        // Clears the property so it does not reach later tests in the same JVM.
        System.clearProperty("b737mrg.revisionUrl");
    }

    /**
     * A String is matched against visible text and the first match is clicked; an Integer is used
     * as a view id. The menu must be showing before the click and hidden after it, so each call
     * leaves the menu closed for the next one.
     */
    private void menu(Object item) { // a menu item's id, or its text
        viewer.findViewById(R.id.btnMenuList).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(viewer.menu.isMenuShowing());
        ArrayList<View> found = new ArrayList<>();
        if (item instanceof String)
            viewer.menu.findViewsWithText(found, (String) item, View.FIND_VIEWS_WITH_TEXT);
        (found.isEmpty() ? viewer.menu.findViewById((Integer) item) : found.get(0)).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(viewer.menu.isMenuShowing());
    }

    private Fragment body() {
        return viewer.getSupportFragmentManager().findFragmentById(R.id.rightbodypart);
    }

    /**
     * Valid only while the body is a ReaderFragment, which is the case on chapter and list pages.
     */
    private WebView web() {
        return ((ReaderFragment) body()).webView;
    }

    private String shownHtml() {
        return shadowOf(web()).getLastLoadDataWithBaseURL().data;
    }

    private String title() {
        return ((TextView) viewer.findViewById(R.id.tvName)).getText().toString();
    }

    /**
     * Calls the WebView client as an in-page link would, with the chapter number after show=. It
     * then idles, so the chapter load and any error dialog have happened on return.
     */
    private void link(String file) {
        shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), "file:///android_asset/show=" + file);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Requires the latest alert to be showing and to name the given file. It returns the alert so
     * the test can press its buttons or dismiss it.
     */
    private AlertDialog fileErrorFor(String file) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(viewer.getString(R.string.file_error_message, file), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /**
     * Robolectric records popup windows on the application shadow. This returns the most recent
     * one, such as the recent list or the abbreviation card.
     */
    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void eachMenuItemOpensItsPage() {
        // Each row holds a menu id, the expected title (literal text or a string resource id), and
        // either a fragment class or the file name the page must end with. For example, the ll_qrh
        // row expects a page ending in qrh_99.html.
        Object[][] pages = {{R.id.ll_qrh, "演示", "qrh_99.html"}, {R.id.ll_list, "演示", "list_99.html"},
                {R.id.ll_light, "演示", "lights_99.html"}, {R.id.ll_search, R.string.search_title, SearchFragment.class},
                {R.id.ll_status, R.string.status, "status_CN.html"}, {R.id.ll_abbreviation, R.string.str_abbreviation, "abbrev_CN.html"},
                {R.id.ll_note, R.string.mynotes, "allnotes.html"}, {R.id.ll_revision, R.string.revisions, "revisions_CN.html"},
                {R.id.ll_help, R.string.help, "help_android_CN.html"}, {R.id.ll_about, R.string.about, AboutFragment.class}};
        for (Object[] page : pages) {
            menu(page[0]);
            assertEquals(page[1] instanceof String ? page[1] : viewer.getString((Integer) page[1]), title());
            if (page[2] instanceof Class) {
                assertEquals(page[2], body().getClass());
            } else {
                ShadowWebView.LoadDataWithBaseURL data = shadowOf(web()).getLastLoadDataWithBaseURL();
                // Some pages load as data with a base URL and others load by URL, so whichever
                // load is recorded names the page.
                String url = data != null ? data.baseUrl : shadowOf(web()).getLastLoadedUrl();
                assertTrue(url, url.endsWith((String) page[2]));
            }
        }
    }

    @Test
    public void pageLinkEndsInFileErrorDialogWhoseEditionsButtonOpensEditions() {
        menu(R.id.ll_qrh);
        // Chapter 26 is not installed, so the link ends in the file error dialog, whose negative
        // button leads to the editions page.
        link("26");
        AlertDialog dialog = fileErrorFor("26");
        assertEquals("Editions", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(viewer.getString(R.string.editions), title());
        assertTrue(body() instanceof EditionFragment);
        viewer.findViewById(R.id.btnMenuList).performClick(); // leaving it with no edition downloaded
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvErrorMessage);
        assertEquals(viewer.getString(R.string.verify_download_des), message.getText().toString());
    }

    @Test
    public void searchResultOpensItsChapter() {
        menu(R.id.ll_search);
        ((EditText) viewer.findViewById(R.id.search_input_editext)).setText("fuel");
        ShadowLooper.idleMainLooper();
        RecyclerView results = viewer.findViewById(R.id.recycler_view_result);
        // Typing "fuel" filters the chapters as the text changes, leaving exactly one result.
        assertEquals(1, results.getChildCount());
        assertEquals("燃油", ((TextView) results.getChildAt(0).findViewById(R.id.chapter_name_cn)).getText().toString());
        results.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Chapter 28 is not installed. Its error dialog is dismissed before going back.
        fileErrorFor("28").dismiss();
        viewer.onBackPressed(); // back to the results
        ShadowLooper.idleMainLooper();
        assertEquals(viewer.getString(R.string.search_title), title());
        assertTrue(body() instanceof SearchFragment);
        viewer.onBackPressed(); // back on the results page opens the menu
        assertTrue(viewer.menu.isMenuShowing());
    }

    @Test
    public void searchPageIsRebuiltWhenTheSystemRecreatesIt() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, SearchFragment.newInstance(host.get())).commitNow();
        AppCompatActivity rebuilt = host.recreate().get(); // e.g. on rotation, through SearchFragment()
        ((EditText) rebuilt.findViewById(R.id.search_input_editext)).setText("fuel");
        // The rebuilt fragment must filter as the first one did: "fuel" still gives one result.
        assertEquals(1, ((RecyclerView) rebuilt.findViewById(R.id.recycler_view_result)).getAdapter().getItemCount());
    }

    @Test
    public void recentListShowsDistinctChaptersAndOpensOne() {
        menu(R.id.ll_qrh);
        // Chapter 26 is opened three times and 29 once. The recent list keeps each chapter once,
        // so it must hold two rows.
        link("26");
        link("26");
        link("26");
        link("29");
        viewer.findViewById(R.id.btn).performClick();
        PopupWindow recent = popup();
        ListView list = recent.getContentView().findViewById(R.id.lvRecent);
        // Row text is read through the adapter's getView rather than the ListView's children.
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvRecentName)).getText().toString());
        assertEquals("[防火, 液压]", rows.toString());
        // Clicking the second row closes the popup and opens chapter 29, which ends in its error
        // dialog.
        shadowOf(list).performItemClick(1);
        ShadowLooper.idleMainLooper();
        assertFalse(recent.isShowing());
        fileErrorFor("29");
    }

    @Test
    public void noteIsSavedMergedListedExportedAndItsTitleOpensTheChapter() throws Exception {
        String note = "Check the APU fire bottle";
        new File(viewer.getFilesDir(), "BOOK_00").mkdirs(); // the bundled edition's folder of a full install
        menu(R.id.ll_qrh);
        link("26");
        fileErrorFor("26").dismiss();
        viewer.findViewById(R.id.my_notes).performClick();
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        // Notes for chapter 26 live in mrg_2600notes.html in the files folder, and the viewer
        // passes that full path to NotesActivity.
        assertEquals(new File(viewer.getFilesDir(), "mrg_2600notes.html").getPath(), edit.getStringExtra("filename"));
        NotesActivity notes = Robolectric.buildActivity(NotesActivity.class, edit).setup().get();
        ((EditText) notes.findViewById(R.id.edit_notes)).setText(note);
        notes.findViewById(R.id.savebtn).performClick();
        // Hands the notes activity's result back to the viewer as the system would. The chapter is
        // then shown again with the saved note.
        shadowOf(viewer).receiveResult(edit, shadowOf(notes).getResultCode(), shadowOf(notes).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(shownHtml().contains(note));

        menu(R.id.ll_note);
        // Opening My notes writes allnotes.html, which lists the note under its chapter name, Fire
        // Protection.
        String all = FileUtils.readFileToString(new File(viewer.getFilesDir(), "allnotes.html"), "UTF-8");
        assertTrue(all.contains("Fire Protection") && all.contains(note));

        viewer.findViewById(R.id.imgExport).performClick();
        // Export writes newFile.pdf to external storage and opens it through the provider's
        // content URI. The text of page 1 must contain the note.
        File pdf = new File(Environment.getExternalStorageDirectory(), "newFile.pdf");
        assertTrue(pdf.length() > 0);
        assertTrue(PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1).contains(note));
        Intent open = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("content://net.b737.huawei.provider/external/newFile.pdf", open.getData().toString());

        Object bridge = shadowOf(web()).getJavascriptInterface("chaptername"); // the page's onclick on a note title
        // The bridge is called through reflection, and setAccessible lets the call through even
        // when the bridge class is not public.
        Method click = bridge.getClass().getMethod("performClick", String.class);
        click.setAccessible(true);
        click.invoke(bridge, "Fire Protection");
        ShadowLooper.idleMainLooper();
        // The chapter opens again with its note shown, and the notes button is visible on the
        // chapter page.
        assertTrue(shownHtml().contains(note));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.my_notes).getVisibility());
    }

    @Test
    public void chapterNamedOnAWebPageOpensTheChapter() throws Exception {
        // A web page fragment placed in the body gives the chaptername bridge from a page other
        // than the reader.
        WebPageFragment page = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString("url", "file:///android_asset/help_android_CN.html");
        page.setArguments(args);
        viewer.getSupportFragmentManager().beginTransaction().replace(R.id.rightbodypart, page).commitNow();
        Object bridge = shadowOf((WebView) page.getView().findViewById(R.id.webView1)).getJavascriptInterface("chaptername");
        Method click = bridge.getClass().getMethod("performClick", String.class);
        click.setAccessible(true);
        click.invoke(bridge, "Fire Protection");
        ShadowLooper.idleMainLooper();
        // Naming Fire Protection swaps the body for the reader and opens chapter 26, which ends in
        // its file error.
        assertTrue(body() instanceof ReaderFragment);
        fileErrorFor("26");
    }

    @Test
    public void selectedTextLooksUpItsAbbreviationAndTheListFiltersAsTheUserTypes() throws Exception {
        menu(R.id.ll_qrh);
        // A floating action mode started on the reader's WebView lets the viewer add its own
        // items, and the first one must be the lookup.
        ActionMode mode = web().startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode m, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode m, Menu menu) { return false; }
            public boolean onActionItemClicked(ActionMode m, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode m) { }
        }, ActionMode.TYPE_FLOATING);
        MenuItem lookup = mode.getMenu().getItem(0);
        assertEquals("Lookup Abbreviation", lookup.getTitle().toString());
        mode.getMenu().performIdentifierAction(lookup.getItemId(), 0);
        // The lookup evaluates JavaScript for the selected text. The callback receives the JSON
        // string "\"APU\"", quotes included, as a WebView returns it.
        shadowOf(web()).getLastEvaluatedJavascriptCallback().onReceiveValue("\"APU\"");
        View found = popup().getContentView();
        assertEquals("APU", ((TextView) found.findViewById(R.id.abbrev)).getText().toString());
        assertEquals("Auxiliary Power Unit", ((TextView) found.findViewById(R.id.abbrev_text)).getText().toString());

        menu("Abbreviation list");
        ((EditText) viewer.findViewById(R.id.widget40)).setText("e");
        // The filtering finishes asynchronously, so the loop below polls up to 100 times at 20 ms,
        // about 2 s, until two rows remain.
        ListView list = viewer.findViewById(R.id.mylist);
        for (int i = 0; i < 100 && list.getAdapter().getCount() != 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("ECS", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.rawtext1)).getText().toString());
        assertEquals("EGT", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.rawtext1)).getText().toString());
    }

    @Test
    public void displayModeIsStoredAndThePageRerendered() {
        viewer.findViewById(R.id.imgMode).performClick(); // on the start screen, no chapter is open
        popup().getContentView().findViewById(R.id.mode_menu_night).performClick();
        ShadowLooper.idleMainLooper();
        // Night is stored as 1 and auto as 2 under chapter_display_mode. With no chapter open,
        // changing the mode shows no alert.
        assertEquals(1, viewer.prefs.getInt("chapter_display_mode", 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        menu(R.id.ll_qrh);
        assertTrue(shownHtml().contains("<body class=\"mrg-bg-night g-ptb-30\">"));
        viewer.findViewById(R.id.imgMode).performClick();
        popup().getContentView().findViewById(R.id.mode_menu_auto).performClick(); // the system is in day mode
        ShadowLooper.idleMainLooper();
        assertEquals(2, viewer.prefs.getInt("chapter_display_mode", 0));
        // Auto on a system in day mode renders the plain body class, without the night class.
        assertTrue(shownHtml().contains("<body class=\"g-ptb-30\">"));
    }
}
