/*
 * Checks the terms screen: the text view shows assets/disclaimer.txt verbatim. Agreeing stores a
 * non-empty acceptTerms preference, opens the phone viewer and finishes. Refusing shows a message
 * dialog whose OK finishes the activity and leaves acceptTerms empty.
 */
package net.b737.huawei;

import android.app.Dialog;
import android.widget.TextView;

import net.b737.huawei.phone.B737MRGViewerPhoneActivity;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {

    @Test
    public void showsTermsAndAgreeStoresAcceptanceAndOpensViewer() throws Exception {
        DisclaimerActivity activity = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        String terms = IOUtils.toString(activity.getAssets().open("disclaimer.txt"), "UTF-8");
        assertEquals(terms, ((TextView) activity.findViewById(R.id.tvTermsConditionsDescription)).getText().toString());

        activity.findViewById(R.id.btnAgree).performClick();

        // Only non-emptiness is checked, not the stored format.
        assertFalse(activity.getSharedPreferences("xreader", 0).getString("acceptTerms", "").isEmpty());
        assertEquals(B737MRGViewerPhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notAgreeShowsMessageWhoseOkCloses() {
        DisclaimerActivity activity = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        activity.findViewById(R.id.btnNotAgree).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_cannot_useapp), ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        // The activity stays open until the message's OK is pressed.
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.tvErrorOk).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(activity.getSharedPreferences("xreader", 0).getString("acceptTerms", "").isEmpty());
    }
}
