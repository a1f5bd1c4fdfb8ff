/*
 * A Handler bound to the given Looper. Its handleMessage only defers to Handler's default, which
 * does nothing with the message.
 */
package net.b737.huawei.phone;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class B737MRGViewerPhoneActivity$31 extends Handler {
	final B737MRGViewerPhoneActivity activity;
	
	
	B737MRGViewerPhoneActivity$31(B737MRGViewerPhoneActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
	}
}
