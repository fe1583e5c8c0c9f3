/*
 * Wires FriendInfoActivity's layout to its fields and click handlers through ButterKnife. The
 * constructor looks up each required view under the given root, stores six views on the activity
 * and attaches debouncing click listeners that forward taps to the activity's click methods. The
 * five clicked views are also kept in private fields so that unbind can detach their listeners and
 * drop the references. unbind may run only once: the target field records whether the bindings are
 * still live, and a second call throws.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.CornerImageView;

public class FriendInfoActivity_ViewBinding implements Unbinder {
    private FriendInfoActivity target;
    /**
     * These clicked views are held only so unbind can clear their listeners; each is set in the
     * constructor and nulled in unbind.
     */
    private View view7f0802e6;
    private View view7f08034b;
    private View view7f08008f;
    private View view7f080294;
    private View view7f0802ff;

    @UiThread
    public FriendInfoActivity_ViewBinding(FriendInfoActivity target) {
        // Searches from the window's decor view, so the activity's layout must already be set; a
        // missing view makes the lookup throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FriendInfoActivity_ViewBinding(final FriendInfoActivity target, View source) {
        this.target = target;

        // Each lookup throws with the field name if the id is absent or the view has another type,
        // rather than leaving the field null.
        target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", CornerImageView.class);
        target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
        target.phoneText = Utils.findRequiredViewAsType(source, R.id.phone_text, "field 'phoneText'", TextView.class);
        target.remarkText = Utils.findRequiredViewAsType(source, R.id.remark_text, "field 'remarkText'", TextView.class);
        target.phoneText2 = Utils.findRequiredViewAsType(source, R.id.phone_text2, "field 'phoneText2'", TextView.class);
        View view;
        // phone_layout is both a bound field and a click target, so it is found once as a plain
        // View, cast for the field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.phone_layout, "field 'phoneLayout' and method 'clickCall'");
        target.phoneLayout = Utils.castView(view, R.id.phone_layout, "field 'phoneLayout'", LinearLayout.class);
        view7f0802e6 = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so a fast double tap calls clickCall only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCall();
            }
        });
        view = Utils.findRequiredView(source, R.id.send_message_layout, "method 'clickSendMessage'");
        view7f08034b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSendMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
        view7f08008f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.remark_layout, "method 'clickChangeRemark'");
        view7f080294 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickChangeRemark();
            }
        });
        view = Utils.findRequiredView(source, R.id.report_text, "method 'clickReport'");
        view7f0802ff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickReport();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FriendInfoActivity target = this.target;
        // Reading and clearing target first makes a second unbind throw instead of touching views
        // that were already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headImg = null;
        target.nameText = null;
        target.phoneText = null;
        target.remarkText = null;
        target.phoneText2 = null;
        target.phoneLayout = null;

        // The listeners capture the activity, so removing them keeps these views from holding it
        // after unbind.
        view7f0802e6.setOnClickListener(null);
        view7f0802e6 = null;
        view7f08034b.setOnClickListener(null);
        view7f08034b = null;
        view7f08008f.setOnClickListener(null);
        view7f08008f = null;
        view7f080294.setOnClickListener(null);
        view7f080294 = null;
        view7f0802ff.setOnClickListener(null);
        view7f0802ff = null;
    }
}
