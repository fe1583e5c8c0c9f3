/*
 * Puts DJICameraDIalog's TextureView, two ImageView buttons and timer TextView into its fields,
 * looked up by id and checked by type. unbind sets them back to null. No listeners are attached
 * here; the dialog does that after binding.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class DJICameraDIalog_ViewBinding implements Unbinder {
  private DJICameraDIalog target;

  @UiThread
  public DJICameraDIalog_ViewBinding(DJICameraDIalog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DJICameraDIalog_ViewBinding(DJICameraDIalog target, View source) {
    this.target = target;

    // A missing id or a view of another class throws here, and the error names the field.
    target.mVideoSurface = Utils.findRequiredViewAsType(source, R.id.video_previewer_surface, "field 'mVideoSurface'", TextureView.class);
    target.mCaptureBtn = Utils.findRequiredViewAsType(source, R.id.btn_capture, "field 'mCaptureBtn'", ImageView.class);
    target.mRecordBtn = Utils.findRequiredViewAsType(source, R.id.btn_record, "field 'mRecordBtn'", ImageView.class);
    target.recordingTime = Utils.findRequiredViewAsType(source, R.id.timer, "field 'recordingTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DJICameraDIalog target = this.target;
    // A second unbind throws because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoSurface = null;
    target.mCaptureBtn = null;
    target.mRecordBtn = null;
    target.recordingTime = null;
  }
}
