/*
 * Connects CoordinatePlottingPointDialog's view fields and its take-photo click to views found in
 * a layout, and undoes that on unbind. The constructor fills each field by id, failing if an id is
 * missing or of the wrong type, and routes take_photo_layout clicks through a debouncing listener
 * to clickTakePhoto. unbind clears the fields and the click listener and may run only once.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class CoordinatePlottingPointDialog_ViewBinding implements Unbinder {
    private CoordinatePlottingPointDialog target;

    private View takePhotoLayout;

    @UiThread
    public CoordinatePlottingPointDialog_ViewBinding(CoordinatePlottingPointDialog target) {
        // Uses the dialog window's decor view, so the content view must already be set, as
        // initView does before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CoordinatePlottingPointDialog_ViewBinding(final CoordinatePlottingPointDialog target, View source) {
        this.target = target;

        target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", FrameLayout.class);
        target.imgOk = Utils.findRequiredViewAsType(source, R.id.img_ok, "field 'imgOk'", FrameLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
        target.relInputCoordinate = Utils.findRequiredViewAsType(source, R.id.rel_input_coordinate, "field 'relInputCoordinate'", LinearLayout.class);
        target.relImportCoordinate = Utils.findRequiredViewAsType(source, R.id.rel_import_coordinate, "field 'relImportCoordinate'", LinearLayout.class);
        // The header checkbox is found under cd_choose; row layouts reuse that id, but only the
        // dialog's own view tree is searched here.
        target.cdAllChoose = Utils.findRequiredViewAsType(source, R.id.cd_choose, "field 'cdAllChoose'", CheckBox.class);
        target.linAllChoose = Utils.findRequiredViewAsType(source, R.id.lin_all_choose, "field 'linAllChoose'", FrameLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.take_photo_layout, "method 'clickTakePhoto'");
        // Kept so unbind can detach its listener.
        takePhotoLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTakePhoto();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CoordinatePlottingPointDialog target = this.target;
        // A second unbind throws, because target is cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgClose = null;
        target.imgOk = null;
        target.listView = null;
        target.relInputCoordinate = null;
        target.relImportCoordinate = null;
        target.cdAllChoose = null;
        target.linAllChoose = null;
        takePhotoLayout.setOnClickListener(null);
        takePhotoLayout = null;
    }
}
