package com.huawei.appmarket.component.buoycircle.impl.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class ResourceUtil {
    public static Context context;
    private static String packageName;

    /**
     * Must run before any other method here, since they all dereference context.
     */
    public static void init(Context context) {
        ResourceUtil.context = context;
        packageName = context.getPackageName();
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists.
     */
    public static int getLayoutId(String str) {
        return context.getResources().getIdentifier(str, "layout", packageName);
    }

    public static int getViewId(String str) {
        return context.getResources().getIdentifier(str, "id", packageName);
    }

    public static int getDrawableId(String str) {
        return context.getResources().getIdentifier(str, "drawable", packageName);
    }

    public static int getStringId(String str) {
        return context.getResources().getIdentifier(str, "string", packageName);
    }

    public static String getString(String str) {
        // An unknown name gives id 0, and getString then throws instead of returning null, so the
        // "" fallback does not cover that case.
        String string = context.getResources().getString(getStringId(str));
        return string == null ? "" : string;
    }

    public static Drawable getDrawable(String str) {
        // Like getString, this throws for an unknown name.
        return context.getResources().getDrawable(getDrawableId(str));
    }
}
