/*
 * OK handler for the assets update dialog: dismisses the dialog first, then opens the activity's
 * second update dialog.
 */
package net.b737.huawei;

import android.app.Dialog;
import android.view.View;

final class B737MRGViewerActivity$4 implements View.OnClickListener
{
    final B737MRGViewerActivity activity;
    final Dialog dialog;

    public final void onClick(View view)
    {
        dialog.dismiss();
        activity.showAssetsUpdateDialog();
    }

    B737MRGViewerActivity$4(B737MRGViewerActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }
}
