/*
 * Binds the controller's views and click handlers from the layout given to ButterKnife.bind, and
 * undoes that in unbind(). The constructor fills trackInfoText and startTrackImg and attaches
 * listeners that call onStartClick and onCompleteClick. The two clickable views are kept so
 * unbind() can detach them.
 */
package com.telbetro.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class TrackRecordController_ViewBinding implements Unbinder {
  private TrackRecordController target;

  private View startTrackLayoutView;

  private View completeTrackLayoutView;

  @UiThread
  public TrackRecordController_ViewBinding(final TrackRecordController target, View source) {
    this.target = target;

    View view;
    // Throws if source lacks this id or the view is of another type.
    target.trackInfoText = Utils.findRequiredViewAsType(source, R.id.tv_gps_record_info, "field 'trackInfoText'", TextView.class);
    target.startTrackImg = Utils.findRequiredViewAsType(source, R.id.start_track_img, "field 'startTrackImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.start_track_layout, "method 'onStartClick'");
    startTrackLayoutView = view;
    // The debouncing listener drops a click that comes before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.complete_track_layout, "method 'onCompleteClick'");
    completeTrackLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompleteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrackRecordController target = this.target;
    // unbind() works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trackInfoText = null;
    target.startTrackImg = null;

    startTrackLayoutView.setOnClickListener(null);
    startTrackLayoutView = null;
    completeTrackLayoutView.setOnClickListener(null);
    completeTrackLayoutView = null;
  }
}
