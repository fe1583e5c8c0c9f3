/*
 * Connects AddNewFriendListFragment to its layout. The constructor finds the four bound views in
 * the given source view and routes clicks on the clear-search and back views to clickClearEdit and
 * clickBack through debouncing listeners. unbind reverses this by nulling the fields and detaching
 * both listeners, and it can run only once per binding.
 */
package com.telbetro.UserInterfacev1.fragment.message;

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

public class AddNewFriendListFragment_ViewBinding implements Unbinder {
    private AddNewFriendListFragment target;

    /**
     * These two views are kept only so that unbind can remove their click listeners.
     */
    private View backLayoutView;
    private View removeSearchLayoutView;

    @UiThread
    public AddNewFriendListFragment_ViewBinding(AddNewFriendListFragment target, View source) {
        this.target = target;

        // The findRequired calls fail when an id is absent from source, naming the field or method
        // in the message.
        target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
        View view;
        // One view serves as both the removeSearchLayout field and the clear button, so it is
        // found once and then cast.
        view = Utils.findRequiredView(source, R.id.remove_search_layout, "field 'removeSearchLayout' and method 'clickClearEdit'");
        target.removeSearchLayout = Utils.castView(view, R.id.remove_search_layout, "field 'removeSearchLayout'", FrameLayout.class);
        removeSearchLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClearEdit();
            }
        });
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
        backLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddNewFriendListFragment target = this.target;
        // A second unbind throws, because target is set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchEdit = null;
        target.removeSearchLayout = null;
        target.refreshLayout = null;
        target.listView = null;

        // Removing the listeners stops the views from calling into the fragment after unbinding.
        removeSearchLayoutView.setOnClickListener(null);
        removeSearchLayoutView = null;
        backLayoutView.setOnClickListener(null);
        backLayoutView = null;
    }
}
