/*
 * Builds two dialogs on demand. One is a custom non-cancelable error dialog, and the other is a
 * translucent-styled confirmation whose caller-supplied listener is attached to the "no" button.
 */
package net.b737.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public final class DialogHelper {
    /**
     * The layout must contain tvErrorTitle, tvErrorMessage and tvErrorOk, because their views are
     * used without null checks.
     */
    public final void showErrorDialog(final Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches do not close it, so the OK text is the only way out.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.error_dialog);

        TextView tvErrorTitle = (TextView) dialog.findViewById(R.id.tvErrorTitle);
        TextView tvErrorMessage = (TextView) dialog.findViewById(R.id.tvErrorMessage);
        TextView tvErrorOk = (TextView) dialog.findViewById(R.id.tvErrorOk);

        tvErrorTitle.setText(title);
        tvErrorMessage.setText(message);

        tvErrorOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public final void showConfirmDialog(Context context, String yesLabel, String noLabel, String message,
                                        DialogInterface.OnClickListener clickListener) {
        // The title is always the file_error resource. The caller's listener runs only for
        // noLabel, while yesLabel just dismisses.
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyleTranlucent)
                .setTitle(R.string.file_error)
                .setMessage(message)
                .setNegativeButton(noLabel, clickListener)
                .setPositiveButton(yesLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
