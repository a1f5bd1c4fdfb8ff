// Stand-in for HMS's com.huawei.hms.iap.entity.ProductInfo: one product of the store's catalog.
package com.huawei.hms.iap.entity;

/**
 * Keeps four fields only, while HMS's ProductInfo also has a product name and micro-unit price.
 */
public class ProductInfo {
    private final String productId;
    private final int priceType;
    private final String price;
    private final String currency;

    public ProductInfo(String productId, int priceType, String price, String currency) {
        this.productId = productId;
        this.priceType = priceType;
        this.price = price;
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
