/*
 * Checks when the rating dialog appears and what each of its three answers does. Whether the
 * dialog is due depends on the expiry stored in the xreader preferences and on rate.log in the
 * external files dir. Each answer writes its rating to that log, opens a follow-up dialog, and its
 * positive button starts an activity. setUp clears the static log-file field so each test resolves
 * the log in its own files dir.
 */
package net.b737.huawei;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRatingDialogTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        // the log file is kept in a static field; each test has its own files dir
        Field logFile = AppRatingDialog.class.getDeclaredField("rateLogFile");
        logFile.setAccessible(true);
        // A static field needs null as the target object; the value is reset to null.
        logFile.set(null, null);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Stores the expiry as epoch seconds: now/1000 plus days*86400, e.g. 10 days adds 864000 s.
     * The L suffix keeps the product in long.
     */
    private void subscribeForDays(int days) {
        activity.getSharedPreferences("xreader", 0).edit()
                .putString("expired", String.valueOf(System.currentTimeMillis() / 1000 + days * 86400L)).commit();
    }

    @Test
    public void showsOnlyWithValidSubscriptionAndNoFinalRating() throws Exception {
        // No expiry is stored yet, so the dialog must not be due.
        AppRatingDialog.showIfDue(activity);
        assertNull(ShadowDialog.getLatestDialog());

        subscribeForDays(10);
        AppRatingDialog.showIfDue(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppRatingDialog);

        ShadowDialog.reset();
        // A log line beginning "1," counts as a final rating, so the dialog stays hidden even with
        // a valid subscription.
        FileUtils.writeStringToFile(new File(activity.getExternalFilesDir(null), "rate.log"), "1," + System.currentTimeMillis(), "UTF-8");
        AppRatingDialog.showIfDue(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachAnswerRecordsItsRatingAndOpensItsFollowUp() throws Exception {
        subscribeForDays(10);
        ComponentName mail = new ComponentName("org.mail", "org.mail.Compose");
        // Registers a mail app for ACTION_SEND_MULTIPLE with message/rfc822, so the e-mail
        // follow-ups of the second and third answers have somewhere to resolve.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("message/rfc822");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);
        File log = new File(activity.getExternalFilesDir(null), "rate.log");
        int[] answers = {R.id.dialog_app_rating_tv_very_good, R.id.dialog_app_rating_tv_just_okay, R.id.dialog_app_rating_tv_not_happy};
        String[] followUps = {Intent.ACTION_VIEW, Intent.ACTION_SEND_MULTIPLE, Intent.ACTION_SEND_MULTIPLE};

        for (int i = 0; i < 3; i++) {
            // Removing the log makes the dialog due again for each answer.
            log.delete();
            AppRatingDialog.showIfDue(activity);
            Dialog prompt = ShadowDialog.getLatestDialog();
            prompt.findViewById(answers[i]).performClick();
            // The answer at index i is recorded as rating i+1, e.g. just_okay at index 1 writes
            // "2,".
            assertEquals((i + 1) + ",", FileUtils.readFileToString(log, "UTF-8").substring(0, 2));

            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs what the button click posts before the started activity is read.
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(followUps[i], next.getAction());
        }
        // Each answer starts exactly one activity; none is left over.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }
}
