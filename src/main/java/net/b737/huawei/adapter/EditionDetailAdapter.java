/*
 * Shows each SearchItem as a row whose button label doubles as the row's state: binding picks
 * download, verified or update from the stored downloaded list, the "Assets" title and the update
 * flag. Taps dispatch on the label to start a download (after a subscription check or a
 * confirmation dialog), an update or a cancel, and a long press on a verified row downloads again.
 * download() runs a per-row thread that fetches through downloadFile, copies shared assets,
 * unpacks, then records the edition in DownloadStore and preferences, posting UI changes to the
 * Activity's main thread. resetRow() reads the flags each start path sets to pick the label a
 * cancel or failure returns to.
 */
package net.b737.huawei.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.storage.DownloadStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import net.b737.huawei.R;
import net.b737.huawei.SubscriptionUtils;
import net.b737.huawei.model.SearchItem;
import net.norronex.huawei.util.AppUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public final class EditionDetailAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<SearchItem> editions;
    Context context;
    /**
     * Adapter-wide flags, not per row; only the completion step of download() sets them, so they
     * reflect the last finished download of any row.
     */
    boolean isDownloading;
    boolean isDownloaded;
    /**
     * Private preferences file "xreader", holding the keys this adapter reads and writes:
     * "expired", "ActiveProductId" and the per-edition download and update counters.
     */
    SharedPreferences preferences;

    // Constructor
    public EditionDetailAdapter(Context context, List<SearchItem> editions) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.editions = editions;
        preferences = this.context.getSharedPreferences("xreader",
                Context.MODE_PRIVATE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            final ViewGroup parent, int viewType) {

        // Theme mode 1 selects the dark row layout and any other value the light one; both must
        // carry every id the binding class looks up.
        int activeTheme = AppUtils.getThemeMode(context);

        View view;
        if (activeTheme == 1) {
            view = inflater.inflate(R.layout.edition_detail_item_dark,
                    parent,
                    false);
        } else{
            view = inflater.inflate(R.layout.edition_detail_item,
                    parent,
                    false);
        }
        return new EventViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        final EventViewHolder row = (EventViewHolder) holder;

        // position indexes the list given to the constructor, so that list must not shrink without
        // the adapter being notified.
        final SearchItem edition = editions.get(position);

        // Getting Download Store
        DownloadStore downloadStore = new DownloadStore(context);
        ArrayList<String> downloadedEdition = downloadStore.get("downloadedEdition");

        // A recycled holder may still show another edition's state.
        setButtonState(row, "下载", R.drawable.bgr_download, R.color.lightblue);
        // Later calls overwrite earlier ones, so precedence is download < verified < update; for
        // example "BOOK_02" in the stored list with updateAvailable true ends up with the update
        // label. The title match here ignores case.
        if (downloadedEdition.size() > 0) {
            for (String tempEdition : downloadedEdition) {
                if (edition.title.equalsIgnoreCase(tempEdition)) {
                    setButtonState(row, "文件正确", R.drawable.bgr_file_ok, R.color.color_file_ok);
                    break;
                }
            }
        }

        // "Assets" counts as verified even when it is not in the stored list.
        if (edition.title.equals("Assets")) {
            setButtonState(row, "文件正确", R.drawable.bgr_file_ok, R.color.color_file_ok);
        }

        if (edition.updateAvailable) {
            setButtonState(row, "更新", R.drawable.bgr_update, R.color.color_update_avaiable);
        }

        // The cover is chosen by exact title; any other title, "Assets" included, gets the first
        // cover.
        switch (edition.title) {
            case "BOOK_01":
                row.imgBook.setBackgroundResource(R.drawable.cover_01);
                break;
            case "BOOK_02":
                row.imgBook.setBackgroundResource(R.drawable.cover_02);
                break;
            case "BOOK_03":
                row.imgBook.setBackgroundResource(R.drawable.cover_03);
                break;
            case "BOOK_04":
                row.imgBook.setBackgroundResource(R.drawable.cover_04);
                break;
            case "BOOK_05":
                row.imgBook.setBackgroundResource(R.drawable.cover_05);
                break;
            default:
                row.imgBook.setBackgroundResource(R.drawable.cover_01);
                break;
        }

        // No download is in progress at bind time, so the divider that download() shows is hidden
        // again.
        row.lineDivider.setVisibility(View.GONE);

        row.tvName.setText(edition.subtitle);
        row.tvDes.setText(edition.url);
        row.tvLanguage.setText(edition.keywords);

        // The handler reads the button's current text to decide what to do, so the literal labels
        // passed to setButtonState elsewhere are what drive this dispatch; each comparison ignores
        // case.
        row.tvDownload.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {

                if (row.tvDownload.getText().toString()
                        .equalsIgnoreCase("下载")) {
                    // An absent "expired" value is passed on as an empty string; whether that
                    // counts as valid is up to SubscriptionUtils.
                    String subscriptionDate = preferences.getString("expired",
                            "");
                    boolean isSubscriptionValid = SubscriptionUtils.isSubscriptionValid(subscriptionDate);

                    if (isSubscriptionValid) {
                        // Clearing both flags makes a later cancel or failure return the row to
                        // the download label.
                        row.isFileVerified = false;
                        row.isUpdating = false;
                        setButtonState(row, "取消", R.drawable.bgr_cancel, R.color.menu_separator);
                        download(edition.title, row);
                    } else {
                        // Without a valid subscription the user gets a confirmation dialog, and
                        // its download button starts the same download as the branch above.
                        final String productId = edition.title;

                        dialogDownloadError(
                                context,
                                context.getString(
                                        R.string.dialog_download_confirm_title),
                                context.getString(
                                        R.string.dialog_download_confirm_message),
                                context.getString(
                                        R
                                                .string
                                                .str_download)
                                ,
                                context.getString(
                                        R.string.str_cancel),
                                productId);
                    }
                } else if (row.tvDownload.getText().toString()
                        .equalsIgnoreCase("更新")) {
                    // Only isUpdating is set; resetRow checks it first, so a cancel or failure
                    // returns to the update label whatever isFileVerified holds.
                    row.isUpdating = true;
                    setButtonState(row, "取消", R.drawable.bgr_cancel, R.color.menu_separator);
                    download(edition.title, row);
                } else if (row.tvDownload.getText().toString()
                        .equalsIgnoreCase("取消")) {
                    // Stop Downloading Process
                    if ((row.downloadThread != null) && row.downloadThread.isAlive()) {
                        row.downloadThread.interrupt();
                        // Dropping the reference means the next start creates a new thread instead
                        // of reusing a finished one.
                        row.downloadThread = null;
                    }
                    // The row goes straight back to its earlier label; the interrupted thread
                    // posts nothing afterwards.
                    resetRow(row);
                }
            }

            // Builds a confirmation dialog from the restore_error_dialog layout; it cannot be
            // dismissed by back or outside taps, so one of its two buttons must be chosen.
            void dialogDownloadError(final Context context,
                                     String title,
                                     String des,
                                     String doneButtonTitle,
                                     String cancelButtonTitle,
                                     final String productId) {

                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.restore_error_dialog);
                TextView tvErrorMessage = dialog.findViewById(R.id.tvErrorMessage);
                TextView tvTitleActive = dialog.findViewById(R.id.tvTitleActive);
                TextView tvYes = dialog.findViewById(R.id.tvYes);
                TextView tvNo = dialog.findViewById(R.id.tvNo);

                tvErrorMessage.setText(des);
                tvTitleActive.setText(title);
                tvYes.setText(doneButtonTitle);
                tvNo.setText(cancelButtonTitle);

                tvYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same start sequence as the subscribed path in onClick: clear both flags,
                        // show cancel, download, then close the dialog.
                        row.isFileVerified = false;
                        row.isUpdating = false;
                        setButtonState(row, "取消", R.drawable.bgr_cancel, R.color.menu_separator);
                        download(productId, row);
                        dialog.dismiss();
                    }
                });
                tvNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Only a verified row reacts. Returning true for every long press consumes the event, so
        // the click handler does not also run for it.
        row.tvDownload.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Verify the File
                if (row.tvDownload.getText().toString().equalsIgnoreCase("文件正确")) {
                    // isFileVerified makes a cancel or failure during this re-download return the
                    // row to the verified label.
                    row.isFileVerified = true;
                    row.isUpdating = false;
                    // The click handler's cancel branch fires only if this string resource's text
                    // equals "取消" ignoring case, since that branch compares against the literal.
                    setButtonState(row, context.getString(R.string.str_cancel), R.drawable.bgr_cancel, R.color.menu_separator);
                    row.lineDivider.setVisibility(View.VISIBLE);
                    row.progressBar.setVisibility(View.VISIBLE);
                    row.tvDownloadDes.setVisibility(View.VISIBLE);
                    row.tvPercent.setVisibility(View.VISIBLE);

                    download(edition.title, row);
                }

                return true;
            }
        });
    }

    /**
     * buttonBgr is a drawable resource id and textColor a color resource id; the color is resolved
     * against the adapter's context.
     */
    @SuppressLint("NewApi")
    void setButtonState(final EventViewHolder holder, String title, int buttonBgr, int textColor) {
        holder.tvDownload.setText(title);
        holder.tvDownload.setBackgroundResource(buttonBgr);
        holder.tvDownload.setTextColor(ContextCompat.getColor(context, textColor));
    }

    /** After a cancel or a failed download: the button it goes back to, no progress shown. */
    void resetRow(final EventViewHolder holder) {
        // isUpdating is checked before isFileVerified, so with both set, for example after an
        // update branch following a verification, the row returns to the update label.
        if (holder.isUpdating) {
            setButtonState(holder, "更新", R.drawable.bgr_update, R.color.color_update_avaiable);
        } else if (holder.isFileVerified) {
            setButtonState(holder, "文件正确", R.drawable.bgr_file_ok, R.color.color_file_ok);
        } else {
            setButtonState(holder, "下载", R.drawable.bgr_download, R.color.lightblue);
        }
        // The bar goes back to 0 so that the next download starts from an empty bar before its
        // first milestone.
        holder.progressBar.setProgress(0);
        holder.progressBar.setVisibility(View.GONE);
        holder.tvPercent.setVisibility(View.GONE);
        holder.tvDownloadDes.setVisibility(View.GONE);
        holder.lineDivider.setVisibility(View.GONE);
    }

    /**
     * Progress moves through fixed milestones: 10 at once, 20 after the one-second connectivity
     * check, 60 once the archive is fetched and 100 after unpacking. It touches views and creates
     * a Handler on the calling thread, so it must be called from the main thread.
     */
    public void download(final String editionId,
                          final EventViewHolder holder) {

        // Log productId
        String activeProductId = preferences.getString("ActiveProductId",
                "");
        Log.d("active productId", activeProductId);

        holder.lineDivider.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.tvDownloadDes.setVisibility(View.VISIBLE);
        holder.tvPercent.setVisibility(View.VISIBLE);

        holder.progressBar.setProgress(10);
        holder.tvPercent.setText("10%");
        holder.tvDownloadDes.setText("连接到 ExampleCloud");

        // The connectivity check runs one second later on the calling thread's looper. When it
        // finds no network it shows a message and leaves its runnable, but it neither stops the
        // download thread started below nor resets the row.
        Handler handlerInternet = new Handler();
        handlerInternet.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isInternetAvailable = false;
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()
                        && netInfo.isAvailable()) {
                    isInternetAvailable = true;
                    holder.progressBar.setProgress(20);
                    holder.tvPercent.setText("20%");

                    // The "Assets" edition gets its own status text; any other id is shown by
                    // name.
                    if (editionId.equals("Assets")) {
                        holder.tvDownloadDes.setText("下载Asset文件");
                    } else {
                        holder.tvDownloadDes.setText("下载 " + editionId);
                    }
                }

                if (!isInternetAvailable) {
                    AppUtils.showMessage(
                            context,
                            context.getString(R.string.str_download_fail),
                            context.getString(R.string.connection_error_txt));
                    return;
                }
            }
        }, 1000);

        // Download the MRG file
        holder.downloadThread = new Thread(new Runnable() {
            // Suffix of the archive name: downloadFile fetches editionId + "_" + this, so
            // "BOOK_02" becomes BOOK_02_android.zip stored in files/BOOK_02, the same path the
            // unpack call below opens.
            String extractedFile = "android.zip";

            @Override
            public void run() {
                // Download MRG global file
                if (downloadFile(extractedFile, editionId)) {
                    Log.d("", "Mrg files Download Completed Successfully...");
                    // Each stage checks the interrupt flag before touching the UI or the files, so
                    // a cancelled download stops at the next check; the empty runnables posted in
                    // the interrupted branches change nothing.
                    if (!Thread.currentThread().isInterrupted()) {
                        // Unzip the MRG files
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.tvDownloadDes.setText("解压 " + editionId);
                                holder.tvPercent.setText("60%");
                                holder.progressBar.setProgress(60);
                            }
                        });

                        if (!Thread.currentThread().isInterrupted()) {
                            // Delete .nnc files from the edition's assets folder
                            File dirPath = new File(context.getFilesDir().getPath()
                                    + "/" + editionId + "/assets");

                            String[] files = dirPath.list();
                            if (files != null) {
                                if (files.length > 0) {
                                    for (int i = 0; i < files.length; i++) {
                                        if (files[i].endsWith(".nnc")) {
                                            File file = new File(dirPath,
                                                    files[i]);
                                            file.delete();
                                        }
                                    }
                                }
                            }

                            // The archive is unpacked into the edition's own folder
                            // files/<editionId>, and the destination is passed with a trailing
                            // slash; the unpacker reports success as a boolean.
                            String extractionDestination = context
                                    .getFilesDir().getPath() + "/" + editionId;
                            // Unzip android.zip
                            boolean unzipSuccessful = net.archive.zip.unzip.util.Unpacker
                                    .unpack(
                                            editionId,
                                            new File(
                                                    extractionDestination + "/"
                                                            + editionId + "_" + extractedFile),
                                            "<ZIP_PASSWORD>/" + editionId,
                                            extractionDestination + "/",
                                            context);
                            if (unzipSuccessful) {
                                Log.d("", "XML Download Completed Successfully...");
                                if (!Thread.currentThread().isInterrupted()) {
                                    // Show Complete
                                    ((Activity) context)
                                            .runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // These are the adapter-wide flags, so they are set
                                                    // whichever row finished.
                                                    isDownloading = false;
                                                    isDownloaded = true;

                                                    // Progress
                                                    holder.progressBar.setProgress(100);
                                                    holder.tvPercent.setText("100%");
                                                    setButtonState(holder, "文件正确", R.drawable.bgr_file_ok, R.color.color_file_ok);

                                                    // Getting Download Store
                                                    DownloadStore downloadStore = new DownloadStore(context);
                                                    ArrayList<String> downloadedEdition = downloadStore.get("downloadedEdition");
                                                    if (downloadedEdition.size() > 0) {
                                                        if (!downloadedEdition.contains(editionId))
                                                            downloadedEdition.add(editionId);
                                                        downloadStore.put("downloadedEdition",
                                                                downloadedEdition);
                                                    } else {
                                                        Log.d("", "This is the first time");
                                                        ArrayList<String> newArray = new ArrayList<>();
                                                        newArray.add(editionId);
                                                        downloadStore.put("downloadedEdition", newArray);
                                                    }

                                                    // The stored updateBookNN value is copied to
                                                    // downloadBookNN for the finished edition; when the
                                                    // key is absent the default is 100, except for
                                                    // BOOK_05, which uses 0. Other ids write nothing,
                                                    // but commit still runs.
                                                    SharedPreferences.Editor editor = preferences.edit();
                                                    if (editionId.equals("BOOK_01")) {
                                                        editor.putInt("downloadBook01", preferences.getInt("updateBook01", 100));
                                                    } else if (editionId
                                                            .equals("BOOK_02")) {
                                                        editor.putInt("downloadBook02", preferences.getInt("updateBook02", 100));
                                                    } else if (editionId
                                                            .equals("BOOK_03")) {
                                                        editor.putInt("downloadBook03", preferences.getInt("updateBook03", 100));
                                                    } else if (editionId
                                                            .equals("BOOK_04")) {
                                                        editor.putInt("downloadBook04", preferences.getInt("updateBook04", 100));
                                                    } else if (editionId
                                                            .equals("BOOK_05")) {
                                                        editor.putInt("downloadBook05", preferences.getInt("updateBook05", 0));
                                                    } else if (editionId.equals("Assets")) {
                                                        editor.putInt("downloadAssets", preferences.getInt("updateAssets", 100));
                                                    }
                                                    editor.commit();

                                                    // Check Subscription Status
                                                    // If subscription status is invalid then don't set download edition
                                                    SharedPreferences.Editor editor1 = preferences.edit();
                                                    String subscriptionDate = preferences.getString("expired", "");
                                                    boolean isSubscriptionValid = SubscriptionUtils.isSubscriptionValid(subscriptionDate);
                                                    if (isSubscriptionValid) {
                                                        editor1.putString("ActiveProductId", editionId);
                                                    } else {
                                                        // Fall back to BOOK_00 if subscription is invalid
                                                        editor1.putString("ActiveProductId", "BOOK_00");
                                                    }
                                                    editor1.commit();

                                                    // The label stays on verified; only the progress
                                                    // views are hidden, two seconds after completion.
                                                    Handler handler = new Handler();
                                                    handler.postDelayed(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    holder.tvPercent.setVisibility(View.GONE);
                                                                    holder.progressBar.setVisibility(View.GONE);
                                                                    holder.lineDivider.setVisibility(View.GONE);
                                                                    holder.tvDownloadDes.setVisibility(View.GONE);
                                                                }
                                                            }, 2000);
                                                }
                                            });
                                } else {
                                    ((Activity) context)
                                            .runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            });
                                }
                            } else if (!Thread.currentThread().isInterrupted()) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtils.showMessage(
                                                context,
                                                context.getString(R.string.str_download_fail),
                                                context.getString(R.string.file_unzip_fail_txt));
                                        resetRow(holder);
                                    }
                                });
                            }
                        }
                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                } else if (!Thread.currentThread().isInterrupted()) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showMessage(
                                    context,
                                    context.getString(R.string.str_download_fail),
                                    context.getString(R.string.file_download_fail_txt));
                            resetRow(holder);
                        }
                    });
                }
            }
        });
        // The thread is started only after it is stored on the holder, so a cancel tap at any
        // point afterwards finds it.
        holder.downloadThread.start();
    }

    /**
     * Copies the asset folders packaged with the app into files/<dir>/assets. downloadFile falls
     * back to this when files/assets is missing or cannot be listed.
     */
    private void copyAssetFolders(String dir) {
        // Copy Assets folder
        copyAssetDir("images", dir + "/assets/images");
        copyAssetDir("images/covers", dir + "/assets/images/covers");
        copyAssetDir("images/help", dir + "/assets/images/help");
        copyAssetDir("images/lights", dir + "/assets/images/lights");
        copyAssetDir("images/global", dir + "/assets/images/global");

        copyAssetDir("css", dir + "/assets/css");

        copyAssetDir("icons", dir + "/assets/icons");

        copyAssetDir("vendor/bootstrap", dir + "/assets/vendor/bootstrap");
        copyAssetDir("vendor/font-awesome/css",
                dir + "/assets/vendor/font-awesome/css");
        copyAssetDir("vendor/font-awesome/fonts",
                dir + "/assets/vendor/font-awesome/fonts");
        copyAssetDir("vendor/font-awesome/less",
                dir + "/assets/vendor/font-awesome/less");
        copyAssetDir("vendor/font-awesome/scss",
                dir + "/assets/vendor/font-awesome/scss");
        copyAssetDir("vendor/unify", dir + "/assets/vendor/unify");
        copyAssetDir("vendor/jquery", dir + "/assets/vendor/jquery");
        copyAssetDir("vendor/popper", dir + "/assets/vendor/popper");
    }

    /**
     * Function to Download MRG files from server
     *
     * @param extractedFile MRG file name
     */
    boolean downloadFile(String extractedFile, String editionId) {
        // The download host is the setting b737mrg.downloadUrl (a Java system property), by
        // default the URL below; runs and tests point it at the local server replacement.
        String url = System.getProperty("b737mrg.downloadUrl", "https://downloads.example/files/v74/") + editionId + "_"
                + extractedFile;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL downloadUrl = new URL(url);

            // connect() makes an unreachable host throw before any file is created; the bytes
            // themselves are read through a second connection from openStream().
            URLConnection connection = downloadUrl.openConnection();
            connection.connect();

            // The saved name is the last path segment of the URL, so a path ending
            // /BOOK_02_android.zip is saved as BOOK_02_android.zip.
            String fileName = downloadUrl.getFile();
            fileName = fileName.substring(fileName.lastIndexOf('/') + 1);

            Log.d("download File name", fileName);

            input = new BufferedInputStream(downloadUrl.openStream());

            String folderPathString = context.getFilesDir().getPath() + "/"
                    + editionId;

            Log.d("folderPathString", folderPathString);

            File folderName = new File(folderPathString);
            // The edition folder is created on first download; the result of mkdirs is not
            // checked, so a failure shows up as an exception when the output is opened.
            if (!folderName.exists()) {
                folderName.mkdirs();
            }

            output = new FileOutputStream(folderPathString + "/"
                    + fileName);

            // Copies in 1 KB chunks until read returns -1; progress is not updated and the
            // interrupt flag is not checked inside this loop.
            byte data[] = new byte[1024];

            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

            new File(folderPathString + "/" + fileName);

            // With the only caller's "android.zip" this always holds. If files/assets exists and
            // lists entries, its folders are copied into the edition; if it exists but is empty,
            // nothing is copied; if it is missing or cannot be listed, the packaged assets are
            // used instead.
            if (fileName.indexOf("android") != -1) {
                // Copy Assets to Private Dir
                File dirPath = new File(
                        context.getFilesDir().getPath() + "/assets");

                if (dirPath.exists()) {

                    if (dirPath.list() != null) {
                        if (dirPath.list().length > 0) {

                            copyFolder("assets/images", editionId
                                    + "/assets/images");

                            copyFolder("assets/images/covers", editionId
                                    + "/assets/images/covers");

                            copyFolder("assets/images/help", editionId
                                    + "/assets/images/help");

                            copyFolder("assets/images/lights", editionId
                                    + "/assets/images/lights");

                            copyFolder("assets/images/global", editionId
                                    + "/assets/images/global");

                            copyFolder("assets/css", editionId + "/assets/css");
                            copyFolder("assets/icons", editionId
                                    + "/assets/icons");
                            copyFolder("assets/vendor/bootstrap", editionId
                                    + "/assets/vendor/bootstrap");
                            copyFolder("assets/vendor/font-awesome/css",
                                    editionId
                                            + "/assets/vendor/font-awesome/css");

                            copyFolder("assets/vendor/font-awesome/fonts",
                                    editionId
                                            + "/assets/vendor/font-awesome/fonts");
                            copyFolder("assets/vendor/font-awesome/less",
                                    editionId
                                            + "/assets/vendor/font-awesome/less");
                            copyFolder("assets/vendor/font-awesome/scss",
                                    editionId
                                            + "/assets/vendor/font-awesome/scss");
                            copyFolder("assets/vendor/unify", editionId
                                    + "/assets/vendor/unify");
                            copyFolder("assets/vendor/jquery", editionId
                                    + "/assets/vendor/jquery");

                            copyFolder("assets/vendor/popper", editionId
                                    + "/assets/vendor/popper");

                        }
                    } else {
                        copyAssetFolders(editionId);
                    }
                } else {
                    copyAssetFolders(editionId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
            return false;
        }
        return true;
    }

    /**
     * Function to copy from assets/private folder to new book's private folder
     */
    private void copyFolder(String sourcePath, String destinationPath) {
        try {
            File source = new File(context.getFilesDir().getPath() + "/"
                    + sourcePath);
            File destination = new File(context.getFilesDir().getPath() + "/"
                    + destinationPath);

            // Delete all assets before copy the assets
            String[] files = destination.list();
            if (files != null) {
                if (files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        File file = new File(destination, files[i]);
                        file.delete();
                    }
                }
            }
            FileUtils.copyDirectory(source, destination);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the packaged asset folder and copies each entry into files/<dir>, creating the folder
     * as needed. The method returns as soon as one target file already exists, so later entries of
     * that listing are not copied. A failure on one file is logged and the loop moves on.
     */
    private void copyAssetDir(String path, String dir) {
        String[] files = null;
        AssetManager mgr = context.getAssets();
        try {
            files = mgr.list(path);
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }

        for (String file : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                String filePath = context.getFilesDir().getPath() + "/" + dir;

                File folder = new File(filePath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                File assetFile = new File(filePath + "/" + file);
                if (assetFile.exists()) {
                    Log.e("tag", "Copy Free files -- Already Exist");
                    return;
                }
                in = mgr.open(path + "/" + file);
                out = new FileOutputStream(filePath + "/" + file);
                copyStream(in, out);
                in.close();
                out.flush();
                out.close();
            } catch (Exception e) {
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);
                Log.e("tag", e.getMessage());
            }
        }
    }

    /**
     * Copies until end of stream in 1 KB chunks; neither stream is closed here, so the caller must
     * close both.
     */
    private static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    @Override
    public int getItemCount() {
        return editions.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows are inserted or removed.
        return position;
    }

    /**
     * Fields are package-private because the generated binding class assigns them directly;
     * ButterKnife.bind in the constructor fills them from the inflated row.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvDownload)
        TextView tvDownload;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvDes)
        TextView tvDes;
        @BindView(R.id.tvLanguage)
        TextView tvLanguage;
        @BindView(R.id.imgBook)
        ImageView imgBook;
        @BindView(R.id.tvPercent)
        TextView tvPercent;
        @BindView(R.id.tvDownloadDes)
        TextView tvDownloadDes;
        @BindView(R.id.iv_divider)
        View lineDivider;

        // This row's download and what its cancel goes back to.
        Thread downloadThread;
        /**
         * Both flags start false on a new holder and are set by each start path before download()
         * is called, then read by resetRow.
         */
        boolean isFileVerified;
        boolean isUpdating;

        public EventViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
