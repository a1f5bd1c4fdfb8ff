/*
 * Looks up resources by name and type through Resources.getIdentifier, in the package of the
 * context given to init. init must run first, because every lookup dereferences the static context
 * and packageName.
 */
package com.huawei.appmarket.component.buoycircle.impl.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class ResourceUtil {
    public static Context context;
    private static String packageName;

    public static void init(Context context) {
        ResourceUtil.context = context;
        packageName = context.getPackageName();
    }

    public static int getLayoutId(String name) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, "layout", packageName);
    }

    public static int getViewId(String name) {
        return context.getResources().getIdentifier(name, "id", packageName);
    }

    public static int getDrawableId(String name) {
        return context.getResources().getIdentifier(name, "drawable", packageName);
    }

    public static int getStringId(String name) {
        return context.getResources().getIdentifier(name, "string", packageName);
    }

    public static String getString(String name) {
        // An unknown name gives id 0, and Resources.getString then throws
        // Resources.NotFoundException.
        String string = context.getResources().getString(getStringId(name));
        return string == null ? "" : string;
    }

    public static Drawable getDrawable(String name) {
        // As with getString, an unknown name gives id 0, and getDrawable then throws.
        return context.getResources().getDrawable(getDrawableId(name));
    }
}
