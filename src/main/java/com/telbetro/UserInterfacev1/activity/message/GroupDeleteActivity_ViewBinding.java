/*
 * Binds GroupDeleteActivity's confirm label and hooks it and the back area to clickSure and
 * clickBack through debouncing ButterKnife listeners. The member list is not bound here; the
 * activity looks it up itself. Both clicked views are kept so unbind can detach their listeners.
 * unbind clears sureText and refuses a second call.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class GroupDeleteActivity_ViewBinding implements Unbinder {
    private GroupDeleteActivity target;
    private View view7f080339;
    private View view7f08008f;

    @UiThread
    public GroupDeleteActivity_ViewBinding(GroupDeleteActivity target) {
        // Searches from the window's decor view, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupDeleteActivity_ViewBinding(final GroupDeleteActivity target, View source) {
        this.target = target;

        View view;
        // One lookup feeds both the sureText field and the clickSure listener.
        view = Utils.findRequiredView(source, R.id.sure_text, "field 'sureText' and method 'clickSure'");
        target.sureText = Utils.castView(view, R.id.sure_text, "field 'sureText'", TextView.class);
        view7f080339 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSure();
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
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupDeleteActivity target = this.target;
        // target also marks whether bindings are live; nulling it first makes any repeat call
        // throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sureText = null;

        // Removing the listeners stops these views from keeping a reference to the activity.
        view7f080339.setOnClickListener(null);
        view7f080339 = null;
        view7f08008f.setOnClickListener(null);
        view7f08008f = null;
    }
}
