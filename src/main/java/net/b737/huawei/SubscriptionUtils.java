/*
 * Converts and checks subscription expiries given as epoch seconds.
 */
package net.b737.huawei;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class SubscriptionUtils {
    public static String formatExpiry(long expiredUrl) {
        Date expiredDate = new Date(expiredUrl * 1000L);

        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

        return inputFormat.format(expiredDate);
    }

    public static boolean isSubscriptionValid(String expired) {
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long nowDate = date.getTimeInMillis() / 1000L;
        // Empty input returns false before parsing. Otherwise the expiry must be at or after the
        // current UTC second, so an expiry equal to now still counts as valid.
        return !expired.equalsIgnoreCase("") && Long.parseLong(expired) >= nowDate;
    }
}
