/*
 * Sliding-menu callback that hides the soft keyboard from the phone search field when a search
 * fragment exists; with none it does nothing.
 */
package net.b737.huawei;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class B737MRGViewerActivity$26 implements SlidingMenu.OnCloseListener
{
    final B737MRGViewerActivity activity;

    public final void onClose()
    {
        if(activity.searchFragment != null)
        {
            // Flag 0 hides the keyboard without extra conditions.
            InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmethodmanager.hideSoftInputFromWindow(activity.searchFragment.searchInput.getWindowToken(), 0);
        }
    }

    B737MRGViewerActivity$26(B737MRGViewerActivity activity)
    {
        this.activity = activity;
    }
}
