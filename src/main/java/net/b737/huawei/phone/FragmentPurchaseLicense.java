/*
 * Shows the purchase screen for one in-app subscription product, using the HMS in-app purchase
 * client to fetch its price and the user's owned subscription, and mirrors the results into shared
 * preferences. The shared state is the "expired" preference, an expiry time in seconds since the
 * epoch stored as a string. The owned-purchase lookup, the resume path and restore write it, and
 * refreshSubscriptionStatus reads it to set the status text and, through updateButtonVisibility,
 * to choose which buttons to show. Network answers arrive later in task listeners, so the status
 * is first shown from cached preferences and refreshed again when data arrives.
 */
package net.b737.huawei.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import net.b737.huawei.R;
import net.b737.huawei.SubscriptionUtils;
import net.b737.huawei.TabletChecker;
import net.b737.huawei.WebViewActivity;
import net.b737.huawei.WebViewHelpActivity;
import net.norronex.huawei.util.AppUtils;

import org.json.JSONException;

public class FragmentPurchaseLicense extends Fragment {

    TextView subscribeButton;
    AVLoadingIndicatorView loadingIndicator;
    private TextView restoreButton, cancelSubButton, statusText;

    private LayoutInflater inflater;
    private ArrayList<String> itemList = new ArrayList<>();

    /**
     * Read from the "isSubscription" argument; it must be present because onResume calls equals on
     * it.
     */
    private String subscriptionType;

    SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;

    private Boolean resumeFlag;
    
    /**
     * The single product ID used both for the price query and for the purchase intent.
     */
    private String productId = "b737cn";
    /**
     * Milliseconds since the epoch, from the "timePurchase" argument; onResume compares it with
     * the current UTC time in milliseconds.
     */
    private long purchaseTime=0;

    /**
     * getArguments() must be non-null here. Binding this fragment attaches the click handlers,
     * while the four views are also looked up directly because the listeners and status code use
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        subscriptionType = getArguments().getString("isSubscription");
        purchaseTime = getArguments().getLong("timePurchase");
        View view = inflater.inflate(R.layout.purchase_license_view, container, false);
        ButterKnife.bind(this, view);

        statusText = (TextView) view.findViewById(R.id.tvActiveSubscription);
        restoreButton = (TextView) view.findViewById(R.id.tvRestore);
        subscribeButton = (TextView) view.findViewById(R.id.tvSubscribe);
        cancelSubButton = (TextView) view.findViewById(R.id.tvCancelSub);
        loadingIndicator = (AVLoadingIndicatorView) view.findViewById(R.id.avi);

        return view;
    }

    /**
     * Runs before onCreateView, so prefs and prefsEditor are ready before any view or task
     * listener uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = getActivity().getSharedPreferences("xreader", Context.MODE_PRIVATE);

        ButterKnife.bind(getActivity());

        // This shared editor is used by the task listeners; each put is followed by commit, which
        // writes synchronously.
        this.prefsEditor = this.prefs.edit();
    }

    /**
     * With a network, two independent asynchronous requests are sent: one for the product price
     * and one for owned subscriptions. Without a network, only the cached price is shown.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(getActivity(), view);

        if(AppUtils.isNetworkAvailable(getActivity())){
            IapClient mClient= Iap.getIapClient(getActivity());
            ProductInfoReq productInfoReq = new ProductInfoReq();
            // The price type must match the product's type, or the product is not returned for
            // this query.
            productInfoReq.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);
            ArrayList<String> productIds = new ArrayList<>();
            productIds.add(productId);
            productInfoReq.setProductIds(productIds);

            // Obtain product information.
            Task task0 = mClient.obtainProductInfo(productInfoReq);
            task0.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
                @Override
                public void onSuccess(ProductInfoResult result1) {
                    if(loadingIndicator!=null)
                        loadingIndicator.setVisibility(View.GONE);
                    String priceString="";
                    // Only the first returned product is used; an empty list leaves the button
                    // text unchanged.
                    if (result1 != null && !result1.getProductInfoList().isEmpty()) {
                        priceString = result1.getProductInfoList().get(0).getPrice();
                        // Keeps only digits and dots, then appends the currency code. For example,
                        // a price "$4.99" with currency "USD" becomes "4.99 USD", and "1,299.00"
                        // loses its comma and becomes "1299.00".
                        priceString = priceString.replaceAll("[^0-9.]","");
                        priceString += " " + result1.getProductInfoList().get(0).getCurrency();
                        subscribeButton.setText(String.format(getResources().getString(R.string.subscribe_text), priceString));
                        // Cached so the offline branch below can still show a price.
                        prefsEditor.putString("price", priceString);
                        prefsEditor.commit();
                    }

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if(loadingIndicator!=null)
                        loadingIndicator.setVisibility(View.GONE);
                    // One specific status code gets a fixed sign-in prompt; other IAP errors show
                    // the exception's own message.
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        // Request failed.
                        if (60050 == apiException.getStatusCode()) {
                            Toast.makeText(getActivity(), "Please sign in to the app with a HUAWEI ID.", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Other external errors
                        Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            long now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
            OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
            ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);

            // Create an Iap client instance.
            IapClient mClientSub = Iap.getIapClient(getActivity());
            Task<OwnedPurchasesResult> task = mClientSub.obtainOwnedPurchaseRecord(ownedPurchasesReq);
            task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                @Override
                public void onSuccess(OwnedPurchasesResult result) {
                    // Obtain the execution result.
                    if (result != null && result.getInAppPurchaseDataList() != null) {
                        // Only the first purchase record is used; an empty list leaves the stored
                        // expiry as it was.
                        if(result.getInAppPurchaseDataList().size() >0){

                            String transDetail=result.getInAppPurchaseDataList().get(0);
                            // Keeps the raw purchase JSON string of that first record.
                            prefsEditor.putString("transaction_detail",String.valueOf(transDetail));
                            prefsEditor.commit();

                            try {
                                // getExpirationDate is in milliseconds and is stored in seconds.
                                // For example, 1700000000000 becomes "1700000000". A past expiry
                                // is stored as well, and the refresh then shows it as expired. A
                                // JSON parse failure skips both the store and the refresh.
                                InAppPurchaseData data =new InAppPurchaseData(result.getInAppPurchaseDataList().get(0));
                                long expiryDate = data.getExpirationDate();
                                long todaysDate = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
                                prefsEditor.putString("expired",String.valueOf(expiryDate/1000));
                                prefsEditor.commit();

                                // Needed because this listener runs after the immediate refresh at
                                // the end of onViewCreated, which saw the older cached value.
                                refreshSubscriptionStatus();
                            } catch (JSONException e) {
                            }

                        }

                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Failures are not reported, so the status keeps whatever the cached
                    // preferences showed.
                    if (e instanceof IapApiException) {
                        IapApiException exception = (IapApiException) e;
                        exception.getStatusCode();
                    }
                }
            });
        }else{
            if(loadingIndicator!=null)
                loadingIndicator.setVisibility(View.GONE);
            String price = prefs.getString("price","");
            // An empty cached price falls back to the generic activation text.
            if(!TextUtils.isEmpty(price))
                subscribeButton.setText(String.format(getResources().getString(R.string.subscribe_text), price));
            else
                subscribeButton.setText(getResources().getString(R.string.activate_subscription));
        }

        // Shows the cached state right away, before either task listener has run.
        refreshSubscriptionStatus();
    }

    /**
     * When the fragment was opened with "isSubscription" set to "1", the passed purchaseTime
     * replaces the stored expiry before the status is refreshed. A later owned-purchase answer
     * from onViewCreated can overwrite it again.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onResume() {
        super.onResume();

        resumeFlag = false;

        if(subscriptionType.equals("1")){
            SharedPreferences.Editor prefsEditor = prefs.edit();

            long now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();

            // A time that has already passed clears "expired", so the refresh below reports no
            // active subscription.
            if(purchaseTime < now){
                statusText.setText(getString(R.string.str_no_active_subscription));
                statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.bgr_license_not_active));
                prefsEditor.putString("expired", "");
                prefsEditor.commit();
            }
            else{
                // Converted to seconds to match the format refreshSubscriptionStatus parses. For
                // example, 1700000000000 ms becomes 1700000000.
                long expiry = purchaseTime/1000;

                prefsEditor.putString("expired", String.valueOf(expiry));
                prefsEditor.commit();

                statusText.setText(getString(R.string.valid_until_text) + " " + SubscriptionUtils.formatExpiry(expiry));
                statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_active));
            }
        }

        refreshSubscriptionStatus();
    }

    /**
     * Bound to the subscribe view by the binding class. Without a network, only a toast is shown.
     */
    @OnClick
    void clickSub() {
        if(AppUtils.isNetworkAvailable(getActivity())) {
            purchase(getActivity(), productId);
        }else {
            Toast.makeText(getActivity(), getResources().getString(R.string.function_require_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queries owned subscriptions again and reports the outcome in a dialog. Unlike the lookup in
     * onViewCreated, it stores the expiry only when it is still in the future.
     */
    @OnClick
    void clickRestore() {
        long now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
        // Create an OwnedPurchasesReq object and set paramters.
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);

        // Create an Iap client instance.
        IapClient mClient= Iap.getIapClient(getActivity());
        Task<OwnedPurchasesResult> task = mClient.obtainOwnedPurchaseRecord(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the execution result.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    // An empty record list produces no dialog and no status change.
                    if(result.getInAppPurchaseDataList().size() >0){
                        try {
                            InAppPurchaseData data =new InAppPurchaseData(result.getInAppPurchaseDataList().get(0));
                            long expiryDate = data.getExpirationDate();
                            // Both sides are in seconds here, unlike the millisecond value from
                            // the purchase data.
                            long todaysDate = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis()/1000;

                            // A strictly later expiry counts as active; an expiry equal to the
                            // current second is treated as expired.
                            if(expiryDate/1000 > todaysDate){
                                prefsEditor.putString("expired", String.valueOf(expiryDate/1000));
                                prefsEditor.commit();
                                statusText.setText(getString(R.string.valid_until_text) + " " + SubscriptionUtils.formatExpiry(expiryDate/1000));
                                statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
                                showMessageDialog(getResources().getString(R.string.str_restore_purchase),getResources().getString(R.string.str_has_been_restore));
                                // An active subscription hides subscribe and restore, and shows
                                // cancel.
                                updateButtonVisibility(false);

                            }else{
                                statusText.setText(getString(R.string.expired_text)+" "+SubscriptionUtils.formatExpiry(expiryDate/1000));
                                statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.error_message));
                                showMessageDialog(getResources().getString(R.string.str_restore_fail),getResources().getString(R.string.str_subscription_expired));
                                updateButtonVisibility(true);
                            }

                        } catch (JSONException e) {
                            statusText.setText(getString(R.string.str_no_active_subscription));
                            statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkblue));
                            updateButtonVisibility(true);

                            Context activity = getActivity();
                            String title = getResources().getString(R.string.str_restore_fail);
                            String message = getResources().getString(R.string.error_restore);

                            final Dialog dialogRestore = new Dialog(activity);
                            dialogRestore.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // Not cancelable, so it closes only through the OK view.
                            dialogRestore.setCancelable(false);
                            dialogRestore.setContentView(R.layout.restore_error_dialog);

                            TextView tvMessage = (TextView) dialogRestore.findViewById(R.id.tvErrorMessage);
                            TextView tvTitle = (TextView) dialogRestore.findViewById(R.id.tvTitleActive);
                            TextView tvHelp = (TextView) dialogRestore.findViewById(R.id.tvYes);
                            TextView tvOk = (TextView) dialogRestore.findViewById(R.id.tvNo);

                            tvMessage.setText(message);
                            tvTitle.setText(title);
                            tvHelp.setText(activity.getResources().getString(R.string.help));
                            tvOk.setText(activity.getResources().getString(R.string.str_ok));

                            tvHelp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    clickHelpFAQ();
                                }
                            });
                            tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogRestore.dismiss();
                                }
                            });

                            dialogRestore.show();
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                statusText.setText(getString(R.string.str_no_active_subscription));
                statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkblue));
                updateButtonVisibility(true);
                showMessageDialog(getResources().getString(R.string.str_restore_fail),getResources().getString(R.string.str_no_active_subscription));
                if (e instanceof IapApiException) {
                    IapApiException exception = (IapApiException) e;
                    exception.getStatusCode();
                }
            }
        });
    }

    /**
     * Derives one of three states from the stored seconds value. Empty means no active
     * subscription and rewrites the key as "". A value below the current UTC second means expired.
     * Anything else means valid until that time. For example, "1700000000" against a current time
     * of 1700000500 is expired. A non-empty value must parse as a long, or Long.parseLong throws.
     */
    @SuppressLint("ResourceType")
    final void refreshSubscriptionStatus() {
        String expiry = prefs.getString("expired","");

        // A local editor that shadows the field of the same name.
        SharedPreferences.Editor prefsEditor = prefs.edit();

        long today = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis()/1000;

        if (TextUtils.isEmpty(expiry)) {
            statusText.setText(getString(R.string.str_no_active_subscription));
            statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkblue));

            prefsEditor.putString("expired", "");
            prefsEditor.commit();

            updateButtonVisibility(true);
        }else if(Long.parseLong(expiry) < today) {
            statusText.setText(getString(R.string.expired_text)+" "+SubscriptionUtils.formatExpiry(Long.parseLong(expiry)));
            statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.error_message));
            updateButtonVisibility(true);
        } else {
            statusText.setText(getString(R.string.valid_until_text) + " " + SubscriptionUtils.formatExpiry(Long.parseLong(expiry)));
            statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
            updateButtonVisibility(false);
        }
    }

    /**
     * true offers purchase, showing subscribe and restore with cancel hidden; false shows only
     * cancel. Every status path goes through here so the two sets are never visible together.
     */
    private void updateButtonVisibility(boolean offerPurchase) {
        if (offerPurchase) {
            cancelSubButton.setVisibility(View.GONE);
            restoreButton.setVisibility(View.VISIBLE);
            subscribeButton.setVisibility(View.VISIBLE);
        } else {
            cancelSubButton.setVisibility(View.VISIBLE);
            restoreButton.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.GONE);
        }
    }

    /**
     * The purchase UI is launched only when the returned status has a resolution.
     * startResolutionForResult starts it from the given activity with request code 4002, so the
     * outcome is delivered to that activity, not to this fragment. Without a resolution, nothing
     * happens.
     */
    private void purchase(Activity activity, String id){

        // Create an client instance to call a service
        IapClient mClient = Iap.getIapClient(activity);
        // Create PurchaseIntentReq object
        PurchaseIntentReq purchaseIntentReq = new PurchaseIntentReq();
        purchaseIntentReq.setProductId(id);
        purchaseIntentReq.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);

        Task<PurchaseIntentResult> task = mClient.createPurchaseIntent(purchaseIntentReq);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                if(result != null){
                    Status status = result.getStatus();
                    if (status != null) {
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, 4002);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Deal with the exception.
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * A non-cancelable dialog with a title, a message and one OK view that dismisses it. It is
     * used for the restore outcomes.
     */
    final void showMessageDialog(String title, String message) {

        final Dialog dialogErrors = new Dialog(getActivity());

        dialogErrors.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogErrors.setCancelable(false);

        dialogErrors.setContentView(R.layout.error_dialog);

        TextView errorTile = (TextView) dialogErrors.findViewById(R.id.tvErrorTitle);
        TextView tvMessage = (TextView) dialogErrors.findViewById(R.id.tvErrorMessage);
        TextView errorOk = (TextView) dialogErrors.findViewById(R.id.tvErrorOk);

        errorTile.setText(title);
        tvMessage.setText(message);

        errorOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogErrors.dismiss();
            }
        });

        dialogErrors.show();
    }

    /**
     * Also called from the help button of the restore-error dialog.
     */
    @OnClick void clickHelpFAQ() {
        openPage(WebViewHelpActivity.class, "https://manual-reader.example/the-app/#faq", "常见问题 FAQ");
    }

    /**
     * Tablets use WebViewActivity and phones use WebViewPhoneActivity; the terms page below makes
     * the same choice.
     */
    @OnClick void clickPolicy() {
        openPage(TabletChecker.isTablet(getActivity()) ? WebViewActivity.class : WebViewPhoneActivity.class, "https://manual-reader.example/disclaimer/#privacy", "隐私政策 Privacy policy");
    }

    @OnClick void clickTerm() {
        openPage(TabletChecker.isTablet(getActivity()) ? WebViewActivity.class : WebViewPhoneActivity.class, "https://manual-reader.example/disclaimer/", "服务条款 Terms of service");
    }

    /**
     * Only opens an external help page in the browser; no subscription change is made from here.
     */
    @OnClick void clickCancel() {
        openUrl("https://consumer.huawei.com/uk/support/content/en-gb00694271/");
    }

    /**
     * startActivity throws ActivityNotFoundException if no installed app can view the URL.
     */
    private void openUrl(String url){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * The target screen receives the page address and the title as the "url" and "title" extras.
     */
    private void openPage(Class<?> screen, String url, String title) {
        Intent intent = new Intent(getActivity(), screen);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

}
