/*
 * Clear-highlight handler: with text selected, it resizes the right-body container to the main
 * view and runs markUp in 'clear' mode in the current web fragment; without a selection it only asks
 * the user to select text.
 */
package net.b737.huawei;

import android.view.View;
import android.widget.Toast;

/**
 * 清除划线按钮
 */
final class B737MRGViewerActivity$16 implements View.OnClickListener
{
    final B737MRGViewerActivity activity;

    public final void onClick(View view)
    {
        if(activity.selectedText != null)
        {
            activity.resizeMainView();
            activity.webFragment.loadUrl(new StringBuilder().append("javascript:markUp('").append(activity.selectedText.replace("'", "\\'")).append("','org','clear')").toString());
            Toast.makeText(activity, "Clear Text", Toast.LENGTH_SHORT).show();
        } else
        {
            Toast.makeText(activity, "Please select text", Toast.LENGTH_LONG).show();
        }
    }

    B737MRGViewerActivity$16(B737MRGViewerActivity activity)
    {
        this.activity = activity;
    }
}
