/*
 * Binds the views of a WorkHorizontalActivity layout to the activity's fields and hooks five
 * clickable views to its handler methods, using ButterKnife's Unbinder contract. The constructor
 * looks up each view by resource id under a root view, checks its type, and assigns it to the
 * matching field on the target. It keeps its own references to the five clickable views so that
 * unbind can later detach their listeners. unbind empties every bound field and listener and works
 * once per binding; a second call throws. Both the binding and the unbinding are marked for the UI
 * thread.
 */
package com.telbetro.UserInterfacev1.activity;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.MoveButton;
import com.telbetro.UserInterfacev1.view.RollerLayout;
import com.telbetro.UserInterfacev1.view.StrokeTextView;
import com.telbetro.UserInterfacev1.view.WindowLayout.MyWindowLayout;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayoutForH;
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView;

/**
 * One instance serves one activity instance; it holds the activity until unbind runs.
 */
public class WorkHorizontalActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, so a null value means the bindings are gone and
   * guards against a second unbind.
   */
  private WorkHorizontalActivity target;

  /**
   * Held only so unbind can remove the click listener from this view; the next four fields serve
   * the same purpose for their views.
   */
  private View messageLayoutView;

  private View btnLocationView;

  private View btnSetView;

  private View btnCloseView;

  private View linScaleView;

  @UiThread
  public WorkHorizontalActivity_ViewBinding(WorkHorizontalActivity target) {
    // Uses the window's decor view as the search root, so ids are resolved across the whole
    // window; the layout must already be set on the activity, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkHorizontalActivity_ViewBinding(final WorkHorizontalActivity target, View source) {
    this.target = target;

    // Reused for the five views that get listeners; after each lookup its value is also copied
    // into a field so unbind can reach it.
    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class; the quoted text only feeds that error message.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.rollerLayout = Utils.findRequiredViewAsType(source, R.id.roller_layout, "field 'rollerLayout'", RollerLayout.class);
    target.mRelTitle = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'mRelTitle'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mLinTitleBottomPop = Utils.findRequiredViewAsType(source, R.id.lin_show_item, "field 'mLinTitleBottomPop'", LinearLayout.class);
    target.tvValue1 = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvValue1'", TextView.class);
    target.tvValue2 = Utils.findRequiredViewAsType(source, R.id.tv_coordx, "field 'tvValue2'", TextView.class);
    target.tvValue3 = Utils.findRequiredViewAsType(source, R.id.tv_coordy, "field 'tvValue3'", TextView.class);
    target.tvValue4 = Utils.findRequiredViewAsType(source, R.id.tv_value_4, "field 'tvValue4'", TextView.class);
    target.tvValue5 = Utils.findRequiredViewAsType(source, R.id.tv_value_5, "field 'tvValue5'", TextView.class);
    target.tvValue6 = Utils.findRequiredViewAsType(source, R.id.tv_value_6, "field 'tvValue6'", TextView.class);
    target.btnNav = Utils.findRequiredViewAsType(source, R.id.btn_nav, "field 'btnNav'", LinearLayout.class);
    target.tvScaleTitle = Utils.findRequiredViewAsType(source, R.id.tv_scale_title, "field 'tvScaleTitle'", StrokeTextView.class);
    target.tvScaleValue = Utils.findRequiredViewAsType(source, R.id.tv_scale_value, "field 'tvScaleValue'", StrokeTextView.class);
    target.relGpsRecord = Utils.findRequiredViewAsType(source, R.id.lin_gps_record, "field 'relGpsRecord'", LinearLayout.class);
    target.tvGPSRecordInfo = Utils.findRequiredViewAsType(source, R.id.tv_gps_record_info, "field 'tvGPSRecordInfo'", TextView.class);
    target.imgCrossView = Utils.findRequiredViewAsType(source, R.id.crossView, "field 'imgCrossView'", ImageView.class);
    target.naviLocationImg = Utils.findRequiredViewAsType(source, R.id.navi_locate_img, "field 'naviLocationImg'", ImageView.class);
    target.compassBtn = Utils.findRequiredViewAsType(source, R.id.btn_compass, "field 'compassBtn'", ImageView.class);
    target.windowLayout = Utils.findRequiredViewAsType(source, R.id.window_layout, "field 'windowLayout'", MyWindowLayout.class);
    target.splitButton = Utils.findRequiredViewAsType(source, R.id.split_button, "field 'splitButton'", MoveButton.class);
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_layout, "field 'bottomSheetLayout'", MyBottomSheetLayoutForH.class);
    target.overlayLayout = Utils.findRequiredViewAsType(source, R.id.overlay_layout, "field 'overlayLayout'", LinearLayout.class);
    // Found and cast in two steps because this view both fills a field and receives a listener;
    // the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.message_layout, "field 'messageLayout' and method 'clickMessage'");
    target.messageLayout = Utils.castView(view, R.id.message_layout, "field 'messageLayout'", FrameLayout.class);
    messageLayoutView = view;
    // DebouncingOnClickListener passes only one click through until it re-enables itself on the
    // main thread, so a rapid double tap calls clickMessage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMessage();
      }
    });
    target.unreadCountTextView = Utils.findRequiredViewAsType(source, R.id.message_unread_text, "field 'unreadCountTextView'", UnreadCountTextView.class);
    target.flySettingTv = Utils.findRequiredViewAsType(source, R.id.btn_fly, "field 'flySettingTv'", ImageView.class);
    target.mVideoSurface = Utils.findRequiredViewAsType(source, R.id.video_previewer_surface, "field 'mVideoSurface'", TextureView.class);
    target.mCaptureBtn = Utils.findRequiredViewAsType(source, R.id.btn_take_photo, "field 'mCaptureBtn'", ImageView.class);
    target.mRecordBtn = Utils.findRequiredViewAsType(source, R.id.btn_record, "field 'mRecordBtn'", ImageView.class);
    target.recordingTime = Utils.findRequiredViewAsType(source, R.id.timer, "field 'recordingTime'", TextView.class);
    target.maxWindow = Utils.findRequiredViewAsType(source, R.id.max_window, "field 'maxWindow'", ImageView.class);
    target.mintWindow = Utils.findRequiredViewAsType(source, R.id.min_window, "field 'mintWindow'", ImageView.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", LinearLayout.class);
    target.gpsXh = Utils.findRequiredViewAsType(source, R.id.gps_xinh, "field 'gpsXh'", ImageView.class);
    target.ykqXh = Utils.findRequiredViewAsType(source, R.id.ykq_xinh, "field 'ykqXh'", ImageView.class);
    target.batteryImg = Utils.findRequiredViewAsType(source, R.id.battery_img, "field 'batteryImg'", ImageView.class);
    // Same find, cast, store and listen pattern as the message layout, here routing clicks to
    // onLocateButtonClick.
    view = Utils.findRequiredView(source, R.id.btn_location, "field 'btnLocation' and method 'onLocateButtonClick'");
    target.btnLocation = Utils.castView(view, R.id.btn_location, "field 'btnLocation'", ImageView.class);
    btnLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocateButtonClick();
      }
    });
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'statusTv'", TextView.class);
    target.statusTv2 = Utils.findRequiredViewAsType(source, R.id.status_tv2, "field 'statusTv2'", TextView.class);
    target.statusTv3 = Utils.findRequiredViewAsType(source, R.id.status_tv3, "field 'statusTv3'", TextView.class);
    target.batteryTv = Utils.findRequiredViewAsType(source, R.id.battery_num, "field 'batteryTv'", TextView.class);
    target.flyLocation = Utils.findRequiredViewAsType(source, R.id.fly_location, "field 'flyLocation'", TextView.class);
    target.flyHeight = Utils.findRequiredViewAsType(source, R.id.height_fly, "field 'flyHeight'", TextView.class);
    target.d_value = Utils.findRequiredViewAsType(source, R.id.d_value, "field 'd_value'", TextView.class);
    target.hs_value = Utils.findRequiredViewAsType(source, R.id.hs_value, "field 'hs_value'", TextView.class);
    target.vs_value = Utils.findRequiredViewAsType(source, R.id.vs_value, "field 'vs_value'", TextView.class);
    target.djiCameraDegree = Utils.findRequiredViewAsType(source, R.id.dji_camera_degree, "field 'djiCameraDegree'", TextView.class);
    target.downloadLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'downloadLayout'", RelativeLayout.class);
    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'downloadProgress'", ProgressBar.class);
    target.downloadProgressTxt = Utils.findRequiredViewAsType(source, R.id.download_progress_txt, "field 'downloadProgressTxt'", TextView.class);
    // This view has no field on the activity; it is looked up only to attach a listener, and the
    // local reference is the only one kept.
    view = Utils.findRequiredView(source, R.id.btn_set, "method 'settingImg'");
    btnSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingImg();
      }
    });
    // Like the settings button, bound purely for its click, which goes to onClickClose.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickClose'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    // The scale row is clickable as a whole and also has no field of its own; clicks go to
    // onLinScaleClick.
    view = Utils.findRequiredView(source, R.id.lin_scale, "method 'onLinScaleClick'");
    linScaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinScaleClick();
      }
    });
  }

  /**
   * Subclasses that override unbind must call this version so the fields and listeners here are
   * still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the method keep working on the activity after the field is cleared on the
    // next lines.
    WorkHorizontalActivity target = this.target;
    // Unbinding twice is an error rather than a silent no-op, since every field was already
    // emptied the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are released, so even if a later step throws, the binding already
    // counts as unbound.
    this.target = null;

    // Nulling the fields drops the activity's references to the views, so views from the destroyed
    // layout are not held through the activity.
    target.drawerLayout = null;
    target.rollerLayout = null;
    target.mRelTitle = null;
    target.tvTitle = null;
    target.mLinTitleBottomPop = null;
    target.tvValue1 = null;
    target.tvValue2 = null;
    target.tvValue3 = null;
    target.tvValue4 = null;
    target.tvValue5 = null;
    target.tvValue6 = null;
    target.btnNav = null;
    target.tvScaleTitle = null;
    target.tvScaleValue = null;
    target.relGpsRecord = null;
    target.tvGPSRecordInfo = null;
    target.imgCrossView = null;
    target.naviLocationImg = null;
    target.compassBtn = null;
    target.windowLayout = null;
    target.splitButton = null;
    target.bottomSheetLayout = null;
    target.overlayLayout = null;
    target.messageLayout = null;
    target.unreadCountTextView = null;
    target.flySettingTv = null;
    target.mVideoSurface = null;
    target.mCaptureBtn = null;
    target.mRecordBtn = null;
    target.recordingTime = null;
    target.maxWindow = null;
    target.mintWindow = null;
    target.videoLayout = null;
    target.gpsXh = null;
    target.ykqXh = null;
    target.batteryImg = null;
    target.btnLocation = null;
    target.statusTv = null;
    target.statusTv2 = null;
    target.statusTv3 = null;
    target.batteryTv = null;
    target.flyLocation = null;
    target.flyHeight = null;
    target.d_value = null;
    target.hs_value = null;
    target.vs_value = null;
    target.djiCameraDegree = null;
    target.downloadLayout = null;
    target.downloadProgress = null;
    target.downloadProgressTxt = null;

    // Removing the listeners breaks the link from each view to the anonymous listener, which
    // captured the activity; clearing the fields alone would not release that.
    messageLayoutView.setOnClickListener(null);
    messageLayoutView = null;
    btnLocationView.setOnClickListener(null);
    btnLocationView = null;
    btnSetView.setOnClickListener(null);
    btnSetView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    linScaleView.setOnClickListener(null);
    linScaleView = null;
  }
}
