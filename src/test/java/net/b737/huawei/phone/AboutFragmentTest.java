/*
 * Checks AboutFragment in one pass. With night display mode and a stored transaction detail, the
 * page loads in the night style and a purchase log is written. The contact link sends that log as
 * a mail attachment through the FileProvider, and the website link opens the site. A mail activity
 * that accepts message/rfc822 with several streams is registered first, so the send intent has
 * somewhere to go.
 */
package net.b737.huawei.phone;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import net.b737.huawei.R;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Test
    public void aboutPageInNightThemeLogMailWithLogAndWebsite() throws Exception {
        Field paths = FileProvider.class.getDeclaredField("sCache"); // it keeps an earlier test's folders
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // The provider's path cache is static, so it is emptied before this test's activity
        // exists, and attachment URIs map to this run's folders.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Display mode 1 gives the night body class checked below. The transaction detail must
        // appear in the log after the "Purchase Infor:" prefix.
        activity.getSharedPreferences("xreader", 0).edit()
                .putInt("chapter_display_mode", 1).putString("transaction_detail", "order 42").commit();
        AboutFragment about = new AboutFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, about).commitNow();

        // The page is loaded as data with the asset URL as its base, so relative links resolve
        // inside the assets.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) about.getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/about_CN.html", page.baseUrl);
        assertTrue(page.data.contains("<body class=\"mrg-bg-night g-ptb-30\">"));
        // The log sits under order/purchase_infor.log in the app's external files folder, and it
        // already exists once the fragment is attached.
        File log = new File(activity.getExternalFilesDir(null), "order/purchase_infor.log");
        assertTrue(FileUtils.readFileToString(log, "UTF-8").contains("Purchase Infor:order 42"));

        ComponentName mail = new ComponentName("org.mail", "org.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("message/rfc822");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);
        about.getView().findViewById(R.id.tvContact).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        ArrayList<Uri> attached = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("content", attached.get(0).getScheme()); // a mail app reads it through the provider
        // Reading the URI back through the content resolver shows that the provider maps it to the
        // same log.
        assertTrue(IOUtils.toString(activity.getContentResolver().openInputStream(attached.get(0)), "UTF-8").contains("Purchase Infor:order 42"));

        about.getView().findViewById(R.id.tvWebsite).performClick();
        assertEquals(Uri.parse("http://www.aircraft-guide.example/"), shadowOf(activity).getNextStartedActivity().getData());
    }
}
