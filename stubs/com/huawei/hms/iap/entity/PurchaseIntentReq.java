// Stand-in for HMS's com.huawei.hms.iap.entity.PurchaseIntentReq: the product to buy and its price
// type. The billing stand-in fails every purchase intent (no HUAWEI ID is signed in), so it keeps
// nothing.
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    public void setProductId(String productId) {
    }

    public void setPriceType(int priceType) {
    }
}
