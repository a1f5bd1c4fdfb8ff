/*
 * Confirm handler for highlighting: shows the selected text in a toast, then loads a markUp
 * JavaScript call in 'orgtoast' mode into the current web fragment.
 */
package net.b737.huawei;

import android.view.View;
import android.widget.Toast;

/**
 * 划线确定按钮
 */
final class B737MRGViewerActivity$15 implements View.OnClickListener
{
    final B737MRGViewerActivity activity;

    public final void onClick(View view)
    {
        Toast.makeText(activity, activity.selectedText, Toast.LENGTH_SHORT).show();
        activity.webFragment.loadUrl(new StringBuilder().append("javascript:markUp('").append(activity.selectedText.replace("'", "\\'")).append("','org','orgtoast')").toString());
    }

    B737MRGViewerActivity$15(B737MRGViewerActivity activity)
    {
        this.activity = activity;
    }
}
