/*
 * Guards entry to the viewer behind an auto-renewable subscription bought through the IAP client,
 * keeping the state in the "xreader" shared preferences. On creation it warns if a stored expiry
 * has passed. When online, it fetches the price for the subscribe button and, when the last
 * recorded check is unset or at least 15 days old, asks for owned subscriptions and moves on if
 * one is still active. Subscribe starts a purchase whose outcome returns to onActivityResult.
 * Restore re-queries ownership and reports the result in a dialog. Every path to the main screen
 * goes through openNextScreen, which first sends users who have not accepted the terms to the
 * disclaimer.
 */
package net.b737.huawei;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.b737.huawei.phone.B737MRGViewerPhoneActivity;
import net.b737.huawei.phone.WebViewPhoneActivity;
import net.norronex.huawei.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * One editor is created in onCreate and shared by every callback. Each group of writes ends
     * with commit(), which writes to disk right away on the calling thread.
     */
    SharedPreferences.Editor editor;

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and stay null until that call
     * runs.
     */
    @BindView(R.id.tvSubscribe)
    TextView tvSubscribe;
    @BindView(R.id.tvRestore)
    TextView tvRestore;
    @BindView(R.id.tvContinueDemo)
    TextView tvContinueDemo;
    @BindView(R.id.avi)
    AVLoadingIndicatorView avi;
    @BindView(R.id.rlContent)
    RelativeLayout rlContent;

    /**
     * Keys kept here: "expired" holds the expiry in epoch seconds as a string, "price" holds the
     * last fetched price text, "time_receipe" holds the epoch seconds of the last successful
     * ownership check, and "acceptTerms" is read by openNextScreen.
     */
    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TabletChecker.isTablet(this)) {
            setContentView(R.layout.welcome_view_tablet);
        } else {
            setContentView(R.layout.welcome_view);
        }
        // Mode 0 is MODE_PRIVATE, the same private file the web page screens open.
        prefs = getSharedPreferences("xreader", 0);
        editor = prefs.edit();

        // Binding must come after setContentView, because it looks up ids in the layout just set.
        // A required id missing from either layout makes the binding throw.
        ButterKnife.bind(this);

        String expired = prefs.getString("expired", "");
        // The check runs only when an expiry is stored. A first launch with nothing recorded shows
        // no warning.
        if (!TextUtils.isEmpty(expired) && !SubscriptionUtils.isSubscriptionValid(expired)) {
            AppUtils.showErrorDialog(WelcomeActivity.this, "\u6ce2\u97f3737 MRG", getResources().getString(R.string.dialog_subscription_expired));
        }

        // Offline, the spinner is hidden and the button shows the last cached price. The early
        // return skips both the price query and the ownership check.
        if (!AppUtils.isOnline(WelcomeActivity.this)) {
            if (avi != null) {
                avi.setVisibility(View.GONE);
            }

            String price = prefs.getString("price", "");
            if (!TextUtils.isEmpty(price)) {
                tvSubscribe.setText(String.format(getResources().getString(R.string.subscribe_text), price));
            } else {
                tvSubscribe.setText(getResources().getString(R.string.activate_subscription));
            }
            return;
        }

        IapClient mClient = Iap.getIapClient(WelcomeActivity.this);
        ProductInfoReq req = new ProductInfoReq();
        // priceType: 0: consumable; 1: non-consumable; 2: auto-renewable subscription
        req.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);

        // This id must match the one purchased in clickSubscribe. Only the first entry of the
        // returned list is used.
        final List<String> productIdList = new ArrayList<>();
        productIdList.add("b737cn");
        req.setProductIds(productIdList);
        Task<ProductInfoResult> task = mClient.obtainProductInfo(req);

        // onSuccess:callback when the call is success.  onFailure: callback for call failure.
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                if (avi != null) {
                    avi.setVisibility(View.GONE);
                }
                // Obtain the result returned in asynchronous mode.
                if (result != null && !result.getProductInfoList().isEmpty()) {
                    // The regex keeps only digits and dots, then appends the currency code. For
                    // example, a price of "¥12.00" with currency "CNY" becomes "12.00 CNY".
                    String price = result.getProductInfoList().get(0).getPrice().replaceAll("[^0-9.]", "") + " " + result.getProductInfoList().get(0).getCurrency();
                    tvSubscribe.setText(String.format(getResources().getString(R.string.subscribe_text), price));
                    // The price is cached so an offline launch can still show it.
                    editor.putString("price", price);
                    editor.commit();
                }
            }
        })
                // onFailure:callback when the call is failed.
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (avi != null) {
                            avi.setVisibility(View.GONE);
                        }
                        // Only a not-signed-in status gets the sign-in prompt. Other API errors
                        // show their own message, and any other exception shows a generic toast.
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            if (apiException.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                                Toast.makeText(WelcomeActivity.this, "Please sign in to the app with a HUAWEI ID.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(WelcomeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(WelcomeActivity.this, "error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // Both timestamps in this check are epoch seconds.
        long curTime = System.currentTimeMillis() / 1000;
        long receiptTime = prefs.getLong("time_receipe", 0);
        // Re-check owned purchases at most every 15 days (in seconds)
        if (receiptTime + 1296000L <= curTime || receiptTime == 0) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            long curTimeUTC = c.getTimeInMillis();
            OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
            ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);

            Task<OwnedPurchasesResult> task2 = Iap.getIapClient(WelcomeActivity.this).obtainOwnedPurchaseRecord(ownedPurchasesReq);
            task2.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                @Override
                public void onSuccess(OwnedPurchasesResult result) {
                    // Obtain the execution result.
                    if (result != null && result.getInAppPurchaseDataList() != null && result.getInAppPurchaseDataList().size() > 0) {
                        // Only the first purchase record is examined.
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(0);
                        try {
                            InAppPurchaseData data = new InAppPurchaseData(inAppPurchaseData);
                            // The expiry arrives in milliseconds and is divided by 1000 to compare
                            // with the current time in seconds. For example, 1,700,000,000,000 ms
                            // becomes 1,700,000,000 s.
                            long expirationDate = data.getExpirationDate();
                            long curTimeUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
                            // Only an unexpired subscription stores its expiry and check time and
                            // moves on. An expired record changes nothing. A record that fails to
                            // parse is ignored by the empty catch.
                            if (expirationDate / 1000 > curTimeUTC) {
                                editor.putString("expired", String.valueOf(expirationDate / 1000));
                                editor.putLong("time_receipe", System.currentTimeMillis() / 1000);
                                editor.commit();
                                // This callback runs after onCreate has returned. openNextScreen
                                // then replaces and finishes this activity.
                                openNextScreen();
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                // A failed ownership query changes no state, so the welcome screen stays as it is.
                @Override
                public void onFailure(Exception e) {
                    // Called when an error occurs with the API call.
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        apiException.getStatusCode();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        // Only tablets swap the background, based on orientation. onConfigurationChanged repeats
        // the same choice so the image follows rotation while the activity stays alive.
        super.onResume();
        if (TabletChecker.isTablet(this)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rlContent.setBackgroundResource(R.drawable.welcome_tablet);
            } else {
                rlContent.setBackgroundResource(R.drawable.welcome);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4002 is the pay request code.
        if (requestCode == 4002) {
            // A null result intent, for example when the purchase screen returns nothing, only
            // shows an error toast.
            if (data == null) {
                Toast.makeText(WelcomeActivity.this, "error", Toast.LENGTH_SHORT).show();
                return;
            }

            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(WelcomeActivity.this).parsePurchaseResultInfoFromIntent(data);
            switch (purchaseResultInfo.getReturnCode()) {
                case OrderStatusCode.ORDER_STATE_CANCEL: {
                    Toast.makeText(WelcomeActivity.this, "user cancel", Toast.LENGTH_SHORT).show();
                    break;
                }
                case OrderStatusCode.ORDER_STATE_SUCCESS: {
                    try {
                        // The purchase data is read as JSON, and its expirationDate in
                        // milliseconds is stored as seconds. time_receipe is not written here, so
                        // the periodic ownership check still follows its previous timestamp.
                        JSONObject object = new JSONObject(purchaseResultInfo.getInAppPurchaseData());
                        long expirationDate = object.getLong("expirationDate");
                        editor.putString("expired", String.valueOf(expirationDate / 1000));
                        editor.commit();

                        openNextScreen();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // This return code only shows a toast. It stores no expiry and does not open the
                // next screen.
                case 60051: {
                        Toast.makeText(WelcomeActivity.this, "you have owned the product", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Every return code not handled above ends up here.
                default: {
                    Toast.makeText(WelcomeActivity.this, "Pay failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (TabletChecker.isTablet(this)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rlContent.setBackgroundResource(R.drawable.welcome_tablet);
            } else {
                rlContent.setBackgroundResource(R.drawable.welcome);
            }
        }
    }

    /**
     * Continues without any subscription check, through the same terms gate as a subscriber.
     */
    @OnClick(R.id.tvContinueDemo)
    void clickDemo() {
        openNextScreen();
    }

    @OnClick(R.id.tvSubscribe)
    void clickSubscribe() {
        // The button is disabled while the purchase request is created. It is enabled again right
        // after the task is started, before either listener has run, because Task listeners fire
        // later.
        tvSubscribe.setEnabled(false);
        if (AppUtils.isOnline(WelcomeActivity.this)) {
            IapClient mClient = Iap.getIapClient(WelcomeActivity.this);
            PurchaseIntentReq req = new PurchaseIntentReq();
            req.setProductId("b737cn");
            // IN_APP_CONSUMABLE 0
            // IN_APP_NONCONSUMABLE 1
            // IN_APP_SUBSCRIPTION 2
            req.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);
            Task<PurchaseIntentResult> task = mClient.createPurchaseIntent(req);

            task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                @Override
                public void onSuccess(PurchaseIntentResult result) {
                    // Obtain the payment result info.
                    if (result != null) {
                        Status status = result.getStatus();
                        if (status != null) {
                            // The resolution launches the payment screen. Its outcome arrives in
                            // onActivityResult under code 4002. A SendIntentException is
                            // swallowed, so nothing is shown in that case.
                            if (status.hasResolution()) {
                                try {
                                    status.startResolutionForResult(WelcomeActivity.this, 4002);
                                } catch (IntentSender.SendIntentException exp) {
                                }
                            }
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Every failure shows the exception message. The status code is read but
                    // changes nothing.
                    Toast.makeText(WelcomeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        apiException.getStatusCode();
                    }
                }
            });

            tvSubscribe.setEnabled(true);
        } else {
            // Offline, no request is made, a toast explains that internet is required, and the
            // button is enabled again.
            Toast.makeText(WelcomeActivity.this, getResources().getString(R.string.function_require_internet), Toast.LENGTH_SHORT).show();
            tvSubscribe.setEnabled(true);
        }
    }

    @OnClick(R.id.tvRestore)
    void clickRestore() {
        // Unlike onCreate, this path does not check connectivity first. Offline errors reach the
        // failure listener instead.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long curTimeUTC = c.getTimeInMillis();
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);

        Task<OwnedPurchasesResult> task2 = Iap.getIapClient(WelcomeActivity.this).obtainOwnedPurchaseRecord(ownedPurchasesReq);
        task2.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the execution result.
                tvRestore.setEnabled(true);
                // With no purchase records, neither dialog appears. The only visible effect is
                // that the button is enabled again.
                if (result != null && result.getInAppPurchaseDataList() != null && result.getInAppPurchaseDataList().size() > 0) {
                    String inAppPurchaseData = result.getInAppPurchaseDataList().get(0);
                    try {
                        InAppPurchaseData data = new InAppPurchaseData(inAppPurchaseData);
                        long expirationDate = data.getExpirationDate();
                        long curTimeUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
                        // An active subscription stores its expiry, but not time_receipe, and
                        // shows a dialog whose OK opens the next screen. An expired one shows a
                        // dialog that keeps the user here.
                        if (expirationDate / 1000 > curTimeUTC) {
                            editor.putString("expired", String.valueOf(expirationDate / 1000));
                            editor.commit();
                            showMessageDialog("B737 MRG", "您的订阅有效期至 " + SubscriptionUtils.formatExpiry(expirationDate / 1000), true);
                        } else {
                            showMessageDialog(getResources().getString(R.string.str_restore), getResources().getString(R.string.str_subscription_expired), false);
                        }
                    } catch (JSONException e) {
                        // A record that cannot be parsed is reported the same way as having no
                        // active subscription.
                        showMessageDialog(getResources().getString(R.string.str_restore_fail), getResources().getString(R.string.str_no_active_subscription), false);

                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                tvRestore.setEnabled(true);
                // Called when an error occurs with the API call.
                showMessageDialog(getResources().getString(R.string.str_restore_fail), getResources().getString(R.string.str_no_active_subscription), false);
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatusCode();
                }
            }
        });
    }

    @OnClick(R.id.tvHelpFAQ)
    void clickHelpFAQ() {
        openPage(WebViewHelpActivity.class, "https://viewer-home.example/the-app/#faq", "常见问题 FAQ");
    }

    @OnClick(R.id.tvPrivacyPolicy)
    void clickPolicy() {
        // Tablets open WebViewActivity, and other devices open the phone page screen.
        openPage(TabletChecker.isTablet(this) ? WebViewActivity.class : WebViewPhoneActivity.class, "https://viewer-home.example/disclaimer/#privacy", "隐私政策 Privacy");
    }

    @OnClick(R.id.tvTermService)
    void clickTerm() {
        openPage(TabletChecker.isTablet(this) ? WebViewActivity.class : WebViewPhoneActivity.class, "https://viewer-home.example/disclaimer/", "服务条款 Terms");
    }

    /**
     * The "url" and "title" extras are the keys the web page activities read in onCreate.
     */
    private void openPage(Class<?> screen, String url, String title) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Users with no stored "acceptTerms" value go to the disclaimer first. Everyone else goes to
     * the tablet or phone main screen. Every branch finishes this activity, so Back does not
     * return here.
     */
    final void openNextScreen() {
        String termAccepted = prefs.getString("acceptTerms", "");
        if (TextUtils.isEmpty(termAccepted)) {
            Intent intent = new Intent(this, DisclaimerActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (TabletChecker.isTablet(this)) {
                Intent mainIntent = new Intent(this, B737MRGViewerActivity.class);
                startActivity(mainIntent);
                finish();
            } else {
                Intent mainIntent = new Intent(this, B737MRGViewerPhoneActivity.class);
                startActivity(mainIntent);
                finish();
            }
        }
    }

    /**
     * Reuses the error dialog layout for any message. When openNextScreen is true, pressing OK
     * dismisses the dialog and then calls openNextScreen.
     */
    final void showMessageDialog(String title, String message, boolean openNextScreen) {
        final Dialog alert = new Dialog(this);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog cannot be cancelled, Back and outside taps cannot close it. Only OK
        // can, so the navigation choice always runs.
        alert.setCancelable(false);
        alert.setContentView(R.layout.error_dialog);

        TextView tvTitle = alert.findViewById(R.id.tvErrorTitle);
        TextView tvMsg = alert.findViewById(R.id.tvErrorMessage);
        TextView tvOk = alert.findViewById(R.id.tvErrorOk);
        tvTitle.setText(title);
        tvMsg.setText(message);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                if (openNextScreen) {
                    openNextScreen();
                }
            }
        });

        alert.show();
    }
}
