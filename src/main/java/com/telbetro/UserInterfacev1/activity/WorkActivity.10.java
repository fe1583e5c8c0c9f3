package com.telbetro.UserInterfacev1.activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;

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
import com.telbetro.Map.MapControl;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.tool.LayerSplitActivity;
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
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayout;
import com.telbetro.UserInterfacev1.viewModel.OverlayViewModel;
import com.telbetro.authority.user.User;
import com.telbetro.controller.TrackRecordController;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

/**
 * Main map screen that also serves as the listener for the map, GPS, sensors, its dialogs and
 * bottom-sheet buttons. The part shown builds the side drawer's menu and dispatches each entry by
 * its function code.
 */
public class WorkActivity extends BaseActivity implements MapControl.MapControlEventListener, MapControl.MultiMediaIconTouchListener,
        MainChooseProjectDialogView.MainChooseProjectDialogViewListener,
        MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener,
        GPS.GPSStatusChangeListener, Sensors.SensorChangeListener,
        ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener,
        ShowChooseMainTitleItemDialog.OnDialogListener, TrackManageFragment.OnTrackManageListenerHolder,
        MainAttributeEditDialogView.MainAttributeEditDialogListener,
        MainAttributeViewDialogView.MainAttributeViewDialogListener,
        PhotoGalleryDialogViewTest.OnDialogListener,
        MyBottomSheetLayout.OnBottomButtonClickListener, ConversationManagerKit.MessageUnreadWatcher {
    AccumulationCalculatorDialog accumulationCalculatorDialog;
    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayout bottomSheetLayout;
    @BindView(R.id.btn_compass)
    ImageView compassBtn;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    /**
     * Set when the navigation sheet is opened from the menu; nothing shown here clears it.
     */
    boolean isNavMode;
    /**
     * True while a measuring, export, copy or buffer tool sheet is open; each of those sheets
     * clears it again in its onClosed callback.
     */
    boolean isToolMode;
    MainSaveNewTrajectoryDialogView mainSaveNewTrajectoryDialogView;
    MainTrackDetailDialogView mainTrackDetailDialogView;
    @BindView(R.id.overlay_layout)
    LinearLayout overlayLayout;
    OverlayViewModel overlayViewModel;
    QueryStatisticsFragment queryStatisticsFragment;
    @BindView(R.id.lin_gps_record)
    LinearLayout relGpsRecord;
    @BindView(R.id.split_button)
    MoveButton splitButton;
    SplitScreenFragment splitScreenFragment;
    ToolsCoordinateLocationDialog toolsCoordinateLocationDialog;
    TrackRecordController trackRecordController;
    /**
     * Inverse of the overlay switch: the switch reads checked when this is false.
     */
    private boolean showOverlayAnalyseWindow = false;

    /**
     * Drawer entry that can expand into child entries; getLevel gives its depth for the adapter's
     * expand and collapse.
     */
    class ToolMenuItem extends AbstractExpandableItem<MenuItem> implements MenuItem {

        String name;
        int img;
        int func;
        int itemType;
        int level;

        ToolMenuItem(String name, int img, int func, int itemType, int level) {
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
     * Explanatory entry (view type 5) whose text sits in content; remark is always null, so it
     * must not be shown through the type 0 path.
     */
    class ContentMenuItem extends NormalMenuItem {
        String content;

        ContentMenuItem(String name, String content, int img, int func, int itemType) {
            super(name, null, img, func, itemType);
            this.content = content;
        }
    }

    /**
     * Plain drawer entry with an optional remark line. ContentMenuItem extends it, so the cast at
     * view type 0 also accepts that subclass.
     */
    class NormalMenuItem implements MenuItem {
        String name;
        String remark;
        int img;
        int func;
        int itemType;

        NormalMenuItem(String name, String remark, int img, int func, int itemType) {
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
     * getItemType picks the row's view type in convert; getMenuFunc picks the action on click. The
     * two codes are independent.
     */
    interface MenuItem extends MultiItemEntity {
        String getMenuName();

        int getMenuImgResource();

        int getMenuFunc();
    }

    /**
     * Binds every drawer row. Listeners are reattached on each bind because recycled rows arrive
     * carrying a different item's listeners.
     */
    public class MenuListAdapter extends BaseMultiItemQuickAdapter<MenuItem, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder holder, MenuItem item) {
            holder.setImageResource(R.id.menu_img, item.getMenuImgResource());

            holder.setText(R.id.menu_name_text, item.getMenuName());

            // The view type is the item's getItemType value, so each case's cast relies on items
            // being created with the matching class: 0 for NormalMenuItem, 1 for ToolMenuItem, 5
            // for ContentMenuItem.
            switch (holder.getItemViewType()) {
                case 0:
                    NormalMenuItem normalMenuItem = (NormalMenuItem) item;
                    holder.setText(R.id.menu_remark_text, normalMenuItem.remark);
                    // falls through: normal items share the click handling below
                case 2:
                case 3:
                case 4:
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (item.getMenuFunc()) {
                                case 0://多媒体
                                    Intent photo = new Intent(WorkActivity.this, MultiMediaActivity.class);
                                    // Map album (func 24) uses the same request code 2001, so a
                                    // result for this code can come from either screen.
                                    startActivityForResult(photo, 2001);
                                    break;
                                case 1://轨迹记录
                                    // Member-only entries return before closing the drawer, so the
                                    // user stays on the menu after the toast.
                                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                        Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    // The controller is built once and reused, so later starts
                                    // keep the same status view and the same save callback. Each
                                    // finished track goes to one shared save dialog, created on
                                    // first use.
                                    if (trackRecordController == null) {
                                        trackRecordController = new TrackRecordController(WorkActivity.this, relGpsRecord, (trackId, geometry, startTime, endTime, status) -> {
                                            if (mainSaveNewTrajectoryDialogView == null) {
                                                mainSaveNewTrajectoryDialogView = new MainSaveNewTrajectoryDialogView(WorkActivity.this, WorkActivity.this);
                                            }
                                            mainSaveNewTrajectoryDialogView.show(trackId, geometry, startTime, endTime, status);
                                        });
                                    }
                                    trackRecordController.start();
                                    UseRecordUtils.getInstance().track();
                                    break;
                                case 2://地图导航
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    bottomSheetLayout.show(new ChooseMultiMediaMapNavDialog(WorkActivity.this, WorkActivity.this, WorkActivity.this));
                                    isNavMode = true;
                                    UseRecordUtils.getInstance().toolNavigation();
                                    break;
                                case 4:////工具-测量
                                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                        Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    isToolMode = true;
                                    bottomSheetLayout.show(new ToolsMeasureDialog(WorkActivity.this, WorkActivity.this, new ToolsMeasureDialog.ToolsMeasureDialogListener() {
                                        @Override
                                        public void onClosed() {
                                            isToolMode = false;
                                        }
                                    }));
                                    break;
                                case 6://导点
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    // Here the drawer closes before the authority check, so a
                                    // refused user lands back on the map; hasAuthority takes the
                                    // activity, unlike hasAnyAuthority.
                                    if (User.getInstance().hasAuthority(WorkActivity.this, "AMTEXPORTPOINT")) {
                                        isToolMode = true;
                                        // Turned on for the map before the sheet opens and turned
                                        // off only in onClosed; the two must stay paired or the
                                        // map stays in export mode.
                                        MapControl.getInstance().setExportingPoint(true);
                                        bottomSheetLayout.show(new ToolsNodeExportDialog(WorkActivity.this, WorkActivity.this, new ToolsNodeExportDialog.OnNodeExportListener() {
                                            @Override
                                            public void onClosed() {
                                                isToolMode = false;
                                                MapControl.getInstance().setExportingPoint(false);
                                            }

                                            @Override
                                            public void onFeatureChoose() {

                                            }
                                        }));

                                    }
                                    break;
                                case 7://复制面
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    if (User.getInstance().hasAuthority(WorkActivity.this, "AMTDUPLICATEPOLYGON")) {
                                        isToolMode = true;

                                        bottomSheetLayout.show(new ToolsGraphCopyDialog(WorkActivity.this, WorkActivity.this, new ToolsGraphCopyDialog.ToolsGraphCopyDialogListener() {
                                            @Override
                                            public void onClosed() {
                                                isToolMode = false;
                                            }
                                        }));

                                    }
                                    break;
                                case 8://缓冲转面
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    UseRecordUtils.getInstance().bufferPolygon();
                                    isToolMode = true;

                                    bottomSheetLayout.show(new ToolsBufferToFacingDialog(WorkActivity.this, WorkActivity.this, new ToolsBufferToFacingDialog.ToolsBufferToFacingDialogListener() {
                                        @Override
                                        public void onClosed() {
                                            isToolMode = false;
                                        }
                                    }));
                                    break;
                                // Codes 9 and 16 are reserved entries that only report that the
                                // feature is not available yet.
                                case 9:
                                case 16:
                                    ToastMessage("该功能还未开通，敬请期待");
                                    break;
                                case 10://工具-分屏
                                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                        Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    //分屏比较两个地图
                                    UseRecordUtils.getInstance().startSplit();
                                    // Two usage records are written for a single split-screen
                                    // open: startSplit and layerSplit.
                                    UseRecordUtils.getInstance().layerSplit();
                                    // On first use the fragment is created, wired and added.
                                    // Afterwards it is only re-synced to the main map's current
                                    // centre and scale, then shown.
                                    if (splitScreenFragment == null) {
                                        splitScreenFragment = new SplitScreenFragment();
                                        splitScreenFragment.setOnSplitScreenMoveViewpointListener(new SplitScreenFragment.OnSplitScreenMoveViewpointListener() {
                                            @Override
                                            public void onViewpointMove(Viewpoint viewpoint) {
                                                // Panning inside the split view drives the main map,
                                                // keeping the two views in step.
                                                MapControl.getInstance().getMapView().setViewpoint(viewpoint);
                                            }

                                            @Override
                                            public void onMin() {
                                                // Minimising keeps the floating split button visible
                                                // so the view can be restored. Closing also resets
                                                // that button and hides it.
                                                hideFragment(splitScreenFragment);
                                                splitButton.setVisibility(View.VISIBLE);
                                                UseRecordUtils.getInstance().stopSplit();
                                            }

                                            @Override
                                            public void onClose() {
                                                hideFragment(splitScreenFragment);
                                                UseRecordUtils.getInstance().stopSplit();
                                                splitButton.reset();
                                                splitButton.setVisibility(View.GONE);
                                            }
                                        });
                                        addFragment(splitScreenFragment);
                                    } else {
                                        splitScreenFragment.update(MapControl.getInstance().getMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE));
                                        showFragment(splitScreenFragment);
                                    }
                                    break;
                                case 11://工具-坐标
                                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                        Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    UseRecordUtils.getInstance().locate();
                                    // A fresh dialog each time, so nothing from an earlier entry
                                    // carries over. On dismiss the map moves only if the user
                                    // confirmed and the coordinate is not null.
                                    toolsCoordinateLocationDialog = new ToolsCoordinateLocationDialog(WorkActivity.this);
                                    toolsCoordinateLocationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (toolsCoordinateLocationDialog.isOk()) {
                                                Point point = toolsCoordinateLocationDialog.getCoordinate();
                                                if (point != null) {
                                                    MapControl.getInstance().getCordinateTool().setCordinatePoint(point);
                                                    MapControl.getInstance().getMapView().setViewpointCenterAsync(point);
                                                }
                                            }
                                        }
                                    });
                                    toolsCoordinateLocationDialog.show();
                                    break;
                                case 12://工具-截图
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    //截图后保存图片
                                    ListenableFuture<Bitmap> listenableFuture = MapControl.getInstance().getMapView().exportImageAsync();
                                    listenableFuture.addDoneListener(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Bitmap bitmap = listenableFuture.get();
                                                new ToolsSaveNewScreenshotsDialog(WorkActivity.this).show(bitmap);
                                            } catch (Exception e) {

                                            }
                                        }
                                    });
                                    break;
                                case 13://加入书签
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    UseRecordUtils.getInstance().bookMark();
                                    addBookMark();
                                    break;
                                case 14:////统计
                                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                        Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Closes without animation (animate = false) so the statistics
                                    // panel appears straight away.
                                    drawerLayout.closeDrawer(Gravity.LEFT, false);
                                    UseRecordUtils.getInstance().statistic();
                                    // A detached fragment cannot simply be shown again, so a new
                                    // one is built in that case as well as on first use. update()
                                    // runs before it is added or shown either way.
                                    if (queryStatisticsFragment == null || queryStatisticsFragment.isDetached()) {
                                        queryStatisticsFragment = new QueryStatisticsFragment();
                                        queryStatisticsFragment.setOnQueryStatisticsListener(new QueryStatisticsFragment.OnQueryStatisticsListener() {
                                            @Override
                                            public void onClose() {
                                                hideFragment(queryStatisticsFragment);
                                            }
                                        });
                                        queryStatisticsFragment.update();
                                        addFragment(queryStatisticsFragment);
                                    } else {
                                        queryStatisticsFragment.update();
                                        showFragment(queryStatisticsFragment);
                                    }
                                    break;
                                case 17://字典库
                                    mystartActivity(DictionaryManagerActivity.class);
                                    break;
                                case 18://意见反馈
                                    mystartActivity(FeedbackActivity.class);
                                    break;
                                case 19://设置
                                    Intent intent2 = new Intent(WorkActivity.this, SettingActivity.class);
                                    startActivityForResult(intent2, 9001);
                                    break;
                                case 20://购买
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    UseRecordUtils.getInstance().buyMember();
                                    gotoBuy();
                                    break;
                                case 23://累加计算器
                                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                        Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    UseRecordUtils.getInstance().accumulateCalculator();
                                    // The calculator sheet is built once and kept, so its state
                                    // survives between openings. Both feature-select callbacks are
                                    // empty here.
                                    if (accumulationCalculatorDialog == null) {
                                        accumulationCalculatorDialog = new AccumulationCalculatorDialog(WorkActivity.this, new AccumulationCalculatorDialog.OnCalculatorListener() {
                                            @Override
                                            public void closeSelectFeatureMode() {

                                            }

                                            @Override
                                            public void openSelectFeatureMode() {

                                            }
                                        });
                                    }

                                    bottomSheetLayout.show(accumulationCalculatorDialog);
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    break;
                                case 24:     //地图图册
                                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                        Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Intent intent1 = new Intent(WorkActivity.this, MapAlbumActivity.class);
                                    getActivity().startActivityForResult(intent1, 2001);
                                    drawerLayout.closeDrawer(Gravity.LEFT, false);
                                    break;
                                case 26:     //图层分离
                                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                        Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Intent intent3 = new Intent(WorkActivity.this, LayerSplitActivity.class);
                                    startActivity(intent3);
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    break;
                            }
                        }
                    });
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Only the track-record entry (func 1) has a long-press action, which
                            // opens the track detail sheet. Returning false for every other entry
                            // leaves the long press unconsumed.
                            if (item.getMenuFunc() == 1) {

                                mainTrackDetailDialogView = new MainTrackDetailDialogView(WorkActivity.this, new MainTrackDetailDialogView.OnDialogListener() {
                                    @Override
                                    public void onDismiss() {
                                        bottomSheetLayout.dismiss();
                                    }
                                });
                                bottomSheetLayout.show(mainTrackDetailDialogView);
                                drawerLayout.closeDrawer(Gravity.LEFT);
                                UseRecordUtils.getInstance().track();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    break;
                case 1://可展开的二级菜单
                    ToolMenuItem toolMenuItem = (ToolMenuItem) item;
                    // Exactly one arrow is visible: right when collapsed, down when expanded. The
                    // row is rebound after a toggle, so the arrows follow the state.
                    holder.setGone(R.id.right_arrow_img, !toolMenuItem.isExpanded());
                    holder.setGone(R.id.down_arrow_img, toolMenuItem.isExpanded());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (toolMenuItem.isExpanded()) {
                                // The position is read at click time, not bind time, because
                                // expanding or collapsing other groups shifts rows after they were
                                // bound.
                                collapse(holder.getBindingAdapterPosition());
                            } else {
                                expand(holder.getBindingAdapterPosition());
                            }
                        }
                    });
                    break;
                case 5://内容说明
                    holder.setText(R.id.remark_text, ((ContentMenuItem) item).content);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (item.getMenuFunc()) {
                                case 21://商务合作
                                    UseRecordUtils.getInstance().businessCooperate();
                                    try {
                                        // A plain dial intent needs no call permission; the user
                                        // still presses call. When no dialer exists the user is
                                        // asked to dial by hand.
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:00000000000"));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        ToastMessage("未能找到拨号页面，请手动输入号码拨号");
                                    }
                                    break;
                                case 22://QQ群
                                    UseRecordUtils.getInstance().qqGroup();
                                    // Any failure here is treated as QQ being missing or too old
                                    // to handle its chat URI scheme.
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=group&uin=000000000&version=1")));
                                    } catch (Exception e) {
                                        ToastMessage("当前设备未安装qq或qq版本不支持");
                                    }
                                    break;
                            }
                        }
                    });
                    break;
                case 6://指北针
                    // The switch is inverted: checked means the compass is hidden. Saved true
                    // (show) therefore appears unchecked, and the button's visibility is set from
                    // the same inverted value.
                    SwitchButton compassSwitchButton = holder.getView(R.id.switch_button);
                    compassSwitchButton.setChecked(!SystemManager.getShowCompass());
                    compassSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                        @Override
                        public boolean onCheckedPreChange() {
                            // Compass toggling needs no authority, so every change is let through.
                            return true;
                        }

                        @Override
                        public void onCheckedChange(boolean isChecked) {
                            SystemManager.setShowCompass(!isChecked);
                            compassBtn.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                        }

                    });
                    break;
                case 7://叠加分析
                    SwitchButton overlaySwitchButton = holder.getView(R.id.switch_button);
                    overlaySwitchButton.setChecked(!showOverlayAnalyseWindow);
                    overlaySwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                        @Override
                        public boolean onCheckedPreChange() {
                            // Asked before the switch changes. Users without AMTOVERLAYANALYSIS
                            // get false, and the switch should keep its state.
                            if (!User.getInstance().hasAuthority(WorkActivity.this, "AMTOVERLAYANALYSIS")) {
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public void onCheckedChange(boolean isChecked) {
                            // Inverted like the compass switch: checked means the overlay window
                            // is off. The visible state is saved per project under "overlay_show_"
                            // plus the project name, so project "A" uses key "overlay_show_A".
                            if (isChecked) {
                                //关闭
                                UseRecordUtils.getInstance().overlayAnalysis();
                                showOverlayAnalyseWindow = false;
                                SharedPreferencesUtil.getInstance(WorkActivity.this).putBooleanSP("overlay_show_" + ProjectManager.getCurrentProject().getProjectName(), false);
                                overlayLayout.setVisibility(View.GONE);
                            } else {
                                // The window can open only after a layer and field are chosen.
                                // Otherwise the switch is put back to checked (off) and the user
                                // is told to choose them first.
                                if (overlayViewModel.canShow()) {
                                    showOverlayAnalyseWindow = true;
                                    SharedPreferencesUtil.getInstance(WorkActivity.this).putBooleanSP("overlay_show_" + ProjectManager.getCurrentProject().getProjectName(), true);
                                    showOverlayAnalyse();
                                } else {
                                    overlaySwitchButton.setChecked(true);
                                    ToastMessage("请先选择图层和字段");
                                }
                            }
                        }
                    });
                    // Tapping the row, rather than the switch, picks the layer and field. A new
                    // choice redraws the window immediately only if it is already on.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            OverlayAnalysisDialog dialog = new OverlayAnalysisDialog(WorkActivity.this, new OverlayAnalysisDialog.OverlayAnalysisDialogListener() {
                                @Override
                                public void onChoose(long layerId, long fieldId) {
                                    UseRecordUtils.getInstance().overlayAnalysis();
                                    overlayViewModel.setLayerAndField(layerId, fieldId);
                                    if (showOverlayAnalyseWindow) {
                                        showOverlayAnalyse();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });
                    break;

            }
        }

    }
}
