/*
 * Wires MyWalletActivity's views to its fields and click handlers, and later detaches them. The
 * constructor looks up each view by id under a source view and stores the field-bound ones on the
 * activity. Each clickable view gets a debouncing listener that forwards to one activity method,
 * and is also kept in a private field so unbind can clear its listener. Construction must happen
 * after the activity's layout is in place, because every lookup is required and fails if its id is
 * absent. Unbind may run once; after it, the binding holds no references.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class MyWalletActivity_ViewBinding implements Unbinder {
    /**
     * Activity receiving the bindings; unbind sets it to null, and that null is how a second
     * unbind call is detected.
     */
    private MyWalletActivity target;

    /**
     * Clickable views are kept here only so unbind can remove the listeners set on them.
     */
    private View dialogLayoutClick;
    private View rechargeView;
    private View recharge1View;
    private View inviteView;
    private View backLayoutView;
    private View shareWechatView;
    private View shareCopyView;
    private View shareWechatFriendView;

    @UiThread
    public MyWalletActivity_ViewBinding(MyWalletActivity target) {
        // Uses the window's decor view as the search root, so the activity's layout must already
        // be set or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyWalletActivity_ViewBinding(final MyWalletActivity target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.shareLayout = Utils.findRequiredViewAsType(source, R.id.invite_share_layout, "field 'shareLayout'", LinearLayout.class);
        View view;
        // The dialog layout is both a field and a click target, so it is looked up once as a plain
        // View, cast for the field, and the same view is reused for the listener.
        view = Utils.findRequiredView(source, R.id.dialog_layout, "field 'dialogLayout' and method 'clickDialog'");
        target.dialogLayout = Utils.castView(view, R.id.dialog_layout, "field 'dialogLayout'", FrameLayout.class);
        dialogLayoutClick = view;
        // A debouncing listener drops a second click that arrives while the first is still being
        // handled, so a rapid double tap calls clickDialog once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDialog();
            }
        });
        target.tvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'tvIntegral'", TextView.class);
        target.tvInviteCode = Utils.findRequiredViewAsType(source, R.id.invite_code, "field 'tvInviteCode'", TextView.class);


        target.tv_wallet = Utils.findRequiredViewAsType(source, R.id.tv_wallet, "field 'tv_wallet'", TextView.class);


        target.tv_point = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tv_point'", TextView.class);

        // Views bound only for a click are used as plain Views with no cast; the description
        // string appears in the exception if the id is missing.
        view = Utils.findRequiredView(source, R.id.tv_recharge, "method 'recharge'");
        rechargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.recharge();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_recharge1, "method 'recharge1'");
        recharge1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.recharge1();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_invite, "method 'clickInvite'");
        inviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickInvite();
            }
        });
        view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
        backLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.share_wechat, "method 'clickWechat'");
        shareWechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickWechat();
            }
        });
        view = Utils.findRequiredView(source, R.id.share_copy, "method 'clickCopy'");
        shareCopyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCopy();
            }
        });
        view = Utils.findRequiredView(source, R.id.share_wechat_friend, "method 'clickWechatFriend'");
        shareWechatFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickWechatFriend();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyWalletActivity target = this.target;
        // A second call fails at once instead of dereferencing the listener views, which were
        // already nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the other steps so the binding drops the activity even if a later step
        // throws.
        this.target = null;

        // Nulls the activity's view fields so the activity keeps no view references after
        // unbinding.
        target.recyclerView = null;
        target.shareLayout = null;
        target.dialogLayout = null;
        target.tvIntegral = null;
        target.tvInviteCode = null;
        target.tv_wallet = null;
        target.tv_point = null;




        // The listener is removed before the field is nulled, since this field is the only handle
        // the binding keeps to that view.
        dialogLayoutClick.setOnClickListener(null);
        dialogLayoutClick = null;

        rechargeView.setOnClickListener(null);
        rechargeView = null;

        recharge1View.setOnClickListener(null);
        recharge1View = null;


        inviteView.setOnClickListener(null);
        inviteView = null;
        backLayoutView.setOnClickListener(null);
        backLayoutView = null;
        shareWechatView.setOnClickListener(null);
        shareWechatView = null;
        shareCopyView.setOnClickListener(null);
        shareCopyView = null;
        shareWechatFriendView.setOnClickListener(null);
        shareWechatFriendView = null;
    }
}
