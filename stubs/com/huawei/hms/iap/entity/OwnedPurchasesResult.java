// Stand-in for HMS's com.huawei.hms.iap.entity.OwnedPurchasesResult: the owned purchases, each as
// its InAppPurchaseData JSON text. The billing stand-in makes none: no HUAWEI ID is signed in.
package com.huawei.hms.iap.entity;

import java.util.List;

public abstract class OwnedPurchasesResult {
    public abstract List<String> getInAppPurchaseDataList();
}
