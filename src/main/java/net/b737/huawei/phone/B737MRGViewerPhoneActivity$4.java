/*
 * Click handler that dismisses the dialog it was given and takes no other action.
 */
package net.b737.huawei.phone;

import android.app.Dialog;
import android.view.View;

final class B737MRGViewerPhoneActivity$4 implements View.OnClickListener {
	final B737MRGViewerPhoneActivity activity;
	final Dialog dialog;
	
	
	B737MRGViewerPhoneActivity$4(B737MRGViewerPhoneActivity activity, final Dialog inputDialog) {
		this.activity = activity;
		dialog = inputDialog;
	}
	
	
	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
