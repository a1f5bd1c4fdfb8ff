// Stand-in for HMS's com.huawei.hms.iap.Iap: hands out billing clients over one in-process store
// that owns no purchase. The store's catalog starts empty and no HUAWEI ID is signed in, so the app
// sees the unpaid state: no price, no owned subscription, no purchase can complete. Only test code
// calls the hooks below (list a product, sign in an account owning purchases, reset).
package com.huawei.hms.iap;

import android.content.Context;

import com.huawei.hms.iap.entity.ProductInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Iap {
    static final List<ProductInfo> catalog = new ArrayList<>();
    // Owned purchases (InAppPurchaseData JSON) by price type; null while no HUAWEI ID is signed in.
    static Map<Integer, List<String>> ownedPurchases;

    private Iap() {
    }

    public static IapClient getIapClient(Context context) {
        return new IapClient(context);
    }

    // Test hook: lists a product in the store's catalog.
    public static void addProduct(String productId, int priceType, String price, String currency) {
        catalog.add(new ProductInfo(productId, priceType, price, currency));
    }

    // Test hook: signs in an account owning these purchases of the price type (none makes a
    // signed-in account without purchases). Only test code may set the stand-in paid.
    public static void signIn(int priceType, String... inAppPurchaseData) {
        if (ownedPurchases == null) {
            ownedPurchases = new HashMap<>();
        }
        ownedPurchases.put(priceType, new ArrayList<>(Arrays.asList(inAppPurchaseData)));
    }

    // Test hook: back to the empty, signed-out store.
    public static void reset() {
        catalog.clear();
        ownedPurchases = null;
    }
}
