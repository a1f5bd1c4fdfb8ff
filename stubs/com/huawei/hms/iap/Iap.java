// Stand-in for HMS's com.huawei.hms.iap.Iap: hands out billing clients over one in-process store
// that owns no purchase. The store's catalog starts empty and no HUAWEI ID is signed in, so the app
// sees the unpaid state: no price, no owned subscription, no purchase can complete. Only test code
// calls the hooks below (list a product, reset).
package com.huawei.hms.iap;

import android.content.Context;

import com.huawei.hms.iap.entity.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public final class Iap {
    static final List<ProductInfo> catalog = new ArrayList<>();

    private Iap() {
    }

    public static IapClient getIapClient(Context context) {
        return new IapClient(context);
    }

    // Test hook: lists a product in the store's catalog.
    public static void addProduct(String productId, int priceType, String price, String currency) {
        catalog.add(new ProductInfo(productId, priceType, price, currency));
    }

    // Test hook: empties the catalog again.
    public static void reset() {
        catalog.clear();
    }
}
