// Stand-in for HMS's com.huawei.hms.iap.entity.OwnedPurchasesReq: asks for the purchases owned of a
// price type. The billing stand-in fails every such request (no HUAWEI ID is signed in), so it
// keeps nothing.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    public void setPriceType(int priceType) {
    }
}
