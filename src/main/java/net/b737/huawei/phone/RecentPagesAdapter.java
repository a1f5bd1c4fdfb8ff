/*
 * Feeds a ListView with chapter titles from the list given to the constructor, held as the
 * caller's list and not copied. For each row it shows either the chapter's nameCN or its name,
 * depending on the active product id stored in the "xreader" preferences.
 */
package net.b737.huawei.phone;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.b737.huawei.R;
import com.data.Chapter;

public final class RecentPagesAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Chapter> items;
    private SharedPreferences prefs;

    public RecentPagesAdapter(Context context, ArrayList<Chapter> items) {
        this.context = context;
        this.items = items;
        prefs = context.getSharedPreferences("xreader", Context.MODE_PRIVATE);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView; the holder is only a local and
        // is never attached to the row.
        RecentViewHolder holder = new RecentViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.recent_page, null);

        holder.titleView = (TextView) convertView.findViewById(R.id.tvRecentName);
        Chapter chapter = items.get(position);

        // The preference is read for every row, so a product change appears on the next redraw. An
        // empty id counts as BOOK_00, and BOOK_00, BOOK_03 and BOOK_05 select nameCN.
        String activeProductId = prefs.getString("ActiveProductId", "");
        if (TextUtils.isEmpty(activeProductId)) activeProductId = "BOOK_00";

        if (activeProductId.equals("BOOK_00") || activeProductId.equals("BOOK_03") || activeProductId.equals("BOOK_05")) {
            holder.titleView.setText(chapter.nameCN);
        } else {
            holder.titleView.setText(chapter.name);
        }

        return convertView;
    }

    final static class RecentViewHolder {
        public TextView titleView;
    }
}
