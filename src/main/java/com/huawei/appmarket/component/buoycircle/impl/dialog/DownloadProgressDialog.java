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
        public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
            // Key code 4 is the back key. Only its first press (repeat count 0) is consumed;
            // held-key repeats and all other keys pass through.
            if (i != 4 || keyEvent.getRepeatCount() != 0) {
                return false;
            }
            return true;
        }
    }

    private OnKeyListener keyListener = new BackKeyListener();

    @Override
    public final AlertDialog createDialog() {
        Builder builder = new Builder(getActivity(), getDialogThemeId());
        View inflate = View.inflate(getActivity(), ResourceUtil.getLayoutId("c_buoycircle_download_progress"), null);
        builder.setView(inflate);
        builder.setCancelable(false);
        builder.setOnKeyListener(this.keyListener);
        this.progressBar = (ProgressBar) inflate.findViewById(ResourceUtil.getViewId("download_info_progress"));
        this.progressText = (TextView) inflate.findViewById(ResourceUtil.getViewId("progress_text"));
        // Applies the value kept in the progress field, since the views did not exist before this
        // point.
        updateProgress(this.progress);
        return builder.create();
    }

    /**
     * i is a percentage from 0 to 100. For example, 45 becomes 0.45 and is shown as "45%" in the
     * default locale's format. Before createDialog runs, the views are null and the call does
     * nothing.
     */
    public final void updateProgress(int i) {
        Activity activity = getActivity();
        // Once the activity is gone or finishing, updates are dropped.
        if (activity == null || activity.isFinishing()) {
            Log.w("DownloadProgressDialog", "In setDownloading, The activity is null or finishing.");
            return;
        }
        if (!(this.progressText == null || this.progressBar == null)) {
            this.progressBar.setProgress(i);
            this.progressText.setText(NumberFormat.getPercentInstance().format(((float) i) / 100.0f));
        }
    }
}
