// Stand-in for HMS's com.huawei.hms.utils.HEX: bytes as a hexadecimal string.
package com.huawei.hms.utils;

public final class HEX {
    private HEX() {}

    public static String encodeHexString(byte[] data, boolean toLowerCase) {
        String digits = toLowerCase ? "0123456789abcdef" : "0123456789ABCDEF";
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(digits.charAt((b >> 4) & 0xF)).append(digits.charAt(b & 0xF));
        }
        return sb.toString();
    }
}
