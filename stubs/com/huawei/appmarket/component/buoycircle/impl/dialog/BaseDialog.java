// Stand-in for the HMS buoycircle component's BaseDialog: shows the AlertDialog its subclass
// creates over an activity and hands the positive and negative clicks to the caller's Callback,
// closing the dialog first.
package com.huawei.appmarket.component.buoycircle.impl.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.huawei.appmarket.component.buoycircle.impl.util.Preconditions;

public abstract class BaseDialog {
    public interface Callback {
        void onPositive(BaseDialog dialog);

        void onNegative(BaseDialog dialog);
    }

    private Activity activity;
    private AlertDialog dialog;
    private Callback callback;

    public void show(Activity activity, Callback callback) {
        this.activity = Preconditions.checkNotNull(activity, "activity must not be null");
        this.callback = callback;
        if (!activity.isFinishing()) {
            dialog = createDialog();
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected Activity getActivity() {
        return activity;
    }

    protected int getDialogThemeId() {
        return AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
    }

    protected abstract AlertDialog createDialog();

    protected void onPositiveClick() {
        dismiss();
        if (callback != null) {
            callback.onPositive(this);
        }
    }

    protected void onNegativeClick() {
        dismiss();
        if (callback != null) {
            callback.onNegative(this);
        }
    }
}
