/*
 * Two mutable statics: the string "click_id" and a flag that starts false.
 */
package net.b737.huawei;

public final class Constants {
    public static String clickIdKey = "click_id";

    public static boolean enabled;
}
