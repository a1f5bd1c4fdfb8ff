/*
 * Sliding-menu callback that hides the soft keyboard from the phone search field when a search
 * fragment exists; with none it does nothing.
 */
package net.b737.huawei;

import android.view.inputmethod.InputMethodManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class B737MRGViewerActivity$26 implements SlidingMenu.OnCloseListener
{
    final B737MRGViewerActivity activity;

    public final void onClose()
    {
        if(activity.searchFragment != null)
        {
            // "input_method" is Context.INPUT_METHOD_SERVICE; flag 0 hides the keyboard without
            // extra conditions.
            InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService("input_method");
            inputmethodmanager.hideSoftInputFromWindow(activity.searchFragment.searchInput.getWindowToken(), 0);
        }
    }

    B737MRGViewerActivity$26(B737MRGViewerActivity activity)
    {
        this.activity = activity;
    }
}
