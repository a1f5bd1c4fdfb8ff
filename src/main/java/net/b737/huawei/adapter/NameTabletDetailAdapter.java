/*
 * Shows a list of product id strings as RecyclerView rows, one name per row, and highlights the
 * row whose id equals the ActiveProductId stored in the xreader preferences. Each row is inflated
 * from name_detail_item and bound through EventViewHolder. A tap passes that row's id to the
 * hosting context, which must implement OnItemClickListener.
 */
package net.b737.huawei.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.b737.huawei.R;

public final class NameTabletDetailAdapter extends RecyclerView.Adapter {
	
	private Context context;
	private LayoutInflater inflater;
	OnItemClickListener listener;
	private List<String> items;
	private SharedPreferences prefs;
	
	
	@Override
	public final long getItemId(int position) {
		// The id is just the row index, so it changes when items are inserted or removed.
		return position;
	}
	
	
	@Override
	public final int getItemCount() {
		return items.size();
	}
	
	
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		
		view = inflater.inflate(R.layout.name_detail_item, parent, false);
		
		return new EventViewHolder(view);
	}
	
	
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		EventViewHolder row = (EventViewHolder) holder;
		final String item = items.get(position);
		
		// Ids BOOK_01 to BOOK_05 map to their string resources, and BOOK_00 and any other id fall
		// to the default. A null item throws here, as a switch on a null String does.
		switch (item) {
			case "BOOK_01":
				
				row.tvNameTablet.setText(context.getResources().getString(R.string.name_Book_01));
				
				break;
			
			case "BOOK_02":
				
				row.tvNameTablet.setText(context.getResources().getString(R.string.name_Book_02));
				
				break;
			
			case "BOOK_03":
				
				row.tvNameTablet.setText(context.getResources().getString(R.string.name_Book_03));
				
				break;
			
			case "BOOK_04":
				
				row.tvNameTablet.setText(context.getResources().getString(R.string.name_Book_04));
				
				break;
			
			case "BOOK_05":
				
				row.tvNameTablet.setText(context.getResources().getString(R.string.name_Book_05));
				
				break;
			
			case "BOOK_00":
			default:
				
				row.tvNameTablet.setText("Demo");
				
				break;
		}
		
		// Read on each bind, so a changed ActiveProductId shows only after rows are rebound.
		// Example: with ActiveProductId BOOK_02, only the BOOK_02 row gets the selected background
		// and ios7_color text. Every other row has both reset in the else branch, since holders
		// are reused.
		if (prefs.getString("ActiveProductId", "").equals(item)) {
			row.llView.setBackground(context.getResources().getDrawable(R.drawable.common_selected_button));
			row.tvNameTablet.setTextColor(context.getResources().getColor(R.color.ios7_color));
		} else {
			row.llView.setBackground(context.getResources().getDrawable(R.drawable.common_button));
			row.tvNameTablet.setTextColor(context.getResources().getColor(R.color.white));
		}
		
		//set click event
		row.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				listener.onEditionClick(item);
			}
		});
	}
	
	
	public NameTabletDetailAdapter(Context context, List<String> items) {
		this.context = context;
		// The cast throws ClassCastException unless the context implements OnItemClickListener.
		this.listener = (OnItemClickListener) context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		prefs = this.context.getSharedPreferences("xreader", Context.MODE_PRIVATE);
	}
	
	
	public interface OnItemClickListener {
		void onEditionClick(String productId);
	}
	
	
	public class EventViewHolder extends RecyclerView.ViewHolder {
		
		@BindView(R.id.tvNameTablet)
		TextView tvNameTablet;
		
		@BindView(R.id.llView)
		RelativeLayout llView;
		
		
		public EventViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
