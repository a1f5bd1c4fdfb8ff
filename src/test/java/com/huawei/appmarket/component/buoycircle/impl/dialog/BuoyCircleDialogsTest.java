/*
 * Exercises three buoycircle dialogs under Robolectric: the download dialog's progress text and
 * bar, the update dialog's two buttons reaching its Callback, and the checking dialog's message.
 * Each test finds the shown dialog through ShadowDialog.getLatestDialog. setUp initializes
 * ResourceUtil first because the dialogs look up their views and strings through it.
 */
package com.huawei.appmarket.component.buoycircle.impl.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.appmarket.component.buoycircle.impl.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BuoyCircleDialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceUtil.init(activity);
    }

    @Test
    public void downloadDialogShowsProgress() {
        DownloadProgressDialog dialog = new DownloadProgressDialog();
        dialog.show(activity, null);
        // A value of 45 must appear both as the text 45% and as the bar's progress.
        dialog.updateProgress(45);

        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView text = shown.findViewById(ResourceUtil.getViewId("progress_text"));
        ProgressBar bar = shown.findViewById(ResourceUtil.getViewId("download_info_progress"));
        assertEquals("45%", text.getText().toString());
        assertEquals(45, bar.getProgress());
    }

    @Test
    public void updateDialogButtonsReachTheCallback() {
        final List<String> clicks = new ArrayList<>();
        BaseDialog.Callback callback = new BaseDialog.Callback() {
            @Override
            public void onPositive(BaseDialog dialog) {
                clicks.add("install");
            }

            @Override
            public void onNegative(BaseDialog dialog) {
                clicks.add("cancel");
            }
        };
        new UpdateDialog().show(activity, callback);
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(shown).getMessage().toString().contains("华为应用市场"));
        // A positive click must call onPositive, which records install.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second dialog is shown to test the negative button, while shown still refers to the
        // first one.
        new UpdateDialog().show(activity, callback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the queued main-thread work, so the clicks and dismissals
        // have landed before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[install, cancel]", clicks.toString());
        // The first dialog must have closed after its positive click.
        assertFalse(shown.isShowing());
    }

    @Test
    public void checkingDialogShowsItsMessage() {
        new CheckingDialog().show(activity, null);
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        // The trailing ellipsis is a single character, so the exact comparison holds only with
        // that character.
        assertEquals("正在检查更新…", shadowOf(shown).getMessage().toString());
        assertTrue(shown.isShowing());
    }
}
