package com.utils;

import android.content.Context;

import com.huawei.appmarket.component.buoycircle.impl.util.ResourceUtil;

/**
 * What the app sets up at start: the buoycircle dialogs find their resources through
 * ResourceUtil, which needs the context first.
 */
public final class AppInitializer {

    public static void init(Context context) {
        ResourceUtil.init(context.getApplicationContext());
    }
}
