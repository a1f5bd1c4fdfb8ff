/*
 * Dialog button listener that just dismisses the dialog it was given, taking no other action on
 * the activity.
 */
package net.b737.huawei;

import android.app.Dialog;
import android.view.View;

final class B737MRGViewerActivity$3 implements View.OnClickListener
{
    final B737MRGViewerActivity activity;
    final Dialog dialog;

    public final void onClick(View view)
    {
        dialog.dismiss();
    }

    B737MRGViewerActivity$3(B737MRGViewerActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }
}
