/*
 * Connects the fragment's six clickable views to its click handlers, and undoes that connection on
 * unbind. The constructor finds each view by ID under the given root and fails if one is missing.
 * It wraps each handler in a debouncing listener, so rapid repeat taps are dropped, and keeps the
 * view so unbind can clear its listener later. unbind may run only once.
 */
package net.b737.huawei.phone;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.b737.huawei.R;

public class FragmentPurchaseLicense_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private FragmentPurchaseLicense target;

  private View viewSubscribe;

  private View viewRestore;

  private View viewHelpFaq;

  private View viewPrivacyPolicy;

  private View viewTermService;

  private View viewCancelSub;

  /**
   * All six IDs must exist in the source view; the string names the handler in the error raised
   * for a missing one.
   */
  public FragmentPurchaseLicense_ViewBinding(final FragmentPurchaseLicense target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvSubscribe, "method 'clickSub'");
    viewSubscribe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSub();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRestore, "method 'clickRestore'");
    viewRestore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRestore();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvHelpFAQ, "method 'clickHelpFAQ'");
    viewHelpFaq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHelpFAQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPrivacyPolicy, "method 'clickPolicy'");
    viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTermService, "method 'clickTerm'");
    viewTermService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTerm();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCancelSub, "method 'clickCancel'");
    viewCancelSub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancel();
      }
    });
  }

  /**
   * Clears every listener so the views no longer hold the fragment. A second call throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewSubscribe.setOnClickListener(null);
    viewSubscribe = null;
    viewRestore.setOnClickListener(null);
    viewRestore = null;
    viewHelpFaq.setOnClickListener(null);
    viewHelpFaq = null;
    viewPrivacyPolicy.setOnClickListener(null);
    viewPrivacyPolicy = null;
    viewTermService.setOnClickListener(null);
    viewTermService = null;
    viewCancelSub.setOnClickListener(null);
    viewCancelSub = null;
  }
}
