/*
 * Assigns ShowMapPhotoDialog's image, layout and share-text fields from views found by id, and
 * nulls them on unbind.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class ShowMapPhotoDialog_ViewBinding implements Unbinder {
    private ShowMapPhotoDialog target;

    @UiThread
    public ShowMapPhotoDialog_ViewBinding(ShowMapPhotoDialog target) {
        // Searches the decor view, so the content view must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShowMapPhotoDialog_ViewBinding(ShowMapPhotoDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class.
        target.imgView = Utils.findRequiredViewAsType(source, R.id.imgView, "field 'imgView'", ImageView.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.lin_layout, "field 'linearLayout'", LinearLayout.class);
        target.shareTxt = Utils.findRequiredViewAsType(source, R.id.share_txt, "field 'shareTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShowMapPhotoDialog target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgView = null;
        target.linearLayout = null;
        target.shareTxt = null;
    }
}
