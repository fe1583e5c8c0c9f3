/*
 * Binds the views of WorkActivity's layout into the activity's fields and attaches click and
 * long-click listeners that forward to the activity's handler methods. The constructor looks up
 * each view by id under a source view, casts it to the field's type and assigns it straight into
 * the activity. Views that carry a listener are also kept in this object's private fields, so that
 * unbind can remove their listeners later. Construct it once the activity's layout is in place,
 * because each lookup fails if its id is missing. Call unbind exactly once; a second call throws.
 */
package com.telbetro.UserInterfacev1.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.MoveButton;
import com.telbetro.UserInterfacev1.view.RollerLayout;
import com.telbetro.UserInterfacev1.view.StrokeTextView;
import com.telbetro.UserInterfacev1.view.WindowLayout.MyWindowLayout;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayout;
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView;

public class WorkActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private WorkActivity target;

  /**
   * Each field below keeps a view that received a listener, so unbind can detach it; views bound
   * only to activity fields need no entry here.
   */
  private View titleClickView;
  private View tvTitleClickView;
  private View linShowItemView;
  private View bookMark1View;
  private View bookMark2View;
  private View bookMark3View;
  private View compassView;
  private View messageLayoutView;
  private View threeDView;
  private View menuImgView;
  private View settingImgView;
  private View linScaleView;
  private View cameraView;

  @UiThread
  public WorkActivity_ViewBinding(WorkActivity target) {
    // Uses the window's decor view as the search root, so every id anywhere in the activity's
    // window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkActivity_ViewBinding(final WorkActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws IllegalStateException if the id is absent or
    // the view is not of the given class, and it puts the quoted description into the message to
    // name the field that failed.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.menuListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'menuListView'", RecyclerView.class);
    target.rollerLayout = Utils.findRequiredViewAsType(source, R.id.roller_layout, "field 'rollerLayout'", RollerLayout.class);
    View view;
    // Views that need both a field and a handler are fetched once untyped, then cast with
    // castView. The description names both, so a failure points at the field and the method
    // together.
    view = Utils.findRequiredView(source, R.id.view_title, "field 'mRelTitle' and method 'onViewTitleClick'");
    target.mRelTitle = Utils.castView(view, R.id.view_title, "field 'mRelTitle'", FrameLayout.class);
    // Kept so unbind can clear this view's click listener; the same view object is also stored in
    // target.mRelTitle.
    titleClickView = view;
    // The debouncing listener discards a click that arrives while an earlier debounced click is
    // still being handled. The clicked view p0 is ignored, since the handler takes no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewTitleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onTvTitleClick'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    tvTitleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTitleClick();
      }
    });
    // Field name and id differ here: mLinTitleBottomPop is bound to lin_show_item.
    view = Utils.findRequiredView(source, R.id.lin_show_item, "field 'mLinTitleBottomPop' and method 'onLinShowItemClick'");
    target.mLinTitleBottomPop = Utils.castView(view, R.id.lin_show_item, "field 'mLinTitleBottomPop'", LinearLayout.class);
    linShowItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinShowItemClick();
      }
    });
    // The six value text views map to ids that do not follow the field numbering; for example,
    // tvValue2 is tv_coordx and tvValue3 is tv_coordy. Check the id before changing which text
    // goes where.
    target.tvValue1 = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvValue1'", TextView.class);
    target.tvValue2 = Utils.findRequiredViewAsType(source, R.id.tv_coordx, "field 'tvValue2'", TextView.class);
    target.tvValue3 = Utils.findRequiredViewAsType(source, R.id.tv_coordy, "field 'tvValue3'", TextView.class);
    target.tvValue4 = Utils.findRequiredViewAsType(source, R.id.tv_value_4, "field 'tvValue4'", TextView.class);
    target.tvValue5 = Utils.findRequiredViewAsType(source, R.id.tv_value_5, "field 'tvValue5'", TextView.class);
    target.tvValue6 = Utils.findRequiredViewAsType(source, R.id.tv_value_6, "field 'tvValue6'", TextView.class);
    // Each bookmark button gets a field, a click handler and a long-click handler, and all three
    // are named in the description for error messages.
    view = Utils.findRequiredView(source, R.id.btn_book_mark_1, "field 'btnBookMark1', method 'OnBtnBookMark1Click', and method 'OnBtnBookMark1LongClick'");
    target.btnBookMark1 = Utils.castView(view, R.id.btn_book_mark_1, "field 'btnBookMark1'", Button.class);
    bookMark1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBtnBookMark1Click();
      }
    });
    // The long-click listener is not debounced and returns the handler's boolean. A return of true
    // marks the long press as consumed, so Android does not also deliver a click when the finger
    // lifts; false lets that click through to OnBtnBookMark1Click.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.OnBtnBookMark1LongClick();
      }
    });
    // Second bookmark, wired the same way; its long-click result decides in the same manner
    // whether OnBtnBookMark2Click also fires.
    view = Utils.findRequiredView(source, R.id.btn_book_mark_2, "field 'btnBookMark2', method 'OnBtnBookMark2Click', and method 'OnBtnBookMark2LongClick'");
    target.btnBookMark2 = Utils.castView(view, R.id.btn_book_mark_2, "field 'btnBookMark2'", Button.class);
    bookMark2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBtnBookMark2Click();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.OnBtnBookMark2LongClick();
      }
    });
    // Third bookmark, same pattern, kept in bookMark3View for unbind.
    view = Utils.findRequiredView(source, R.id.btn_book_mark_3, "field 'btnBookMark3', method 'OnBtnBookMark3Click', and method 'OnBtnBookMark3LongClick'");
    target.btnBookMark3 = Utils.castView(view, R.id.btn_book_mark_3, "field 'btnBookMark3'", Button.class);
    bookMark3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBtnBookMark3Click();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.OnBtnBookMark3LongClick();
      }
    });
    target.linBookMark = Utils.findRequiredViewAsType(source, R.id.lin_book_mark, "field 'linBookMark'", LinearLayout.class);
    target.btnNav = Utils.findRequiredViewAsType(source, R.id.btn_nav, "field 'btnNav'", LinearLayout.class);
    // The scale labels are bound as StrokeTextView. The class check fails if the layout declares
    // them as a different type.
    target.tvScaleTitle = Utils.findRequiredViewAsType(source, R.id.tv_scale_title, "field 'tvScaleTitle'", StrokeTextView.class);
    target.tvScaleValue = Utils.findRequiredViewAsType(source, R.id.tv_scale_value, "field 'tvScaleValue'", StrokeTextView.class);
    target.relGpsRecord = Utils.findRequiredViewAsType(source, R.id.lin_gps_record, "field 'relGpsRecord'", LinearLayout.class);
    target.tvGPSRecordInfo = Utils.findRequiredViewAsType(source, R.id.tv_gps_record_info, "field 'tvGPSRecordInfo'", TextView.class);
    target.imgCrossView = Utils.findRequiredViewAsType(source, R.id.crossView, "field 'imgCrossView'", ImageView.class);
    target.naviLocationImg = Utils.findRequiredViewAsType(source, R.id.navi_locate_img, "field 'naviLocationImg'", ImageView.class);
    // The compass follows the bookmark pattern: a debounced click, a long click whose result can
    // suppress the click, and an ImageView field.
    view = Utils.findRequiredView(source, R.id.btn_compass, "field 'compassBtn', method 'onBtnCompassClick', and method 'onBtnCompassLongClick'");
    target.compassBtn = Utils.castView(view, R.id.btn_compass, "field 'compassBtn'", ImageView.class);
    compassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCompassClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onBtnCompassLongClick();
      }
    });
    // The custom layout types are checked by exact class match against what the layout inflated,
    // so changing the XML tag requires changing the field type as well.
    target.windowLayout = Utils.findRequiredViewAsType(source, R.id.window_layout, "field 'windowLayout'", MyWindowLayout.class);
    target.splitButton = Utils.findRequiredViewAsType(source, R.id.split_button, "field 'splitButton'", MoveButton.class);
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_layout, "field 'bottomSheetLayout'", MyBottomSheetLayout.class);
    target.overlayLayout = Utils.findRequiredViewAsType(source, R.id.overlay_layout, "field 'overlayLayout'", LinearLayout.class);
    // The message area is clickable as a whole FrameLayout; the unread badge bound below sits by
    // id within the same window.
    view = Utils.findRequiredView(source, R.id.message_layout, "field 'messageLayout' and method 'clickMessage'");
    target.messageLayout = Utils.castView(view, R.id.message_layout, "field 'messageLayout'", FrameLayout.class);
    messageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMessage();
      }
    });
    // The unread badge is the UnreadCountTextView type from the Tencent chat UI kit, so the layout
    // must use that class for this id.
    target.unreadCountTextView = Utils.findRequiredViewAsType(source, R.id.message_unread_text, "field 'unreadCountTextView'", UnreadCountTextView.class);
    view = Utils.findRequiredView(source, R.id.three_d_button, "field 'switch3DImg' and method 'clickThreeDimension'");
    target.switch3DImg = Utils.castView(view, R.id.three_d_button, "field 'switch3DImg'", ImageView.class);
    threeDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickThreeDimension();
      }
    });
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", ImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.roleTypeImg = Utils.findRequiredViewAsType(source, R.id.role_type_img, "field 'roleTypeImg'", ImageView.class);
    target.roleTypeText = Utils.findRequiredViewAsType(source, R.id.role_type_text, "field 'roleTypeText'", TextView.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.phone_text, "field 'phoneText'", TextView.class);
    target.remainText = Utils.findRequiredViewAsType(source, R.id.remain_text, "field 'remainText'", TextView.class);
    target.btnFly = Utils.findRequiredViewAsType(source, R.id.btn_fly, "field 'btnFly'", ImageView.class);
    // Views from here on have a handler but no activity field; the private field is their only
    // reference, used by unbind to detach the listener.
    view = Utils.findRequiredView(source, R.id.menu_img, "method 'clickMenu'");
    menuImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_img, "method 'clickSetting'");
    settingImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_scale, "method 'onLinScaleClick'");
    linScaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinScaleClick();
      }
    });
    // The last bound view. Any id added to the layout with a handler needs both a field here and a
    // matching detach step in unbind.
    view = Utils.findRequiredView(source, R.id.camera_view, "method 'clickCamera'");
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCamera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local and clears the field before anything else, so a second call fails
    // fast with IllegalStateException and does not run the cleanup twice.
    WorkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field the constructor assigned, so the activity stops referencing the view
    // hierarchy. Activity code that reads these fields after unbind gets null.
    target.drawerLayout = null;
    target.menuListView = null;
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
    target.btnBookMark1 = null;
    target.btnBookMark2 = null;
    target.btnBookMark3 = null;
    target.linBookMark = null;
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
    target.switch3DImg = null;
    target.headImg = null;
    target.nameText = null;
    target.roleTypeImg = null;
    target.roleTypeText = null;
    target.phoneText = null;
    target.remainText = null;
    target.btnFly = null;

    // Removes each listener before dropping the view reference. The anonymous listeners capture
    // target, so a view left holding one would still call into the activity.
    titleClickView.setOnClickListener(null);
    titleClickView = null;
    tvTitleClickView.setOnClickListener(null);
    tvTitleClickView = null;
    linShowItemView.setOnClickListener(null);
    linShowItemView = null;
    // Views bound with both handlers must have both listeners cleared; clearing only the click
    // listener would leave the long-press path wired to the activity.
    bookMark1View.setOnClickListener(null);
    bookMark1View.setOnLongClickListener(null);
    bookMark1View = null;
    bookMark2View.setOnClickListener(null);
    bookMark2View.setOnLongClickListener(null);
    bookMark2View = null;
    bookMark3View.setOnClickListener(null);
    bookMark3View.setOnLongClickListener(null);
    bookMark3View = null;
    // Compass cleanup mirrors its binding: click and long click are both removed.
    compassView.setOnClickListener(null);
    compassView.setOnLongClickListener(null);
    compassView = null;
    messageLayoutView.setOnClickListener(null);
    messageLayoutView = null;
    threeDView.setOnClickListener(null);
    threeDView = null;
    menuImgView.setOnClickListener(null);
    menuImgView = null;
    settingImgView.setOnClickListener(null);
    settingImgView = null;
    linScaleView.setOnClickListener(null);
    linScaleView = null;
    // Final detach. Each view saved in the constructor has a matching pair of lines here, and a
    // view added there without one keeps its listener after unbind.
    cameraView.setOnClickListener(null);
    cameraView = null;
  }
}
