/*
 * Runs the splash screen against the xreader preferences and checks where its two-second timer
 * leads. On a first launch it copies the rest of the bundled data, sets downloadBook01 to 100, and
 * empties the downloaded-edition list. With no subscription it opens the welcome screen, whose
 * demo leads to the terms. With accepted terms and an unexpired subscription it opens the phone
 * viewer.
 */
package net.b737.huawei;

import android.content.Intent;
import android.content.SharedPreferences;

import net.b737.huawei.phone.B737MRGViewerPhoneActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    /**
     * Read from the application of the current test, so each test starts with empty preferences.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xreader", 0);

    /** First launch (an earlier one stopped after copying the first xml file): after 2 s the rest of the data is copied, the revisions reset, and, unpaid, the welcome screen opens; its demo leads to the terms. */
    @Test
    public void firstLaunchCopiesAssetsResetsRevisionsAndOpensWelcomeThenDisclaimer() throws Exception {
        // A value below 100 marks an unfinished earlier copy, which the splash finishes and sets
        // to 100.
        prefs.edit().putInt("downloadBook01", 3).commit();
        FileUtils.writeStringToFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "xml/b737mrg_abbreviations.xml"), "<abbreviations/>", "UTF-8");
        new com.storage.DownloadStore(RuntimeEnvironment.getApplication()).put("downloadedEdition", new ArrayList<>(Arrays.asList("BOOK_01")));
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // At 1.9 s nothing has started yet; the last 100 ms reaches the 2 s timer.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        // The abbreviations file written before launch survives the copy.
        assertTrue(new File(splash.getFilesDir(), "xml/b737mrg_abbreviations.xml").exists());
        assertTrue(new File(splash.getFilesDir(), "xml/sections.xml").exists());
        assertEquals(100, prefs.getInt("downloadBook01", 0));
        assertTrue(new com.storage.DownloadStore(splash).get("downloadedEdition").isEmpty());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        welcome.findViewById(R.id.tvContinueDemo).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife's click debounce clears on the main looper
        assertEquals(DisclaimerActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void validSubscriptionAndAcceptedTermsOpenThePhoneViewer() {
        // Expiry one hour (3600 s) from now keeps the subscription valid for the run.
        prefs.edit().putString("acceptTerms", "Jan-01-2024").putString("expired", String.valueOf(System.currentTimeMillis() / 1000 + 3600)).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(B737MRGViewerPhoneActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
