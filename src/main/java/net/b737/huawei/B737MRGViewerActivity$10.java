/*
 * Watches a view group's children for the activity: adding any child hides the loading indicator,
 * and removing one resizes the content, keeping revisions visible only while the
 * R.id.rightbodypart lookup returns a ReaderFragment.
 */
package net.b737.huawei;

import android.view.View;
import android.view.ViewGroup;

final class B737MRGViewerActivity$10 implements ViewGroup.OnHierarchyChangeListener
{
    final B737MRGViewerActivity activity;

    public final void onChildViewAdded(View parent, View child)
    {
        if(activity.loadingIndicator != null)
        {
            activity.loadingIndicator.setVisibility(View.GONE);
        }
    }

    public final void onChildViewRemoved(View parent, View child)
    {
        if(activity.getSupportFragmentManager().findFragmentById(R.id.rightbodypart) instanceof ReaderFragment)
            activity.resizeContent(activity.revisionsVisible);
        else
            activity.resizeContent(false);
    }

    B737MRGViewerActivity$10(B737MRGViewerActivity activity)
    {
        this.activity = activity;
    }
}
