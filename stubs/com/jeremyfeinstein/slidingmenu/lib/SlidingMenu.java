// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), with the members the viewers call.
// attachToActivity(activity, SLIDING_CONTENT) moves the activity's content into this view and puts this view in its
// place; setMenu gives the menu view, shown at the left edge over the content (leaving the behind
// offset of content uncovered, a shadow at its edge, the content faded) while open. toggle() toggles
// it, isMenuShowing() tells whether it shows. The close listener is called as the menu starts to close; the opened
// and closed listeners right after, as the real one calls them when its slide has ended. This
// stand-in has no drag gestures, so the touch-mode and sliding-enabled settings change nothing.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenedListener {
        void onOpened();
    }

    // The menu has closed.
    public interface OnClosedListener {
        void onClosed();
    }

    // The menu starts to close.
    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout content;
    private final LinearLayout behind;
    private final FrameLayout menuHolder;
    private final View shadow;
    private int behindOffset;
    private int shadowWidth;
    private float fadeDegree;
    private boolean showing;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;
    private OnCloseListener closeListener;

    public SlidingMenu(Context context) {
        super(context);
        content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind = new LinearLayout(context);
        behind.setOrientation(LinearLayout.HORIZONTAL);
        behind.setClickable(true);
        menuHolder = new FrameLayout(context);
        behind.addView(menuHolder, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        shadow = new View(context);
        behind.addView(shadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
        behind.setVisibility(GONE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // Only LEFT exists: the menu shows at the left edge.
    public void setMode(int mode) {
    }

    public void setSlidingEnabled(boolean enabled) {
    }

    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        shadow.getLayoutParams().width = shadowWidth;
        applyBehindOffset();
    }

    public void setShadowDrawable(int resId) {
        shadow.setBackgroundResource(resId);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        applyBehindOffset();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            contentParent.removeViewAt(0);
            content.addView(child);
        }
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        menuHolder.removeAllViews();
        menuHolder.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void toggle() {
        showing = !showing;
        if (!showing && closeListener != null) {
            closeListener.onClose();
        }
        behind.setVisibility(showing ? VISIBLE : GONE);
        content.setAlpha(showing ? 1 - fadeDegree : 1);
        final boolean opened = showing;
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (opened && openedListener != null) {
                    openedListener.onOpened();
                } else if (!opened && closedListener != null) {
                    closedListener.onClosed();
                }
            }
        });
    }

    public boolean isMenuShowing() {
        return showing;
    }

    private void applyBehindOffset() {
        ((LayoutParams) behind.getLayoutParams()).rightMargin = Math.max(0, behindOffset - shadowWidth);
        behind.requestLayout();
    }
}
