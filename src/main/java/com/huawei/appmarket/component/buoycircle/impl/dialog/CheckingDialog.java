/*
 * Builds a progress dialog that shows the localized "c_buoycircle_checking" message, using the
 * activity and theme supplied by BaseDialog.
 */
package com.huawei.appmarket.component.buoycircle.impl.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.huawei.appmarket.component.buoycircle.impl.util.ResourceUtil;

public class CheckingDialog extends BaseDialog {
    @Override
    public final AlertDialog createDialog() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity(), getDialogThemeId());
        progressDialog.setMessage(ResourceUtil.getString("c_buoycircle_checking"));
        // Touches outside the dialog do not dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
}
