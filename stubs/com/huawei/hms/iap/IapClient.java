// Stand-in for HMS's com.huawei.hms.iap.IapClient: answers the app's billing calls from the Iap
// stand-in's store. Each answer completes its task on the main thread after the call returns, as
// the real service's would. Owned purchases and purchases need a signed-in HUAWEI ID, which this
// stand-in has not, so obtainOwnedPurchaseRecord and createPurchaseIntent always fail; the pay
// screen's result is read back from its intent's returnCode and inAppPurchaseData extras.
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

public class IapClient {
    // A pay screen result without a return code counts as failed.
    private static final int RESULT_FAILED = -1;

    public static final class PriceType {
        public static final int IN_APP_SUBSCRIPTION = 2;

        private PriceType() {
        }
    }

    private final Context context;

    IapClient(Context context) {
        this.context = context;
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> found = new ArrayList<>();
        for (ProductInfo product : Iap.catalog) {
            if (product.getPriceType() == req.getPriceType() && req.getProductIds().contains(product.getProductId())) {
                found.add(product);
            }
        }
        return answer(new ProductInfoResult(found), null);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchaseRecord(OwnedPurchasesReq req) {
        return answer(null, notSignedIn());
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return answer(null, notSignedIn());
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", RESULT_FAILED), data.getStringExtra("inAppPurchaseData"));
    }

    private static IapApiException notSignedIn() {
        return new IapApiException(new Status(OrderStatusCode.ORDER_HWID_NOT_LOGIN, "no HUAWEI ID is signed in"));
    }

    private <T> Task<T> answer(final T result, final Exception error) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    source.setResult(result);
                } else {
                    source.setException(error);
                }
            }
        });
        return source.getTask();
    }
}
