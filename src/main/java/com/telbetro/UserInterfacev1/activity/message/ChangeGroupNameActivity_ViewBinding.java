/*
 * Connects ChangeGroupNameActivity's fields and click handlers to views in its layout, and can
 * detach them again. The constructor looks up the name field and the delete image. It keeps each
 * clickable view in a field and installs debouncing click listeners that forward to clickDel,
 * clickBack and clickComplete. unbind reverses all of this and may run only once.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class ChangeGroupNameActivity_ViewBinding implements Unbinder {
    private ChangeGroupNameActivity target;

    private View view2131296521;

    private View view2131296423;

    private View view2131296700;

    @UiThread
    public ChangeGroupNameActivity_ViewBinding(ChangeGroupNameActivity activity) {
        // Uses the window's decor view as the root, so every id is searched across the whole
        // activity layout.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ChangeGroupNameActivity_ViewBinding(final ChangeGroupNameActivity target, View source) {
        this.target = target;

        View view;
        target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", EditText.class);
        // btn_del is looked up once and serves both the delImage field and the clickDel listener,
        // so a single view object backs both.
        view = Utils.findRequiredView(source, R.id.btn_del, "field 'delImage' and method 'clickDel'");
        target.delImage = Utils.castView(view, R.id.btn_del, "field 'delImage'", ImageView.class);
        view2131296521 = view;
        // The debouncing listener ignores taps that arrive in quick succession, so a fast double
        // tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDel();
            }
        });
        view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
        view2131296423 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.complete_text, "method 'clickComplete'");
        view2131296700 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickComplete();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeGroupNameActivity target = this.target;
        // A second unbind throws instead of doing nothing, because target was cleared on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameEdit = null;
        target.delImage = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        view2131296521.setOnClickListener(null);
        view2131296521 = null;
        view2131296423.setOnClickListener(null);
        view2131296423 = null;
        view2131296700.setOnClickListener(null);
        view2131296700 = null;
    }
}
