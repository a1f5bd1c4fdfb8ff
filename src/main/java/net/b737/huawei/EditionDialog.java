/*
 * Lists the five book editions and marks each installed one whose downloaded revision is older
 * than the server's. onCreate reads the stored revisions and, when online, starts an asynchronous
 * revision request. Success, HTTP error and failure all end in showEditions, as does the offline
 * path, and showEditions builds the list from the current update flags. A successful response also
 * stores the server revisions under "update..." keys. When the dialog stops and any edition is
 * purchased, the same Context goes to AppRatingDialog.showIfDue.
 */
package net.b737.huawei;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import net.b737.huawei.adapter.EditionDetailAdapter;
import net.b737.huawei.model.SearchItem;
import net.b737.huawei.model.UpdateInfo;
import net.norronex.huawei.util.ApiClient;
import net.norronex.huawei.util.AppUtils;
import net.norronex.huawei.util.RevisionService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class EditionDialog extends Dialog {
    private RecyclerView editionList;
    private EditionDetailAdapter adapter;
    private List<SearchItem> editions;
    private SharedPreferences preferences;
    private boolean loaded = false;
    private ArrayList<String> pendingUrls = new ArrayList<>();
    private TextView bigText;
    private TextView smallText;
    private TextView closeText;
    private String revisionUrl = "https://cdn.example/b737mrg/v7.2/b737mrg_revision.xml";
    /**
     * Static and replaced each time a dialog is created, so it refers to the most recent request.
     */
    public static Call<JsonElement> revisionCall;
    AVLoadingIndicatorView loadingIndicator;
    ArrayList<UpdateInfo> revisions;
    /**
     * Downloaded revision per item, read from the "download..." keys with 100 when absent. Each is
     * compared with the server entry at the matching index.
     */
    int assetsVersion;
    int book01Version;
    int book02Version;
    int book03Version;
    int book04Version;
    int book05Version;
    /**
     * Stay false unless a successful response shows a newer server revision for an installed item.
     * buildEditions copies the book flags into the list items.
     */
    boolean assetsUpdated = false;
    boolean book01Updated = false;
    boolean book02Updated = false;
    boolean book03Updated = false;
    boolean book04Updated = false;
    boolean book05Updated = false;
    SharedPreferences.Editor editor;
    private LinearLayout mainLayout;

    Context context;

    public EditionDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edition_tablet_dialog);

        preferences = context.getSharedPreferences("xreader", Context.MODE_PRIVATE);
        editor = preferences.edit();

        // Must be assigned before the network branch. The offline path calls showEditions
        // synchronously, and showEditions sets the adapter on this view.
        editionList = (RecyclerView) findViewById(R.id.list_edition);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // Clearing FLAG_SECURE allows screenshots and screen recording of this dialog window.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Only values above 0 are compared. For example, a stored 100 against a server revNo of
        // 103 marks that item as updated.
        assetsVersion = preferences.getInt("downloadAssets", 100);
        book01Version = preferences.getInt("downloadBook01", 100);
        book02Version = preferences.getInt("downloadBook02", 100);
        book03Version = preferences.getInt("downloadBook03", 100);
        book04Version = preferences.getInt("downloadBook04", 100);
        book05Version = preferences.getInt("downloadBook05", 100);

        if (AppUtils.isNetworkAvailable(context)) {
            loadingIndicator.setVisibility(View.VISIBLE);

            RevisionService revisionService = ApiClient.create(RevisionService.class);
            revisionCall = revisionService.getRevision();

            // The request runs asynchronously, so the views, colours and close listener below are
            // set up before any response arrives. Retrofit on Android delivers these callbacks on
            // the main thread, so they can touch views directly.
            revisionCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (loadingIndicator != null && loadingIndicator.getVisibility() == View.VISIBLE) {
                        loadingIndicator.setVisibility(View.GONE);
                    }

                    if (response.isSuccessful()) {
                        // Entries are read by position. Index 0 is the assets, and indexes 1 to 5
                        // are BOOK_01 to BOOK_05; each is wrapped in an UpdateInfo.
                        JsonArray data = response.body().getAsJsonArray();
                        revisions = new ArrayList<>();

                        for (int i = 0; i < data.size(); i++) {
                            JsonElement asset = data.get(i);
                            UpdateInfo updateInfo = new UpdateInfo(asset.getAsJsonObject());
                            revisions.add(updateInfo);
                        }

                        if (revisions.size() > 0) {
                            if (assetsVersion > 0 && assetsVersion < revisions.get(0).revNo) {
                                assetsUpdated = true;
                            }

                            // Books that are not installed are never flagged, even when the server
                            // has a newer revision.
                            if (AppUtils.isBookInstalled(context, "BOOK_01")) {
                                if (book01Version > 0 && book01Version < revisions.get(1).revNo) {
                                    book01Updated = true;
                                }
                            }

                            if (AppUtils.isBookInstalled(context, "BOOK_02")) {
                                if (book02Version > 0 && book02Version < revisions.get(2).revNo) {
                                    book02Updated = true;
                                }
                            }

                            if (AppUtils.isBookInstalled(context, "BOOK_03")) {
                                if (book03Version > 0 && book03Version < revisions.get(3).revNo) {
                                    book03Updated = true;
                                }
                            }

                            if (AppUtils.isBookInstalled(context, "BOOK_04")) {
                                if (book04Version > 0 && book04Version < revisions.get(4).revNo) {
                                    book04Updated = true;
                                }
                            }

                            if (AppUtils.isBookInstalled(context, "BOOK_05")) {
                                if (book05Version > 0 && book05Version < revisions.get(5).revNo) {
                                    book05Updated = true;
                                }
                            }

                            // Server revisions are stored for every item whether or not it is
                            // installed. commit writes synchronously before the list is shown.
                            editor.putInt("updateAssets", revisions.get(0).revNo);
                            editor.putInt("updateBook01", revisions.get(1).revNo);
                            editor.putInt("updateBook02", revisions.get(2).revNo);
                            editor.putInt("updateBook03", revisions.get(3).revNo);
                            editor.putInt("updateBook04", revisions.get(4).revNo);
                            editor.putInt("updateBook05", revisions.get(5).revNo);
                            editor.commit();
                        }

                        showEditions();
                    } else {
                        if (loadingIndicator != null && loadingIndicator.getVisibility() == View.VISIBLE) {
                            loadingIndicator.setVisibility(View.GONE);
                        }

                        // An unsuccessful HTTP response changes no flags, so the list appears with
                        // nothing marked.
                        Log.d("fail", "fail");
                        showEditions();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    if (loadingIndicator != null && loadingIndicator.getVisibility() == View.VISIBLE) {
                        loadingIndicator.setVisibility(View.GONE);
                    }

                    // Network failures also show the list, keeping the dialog usable offline or on
                    // error.
                    showEditions();
                }
            });
        } else {
            showEditions();
        }

        bigText = (TextView) findViewById(R.id.edition_text_big);
        smallText = (TextView) findViewById(R.id.edition_text_smal);
        closeText = (TextView) findViewById(R.id.tvClose);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);


        // A night mode of 1 selects the dark palette, and every other value uses the light one.
        if (AppUtils.getNightMode(context) == 1) {
            int darkBackColor = ContextCompat.getColor(context, R.color.gray_transparent);
            int darkForeColor = ContextCompat.getColor(context, R.color.text_detail_dark_mode);

            bigText.setBackgroundColor(darkBackColor);
            smallText.setBackgroundColor(darkBackColor);
            bigText.setTextColor(darkForeColor);
            smallText.setTextColor(darkForeColor);
            editionList.setBackgroundColor(darkBackColor);
        } else {
            int lightBackColor = ContextCompat.getColor(context, R.color.common_gray);
            int lightForeColor = ContextCompat.getColor(context, R.color.ios7_color);
            int detailBackColor = ContextCompat.getColor(context, R.color.white);

            bigText.setBackgroundColor(lightBackColor);
            smallText.setBackgroundColor(lightBackColor);
            bigText.setTextColor(lightForeColor);
            smallText.setTextColor(lightForeColor);
            editionList.setBackgroundColor(detailBackColor);
        }

        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Creates a fresh adapter on each call from the flags as they stand, so calling it after a
     * response reflects the new state.
     */
    void showEditions() {
        buildEditions();
        adapter = new EditionDetailAdapter(context, editions);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        editionList.setLayoutManager(layoutManager);
        editionList.setAdapter(adapter);
    }

    /**
     * Fixed order and ids match the "BOOK_0n" keys used for the install and purchase checks. Each
     * item takes its flag at build time.
     */
    private void buildEditions() {
        editions = new ArrayList<>();

        editions.add(new SearchItem("BOOK_01", "Edition CL", "B737-3/4/500", "English", book01Updated));
        editions.add(new SearchItem("BOOK_02", "Edition NG", "B737-6/7/8/900", "English", book02Updated));
        editions.add(new SearchItem("BOOK_03", "Edition NG", "B737-6/7/8/900", "Chinese - 中文", book03Updated));
        editions.add(new SearchItem("BOOK_04", "Edition MAX", "B737-M7/8/9", "English", book04Updated));
        editions.add(new SearchItem("BOOK_05", "Edition MAX", "B737-M7/8/9", "Chinese - 中文", book05Updated));
    }

    /**
     * Stops the spinner if it is still showing, in case the dialog closes before a response.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (loadingIndicator != null && loadingIndicator.getVisibility() == View.VISIBLE)
            loadingIndicator.setVisibility(View.GONE);

        if (context != null) {
            if (AppUtils.isBookPurchased(context, "BOOK_01") ||
                    AppUtils.isBookPurchased(context, "BOOK_02") ||
                    AppUtils.isBookPurchased(context, "BOOK_03") ||
                    AppUtils.isBookPurchased(context, "BOOK_04") ||
                    AppUtils.isBookPurchased(context, "BOOK_05")
            ) {
                // showIfDue applies its own subscription, network and timing checks. This context
                // must be an Activity for the rating dialog to build.
                AppRatingDialog.showIfDue(context);
            }
        }
    }
}
