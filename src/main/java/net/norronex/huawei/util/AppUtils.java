package net.norronex.huawei.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.storage.DownloadStore;

import java.io.File;

import net.b737.huawei.DialogHelper;
import net.b737.huawei.SubscriptionUtils;

/**
 * Network state, the content and books on the device, the display mode and the message dialog.
 */
public final class AppUtils {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    /** An update downloads its files, so it needs the network. */
    public static boolean isUpdateAllowed(Context context) {
        return isOnline(context);
    }

    private static boolean hasFiles(File dir) {
        String[] names = dir.list();
        return names != null && names.length > 0;
    }

    /** The MRG data the splash screen copies into the files dir (xml/) is there. */
    public static boolean isMrgReady(Context context) {
        return hasFiles(new File(context.getFilesDir(), "xml"));
    }

    /**
     * Downloaded assets are in files/assets; when present they take precedence over the bundled
     * ones.
     */
    public static boolean isXmlReady(Context context) {
        return hasFiles(new File(context.getFilesDir(), "assets"));
    }

    /** The BOOK_0N folder under the files dir holds files. */
    public static boolean isBookInstalled(Context context, String bookId) {
        return hasFiles(new File(context.getFilesDir(), bookId));
    }

    public static boolean hasBook(Context context, String bookId) {
        return isBookInstalled(context, bookId);
    }

    /** The book was completely downloaded and unpacked (it is in the downloadedEdition list). */
    public static boolean isBookDownloaded(Context context, String bookId) {
        return new DownloadStore(context).get("downloadedEdition").contains(bookId);
    }

    public static boolean isActiveProduct(Context context, String bookId) {
        return bookId.equals(context.getSharedPreferences("xreader", Context.MODE_PRIVATE).getString("ActiveProductId", ""));
    }

    /** The book is downloaded and the subscription it came with is still valid. */
    public static boolean isBookPurchased(Context context, String bookId) {
        String expired = context.getSharedPreferences("xreader", Context.MODE_PRIVATE).getString("expired", "");
        return isBookDownloaded(context, bookId) && SubscriptionUtils.isSubscriptionValid(expired);
    }

    /**
     * chapter_display_mode: 0 day, 1 night, 2 auto following the system's night mode. Returns 1
     * for night, 0 for day.
     */
    public static int getThemeMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("xreader", Context.MODE_PRIVATE);
        int mode = prefs.getInt("chapter_display_mode", 0);
        if (mode == 2) {
            int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            return night == Configuration.UI_MODE_NIGHT_YES ? 1 : 0;
        }
        return mode == 1 ? 1 : 0;
    }

    public static int getNightMode(Context context) {
        return getThemeMode(context);
    }

    public static boolean isNumeric(String text) {
        return text.matches("\\d+");
    }

    /** The error_dialog message of DialogHelper; context must be an Activity. */
    public static void showErrorDialog(Context context, String title, String message) {
        new DialogHelper().showErrorDialog((Activity) context, title, message);
    }

    public static void showMessage(Context context, String title, String message) {
        showErrorDialog(context, title, message);
    }
}
