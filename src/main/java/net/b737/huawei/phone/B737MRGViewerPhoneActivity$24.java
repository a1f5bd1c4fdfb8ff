/*
 * Hides the soft keyboard when the sliding menu closes, using the search input's window token.
 */
package net.b737.huawei.phone;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class B737MRGViewerPhoneActivity$24 implements SlidingMenu.OnCloseListener {
	final B737MRGViewerPhoneActivity activity;
	
	
	B737MRGViewerPhoneActivity$24(B737MRGViewerPhoneActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClose() {
		// With no search fragment there is no search input to take a token from, so nothing is
		// done.
		if (activity.searchFragment != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity.searchFragment.searchInput.getWindowToken(), 0);
		}
	}
}
