// Stand-in for HMS's com.huawei.hms.utils.Checker: argument checks that throw on a null or empty value.
package com.huawei.hms.utils;

import android.text.TextUtils;

public final class Checker {
    private Checker() {}

    public static <T> T checkNonNull(T value) {
        if (value == null) {
            throw new NullPointerException("must not refer to a null object");
        }
        return value;
    }

    public static String checkNonEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("must not be empty");
        }
        return value;
    }
}
