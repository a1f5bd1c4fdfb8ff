/*
 * Feeds a list of abbreviation rows to a list view and narrows it by a typed prefix. The
 * constructor keeps a full copy of the rows in allRows; the filter searches that copy on a
 * background thread and returns either the matches or the whole copy, and publishResults replaces
 * the shown rows with them. A shared lock guards reads of the shown list and the filtering steps.
 */
package net.b737.huawei;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import com.data.Abbreviation;

final class SearchAdapter extends ArrayAdapter {

    /**
     * Serialises access to rows between the filter's background thread and the UI thread that
     * calls getCount, getItem, getView and publishResults.
     */
    private final Object lock;
    private String filterText;
    char flag;
    int pageSize;

    private Context context;
    private ArrayList<Abbreviation> rows;
    /**
     * Filled only in the constructor, so every filter pass starts from the original rows however
     * the shown list has been narrowed.
     */
    private ArrayList<Abbreviation> allRows;
    private boolean hideTitles;

    public final Object getItem(int position) {
        return this.rowAt(position);
    }

    public SearchAdapter(Context context, ArrayList<Abbreviation> rows) {
        super(context, R.layout.rowlayout, rows);
        allRows = new ArrayList<>();
        this.lock = new Object();
        this.flag = '1';
        this.filterText = "";
        this.pageSize = 20;
        // This is the same list given to the super constructor, so clear and add in publishResults
        // change it, and getCount and rowAt see those changes.
        this.rows = rows;
        this.context = context;
        copyRows(rows);
        this.hideTitles = false;
    }

    private void copyRows(ArrayList<Abbreviation> rows) {
        for (Abbreviation row : rows) {
            allRows.add(row);
        }
    }

    public final int getCount() {
        synchronized(this.lock) {
            // A null list gives a count of zero, and rowAt then returns null.
            return this.rows != null?this.rows.size():0;
        }
    }

    private Abbreviation rowAt(int position) {
        synchronized(this.lock) {
            return this.rows != null?this.rows.get(position):null;
        }
    }

    public final View getView(int pos, View convertView, ViewGroup parent) {
        View row;
        TextView tv1;
        Abbreviation abbreviation = null;
        // A new row is inflated on each call and convertView is not reused, so no state left over
        // from earlier rows needs resetting.
        row = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rowlayout, null);
        synchronized(this.lock) {
            abbreviation = this.rows.get(pos);
        }

        if(abbreviation != null) {
            tv1 = (TextView)row.findViewById(R.id.rawtext1);
            TextView tvEN = (TextView) row.findViewById(R.id.rawtext2);
            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    "fonts/arial.ttf");
            tv1.setTypeface(tf);
            tvEN.setTypeface(tf);
            if(abbreviation.abbrev != null) {
                tv1.setText(abbreviation.abbrev);
            }

            if(abbreviation.text != null) {
                tvEN.setText(abbreviation.text);
            }

            // The section header shows only for rows that have a section and while hideTitles is
            // false; for example, section "engine" is shown as a tab followed by "ENGINE".
            if(abbreviation.section != null && !this.hideTitles) {
                tv1 = (TextView)row.findViewById(R.id.rawtitle);
                tv1.setText("\t" + abbreviation.section.toUpperCase());
                tv1.setVisibility(View.VISIBLE);
            }
        }

        return row;
    }

    public final Filter getFilter() {
        return new SearchFilter();
    }

    final class SearchFilter extends Filter {
        private SearchFilter() {
        }


        /**
         * Filter calls this on a worker thread; a null or empty constraint returns allRows itself
         * rather than a copy.
         */
        protected final FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if(constraint != null && constraint.length() != 0) {
                synchronized(SearchAdapter.this.lock) {
                    String query = constraint.toString().toLowerCase();
                    ArrayList matches = new ArrayList();
                    ArrayList candidates = new ArrayList();
                    // Matching runs over a copy of allRows, so the loop reads a fixed snapshot.
                    candidates.addAll(SearchAdapter.this.allRows);
                    int count = candidates.size();

                    for(int i = 0; i < count; ++i) {
                        Abbreviation abbreviation = (Abbreviation)candidates.get(i);
                        // Rows without an abbreviation can never match a non-empty query.
                        if(abbreviation.abbrev == null) {
                            continue;
                        }
                        String abbrev = abbreviation.abbrev.toLowerCase();
                        // Matching is a case-insensitive prefix test on abbrev only. For example,
                        // "ab" matches "ABS" but not "CAB".
                        if (abbrev.startsWith(query)) {
                            matches.add(abbreviation);
                        }
                    }

                    results.values = matches;
                    results.count = matches.size();
                }
            } else {
                synchronized(SearchAdapter.this.lock) {
                    results.values = SearchAdapter.this.allRows;
                    results.count = SearchAdapter.this.allRows.size();
                }
            }

            return results;
        }

        /**
         * Called on the UI thread; clearing the shown list does not touch allRows, since the two
         * are separate lists, even when results.values is allRows itself.
         */
        protected final void publishResults(CharSequence constraint, FilterResults results) {
            synchronized(SearchAdapter.this.lock) {
                ArrayList values = (ArrayList)results.values;
                SearchAdapter.this.notifyDataSetChanged();
                SearchAdapter.this.clear();
                Iterator iterator = values.iterator();

                while(iterator.hasNext()) {
                    Abbreviation abbreviation = (Abbreviation)iterator.next();
                    SearchAdapter.this.add(abbreviation);
                }

            }
        }
    }

}
