/*
 * OK button listener for the decline dialog: finishes the disclaimer activity without storing
 * acceptance.
 */
package net.b737.huawei;

import android.view.View;

final class DisclaimerActivity$1 implements View.OnClickListener
{
    final DisclaimerActivity activity;

    public final void onClick(View view)
    {
        activity.finish();
    }

    DisclaimerActivity$1(DisclaimerActivity activity)
    {
        this.activity = activity;
    }
}
