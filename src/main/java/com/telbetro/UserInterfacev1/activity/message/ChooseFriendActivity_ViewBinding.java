/*
 * Binds ChooseFriendActivity's contact list and confirm text from its layout and makes taps on
 * back_layout call clickBack. sure_text gets no listener here, because the activity sets and
 * clears its own. unbind nulls both fields, removes the back listener, and throws on a second
 * call.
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

public class ChooseFriendActivity_ViewBinding implements Unbinder {
    private ChooseFriendActivity target;

    private View view2131296423;

    @UiThread
    public ChooseFriendActivity_ViewBinding(ChooseFriendActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ChooseFriendActivity_ViewBinding(final ChooseFriendActivity target, View source) {
        this.target = target;

        View view;
        target.mContactListView = Utils.findRequiredViewAsType(source, R.id.group_create_member_list, "field 'mContactListView'", ContactListView.class);
        // Only looked up here; changeSureButton in the activity manages its click listener, so
        // unbind leaves that listener in place.
        target.sureText = Utils.findRequiredViewAsType(source, R.id.sure_text, "field 'sureText'", TextView.class);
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
        ChooseFriendActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContactListView = null;
        target.sureText = null;

        // The back view is the only one given a listener here, so it is the only one cleared.
        view2131296423.setOnClickListener(null);
        view2131296423 = null;
    }
}
