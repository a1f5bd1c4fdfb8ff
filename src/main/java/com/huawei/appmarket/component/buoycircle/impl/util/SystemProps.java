/*
 * Reads integer system properties by reflection on the hidden android.os.SystemProperties class,
 * so any failure yields 0 instead of an exception. EmuiLevel reads the EMUI API level once, when
 * that nested class is first initialized.
 */
package com.huawei.appmarket.component.buoycircle.impl.util;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public final class SystemProps {

    public static final class EmuiLevel {
        public static final int emuiApiLevel = SystemProps.getIntProperty("ro.build.hw_emui_api_level");
    }

    // Reads an int system property through reflection; returns 0 if it cannot be read.
    public static int getIntProperty(String key) {
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            // cls is passed as the receiver, which a static method ignores. A property that is not
            // set also yields the default 0.
            return (Integer) cls.getDeclaredMethod("getInt", String.class, int.class).invoke(cls, key, 0);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | ClassCastException e) {
            Log.e("HwBuildEx", "An exception occurred while reading: EMUI_SDK_INT");
            return 0;
        }
    }
}
