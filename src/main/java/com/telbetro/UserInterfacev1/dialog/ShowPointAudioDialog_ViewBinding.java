/*
 * Assigns ShowPointAudioDialog's close layout, wave view and play button from views found by id,
 * and nulls them on unbind.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.LineView.WaveLineView;

public class ShowPointAudioDialog_ViewBinding implements Unbinder {
    private ShowPointAudioDialog target;

    @UiThread
    public ShowPointAudioDialog_ViewBinding(ShowPointAudioDialog target) {
        // Uses the decor view as root, so the dialog's content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShowPointAudioDialog_ViewBinding(ShowPointAudioDialog target, View source) {
        this.target = target;

        target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", RelativeLayout.class);
        target.waveLineView = Utils.findRequiredViewAsType(source, R.id.waveLineView, "field 'waveLineView'", WaveLineView.class);
        // Each lookup throws if the id is absent or the view is not of the stated class.
        target.playBtn = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'playBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShowPointAudioDialog target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgClose = null;
        target.waveLineView = null;
        target.playBtn = null;
    }
}
