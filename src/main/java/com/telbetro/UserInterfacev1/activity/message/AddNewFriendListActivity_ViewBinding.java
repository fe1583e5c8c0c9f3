/*
 * Finds the search box, clear button, refresh layout and list by id and stores them in the
 * activity's fields. Clicks on the clear, scan and back views go through debouncing listeners to
 * clickClearEdit, clickScanImg and clickBack. unbind clears those fields and listeners again.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telbetro.UserInterfacev1.R;

public class AddNewFriendListActivity_ViewBinding implements Unbinder {
    private AddNewFriendListActivity target;

    private View view7f0906b6;
    private View view7f090723;
    private View view7f0900a7;

    @UiThread
    public AddNewFriendListActivity_ViewBinding(AddNewFriendListActivity target) {
        // Uses the window's decor view as the root, so it only finds views after setContentView
        // has set the layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddNewFriendListActivity_ViewBinding(final AddNewFriendListActivity target, View source) {
        this.target = target;

        View view;
        target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
        // findRequiredView fails when the id is not in the layout, and the message names the field
        // and method bound to it.
        view = Utils.findRequiredView(source, R.id.remove_search_layout, "field 'removeSearchLayout' and method 'clickClearEdit'");
        target.removeSearchLayout = Utils.castView(view, R.id.remove_search_layout, "field 'removeSearchLayout'", FrameLayout.class);
        // Kept so unbind can remove the listener later.
        view7f0906b6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClearEdit();
            }
        });
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.scan_layout, "method 'clickScanImg'");
        view7f090723 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickScanImg();
            }
        });
        view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
        view7f0900a7 = view;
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
        AddNewFriendListActivity target = this.target;
        // Clearing target first marks the binding as released, so a second unbind throws instead
        // of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchEdit = null;
        target.removeSearchLayout = null;
        target.refreshLayout = null;
        target.listView = null;

        view7f0906b6.setOnClickListener(null);
        view7f0906b6 = null;
        view7f090723.setOnClickListener(null);
        view7f090723 = null;
        view7f0900a7.setOnClickListener(null);
        view7f0900a7 = null;
    }
}
