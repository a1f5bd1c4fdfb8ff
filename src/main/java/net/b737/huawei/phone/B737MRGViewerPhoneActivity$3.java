/*
 * Click handler for a dialog button that starts the QRH update download and then dismisses the
 * dialog it was given.
 */
package net.b737.huawei.phone;

import android.app.Dialog;
import android.view.View;

final class B737MRGViewerPhoneActivity$3 implements View.OnClickListener {
	final B737MRGViewerPhoneActivity activity;
	final Dialog dialog;
	
	
	B737MRGViewerPhoneActivity$3(B737MRGViewerPhoneActivity activity, final Dialog inputDialog) {
		this.activity = activity;
		dialog = inputDialog;
	}
	
	
	@Override
	public final void onClick(View view) {
		activity.downloadQrhUpdate();
		dialog.dismiss();
	}
}
