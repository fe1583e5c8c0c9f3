/*
 * Connects MineFragment to its inflated layout. The constructor finds each annotated view under
 * source, stores it in the fragment's field, and attaches debouncing click listeners that call the
 * matching fragment methods. unbind reverses this: it nulls the fragment's view fields and removes
 * every listener, so the views no longer reference the fragment. The constructor must run before
 * fragment code uses those fields, and unbind may run only once per instance.
 */
package com.telbetro.UserInterfacev1.fragment.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.CornerImageView;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; it becomes null after unbind, which is how a second unbind is
     * detected.
     */
    private MineFragment target;

    /**
     * Each of these twelve fields keeps one clickable view so unbind can remove its listener. In
     * order they hold layout_qrcode, qrcode, user_manual_layout, buy_layout, about_layout,
     * privacy_policy_layout, usage_protocol_layout, wallet_layout, suggestions, exit_layout,
     * info_layout and account_layout.
     */
    private View view7f09042a;
    private View view7f090630;
    private View view7f090943;
    private View view7f090133;
    private View view7f09001a;
    private View view7f09061b;
    private View view7f09093d;
    private View view7f09098b;
    private View view7f0907ac;
    private View view7f09028c;
    private View view7f0903ca;
    private View view7f09003d;

    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        // Reused for each clickable lookup before its listener is attached.
        View view;
        // findRequiredViewAsType throws IllegalStateException naming the field if the id is
        // missing or the view has a different type, so a layout that drops one of these ids fails
        // here, at bind time.
        target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", CornerImageView.class);
        target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
        target.roleTypeImg = Utils.findRequiredViewAsType(source, R.id.role_type_img, "field 'roleTypeImg'", ImageView.class);
        target.roleTypeText = Utils.findRequiredViewAsType(source, R.id.role_type_text, "field 'roleTypeText'", TextView.class);
        target.phoneText = Utils.findRequiredViewAsType(source, R.id.phone_text, "field 'phoneText'", TextView.class);
        target.restTimeTitle = Utils.findRequiredViewAsType(source, R.id.rest_time_title, "field 'restTimeTitle'", TextView.class);
        target.restTimeText = Utils.findRequiredViewAsType(source, R.id.rest_time_text, "field 'restTimeText'", TextView.class);
        target.restUnbindTitle = Utils.findRequiredViewAsType(source, R.id.rest_unbind_title, "field 'restUnbindTitle'", TextView.class);
        target.restUnbindText = Utils.findRequiredViewAsType(source, R.id.rest_unbind_text, "field 'restUnbindText'", TextView.class);
        // layout_qrcode is both a field and a click target, so it is found once as a plain View
        // for the listener and then cast to LinearLayout for the field.
        view = Utils.findRequiredView(source, R.id.layout_qrcode, "field 'layout_qrcode' and method 'layout_qrcode'");
        target.layout_qrcode = Utils.castView(view, R.id.layout_qrcode, "field 'layout_qrcode'", LinearLayout.class);
        view7f09042a = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap does not run a handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.layout_qrcode();
            }
        });
        target.img_qrcode = Utils.findRequiredViewAsType(source, R.id.img_qrcode, "field 'img_qrcode'", ImageView.class);
        // qrcode has no field, only a click handler; it shows the QR overlay.
        view = Utils.findRequiredView(source, R.id.qrcode, "method 'qrcode'");
        view7f090630 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.qrcode();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_manual_layout, "method 'clickUserManual'");
        view7f090943 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUserManual();
            }
        });
        view = Utils.findRequiredView(source, R.id.buy_layout, "method 'clickBuy'");
        view7f090133 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBuy();
            }
        });
        view = Utils.findRequiredView(source, R.id.about_layout, "method 'clickAbout'");
        view7f09001a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAbout();
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_policy_layout, "method 'clickPrivacyPolicy'");
        view7f09061b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPrivacyPolicy();
            }
        });
        view = Utils.findRequiredView(source, R.id.usage_protocol_layout, "method 'clickUsageProtocol'");
        view7f09093d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUsageProtocol();
            }
        });
        view = Utils.findRequiredView(source, R.id.wallet_layout, "method 'clickWallet'");
        view7f09098b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickWallet();
            }
        });
        view = Utils.findRequiredView(source, R.id.suggestions, "method 'clickSuggestion'");
        view7f0907ac = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSuggestion();
            }
        });
        view = Utils.findRequiredView(source, R.id.exit_layout, "method 'onExitClick'");
        view7f09028c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExitClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.info_layout, "method 'clickHeadImg'");
        view7f0903ca = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHeadImg();
            }
        });
        view = Utils.findRequiredView(source, R.id.account_layout, "method 'onClickAccount'");
        view7f09003d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAccount();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is copied into a local before the member is cleared, so the fragment's fields can
        // still be nulled below.
        MineFragment target = this.target;
        // A second call finds target null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here on the fragment's view fields are null, and fragment code must not use them
        // until a new binding exists.
        target.headImg = null;
        target.nameText = null;
        target.roleTypeImg = null;
        target.roleTypeText = null;
        target.phoneText = null;
        target.restTimeTitle = null;
        target.restTimeText = null;
        target.restUnbindTitle = null;
        target.restUnbindText = null;
        target.layout_qrcode = null;
        target.img_qrcode = null;

        // Removing each listener and dropping the view reference means neither the detached views
        // nor the listeners keep the fragment reachable.
        view7f09042a.setOnClickListener(null);
        view7f09042a = null;
        view7f090630.setOnClickListener(null);
        view7f090630 = null;
        view7f090943.setOnClickListener(null);
        view7f090943 = null;
        view7f090133.setOnClickListener(null);
        view7f090133 = null;
        view7f09001a.setOnClickListener(null);
        view7f09001a = null;
        view7f09061b.setOnClickListener(null);
        view7f09061b = null;
        view7f09093d.setOnClickListener(null);
        view7f09093d = null;
        view7f09098b.setOnClickListener(null);
        view7f09098b = null;
        view7f0907ac.setOnClickListener(null);
        view7f0907ac = null;
        view7f09028c.setOnClickListener(null);
        view7f09028c = null;
        view7f0903ca.setOnClickListener(null);
        view7f0903ca = null;
        view7f09003d.setOnClickListener(null);
        view7f09003d = null;
    }
}
