// Stand-in for HMS's com.huawei.hms.support.hwid.result.AuthHuaweiId: a HUAWEI ID account as
// sign-in gives it (open id and display name); createDefault() is the account of no one signed in.
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    private final String openId;
    private final String displayName;

    public AuthHuaweiId(String openId, String displayName) {
        this.openId = openId;
        this.displayName = displayName;
    }

    public static AuthHuaweiId createDefault() {
        return new AuthHuaweiId(null, null);
    }

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
