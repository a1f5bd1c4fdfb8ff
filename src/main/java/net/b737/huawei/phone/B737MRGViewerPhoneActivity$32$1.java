/*
 * Runnable posted to the UI thread that calls setSecureFlag on the observer's activity.
 */
package net.b737.huawei.phone;

final class B737MRGViewerPhoneActivity$32$1 implements Runnable {
	
	final B737MRGViewerPhoneActivity$32 observer;
	
	
	B737MRGViewerPhoneActivity$32$1(B737MRGViewerPhoneActivity$32 observer) {
		this.observer = observer;
	}
	
	
	@Override
	public final void run() {
		observer.activity.setSecureFlag();
	}
}
