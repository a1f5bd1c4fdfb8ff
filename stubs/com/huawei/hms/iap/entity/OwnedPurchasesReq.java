// Stand-in for HMS's com.huawei.hms.iap.entity.OwnedPurchasesReq: asks for the purchases owned of a price type.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
