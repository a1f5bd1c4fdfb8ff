/*
 * Fills a NameTabletDetailAdapter row holder's two view fields from its layout, and unbind clears
 * them again.
 */
package net.b737.huawei.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.b737.huawei.R;

public class NameTabletDetailAdapter$EventViewHolder_ViewBinding implements Unbinder {
	private NameTabletDetailAdapter.EventViewHolder target;
	
	
	public NameTabletDetailAdapter$EventViewHolder_ViewBinding(NameTabletDetailAdapter.EventViewHolder target, View source) {
		this.target = target;
		
		// Throws if source lacks the id or the view has another class, so a layout mismatch fails
		// when the row is bound.
		target.tvNameTablet = Utils.findRequiredViewAsType(source, R.id.tvNameTablet, "field 'tvNameTablet'", TextView.class);
		target.llView = Utils.findRequiredViewAsType(source, R.id.llView, "field 'llView'", RelativeLayout.class);
	}
	
	
	@Override
	public void unbind() {
		NameTabletDetailAdapter.EventViewHolder holder = target;
		if (holder == null)
			throw new IllegalStateException("Bindings already cleared.");
		
		// Cleared before the fields, so a second unbind call hits the check above and throws.
		target = null;
		
		holder.tvNameTablet = null;
		holder.llView = null;
	}
}
