/*
 * Finds ChooseContactActivity's contact list view and makes taps on back_layout call clickBack. It
 * keeps the back view so unbind can remove that listener later. unbind clears both and throws if
 * called a second time.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.message.ContactListView;

public class ChooseContactActivity_ViewBinding implements Unbinder {
    private ChooseContactActivity target;

    private View view2131296423;

    @UiThread
    public ChooseContactActivity_ViewBinding(ChooseContactActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ChooseContactActivity_ViewBinding(final ChooseContactActivity target, View source) {
        this.target = target;

        View view;
        // Binding fails here if contact_list is missing or is not a ContactListView.
        target.contactListView = Utils.findRequiredViewAsType(source, R.id.contact_list, "field 'contactListView'", ContactListView.class);
        view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
        view2131296423 = view;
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
        ChooseContactActivity target = this.target;
        // target is cleared first, so a repeated unbind reaches the exception above.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contactListView = null;

        view2131296423.setOnClickListener(null);
        view2131296423 = null;
    }
}
