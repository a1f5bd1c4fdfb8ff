// Stand-in for HMS's com.huawei.hms.iap.entity.PurchaseIntentResult: its status carries the pay
// screen to start as the status's resolution. The billing stand-in makes none: no HUAWEI ID is
// signed in.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public abstract class PurchaseIntentResult {
    public abstract Status getStatus();
}
