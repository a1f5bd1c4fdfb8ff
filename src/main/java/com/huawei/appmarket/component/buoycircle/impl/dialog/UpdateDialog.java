/*
 * Builds a two-button alert that asks the user to install, with a message formatted from a string
 * resource and appName. The install and cancel buttons forward to the inherited onPositiveClick
 * and onNegativeClick, so the caller decides what each choice does.
 */
package com.huawei.appmarket.component.buoycircle.impl.dialog;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.huawei.appmarket.component.buoycircle.impl.util.ResourceUtil;

public class UpdateDialog extends BaseDialog {
    /**
     * Resolved when each instance is constructed, so ResourceUtil.init must already have run or
     * this throws. Callers may overwrite it before the dialog is created.
     */
    public String appName = ResourceUtil.getString("c_buoycircle_appmarket_name");

    @Override
    protected final AlertDialog createDialog() {
        Builder builder = new Builder(getActivity(), getDialogThemeId());
        // appName is substituted into the placeholder of the format string.
        builder.setMessage(getActivity().getString(ResourceUtil.getStringId("c_buoycircle_update_message_new"), new Object[]{this.appName}));
        builder.setPositiveButton(ResourceUtil.getStringId("c_buoycircle_install"), new OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                UpdateDialog.this.onPositiveClick();
            }
        });
        builder.setNegativeButton(ResourceUtil.getStringId("c_buoycircle_cancel"), new OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                UpdateDialog.this.onNegativeClick();
            }
        });
        return builder.create();
    }
}
