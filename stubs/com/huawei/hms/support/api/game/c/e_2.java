// Stand-in for the obfuscated HMS games helper com.huawei.hms.support.api.game.c.e_2: b(context)
// gives the games kit version that the analytics reports carry.
package com.huawei.hms.support.api.game.c;

import android.content.Context;

public final class e_2 {
    /** The games kit version; the archive content prefix "version:40003300" carries the same number. */
    static final String KIT_VERSION = "4.0.3.300";

    private e_2() {}

    public static String b(Context context) {
        return KIT_VERSION;
    }
}
