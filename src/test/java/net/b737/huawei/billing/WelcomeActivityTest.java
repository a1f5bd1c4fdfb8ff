/*
 * Starts WelcomeActivity and checks its subscription work. This covers the expired dialog, the
 * price on the subscribe button online and offline, subscribe and restore with no purchase,
 * continuing to the phone viewer, the help links, and the purchase results passed to
 * onActivityResult. Tests write "expired", "price" or "acceptTerms" into the shared "xreader"
 * preferences before start, and read "expired" and "price" back after. start and click idle the
 * main looper so queued work has run before asserting. resetBilling calls Iap.reset after each
 * test.
 */
package net.b737.huawei.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;

import net.b737.huawei.R;
import net.b737.huawei.WebViewHelpActivity;
import net.b737.huawei.WelcomeActivity;
import net.b737.huawei.phone.B737MRGViewerPhoneActivity;
import net.b737.huawei.phone.WebViewPhoneActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WelcomeActivity's jobs against the billing stand-in, which owns no purchase. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * The same preferences file the activity reads at startup and writes after a purchase.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xreader", Context.MODE_PRIVATE);

    @After
    public void resetBilling() {
        Iap.reset();
    }

    /**
     * setup runs create, start and resume. The idle that follows lets startup work posted to the
     * main looper finish before views or dialogs are read; this includes the expiry dialog and the
     * price on the button.
     */
    private static WelcomeActivity start() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a text view from the most recently created dialog, so call it only after the dialog in
     * question has been shown.
     */
    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void expiredSubscriptionShowsMessage() {
        // 1000 seconds after the epoch has passed, so the activity shows the expired message as it
        // starts.
        prefs.edit().putString("expired", "1000").commit();
        WelcomeActivity activity = start();
        assertEquals(activity.getString(R.string.dialog_subscription_expired), dialogText(R.id.tvErrorMessage));
    }

    @Test
    public void subscribeButtonShowsStorePrice() {
        Iap.addProduct("b737cn", IapClient.PriceType.IN_APP_SUBSCRIPTION, "¥68.00", "CNY");
        WelcomeActivity activity = start();
        assertEquals(activity.getString(R.string.subscribe_text, "68.00 CNY"), ((TextView) activity.findViewById(R.id.tvSubscribe)).getText().toString());
        // The shown price is also stored under "price"; the offline test reads that entry back.
        assertEquals("68.00 CNY", prefs.getString("price", ""));
    }

    @Test
    public void offlineSubscribeButtonShowsStoredPrice() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the button text has to come from the "price" entry stored below
        // rather than from the store.
        shadowOf(cm).setActiveNetworkInfo(null);
        prefs.edit().putString("price", "68.00 CNY").commit();
        WelcomeActivity activity = start();
        assertEquals(activity.getString(R.string.subscribe_text, "68.00 CNY"), ((TextView) activity.findViewById(R.id.tvSubscribe)).getText().toString());
    }

    @Test
    public void subscribeUnpaidCompletesNoPurchase() {
        WelcomeActivity activity = start();
        click(activity, R.id.tvSubscribe);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("HUAWEI ID"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("", prefs.getString("expired", ""));
        // The subscribe button is left enabled after the failed attempt.
        assertTrue(activity.findViewById(R.id.tvSubscribe).isEnabled());
    }

    @Test
    public void restoreUnpaidShowsFailureDialog() {
        WelcomeActivity activity = start();
        click(activity, R.id.tvRestore);
        assertEquals(activity.getString(R.string.str_restore_fail), dialogText(R.id.tvErrorTitle));
        assertEquals(activity.getString(R.string.str_no_active_subscription), dialogText(R.id.tvErrorMessage));
        assertEquals("", prefs.getString("expired", ""));
    }

    @Test
    public void continueOpensViewerOnceTermsAccepted() {
        // With terms accepted, continue starts the phone viewer and finishes the welcome screen.
        prefs.edit().putString("acceptTerms", "2024-01-01").commit();
        WelcomeActivity activity = start();
        click(activity, R.id.tvContinueDemo);
        assertEquals(B737MRGViewerPhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOpenFaqPrivacyAndTerms() {
        WelcomeActivity activity = start();
        int[] ids = {R.id.tvHelpFAQ, R.id.tvPrivacyPolicy, R.id.tvTermService};
        String[] urls = {"https://viewer-home.example/the-app/#faq", "https://viewer-home.example/disclaimer/#privacy", "https://viewer-home.example/disclaimer/"};
        Class<?>[] screens = {WebViewHelpActivity.class, WebViewPhoneActivity.class, WebViewPhoneActivity.class}; // on a phone
        // Each click starts one activity, read back at once. On a phone, privacy and terms open
        // WebViewPhoneActivity, while FAQ still opens WebViewHelpActivity.
        for (int i = 0; i < ids.length; i++) {
            click(activity, ids[i]);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(urls[i], opened.getStringExtra("url"));
            assertEquals(((TextView) activity.findViewById(ids[i])).getText().toString(), opened.getStringExtra("title"));
        }
    }

    @Test
    public void paidResultStoresExpiryAndContinues() {
        prefs.edit().putString("acceptTerms", "2024-01-01").commit();
        WelcomeActivity activity = start();
        // The store's expirationDate is in milliseconds: now plus 30 days of 2,592,000,000 ms. The
        // activity stores it in seconds, so the expected value is expiration / 1000; for example,
        // 1,700,000,000,000 ms becomes "1700000000".
        long expiration = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        // returnCode 0 with RESULT_OK is the paid case. The purchase data is JSON that holds only
        // expirationDate.
        Intent result = new Intent().putExtra("returnCode", 0).putExtra("inAppPurchaseData", "{\"expirationDate\":" + expiration + "}");
        activity.onActivityResult(4002, Activity.RESULT_OK, result);
        assertEquals(String.valueOf(expiration / 1000), prefs.getString("expired", ""));
        assertEquals(B737MRGViewerPhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidResultsShowTheirMessage() {
        WelcomeActivity activity = start();
        // Codes and toast texts are paired by index. A null intent carries no returnCode and gives
        // the plain "error" toast.
        int[] codes = {60000, 60051, 60053};
        String[] messages = {"user cancel", "you have owned the product", "Pay failed"};
        for (int i = 0; i < codes.length; i++) {
            activity.onActivityResult(4002, Activity.RESULT_CANCELED, new Intent().putExtra("returnCode", codes[i]));
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        activity.onActivityResult(4002, Activity.RESULT_CANCELED, null);
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        // None of these results writes an expiry or starts the viewer.
        assertEquals("", prefs.getString("expired", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
