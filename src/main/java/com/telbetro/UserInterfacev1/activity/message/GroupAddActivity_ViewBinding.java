/*
 * Binds GroupAddActivity's contact list and confirm label through ButterKnife. Debouncing
 * listeners route taps on the confirm label to clickSure and taps on the back area to clickBack.
 * The two clicked views are kept so unbind can remove their listeners. unbind clears the
 * activity's bound fields and may be called only once.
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
import com.telbetro.UserInterfacev1.view.message.ContactListView;

public class GroupAddActivity_ViewBinding implements Unbinder {
    private GroupAddActivity target;
    private View view7f080339;
    private View view7f08008f;

    @UiThread
    public GroupAddActivity_ViewBinding(GroupAddActivity target) {
        // Searches from the window's decor view, so the activity must already have set its layout
        // before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupAddActivity_ViewBinding(final GroupAddActivity target, View source) {
        this.target = target;

        target.mContactListView = Utils.findRequiredViewAsType(source, R.id.group_create_member_list, "field 'mContactListView'", ContactListView.class);
        View view;
        // sure_text is both the sureText field and the clickSure target, so one lookup serves
        // both.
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
        GroupAddActivity target = this.target;
        // A second call throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContactListView = null;
        target.sureText = null;

        // Detaching the listeners drops their captured reference to the activity.
        view7f080339.setOnClickListener(null);
        view7f080339 = null;
        view7f08008f.setOnClickListener(null);
        view7f08008f = null;
    }
}
