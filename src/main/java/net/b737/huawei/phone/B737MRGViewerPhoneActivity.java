package net.b737.huawei.phone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.data.Abbreviation;
import com.data.AbbreviationParser;
import com.data.Chapter;
import com.data.Section;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.utils.AppInitializer;
import com.utils.DownloadStore;
import com.utils.FileIo;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.b737.huawei.Constants;
import net.b737.huawei.DialogHelper;
import net.b737.huawei.Edition;
import net.b737.huawei.EditionParser;
import net.b737.huawei.NameComparator;
import net.b737.huawei.NotesActivity;
import net.b737.huawei.R;
import net.b737.huawei.ReaderFragment;
import net.b737.huawei.SubscriptionUtils;
import net.b737.huawei.model.AbbrevEntry;
import net.b737.huawei.model.UpdateInfo;
import net.norronex.huawei.util.ApiClient;
import net.norronex.huawei.util.AppUtils;
import net.norronex.huawei.util.RevisionService;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The activity is its own OnClickListener for every left-menu row and its own
 * OnChapterClickListener, so taps in the menu land in onClick and chapter links raised by a
 * WebPageFragment land in onChapterClick, which posts message 10 just as the notes page does.
 */
@SuppressLint("JavascriptInterface")
public class B737MRGViewerPhoneActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener, WebPageFragment.OnChapterClickListener {

    /**
     * Revision request created in onCreate when AppUtils.isMrgReady holds and enqueued with
     * revisionCallback(); being static, the one reference is shared by every instance of the
     * activity and a later onCreate replaces it.
     */
    public static retrofit2.Call<JsonElement> jsonRequest;

    public String label = "";

    /**
     * Left slide-out menu attached over the activity content; its closed listener carries out the
     * page switch that onClick requested through menuState.
     */
    public SlidingMenu menu;
    /**
     * Chapter that messages 4 and 10 hand to ReaderFragment.loadEdition together with
     * currentChapterFile; set by openChapter, openChapterIndex and message 10.
     */
    private Chapter currentChapter;
    private ClipboardManager clipboard;
    /**
     * Kept so onDestroy can remove the exact listener that onCreate registered on clipboard.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;
    /**
     * Background thread whose looper runs the content observer's callbacks off the main thread;
     * started in onCreate and quit in onDestroy.
     */
    private HandlerThread observerThread;
    private ContentObserver screenshotObserver;
    /**
     * Last text taken from the clipboard by clipListener just before it overwrites the clipboard.
     */
    private String clipboardText;
    /**
     * Chapter index parsed by loadChapters from search_nnc.json, either the downloaded copy or the
     * bundled asset; lookups by ref (openChapter, message 10) or by file id (page links, notes
     * headings) scan it in order and take the first match. It is null until the first load, and a
     * failed read leaves the previous list in place.
     */
    public ArrayList<Chapter> chapters;
    public ArrayList<Chapter> filteredChapters;
    /**
     * File id of the open chapter; it forms the notes file name mrg_<id>00notes.html under baseDir
     * and the page name mrg_<id>00.nnc under the product folder.
     */
    public String currentChapterFile;
    /**
     * Controls how goBack pops navStack: openChapterIndex sets it true so the top key is removed
     * even when it is the last one, and showEditionList sets it false so a single remaining key is
     * kept.
     */
    private boolean skipHistoryPush;
    /**
     * Files directory path with a trailing slash, set in onResume; notes files, allnotes.html and
     * the xml folder are resolved against it, so code reading it must run after the first resume.
     */
    public String baseDir;
    /**
     * Same files directory as baseDir, reassigned in onResume, on menu close and in selectEdition;
     * mergeChapterNotes adds the product id folder to it.
     */
    private String filesPath;
    private String notesTitle;
    private String notesUrl;
    /**
     * Notes file path built by the notes button in onCreate; mergeChapterNotes embeds it in the
     * merged chapter page.
     */
    public String notesPath;
    /**
     * Set when NotesActivity returns with request code 37.
     */
    boolean notesChanged = false;

    private Button backButton;
    private TextView titleView;
    LinearLayout searchBar;
    private LinearLayout leftBody;
    LinearLayout actionLayout;
    LinearLayout exportLayout;
    private FrameLayout rightBody;
    /**
     * Most recent ReaderFragment placed in the body; messages 4 and 7 and the text-selection
     * lookup act on whichever instance is stored here, so most page loads create a new one and
     * store it here before loading.
     */
    public ReaderFragment webFragment;
    ImageButton menuListButton;
    TextView backLabel;
    ImageButton actionButton;
    private ImageView downloadIcon;
    private ImageButton myNotesButton;//notes
    ImageButton exportButton;

    LinearLayout qrhLayout;
    LinearLayout listLayout;
    LinearLayout lightLayout;
    LinearLayout noteLayout; // my notes
    LinearLayout abbreviationLayout;
    LinearLayout editionLayout;
    LinearLayout licenseLayout;
    LinearLayout helpLayout;
    LinearLayout aboutLayout;
    LinearLayout revisionLayout;
    LinearLayout statusLayout;
    LinearLayout searchLayout;

    TextView versionLabel;
    TextView editionLabel;
    TextView languageLabel;

    /**
     * Shown in the menu when hasUpdate is true; showMenusList recomputes both each time it runs.
     */
    public ImageView updateWarningIcon;
    ImageView licenseWarningIcon;

    private ArrayList<Section> sections;

    /**
     * Chapters read by openChapterIndex when listMode is on and neither history, recent nor
     * override mode applies.
     */
    private ArrayList<Chapter> listChapters;
    /**
     * Chapters opened through openChapter, message 10 and the non-history, non-recent paths of
     * openChapterIndex are appended here, duplicates included; showRecentDialog removes duplicates
     * when it builds its popup.
     */
    private ArrayList<Chapter> recentChapters;
    /**
     * Up to five chapters rebuilt by showRecentDialog for its popup; openChapterIndex indexes it
     * with the tapped row while recentMode is set, so the popup rows and this list must stay in
     * step.
     */
    private ArrayList<Chapter> topRecentChapters;
    /**
     * Chapters in the order they were opened, excluding reopenings from history or the recent
     * popup; goBack reopens the second-to-last entry and drops the last.
     */
    private ArrayList<Chapter> historyChapters;

    /**
     * Abbreviation records parsed from search_abbrev.json in onCreate; lookupAbbreviation scans
     * them for the selected text. It stays null if the JSON cannot be read.
     */
    ArrayList<AbbrevEntry> abbreviationEntries;
    /**
     * Chapter refs of the notes found by showAllNotes, index-aligned with noteBodies; export_note
     * pairs the two lists by position.
     */
    private List<String> noteTitles;

    /**
     * Note bodies with newlines already turned into </br>, in the same order as noteTitles.
     */
    private List<String> noteBodies;

    /**
     * One "abbrev text" string per sorted abbreviation, rebuilt by loadAbbreviations.
     */
    private String[] abbreviationLabels;

    /**
     * Abbreviations parsed from b737mrg_abbreviations.xml by loadAbbreviations, sorted with
     * NameComparator and given first-letter markers; the abbreviation list adapter is built on
     * this list.
     */
    ArrayList<Abbreviation> abbreviations;

    /**
     * Menu row chosen in onClick, one of the menuId constants; the menu's closed listener acts on
     * it once and resets it to 0, so a later close without a new tap does not repeat that row's
     * action.
     */
    int menuState;
    /**
     * Page currently in the body, one of the menuId constants; setChapterDisplayMode and
     * selectEdition use it to decide how to redraw after a mode or edition change.
     */
    int pageState;

    private String queryText = "";
    private String pendingText = "";

    /**
     * True until the first onResume posts message 0, which builds the body views.
     */
    private boolean firstResume;
    /**
     * Set when a chapter is picked from the recent popup so openChapterIndex reads
     * topRecentChapters; openChapterIndex clears it after use.
     */
    private boolean recentMode;
    /**
     * True on list-style pages; with overrideMode false it makes openChapterIndex read from
     * listChapters instead of chapters.
     */
    private boolean listMode;
    /**
     * Set when a chapter link inside a page is followed, so openChapterIndex reads from chapters
     * even while listMode is on.
     */
    private boolean overrideMode;
    private ProgressDialog progressDialog;
    private LinearLayout mainLayout;
    private View abbreviationView;

    private LayoutInflater inflater;

    /**
     * Created with the activity on the main thread, so each message it receives is handled on the
     * UI thread; the numbered what codes are dispatched in handleMessage.
     */
    private MessageHandler handler = new MessageHandler();

    private String logTag = B737MRGViewerPhoneActivity.class.getSimpleName();

    /**
     * Back history of page keys such as keyNnc or keySearch; pushHistory replaces it with a single
     * key, while loadPage, showSearch and message 10 append to it. goBack reads the top entry.
     */
    private ArrayList<String> navStack = new ArrayList<>();

    /**
     * Cleared by pushHistory and set again by goBack.
     */
    private boolean historyPending = true;

    /**
     * List page a chapter was reached from (menuIdQrh, menuIdList, menuIdLight, menuIdStatus or
     * menuIdRevision); openChapterIndex names the back label after it and goBack returns to that
     * page.
     */
    int displayState;

    private HashMap<String, Integer> chapterIndexes = new HashMap<>();

    //top alphabets
    private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public ArrayList<UpdateInfo> updateInfos;

    /**
     * True when at least one installed book has a stored download revision lower than its
     * available update revision; computed in showMenusList.
     */
    public boolean hasUpdate;

    /**
     * Stored revision numbers from the "downloadAssets" and "downloadBook01" to "downloadBook05"
     * keys, defaulting to 100 when absent; showMenusList compares the book values with the
     * matching "updateBookNN" keys.
     */
    public int assetsProgress;
    public int book01Progress;
    public int book02Progress;
    public int book03Progress;
    public int book04Progress;
    public int book05Progress;

    /**
     * The "xreader" preferences hold ActiveProductId, the subscription "expired" value,
     * chapter_display_mode, last_chapter and the revision counters read throughout the activity.
     */
    public SharedPreferences prefs;
    /**
     * Shared editor used by onResume to reset the product; other writers open their own editor.
     */
    public SharedPreferences.Editor prefsEditor;
    private ProgressBar progressBar;

    /**
     * Page ids shared by menuState, pageState and displayState; the switches in onClick, the
     * closed listener, goBack, openChapterIndex and selectEdition all compare against these
     * values.
     */
    private final int menuIdQrh = 1;
    private final int menuIdList = 2;
    private final int menuIdLight = 3;
    private final int menuIdSearch = 4;
    private final int menuIdStatus = 5;
    private final int menuIdAbbr = 6;
    private final int menuIdNote = 7;
    private final int menuIdEdition = 8;
    private final int menuIdLicense = 9;
    private final int menuIdRevision = 10;
    private final int menuIdHelp = 11;
    private final int menuIdAbout = 12;
    private final int menuIdChapter = 13;

    /**
     * Set by the first exit request while the menu is open and cleared 2000 ms later by
     * handleExit's delayed runnable.
     */
    private boolean exitPending = false;

    /**
     * Keys stored in navStack; goBack compares them case-insensitively to pick the page to
     * restore.
     */
    private final String keyNnc = "nnc";
    private final String keyList = "list";
    private final String keyLight = "light";
    private final String keyStatus = "status";
    private final String keyNote = "note";
    private final String keyAbbr = "abbr";
    private final String keyRevision = "revision";
    private final String keySearch = "search";
    private final String keyEdition = "edition";
    private final String keyDetail = "detail";

    /**
     * Toolbar button that opens modePopup; its icon mirrors the stored chapter_display_mode.
     */
    private AppCompatImageView modeButton;
    private Drawable dayIcon, nightIcon, autoIcon;
    /**
     * Copy of the "screen_shot_times" preference; refreshSecureFlag rereads it before deciding on
     * the secure flag.
     */
    public int screenShotCount = 0;
    /**
     * Worker started by downloadQrhUpdate; its run method checks this field's interrupted state
     * before touching the UI.
     */
    private Thread downloadThread;
    /**
     * Dialog opened by tapping the title; selectEdition dismisses it, so selectEdition relies on a
     * title tap having created it.
     */
    protected Dialog editionDialog;
    /**
     * Edition rows built by createEditionsList; the title click detaches this layout from its
     * previous dialog before adding it to the new one.
     */
    private LinearLayout editionsLayout;
    private ArrayList<Edition> bookInfos;
    private EditionFragment editionFragment;
    public FragmentTransaction fragmentTransaction;
    private DialogHelper dialogHelper;
    /**
     * About page fragment created on menu close for menuIdAbout; setChapterDisplayMode passes a
     * new mode to it directly.
     */
    private AboutFragment modeFragment;
    /**
     * File id of a chapter opened from a link while not already on a chapter page; goBack compares
     * it with the newest history entry to decide whether back returns to the list page.
     */
    private String pendingChapter = "";
    /**
     * Spinner shown while pages and chapters load; ReaderFragment callbacks and onPageFinished
     * hide it.
     */
    public AVLoadingIndicatorView loadingIndicator;

    /**
     * 模态窗口
     */
    private PopupWindow modePopup;
    /**
     * Search page created by showSearch; goBack checks whether it is visible to tell the search
     * page from a chapter opened from it.
     */
    public SearchFragment searchFragment;

    /**
     * Maps the rows of the mode popup to display modes: auto is 2, day is 0 and night is 1. The
     * auto row exists only in the auto layout, so the other layout never sends mode 2.
     */
    private View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mode_menu_auto:
                    setChapterDisplayMode(2, autoIcon);
                    break;
                case R.id.mode_menu_day:
                    setChapterDisplayMode(0, dayIcon);
                    break;
                case R.id.mode_menu_night:
                    setChapterDisplayMode(1, nightIcon);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores a new display mode and redraws the current page in it. Choosing the mode already
     * stored only closes the popup. Otherwise, for example switching from day (0) to night (1) on
     * a chapter page, the value is written with apply, the button icon changes and message 4
     * reloads the chapter; the search page asks its fragment to update, the notes page is rebuilt,
     * the about page receives the mode, and any other page reloads its current URL through message
     * 7.
     */
    private void setChapterDisplayMode(int position, Drawable drawable) {
        if (modePopup != null)
            modePopup.dismiss();
        int currentMode = prefs.getInt("chapter_display_mode", 0);
        if (position == currentMode)
            return;
        prefs.edit().putInt("chapter_display_mode", position).apply();
        modeButton.setImageDrawable(drawable);
        if (pageState == menuIdChapter) {
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);
        } else if (pageState == menuIdSearch) {
            if (searchFragment != null) {
                searchFragment.updateView();
            }
        } else if (pageState == menuIdNote) {
            showAllNotes();
        } else if (pageState == menuIdAbout) {
            if (modeFragment != null) {
                modeFragment.applyTheme(position);
            }
        } else {
            Message msg = new Message();
            msg.what = 7;
            handler.sendMessage(msg);
        }
    }

    // blocks screenshots of the window
    public final void setSecureFlag() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Builds the toolbar, sliding menu, popups and listeners but not the body views: rightBody and
     * leftBody come from initMainView, which runs later through message 0 posted by onResume, so
     * the code here that touches them sits inside listeners that run afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //check for permission of external storage write
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for external storage write access with request code 1;
            // onRequestPermissionsResult only passes the answer to super, so nothing here waits on
            // the grant. export_note later writes to external storage.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
        // Recent and history lists start empty on each creation; they are not restored from
        // preferences.
        recentChapters = new ArrayList<>();
        historyChapters = new ArrayList<>();
        firstResume = true;
        // The window starts secure; refreshSecureFlag in onResume clears the flag again while the
        // stored count is below 2.
        setSecureFlag();

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.setContentView(R.layout.b737_mrg_view_phone);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        loadingIndicator.setVisibility(View.GONE);
        searchBar = (LinearLayout) findViewById(R.id.toolbar_search);

        menuListButton = (ImageButton) findViewById(R.id.btnMenuList);
        backLabel = (TextView) findViewById(R.id.imageButtonBack);

        actionButton = (ImageButton) findViewById(R.id.btn);
        exportButton = (ImageButton) findViewById(R.id.imgExport);
        exportLayout = (LinearLayout) findViewById(R.id.llExport);
        actionLayout = (LinearLayout) findViewById(R.id.ll_action);
        modeButton = (AppCompatImageView) findViewById(R.id.imgMode);

        setSecureFlag();

        dialogHelper = new DialogHelper();
        //notes
        myNotesButton = (ImageButton) findViewById(R.id.my_notes);
        // Opens NotesActivity for the open chapter's notes file; request code 37 makes
        // onActivityResult reload the chapter so the edited notes are merged into its page.
        myNotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(B737MRGViewerPhoneActivity.this, NotesActivity.class);
                // Example: with chapter file 05 the path is <files>/mrg_0500notes.html; baseDir is
                // set in onResume, so this relies on a resume having happened.
                notesPath = baseDir + "mrg_" + currentChapterFile + "00notes.html";
                intent.putExtra("filename", notesPath);
                startActivityForResult(intent, 37);
            }
        });

        // Permits every operation on the main thread under StrictMode; chapters, notes and JSON
        // are read and written from UI callbacks and handler messages in this activity.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // All preferences of the activity live in the private "xreader" file; prefsEditor is
        // created once here and reused by onResume.
        prefs = getSharedPreferences("xreader", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // A missing key counts as revision 100.
        assetsProgress = prefs.getInt("downloadAssets", 100);
        book01Progress = prefs.getInt("downloadBook01", 100);
        book02Progress = prefs.getInt("downloadBook02", 100);
        book03Progress = prefs.getInt("downloadBook03", 100);
        book04Progress = prefs.getInt("downloadBook04", 100);
        book05Progress = prefs.getInt("downloadBook05", 100);

        // The spinner shown here stays until a page finishes loading or a reader callback hides
        // it.
        if (AppUtils.isMrgReady(B737MRGViewerPhoneActivity.this)) {
            loadingIndicator.setVisibility(View.VISIBLE);
            // Builds the revision service through ApiClient and keeps the call in jsonRequest; the
            // response goes to revisionCallback().
            RevisionService service = ApiClient.create(RevisionService.class);
            jsonRequest = service.getRevision();
            jsonRequest.enqueue(revisionCallback());
        }

        // First run: with no active product stored, the first entry of the bundled editions XML
        // becomes the active product, edition and date. If the asset cannot be opened the key
        // stays empty, and later readers fall back to BOOK_00.
        String activeProductId = prefs.getString("ActiveProductId", "");
        if (activeProductId.equalsIgnoreCase("")) {
            try {
                SharedPreferences.Editor editor = prefs.edit();

                // The bundled editions XML lists the products in order; only its first entry is
                // used here.
                InputStream stream = getAssets().open("xml/b737mrg_android.xml");
                ArrayList<Edition> bookInfos = EditionParser.parse(stream);
                stream.close();

                Edition bookInfo = bookInfos.get(0);
                editor.putString("ActiveProductId", bookInfo.productId);
                editor.putString("ActiveEdition", bookInfo.edition);
                editor.putString("ActiveDate", bookInfo.update);

                // commit writes synchronously, so reads further down already see the new product.
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        backButton = (Button) findViewById(R.id.button7);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                back_press(view);
            }
        });
        // The back button stays unclickable until a chapter is opened.
        disableBackButton();
        // Resets the stored count once per day: times are in seconds, so when now is more than
        // 86400 seconds past the saved time the count returns to 0 and is stored. Example: saved
        // 1000 and now 87401 gives 87401 > 87400, a reset; with no saved time (0) any launch
        // resets.
        screenShotCount = prefs.getInt("screen_shot_times", 0);
        long timeNow = System.currentTimeMillis() / 1000;
        long savedTime = prefs.getLong("screen_shot_time_save", 0);
        if (timeNow > savedTime + 86400) {
            screenShotCount = 0;
            prefs.edit().putInt("screen_shot_times", screenShotCount).apply();
        }
        // Registers an observer on the shared external images store, including descendant URIs,
        // with its callbacks run on observerThread; onDestroy unregisters it and quits the thread.
        observerThread = new HandlerThread("content_observer");
        observerThread.start();
        final Handler observerHandler = new Handler(observerThread.getLooper());
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenshotObserver = new B737MRGViewerPhoneActivity$32(this, observerHandler));

        titleView = (TextView) findViewById(R.id.tvName);
        downloadIcon = (ImageView) findViewById(R.id.imgDown);
        // Tapping the title shows the edition picker as a dialog pinned near the top of the screen
        // with a transparent background.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editionDialog = new Dialog(B737MRGViewerPhoneActivity.this);
                editionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                View editionDialogView = getLayoutInflater().inflate(R.layout.edition_dialog, null);
                final LinearLayout productsLayout = (LinearLayout) editionDialogView.findViewById(R.id.productlist);
                // A view can have only one parent, so editionsLayout is removed from the dialog it
                // was last shown in before being added to the new one; addView would throw
                // otherwise.
                if (editionsLayout.getParent() != null) {
                    ((ViewGroup) editionsLayout.getParent()).removeView(editionsLayout);
                }
                productsLayout.addView(editionsLayout);
                editionDialogView.findViewById(R.id.scrollView).setPadding(0, 0, 0, 0);
                editionDialog.setContentView(editionDialogView);
                WindowManager.LayoutParams wmlp = editionDialog.getWindow().getAttributes();
                wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                // The dialog's top offset is 42 density-independent pixels converted to pixels,
                // e.g. density 2.75 gives (int) 115.5 = 115.
                float d = getResources().getDisplayMetrics().density;
                wmlp.y = (int) (d * 42);
                editionDialog.show();
            }
        });
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Whenever the primary clip changes and holds text, the text is kept in clipboardText and
        // the clipboard is overwritten, so copied text does not stay on the clipboard. Exceptions
        // from reading it are only printed.
        clipboard.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard.hasText()) {
                        clipboardText = (String) clipboard.getText();
                        clipboard.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Configure the SlidingMenu
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setSlidingEnabled(true);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // set the shadow width
        menu.setShadowWidthRes(R.dimen.shadow_width);
        // set the shadow drawable
        menu.setShadowDrawable(R.drawable.shadowright);
        // This touch mode replaces TOUCHMODE_FULLSCREEN set above, so the content cannot be swiped
        // to open the menu; it opens and closes through toggle calls.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

        // The space left visible beside the open menu uses a separate dimension in landscape;
        // onConfigurationChanged repeats this choice on rotation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            menu.setBehindOffsetRes(R.dimen.slidingmenu_offset_landspace);
        } else {
            menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        }

        // set the fade degree
        menu.setFadeDegree(0.35f);
        // set the attach
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // Set the panel menu
        View menuView = getLayoutInflater().inflate(R.layout.left_menu_layout, null);
        menu.setMenu(menuView);
        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
            }
        });
        // Close listener object built from the activity; the closed listener registered below
        // carries the page switching.
        menu.setOnCloseListener(new B737MRGViewerPhoneActivity$24(this));
        qrhLayout = (LinearLayout) menuView.findViewById(R.id.ll_qrh);
        listLayout = (LinearLayout) menuView.findViewById(R.id.ll_list);
        lightLayout = (LinearLayout) menuView.findViewById(R.id.ll_light);
        noteLayout = (LinearLayout) menuView.findViewById(R.id.ll_note);
        abbreviationLayout = (LinearLayout) menuView.findViewById(R.id.ll_abbreviation);
        editionLayout = (LinearLayout) menuView.findViewById(R.id.ll_edition);
        licenseLayout = (LinearLayout) menuView.findViewById(R.id.ll_license);
        helpLayout = (LinearLayout) menuView.findViewById(R.id.ll_help);
        aboutLayout = (LinearLayout) menuView.findViewById(R.id.ll_about);
        editionLabel = (TextView) menuView.findViewById(R.id.tvEdt);
        languageLabel = (TextView) menuView.findViewById(R.id.tvLanguage);
        revisionLayout = (LinearLayout) menuView.findViewById(R.id.ll_revision);
        statusLayout = (LinearLayout) menuView.findViewById(R.id.ll_status);
        searchLayout = (LinearLayout) menuView.findViewById(R.id.ll_search);

        versionLabel = (TextView) menuView.findViewById(R.id.tvVersion);
        updateWarningIcon = (ImageView) menuView.findViewById(R.id.icWarningUpdate);
        licenseWarningIcon = (ImageView) menuView.findViewById(R.id.icWarningLicense);
        // Menu footer version text, for example "v2.1 - Build 35" for versionName 2.1 and
        // versionCode 35.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionLabel.setText("v" + pInfo.versionName + " - Build " + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reflects hasUpdate as it stands at creation; showMenusList recomputes the flag and this
        // icon later.
        if (hasUpdate)
            updateWarningIcon.setVisibility(View.VISIBLE);
        else
            updateWarningIcon.setVisibility(View.GONE);

        // The license warning shows only for a stored expiry that is present and no longer valid;
        // an empty value, as before any purchase, keeps it hidden.
        String expired = prefs.getString("expired", "");
        ImageView warningLicense = (ImageView) licenseLayout.getRootView().findViewById(R.id.icWarningLicense);
        if (!SubscriptionUtils.isSubscriptionValid(expired) && !TextUtils.isEmpty(expired))
            warningLicense.setVisibility(View.VISIBLE);
        else
            warningLicense.setVisibility(View.INVISIBLE);

        // Each menu row routes to onClick, which records the row in menuState and usually toggles
        // the menu.
        qrhLayout.setOnClickListener(this);
        listLayout.setOnClickListener(this);
        lightLayout.setOnClickListener(this);
        noteLayout.setOnClickListener(this);
        abbreviationLayout.setOnClickListener(this);
        editionLayout.setOnClickListener(this);
        licenseLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        revisionLayout.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        updateDownloadIcon();
        // Runs the app client init and the app update check on AsyncTask's background executor so
        // the main thread is not blocked; results arrive in UpdateCallback.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                initJosApps();
                JosApps.getAppUpdateClient(B737MRGViewerPhoneActivity.this).checkAppUpdate(B737MRGViewerPhoneActivity.this, new UpdateCallback());
            }
        });

        // Runs when the menu finishes closing, which is when most menu choices take effect: it
        // enables the title only for a valid subscription with downloaded editions, reloads
        // chapters, rebuilds the abbreviation view and edition rows for the active product,
        // reapplies the secure flag, then shows the page recorded in menuState. Rows whose page
        // was already loaded in onClick only adjust toolbar icons here.
        menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                ArrayList<String> downloadedBooks = new DownloadStore(B737MRGViewerPhoneActivity.this).load("downloadedEdition");
                if (SubscriptionUtils.isSubscriptionValid(prefs.getString("expired", "")) && downloadedBooks.size() > 0) {
                    titleView.setEnabled(true);
                } else {
                    titleView.setEnabled(false);
                }

                String activeProductId = prefs.getString("ActiveProductId", "");
                if (activeProductId.equalsIgnoreCase(""))
                    activeProductId = "BOOK_00";
                filesPath = getFilesDir().getPath() + "/";
                loadChapters();
                // Failures while building either view are printed, and the previous views stay in
                // use.
                try {
                    abbreviationView = createAbbreviationView();
                    editionsLayout = createEditionsList();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                refreshSecureFlag();
                switch (menuState) {
                    case menuIdQrh: //nnc
                        modeButton.setVisibility(View.VISIBLE);
                        break;
                    case menuIdList: //list
                        modeButton.setVisibility(View.VISIBLE);
                        showList();
                        break;
                    case menuIdLight: //lights
                        modeButton.setVisibility(View.VISIBLE);
                        break;
                    case menuIdSearch: //search
                        modeButton.setVisibility(View.VISIBLE);
                        showSearch();
                        break;
                    case menuIdStatus: //status
                        modeButton.setVisibility(View.VISIBLE);
                        downloadIcon.setVisibility(View.GONE);
                        break;
                    case menuIdAbbr: //abbreviation
                        modeButton.setVisibility(View.VISIBLE);
                        downloadIcon.setVisibility(View.GONE);
                        break;
                    case menuIdNote: //my notes
                        modeButton.setVisibility(View.VISIBLE);
                        downloadIcon.setVisibility(View.GONE);
                        showAllNotes();
                        break;
                    case menuIdEdition: //editions
                        downloadIcon.setVisibility(View.GONE);
                        modeButton.setVisibility(View.INVISIBLE);
                        showEditionList();
                        break;
                    case menuIdLicense: //licensed
                        downloadIcon.setVisibility(View.GONE);
                        modeButton.setVisibility(View.INVISIBLE);
                        showPurchase();
                        break;
                    case menuIdRevision: //revision
                        modeButton.setVisibility(View.VISIBLE);
                        downloadIcon.setVisibility(View.GONE);
                        break;
                    // Help loads the downloaded copy once AppUtils.isXmlReady reports the asset
                    // files present and the bundled asset otherwise; the same rule picks the
                    // status, revisions and abbreviation pages and the QRH, list and lights pages
                    // of products other than BOOK_00.
                    case menuIdHelp: {
                        modeButton.setVisibility(View.VISIBLE);
                        downloadIcon.setVisibility(View.GONE);
                        String url = "";
                        if (AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this)) {
                            url = "file:///" + getFilesDir().getPath() + "/assets/help_android_CN.html";
                        } else {
                            url = "file:///android_asset/help_android_CN.html";
                        }
                        webFragment = createWebFragment();
                        loadPage(url, "");
                        resizeMainView();
                        break;
                    }
                    // About is a plain fragment rather than a ReaderFragment, so the notes button
                    // is hidden and setChapterDisplayMode themes it through applyTheme.
                    case menuIdAbout: {
                        modeButton.setVisibility(View.VISIBLE);
                        downloadIcon.setVisibility(View.GONE);
                        setNotesVisible(false);
                        modeFragment = new AboutFragment();
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.rightbodypart, modeFragment);
                        fragmentTransaction.commit();
                        resizeMainView();
                        break;
                    }
                    case menuIdChapter: //pure chapters
                        modeButton.setVisibility(View.VISIBLE);
                        setNotesVisible(true);
                        break;
                    default:
                        break;
                }
                // Cleared so the next close, from any cause, does not repeat this row's action.
                menuState = 0;
            }
        });

        // Reads the abbreviation lookup JSON whole: the size comes from the file length for the
        // downloaded copy or from available() for the asset stream, one read fills the buffer, and
        // Gson maps the text to AbbrevEntry objects. On IOException abbreviationEntries stays
        // null.
        try {
            int size;
            InputStream is;
            if (AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this)) {
                File jsonFile = new File(getFilesDir().getPath() + "/assets/json/search_abbrev.json");
                size = (int) jsonFile.length();
                is = new FileInputStream(jsonFile);
            } else {
                is = getAssets().open("json/search_abbrev.json");
                size = is.available();
            }
            byte[] bufferAbbrevJson = new byte[size];
            is.read(bufferAbbrevJson);
            is.close();
            String textAbbrevJson = "";
            // Before KITKAT the bytes decode with the platform default charset instead of UTF-8.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                textAbbrevJson = new String(bufferAbbrevJson, StandardCharsets.UTF_8);
            } else {
                textAbbrevJson = new String(bufferAbbrevJson);
            }
            Gson gson = new Gson();
            abbreviationEntries = gson.fromJson(textAbbrevJson,
                    new TypeToken<ArrayList<AbbrevEntry>>() {
                    }.getType());
            Log.d("", "getListAbbrevSearchJson: ");
        } catch (IOException e) {
            e.printStackTrace();
        }

        dayIcon = ContextCompat.getDrawable(this, R.drawable.ic_sun_vector_white);
        nightIcon = ContextCompat.getDrawable(this, R.drawable.ic_moon_vector_white);
        autoIcon = ContextCompat.getDrawable(this, R.drawable.ic_auto_vector_white);
        // Stored modes 0, 1 and 2 select the day, night and auto icon; any other value leaves the
        // layout's own icon.
        int displayMode = prefs.getInt("chapter_display_mode", 0);
        switch (displayMode) {
            case 0:
                modeButton.setImageDrawable(dayIcon);
                break;
            case 1:
                modeButton.setImageDrawable(nightIcon);
                break;
            case 2:
                modeButton.setImageDrawable(autoIcon);
                break;
            default:
                break;
        }
        // an "auto" option is offered only when the system reports a night mode
        int displayModeState = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // UI_MODE_NIGHT_MASK keeps only the night bits of uiMode; when the system reports neither
        // YES nor NO, the popup without an auto row is used.
        boolean hasSystemLevelModeButton = displayModeState == Configuration.UI_MODE_NIGHT_YES ||
                displayModeState == Configuration.UI_MODE_NIGHT_NO;
        View modeOptionView;
        if (hasSystemLevelModeButton) {
            modeOptionView = getLayoutInflater().inflate(R.layout.mode_menu_layout_auto, null);
        } else {
            modeOptionView = getLayoutInflater().inflate(R.layout.mode_menu_layout_normal, null);
        }
        // One popup is built here and reused; each button tap shows it below modeButton, and
        // setChapterDisplayMode dismisses it after a choice.
        modePopup = new PopupWindow(this);
        modePopup.setContentView(modeOptionView);
        modePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 切换状态的按键
        LinearLayout dayModeButton = (LinearLayout) modeOptionView.findViewById(R.id.mode_menu_day);
        LinearLayout nightModeButton = (LinearLayout) modeOptionView.findViewById(R.id.mode_menu_night);
        // Only the auto layout holds the auto row, so it is looked up and wired only in that case.
        if (hasSystemLevelModeButton) {
            LinearLayout autoModeButton = (LinearLayout) modeOptionView.findViewById(R.id.mode_menu_auto);
            autoModeButton.setOnClickListener(modeClickListener);
        }
        // 添加单击事件
        dayModeButton.setOnClickListener(modeClickListener);
        nightModeButton.setOnClickListener(modeClickListener);
        // Touches outside the popup dismiss it.
        modePopup.setOutsideTouchable(true);
        this.modePopup = modePopup;
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modePopup.showAsDropDown(modeButton, 0, 0);
            }
        });
    }

    /**
     * Reads the stored count fresh each time: at 2 or more the window is made secure, below that
     * the flag is cleared. Example: counts 0 and 1 allow screenshots, 2 blocks them. Page loads
     * and back navigation call this so the flag follows changes to the stored count.
     */
    private void refreshSecureFlag() {
        screenShotCount = prefs.getInt("screen_shot_times", 0);
        if (screenShotCount >= 2) {
            setSecureFlag();
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Shows a new SearchFragment in the body and appends keySearch to navStack. When the user
     * picks a result, the listener swaps in a fresh ReaderFragment, forces the transaction
     * through, opens the chapter by ref and appends keySearch again so back returns to the search
     * page.
     */
    public final void showSearch() {
        refreshSecureFlag();

        searchFragment = SearchFragment.newInstance(this);
        titleView.setText(getResources().getString(R.string.search_title));
        downloadIcon.setVisibility(View.GONE);
        titleView.setEnabled(false);
        setNotesVisible(false);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.rightbodypart, searchFragment);
        navStack.add(keySearch);
        fragmentTransaction.commit();
        searchBar.setVisibility(View.GONE);
        resizeMainView();

        searchFragment.listener = new SearchFragment.SearchSelectListener() {
            @Override
            public void onChapterSelected(String chapterName) {
                webFragment = createWebFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.rightbodypart, webFragment).commit();
                // executePendingTransactions returns true only when it ran pending work;
                // openChapter runs then, after the new fragment is attached, because message 4
                // loads into webFragment.
                if (getSupportFragmentManager().executePendingTransactions()) {
                    openChapter(chapterName);
                }

                // With keySearch on top and the search page no longer visible, goBack calls
                // showSearch instead of exiting.
                navStack.add(keySearch);

                resizeMainView();
                // The title shows the active product's name; BOOK_00 and BOOK_09 share the demo
                // title, and unknown ids leave the title unchanged.
                switch (prefs.getString("ActiveProductId", "").toUpperCase()) {
                    case "BOOK_00":
                        titleView.setText("演示");
                        break;
                    case "BOOK_01":
                        titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_01));
                        break;
                    case "BOOK_02":
                        titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_02));
                        break;
                    case "BOOK_03":
                        titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_03));
                        break;
                    case "BOOK_04":
                        titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_04));
                        break;
                    case "BOOK_05":
                        titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_05));
                        break;
                    case "BOOK_09":
                        titleView.setText("演示");
                        break;
                    default:
                        break;
                }
            }
        };
        // Set last so setChapterDisplayMode treats this as the search page until a chapter is
        // opened from it.
        pageState = menuIdSearch;
    }

    /**
     * Opens a chapter by its ref: the first chapter whose ref equals the argument becomes current,
     * is added to recentChapters, saved as last_chapter and loaded through message 4. A ref with
     * no match changes nothing. Chapters are loaded first if they have not been yet.
     */
    private void openChapter(String ref) {
        if (chapters == null)
            loadChapters();
        int position = -1;
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).ref.equals(ref)) {
                position = i;
                break;
            }
        }
        if (position >= 0) {

            updateDownloadIcon();
            enableBackButton();
            menuListButton.setVisibility(View.VISIBLE);
            backLabel.setVisibility(View.GONE);

            final String chapterTitle = chapters.get(position).ref;
            currentChapter = chapters.get(position);
            currentChapterFile = chapters.get(position).file;
            recentChapters.add(chapters.get(position));
            // Saving last_chapter lets initMainView reopen this chapter on the next start.
            prefs.edit().putString("last_chapter", currentChapter.ref).apply();
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);

            chapterIndexes.put(chapterTitle, position);
            searchBar.setVisibility(View.VISIBLE);
            pageState = menuIdChapter;
        }
    }

    /**
     * The download icon and the tappable title both require a valid subscription and at least one
     * entry in the downloadedEdition store; otherwise the icon is hidden and the title disabled.
     */
    private void updateDownloadIcon() {
        ArrayList<String> downloadedBooks = new DownloadStore(B737MRGViewerPhoneActivity.this).load("downloadedEdition");
        if (SubscriptionUtils.isSubscriptionValid(prefs.getString("expired", "")) && downloadedBooks.size() > 0) {
            downloadIcon.setVisibility(View.VISIBLE);
            titleView.setEnabled(true);
        } else {
            downloadIcon.setVisibility(View.GONE);
            titleView.setEnabled(false);
        }
    }

    /**
     * Shows a non-cancelable dialog and checks the content on a worker thread: when
     * AppUtils.isMrgReady and then AppUtils.isXmlReady both report ready, the UI thread records
     * the new assets revision, checks the five books when the assets folder is non-empty, and
     * closes the dialog. Any other outcome closes the dialog and shows the update-failed error.
     */
    public final void downloadQrhUpdate() {

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.qrh_update_dialog);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        downloadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (AppUtils.isMrgReady(B737MRGViewerPhoneActivity.this)) {
                    Log.d("", "Mrg files Download Completed Successfully...");
                    // The worker stops without touching the UI once downloadThread has been
                    // interrupted.
                    if (downloadThread != null && !downloadThread.isInterrupted()) {
                        if (downloadThread == null || downloadThread.isInterrupted()) {
                            return;
                        }
                        if (AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this)) {
                            Log.d("", "XML Download Completed Successfully...");
                            if (downloadThread != null && !downloadThread.isInterrupted()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SharedPreferences.Editor editor = prefs.edit();

                                        int assetsRevision = prefs.getInt("updateAssets", 100);

                                        // Records the available assets revision ("updateAssets",
                                        // default 100) as the downloaded one.
                                        editor.putInt("downloadAssets", assetsRevision);
                                        editor.commit();

                                        String path = getFilesDir().getPath();

                                        File assetsDir = new File(path + "/assets");
                                        if (assetsDir.exists() && assetsDir.list() != null && assetsDir.list().length > 0) {
                                            for (int book = 1; book <= 5; book++) {
                                                // Builds the ids BOOK_01 to BOOK_05 by appending the
                                                // loop number to "BOOK_0" and runs
                                                // AppUtils.isBookInstalled for each; the results are
                                                // not kept here.
                                                AppUtils.isBookInstalled(B737MRGViewerPhoneActivity.this, "BOOK_0".concat(String.valueOf(book)));
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                return;
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                showErrorDialog(B737MRGViewerPhoneActivity.this, "B737MRG", getString(R.string.str_update_QRH_fail));
                            }
                        });
                        return;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        showErrorDialog(B737MRGViewerPhoneActivity.this, "B737MRG", getString(R.string.str_update_QRH_fail));
                    }
                });
            }
        });
        downloadThread.start();
    }

    /**
     * Shows a non-cancelable dialog with the given title and message; the back key and outside
     * taps do not close it, its OK text does.
     */
    public final void showErrorDialog(Context context, String title, String message) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(false);

        dialog.setContentView(R.layout.error_dialog);

        TextView errorTitle = (TextView) dialog.findViewById(R.id.tvErrorTitle);

        TextView errorMessage = (TextView) dialog.findViewById(R.id.tvErrorMessage);
        TextView ok = (TextView) dialog.findViewById(R.id.tvErrorOk);
        errorTitle.setText(title);
        errorMessage.setText(message);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Each resume recomputes the two path fields, forces the demo product when the stored
     * subscription is no longer valid, and reapplies the secure flag. Body construction (message
     * 0) and the title refresh happen on the first resume or when Constants.enabled has been set,
     * and both flags are cleared so ordinary resumes do not rebuild.
     */
    @Override
    public void onResume() {
        super.onResume();
        String activeProductId = prefs.getString("ActiveProductId", "");
        if (activeProductId.equalsIgnoreCase(""))
            activeProductId = "BOOK_00";
        filesPath = getFilesDir().getPath() + "/";
        baseDir = getFilesDir().getPath() + "/";
        if (!SubscriptionUtils.isSubscriptionValid(prefs.getString("expired", ""))) {
            prefsEditor.putString("ActiveProductId", "BOOK_00");
            prefsEditor.commit();
        }

        if (Constants.enabled || firstResume) {

            // Posting instead of calling runs initMainView after onResume has returned.
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);

            alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            Constants.enabled = false;
            firstResume = false;

            refreshEditionTitle();
        }
        refreshSecureFlag();
    }

    /**
     * When a configuration change is delivered to the live activity, the menu offset is reselected
     * for the new orientation and the body is set back to fill its parent instead of the fixed
     * size resizeMainView gave it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            menu.setBehindOffsetRes(R.dimen.slidingmenu_offset_landspace);
        } else {
            menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        }
        ViewGroup.LayoutParams rightBodyLayoutParams = rightBody.getLayoutParams();

        rightBodyLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rightBodyLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        rightBody.setLayoutParams(rightBodyLayoutParams);
    }

    /**
     * Sizes the right body to the current pixel size of main_view; pages call it after swapping
     * fragments.
     */
    public void resizeMainView() {
        ViewGroup.LayoutParams rightBodyLayoutParams = rightBody.getLayoutParams();
        rightBodyLayoutParams.height = findViewById(R.id.main_view).getHeight();
        rightBodyLayoutParams.width = findViewById(R.id.main_view).getWidth();
        rightBody.setLayoutParams(rightBodyLayoutParams);
    }

    /**
     * Every ReaderFragment gets this WebViewClient. It hides the spinner when a page finishes,
     * turns on the chapter toolbar for .nnc pages, shows a toast on load errors, and intercepts
     * links: links containing "show" open a chapter inside the app, http and https links go to
     * openUrl, and returning true keeps the WebView from navigating by itself.
     */
    public final ReaderFragment createWebFragment() {
        return ReaderFragment.newInstance(this, new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingIndicator != null) {
                    loadingIndicator.setVisibility(View.GONE);
                }
                // Pages ending in .nnc get the search bar, action button and notes button.
                if (url.endsWith(".nnc")) {
                    searchBar.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.VISIBLE);
                    setNotesVisible(true);
                }

                if (url.contains("android_asset"))
                    return;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Load errors show a page-not-found toast before the default handling runs.
                Toast.makeText(B737MRGViewerPhoneActivity.this,
                        getResources().getString(R.string.str_page_not_found),
                        Toast.LENGTH_SHORT).show();

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    try {
                        if (url.contains("show")) {
                            searchBar.setVisibility(View.VISIBLE);
                            actionButton.setVisibility(View.VISIBLE);
                            setNotesVisible(true);
                            // The chapter file id is the text after the first '=' with every '/'
                            // removed; for example a link ending in "?show=05/" yields "05", which
                            // is then matched case-insensitively against each chapter's file.
                            String fileName = url.substring(url.indexOf("=") + 1).replace("/", "");
                            int position = -1;
                            for (int i = 0; i < chapters.size(); i++) {
                                if (chapters.get(i).file.equalsIgnoreCase(fileName)) {
                                    position = i;
                                    break;
                                }
                            }
                            if (position >= 0) {
                                chapters.get(position);

                                titleView = (TextView) findViewById(R.id.tvName);
                                titleView.setText("");
                                titleView.setVisibility(View.VISIBLE);

                                // overrideMode is set before the branch so openChapterIndex takes
                                // the chapter from chapters, the list this position was found in.
                                overrideMode = true;
                                if (pageState != menuIdChapter) {
                                    if (!listMode) {
                                        pendingChapter = chapters.get(position).file;
                                    } else if (overrideMode) {
                                        pendingChapter = chapters.get(position).file;
                                    } else {
                                        pendingChapter = listChapters.get(position).file;
                                    }
                                    // Coming from a list page, the stack keeps the list page's
                                    // key, so back reloads that page; from a chapter page,
                                    // pushDetail replaces the stack with keyDetail, and back then
                                    // compares pendingChapter with the newest history entry to
                                    // choose between the list page and the previous chapter.
                                    openChapterIndex(position, false, false, false);
                                } else {
                                    openChapterIndex(position, false, true, false);
                                }
                                pageState = menuIdChapter;
                                return true;
                            }
                            // No chapter has that file id: a confirm dialog reports the file name,
                            // and its confirm action opens the edition list.
                            dialogHelper.showConfirmDialog(B737MRGViewerPhoneActivity.this,
                                    getResources().getString(R.string.str_cancel),
                                    getResources().getString(R.string.editions),
                                    String.format(B737MRGViewerPhoneActivity.this.getResources().getString(R.string.file_error_message), fileName),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showEditionList();
                                        }
                                    });
                            return true;
                        }
                        // Web links leave the app through openUrl; any other link is consumed by
                        // the final return.
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            openUrl(url);
                        }
                    } catch (IOException e) {
                        // Failures opening the chapter are printed and the link is still consumed.
                        e.printStackTrace();
                    } catch (net.lingala.zip4j.exception.ZipException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Builds the abbreviation search view: the list adapter wraps abbreviations from
     * loadAbbreviations, and both the search button and each text change run the adapter's filter
     * with the current text.
     */
    private View createAbbreviationView() {
        View abbreviationView = getLayoutInflater().inflate(R.layout.abberivation_dialog, null);
        ListView list = (ListView) abbreviationView.findViewById(R.id.mylist);

        final EditText searchInput = (EditText) abbreviationView.findViewById(R.id.widget40);
        ImageView searchBtn = (ImageView) abbreviationView.findViewById(R.id.searchbtn);

        loadAbbreviations();
        final SearchSuggestionAdapter sAdapter = new SearchSuggestionAdapter(this, abbreviations);
        list.setAdapter(sAdapter);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sAdapter.getFilter().filter(searchInput.getText().toString());
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sAdapter.getFilter().filter(s.toString());
            }
        });

        return abbreviationView;
    }

    public void back_press(View v) {
        goBack();
    }

    /**
     * Back handling driven by the top of navStack. The top key is removed when skipHistoryPush is
     * set or more than one key remains. For list-style keys a visible menu button means the page
     * itself is showing, so back goes to handleExit; otherwise a chapter is open and the page is
     * reloaded. Any other non-null key walks the chapter history. An empty stack, or any
     * exception, goes to handleExit.
     */
    private void goBack() {
        try {
            if (!historyPending) {
                navStack.get(0);
                historyPending = true;
            }
            if (!navStack.isEmpty()) {
                int index = navStack.size() - 1;
                if (index < 0)
                    index = 0;
                String state = navStack.get(index);

                // Example: showRevisions leaves [revision, revision]; back removes one key in
                // either branch, finds the menu button visible and calls handleExit, which opens
                // the menu.
                if (skipHistoryPush) {
                    navStack.remove(index);
                } else {
                    if (navStack.size() > 1)
                        navStack.remove(index);
                }

                if (state != null && state.equalsIgnoreCase(keyLight)) {

                    if (menuListButton.getVisibility() == View.VISIBLE)
                        handleExit(keyLight);
                    else {
                        refreshSecureFlag();
                        showLights();
                        disableBackButton();
                    }
                } else if (state != null && state.equalsIgnoreCase(keyNnc)) {
                    //nnc
                    if (menuListButton.getVisibility() == View.VISIBLE)
                        handleExit(keyNnc);
                    else {
                        refreshSecureFlag();
                        showQrh();
                        disableBackButton();
                    }
                } else if (state != null && state.equalsIgnoreCase(keyStatus)) {
                    //status
                    if (menuListButton.getVisibility() == View.VISIBLE)
                        handleExit(keyStatus);
                    else {
                        refreshSecureFlag();
                        showStatus();
                        disableBackButton();
                    }
                } else if (state != null && state.equalsIgnoreCase(keyRevision)) {
                    //revision
                    if (menuListButton.getVisibility() == View.VISIBLE)
                        handleExit(keyRevision);
                    else {
                        refreshSecureFlag();
                        showRevisions();
                        disableBackButton();
                    }
                } else if (state != null && state.equalsIgnoreCase(keyList)) {

                    if (menuListButton.getVisibility() == View.VISIBLE)
                        handleExit(keyList);
                    else {
                        refreshSecureFlag();
                        showList();
                        disableBackButton();
                    }
                } else if (state != null && state.equalsIgnoreCase(keyAbbr)) {

                    if (menuListButton.getVisibility() == View.VISIBLE)
                        handleExit(keyAbbr);
                    else {
                        refreshSecureFlag();
                        showAbbreviations();
                        disableBackButton();
                    }
                } else if (state != null && state.equalsIgnoreCase(keyNote)) {
                    //note
                    if (menuListButton.getVisibility() == View.VISIBLE)
                        handleExit(keyNote);
                    else {
                        refreshSecureFlag();
                        showAllNotes();
                        disableBackButton();
                    }
                } else if (state != null && state.equalsIgnoreCase(keySearch)) {
                    if (searchFragment.isVisible()) // the search page itself, not a chapter opened from it
                        handleExit(keySearch);
                    else {
                        showSearch();
                        disableBackButton();
                    }
                } else if (state != null && state.equalsIgnoreCase(keyEdition)) {
                    //Check whether there is a book completely downloaded
                    if (AppUtils.isBookDownloaded(B737MRGViewerPhoneActivity.this, "BOOK_01") ||
                            AppUtils.isBookDownloaded(B737MRGViewerPhoneActivity.this, "BOOK_02") ||
                            AppUtils.isBookDownloaded(B737MRGViewerPhoneActivity.this, "BOOK_03") ||
                            AppUtils.isBookDownloaded(B737MRGViewerPhoneActivity.this, "BOOK_04") ||
                            AppUtils.isBookDownloaded(B737MRGViewerPhoneActivity.this, "BOOK_05")) {
                        // With any book downloaded, back leaves the edition page through
                        // handleExit; with none and the menu closed, the restore dialog asks
                        // first.
                        handleExit("");
                    } else {
                        if (!menu.isMenuShowing()) {
                            showRestoreError(B737MRGViewerPhoneActivity.this, "B737MRG", getString(R.string.verify_download_des));
                        } else {
                            handleExit("");
                        }
                    }
                } else if (state != null) {
                    //pending chapter history
                    try {
                        // A chapter opened by link from a list page is the newest history entry
                        // and equals pendingChapter, so back returns to the list page in
                        // displayState. Otherwise the second-to-last history chapter is reopened
                        // and the newest dropped; example: history [A, B] with pendingChapter not
                        // B reopens A at index 0 and leaves [A].
                        if (pendingChapter.equals(historyChapters.get(historyChapters.size() - 1).file)) {
                            switch (displayState) {
                                case menuIdQrh:
                                    refreshSecureFlag();
                                    showQrh();
                                    disableBackButton();
                                    break;
                                case menuIdList:
                                    refreshSecureFlag();
                                    showList();
                                    disableBackButton();
                                    break;
                                case menuIdLight:
                                    refreshSecureFlag();
                                    showLights();
                                    disableBackButton();
                                    break;
                                case menuIdStatus:
                                    refreshSecureFlag();
                                    showStatus();
                                    disableBackButton();
                                    break;
                                case menuIdNote:
                                    refreshSecureFlag();
                                    showAllNotes();
                                    disableBackButton();
                                    break;
                                case menuIdRevision:
                                    refreshSecureFlag();
                                    showRevisions();
                                    disableBackButton();
                                    break;
                                default:
                                    refreshSecureFlag();
                                    showQrh();
                                    disableBackButton();
                                    break;
                            }
                        } else {
                            // With one history entry left nothing is reopened.
                            if (historyChapters.size() > 1) {
                                openChapterIndex(historyChapters.size() - 2, true, true, true);
                                if (historyChapters.size() > 0)
                                    historyChapters.remove(historyChapters.get(historyChapters.size() - 1));
                            }
                        }
                    } catch (net.lingala.zip4j.exception.ZipException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else
                handleExit("");

            // The back paths that finish without an exception end with the notes button hidden.
            setNotesVisible(false);
        } catch (Exception e) {
            // Any error during back handling falls through to handleExit.
            e.printStackTrace();
            handleExit("");
        }
    }

    /**
     * Same two-button layout as showUpdateDialog: the first button, labelled with str_disregard,
     * closes the dialog and toggles the menu; the second, labelled str_ok, only closes it.
     */
    private void showRestoreError(Context context, String title, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.restore_error_dialog);

        TextView errorMessage = (TextView) dialog.findViewById(R.id.tvErrorMessage);
        TextView errorTitle = (TextView) dialog.findViewById(R.id.tvTitleActive);
        TextView yes = (TextView) dialog.findViewById(R.id.tvYes);
        TextView no = (TextView) dialog.findViewById(R.id.tvNo);

        errorMessage.setText(message);
        errorMessage.setGravity(Gravity.CENTER);
        errorTitle.setText(title);

        yes.setText(getString(R.string.str_disregard));
        no.setText(getString(R.string.str_ok));

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                menu.toggle();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Switches the title to About, toggles the menu so its closed listener shows AboutFragment,
     * and sets the non-chapter toolbar.
     */
    public void about(View v) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.about));
        menu.toggle();
        leftBody.setVisibility(View.GONE);
        listMode = true;
        resizeMainView();
        setToolbarMode(false);
    }

    /**
     * Opens NotesActivity without a file name, unlike the notes button; the same request code 37
     * reloads the chapter on return.
     */
    public void showNotes(View v) {
        Intent intent = new Intent(this, NotesActivity.class);
        startActivityForResult(intent, 37);
    }

    /**
     * Request code 37 reloads the current chapter through message 4 so edited notes are merged
     * again. Request code 4002 carries a purchase result read through the Iap client.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 37) {
            Message msgRefresh = new Message();
            msgRefresh.what = 4;
            handler.sendMessage(msgRefresh);
            notesChanged = true;
        } else if (requestCode == 4002) {

            if (data == null) {
                // A missing result intent only shows an error toast.
                Toast.makeText(B737MRGViewerPhoneActivity.this, "error", Toast.LENGTH_SHORT).show();
                return;
            }
            PurchaseResultInfo pData = Iap.getIapClient(B737MRGViewerPhoneActivity.this).parsePurchaseResultInfoFromIntent(data);
            // Return code 0 is handled as a completed purchase; 60000 and 60051 reopen the
            // purchase page with their own toasts, and any other code reopens it with a failure
            // toast.
            switch (pData.getReturnCode()) {
                case 0:
                    try {
                        JSONObject inAppPurchaseDataJson = new JSONObject(pData.getInAppPurchaseData());
                        // The purchase JSON's expirationDate is divided by 1000 before the
                        // validity check, e.g. 1900000000000 becomes "1900000000".
                        long expirationDate = inAppPurchaseDataJson.getLong("expirationDate");
                        Bundle bundle = new Bundle();
                        bundle.putString("isSubscription", "1");
                        bundle.putLong("timePurchase", expirationDate);

                        ImageView warningLicense = (ImageView) licenseLayout.getRootView().findViewById(R.id.icWarningLicense);
                        if (!SubscriptionUtils.isSubscriptionValid(String.valueOf(expirationDate / 1000))) {
                            warningLicense.setVisibility(View.VISIBLE);
                        } else {
                            warningLicense.setVisibility(View.INVISIBLE);
                        }

                        // The license fragment receives isSubscription "1" and the expiry;
                        // showPurchase passes "0" without an expiry.
                        FragmentPurchaseLicense isLicPurchase = new FragmentPurchaseLicense();
                        isLicPurchase.setArguments(bundle);
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.rightbodypart, isLicPurchase);
                        fragmentTransaction.commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 60000:
                    showPurchase();
                    Toast.makeText(B737MRGViewerPhoneActivity.this, "user cancel", Toast.LENGTH_SHORT).show();
                    break;
                case 60051:
                    showPurchase();
                    Toast.makeText(B737MRGViewerPhoneActivity.this, "you have owned the product", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    showPurchase();
                    Toast.makeText(B737MRGViewerPhoneActivity.this, "Pay failed", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Parse Sections.xml file in the 'xml' folder
     */
    private static ArrayList<Section> parseSections(File xmlFile) {
        // Each child of a dataroot element is read as one record; its Ref and Name children fill a
        // new Section, which is added to the list when Name is seen. A record without Name,
        // including whitespace text between records, adds nothing, and a Ref after Name still
        // reaches the added object because the list holds the same instance. Parse or I/O errors
        // are printed and what was collected is returned.
        ArrayList<Section> sections = new ArrayList<>();
        try {
            String fname = xmlFile.getPath();
            FileInputStream fstream = new FileInputStream(fname);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(fstream);
            Document document = db.parse(is);
            fstream.close();
            document.getDocumentElement().normalize();
            NodeList dataList = document.getElementsByTagName("dataroot");
            if (dataList.getLength() > 0) {
                for (int i = 0; i < dataList.getLength(); i++) {
                    Element ele = (Element) dataList.item(i);
                    NodeList childNodes = ele.getChildNodes();
                    for (int j = 0; j < childNodes.getLength(); j++) {
                        Section section = new Section();
                        NodeList eleSection = childNodes.item(j).getChildNodes();
                        for (int k = 0; k < eleSection.getLength(); k++) {
                            String nodeName = eleSection.item(k).getNodeName();
                            if (!TextUtils.isEmpty(nodeName)) {
                                if (nodeName.equals("Ref"))
                                    section.ref = eleSection.item(k).getTextContent();
                                if (nodeName.equals("Name")) {
                                    section.name = eleSection.item(k).getTextContent();
                                    sections.add(section);
                                }
                            }
                        }
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return sections;
    }

    /**
     * SAX-parses b737mrg_abbreviations.xml under baseDir, sorts the entries with NameComparator,
     * marks the first entry of each initial letter and builds abbreviationLabels. Any error,
     * including a missing file, is printed.
     */
    public final void loadAbbreviations() {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            AbbreviationParser parser = new AbbreviationParser();
            xr.setContentHandler(parser);
            File localFile = new File(baseDir + "/xml/b737mrg_abbreviations.xml");

            FileInputStream abbreviationStream = new FileInputStream(localFile);
            xr.parse(new InputSource(abbreviationStream));
            abbreviationStream.close();

            abbreviations = parser.entries;
            Collections.sort(abbreviations, new NameComparator());
            char letter = '0';
            // the first entry of each initial letter carries that letter
            for (Abbreviation abbreviation : abbreviations) {
                // Example: sorted ABC, ACK, BAT gives ABC the letter "A" and BAT the letter "B";
                // ACK gets no letter from this loop.
                String currentName = abbreviation.abbrev.toUpperCase();
                if (letter == '0') {
                    letter = currentName.charAt(0);
                    abbreviation.letter = String.valueOf(letter);
                }
                if (letter != currentName.charAt(0)) {
                    letter = currentName.charAt(0);
                    abbreviation.letter = String.valueOf(letter);
                }
            }

            int i = 0;
            abbreviationLabels = new String[abbreviations.size()];
            for (Abbreviation entry : abbreviations) {
                abbreviationLabels[i] = entry.abbrev + " " + entry.text;
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads search_nnc.json whole, from the downloaded assets when AppUtils.isXmlReady says they
     * exist and from the bundled asset otherwise, and replaces chapters with the Gson-parsed list.
     * On IOException chapters keeps its previous value.
     */
    private void loadChapters() {
        try {
            int size;
            InputStream is;
            if (AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this)) {
                File jsonFile = new File(getFilesDir().getPath() + "/assets/json/search_nnc.json");
                size = (int) jsonFile.length();
                is = new FileInputStream(jsonFile);
            } else {
                is = getAssets().open("json/search_nnc.json");
                size = is.available();
            }
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String text = new String(buffer, "UTF-8");
            new JsonArray().add(text);

            Gson gson = new Gson();

            chapters = gson.fromJson(text,
                    new TypeToken<ArrayList<Chapter>>() {
                    }.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole back stack with one key rather than pushing, so pages entered from the
     * menu start a fresh history.
     */
    private void pushHistory(String item) {
        navStack = new ArrayList<String>();
        navStack.add(item);
        historyPending = false;
    }

    /**
     * Shows a progress dialog and posts message 1, which switches between the left panel and the
     * right body.
     */
    public void sectionbtnClick(View v) {
        progressDialog = ProgressDialog.show(B737MRGViewerPhoneActivity.this, "", "Please wait", false, true);
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    public void sectionClick(View v) {
        if (loadingIndicator != null)
            loadingIndicator.setVisibility(View.VISIBLE);
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * QRH row: resets the stack to keyNnc, sets the chapter toolbar, toggles the menu and loads
     * the QRH page right away; showQrh resets the stack again before loadPage appends.
     */
    public void nncClick(View v) {
        leftBody.setVisibility(View.GONE);
        listMode = false;
        pushHistory(keyNnc);
        setToolbarMode(true);
        menu.toggle();
        showQrh();
    }

    /**
     * Search row: the stack starts with keyNnc here, and the search page itself is shown by the
     * menu's closed listener when it sees menuIdSearch.
     */
    public void searchClick(View v) {
        leftBody.setVisibility(View.GONE);
        pushHistory(keyNnc);
        setToolbarMode(true);
        menu.toggle();
    }

    /**
     * List row: the list page is loaded by the closed listener, which calls showList for
     * menuIdList.
     */
    public void listClick(View v) {
        leftBody.setVisibility(View.GONE);
        listMode = true;
        pushHistory(keyList);
        setToolbarMode(true);
        menu.toggle();
    }

    /**
     * Closes the menu and shows the spinner without loading a page; onClick uses showAbbreviations
     * for the abbreviation row instead.
     */
    public void abbrClick(View v) {
        menu.toggle();
        leftBody.setVisibility(View.GONE);
        listMode = true;
        if (loadingIndicator != null)
            loadingIndicator.setVisibility(View.VISIBLE);
        pushHistory(keyAbbr);
        setToolbarMode(true);
    }

    /**
     * Loads the revisions page: pushHistory leaves [revision] and loadPage appends another, so the
     * stack is [revision, revision] when the page shows.
     */
    private void showRevisions() {
        leftBody.setVisibility(View.GONE);
        setToolbarMode(false);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.revisions));
        titleView.setEnabled(false);
        pushHistory(keyRevision);
        menuListButton.setVisibility(View.VISIBLE);
        backLabel.setVisibility(View.GONE);
        downloadIcon.setVisibility(View.GONE);

        String activeProductId = prefs.getString("ActiveProductId", "");
        String url = "";
        if (AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this)) {
            url = "file:///" + getFilesDir().getPath() + "/assets/revisions_CN.html";
        } else {
            url = "file:///android_asset/revisions_CN.html";
        }
        listMode = false;
        displayState = menuIdRevision;
        loadPage(url, keyRevision);
        rightBody.setBackgroundColor(Color.WHITE);
        if (loadingIndicator != null)
            loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Loads the status page the same way as revisions, also hiding the search bar and notes
     * button, and records menuIdStatus so a chapter opened from it names its back label after
     * status.
     */
    private void showStatus() {

        leftBody.setVisibility(View.GONE);
        setToolbarMode(false);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.status));
        titleView.setEnabled(false);
        pushHistory(keyStatus);
        menuListButton.setVisibility(View.VISIBLE);
        backLabel.setVisibility(View.GONE);
        downloadIcon.setVisibility(View.GONE);
        searchBar.setVisibility(View.GONE);
        setNotesVisible(false);
        String activeProductId = prefs.getString("ActiveProductId", "");
        String url = "";
        if (AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this)) {
            url = "file:///" + getFilesDir().getPath() + "/assets/status_CN.html";
        } else {
            url = "file:///android_asset/status_CN.html";
        }
        listMode = false;
        loadPage(url, keyStatus);
        displayState = menuIdStatus;
        if (loadingIndicator != null)
            loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Common page loader: a fresh ReaderFragment replaces the body, executePendingTransactions
     * attaches it at once so its WebView exists for the load call, and the page key is appended to
     * navStack. QRH, lights and list pages use loadFile, the others loadFileAlways. If no
     * transaction was pending the URL is not loaded.
     */
    private void loadPage(String url, String state) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        webFragment = createWebFragment();
        fragmentTransaction.replace(R.id.rightbodypart, webFragment).commit();
        if (getSupportFragmentManager().executePendingTransactions()) {
            if (state.equals(keyNnc) || state.equals(keyLight) || state.equals(keyList)) {
                webFragment.loadFile(url);
            } else {
                webFragment.loadFileAlways(url);
            }
        }
        navStack.add(state);
        resizeMainView();
    }

    /**
     * The _CN abbreviation page is used for BOOK_00, BOOK_03 and BOOK_05 and the _EN page for
     * other products, each from the downloaded assets when present. Ends by toggling the menu,
     * which runs the closed listener for menuIdAbbr.
     */
    private void showAbbreviations() {
        leftBody.setVisibility(View.GONE);
        setToolbarMode(false);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.str_abbreviation));
        titleView.setEnabled(false);
        pushHistory(keyAbbr);
        menuListButton.setVisibility(View.VISIBLE);
        backLabel.setVisibility(View.GONE);
        downloadIcon.setVisibility(View.GONE);
        setNotesVisible(false);
        String activeProductId = prefs.getString("ActiveProductId", "");

        webFragment = createWebFragment();

        String url;
        if (activeProductId.equalsIgnoreCase("BOOK_00")
                || activeProductId.equalsIgnoreCase("BOOK_03")
                || activeProductId.equalsIgnoreCase("BOOK_05")) {
            url = AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this) ? "file:///" + getFilesDir().getPath() + "/assets/abbrev_CN.html" : "file:///android_asset/abbrev_CN.html";
        } else {
            url = AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this) ? "file:///" + getFilesDir().getPath() + "/assets/abbrev_EN.html" : "file:///android_asset/abbrev_EN.html";
        }
        listMode = false;
        loadPage(url, keyAbbr);
        rightBody.setBackgroundColor(Color.WHITE);
        menu.toggle();
        if (loadingIndicator != null)
            loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * The system back key uses the same history as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Lights page for the active product: BOOK_00 uses the bundled lights_99 page, BOOK_01 to
     * BOOK_05 their own page from downloaded or bundled assets, and an unknown id leaves the URL
     * empty. Any exception falls back to lights_99. The second pushHistory after loadPage
     * collapses the stack back to [light], so back on this page sees a single key.
     */
    private void showLights() {
        String url = "";
        try {
            titleView.setVisibility(View.VISIBLE);
            displayState = menuIdLight;
            pushHistory(keyLight);
            menuListButton.setVisibility(View.VISIBLE);
            backLabel.setVisibility(View.GONE);
            setProductTitle();
            updateDownloadIcon();
            String activeProductId = prefs.getString("ActiveProductId", "");
            if (TextUtils.isEmpty(activeProductId))
                activeProductId = "BOOK_00";
            switch (activeProductId) {
                case "BOOK_00":
                    url = "file:///android_asset/lights_99.html";
                    break;
                case "BOOK_01":
                    url = AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this) ? "file:///" + getFilesDir().getPath() + "/assets/lights_01.html" : "file:///android_asset/lights_01.html";
                    break;
                case "BOOK_02":
                    url = AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this) ? "file:///" + getFilesDir().getPath() + "/assets/lights_02.html" : "file:///android_asset/lights_02.html";
                    break;
                case "BOOK_03":
                    url = AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this) ? "file:///" + getFilesDir().getPath() + "/assets/lights_03.html" : "file:///android_asset/lights_03.html";
                    break;
                case "BOOK_04":
                    url = AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this) ? "file:///" + getFilesDir().getPath() + "/assets/lights_04.html" : "file:///android_asset/lights_04.html";
                    break;
                case "BOOK_05":
                    url = AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this) ? "file:///" + getFilesDir().getPath() + "/assets/lights_05.html" : "file:///android_asset/lights_05.html";
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            url = "file:///android_asset/lights_99.html";
        }
        listMode = false;
        displayState = menuIdLight;
        pageState = menuIdLight;
        loadPage(url, keyLight);

        pushHistory(keyLight);
    }

    /**
     * Lights row: loads the page before toggling the menu, so the closed listener for menuIdLight
     * only adjusts the mode button.
     */
    public void callWebPage(View v) {
        leftBody.setVisibility(View.GONE);
        setToolbarMode(true);
        showLights();
        menu.toggle();
        if (loadingIndicator != null)
            loadingIndicator.setVisibility(View.GONE);
    }

    public void callSearch(View v) {
        showSearch();
    }

    /**
     * Editions row: clears the body, shows the spinner and toggles the menu; the closed listener
     * then calls showEditionList for menuIdEdition.
     */
    public void showEditions(View v) {

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.editions));
        rightBody.removeAllViews();
        if (loadingIndicator != null)
            loadingIndicator.setVisibility(View.VISIBLE);
        menu.toggle();
        leftBody.setVisibility(View.GONE);
        listMode = true;
        setToolbarMode(false);
    }

    /**
     * License row: the closed listener shows the purchase fragment for menuIdLicense.
     */
    public void showLicense(View v) {
        menu.toggle();
        leftBody.setVisibility(View.GONE);
        listMode = true;
        titleView.setText(getResources().getString(R.string.user_license));

        setToolbarMode(false);
    }

    /**
     * Help row: the closed listener loads the help page for menuIdHelp.
     */
    public void showHelp(View v) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.help));
        menu.toggle();
        leftBody.setVisibility(View.GONE);
        listMode = true;
        resizeMainView();
        setToolbarMode(false);
    }

    /**
     * A non-clickable back button ignores taps; the system back key still reaches goBack.
     */
    private void disableBackButton() {
        backButton.setClickable(false);
    }

    private void enableBackButton() {
        backButton.setClickable(true);
    }

    /**
     * Opens the chapter at position in one of four lists, chosen in this order: historyChapters
     * when fromHistory, topRecentChapters in recentMode, chapters when listMode is off or
     * overrideMode is on, and listChapters otherwise. Fresh opens from chapters or listChapters
     * are appended to the recent and history lists. The chapter is saved as last_chapter and
     * loaded through message 4; keepTitle false shows its ref as the title, and pushDetail
     * replaces navStack with keyDetail.
     */
    protected final void openChapterIndex(int position, boolean keepTitle, boolean pushDetail, boolean fromHistory) throws IOException, net.lingala.zip4j.exception.ZipException {
        updateDownloadIcon();
        enableBackButton();
        // Chapters from the recent popup keep the menu button; others show the back label instead,
        // named after displayState below.
        if (recentMode) {
            menuListButton.setVisibility(View.VISIBLE);
            backLabel.setVisibility(View.GONE);
        } else {
            menuListButton.setVisibility(View.GONE);
            backLabel.setVisibility(View.VISIBLE);
        }
        switch (displayState) {
            case menuIdQrh:
                backLabel.setText(getResources().getString(R.string.chapter));
                break;
            case menuIdList:
                backLabel.setText(getResources().getString(R.string.list));
                break;
            case menuIdLight:
                backLabel.setText(getResources().getString(R.string.lights));
                break;
            case menuIdStatus:
                backLabel.setText(getResources().getString(R.string.status));
                break;
            case menuIdRevision:
                backLabel.setText(getResources().getString(R.string.revisions));
                break;
            // Other displayState values, such as 0 before any list page, keep the menu button
            // instead of a labelled back.
            default:
                menuListButton.setVisibility(View.VISIBLE);
                backLabel.setVisibility(View.GONE);
                break;
        }
        String chapterTitle;
        if (fromHistory) {
            chapterTitle = historyChapters.get(position).ref;
            currentChapter = historyChapters.get(position);
            currentChapterFile = historyChapters.get(position).file;
        } else if (recentMode) {
            chapterTitle = topRecentChapters.get(position).ref;
            currentChapter = topRecentChapters.get(position);
            currentChapterFile = topRecentChapters.get(position).file;
        } else if (!listMode) {
            chapterTitle = chapters.get(position).ref;
            currentChapter = chapters.get(position);
            currentChapterFile = chapters.get(position).file;
            recentChapters.add(chapters.get(position));
            historyChapters.add(chapters.get(position));
        } else if (overrideMode) {
            chapterTitle = chapters.get(position).ref;
            currentChapter = chapters.get(position);
            currentChapterFile = chapters.get(position).file;
            recentChapters.add(chapters.get(position));
            historyChapters.add(chapters.get(position));
        } else {
            chapterTitle = listChapters.get(position).ref;
            currentChapter = listChapters.get(position);
            currentChapterFile = listChapters.get(position).file;
            recentChapters.add(listChapters.get(position));
            historyChapters.add(listChapters.get(position));
        }
        prefs.edit().putString("last_chapter", currentChapter.ref).apply();
        Log.v(logTag, "Chapter" + currentChapterFile);
        Message msg = new Message();
        msg.what = 4;
        handler.sendMessage(msg);
        TextView tvName = (TextView) findViewById(R.id.tvName);
        if (!keepTitle) {
            tvName.setText(chapterTitle);
            // An empty ref hides the title view.
            if (!tvName.getText().toString().equalsIgnoreCase("")) {
                tvName.setVisibility(View.VISIBLE);
            } else {
                tvName.setVisibility(View.INVISIBLE);
            }
            chapterIndexes.put(chapterTitle, position);
        }
        // Clearing recentMode here means each tap in the recent popup sets it again.
        recentMode = false;
        // From now on goBack removes the top key even when it is the last one.
        skipHistoryPush = true;
        if (pushDetail) {
            pushHistory(keyDetail);
        }
        // refreshEditionTitle runs last, so the toolbar title ends up as the edition name.
        refreshEditionTitle();
    }

    /**
     * Replaces the text-selection menu with one lookup item unless the title shows the search page
     * title. The item reads the selection with JavaScript; the result arrives JSON-encoded, so
     * quotes are stripped, e.g. "\"ABC\"" becomes ABC, which is then looked up. The action mode
     * finishes 200 ms later.
     */
    @Override
    public void onActionModeStarted(final ActionMode mode) {
        Menu menu = mode.getMenu();
        if (!titleView.getText().toString().equals(getResources().getString(R.string.search_title))) {
            menu.clear();
            menu.add("Lookup Abbreviation")
                    .setEnabled(true).setVisible(true).setIcon(R.drawable.ic_book)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // evaluateJavascript exists from API 19 (KITKAT); below it nothing is
                            // looked up, but the mode still finishes.
                            if (webFragment != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                webFragment.webView.evaluateJavascript("window.getSelection().toString()", new ValueCallback() {
                                    @Override
                                    public void onReceiveValue(Object value) {
                                        String content = ((String) value);
                                        lookupAbbreviation(content.contains("\"") ? content.replaceAll("\"", "") : content);
                                    }
                                });
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mode.finish();
                                }
                            }, 200);
                            return true;
                        }
                    });
            // super is called only in this branch, when the menu was replaced.
            super.onActionModeStarted(mode);
        }
    }

    /**
     * Finds the first AbbrevEntry whose abbreviation equals the text ignoring case. A found entry
     * shows its text, plus the textCN line for BOOK_03 and BOOK_05; with no match an empty
     * AbbrevEntry is shown with a fixed not-found text.
     */
    private void lookupAbbreviation(String text) {
        int position = -1;
        for (int i = 0; i < abbreviationEntries.size(); i++) {
            if (abbreviationEntries.get(i).abbrev.toLowerCase().equals(text.toLowerCase())) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            // A missing product id counts as BOOK_00, which shows no textCN line.
            String activeProductId = prefs.getString("ActiveProductId", "BOOK_00");
            AbbrevEntry entry = abbreviationEntries.get(position);
            if (!activeProductId.equals("BOOK_03") && !activeProductId.equals("BOOK_05")) {
                showAbbreviationPopup(text, entry, true, false);
                return;
            }
            showAbbreviationPopup(text, entry, true, true);
            return;
        }
        showAbbreviationPopup(text, new AbbrevEntry(), false, false);
    }

    /**
     * Full-screen popup centred on the window; its OK text dismisses it. found chooses between
     * entry.text and the fixed not-found string, and needShowChineseMeaning shows or hides the
     * textCN line.
     */
    private void showAbbreviationPopup(String text, AbbrevEntry entry, boolean found, boolean needShowChineseMeaning) {
        final PopupWindow popup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View view = getLayoutInflater().inflate(R.layout.search_abbrev_layout, null);
        TextView tvAbbrev = (TextView) view.findViewById(R.id.abbrev);
        TextView tvText = (TextView) view.findViewById(R.id.abbrev_text);
        TextView tvTextCn = (TextView) view.findViewById(R.id.abbrev_text_cn);
        TextView tvOk = (TextView) view.findViewById(R.id.btnOK);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        if (needShowChineseMeaning) {
            tvTextCn.setVisibility(View.VISIBLE);
            tvTextCn.setText(entry.textCN);
        } else {
            tvTextCn.setVisibility(View.GONE);
        }
        tvText.setText(found ? entry.text : "找不到文字");
        tvAbbrev.setText(text);

        popup.setContentView(view);
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Menu row taps: each row records its page id in both menuState and pageState and hides the
     * notes button. QRH, lights, status, abbreviations and revisions load their page right away;
     * the others toggle the menu and leave the page to the closed listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_qrh:
                menuState = menuIdQrh;
                pageState = menuIdQrh;
                nncClick(v);
                setNotesVisible(false);
                break;
            case R.id.ll_list:
                menuState = menuIdList;
                pageState = menuIdList;
                listClick(v);
                setNotesVisible(false);
                break;
            case R.id.ll_light:
                menuState = menuIdLight;
                pageState = menuIdLight;
                menuListButton.setVisibility(View.VISIBLE);
                backLabel.setVisibility(View.GONE);
                if (loadingIndicator != null)
                    loadingIndicator.setVisibility(View.VISIBLE);
                callWebPage(v);
                setNotesVisible(false);
                break;
            case R.id.ll_search:
                menuState = menuIdSearch;
                pageState = menuIdSearch;
                setNotesVisible(false);
                searchClick(v);
                break;
            case R.id.ll_status:
                downloadIcon.setVisibility(View.GONE);
                menuState = menuIdStatus;
                pageState = menuIdStatus;
                showStatus();
                menu.toggle();
                setNotesVisible(false);
                break;
            case R.id.ll_abbreviation:
                downloadIcon.setVisibility(View.GONE);
                menuState = menuIdAbbr;
                pageState = menuIdAbbr;
                showAbbreviations();
                setNotesVisible(false);
                break;
            // Notes row: resets the stack to keyNote and shows the spinner; the closed listener
            // builds the notes page with showAllNotes.
            case R.id.ll_note:
                downloadIcon.setVisibility(View.GONE);
                menuState = menuIdNote;
                pageState = menuIdNote;
                menu.toggle();
                leftBody.setVisibility(View.GONE);
                listMode = true;
                if (loadingIndicator != null)
                    loadingIndicator.setVisibility(View.VISIBLE);
                pushHistory(keyNote);
                setToolbarMode(true);
                setNotesVisible(false);
                break;
            case R.id.ll_edition:
                menuState = menuIdEdition;
                pageState = menuIdEdition;
                downloadIcon.setVisibility(View.GONE);
                showEditions(v);
                setNotesVisible(false);
                break;
            case R.id.ll_license:
                downloadIcon.setVisibility(View.GONE);
                menuState = menuIdLicense;
                pageState = menuIdLicense;
                showLicense(v);
                setNotesVisible(false);
                break;
            case R.id.ll_revision:
                menuState = menuIdRevision;
                pageState = menuIdRevision;
                downloadIcon.setVisibility(View.GONE);
                showRevisions();
                menu.toggle();
                setNotesVisible(false);
                break;
            case R.id.ll_help:
                downloadIcon.setVisibility(View.GONE);
                menuState = menuIdHelp;
                pageState = menuIdHelp;
                showHelp(v);
                setNotesVisible(false);
                break;
            case R.id.ll_about:
                downloadIcon.setVisibility(View.GONE);
                menuState = menuIdAbout;
                pageState = menuIdAbout;
                about(v);
                setNotesVisible(false);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one HTML page from every note file in baseDir and shows it. allnotes.html is deleted
     * first because its own name contains "notes.html" and would otherwise be merged into itself.
     * Each non-empty note gets an orange header, a chapter heading found by matching chapter file
     * ids in its file name, and its text; titles and bodies are also kept for export_note. Theme 1
     * from AppUtils.getThemeMode switches to the dark colours.
     */
    private void showAllNotes() {

        titleView.setText(getResources().getString(R.string.mynotes));
        titleView.setEnabled(false);
        noteBodies = new ArrayList<>();
        noteTitles = new ArrayList<>();
        menuListButton.setVisibility(View.VISIBLE);
        backLabel.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        searchBar.setVisibility(View.GONE);
        exportLayout.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.GONE);
        String prodId = prefs.getString("ActiveProductId", "");
        int themeMode = AppUtils.getThemeMode(this);
        String headTitle = "<div style='background-color:" + (themeMode == 1 ? "#FFFFFF" : "#2D3750") +
                "; height:4px; margin-bottom:10px'></div>" +
                "<p style='font-size:46px;'>" +
                "<span style='margin-left:30px;margin-bottom:10px;padding-left:10px;padding-right:10px;padding-top:5px;padding-bottom:5px;border-radius:8px;background-color:#ff6f0d;color:white;'><font face='Open Sans Serif'>我的笔记</span></p>";
        String noteHead = themeMode == 1 ? "<html><body style='background-color:#000000'>" : "<html><body>";
        File noCacheHtmlFile = new File(baseDir);
        File allNoteHtmlFile = new File(noCacheHtmlFile, "allnotes.html");
        allNoteHtmlFile.delete();
        if (noCacheHtmlFile.isDirectory()) {
            // File order follows File.list, which returns names in no guaranteed order.
            String[] fileNames = noCacheHtmlFile.list();
            for (int i = 0; i < fileNames.length; i++) {
                if (fileNames[i].contains("notes.html")) {
                    File htmlFile = new File(noCacheHtmlFile, fileNames[i]);
                    String item = FileIo.readString(htmlFile);
                    if (!TextUtils.isEmpty(item)) {
                        // headTitle is appended once per note, so each note has its own header
                        // bar.
                        noteHead += headTitle;
                        String htmlFileName = htmlFile.getName();
                        String chapterIndex = chapterTitleOf(htmlFileName);
                        String chapterName = chapterNameOf(htmlFileName);

                        // Products other than BOOK_00, BOOK_03 and BOOK_05 get a single heading
                        // with the chapter ref; those three get the chapter title underlined above
                        // a smaller ref. Both headings call performClick on the page's chaptername
                        // objects with the ref as argument.
                        if (!prodId.equals("BOOK_00") && !prodId.equals("BOOK_03") && !prodId.equals("BOOK_05")) {
                            String englishTitle = "<div style='margin-left:36px; margin-bottom:0px; margin-top:30px;'>"
                                    + "<span style='font-size:46px; margin-bottom:10px; margin-top:20px;' " +
                                    "id='chaptername' " +
                                    "onclick=\"chaptername.performClick('" + chapterIndex + "')\"'>" +
                                    "<font color='" + (themeMode == 1 ? "#FFFFFF" : "#0d0d0d") + "' face='Open Sans Serif'>" + chapterIndex + "</span></p></div></br>";
                            noteHead += englishTitle;
                        } else {
                            String subtitleColor = themeMode == 1 ? "#e3e1e1" : "#A9A9A9";
                            String chineseTitle = "<div style='margin-left:60px; margin-right:0px; margin-bottom:0px; margin-top:20px;'>"
                                    + "<p><span style='font-size:50px; display:block;' " +
                                    "id='chapternameCN' " +
                                    "onclick=\"chapternameCN.performClick('" + chapterIndex + "')\">" +
                                    "<font color='" + (themeMode == 1 ? "#FFFFFF" : "#007AFF") + "' face='Open Sans Serif'>" +
                                    "<u>" + chapterName + "</u></span></br>";
                            String englishSubtitle = "<span style='font-size:40px; margin-bottom:10px; margin-top:20px;' " +
                                    "id='chaptername' " +
                                    "onclick=\"chaptername.performClick('" + chapterIndex + "')\"'>" +
                                    "<font color='" + subtitleColor + "' face='Open Sans Serif'>" + chapterIndex + "</span></p></div></br>";
                            noteHead += (chineseTitle + englishSubtitle);
                        }
                        // Newlines become </br> so line breaks survive in HTML; the same converted
                        // text goes to noteBodies for the PDF.
                        String noteBody = item.replaceAll("\n", "</br>");
                        String replacedItem = "<div style='margin-left:30px;'><span style='display:block; color:"
                                + (themeMode == 1 ? "#FFFFFF" : "#555555") + "; font-size:36px;'>" +
                                "<font face='Open Sans Serif'>" + noteBody + "</span></div><br/><br/>";

                        noteHead += replacedItem;

                        noteTitles.add(chapterIndex);
                        noteBodies.add(noteBody);
                    }
                }
            }

            String base = noteHead;
            base += "</body></html>";
            FileIo.writeString(base, allNoteHtmlFile);

            notesUrl = "file:///" + allNoteHtmlFile.getPath();
            notesTitle = getResources().getString(R.string.mynotes);
            Bundle b = new Bundle();
            b.putString("url", notesUrl);
            b.putString("title", notesTitle);

            webFragment = createWebFragment();
            webFragment.setArguments(b);
            // A chapter ref clicked in the page is handed to message 10; empty refs and the text
            // "undefined" are ignored.
            webFragment.selectionHandler = new WebPageFragment.OnChapterClickListener() {
                @Override
                public void onChapterClick(String chapterIndex) {
                    if (!TextUtils.isEmpty(chapterIndex) && !chapterIndex.equals("undefined")) {
                        Message msg = new Message();
                        msg.what = 10;
                        msg.obj = chapterIndex;
                        handler.sendMessage(msg);
                    }
                }
            };

            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.rightbodypart, webFragment).commit();
            resizeMainView();
            // The page loads only if the commit was still pending, so the fragment is attached
            // when loadUrl runs; the url argument in the bundle carries the same address.
            if (getSupportFragmentManager().executePendingTransactions())
                webFragment.loadUrl(notesUrl);
        }
    }

    // a chapter named on a WebPageFragment's page opens as one named on the notes page
    @Override
    public void onChapterClick(String chapterIndex) {
        Message msg = new Message();
        msg.what = 10;
        msg.obj = chapterIndex;
        handler.sendMessage(msg);
    }

    /**
     * Returns the ref of the first chapter whose file id occurs anywhere in the note file name, or
     * an empty string. Matching is by substring, so the first containing id in chapter order wins,
     * e.g. mrg_0500notes.html matches a chapter with file 05 and also any earlier chapter with
     * file 5.
     */
    private String chapterTitleOf(String item) {
        for (Chapter chapter : chapters) {
            if (item.contains(chapter.file))
                return chapter.ref;
        }
        return "";
    }

    /**
     * Same substring match as chapterTitleOf, returning the chapter title instead of its ref.
     */
    private String chapterNameOf(String item) {
        for (Chapter chapter : chapters) {
            if (item.contains(chapter.file))
                return chapter.title;
        }
        return "";
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        webFragment.webView.getHitTestResult().getType();
    }

    /**
     * QRH page for the active product: BOOK_00 uses the bundled qrh_99 page, BOOK_01 to BOOK_05
     * their qrh page from downloaded assets when present, and an unknown id loads an empty URL.
     * The stack ends as [nnc, nnc] after loadPage appends.
     */
    public final void showQrh() {
        titleView.setVisibility(View.VISIBLE);
        menuListButton.setVisibility(View.VISIBLE);
        backLabel.setVisibility(View.INVISIBLE);
        pushHistory(keyNnc);
        setProductTitle();
        updateDownloadIcon();
        //nnc
        String activeProductId = prefs.getString("ActiveProductId", "");

        if (TextUtils.isEmpty(activeProductId)) {
            activeProductId = "BOOK_00";
        }
        String url = "";
        switch (activeProductId) {
            case "BOOK_00":
                url = "file:///android_asset/qrh_99.html";
                break;
            case "BOOK_01":
                url = AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this) ? "file:///" + getFilesDir().getPath() + "/assets/qrh_01.html" : "file:///android_asset/qrh_01.html";
                break;
            case "BOOK_02":
                url = AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this) ? "file:///" + getFilesDir().getPath() + "/assets/qrh_02.html" : "file:///android_asset/qrh_02.html";
                break;
            case "BOOK_03":
                url = AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this) ? "file:///" + getFilesDir().getPath() + "/assets/qrh_03.html" : "file:///android_asset/qrh_03.html";
                break;
            case "BOOK_04":
                url = AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this) ? "file:///" + getFilesDir().getPath() + "/assets/qrh_04.html" : "file:///android_asset/qrh_04.html";
                break;
            case "BOOK_05":
                url = AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this) ? "file:///" + getFilesDir().getPath() + "/assets/qrh_05.html" : "file:///android_asset/qrh_05.html";
                break;
            default:
                break;
        }
        displayState = menuIdQrh;
        pageState = menuIdQrh;
        loadPage(url, keyNnc);
    }

    /**
     * List page chosen like the QRH page; listMode becomes true so chapters opened by index come
     * from listChapters unless overrideMode is set.
     */
    public final void showList() {
        titleView.setVisibility(View.VISIBLE);
        menuListButton.setVisibility(View.VISIBLE);
        backLabel.setVisibility(View.INVISIBLE);
        pushHistory(keyList);
        setProductTitle();
        updateDownloadIcon();

        String activeProductId = prefs.getString("ActiveProductId", "");
        if (TextUtils.isEmpty(activeProductId))
            activeProductId = "BOOK_00";
        String url = "";
        switch (activeProductId) {
            case "BOOK_00":
                url = "file:///android_asset/list_99.html";
                break;
            case "BOOK_01":
                url = AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this) ? "file:///" + getFilesDir().getPath() + "/assets/list_01.html" : "file:///android_asset/list_01.html";
                break;
            case "BOOK_02":
                url = AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this) ? "file:///" + getFilesDir().getPath() + "/assets/list_02.html" : "file:///android_asset/list_02.html";
                break;
            case "BOOK_03":
                url = AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this) ? "file:///" + getFilesDir().getPath() + "/assets/list_03.html" : "file:///android_asset/list_03.html";
                break;
            case "BOOK_04":
                url = AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this) ? "file:///" + getFilesDir().getPath() + "/assets/list_04.html" : "file:///android_asset/list_04.html";
                break;
            case "BOOK_05":
                url = AppUtils.isXmlReady(B737MRGViewerPhoneActivity.this) ? "file:///" + getFilesDir().getPath() + "/assets/list_05.html" : "file:///android_asset/list_05.html";
                break;
            default:
                break;
        }
        listMode = true;
        displayState = menuIdList;
        pageState = menuIdList;
        loadPage(url, keyList);
    }

    /**
     * Shows EditionFragment and records keyEdition both in the fragment back stack and in
     * navStack; skipHistoryPush false makes goBack keep this single key, so back on this page
     * reaches the edition check each time.
     */
    public final void showEditionList() {
        titleView.setText(getResources().getString(R.string.editions));
        downloadIcon.setVisibility(View.GONE);
        titleView.setEnabled(false);
        setToolbarMode(false);
        searchBar.setVisibility(View.GONE);

        setNotesVisible(false);
        modeButton.setVisibility(View.INVISIBLE);

        skipHistoryPush = false;
        editionFragment = EditionFragment.newInstance(this);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.rightbodypart, editionFragment);
        fragmentTransaction.addToBackStack(keyEdition);
        fragmentTransaction.commit();
        pushHistory(keyEdition);
        resizeMainView();
    }

    /**
     * Purchase page in its "0" state, without an expiry; the purchase result path shows the same
     * fragment with "1".
     */
    public final void showPurchase() {
        titleView.setEnabled(false);
        modeButton.setVisibility(View.INVISIBLE);
        Bundle b = new Bundle();
        b.putString("isSubscription", "0");
        FragmentPurchaseLicense isLicPurchase = new FragmentPurchaseLicense();
        isLicPurchase.setArguments(b);

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.rightbodypart, isLicPurchase);
        fragmentTransaction.commit();
        resizeMainView();
    }

    @Override
    public void onLowMemory() {
        System.gc();
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes the three registrations from onCreate: the content observer, its thread and the
     * clipboard listener.
     */
    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(screenshotObserver);
        observerThread.quit();
        clipboard.removePrimaryClipChangedListener(clipListener);
        super.onDestroy();
    }

    public void showAllNotes(View v) {
        showAllNotes();
    }

    /**
     * Shows the recent-chapters popup.
     */
    public void showMenus(View v) {
        showRecentDialog(v);
    }

    /**
     * On the editions page the menu opens only when some book is downloaded, otherwise the restore
     * dialog asks first; elsewhere it just toggles. Then hasUpdate is recomputed and the edition
     * and language labels are set for the active product.
     */
    public void showMenusList(View v) {
        inflater.inflate(R.layout.menus_list, null);
        if (titleView.getText().toString().equals(
                getResources().getString(R.string.editions))) {
            boolean isBook01Downloaded = AppUtils.isBookDownloaded(B737MRGViewerPhoneActivity.this, "BOOK_01");
            boolean isBook02Downloaded = AppUtils.isBookDownloaded(B737MRGViewerPhoneActivity.this, "BOOK_02");
            boolean isBook03Downloaded = AppUtils.isBookDownloaded(B737MRGViewerPhoneActivity.this, "BOOK_03");
            boolean isBook04Downloaded = AppUtils.isBookDownloaded(B737MRGViewerPhoneActivity.this, "BOOK_04");
            boolean isBook05Downloaded = AppUtils.isBookDownloaded(B737MRGViewerPhoneActivity.this, "BOOK_05");

            if (isBook01Downloaded || isBook02Downloaded || isBook03Downloaded || isBook04Downloaded || isBook05Downloaded) {
                menu.toggle();
            } else {
                if (!menu.isMenuShowing()) {
                    showRestoreError(B737MRGViewerPhoneActivity.this, "B737MRG", getString(R.string.verify_download_des));
                }
            }
        } else {
            menu.toggle();
        }

        String activeProductId = prefs.getString("ActiveProductId", "");

        if (prefs != null) {
            hasUpdate = false;
            assetsProgress = prefs.getInt("downloadAssets", 100);
            book01Progress = prefs.getInt("downloadBook01", 100);
            book02Progress = prefs.getInt("downloadBook02", 100);
            book03Progress = prefs.getInt("downloadBook03", 100);
            book04Progress = prefs.getInt("downloadBook04", 100);
            book05Progress = prefs.getInt("downloadBook05", 100);

            // A book counts as updatable when installed and its stored revision is above 0 and
            // below its "updateBookNN" value; e.g. downloadBook02 = 3 and updateBook02 = 4 flags
            // an update, while a missing updateBook02 (0) never does.
            if (AppUtils.isBookInstalled(B737MRGViewerPhoneActivity.this, "BOOK_01") && book01Progress > 0 && book01Progress < prefs.getInt("updateBook01", 0))
                hasUpdate = true;
            if (AppUtils.isBookInstalled(B737MRGViewerPhoneActivity.this, "BOOK_02") && book02Progress > 0 && book02Progress < prefs.getInt("updateBook02", 0))
                hasUpdate = true;
            if (AppUtils.isBookInstalled(B737MRGViewerPhoneActivity.this, "BOOK_03") && book03Progress > 0 && book03Progress < prefs.getInt("updateBook03", 0))
                hasUpdate = true;
            if (AppUtils.isBookInstalled(B737MRGViewerPhoneActivity.this, "BOOK_04") && book04Progress > 0 && book04Progress < prefs.getInt("updateBook04", 0))
                hasUpdate = true;
            if (AppUtils.isBookInstalled(B737MRGViewerPhoneActivity.this, "BOOK_05") && book05Progress > 0 && book05Progress < prefs.getInt("updateBook05", 0))
                hasUpdate = true;

            if (hasUpdate)
                updateWarningIcon.setVisibility(View.VISIBLE);
            else
                updateWarningIcon.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(activeProductId)) {
            activeProductId = "BOOK_00";
        }
        activeProductId = activeProductId.toUpperCase();

        // Labels follow the uppercased product id; BOOK_03 and BOOK_05 use the chinese language
        // string, the others english.
        switch (activeProductId) {
            case "BOOK_00":
                editionLabel.setText(getResources().getString(R.string.str_Book_00));
                languageLabel.setText(getResources().getString(R.string.english));
                break;
            case "BOOK_01":
                editionLabel.setText(getResources().getString(R.string.str_Book_01));
                languageLabel.setText(getResources().getString(R.string.english));
                break;
            case "BOOK_02":
                editionLabel.setText(getResources().getString(R.string.str_Book_02));
                languageLabel.setText(getResources().getString(R.string.english));
                break;
            case "BOOK_03":
                editionLabel.setText(getResources().getString(R.string.str_Book_03));
                languageLabel.setText(getResources().getString(R.string.chinese));
                break;
            case "BOOK_04":
                editionLabel.setText(getResources().getString(R.string.str_Book_04));
                languageLabel.setText(getResources().getString(R.string.english));
                break;
            case "BOOK_05":
                editionLabel.setText(getResources().getString(R.string.str_Book_05));
                languageLabel.setText(getResources().getString(R.string.chinese));
                break;
            case "BOOK_09":
                titleView.setText(getResources().getString(R.string.str_Book_00));
                languageLabel.setText(getResources().getString(R.string.english));
                break;
            default:
                break;
        }
    }

    /**
     * Chapter toolbar shows the search bar and action button; the other mode makes them INVISIBLE
     * so the toolbar keeps its layout. Both hide the export button and show the action row;
     * showAllNotes swaps these for the notes page.
     */
    private void setToolbarMode(boolean nncMode) {
        if (nncMode) {
            searchBar.setVisibility(View.VISIBLE);
            backLabel.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            exportLayout.setVisibility(View.GONE);

            actionLayout.setVisibility(View.VISIBLE);
        } else {
            searchBar.setVisibility(View.INVISIBLE);
            backLabel.setVisibility(View.INVISIBLE);
            actionButton.setVisibility(View.INVISIBLE);
            exportLayout.setVisibility(View.GONE);

            actionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the abbreviation view straight into the body; createAbbreviationView returns a new
     * parentless view on each menu close and edition change.
     */
    public void showAbbrivationDialog(View v) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.str_abbreviation));
        rightBody.addView(abbreviationView);
        setToolbarMode(false);
        menu.toggle();
    }

    /**
     * Shows up to five recent chapters in a bottom popup. Duplicates by ref are removed first,
     * keeping the earliest occurrence. More than five entries gives the newest five, newest first;
     * five or fewer are shown oldest first.
     */
    public void showRecentDialog(View v) {
        if (recentChapters.size() == 0) {
            Toast.makeText(this, "No recent NNC", Toast.LENGTH_LONG).show();
            return;
        }

        final PopupWindow popup = new PopupWindow(this);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(null);
        View view = getLayoutInflater().inflate(R.layout.recent_dialog, null);
        ListView list = (ListView) view.findViewById(R.id.lvRecent);
        if (recentChapters.size() > 1) {
            // filter recentlist and remove duplicated chapters.
            for (int i = 0; i < recentChapters.size(); i++) {
                for (int i2 = i + 1; i2 < recentChapters.size(); i2++) {
                    if (recentChapters.get(i).ref.equals(recentChapters.get(i2).ref)) {
                        // i2-- steps back after a removal so the entry that slid into that index
                        // is compared too.
                        recentChapters.remove(i2--);
                    }
                }
            }
        }
        if (recentChapters.size() > 5) {
            topRecentChapters = new ArrayList<Chapter>();
            // Example: seven entries A..G give i = 6 down to 2, so G, F, E, D, C.
            for (int i = recentChapters.size() - 1; i > recentChapters.size() - 6; i--) {
                topRecentChapters.add(recentChapters.get(i));
            }
        } else {
            topRecentChapters = new ArrayList<Chapter>();
            for (int i = 0; i < recentChapters.size(); i++) {
                topRecentChapters.add(recentChapters.get(i));
            }
        }
        RecentPagesAdapter sAdapter = new RecentPagesAdapter(this, topRecentChapters);
        sAdapter.notifyDataSetChanged();
        list.setAdapter(sAdapter);
        // Tapping a row sets recentMode so openChapterIndex reads the same position from
        // topRecentChapters, swaps in a new ReaderFragment that message 4 loads into, and closes
        // the popup.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                pageState = menuIdChapter;
                                recentMode = true;
                                webFragment = createWebFragment();
                                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.rightbodypart, webFragment).commit();
                                resizeMainView();
                                openChapterIndex(position, false, false, false);
                                popup.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        popup.setContentView(view);
        popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds one row per downloaded edition, deduplicated through a HashSet and sorted by id. The
     * active edition's row gets a highlight shaped by its place: a lone row uses the full
     * drawable, the first of several the top one, the last the bottom one, and a middle row plain
     * orange; example: active BOOK_03 as third of three takes the bottom drawable. The divider is
     * hidden on the last row, and tapping a row calls selectEdition.
     */
    private LinearLayout createEditionsList() {

        try {
            // Refreshes bookInfos from the bundled editions XML; a read error leaves the previous
            // list.
            InputStream is = getAssets().open("xml/b737mrg_android.xml");
            bookInfos = EditionParser.parse(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LinearLayout editionsLayout = new LinearLayout(this);
        prefs.edit();

        editionsLayout.setOrientation(LinearLayout.VERTICAL);

        ArrayList<String> downloadedEditions = new DownloadStore(B737MRGViewerPhoneActivity.this).load("downloadedEdition");
        HashSet<String> unique = new HashSet<String>(downloadedEditions);
        downloadedEditions.clear();
        downloadedEditions.addAll(unique);
        Collections.sort(downloadedEditions);
        if (downloadedEditions.size() > 0) {
            for (int i = 0; i < downloadedEditions.size(); i++) {
                FrameLayout productLayout = (FrameLayout) inflater.inflate(R.layout.select_editions_list, null);
                TextView edtTitle = (TextView) productLayout.findViewById(R.id.tvEditionTitle);
                final String productId = downloadedEditions.get(i);
                switch (downloadedEditions.get(i)) {
                    case "BOOK_00": {
                        //Demo
                        edtTitle.setText("演示");
                        break;
                    }
                    case "BOOK_01": {
                        edtTitle.setText(getApplicationContext().getResources().getString(R.string.name_Book_01));
                        break;
                    }
                    case "BOOK_02": {
                        edtTitle.setText(getApplicationContext().getResources().getString(R.string.name_Book_02));
                        break;
                    }
                    case "BOOK_03": {
                        edtTitle.setText(getApplicationContext().getResources().getString(R.string.name_Book_03));
                        break;
                    }
                    case "BOOK_04": {
                        edtTitle.setText(getApplicationContext().getResources().getString(R.string.name_Book_04));
                        break;
                    }
                    case "BOOK_05": {
                        edtTitle.setText(getApplicationContext().getResources().getString(R.string.name_Book_05));
                        break;
                    }
                    default:
                        //Demo
                        edtTitle.setText("演示");
                        break;
                }

                LinearLayout select = (LinearLayout) productLayout.findViewById(R.id.btnSelectEdtion);
                if (downloadedEditions.get(i).equalsIgnoreCase(prefs.getString("ActiveProductId", ""))) {
                    if (i == 0) {
                        if (downloadedEditions.size() == 1)
                            select.setBackground(getResources().getDrawable(R.drawable.bgr_name_active));
                        else
                            select.setBackground(getResources().getDrawable(R.drawable.bgr_name_active_top));
                    } else if (i == downloadedEditions.size() - 1) {
                        select.setBackground(getResources().getDrawable(R.drawable.bgr_name_active_bot));
                    } else {
                        select.setBackgroundResource(R.color.orange);
                    }
                    edtTitle.setTextColor(getResources().getColor(R.color.white));
                }
                final View borderButton = productLayout.findViewById(R.id.tableview_indicator);
                if (i == (downloadedEditions.size() - 1))
                    borderButton.setVisibility(View.GONE);

                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectEdition(productId);
                    }
                });
                editionsLayout.addView(productLayout);
            }
        }
        return editionsLayout;
    }

    /**
     * Sets the toolbar title from the uppercased active product id, treating an empty id as
     * BOOK_00; BOOK_00 and BOOK_09 show the demo title, and unknown ids leave the text as it was.
     */
    private void refreshEditionTitle() {
        String activeProductId = prefs.getString("ActiveProductId", "");
        if (TextUtils.isEmpty(activeProductId))
            activeProductId = "BOOK_00";
        titleView.setVisibility(View.VISIBLE);
        switch (activeProductId.toUpperCase()) {
            case "BOOK_00":
                //Demo
                titleView.setText("演示");
                break;
            case "BOOK_01":
                titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_01));
                break;
            case "BOOK_02":
                titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_02));
                break;
            case "BOOK_03":
                titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_03));
                break;
            case "BOOK_04":
                titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_04));
                break;
            case "BOOK_05":
                titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_05));
                break;
            case "BOOK_09":
                //Demo
                titleView.setText("演示");
                break;
            default:
                break;
        }
    }

    protected void setNotesVisible(boolean visible) {
        if (visible)
            myNotesButton.setVisibility(View.VISIBLE);
        else
            myNotesButton.setVisibility(View.GONE);
    }

    /**
     * Permission answers are passed to super and not acted on here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Like refreshEditionTitle but compares the raw id, so any id not listed, including an empty
     * or lowercase one, shows the demo title.
     */
    private void setProductTitle() {
        switch (prefs.getString("ActiveProductId", "")) {
            case "BOOK_00":
                //Demo
                titleView.setText("演示");
                break;
            case "BOOK_01":
                titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_01));
                break;
            case "BOOK_02":
                titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_02));
                break;
            case "BOOK_03":
                titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_03));
                break;
            case "BOOK_04":
                titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_04));
                break;
            case "BOOK_05":
                titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_05));
                break;
            default:
                //Demo
                titleView.setText("演示");
                break;
        }
    }

    // a second back press within two seconds closes the app
    private void handleExit(final String state) {
        // With the menu open the first request shows a toast and arms exitPending for 2000 ms, and
        // a second request inside that time finishes the activity. With the menu closed, a
        // non-empty state becomes the whole back stack and the menu opens, so exiting takes at
        // least one more back press.
        if (menu.isMenuShowing()) {
            if (exitPending) {
                finish();
            } else {
                exitPending = true;
                Toast.makeText(B737MRGViewerPhoneActivity.this, getResources().getString(R.string.str_quit_app), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        } else {
            if (!TextUtils.isEmpty(state))
                pushHistory(state);
            menu.toggle();
        }
    }

    /**
     * Writes the notes collected by showAllNotes into newFile.pdf on external storage and opens it
     * with a PDF viewer; noteTitles and noteBodies must have been filled by showAllNotes first.
     * The A4 page has 20-point margins, and the one-column table is locked to the page width minus
     * both margins, 595 - 40 = 555 points. Each note adds a transparent separator cell (alpha 0)
     * and a cell with the label, the chapter ref and the body.
     */
    public void export_note(View v) {
        com.itextpdf.text.Document document = new com.itextpdf.text.Document(PageSize.A4, 20.0F, 20.0F, 20.0F, 20.0F);
        try {
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(absolutePath, "newFile.pdf");
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();
            Font titleFont = new Font();
            titleFont.setColor(0, 69, 129);
            Paragraph title = new Paragraph("B737 MRG", titleFont);
            title.setAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
            document.add(title);
            Font smallFont = new Font(Font.FontFamily.UNDEFINED, 8.0F);
            smallFont.setColor(0, 69, 129);
            Paragraph author = new Paragraph("by Captain Sam Example", smallFont);
            author.setAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
            document.add(author);
            // The print line holds the current date formatted yyyy-MM-dd followed by two blank
            // lines.
            String printed = "Printed " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\n\n";
            Paragraph printedLine = new Paragraph(printed, smallFont);
            printedLine.setAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
            document.add(printedLine);
            PdfPTable table = new PdfPTable(1);
            table.setTotalWidth(PageSize.A4.getWidth() - 40.0F);
            table.setLockedWidth(true);
            for (int i = 0; i < noteTitles.size(); i++) {
                PdfPCell separatorCell = new PdfPCell();
                PdfPCell noteCell = new PdfPCell();
                separatorCell.setBackgroundColor(new BaseColor(255, 189, 0, 0));
                separatorCell.setBorder(Rectangle.NO_BORDER);
                table.addCell(separatorCell);
                Font labelFont = new Font(Font.FontFamily.UNDEFINED, 12.0F);
                labelFont.setColor(255, 189, 0);
                Font chapterFont = new Font(Font.FontFamily.UNDEFINED, 12.0F);
                chapterFont.setColor(188, 188, 201);
                Font bodyFont = new Font(Font.FontFamily.UNDEFINED, 12.0F);
                bodyFont.setColor(0, 0, 0);
                Paragraph heading = new Paragraph("myNotes: ", labelFont);
                heading.add(new Paragraph(noteTitles.get(i), chapterFont));
                noteCell.addElement(heading);
                noteCell.addElement(new Paragraph(noteBodies.get(i), bodyFont));
                noteCell.setPaddingBottom(30.0F);
                noteCell.setBorder(Rectangle.NO_BORDER);
                table.addCell(noteCell);
            }
            document.add(table);
        } catch (DocumentException e) {
            Log.e("PDFCreator", "DocumentException:".concat(String.valueOf(e)));
        } catch (IOException e) {
            Log.e("PDFCreator", "ioException:".concat(String.valueOf(e)));
        } finally {
            // The document is closed in every case, and the view intent below runs whether or not
            // adding content failed.
            document.close();
        }
        // The file is shared through the app's FileProvider with read permission granted; without
        // an app that handles PDFs a toast is shown instead.
        Uri uri = FileProvider.getUriForFile(this, "net.b737.huawei.provider",
                new File(Environment.getExternalStorageDirectory() + "/newFile.pdf"));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.str_can_not_read_pdf_file), Toast.LENGTH_SHORT).show();
        }
    }

    // the revision request's callback; the tablet viewer hands its own
    protected retrofit2.Callback<JsonElement> revisionCallback() {
        return new B737MRGViewerPhoneActivity$2(this);
    }

    /**
     * Initialises the app client with a default id before the update check that follows it on the
     * same background task.
     */
    private void initJosApps() {
        JosApps.getJosAppsClient(this, AuthHuaweiId.createDefault()).init();
        Log.d("JosAppsClient", "init success");
    }

    /**
     * Two-button dialog on the restore layout: download closes it and runs downloadQrhUpdate,
     * later only closes it.
     */
    protected void showUpdateDialog(Context context, String title, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.restore_error_dialog);
        TextView errorMessage = (TextView) dialog.findViewById(R.id.tvErrorMessage);
        TextView errorTitle = (TextView) dialog.findViewById(R.id.tvTitleActive);
        TextView yes = (TextView) dialog.findViewById(R.id.tvYes);
        TextView no = (TextView) dialog.findViewById(R.id.tvNo);
        errorMessage.setText(message);
        errorMessage.setGravity(Gravity.CENTER);
        errorTitle.setText(title);
        yes.setText(getString(R.string.str_download));
        no.setText(getString(R.string.str_later));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloadQrhUpdate();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * PDF links are opened through an online document viewer by appending the link to its query;
     * other links open as they are. startActivity throws ActivityNotFoundException if no app
     * handles the intent.
     */
    private void openUrl(String url) {
        final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        if (url.endsWith(".pdf"))
            viewIntent.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=".concat(String.valueOf(url))),
                    "text/html");
        else
            viewIntent.setData(Uri.parse(url));
        startActivity(viewIntent);
    }

    /**
     * Builds the body on the first resume through message 0: parses sections.xml, loads chapters,
     * starts a worker thread and AppInitializer, then replaces main_view's children with the body
     * layout whose right panel receives later pages. A ReaderFragment is put in, navStack starts
     * with "init", and the last opened chapter is reopened.
     */
    private void initMainView() {
        try {
            SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            sections = parseSections(new File(baseDir + "/xml/sections.xml"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadChapters();
        new Thread(new B737MRGViewerPhoneActivity$9(this)).start();
        AppInitializer.init(B737MRGViewerPhoneActivity.this);
        try {
            mainLayout = (LinearLayout) findViewById(R.id.main_view);
            mainLayout.removeAllViews();// clear before add

            View bodyView = inflater.inflate(R.layout.bodyview, null);

            leftBody = (LinearLayout) bodyView.findViewById(R.id.leftbodypart);
            rightBody = (FrameLayout) bodyView.findViewById(R.id.rightbodypart);
            try {
                abbreviationView = createAbbreviationView();
                editionsLayout = createEditionsList();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mainLayout.addView(bodyView);
            leftBody.setVisibility(View.GONE);
            rightBody.setOnHierarchyChangeListener(new B737MRGViewerPhoneActivity$10(this));
            ViewGroup.LayoutParams rightBodyLayoutParams = rightBody.getLayoutParams();
            rightBodyLayoutParams.height = bodyView.getHeight();
            rightBodyLayoutParams.width = bodyView.getWidth();

            webFragment = createWebFragment();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // This first fragment goes into main_view itself; later pages replace the fragment in
            // rightbodypart.
            fragmentTransaction.replace(R.id.main_view, webFragment);
            navStack.add("init");
            fragmentTransaction.commit();
            resizeMainView();
            // Reopens the chapter saved by openChapter, openChapterIndex or message 10; with no
            // match nothing opens.
            openChapter(prefs.getString("last_chapter", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressBar = new ProgressBar(B737MRGViewerPhoneActivity.this);
    }

    // appends the chapter's own notes to its cached .nnc page
    private void mergeChapterNotes() {
        // Page path is filesPath + product + "/mrg_" + file + "00.nnc", e.g.
        // <files>/BOOK_01/mrg_0500.nnc for chapter file 05. Everything from the first <mynotes>
        // tag on is cut so repeated merges replace old notes instead of stacking them. When the
        // notes file has text, the header is added once and the notes follow with newlines as
        // </br>; the page is then written back. A missing page or notes file throws before the
        // write, so nothing is saved.
        String activeProductId = prefs.getString("ActiveProductId", "");
        String path = filesPath + activeProductId + "/";
        String notesFilePath = path + "mrg_" + currentChapterFile + "00.nnc";
        try {
            String text = FileUtils.readFileToString(new File(notesFilePath), "UTF-8");
            try {
                if (text.indexOf("<mynotes>") != -1) {
                    text = text.replace(text.substring(text.indexOf("<mynotes>")), "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String chapterNotes = FileUtils.readFileToString(new File(baseDir + "mrg_" + currentChapterFile + "00notes.html"), "UTF-8");
            if (!TextUtils.isEmpty(chapterNotes)) {
                StringBuilder elementMynotes = new StringBuilder("<div style='margin: 0 auto; width:100%; height:400px;'><object type='text/html' data='");
                elementMynotes.append(notesPath).append("' style='width:100%; height:400px; margin:1%;'></object></div>");

                String head = "<div style='background-color:#2D3750; height:4px; margin-bottom:10px'></div>" +
                        "<p style='font-size:18px;'><span style='margin-left:20px;padding-left:10px;padding-right:10px;padding-top:5px;padding-bottom:5px;border-radius:8px;background-color:#ff6f0d;color:white;'><font face='Open Sans Serif'>我的笔记</span></p>"
                        + "<data></data>";

                // The header sits before the cut point, so this check keeps later merges from
                // appending it again.
                if (!text.contains(head))
                    text += head;
                text = text.concat("<mynotes><p style='font-size:16px; margin-left:20px; display:block'><font face='Open Sans Serif'><span>" +
                        chapterNotes.replaceAll("\n", "</br>") +
                        "</span>");
            }
            FileUtils.writeStringToFile(new File(notesFilePath), text, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes productId the active edition after checking the subscription: an invalid expiry shows
     * an activation error and changes nothing. Otherwise the id is committed, chapters, title,
     * abbreviation view and edition rows are rebuilt, and the page in pageState is shown again for
     * the new edition; a chapter page updates its labels and reloads through message 4.
     */
    protected void selectEdition(String productId) {
        String expired = prefs.getString("expired", "");
        // Dismissed first so the picker closes whether or not the subscription is valid;
        // editionDialog exists once the title has been tapped.
        editionDialog.dismiss();
        if (!SubscriptionUtils.isSubscriptionValid(expired)) {
            String errorTitle = getString(R.string.str_activation_error);
            String errorMessage = getString(R.string.str_activation_error_must_purchase_edition);
            new DialogHelper().showErrorDialog(B737MRGViewerPhoneActivity.this, errorTitle, errorMessage);
            return;
        }
        SharedPreferences.Editor prefsE = prefs.edit();
        prefsE.putString("ActiveProductId", productId);
        prefsE.commit();

        filesPath = getFilesDir().getPath() + "/";
        loadChapters();
        refreshEditionTitle();

        try {
            abbreviationView = createAbbreviationView();
            editionsLayout = createEditionsList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (pageState) {
            case menuIdChapter:
                titleView.setVisibility(View.VISIBLE);
                switch (productId) {
                    case "BOOK_00":
                        //Demo
                        titleView.setText("演示");
                        editionLabel.setText(getApplicationContext().getResources().getString(R.string.str_Book_00));
                        languageLabel.setText(getApplicationContext().getResources().getString(R.string.english));
                        break;
                    case "BOOK_01":
                        titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_01));
                        editionLabel.setText(getApplicationContext().getResources().getString(R.string.str_Book_01));
                        languageLabel.setText(getApplicationContext().getResources().getString(R.string.english));
                        break;
                    case "BOOK_02":
                        titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_02));
                        editionLabel.setText(getApplicationContext().getResources().getString(R.string.str_Book_02));
                        languageLabel.setText(getApplicationContext().getResources().getString(R.string.english));
                        break;
                    case "BOOK_03":
                        titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_03));
                        editionLabel.setText(getApplicationContext().getResources().getString(R.string.str_Book_03));
                        languageLabel.setText(getApplicationContext().getResources().getString(R.string.chinese));
                        break;
                    case "BOOK_04":
                        titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_04));
                        editionLabel.setText(getApplicationContext().getResources().getString(R.string.str_Book_04));
                        languageLabel.setText(getApplicationContext().getResources().getString(R.string.english));
                        break;
                    case "BOOK_05":
                        titleView.setText(getApplicationContext().getResources().getString(R.string.name_Book_05));
                        editionLabel.setText(getApplicationContext().getResources().getString(R.string.str_Book_05));
                        languageLabel.setText(getApplicationContext().getResources().getString(R.string.chinese));
                        break;
                    case "BOOK_09":
                        //Demo
                        titleView.setText("演示");
                        editionLabel.setText(getApplicationContext().getResources().getString(R.string.str_Book_00));
                        languageLabel.setText(getApplicationContext().getResources().getString(R.string.english));
                        break;
                    default:
                        break;
                }
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
                break;
            case menuIdQrh:
                // nnc
                showQrh();
                break;
            case menuIdList:
                //list
                showList();
                break;
            case menuIdLight:
                //lights
                showLights();
                break;
            case menuIdStatus:
                //status
                showStatus();
                // The status page is followed by a menu toggle here too, as in onClick.
                menu.toggle();
                break;
            case menuIdAbbr:
                // abbr
                showAbbreviations();
                break;
            default:
                break;
        }
    }

    /**
     * Receives the app update check result; only onUpdateInfo acts, showing the library's update
     * dialog when the extras carry an ApkUpgradeInfo. The store error and install callbacks do
     * nothing.
     */
    final class UpdateCallback implements CheckUpdateCallBack {

        private UpdateCallback() {
        }

        @Override
        public final void onUpdateInfo(Intent intent) {
            if (intent != null) {
                intent.getIntExtra("status", 0);
                intent.getIntExtra("failcause", 0);
                intent.getStringExtra("failreason");
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo) {
                    JosApps.getAppUpdateClient(B737MRGViewerPhoneActivity.this)
                            .showUpdateDialog(B737MRGViewerPhoneActivity.this, (ApkUpgradeInfo) info, true);
                    Log.d("JosUpdate", "checkUpdatePop success");
                }
            }
        }

        @Override
        public final void onMarketInstallInfo(Intent intent) {
        }

        @Override
        public final void onMarketStoreError(int responseCode) {
        }

        @Override
        public final void onUpdateStoreError(int responseCode) {
        }
    }

    /**
     * Main-thread dispatcher for the numbered messages sent across the activity; all cases sit in
     * one try so a failure is logged instead of propagating out of handleMessage.
     */
    final class MessageHandler extends Handler {

        private MessageHandler() {
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    // 0: builds the body views; posted by onResume.
                    case 0:
                        initMainView();
                        break;

                    // 1: shows the left panel and hides the right body, or hides the left panel if
                    // it is showing.
                    case 1:
                        try {
                            if (leftBody.getVisibility() == View.VISIBLE) {
                                leftBody.setVisibility(View.GONE);
                            } else {
                                leftBody.setVisibility(View.VISIBLE);
                                rightBody.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // 2: shows the QRH page.
                    case 2:
                        showQrh();
                        break;

                    case 3:
                        break;

                    // 4: reloads the current chapter into webFragment. The spinner goes off when
                    // loading starts, onLoaded calls mergeChapterNotes for the chapter's page,
                    // onFinished brings back the chapter toolbar, and onCancel shows the edition
                    // list.
                    case 4:
                        refreshSecureFlag();
                        if (loadingIndicator != null)
                            loadingIndicator.setVisibility(View.VISIBLE);
                        // A null webFragment skips the load.
                        if (webFragment != null)
                            webFragment.loadEdition(currentChapterFile, prefs, currentChapter, new ReaderFragment.ReaderCallback() {
                                @Override
                                public void onStart() {
                                    if (loadingIndicator != null)
                                        loadingIndicator.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoaded() {
                                    mergeChapterNotes();
                                }

                                @Override
                                public void onFinished() {
                                    setNotesVisible(true);
                                    actionButton.setVisibility(View.VISIBLE);
                                    searchBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onCancel() {
                                    showEditionList();
                                }
                            });
                        break;

                    // 5 and 6 both rebuild the notes page.
                    case 5:
                        try {
                            showAllNotes();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 6:
                        try {
                            showAllNotes();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // 7: reloads the URL webFragment currently shows; setChapterDisplayMode sends
                    // it for pages without their own redraw.
                    case 7:
                        String url = webFragment.currentUrl;
                        webFragment.loadFile(url);
                        break;

                    case 8:
                        showList();
                        break;

                    case 9:
                        break;

                    // 10: opens the chapter whose ref equals msg.obj, as sent from the notes page
                    // and from onChapterClick. Like openChapter it records the chapter, but it
                    // builds its own ReaderFragment, appends keyNote to navStack, sets up the
                    // chapter toolbar and calls loadEdition directly once the fragment is
                    // attached. An unknown ref changes nothing.
                    case 10:
                        refreshSecureFlag();
                        String chapterIndex = (String) msg.obj;
                        if (chapters == null)
                            loadChapters();
                        int position = -1;
                        for (int i = 0; i < chapters.size(); i++) {
                            if (chapters.get(i).ref.equals(chapterIndex)) {
                                position = i;
                                break;
                            }
                        }
                        if (position >= 0) {
                            enableBackButton();
                            menuListButton.setVisibility(View.VISIBLE);
                            backLabel.setVisibility(View.GONE);
                            currentChapter = chapters.get(position);
                            currentChapterFile = chapters.get(position).file;

                            recentChapters.add(chapters.get(position));
                            historyChapters.add(chapters.get(position));

                            prefs.edit().putString("last_chapter", currentChapter.ref).apply();

                            webFragment = createWebFragment();
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.rightbodypart, webFragment).commit();
                            resizeMainView();

                            // With keyNote on top and the menu button visible, back from this
                            // chapter goes to handleExit.
                            navStack.add(keyNote);
                            setProductTitle();
                            updateDownloadIcon();
                            setNotesVisible(true);
                            actionLayout.setVisibility(View.VISIBLE);
                            exportLayout.setVisibility(View.GONE);
                            actionButton.setVisibility(View.VISIBLE);
                            searchBar.setVisibility(View.VISIBLE);

                            if (getSupportFragmentManager().executePendingTransactions()) {
                                try {
                                    refreshSecureFlag();
                                    webFragment.loadEdition(currentChapterFile, prefs, currentChapter, new ReaderFragment.ReaderCallback() {
                                        @Override
                                        public void onStart() {
                                            if (loadingIndicator != null)
                                                loadingIndicator.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoaded() {
                                            mergeChapterNotes();
                                        }

                                        @Override
                                        public void onFinished() {
                                            setNotesVisible(true);
                                            actionButton.setVisibility(View.VISIBLE);
                                            searchBar.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onCancel() {
                                            showEditionList();
                                        }
                                    });
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                Log.d(logTag, "Error in " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
