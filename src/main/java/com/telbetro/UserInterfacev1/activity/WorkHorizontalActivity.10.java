package com.telbetro.UserInterfacev1.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.List;

import butterknife.BindView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.SystemManager;
import com.telbetro.Map.MapControlForH;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.ChooseMultiMediaMapNavDialog;
import com.telbetro.UserInterfacev1.dialog.OverlayAnalysisDialog;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsBufferToFacingDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsCoordinateLocationDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsGraphCopyDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsMeasureDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsNodeExportDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsSaveNewScreenshotsDialog;
import com.telbetro.UserInterfacev1.fragment.SplitScreenFragment;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.fragment.queryStatistics.QueryStatisticsFragment;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
import com.telbetro.UserInterfacev1.view.AccumulationCalculatorDialog;
import com.telbetro.UserInterfacev1.view.MainAttributeEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeImgEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeViewDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.MainSaveNewTrajectoryDialogView;
import com.telbetro.UserInterfacev1.view.MainTrackDetailDialogView;
import com.telbetro.UserInterfacev1.view.MoveButton;
import com.telbetro.UserInterfacev1.view.PhotoGalleryDialogViewTest;
import com.telbetro.UserInterfacev1.view.SwitchButton;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayoutForH;
import com.telbetro.UserInterfacev1.viewModel.OverlayViewModel;
import com.telbetro.authority.user.User;
import com.telbetro.controller.TrackRecordController;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

/**
 * Landscape work screen that hosts the map, the left drawer menu and the bottom sheet. It receives
 * callbacks from the map, GPS, sensors, dialogs, fragments and unread-message counts.
 */
public class WorkHorizontalActivity  extends BaseActivity implements MapControlForH.MapControlEventListener,
        MapControlForH.MultiMediaIconTouchListener,
        MainChooseProjectDialogView.MainChooseProjectDialogViewListener,
        MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener,
        GPS.GPSStatusChangeListener,
        Sensors.SensorChangeListener,
        ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener,
        ShowChooseMainTitleItemDialog.OnDialogListener,
        TrackManageFragment.OnTrackManageListenerHolder,
        MainAttributeEditDialogView.MainAttributeEditDialogListener,
        MainAttributeViewDialogView.MainAttributeViewDialogListener,
        PhotoGalleryDialogViewTest.OnDialogListener,
        MyBottomSheetLayoutForH.OnBottomButtonClickListener ,
        ConversationManagerKit.MessageUnreadWatcher
{
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout ;

    @BindView(R.id.btn_compass)
    ImageView compassBtn;

    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayoutForH bottomSheetLayout;

    @BindView(R.id.overlay_layout)
    LinearLayout overlayLayout;

    @BindView(R.id.lin_gps_record)
    LinearLayout relGpsRecord;

    @BindView(R.id.split_button)
    MoveButton splitButton;

    /**
     * Set when the navigation chooser opens. Nothing in the menu code clears it.
     */
    boolean isNavMode;
    /**
     * True while a tool dialog is open in the bottom sheet. Each tool's onClosed sets it back to
     * false, so every new tool must pair the two.
     */
    boolean isToolMode;
    MainSaveNewTrajectoryDialogView mainSaveNewTrajectoryDialogView;
    MainTrackDetailDialogView mainTrackDetailDialogView;
    OverlayViewModel overlayViewModel;
    QueryStatisticsFragment queryStatisticsFragment;
    SplitScreenFragment splitScreenFragment;
    ToolsCoordinateLocationDialog toolsCoordinateLocationDialog;
    TrackRecordController trackRecordController;
    /**
     * The overlay window starts hidden. Switch type 7 stores this per project under
     * "overlay_show_" plus the project name.
     */
    private boolean showOverlayAnalyseWindow = false;

    /**
     * Plain drawer row. func picks the action in the click handler, and itemType picks the row
     * layout registered in MenuListAdapter.
     */
    class NormalMenuItem implements MenuItem{
        String name;
        String remark;
        int img;
        int func;
        int itemType;

        NormalMenuItem(String name,String remark,int img, int func,int itemType){
            this.name = name;
            this.remark = remark;
            this.img = img;
            this.func = func;
            this.itemType = itemType;
        }

        @Override
        public String getMenuName() {
            return name;
        }

        // 菜单图标
        @Override
        public int getMenuImgResource() {
            return img;
        }

        @Override
        public int getMenuFunc() {
            return func;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    /**
     * Expandable group row (view type 1). Its sub-items appear below it when the adapter expands
     * it.
     */
    class ToolMenuItem extends AbstractExpandableItem<WorkHorizontalActivity.MenuItem> implements WorkHorizontalActivity.MenuItem {
        String name;
        int img;
        int func;
        int itemType;
        int level;

        ToolMenuItem(String name, int img, int func, int itemType,int level){
            this.name = name;
            this.img = img;
            this.func = func;
            this.itemType = itemType;
            this.level = level;
        }

        @Override
        public String getMenuName() {
            return name;
        }

        // 菜单图标
        @Override
        public int getMenuImgResource() {
            return img;
        }

        @Override
        public int getMenuFunc() {
            return func;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        @Override
        public int getLevel() {
            return level;
        }
    }

    /**
     * Row whose content text fills remark_text in view type 5. Its remark is always null.
     */
    class ContentMenuItem extends NormalMenuItem{
        String content;
        ContentMenuItem(String name, String content, int img, int func, int itemType) {
            super(name, null, img, func, itemType);
            this.content = content;
        }
    }

    /**
     * Common view of all drawer rows. getItemType must return a type registered in
     * MenuListAdapter.
     */
    interface MenuItem extends MultiItemEntity
    {
        String getMenuName();
        int getMenuImgResource();
        int getMenuFunc();
    }

    AccumulationCalculatorDialog accumulationCalculatorDialog ;


    /**
     * Drawer list adapter. Each row's view type decides both its layout and how convert binds it.
     */
    public class MenuListAdapter extends BaseMultiItemQuickAdapter<WorkHorizontalActivity.MenuItem, BaseViewHolder> {
        MenuListAdapter(List<WorkHorizontalActivity.MenuItem> data) {
            super(data);
            // Types 0, 2, 3 and 4 share one layout. They differ only in that type 0 also shows a
            // remark.
            addItemType(0, R.layout.item_menu_v2);
            addItemType(1, R.layout.item_menu_v2_parent);
            addItemType(2, R.layout.item_menu_v2);
            addItemType(3, R.layout.item_menu_v2);
            addItemType(4, R.layout.item_menu_v2);
            addItemType(5, R.layout.item_menu_v2_child);
            addItemType(6, R.layout.item_menu_v2_child_switch);
            addItemType(7, R.layout.item_menu_v2_child_overlay);

        }

        @Override
        protected void convert(BaseViewHolder helper, WorkHorizontalActivity.MenuItem item) {
            // Every registered layout must contain menu_img and menu_name_text, because these are
            // set for all types.
            helper.setImageResource(R.id.menu_img, item.getMenuImgResource());
            helper.setText(R.id.menu_name_text, item.getMenuName());

            // Type 0 has no break, so after setting its remark it falls through and gets the same
            // click handlers as types 2 to 4.
            switch (helper.getItemViewType()) {
                case 0:
                    // Type 0 rows must be NormalMenuItem or a subclass, or this cast throws.
                    helper.setText(R.id.menu_remark_text, ((WorkHorizontalActivity.NormalMenuItem) item).remark);
                case 2:
                case 3:
                case 4:
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // func values are action ids, not positions. 16 and 9 only show a
                            // not-yet-available message, and ids with no case here do nothing.
                            switch (item.getMenuFunc()) {
                                case 4:
                                    // Each action closes the drawer first so the sheet or fragment
                                    // it opens is not covered.
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    isToolMode = true;
                                    bottomSheetLayout.show(new ToolsMeasureDialog(WorkHorizontalActivity.this, WorkHorizontalActivity.this, new ToolsMeasureDialog.ToolsMeasureDialogListener() {
                                        @Override
                                        public void onClosed() {
                                            isToolMode = false;
                                        }
                                    }));
                                    break;
                                case 0: {
                                    Intent intent = new Intent(WorkHorizontalActivity.this, MultiMediaActivity.class);
                                    // Multimedia and map album both use request code 2001, so
                                    // their results arrive under the same code.
                                    startActivityForResult(intent, 2001);
                                    break;
                                }
                                case 10:// 多屏联动
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMTSPLITSCREEN")) {
                                        UseRecordUtils.getInstance().startSplit();
                                        UseRecordUtils.getInstance().layerSplit();
                                        // The first use creates the fragment and its listener
                                        // once. Later uses reuse it and resync it to the main map.
                                        if (splitScreenFragment == null) {
                                            splitScreenFragment = new SplitScreenFragment();
                                            splitScreenFragment.setOnSplitScreenMoveViewpointListener(new SplitScreenFragment.OnSplitScreenMoveViewpointListener() {
                                                @Override
                                                public void onViewpointMove(Viewpoint viewpoint) {
                                                    // Moving the split map moves the main map to the
                                                    // same viewpoint.
                                                    MapControlForH.getInstance().getMapView().setViewpoint(viewpoint);
                                                }

                                                @Override
                                                public void onMin() {
                                                    hideFragment(splitScreenFragment);
                                                    // Minimising leaves splitButton visible so the split
                                                    // view can be brought back.
                                                    splitButton.setVisibility(View.VISIBLE);
                                                    UseRecordUtils.getInstance().stopSplit();
                                                }

                                                @Override
                                                public void onClose() {
                                                    hideFragment(splitScreenFragment);
                                                    UseRecordUtils.getInstance().stopSplit();
                                                    // Closing resets splitButton and hides it, unlike
                                                    // onMin.
                                                    splitButton.reset();
                                                    splitButton.setVisibility(View.GONE);
                                                }
                                            });
                                            addFragment(splitScreenFragment);
                                        } else {
                                            // Before showing again, the split map is brought to
                                            // the main map's current centre and scale.
                                            splitScreenFragment.update(MapControlForH.getInstance().getMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE));
                                            showFragment(splitScreenFragment);
                                        }
                                    }
                                    break;
                                case 2:// 导航
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    bottomSheetLayout.show(new ChooseMultiMediaMapNavDialog(WorkHorizontalActivity.this, WorkHorizontalActivity.this, WorkHorizontalActivity.this));
                                    // Navigation mode is set after the chooser is shown in the
                                    // sheet.
                                    isNavMode = true;
                                    UseRecordUtils.getInstance().toolNavigation();
                                    break;
                                case 1://轨迹
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    // The controller is created once and reused. start() runs on
                                    // every click of this row.
                                    if (trackRecordController == null) {
                                        trackRecordController = new TrackRecordController(WorkHorizontalActivity.this, relGpsRecord, (trackName, trackGeometry, trackStartTime, trackEndTime, trackNumVertex) -> {
                                            if (mainSaveNewTrajectoryDialogView == null) {
                                                // The save dialog is created lazily, the first time
                                                // a finished track is reported.
                                                mainSaveNewTrajectoryDialogView = new MainSaveNewTrajectoryDialogView(WorkHorizontalActivity.this, WorkHorizontalActivity.this);
                                            }
                                            mainSaveNewTrajectoryDialogView.show(trackName, trackGeometry, trackStartTime, trackEndTime, trackNumVertex);
                                        });
                                    }
                                    trackRecordController.start();
                                    UseRecordUtils.getInstance().track();
                                    break;
                                case 7: //图形复制
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMTDUPLICATEPOLYGON")) {
                                        isToolMode = true;
                                        bottomSheetLayout.show(new ToolsGraphCopyDialog(WorkHorizontalActivity.this, WorkHorizontalActivity.this, new ToolsGraphCopyDialog.ToolsGraphCopyDialogListener() {
                                            @Override
                                            public void onClosed() {
                                                isToolMode = false;
                                            }
                                        }));
                                    }
                                    break;
                                case 6://节点导出
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMTEXPORTPOINT")) {
                                        isToolMode = true;
                                        // Point export on the map is switched on with the tool and
                                        // switched off only in onClosed. The two must stay paired.
                                        MapControlForH.getInstance().setExportingPoint(true);
                                        bottomSheetLayout.show(new ToolsNodeExportDialog(WorkHorizontalActivity.this, WorkHorizontalActivity.this, new ToolsNodeExportDialog.OnNodeExportListener() {
                                            @Override
                                            public void onClosed() {
                                                isToolMode = false;
                                                MapControlForH.getInstance().setExportingPoint(false);
                                            }

                                            @Override
                                            public void onFeatureChoose() {

                                            }
                                        }));
                                    }
                                    break;
                                case 8://缓冲面工具
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMTBUFFERPOLYGON")) {
                                        UseRecordUtils.getInstance().bufferPolygon();
                                        isToolMode = true;
                                        bottomSheetLayout.show(new ToolsBufferToFacingDialog(WorkHorizontalActivity.this, WorkHorizontalActivity.this, new ToolsBufferToFacingDialog.ToolsBufferToFacingDialogListener() {
                                            @Override
                                            public void onClosed() {
                                                isToolMode = false;
                                            }
                                        }));
                                    }
                                    break;
                                case 11://坐标定位
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    UseRecordUtils.getInstance().locate();
                                    // A fresh dialog is made each time. The field is read back in
                                    // onDismiss.
                                    toolsCoordinateLocationDialog = new ToolsCoordinateLocationDialog(WorkHorizontalActivity.this);
                                    toolsCoordinateLocationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // The map moves only when the dialog ended with OK and
                                            // returned a non-null point. Cancelling leaves the map
                                            // as it was.
                                            if (toolsCoordinateLocationDialog.isOk()) {
                                                Point point = toolsCoordinateLocationDialog.getCoordinate();
                                                if (point != null) {
                                                    // The coordinate marker is placed before the map
                                                    // recentres on the same point.
                                                    MapControlForH.getInstance().getCordinateTool().setCordinatePoint(point);
                                                    MapControlForH.getInstance().getMapView().setViewpointCenterAsync(point);
                                                }
                                            }
                                        }
                                    });
                                    toolsCoordinateLocationDialog.show();
                                    break;
                                case 12://剪切屏幕
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMTSCREENSHOT")) {
                                        // The export runs asynchronously, and the dialog opens
                                        // from the done listener once the bitmap is ready.
                                        ListenableFuture<Bitmap> listenableFuture = MapControlForH.getInstance().getMapView().exportImageAsync();
                                        listenableFuture.addDoneListener(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // get() rethrows an export failure. In that case no
                                                    // dialog is shown.
                                                    Bitmap bitmap = listenableFuture.get();
                                                    new ToolsSaveNewScreenshotsDialog(WorkHorizontalActivity.this).show(bitmap);
                                                } catch (Exception e) {
                                                }
                                            }
                                        });
                                    }
                                    break;
                                case 16:
                                case 9:
                                    ToastMessage("该功能还未开通，敬请期待");
                                    break;
                                case 13://标签
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMTBOOKMARK")) {
                                        UseRecordUtils.getInstance().bookMark();
                                    }
                                    break;
                                case 20://购买会员
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    UseRecordUtils.getInstance().buyMember();
                                    gotoBuy();
                                    break;
                                case 14://统计查询
                                    // Passing false closes the drawer at once, without animation.
                                    drawerLayout.closeDrawer(Gravity.LEFT ,false );
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMQUERYSTATISTICS")) {
                                        UseRecordUtils.getInstance().statistic();
                                        // A new fragment is built when none exists or the old one
                                        // is detached. Otherwise the existing one is refreshed and
                                        // shown.
                                        if( queryStatisticsFragment == null || queryStatisticsFragment.isDetached())
                                        {
                                            queryStatisticsFragment = new QueryStatisticsFragment();
                                            queryStatisticsFragment.setOnQueryStatisticsListener(new QueryStatisticsFragment.OnQueryStatisticsListener() {
                                                @Override
                                                public void onClose() {
                                                    hideFragment( queryStatisticsFragment );

                                                }
                                            });
                                            // update() runs before addFragment, so the fragment is
                                            // filled when it first appears.
                                            queryStatisticsFragment.update();
                                            addFragment( queryStatisticsFragment);
                                        }
                                        else
                                        {
                                            queryStatisticsFragment.update();
                                            showFragment(queryStatisticsFragment);
                                        }
                                    }

                                    break;
                                case 17:
                                    mystartActivity(DictionaryManagerActivity.class);
                                    break;
                                case 18:
                                    mystartActivity(FeedbackActivity.class);
                                    break;
                                case 19:
                                    Intent intent1 = new Intent(WorkHorizontalActivity.this, SettingActivity.class);
                                    // Settings is opened for a result under request code 9001.
                                    startActivityForResult(intent1, 9001);
                                    break;
                                case 23: // 计算器
                                    drawerLayout.closeDrawer(Gravity.LEFT, false);
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMTCALCULATOR")) {
                                        UseRecordUtils.getInstance().accumulateCalculator();
                                        // The calculator dialog is built once and kept, so
                                        // reopening it shows the same instance.
                                        if (accumulationCalculatorDialog == null) {
                                            accumulationCalculatorDialog = new AccumulationCalculatorDialog(WorkHorizontalActivity.this,
                                                    new AccumulationCalculatorDialog.OnCalculatorListener() {
                                                        @Override
                                                        public void openSelectFeatureMode() {
                                                        }

                                                        @Override
                                                        public void closeSelectFeatureMode() {
                                                        }
                                                    });
                                        }
                                        bottomSheetLayout.show(accumulationCalculatorDialog);
                                        drawerLayout.closeDrawer(Gravity.LEFT);
                                    }
                                    break;
                                case 24: // 地图相册
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    // This overload takes a title and a message for when the user
                                    // lacks the authority.
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMMAPALBUM", "提示", "该功能为旗舰版功能，请升级旗舰版会员")) {
                                        Intent intent = new Intent(WorkHorizontalActivity.this, MapAlbumActivity.class);
                                        // Uses request code 2001, the same code as the multimedia
                                        // screen.
                                        getActivity().startActivityForResult(intent, 2001);
                                    }
                                    break;
                            }
                        }
                    });
                    helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Only the track row (func 1) handles a long press, by opening track
                            // details in the sheet. Other rows return false so the long press is
                            // not consumed.
                            if (item.getMenuFunc() == 1) {
                                mainTrackDetailDialogView = new MainTrackDetailDialogView(WorkHorizontalActivity.this, new MainTrackDetailDialogView.OnDialogListener() {
                                    @Override
                                    public void onDismiss() {
                                        // Dismissing the details closes the bottom sheet as well.
                                        bottomSheetLayout.dismiss();
                                    }
                                });
                                bottomSheetLayout.show(mainTrackDetailDialogView);
                                drawerLayout.closeDrawer(Gravity.LEFT);
                                UseRecordUtils.getInstance().track();

                                return true;
                            }
                            return false;
                        }
                    });
                    break;
                case 1: {
                    // 可展开的分组菜单
                    ToolMenuItem toolMenuItem = (ToolMenuItem) item;
                    // A collapsed group shows the right arrow and an expanded one shows the down
                    // arrow.
                    helper.setGone(R.id.right_arrow_img, !toolMenuItem.isExpanded());
                    helper.setGone(R.id.down_arrow_img, toolMenuItem.isExpanded());
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (toolMenuItem.isExpanded()) {
                                // The position is read at click time because expanding or
                                // collapsing other groups shifts adapter positions after binding.
                                collapse(helper.getBindingAdapterPosition());
                            } else {
                                expand(helper.getBindingAdapterPosition());
                            }
                        }
                    });
                    break;
                }
                case 5:
                    // Type 5 rows must be ContentMenuItem, or this cast throws.
                    helper.setText(R.id.remark_text, ((WorkHorizontalActivity.ContentMenuItem) item).content);
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (item.getMenuFunc()) {
                                case 21: //企业合作
                                    UseRecordUtils.getInstance().businessCooperate();
                                    // ACTION_DIAL only opens the dialer with the number filled in.
                                    // It does not place the call.
                                    Intent intent1 = new Intent(Intent.ACTION_DIAL);
                                    Uri data1 = Uri.parse("tel:" + "10000000000");
                                    intent1.setData(data1);
                                    // The dialer is started in its own task.
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent1);
                                    break;
                                case 22://交流群
                                    UseRecordUtils.getInstance().qqGroup();
                                    // startActivity throws when no installed app handles this link
                                    // scheme. The catch turns that into a toast.
                                    try {
                                        Intent intent = new Intent("android.intent.action.VIEW",
                                                Uri.parse("mqqwpa://im/chat?chat_type=group&uin=000000000&version=1"));
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        ToastMessage("当前设备未安装qq或qq版本不支持");
                                    }
                                    break;
                            }
                        }
                    });
                    break;
                case 6: // 显示隐藏指南针
                    SwitchButton switchButton = helper.getView(R.id.switch_button);
                    // The switch is inverted: checked means the compass is hidden. For example,
                    // getShowCompass() == true gives an unchecked switch.
                    switchButton.setChecked(! SystemManager.getShowCompass() );
                    switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChange(boolean checked) {
                            // The stored setting and the button visibility follow the inverted
                            // state. Checked stores false and hides the compass.
                            SystemManager.setShowCompass(!checked );
                            compassBtn.setVisibility( checked ? View.GONE : View.VISIBLE );
                        }

                        @Override
                        public boolean onCheckedPreChange() {
                            // Returning true lets every toggle go through without a veto.
                            return true;
                        }
                    });
                    break;
                case 7: //显示分析窗口
                    SwitchButton overlaySwitchButton = helper.getView(R.id.switch_button);
                    // Same inversion as the compass switch: checked means the overlay window is
                    // hidden.
                    overlaySwitchButton.setChecked(!showOverlayAnalyseWindow);
                    overlaySwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChange(boolean checked) {
                            if( checked )
                            {
                                UseRecordUtils.getInstance().overlayAnalysis();
                                showOverlayAnalyseWindow = false;
                                // The preference key depends on the current project name, e.g.
                                // project "A" gives "overlay_show_A". A current project must exist
                                // when the switch is toggled.
                                SharedPreferencesUtil.getInstance(WorkHorizontalActivity.this).putBooleanSP("overlay_show_" + ProjectManager.getCurrentProject().getProjectName(), false);
                                overlayLayout.setVisibility(View.GONE);
                            }
                            else
                            {
                                // The window can only be shown once a layer and field have been
                                // chosen through the row click below.
                                if ( overlayViewModel.canShow() )
                                {
                                    showOverlayAnalyseWindow = true;
                                    SharedPreferencesUtil.getInstance(WorkHorizontalActivity.this).putBooleanSP("overlay_show_" + ProjectManager.getCurrentProject().getProjectName(), true);
                                    showOverlayAnalyse();
                                }
                                else
                                {
                                    // Without a layer and field, the switch goes back to checked
                                    // (hidden) and a toast explains why.
                                    overlaySwitchButton.setChecked(true);
                                    ToastMessage("请先选择图层和字段");
                                }
                            }
                        }

                        @Override
                        public boolean onCheckedPreChange() {
                            return true;
                        }
                    });
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new OverlayAnalysisDialog(WorkHorizontalActivity.this, new OverlayAnalysisDialog.OverlayAnalysisDialogListener() {
                                @Override
                                public void onChoose(long layerId, long fieldId) {
                                    UseRecordUtils.getInstance().overlayAnalysis();
                                    // The choice is always stored. The window is redrawn only if
                                    // it is currently shown; otherwise the choice is used the next
                                    // time the switch turns it on.
                                    overlayViewModel.setLayerAndField(layerId, fieldId);
                                    if( showOverlayAnalyseWindow )
                                    {
                                        showOverlayAnalyse();
                                    }
                                }
                            }).show();
                        }
                    });
            }

        }

    }

}
