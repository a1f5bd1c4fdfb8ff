/*
 * Dialog button listener that opens the activity's second update dialog and then dismisses the
 * dialog it was created with.
 */
package net.b737.huawei;

import android.app.Dialog;
import android.view.View;

final class B737MRGViewerActivity$2 implements View.OnClickListener
{
    final B737MRGViewerActivity activity;
    final Dialog dialog;

    public final void onClick(View view)
    {
        activity.showAssetsUpdateDialog();
        dialog.dismiss();
    }

    B737MRGViewerActivity$2(B737MRGViewerActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }
}
