/*
 * Hosts FragmentPurchaseLicense in a plain AppCompatActivity with "isSubscription" set to "0". It
 * checks what the page shows for each subscription state and what each button and link starts. The
 * state comes from two places: products given to Iap.addProduct before open, and the "expired"
 * entry in the "xreader" preferences, a count of seconds since the epoch kept as a string. open
 * and click idle the main looper after each step, so queued callbacks, dialogs and toasts are in
 * place before the asserts.
 */
package net.b737.huawei.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;

import net.b737.huawei.R;
import net.b737.huawei.SubscriptionUtils;
import net.b737.huawei.WebViewActivity;
import net.b737.huawei.WebViewHelpActivity;
import net.b737.huawei.phone.FragmentPurchaseLicense;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The licence page as the viewer's showPurchase opens it (isSubscription "0"), against the billing
 * stand-in, which owns no purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentPurchaseLicenseTest {

    /**
     * The preferences file the page reads. Tests write "expired" here before open. Robolectric
     * gives each test a fresh application, so entries do not pass from one test to the next.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xreader", Context.MODE_PRIVATE);
    /**
     * Set by open. Tests use it to resolve strings and colours and to read the activities that the
     * page starts.
     */
    private AppCompatActivity host;

    @After
    public void resetBilling() {
        Iap.reset();
    }

    /**
     * commitNow attaches the fragment at once, so its view exists on return. The idle that follows
     * runs the work the page posted while loading, such as filling in the price.
     */
    private View open() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle b = new Bundle();
        b.putString("isSubscription", "0");
        FragmentPurchaseLicense fragment = new FragmentPurchaseLicense();
        fragment.setArguments(b);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Idles after the click, so any dialog, toast or started activity the click caused is in place
     * before the caller looks.
     */
    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsStorePrice() {
        // The store reports "¥68.00" in "CNY", and the button must read "68.00 CNY": the symbol is
        // dropped and the currency code is appended.
        Iap.addProduct("b737cn", IapClient.PriceType.IN_APP_SUBSCRIPTION, "¥68.00", "CNY");
        View page = open();
        assertEquals(host.getString(R.string.subscribe_text, "68.00 CNY"), text(page, R.id.tvSubscribe));
        assertEquals(View.GONE, page.findViewById(R.id.avi).getVisibility());
    }

    @Test
    public void unpaidStatusOffersSubscribeAndRestore() {
        View page = open();
        assertEquals(host.getString(R.string.str_no_active_subscription), text(page, R.id.tvActiveSubscription));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvSubscribe).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvRestore).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tvCancelSub).getVisibility());
    }

    @Test
    public void validSubscriptionShowsExpiryAndCancelLink() {
        // Expiry is in seconds: now / 1000 plus 30 days of 2,592,000 seconds, so the date lies in
        // the future.
        long expiry = System.currentTimeMillis() / 1000 + 30L * 24 * 3600;
        prefs.edit().putString("expired", String.valueOf(expiry)).commit();
        View page = open();
        TextView status = page.findViewById(R.id.tvActiveSubscription);
        // The status line is the valid-until string, one space, then
        // SubscriptionUtils.formatExpiry of the same seconds value.
        assertEquals(host.getString(R.string.valid_until_text) + " " + SubscriptionUtils.formatExpiry(expiry), status.getText().toString());
        assertEquals(ContextCompat.getColor(host, R.color.orange), status.getCurrentTextColor());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvCancelSub).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tvSubscribe).getVisibility());
    }

    @Test
    public void expiredSubscriptionShowsExpiredDate() {
        // 1000 seconds after the epoch is long past, so the page takes the expired branch and its
        // error colour.
        prefs.edit().putString("expired", "1000").commit();
        View page = open();
        TextView status = page.findViewById(R.id.tvActiveSubscription);
        assertEquals(host.getString(R.string.expired_text) + " " + SubscriptionUtils.formatExpiry(1000), status.getText().toString());
        assertEquals(ContextCompat.getColor(host, R.color.error_message), status.getCurrentTextColor());
    }

    @Test
    public void subscribeUnpaidCompletesNoPurchase() {
        View page = open();
        click(page, R.id.tvSubscribe);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("HUAWEI ID"));
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        // The empty default coming back shows that no expiry was written by the failed subscribe.
        assertEquals("", prefs.getString("expired", ""));
    }

    @Test
    public void restoreUnpaidShowsFailure() {
        View page = open();
        click(page, R.id.tvRestore);
        // The restore failure appears as the latest dialog. The status line behind it must still
        // report no subscription.
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tvErrorTitle);
        assertEquals(host.getString(R.string.str_restore_fail), title.getText().toString());
        assertEquals(host.getString(R.string.str_no_active_subscription), text(page, R.id.tvActiveSubscription));
    }

    /**
     * The 1280dp by 800dp qualifier gives the page its tablet layout. There, FAQ opens
     * WebViewHelpActivity and the privacy and terms links open WebViewActivity.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-xhdpi")
    public void linksOpenTheirPagesOnATablet() {
        View page = open();
        int[] ids = {R.id.tvHelpFAQ, R.id.tvPrivacyPolicy, R.id.tvTermService};
        String[] urls = {"https://manual-reader.example/the-app/#faq", "https://manual-reader.example/disclaimer/#privacy",
                "https://manual-reader.example/disclaimer/"};
        Class<?>[] screens = {WebViewHelpActivity.class, WebViewActivity.class, WebViewActivity.class};
        // Each click starts one activity, which is read back at once, so the intents are checked
        // in click order. The title extra must equal the link's own text.
        for (int i = 0; i < ids.length; i++) {
            click(page, ids[i]);
            Intent opened = shadowOf(host).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(urls[i], opened.getStringExtra("url"));
            assertEquals(text(page, ids[i]), opened.getStringExtra("title"));
        }
        click(page, R.id.tvCancelSub); // the store's own page, in the browser
        assertEquals("https://consumer.huawei.com/uk/support/content/en-gb00694271/", shadowOf(host).getNextStartedActivity().getDataString());
    }
}
