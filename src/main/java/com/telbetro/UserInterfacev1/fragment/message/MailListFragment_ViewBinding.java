/*
 * Wires MailListFragment to its inflated layout. The constructor fills contactListView from
 * contact_list and routes taps on back_layout to clickBack, and unbind reverses both so the views
 * stop calling into the fragment.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.message.ContactListView;

public class MailListFragment_ViewBinding implements Unbinder {
    private MailListFragment target;
    /**
     * Kept only so unbind can detach the click listener from the back_layout view.
     */
    private View view7f0900a7;

    @UiThread
    public MailListFragment_ViewBinding(final MailListFragment target, View source) {
        this.target = target;
        target.contactListView = Utils.findRequiredViewAsType(source, R.id.contact_list, "field 'contactListView'", ContactListView.class);
        View view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
        this.view7f0900a7 = view;
        // The debouncing listener drops a click that arrives right after another, so a quick
        // double tap calls clickBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickBack();
            }
        });
    }

    @CallSuper
    public void unbind() {
        MailListFragment target2 = this.target;
        if (target2 != null) {
            // Clearing target first means a second unbind reaches the IllegalStateException below.
            this.target = null;
            target2.contactListView = null;
            this.view7f0900a7.setOnClickListener((View.OnClickListener) null);
            this.view7f0900a7 = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
