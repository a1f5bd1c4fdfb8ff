// Stand-in for HMS's com.huawei.hms.iap.entity.InAppPurchaseData: one purchase read from its JSON
// text; expirationDate is in milliseconds since 1970 (UTC).
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final long expirationDate;

    public InAppPurchaseData(String json) throws JSONException {
        expirationDate = new JSONObject(json).getLong("expirationDate");
    }

    public long getExpirationDate() {
        return expirationDate;
    }
}
