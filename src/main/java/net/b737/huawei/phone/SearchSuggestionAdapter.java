/*
 * Supplies abbreviation suggestions filtered by prefix. The list given to the constructor becomes
 * the adapter's shown data and is also kept as items; every item is copied into allItems as the
 * unfiltered source. PrefixFilter matches each abbrev case-insensitively against the typed prefix,
 * and publishResults replaces the shown items with the hits through clear and add. Because clear
 * empties the shown list, allItems is what keeps the full set for later filtering. Counting,
 * lookup, filtering and publishing all synchronize on one lock.
 */
package net.b737.huawei.phone;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

import net.b737.huawei.R;
import com.data.Abbreviation;

final class SearchSuggestionAdapter extends ArrayAdapter {
    private ArrayList<Abbreviation> allItems = new ArrayList<>();
    private ArrayList<Abbreviation> items;
    private Context context;

    /**
     * Guards reads of items in getCount, getItemAt and getView, and both the filtering and the
     * publishing steps.
     */
    private final Object lock = new Object();
    char marker = '1';
    private String lastQuery = "";
    int pageSize = 20;
    private boolean hideTitles;

    public SearchSuggestionAdapter(Context context, ArrayList<Abbreviation> items) {
        super(context, R.layout.rowlayout, items);
        this.items = items;
        this.context = context;

        copyItems(items);
        this.hideTitles = false;
    }

    /**
     * Copies references into a new list, so later clear and add calls on the shown list leave
     * allItems intact.
     */
    private void copyItems(ArrayList<Abbreviation> data) {
        for (Abbreviation abbreviation : data) {
            allItems.add(abbreviation);
        }
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public final int getCount() {
        synchronized (lock) {
            return items != null ? items.size() : 0;
        }
    }

    private Abbreviation getItemAt(int position) {
        synchronized (lock) {
            return items != null ? items.get(position) : null;
        }
    }

    /**
     * Each call inflates a new row and loads the arial font from assets again, with no reuse of
     * convertView.
     */
    @Override public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.rowlayout, null);

        Abbreviation abbreviation;
        synchronized (lock) {
            abbreviation = items.get(position);
        }

        if (abbreviation != null) {
            TextView abbrevView = (TextView) rowView.findViewById(R.id.rawtext1);
            TextView meaningView = (TextView) rowView.findViewById(R.id.rawtext2);

            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
            abbrevView.setTypeface(font);
            meaningView.setTypeface(font);

            // A null field leaves that text view with its layout default.
            if (abbreviation.abbrev != null) abbrevView.setText(abbreviation.abbrev);
            if (abbreviation.text != null) meaningView.setText(abbreviation.text);

            // The section header is shown upper-cased after a tab. Rows without a section keep the
            // header's visibility from the layout.
            if (abbreviation.section != null && !hideTitles) {
                TextView textTitle = (TextView) rowView.findViewById(R.id.rawtitle);
                textTitle.setText("\t" + abbreviation.section.toUpperCase());
                textTitle.setVisibility(View.VISIBLE);
            }
        }

        return rowView;
    }

    @Override
    public Filter getFilter() {
        // Returns a new filter each time; all of them share the adapter's lists and lock.
        return new PrefixFilter();
    }

    final class PrefixFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // A null or empty prefix returns allItems itself, not a copy, so every item is shown
            // again.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    results.values = allItems;
                    results.count = allItems.size();
                }
            } else {
                synchronized (lock) {
                    // Lower-casing both sides makes the match case-insensitive. For example, "ad"
                    // matches "ADF" but not "LADF", because only the start of the abbrev is
                    // compared.
                    String prefixString = prefix.toString().toLowerCase();

                    final ArrayList<Abbreviation> values = new ArrayList<>();
                    final ArrayList<Abbreviation> copy = new ArrayList<>();
                    copy.addAll(allItems);
                    final int count = copy.size();

                    for (int i = 0; i < count; i++) {
                        final Abbreviation value = copy.get(i);
                        // Unlike getView, this step requires abbrev to be non-null for every item.
                        final String valueText = value.abbrev.toString().toLowerCase();

                        // Match against the whole, non-splitted value
                        if (valueText.startsWith(prefixString)) {
                            values.add(value);
                        }
                    }

                    results.values = values;
                    results.count = values.size();
                }
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because both branches of performFiltering store an ArrayList of
            // Abbreviation in values.
            synchronized (lock) {
                @SuppressWarnings("unchecked")
                ArrayList<Abbreviation> values = (ArrayList<Abbreviation>) results.values;
                notifyDataSetChanged();
                clear();

                // When the prefix was empty, values is allItems, so the shown list is refilled
                // with every item.
                for (Abbreviation abbreviation : values) {
                    add(abbreviation);
                }
            }
        }
    }
}
