/*
 * Shows book pages in a WebView and prepares chapter files before they are shown. onViewCreated
 * sets up the WebView, registers two script bridges that pass chapter names to selectionHandler,
 * and reads the preferences and night mode that the load methods depend on, so loads must come
 * after the view exists. loadFile and loadFileAlways read a page from disk or from the app assets.
 * loadEdition resolves the active product, decodes and unpacks the chapter's .mrd archive, adds
 * java.js to a freshly unpacked page, and reports its progress through ReaderCallback. Every load
 * path adds or removes the night-mode body class before the HTML goes to the WebView.
 */
package net.b737.huawei;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

import androidx.fragment.app.Fragment;

import com.crypto.Decoder;
import com.data.Chapter;
import net.archive.zip.unzip.util.Unpacker;
import net.b737.huawei.phone.WebPageFragment.OnChapterClickListener;
import net.norronex.huawei.util.AppUtils;

public final class ReaderFragment extends Fragment {

    public WebView webView;
    /**
     * Receives chapter names sent from page scripts; while it is null those clicks are dropped.
     */
    public OnChapterClickListener selectionHandler;

    private WebViewClient client;
    private DialogHelper dialogs;
    /**
     * 1 means night display; every load reads it again from AppUtils, so a change made since the
     * view was created still takes effect.
     */
    private int nightMode;
    /**
     * Set only in onViewCreated; loadFile and loadFileAlways read it and fail with a
     * NullPointerException if called before that.
     */
    private SharedPreferences prefs;
    private Context context;

    /**
     * Records the last path or URL passed to any of the load methods.
     */
    public String currentUrl;

    /**
     * context and client are plain fields, not Bundle arguments. A fragment the system recreates
     * through the no-argument constructor has no client and takes its activity as context.
     */
    public static ReaderFragment newInstance(Context context, WebViewClient client) {
        Bundle b = new Bundle();
        ReaderFragment f = new ReaderFragment();
        f.setArguments(b);
        f.context = context;
        f.client = client;
        return f;
    }

    public ReaderFragment() {
        this.dialogs = new DialogHelper();
        this.nightMode = 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context has to be set here, before the night-mode lookup at the end of this method
        // and before any load call, all of which use it.
        if (this.context == null) this.context = getActivity();
        this.webView = (WebView) view.findViewById(R.id.webview);
        // Initial scale 1 together with the wide viewport and overview mode makes a page open
        // zoomed out to fit the screen width.
        this.webView.setInitialScale(1);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        this.webView.setWebViewClient(client);
        webSettings.setJavaScriptEnabled(true);
        // Page scripts call window.chaptername.performClick(name); WebView runs these bridge
        // methods on its own background thread, not the UI thread.
        this.webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public final void performClick(String chaptername) {
                if (ReaderFragment.this.selectionHandler != null) {
                    ReaderFragment.this.selectionHandler.onChapterClick(chaptername);
                }
            }
        }, "chaptername");
        // A second bridge under another name does the same forwarding, so pages calling either
        // name reach the handler.
        this.webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public final void performClick(String chapternameCN) {
                if (ReaderFragment.this.selectionHandler != null) {
                    ReaderFragment.this.selectionHandler.onChapterClick(chapternameCN);
                }
            }
        }, "chapternameCN");
        this.dialogs = new DialogHelper();
        // The private "xreader" preferences hold ActiveProductId, which the load methods use to
        // choose between disk and assets.
        this.prefs = this.getActivity().getSharedPreferences("xreader", Context.MODE_PRIVATE);
        this.nightMode = AppUtils.getNightMode(context);
    }

    /**
     * Loads the URL directly, with none of the night-mode rewriting that the other load methods
     * apply.
     */
    public final void loadUrl(String url) {
        currentUrl = url;
        webView.loadUrl(url);
    }

    /**
     * Does nothing if the view has not been created, apart from updating currentUrl and nightMode.
     */
    public final void loadFile (String path) {
        currentUrl = path;
        nightMode = AppUtils.getNightMode(context);
        String productId = prefs.getString("ActiveProductId", "");
        if (webView != null) {
            try {

                String html;
                // The file on disk is used only when AppUtils reports the XML as ready and the
                // active product is not BOOK_00; otherwise the page comes from the bundled assets.
                if (AppUtils.isXmlReady(getActivity()) && !productId.equals("BOOK_00")) {
                    String filename = path.replace("file:///", "");
                    File htmlFile = new File(filename);
                    if (!htmlFile.exists()) {
                        // A missing page is created empty, so the read that follows returns an
                        // empty string instead of throwing.
                        htmlFile.createNewFile();
                    }
                    html = FileUtils.readFileToString(htmlFile);
                } else {
                    // Only the last path segment names the asset; for example "a/b/c.html" opens
                    // the asset "c.html".
                    int startIndex = path.lastIndexOf("/");
                    int lastIndex = path.length();
                    InputStream is = getActivity().getAssets().open(path.substring(startIndex + 1, lastIndex));
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    html = new String(buffer);
                }
                // For example, in night mode "<body>" becomes "<body class="mrg-bg-night
                // g-ptb-30">", and in day mode that tag is changed back to "<body
                // class="g-ptb-30">", so either version of a saved page is shown in the current
                // mode.
                if (nightMode == 1) {
                    if (html.contains("<body class=\"g-ptb-30\">")) {
                        html = html.replace("<body class=\"g-ptb-30\">", "<body class=\"mrg-bg-night g-ptb-30\">");
                    } else {
                        html = html.replace("<body>", "<body class=\"mrg-bg-night g-ptb-30\">");
                    }
                } else {
                    if (html.contains("<body class=\"mrg-bg-night g-ptb-30\">")) {
                        html = html.replace("<body class=\"mrg-bg-night g-ptb-30\">", "<body class=\"g-ptb-30\">");
                    }
                }
                // The path is used as the base URL, so relative links in the page resolve against
                // the page's own location.
                webView.loadDataWithBaseURL(path, html, "text/html", "UTF-8", null);

            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Same as loadFile, except that the disk file is read whenever isXmlReady is true, whatever
     * the active product is.
     */
    public final void loadFileAlways (String path) {
        currentUrl = path;
        nightMode = AppUtils.getNightMode(context);
        String productId = prefs.getString("ActiveProductId", "");
        if (webView != null) {
            try {

                String html;
                if (AppUtils.isXmlReady(getActivity())) {
                    String filename = path.replace("file:///", "");
                    File htmlFile = new File(filename);
                    if (!htmlFile.exists()) {
                        htmlFile.createNewFile();
                    }
                    html = FileUtils.readFileToString(htmlFile);
                } else {
                    int startIndex = path.lastIndexOf("/");
                    int lastIndex = path.length();
                    InputStream is = getActivity().getAssets().open(path.substring(startIndex + 1, lastIndex));
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    html = new String(buffer);
                }
                if (nightMode == 1) {
                    if (html.contains("<body class=\"g-ptb-30\">")) {
                        html = html.replace("<body class=\"g-ptb-30\">", "<body class=\"mrg-bg-night g-ptb-30\">");
                    } else {
                        html = html.replace("<body>", "<body class=\"mrg-bg-night g-ptb-30\">");
                    }
                } else {
                    if (html.contains("<body class=\"mrg-bg-night g-ptb-30\">")) {
                        html = html.replace("<body class=\"mrg-bg-night g-ptb-30\">", "<body class=\"g-ptb-30\">");
                    }
                }
                webView.loadDataWithBaseURL(path, html, "text/html", "UTF-8", null);

            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * Resolves the product id, falling back to BOOK_00 when it is empty or the subscription has
     * expired. If mrg_<chapterFile>00.nnc is missing, this decodes <chapterFile>.mrd into
     * <chapterFile>.zip, extracts it, creates empty markup and notes files and injects java.js,
     * then loads the page.
     * callback must be non-null, since onLoaded and onFinished are called without a check.
     */
    @SuppressLint("JavascriptInterface")
    public final void loadEdition(String chapterFile, SharedPreferences pref, Chapter chapter, ReaderCallback callback) throws java.io.IOException {
        // An empty id and a failed expiry check both end up as BOOK_00; only the expiry case
        // writes it back to the preferences.
        String productId = pref.getString("ActiveProductId", "");
        String expired = pref.getString("expired", "");
        if (TextUtils.isEmpty(productId)) productId = "BOOK_00";
        if (!SubscriptionUtils.isSubscriptionValid(expired)) {
            productId = "BOOK_00";
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("ActiveProductId", "BOOK_00");
            // commit writes synchronously, so injectScripts, which reads ActiveProductId again,
            // sees BOOK_00 and works in the same directory as this method.
            editor.commit();
        }
        // Each product has its own folder under the app files directory; for product BOOK_00 and
        // chapterFile "21", the page checked next is files/BOOK_00/mrg_2100.nnc.
        String dirPath = context.getFilesDir().getPath() + "/" + productId + "/";
        String editionFilePath = dirPath + "mrg_" + chapterFile + "00.nnc";
        File editionFile = new File(editionFilePath);
        // Whether the page file exists chooses the branch: first-time preparation in this branch,
        // or decoding again over an existing page in the else branch.
        if (!editionFile.exists()) {
            try {
                String key = "";
                String chapname = chapter.name;
                // A chapter name shorter than three characters throws here; in this branch the
                // outer catch handles that, which shows the error dialog.
                String prefix = chapname.substring(0, 3);
                // Key prefix: first three letters of the chapter name, cased as xYz
                try {
                    char ch[] = prefix.toCharArray();
                    key = "" + ch[0];
                    String second = "" + ch[1];
                    String third = "" + ch[2];
                    key = key.toLowerCase() + second.toUpperCase() + third.toLowerCase();
                } catch (Exception x) {
                    x.printStackTrace();
                }
                Log.v("log.Reader", "Chapter" + prefix + " " + key);
                String keyPostfix = "/" + getString(R.string.keyPostfix);
                // Example: chapter "Hydraulics" with chapterFile "21" gives "hYd21/" followed by the
                // keyPostfix resource.
                key = key + chapterFile + keyPostfix;
                File mrdFile = new File(dirPath + chapterFile + ".mrd");
                Decoder.decode(key, mrdFile, mrdFile.getParent() + "/" + chapterFile + ".zip");
                editionFilePath = dirPath + chapterFile + ".nnc";
                editionFile = new File(editionFilePath);
                File zipFile = new File(dirPath + chapterFile + ".zip");
                // The page read below is mrg_<chapterFile>00.nnc in this same directory, not the
                // editionFilePath set above.
                Unpacker.unpack(productId, zipFile, "ZIP_PASSWORD", zipFile.getParent() + "/", context);

                String markupPath = dirPath + "mrg_" + chapterFile + "00markup";
                File markupFile = new File(markupPath);
                if (!markupFile.exists()) {
                    markupFile.createNewFile();
                }

                String notesPath = dirPath + "mrg_" + chapterFile + "00notes.html";
                File notesFile = new File(notesPath);
                if (!notesFile.exists()) {
                    notesFile.createNewFile();
                }

                // Rewrites the page file in place before it is read below; the other branch runs
                // it only after unpacking the page again.
                injectScripts(chapterFile, pref);

            } catch (Exception e) {
                e.printStackTrace();
                callback.onStart();

                dialogs.showConfirmDialog(context, "Cancel", "Editions",
                        String.format(getResources().getString(R.string.file_error_message), chapterFile),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int id) {
                                // onCancel runs only if the user presses the dialog's button.
                                if (callback != null) callback.onCancel();
                            }
                        });
            }
            // onLoaded runs in both branches after preparation and before the page is read.
            callback.onLoaded();
            File pageFile = new File(dirPath + "mrg_" + chapterFile + "00.nnc");
            if (!pageFile.exists()) {
                // An empty page file stands in for a missing one, so the read below gives an empty
                // string instead of throwing.
                pageFile.createNewFile();
            }
            String html = "";
            html = FileUtils.readFileToString(pageFile, "UTF-8");
            // Removing the "assets/" prefix makes references resolve against the base URL below;
            // for example "assets/style.css" becomes "style.css" and loads from
            // files/<product>/assets/style.css. The pattern has no regex metacharacters, so
            // replaceAll matches it literally.
            html = html.replaceAll("assets/", "");
            String textToReplace = "Activate your <u>subscription</u> one the <b>User License</b>";
            // The sentence is rewritten only for BOOK_00, and only where it appears in exactly
            // this form.
            if (productId.equals("BOOK_00") && html.contains(textToReplace)) {
                String textReplaceWith = "Activate your <u>subscription</u> on the <b>User License</b>";
                html = html.replace(textToReplace, textReplaceWith);
            }
            String jsUrl = "<script src='jquery-1.8.3.js'></script> " +
                    "<script src='jpntext.js'></script> " +
                    "<script src='rangy-core.js'></script> " +
                    "<script src='rangy-serializer.js'></script> " +
                    "<script src='android.selection.js'></script>";

            // The string runs in whatever page is currently loaded, and its result is only logged.
            webView.evaluateJavascript(jsUrl, new ValueCallback() {
                @Override
                public void onReceiveValue(Object o) {
                    Log.d("log.Reader", "onReceiveValue: ");
                }
            });
            nightMode = AppUtils.getNightMode(context);
            if (nightMode == 1) {
                if (html.contains("<body class=\"g-ptb-30\">")) {
                    html = html.replace("<body class=\"g-ptb-30\">", "<body class=\"mrg-bg-night g-ptb-30\">");
                } else {
                    html = html.replace("<body>", "<body class=\"mrg-bg-night g-ptb-30\">");
                }
            } else {
                if (html.contains("<body class=\"mrg-bg-night g-ptb-30\">")) {
                    html = html.replace("<body class=\"mrg-bg-night g-ptb-30\">", "<body class=\"g-ptb-30\">");
                }
            }

            // The base URL is the product's assets folder, which the stripped relative script and
            // style references point into.
            webView.loadDataWithBaseURL("file://" + context.getFilesDir().getPath() + "/" + productId + "/assets/", html, "text/html", "UTF-8", null);
        } else {
            String key = "";
            String chapname = chapter.name;
            // Unlike the first branch, here a name shorter than three characters is not caught and
            // the exception leaves the method before any callback runs.
            String prefix = chapname.substring(0, 3);
            // Key prefix: first three letters of the chapter name, cased as xYz
            try {
                char ch[] = prefix.toCharArray();
                key = "" + ch[0];
                String second = "" + ch[1];
                String third = "" + ch[2];
                key = key.toLowerCase() + second.toUpperCase() + third.toLowerCase();
            } catch (Exception x) {
                x.printStackTrace();
            }
            Log.v("log.Reader", "Chapter" + prefix + " " + key);
            String keyPostfix = "/" + getString(R.string.keyPostfix);
            key = key + chapterFile + keyPostfix;
            File mrdFile = new File(dirPath + chapterFile + ".mrd");
            try {
                // The archive is decoded again on every open, even though the page already exists.
                Decoder.decode(key, mrdFile, mrdFile.getParent() + "/" + chapterFile + ".zip");
            } catch (IOException e) {
                // Not decoded: the page already there is read below; an empty one shows the dialog.
                e.printStackTrace();
            }
            editionFilePath = dirPath + chapterFile + ".nnc";
            editionFile = new File(editionFilePath);
            File zipFile = new File(dirPath + chapterFile + ".zip");
            // A page unpacked again replaces the one read below, so it gets java.js again.
            if (Unpacker.unpack(productId, zipFile, "ZIP_PASSWORD", zipFile.getParent() + "/", context)) {
                injectScripts(chapterFile, pref);
            }
            callback.onLoaded();
            File pageFile = new File(dirPath + "mrg_" + chapterFile + "00.nnc");
            if (!pageFile.exists()) {
                pageFile.createNewFile();
            }
            String htmldata = FileUtils.readFileToString(pageFile, "UTF-8");
            // An empty page shows the error dialog and returns early, so on this path onFinished
            // is never called.
            if (TextUtils.isEmpty(htmldata)) {
                dialogs.showConfirmDialog(context, "Cancel", "Editions",
                        String.format(getResources().getString(R.string.file_error_message), chapterFile),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int id) {
                                if (callback != null) callback.onCancel();
                            }
                        });
                return;
            }
            String html = htmldata.replaceAll("assets/", "");
            String textToReplace = "Activate your <u>subscription</u> one the <b>User License</b>";
            if (productId.equals("BOOK_00") && html.contains(textToReplace)) {
                String textReplaceWith = "Activate your <u>subscription</u> on the <b>User License</b>";
                html = html.replace(textToReplace, textReplaceWith);
            }
            nightMode = AppUtils.getNightMode(context);
            if (nightMode == 1) {
                if (html.contains("<body class=\"g-ptb-30\">")) {
                    html = html.replace("<body class=\"g-ptb-30\">", "<body class=\"mrg-bg-night g-ptb-30\">");
                } else {
                    html = html.replace("<body>", "<body class=\"mrg-bg-night g-ptb-30\">");
                }
            } else {
                if (html.contains("<body class=\"mrg-bg-night g-ptb-30\">")) {
                    html = html.replace("<body class=\"mrg-bg-night g-ptb-30\">", "<body class=\"g-ptb-30\">");
                }
            }

            // Same base URL as in the first branch, so both branches resolve references the same
            // way.
            webView.loadDataWithBaseURL("file://" + context.getFilesDir().getPath() + "/" + productId + "/assets/", html, "text/html", "UTF-8", null);
        }
        // Reached at the end of the first branch, even after a failure, and at the end of the else
        // branch unless it returned early on an empty page.
        callback.onFinished();
    }

    /**
     * Re-reads the product id from pref instead of taking the caller's value, with the same BOOK_00
     * fallback for an empty one. Every occurrence of "</script> " (with its trailing space) gets
     * java.js appended. If none is present, the file is written back unchanged.
     */
    private void injectScripts(String chapterFile, SharedPreferences pref) {

        String productId = pref.getString("ActiveProductId", "");
        if (TextUtils.isEmpty(productId)) productId = "BOOK_00";

        // If ActiveProductId differs from the product loadEdition resolved, this looks for the
        // page in another product's folder.
        String dirPath = context.getFilesDir().getPath() + "/" + productId + "/";

        String filePath = dirPath + "mrg_" + chapterFile + "00.nnc";

        try {
            System.out.println();
            String contents = FileUtils.readFileToString(new File(filePath), "UTF-8");
            // For example, "</script> <p>" becomes "</script>" followed by the contents of java.js
            // and then "<p>". If java.js cannot be read, readAsset returns "", and each match just
            // loses its trailing space.
            contents = contents.replace("</script> ", "</script>" + readAsset("java.js"));
            FileUtils.writeStringToFile(new File(filePath), contents, "UTF-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole asset using the size from available() and decodes it with the platform
     * default charset; on any IOException it returns "".
     */
    private String readAsset(String file) {
        String result = "";
        InputStream json;
        try {
            json = context.getAssets().open(file);
            int size = json.available();
            byte[] buffer = new byte[size];
            json.read(buffer);
            json.close();
            result = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * On the first-time path onStart comes only after a failure; onLoaded and then onFinished
     * follow preparation; onCancel comes only from the error dialog's button.
     */
    public interface ReaderCallback {
        void onStart();

        void onLoaded();

        void onFinished();

        void onCancel();
    }

}
