/*
 * Loads a list of NameEntry records from search_nnc.json and filters it as the user types. The
 * copy under the app's files directory is used when AppUtils.isXmlReady says so, and the bundled
 * asset otherwise. A light and a dark input box run the same case-insensitive substring match on
 * each entry's search and searchCN text. Matches go into the shared filteredBooks list, which the
 * SearchResultAdapter shows in place. The views are looked up in the host activity, not in the
 * fragment's own layout; theme mode 1 shows the dark box, updateView carries the current query
 * across a theme switch, and a tapped result is passed on to listener as a chapter name.
 */
package net.b737.huawei.phone;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.b737.huawei.R;
import net.b737.huawei.model.NameEntry;
import net.norronex.huawei.util.AppUtils;

public final class SearchFragment extends Fragment {

    /**
     * Found in the host activity's layout, like the search views below, so that activity must
     * contain these ids.
     */
    private RecyclerView resultList;
    private SharedPreferences preferences;
    /**
     * Holds the filteredBooks list itself, so filtering clears and refills that list in place and
     * then notifies the adapter.
     */
    SearchResultAdapter adapter;
    public EditText searchInput;
    EditText searchInputDark;
    ImageView clearButton;
    ImageView clearButtonDark;
    /**
     * Last text typed in either box, empty text included; updateView writes it into whichever box
     * the theme shows.
     */
    String query = "";
    private Context context;
    /**
     * Replaced by the parsed JSON in onViewCreated; if reading fails it stays empty and every
     * search matches nothing.
     */
    ArrayList<NameEntry> allBooks = new ArrayList<>();
    ArrayList<NameEntry> filteredBooks = new ArrayList<>();
    /**
     * Scratch copy used only by updateView.
     */
    private ArrayList<NameEntry> snapshot = new ArrayList<>();
    private RelativeLayout searchLayout;
    private RelativeLayout searchLayoutDark;


    /**
     * Implemented by whoever sets listener; it receives the chapter name of a tapped result.
     */
    public interface SearchSelectListener {
        void onChapterSelected(String chapterName);
    }

    public static SearchFragment newInstance(Context context) {
        SearchFragment fragment = new SearchFragment();
        fragment.context = context;
        return fragment;
    }

    /**
     * May stay null, in which case taps on results are ignored.
     */
    public SearchSelectListener listener;

    public SearchFragment() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(
                R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (context == null) // recreated by the system through the empty constructor
            context = getActivity();
        // Read for the ActiveProductId entry that setupAdapter passes to the adapter.
        preferences = context.getSharedPreferences("xreader", Context.MODE_PRIVATE);
        resultList = (RecyclerView) getActivity().findViewById(R.id.recycler_view_result);
        searchInput = (EditText) getActivity().findViewById(R.id.search_input_editext);
        clearButton = (ImageView) getActivity().findViewById(R.id.search_ic_clear);
        clearButtonDark = (ImageView) getActivity().findViewById(R.id.search_ic_clear_dark);
        searchLayout = (RelativeLayout) getActivity().findViewById(R.id.search_layout);
        searchLayoutDark = (RelativeLayout) getActivity().findViewById(R.id.search_layout_dark);
        searchInputDark = (EditText) getActivity().findViewById(R.id.search_input_editext_dark);

        try {
            int size;
            InputStream is;

            // The files-directory copy at assets/json/search_nnc.json wins when isXmlReady;
            // otherwise the asset bundled with the app is read.
            if (AppUtils.isXmlReady(context)) {
                String extDir = context.getFilesDir().getPath() + "/assets";
                String jsonDir = extDir + "/json";
                File searchDb = new File(jsonDir + "/search_nnc.json");
                // The buffer size comes from the file length here and from available() on the
                // asset stream below.
                size = (int) searchDb.length();
                is = new FileInputStream(searchDb);
            } else {
                is = getActivity().getAssets().open("json/search_nnc.json");
                size = is.available();
            }

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The whole buffer is decoded as UTF-8 in one piece before Gson parses it.
            String json = new String(buffer, "UTF-8");
            JsonArray array = new JsonArray();
            array.add(json);
            // The TypeToken carries the full ArrayList<NameEntry> type, which a plain class
            // literal cannot express because of erasure.
            allBooks = new Gson().fromJson(json, new TypeToken<ArrayList<NameEntry>>() {
            }.getType());
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // query follows every change, so clearing the box empties it too.
                query = s.toString();
                // Empty text only hides the clear button; filteredBooks keeps its last matches.
                if (searchInput.getText().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    String searchQuery = s.toString();

                    filteredBooks.clear();

                    for (NameEntry nameEntry : allBooks) {
                        // Example: query "Hyd" becomes "hyd"; an entry whose search text is
                        // "Hydraulic Power" lowers to "hydraulic power", where indexOf gives 0, so
                        // it is added. A match in either field is enough, and matches keep the
                        // order of allBooks.
                        int englishIndex = nameEntry.search.toLowerCase().indexOf(searchQuery.toLowerCase());
                        int chineseIndex = nameEntry.searchCN.toLowerCase().indexOf(searchQuery.toLowerCase());
                        if (englishIndex != -1 || chineseIndex != -1)
                            filteredBooks.add(nameEntry);
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Done, go, next or search reruns the same filter, hides the keyboard and returns true so
        // the action is consumed; any other action returns false and gets the default handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchQuery = searchInput.getText().toString();

                    filteredBooks.clear();

                    for (NameEntry nameEntry : allBooks) {
                        int englishIndex = nameEntry.search.toLowerCase().indexOf(searchQuery.toLowerCase());
                        int chineseIndex = nameEntry.searchCN.toLowerCase().indexOf(searchQuery.toLowerCase());
                        if (englishIndex != -1 || chineseIndex != -1)
                            filteredBooks.add(nameEntry);
                    }

                    adapter.notifyDataSetChanged();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        // Losing focus hides the keyboard that onViewCreated asks for at its end.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            }
        });

        // Dark-theme twin of the watcher above; both write the same query and filteredBooks, so
        // whichever box is visible drives the results.
        searchInputDark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                query = s.toString();
                if (searchInputDark.getText().length() > 0) {
                    clearButtonDark.setVisibility(View.VISIBLE);
                    String searchQuery = s.toString();

                    filteredBooks.clear();

                    for (NameEntry nameEntry : allBooks) {
                        int englishIndex = nameEntry.search.toLowerCase().indexOf(searchQuery.toLowerCase());
                        int chineseIndex = nameEntry.searchCN.toLowerCase().indexOf(searchQuery.toLowerCase());
                        if (englishIndex != -1 || chineseIndex != -1)
                            filteredBooks.add(nameEntry);
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    clearButtonDark.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same editor-action handling as the light box, reading the dark box's text.
        searchInputDark.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchQuery = searchInputDark.getText().toString();

                    filteredBooks.clear();

                    for (NameEntry nameEntry : allBooks) {
                        int englishIndex = nameEntry.search.toLowerCase().indexOf(searchQuery.toLowerCase());
                        int chineseIndex = nameEntry.searchCN.toLowerCase().indexOf(searchQuery.toLowerCase());
                        if (englishIndex != -1 || chineseIndex != -1)
                            filteredBooks.add(nameEntry);
                    }

                    adapter.notifyDataSetChanged();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInputDark.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        searchInputDark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInputDark.getWindowToken(), 0);
                }
            }
        });

        // Setting empty text fires the watcher, which empties query and hides the clear button.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        clearButtonDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInputDark.setText("");
            }
        });

        // Focus and the soft keyboard go to the box that the theme makes visible; SHOW_IMPLICIT
        // asks for the keyboard without forcing it.
        int currentTheme = AppUtils.getThemeMode(context);

        if (currentTheme == 1) {
            searchInputDark.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchInputDark, InputMethodManager.SHOW_IMPLICIT);
        } else {
            searchInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
        }

        // The adapter must exist before updateView, because its setText(query) fires the text
        // watcher, which calls adapter.notifyDataSetChanged whenever query is not empty.
        setupAdapter(currentTheme);

        updateView();
    }

    /**
     * Builds a fresh adapter over the shared filteredBooks with the saved ActiveProductId (empty
     * when none) and the theme. The click callback reads listener at click time, so a listener set
     * after this still receives taps.
     */
    private void setupAdapter(int currentTheme) {
        String selectedBook = preferences.getString("ActiveProductId", "");
        adapter = new SearchResultAdapter(context, filteredBooks, selectedBook, currentTheme);
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        resultList.setLayoutManager(manager);
        resultList.setAdapter(adapter);
        adapter.listener = new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String chapterName) {

                if (listener != null)
                    listener.onChapterSelected(chapterName);
            }
        };
    }


    /**
     * Public, so the theme can be reapplied after the view exists: it swaps which layout is
     * visible, sets the list background, copies query into the visible box and rebuilds the
     * adapter for the current theme.
     */
    public void updateView() {

        int currentTheme = AppUtils.getThemeMode(context);

        if (currentTheme == 1) {
            searchLayout.setVisibility(View.GONE);
            searchLayoutDark.setVisibility(View.VISIBLE);
            resultList.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
            // setText fires this box's watcher, which refilters when query is not empty, using the
            // adapter that exists before the rebuild below.
            searchInputDark.setText(query);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            searchLayoutDark.setVisibility(View.GONE);
            resultList.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            searchInput.setText(query);
        }

        setupAdapter(currentTheme);

        // Copies filteredBooks out and back into the same list, so the new adapter keeps the very
        // list object it was given, with the same entries, and then redraws.
        snapshot.clear();
        snapshot.addAll(filteredBooks);
        filteredBooks.clear();
        filteredBooks.addAll(snapshot);
        adapter.notifyDataSetChanged();
    }
}
