/*
 * Connects SplashScreenActivity.rlContent to the R.id.rlContent view when ButterKnife.bind runs,
 * and clears it in unbind.
 */
package net.b737.huawei;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashScreenActivity_ViewBinding implements Unbinder {
    private SplashScreenActivity target;

    public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
        this.target = target;
        // Throws if the view is absent or is not a RelativeLayout.
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rlContent, "field 'rlContent'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SplashScreenActivity target = this.target;
        if (target == null) {
            return;
        }
        // Nulling target makes any later unbind call return early.
        this.target = null;
        target.rlContent = null;
    }
}
