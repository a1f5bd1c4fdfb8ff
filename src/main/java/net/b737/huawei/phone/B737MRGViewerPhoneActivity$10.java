/*
 * Listens for children added to or removed from an activity view group. An added child hides the
 * loading indicator, and a removed one updates the notes visibility.
 */
package net.b737.huawei.phone;

import android.view.View;
import android.view.ViewGroup;

import net.b737.huawei.R;
import net.b737.huawei.ReaderFragment;

final class B737MRGViewerPhoneActivity$10 implements ViewGroup.OnHierarchyChangeListener {
	final B737MRGViewerPhoneActivity activity;
	
	
	B737MRGViewerPhoneActivity$10(B737MRGViewerPhoneActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onChildViewAdded(View parent, View child) {
		if (activity.loadingIndicator != null)
			activity.loadingIndicator.setVisibility(View.GONE);
	}
	
	
	@Override
	public final void onChildViewRemoved(View parent, View child) {
		// Notes show only while a ReaderFragment fills rightbodypart, and then only as
		// notesChanged says.
		if (activity.getSupportFragmentManager().findFragmentById(R.id.rightbodypart) instanceof ReaderFragment) {
			activity.setNotesVisible(activity.notesChanged);
		} else {
			activity.setNotesVisible(false);
		}
	}
}
