package com.huawei.appmarket.component.buoycircle.impl.util;

public final class Preconditions {
    /**
     * Returns reference unchanged when it is non-null. Otherwise it throws with errorMessage as the
     * message, or "null" if errorMessage is null.
     */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
