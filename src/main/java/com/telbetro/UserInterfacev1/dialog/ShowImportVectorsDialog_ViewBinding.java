/*
 * Assigns ShowImportVectorsDialog's five view fields from views found by id, and clears them again
 * on unbind.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class ShowImportVectorsDialog_ViewBinding implements Unbinder {
    private ShowImportVectorsDialog target;

    @UiThread
    public ShowImportVectorsDialog_ViewBinding(ShowImportVectorsDialog target) {
        // Uses the dialog's decor view as the search root, so setContentView must already have
        // run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShowImportVectorsDialog_ViewBinding(ShowImportVectorsDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from the layout or the view has
        // another type.
        target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
        target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.percentView = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'percentView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShowImportVectorsDialog target = this.target;
        // Unbinding works once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Drops the dialog reference before nulling its fields.
        this.target = null;

        target.nameText = null;
        target.tvClose = null;
        target.tvTitle = null;
        target.progressBar = null;
        target.percentView = null;
    }
}
