/*
 * Binds search hits to RecyclerView rows. The constructor's product id chooses a two-line row,
 * with the Chinese name above the plain name, or a one-line row with only the name. The theme mode
 * picks a dark or light row layout. A tap reports the entry's name to the package-private listener
 * field, which callers assign directly because the class has no setter.
 */
package net.b737.huawei.phone;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.b737.huawei.R;
import net.b737.huawei.model.NameEntry;

public final class SearchResultAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<NameEntry> results;
    /**
     * May stay null; taps are then ignored.
     */
    OnItemClickListener listener;
    private String productId = "";
    private int themeMode = 0;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ResultViewHolder viewHolder = (ResultViewHolder) holder;
        final NameEntry entry = results.get(viewHolder.getAdapterPosition());

        // For example, "BOOK_03" shows nameCN at 18sp over name at 14sp. Any other id hides and
        // clears nameView and puts name into the chinese-name view at 16sp. Both branches set
        // visibility, text and size, so a recycled holder never keeps the other mode's look.
        if (productId.equals("BOOK_00") || productId.equals("BOOK_03") || productId.equals("BOOK_05")) {
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.chineseNameView.setText(entry.nameCN);
            viewHolder.nameView.setText(entry.name);

            viewHolder.chineseNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            viewHolder.nameView.setVisibility(View.GONE);
            viewHolder.nameView.setText("");
            viewHolder.chineseNameView.setText(entry.name);

            viewHolder.chineseNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        // Reports entry.name, not nameCN, in both layouts; the listener is read at tap time, so
        // one set after binding still receives taps.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(entry.name);
                }
            }
        });
    }

    public SearchResultAdapter(Context context, ArrayList<NameEntry> results, String productId, int themeMode) {
        this.context = context;
        this.results = results;
        // Must be non-null, because onBindViewHolder calls equals on it for every row.
        this.productId = productId;
        this.themeMode = themeMode;
    }

    @Override
    public final int getItemCount() {
        return results.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1 selects the dark layout and any other value the light one. Because this is fixed per
        // adapter, a theme change needs a new adapter.
        View view = themeMode == 1 ? LayoutInflater.from(context).inflate(R.layout.search_result_item_dark, parent, false) : LayoutInflater.from(context).inflate(R.layout.search_result_item, parent, false);
        return new ResultViewHolder(view);
    }

    final class ResultViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView chineseNameView;

        public ResultViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.chapter_name);
            chineseNameView = (TextView) itemView.findViewById(R.id.chapter_name_cn);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String name);
    }
}
