package com.huawei.appmarket.component.buoycircle.impl.util;

public final class Preconditions {
    /**
     * Returns t unchanged when it is non-null. Otherwise it throws with str as the message, or
     * "null" if str is null.
     */
    public static <T> T checkNotNull(T t, String str) {
        if (t == null) {
            throw new NullPointerException(String.valueOf(str));
        }
        return t;
    }
}
