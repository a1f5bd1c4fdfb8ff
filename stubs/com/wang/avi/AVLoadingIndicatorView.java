// Stand-in for AVLoadingIndicatorView (com.wang.avi): the loading indicator the layouts hold and the
// code shows and hides. The platform's ProgressBar draws it, as an indeterminate spinner.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
