// Stand-in for HMS's com.huawei.hms.iap.entity.OrderStatusCode: the billing return codes the app
// reads (0 success, 60000 cancelled by the user, 60050 no HUAWEI ID signed in).
package com.huawei.hms.iap.entity;

public final class OrderStatusCode {
    public static final int ORDER_STATE_SUCCESS = 0;
    public static final int ORDER_STATE_CANCEL = 60000;
    public static final int ORDER_HWID_NOT_LOGIN = 60050;

    private OrderStatusCode() {
    }
}
