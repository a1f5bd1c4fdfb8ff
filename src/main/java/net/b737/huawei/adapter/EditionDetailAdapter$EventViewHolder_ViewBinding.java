/*
 * Binds and releases the nine row views of EditionDetailAdapter.EventViewHolder. The constructor,
 * reached through ButterKnife.bind in the holder's constructor, finds each view by id in the row
 * and writes it into the holder, and unbind() nulls those fields again.
 */
package net.b737.huawei.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.b737.huawei.R;

public class EditionDetailAdapter$EventViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; cleared by unbind() so that a second call can be detected.
   */
  private EditionDetailAdapter.EventViewHolder target;

  public EditionDetailAdapter$EventViewHolder_ViewBinding(
      EditionDetailAdapter.EventViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is absent from the inflated
    // layout or has another type, and the quoted field name appears in that message, so both the
    // light and the dark row layouts must contain every id bound here.
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tvDownload, "field 'tvDownload'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tvDes, "field 'tvDes'", TextView.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tvLanguage, "field 'tvLanguage'", TextView.class);
    target.imgBook = Utils.findRequiredViewAsType(source, R.id.imgBook, "field 'imgBook'", ImageView.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tvPercent, "field 'tvPercent'", TextView.class);
    target.tvDownloadDes = Utils.findRequiredViewAsType(source, R.id.tvDownloadDes, "field 'tvDownloadDes'", TextView.class);
    // The divider is only needed as a plain View, so no type check is made for it.
    target.lineDivider = Utils.findRequiredView(source, R.id.iv_divider, "field 'lineDivider'");
  }

  @Override
  public void unbind() {
    EditionDetailAdapter.EventViewHolder target = this.target;
    // The field is cleared before the views are released, so a repeated unbind fails here instead
    // of silently nulling an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDownload = null;
    target.progressBar = null;
    target.tvName = null;
    target.tvDes = null;
    target.tvLanguage = null;
    target.imgBook = null;
    target.tvPercent = null;
    target.tvDownloadDes = null;
    target.lineDivider = null;
  }
}
