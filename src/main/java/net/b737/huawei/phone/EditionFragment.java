/*
 * Shows five manual editions in a list and marks each installed book for which the server reports
 * a newer revision than the one stored on the device. On view creation it reads the downloaded
 * revisions from the "xreader" preferences. When online, it enqueues a revision request whose
 * response is parsed into UpdateInfo entries; these set the per-item update flags and store the
 * latest revisions back under update* keys before the list is built. Offline, failed or
 * unsuccessful requests build the same list with every flag false. Colors follow the theme mode,
 * and pausing the screen may bring up the rating dialog once a book is present.
 */
package net.b737.huawei.phone;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import net.b737.huawei.AppRatingDialog;
import net.b737.huawei.R;
import net.b737.huawei.adapter.EditionDetailAdapter;
import net.b737.huawei.model.SearchItem;
import net.b737.huawei.model.UpdateInfo;
import net.norronex.huawei.util.ApiClient;
import net.norronex.huawei.util.AppUtils;
import net.norronex.huawei.util.RevisionService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class EditionFragment extends Fragment implements View.OnClickListener {


    /**
     * Rebuilt by buildBooks on every populateList call, so it reflects the update flags as they
     * stand at that moment.
     */
    private List<SearchItem> bookList;
    private ArrayList<String> editionNames = new ArrayList<>();
    private LinearLayout mainLayout;
    private EditionDetailAdapter adapter;
    private TextView bigTitleText;
    private TextView smallTitleText;
    private AVLoadingIndicatorView loadingIndicator;
    private RecyclerView editionList;
    /**
     * Set by newInstance or, failing that, from the host activity in onViewCreated; every AppUtils
     * call in this class passes it.
     */
    Context context;

    /**
     * Static, so the call held here is the one last enqueued by any instance; each online
     * onViewCreated replaces it.
     */
    public static Call<JsonElement> revisionRequest;
    private SharedPreferences preferences;
    private boolean booksChecked;
    private boolean assetsChecked;

    /**
     * Revision numbers of what is on the device, read from the download* keys in onViewCreated; a
     * missing key reads as 100.
     */
    int downloadedAssets;
    int downloadedBook01;
    int downloadedBook02;
    int downloadedBook03;
    int downloadedBook04;
    int downloadedBook05;

    /**
     * Set only by a successful revision response and never reset to false in this class;
     * buildBooks copies them into the list items.
     */
    boolean assetsUpdated = false;
    boolean book01Updated = false;
    boolean book02Updated = false;
    boolean book03Updated = false;
    boolean book04Updated = false;
    boolean book05Updated = false;

    /**
     * One editor opened in onViewCreated and reused by the response callback, which commits it.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Position matters: entry 0 is compared with the assets revision and entries 1 to 5 with
     * BOOK_01 to BOOK_05, both for the flags and for the stored update keys.
     */
    ArrayList<UpdateInfo> updateInfos;

    public EditionFragment() {
    }

    /**
     * The context comes from the caller. A fragment recreated through the empty constructor gets
     * no context this way; onViewCreated then takes its activity.
     */
    public static EditionFragment newInstance(Context context) {
        EditionFragment fragment = new EditionFragment();
        fragment.context = context;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edition_fragment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (context == null)
            context = requireActivity();
        // The same "xreader" file holds the downloaded revisions read below and the latest
        // revisions the callback writes.
        preferences = getActivity().getSharedPreferences("xreader", Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();
        // editionList must be found before the network branch, because the offline path calls
        // populateList at once and that sets the list's adapter.
        editionList = view.findViewById(R.id.list_edition);
        loadingIndicator = (AVLoadingIndicatorView)view.findViewById(R.id.avi);

        // Example: downloadBook01 stored as 3 and a server revNo of 5 give 0 < 3 < 5, so
        // book01Updated becomes true; a stored 0 never flags, whatever the server reports.
        downloadedAssets = preferences.getInt("downloadAssets", 100);
        downloadedBook01 = preferences.getInt("downloadBook01", 100);
        downloadedBook02 = preferences.getInt("downloadBook02", 100);
        downloadedBook03 = preferences.getInt("downloadBook03", 100);
        downloadedBook04 = preferences.getInt("downloadBook04", 100);
        downloadedBook05 = preferences.getInt("downloadBook05", 100);

        if (AppUtils.isOnline(context)) {

            // show progress indicator
            loadingIndicator.setVisibility(View.VISIBLE);
            RevisionService service = ApiClient.create(RevisionService.class);

            revisionRequest = service.getRevision();
            // Retrofit on Android delivers these callbacks on the main thread, so they may touch
            // views directly, but they can arrive long after onViewCreated has returned.
            revisionRequest.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                    // The user left before the answer came: there is no list to build.
                    if (getView() == null)
                        return;

                    // Otherwise the indicator is hidden first on every callback path.
                    if (loadingIndicator != null && loadingIndicator.getVisibility() == View.VISIBLE)
                        loadingIndicator.setVisibility(View.GONE);

                    // An HTTP error status goes to the else branch, leaving every flag false.
                    if (response.isSuccessful()) {

                        JsonElement element = response.body();
                        // The body must be a JSON array; each element is read as an object and
                        // wrapped in an UpdateInfo, keeping the server's order.
                        JsonArray revArray = element.getAsJsonArray();

                        updateInfos = new ArrayList<>();

                        for (int i = 0; i < revArray.size(); i++) {
                            element = revArray.get(i);
                            UpdateInfo info = new UpdateInfo(element.getAsJsonObject());
                            updateInfos.add(info);
                        }

                        // An empty array leaves every flag false and writes no update keys, yet
                        // the list is still built below.
                        if (updateInfos.size() > 0) {
                            // Unlike the books, the assets check does not ask whether anything is
                            // installed; it only compares revision numbers.
                            if (downloadedAssets > 0 && downloadedAssets < updateInfos.get(0).revNo)
                                assetsUpdated = true;

                            // A book is flagged only when it is installed, has a positive stored
                            // revision and that revision is below the server's.
                            if (AppUtils.isBookInstalled(context, "BOOK_01") && downloadedBook01 > 0 && downloadedBook01 < updateInfos.get(1).revNo)
                                book01Updated = true;

                            if (AppUtils.isBookInstalled(context, "BOOK_02") && downloadedBook02 > 0 && downloadedBook02 < updateInfos.get(2).revNo)
                                book02Updated = true;

                            if (AppUtils.isBookInstalled(context, "BOOK_03") && downloadedBook03 > 0 && downloadedBook03 < updateInfos.get(3).revNo)
                                book03Updated = true;

                            if (AppUtils.isBookInstalled(context, "BOOK_04") && downloadedBook04 > 0 && downloadedBook04 < updateInfos.get(4).revNo)
                                book04Updated = true;

                            if (AppUtils.isBookInstalled(context, "BOOK_05") && downloadedBook05 > 0 && downloadedBook05 < updateInfos.get(5).revNo)
                                book05Updated = true;

                            // The server's revisions go under update* keys beside the download*
                            // ones; commit writes them synchronously before the list is built.
                            prefsEditor.putInt("updateAssets", updateInfos.get(0).revNo);
                            prefsEditor.putInt("updateBook01", updateInfos.get(1).revNo);
                            prefsEditor.putInt("updateBook02", updateInfos.get(2).revNo);
                            prefsEditor.putInt("updateBook03", updateInfos.get(3).revNo);
                            prefsEditor.putInt("updateBook04", updateInfos.get(4).revNo);
                            prefsEditor.putInt("updateBook05", updateInfos.get(5).revNo);
                            prefsEditor.commit();
                        }

                        // The list is built on success, on an HTTP error, on failure and when
                        // offline, while the view is there. Without a successful response every
                        // flag stays false.
                        populateList();
                    } else {

                        if (loadingIndicator != null && loadingIndicator.getVisibility() == View.VISIBLE)
                            loadingIndicator.setVisibility(View.GONE);

                        Log.d("fail", "fail");
                        populateList();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                    // The user left before the answer came: there is no list to build.
                    if (getView() == null)
                        return;

                    if (loadingIndicator != null && loadingIndicator.getVisibility() == View.VISIBLE)
                        loadingIndicator.setVisibility(View.GONE);

                    populateList();
                }
            });
        } else {
            populateList();
        }

        // These views are looked up after the request starts; the callbacks use only editionList
        // and loadingIndicator, which are found earlier.
        bigTitleText = (TextView) view.findViewById(R.id.edition_text_big);
        smallTitleText = (TextView) view.findViewById(R.id.edition_text_smal);
        mainLayout = view.findViewById(R.id.main_layout);

        // Theme mode 1 selects the dark colors for both titles, the list and the layout; any other
        // value gets the light set.
        if (AppUtils.getThemeMode(context) == 1) {
            int colorDarkBg = ContextCompat.getColor(context, R.color.gray_transparent);
            int colorTextDark = ContextCompat.getColor(context, R.color.text_detail_dark_mode);

            bigTitleText.setBackgroundColor(colorDarkBg);
            smallTitleText.setBackgroundColor(colorDarkBg);

            bigTitleText.setTextColor(colorTextDark);
            smallTitleText.setTextColor(colorTextDark);

            editionList.setBackgroundColor(colorDarkBg);
            mainLayout.setBackgroundColor(colorDarkBg);
        } else {

            int colorLightBg = ContextCompat.getColor(context, R.color.common_gray);
            int colorTextLight = ContextCompat.getColor(context, R.color.ios7_color);
            int colorBg = ContextCompat.getColor(context, R.color.white);

            bigTitleText.setBackgroundColor(colorLightBg);
            smallTitleText.setBackgroundColor(colorLightBg);

            bigTitleText.setTextColor(colorTextLight);
            smallTitleText.setTextColor(colorTextLight);
            editionList.setBackgroundColor(colorBg);
            mainLayout.setBackgroundColor(colorBg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        booksChecked = false;
        assetsChecked = false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }

    /**
     * Creates a new adapter and layout manager on each call instead of updating the old ones, so
     * repeated calls simply replace what the list shows.
     */
    void populateList() {

        buildBooks();

        adapter = new EditionDetailAdapter(getContext(), bookList);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        editionList.setLayoutManager(manager);
        editionList.setAdapter(adapter);
    }

    /**
     * The five entries follow the BOOK_01 to BOOK_05 order used for updateInfos entries 1 to 5 and
     * for the stored revision keys.
     */
    private void buildBooks() {
        bookList = new ArrayList<>();

        bookList.add(new SearchItem("BOOK_01", "版本 CL", "B737-3/4/500", "English", book01Updated));
        bookList.add(new SearchItem("BOOK_02", "版本 NG", "B737-6/7/8/900", "English", book02Updated));
        bookList.add(new SearchItem("BOOK_03", "版本 NG", "B737-6/7/8/900", "Chinese - 中文", book03Updated));
        bookList.add(new SearchItem("BOOK_04", "版本 MAX", "B737-M7/8/9", "English", book04Updated));
        bookList.add(new SearchItem("BOOK_05", "版本 MAX", "B737-M7/8/9", "Chinese - 中文", book05Updated));
    }

    @Override
    public void onPause() {
        super.onPause();

        // The rating prompt is considered only when AppUtils.hasBook reports at least one of the
        // five books.
        if (AppUtils.hasBook(context, "BOOK_01")
                || AppUtils.hasBook(context, "BOOK_02")
                || AppUtils.hasBook(context, "BOOK_03")
                || AppUtils.hasBook(context, "BOOK_04")
                || AppUtils.hasBook(context, "BOOK_05")) {

            if (context != null)
                AppRatingDialog.showIfDue(context);
        }
    }
}
