/*
 * Assigns the close layout and wave view of ShowMultiMediaPlayAudioDialog from views found by id,
 * and nulls them on unbind.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.LineView.WaveLineView;

public class ShowMultiMediaPlayAudioDialog_ViewBinding implements Unbinder {
    private ShowMultiMediaPlayAudioDialog target;

    @UiThread
    public ShowMultiMediaPlayAudioDialog_ViewBinding(ShowMultiMediaPlayAudioDialog target) {
        // Searches the decor view, which holds the content set in initView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShowMultiMediaPlayAudioDialog_ViewBinding(ShowMultiMediaPlayAudioDialog target, View source) {
        this.target = target;

        // Throws if either id is missing or the view has another class.
        target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", RelativeLayout.class);
        target.waveLineView = Utils.findRequiredViewAsType(source, R.id.waveLineView, "field 'waveLineView'", WaveLineView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShowMultiMediaPlayAudioDialog target = this.target;
        // Unbind may run only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgClose = null;
        target.waveLineView = null;
    }
}
