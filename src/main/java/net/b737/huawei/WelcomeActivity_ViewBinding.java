/*
 * Connects WelcomeActivity's bound fields and click methods to the views under a source view, in
 * the form ButterKnife's generated bindings take. The constructor looks up each required view,
 * casts and assigns the fields, and attaches debouncing listeners that call the activity's click
 * methods. unbind reverses this by clearing the fields and detaching every listener. The target
 * and the six clickable views are kept in fields so unbind can reach them. A second unbind call
 * throws.
 */
package net.b737.huawei;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

public class WelcomeActivity_ViewBinding implements Unbinder {
    /**
     * This is null after unbind, and the check in unbind uses that to detect a repeated call.
     */
    private WelcomeActivity target;

    /**
     * Each view reference is kept only so unbind can remove its listener.
     */
    private View subscribeView;
    private View restoreView;
    private View faqView;
    private View policyView;
    private View termView;
    private View demoView;

    public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
        this.target = target;

        View view;

        // findRequiredView throws if the id is absent. The description string names the field and
        // method for that error message.
        view = Utils.findRequiredView(source, R.id.tvSubscribe, "field 'tvSubscribe' and method 'clickSubscribe'");
        target.tvSubscribe = Utils.castView(view, R.id.tvSubscribe, "field 'tvSubscribe'", TextView.class);
        subscribeView = view;
        // DebouncingOnClickListener filters rapid repeated taps before doClick forwards to the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSubscribe();
            }
        });

        view = Utils.findRequiredView(source, R.id.tvRestore, "field 'tvRestore' and method 'clickRestore'");
        target.tvRestore = Utils.castView(view, R.id.tvRestore, "field 'tvRestore'", TextView.class);
        restoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRestore();
            }
        });

        view = Utils.findRequiredView(source, R.id.tvContinueDemo, "field 'tvContinueDemo' and method 'clickDemo'");
        target.tvContinueDemo = Utils.castView(view, R.id.tvContinueDemo, "field 'tvContinueDemo'", TextView.class);
        demoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDemo();
            }
        });

        // These two views have no click methods, so they are only looked up and cast, and no
        // reference is kept for unbind.
        target.avi = Utils.findRequiredViewAsType(source, R.id.avi, "field 'avi'", AVLoadingIndicatorView.class);
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rlContent, "field 'rlContent'", RelativeLayout.class);

        // The help, privacy and terms views have click methods but no fields, so only the view
        // references are stored.
        faqView = Utils.findRequiredView(source, R.id.tvHelpFAQ, "method 'clickHelpFAQ'");
        faqView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickHelpFAQ();
            }
        });

        policyView = Utils.findRequiredView(source, R.id.tvPrivacyPolicy, "method 'clickPolicy'");
        policyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPolicy();
            }
        });

        termView = Utils.findRequiredView(source, R.id.tvTermService, "method 'clickTerm'");
        termView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTerm();
            }
        });
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        // A repeated unbind fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so the check above catches any later call.
        this.target = null;

        target.tvSubscribe = null;
        target.tvRestore = null;
        target.tvContinueDemo = null;
        target.avi = null;
        target.rlContent = null;

        // Detaching the listeners drops the anonymous classes that capture the activity, so the
        // views no longer hold a reference to it.
        subscribeView.setOnClickListener(null);
        subscribeView = null;
        restoreView.setOnClickListener(null);
        restoreView = null;
        faqView.setOnClickListener(null);
        faqView = null;
        policyView.setOnClickListener(null);
        policyView = null;
        termView.setOnClickListener(null);
        termView = null;
        demoView.setOnClickListener(null);
        demoView = null;
    }
}
