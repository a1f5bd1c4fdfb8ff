package com.huawei.appmarket.component.buoycircle.impl.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.appmarket.component.buoycircle.impl.util.ResourceUtil;

import java.text.NumberFormat;

public class DownloadProgressDialog extends BaseDialog {
    private ProgressBar progressBar;
    private TextView progressText;
    public int progress = 0;

    // Consumes the first press of the back key so the dialog is not dismissed by it.
    static final class BackKeyListener implements OnKeyListener {
        private BackKeyListener() {
        }

        @Override
        public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            // Only the first press of the back key (repeat count 0) is consumed;
            // held-key repeats and all other keys pass through.
            if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getRepeatCount() != 0) {
                return false;
            }
            return true;
        }
    }

    private OnKeyListener keyListener = new BackKeyListener();

    @Override
    public final AlertDialog createDialog() {
        Builder builder = new Builder(getActivity(), getDialogThemeId());
        View view = View.inflate(getActivity(), ResourceUtil.getLayoutId("c_buoycircle_download_progress"), null);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setOnKeyListener(this.keyListener);
        this.progressBar = view.findViewById(ResourceUtil.getViewId("download_info_progress"));
        this.progressText = view.findViewById(ResourceUtil.getViewId("progress_text"));
        // Applies the value kept in the progress field, since the views did not exist before this
        // point.
        updateProgress(this.progress);
        return builder.create();
    }

    /**
     * percent runs from 0 to 100. For example, 45 becomes 0.45 and is shown as "45%" in the
     * default locale's format. Before createDialog runs, the views are null and the call does
     * nothing.
     */
    public final void updateProgress(int percent) {
        Activity activity = getActivity();
        // Once the activity is gone or finishing, updates are dropped.
        if (activity == null || activity.isFinishing()) {
            Log.w("DownloadProgressDialog", "In setDownloading, The activity is null or finishing.");
            return;
        }
        if (!(this.progressText == null || this.progressBar == null)) {
            this.progressBar.setProgress(percent);
            this.progressText.setText(NumberFormat.getPercentInstance().format(((float) percent) / 100.0f));
        }
    }
}
