/*
 * Dialog button listener that opens the activity's edition dialog and then dismisses the dialog it
 * belongs to.
 */
package net.b737.huawei;

import android.app.Dialog;
import android.view.View;

final class B737MRGViewerActivity$7 implements View.OnClickListener
{
    final B737MRGViewerActivity activity;
    final Dialog dialog;

    public final void onClick(View view)
    {
        activity.showEditionDialog();
        dialog.dismiss();
    }

    B737MRGViewerActivity$7(B737MRGViewerActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }
}
