package com.telbetro.UserInterfacev1.activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.MapRotationChangedEvent;
import com.esri.arcgisruntime.mapping.view.MapRotationChangedListener;
import com.esri.arcgisruntime.mapping.view.MapScaleChangedEvent;
import com.esri.arcgisruntime.mapping.view.MapScaleChangedListener;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.SceneView;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.SystemManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.Struct.BookmarkInfo;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.ChooseMultiMediaMapNavDialog;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.dialog.ShowCompassDialog;
import com.telbetro.UserInterfacev1.dialog.pop.MainChooseScalePopupWindow;
import com.telbetro.UserInterfacev1.fragment.SplitScreenFragment;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
import com.telbetro.UserInterfacev1.utils.VariantUtil;
import com.telbetro.UserInterfacev1.view.MainAttributeEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeImgEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeViewDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.MainDownMapDialogView;
import com.telbetro.UserInterfacev1.view.MainLayerManagerDialogView;
import com.telbetro.UserInterfacev1.view.MoveButton;
import com.telbetro.UserInterfacev1.view.PhotoGalleryDialogViewTest;
import com.telbetro.UserInterfacev1.view.RollerLayout;
import com.telbetro.UserInterfacev1.view.StrokeTextView;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayout;
import com.telbetro.UserInterfacev1.viewModel.OverlayViewModel;
import com.telbetro.authority.user.User;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import java.util.ArrayList;
import java.util.List;

public class WorkActivity extends BaseActivity
        implements MapControl.MapControlEventListener,
        MapControl.MultiMediaIconTouchListener,
        MainChooseProjectDialogView.MainChooseProjectDialogViewListener,
        MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener,
        GPS.GPSStatusChangeListener, Sensors.SensorChangeListener,
        ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener,
        ShowChooseMainTitleItemDialog.OnDialogListener,
        TrackManageFragment.OnTrackManageListenerHolder,
        MainAttributeEditDialogView.MainAttributeEditDialogListener,
        MainAttributeViewDialogView.MainAttributeViewDialogListener,
        PhotoGalleryDialogViewTest.OnDialogListener,
        MyBottomSheetLayout.OnBottomButtonClickListener,
        ConversationManagerKit.MessageUnreadWatcher{

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.view_title)
    FrameLayout mRelTitle;

    private MapControl mapControl;

    @BindView(R.id.tv_scale_value)
    StrokeTextView tvScaleValue;

    @BindView(R.id.tv_scale_title)
    StrokeTextView tvScaleTitle;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.list_view)
    RecyclerView menuListView;

    @BindView(R.id.split_button)
    MoveButton splitButton;

    @BindView(R.id.overlay_layout)
    LinearLayout overlayLayout;

    @BindView(R.id.btn_compass)
    ImageView compassBtn;

    @BindView(R.id.three_d_button)
    ImageView switch3DImg;

    @BindView(R.id.roller_layout)
    RollerLayout rollerLayout;

    @BindView(R.id.lin_gps_record)
    LinearLayout relGpsRecord;

    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayout bottomSheetLayout;

    /**
     * This is reset only by closeRollingMap, which hides the roller layout.
     */
    boolean isRollingOn = false;
    boolean isLayerManagerMode;
    private boolean showOverlayAnalyseWindow = false;

    private List<MenuItem> menuItems;
    private MenuListAdapter menuListAdapter;

    // 每个活动维护一个图层管理显示页面控件
    MainLayerManagerDialogView mainLayerManagerDialogView;
    MainDownMapDialogView mainDownMapDialogView;

    MainChooseProjectDialogView mainChooseProjectDialogView;

    ShowCompassDialog showCompassDialog;

    MainChooseScalePopupWindow mainChooseScalePopupWindow;

    OverlayViewModel overlayViewModel;

    SplitScreenFragment splitScreenFragment;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11
                && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    private void initUI() {
        bottomSheetLayout.setOnBottomButtonClickListener(this);
        relGpsRecord.setVisibility(View.INVISIBLE);

        // 1. 设置工程名称
        tvTitle.setText(ProjectManager.getCurrentProject().getProjectName());
        mRelTitle.setTag(false);
        // 2. 初始化popup window
        mainChooseScalePopupWindow = new MainChooseScalePopupWindow(this);
        // 3. 初始化地图控件
        MapView mapView = (MapView) findViewById(R.id.mapView);
        SceneView sceneView = (SceneView) findViewById(R.id.sceneView);
        mapView.addMapRotationChangedListener(new MapRotationChangedListener() {
            @Override
            public void mapRotationChanged(MapRotationChangedEvent mapRotationChangedEvent) {
                // The icon turns opposite to the map rotation, so it keeps pointing at map north
                // while the map rotates.
                compassBtn.setRotation((float) -mapView.getMapRotation());
            }
        });
        mapControl = new MapControl(mapView, sceneView, this);
        mapControl.init(this, false);
        mapControl.setMultiMediaIconTouchListener(this);

        mapView.addMapScaleChangedListener(new MapScaleChangedListener() {
            @Override
            public void mapScaleChanged(MapScaleChangedEvent mapScaleChangedEvent) {
                // If reading the scale throws, both scale labels keep their previous text.
                try {
                    // The cast drops the fraction, so a scale of 25000.7 shows as "1:25000".
                    String scaleStr = "1:" + ((int) mapView.getMapScale());
                    tvScaleValue.setText(scaleStr);

                    // Integer division gives the ground distance in metres covered by one
                    // centimetre at the current scale. For example, scale 50000 gives "500米", and
                    // scale 150 gives "1米".
                    String titleStr = (int) mapView.getMapScale() / 100 + "米";
                    tvScaleTitle.setText(titleStr);
                } catch (ArcGISRuntimeException e) {
                }
            }
        });

        rollerLayout.setOnRollerListener(new RollerLayout.OnRollerListener() {
            @Override
            public void onMapChanged() {

            }

            @Override
            public void onRollingClose() {
                closeRollingMap();
            }
        });

        showCompassDialog = new ShowCompassDialog(this);

        updateSystemSetting();

        splitButton.setOnMoveButtonListener(() -> {
            UseRecordUtils.getInstance().startSplit();
            // The split view gets the current centre and scale, so it opens at the same place as
            // the main map.
            splitScreenFragment.update(MapControl.getInstance().getMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE));
            showFragment(splitScreenFragment);

        });

        changeCompass();

        initMenuList();

        if(User.getInstance().hasAuthority("AMTOVERLAYANALYSIS")) {
            // The preference key includes the project name, so each project remembers its own
            // overlay window state. It defaults to hidden, and users without the overlay authority
            // never get it shown.
            showOverlayAnalyseWindow = SharedPreferencesUtil.getInstance(this).getBooleanSP("overlay_show_" + ProjectManager.getCurrentProject().getProjectName(), false);
        }
        else
            showOverlayAnalyseWindow=false;

        overlayViewModel = new OverlayViewModel(overlayLayout, this, new OverlayViewModel.OverlayListener() {
            @Override
            public void turnoff() {
                // This keeps the flag in step when the overlay view model closes its own window.
                showOverlayAnalyseWindow = false;

            }
        });

        if(SystemManager.getShowThreeDimension())
            switch3DImg.setVisibility(View.VISIBLE);
        else
            switch3DImg.setVisibility(View.GONE);
    }

    private void initMenuList() {
        // Clearing instead of reallocating keeps the list object the same and stops repeated calls
        // from duplicating entries.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        } else {
            menuItems.clear();
        }
        // Arguments are name, remark, icon, function id and row type. Function ids do not follow
        // list order, for example 24 is second. The row type is what getItemType returns to the
        // multi-item adapter.
        menuItems.add(new NormalMenuItem("多媒体", "", R.mipmap.icon_menu_multimedia, 0, 0));
        menuItems.add(new NormalMenuItem("地图相册", "", R.mipmap.map_album_icon, 24, 0));
        menuItems.add(new NormalMenuItem("轨迹", "（长按查看轨迹）", R.mipmap.icon_menu_track, 1, 0));
        menuItems.add(new NormalMenuItem("导航", "", R.mipmap.icon_menu_navigation, 2, 0));
        // The argument order differs from NormalMenuItem: there is no remark, and the last value
        // is the expand level. The tool entry goes into the top-level list. Its sub items are
        // reached only through addSubItem, so they appear only when the entry is expanded.
        ToolMenuItem toolMenuItem = new ToolMenuItem("工具箱", R.mipmap.icon_menu_toolbox, 3, 1, 0);
        menuItems.add(toolMenuItem);
        toolMenuItem.addSubItem(new NormalMenuItem("测量", "", R.mipmap.icon_menu_measure, 4, 2));
        toolMenuItem.addSubItem(new NormalMenuItem("叠加分析", "", R.mipmap.icon_menu_overlay_analysis, 5, 7));
        toolMenuItem.addSubItem(new NormalMenuItem("蓄积计算器", "", R.mipmap.icon_tool_calculator, 23, 2));
        toolMenuItem.addSubItem(new NormalMenuItem("图层拆分", "", R.mipmap.icon_split_layer_menu, 26, 2));
        toolMenuItem.addSubItem(new NormalMenuItem("缓冲面", "", R.mipmap.icon_menu_buffer, 8, 2));
        toolMenuItem.addSubItem(new NormalMenuItem("坐标定位", "", R.mipmap.icon_menu_locate, 11, 2));
        toolMenuItem.addSubItem(new NormalMenuItem("书签", "", R.mipmap.icon_menu_book_mark, 13, 2));
        toolMenuItem.addSubItem(new NormalMenuItem("图层分屏", "", R.mipmap.icon_menu_split_screen, 10, 2));
        menuItems.add(new NormalMenuItem("查询统计", "", R.mipmap.icon_menu_query, 14, 0));
        menuItems.add(new NormalMenuItem("电子罗盘", "", R.mipmap.icon_menu_compass, 15, 6));
        menuItems.add(new NormalMenuItem("字典管理", "", R.mipmap.icon_menu_dictionary_manage, 17, 4));
        menuItems.add(new NormalMenuItem("设置", "", R.mipmap.icon_menu_setting, 19, 4));


        // The membership entry is added only for channel 1.
        if (VariantUtil.getChannel() == 1) {
            menuItems.add(new NormalMenuItem("购买会员", "", R.mipmap.icon_menu_member, 20, 0));
        }
        // The second argument here is the content, not a remark; the remark is set to null.
        menuItems.add(new ContentMenuItem("QQ交流群", "100000001", R.mipmap.icon_menu_qq, 22, 5));



        // 设置adapter
        menuListAdapter = new MenuListAdapter(menuItems);
        menuListView.setLayoutManager(new LinearLayoutManager(this));
        menuListView.setAdapter(menuListAdapter);

        // 侧边菜单打开后重新请求列表布局
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // The menu list is laid out again each time the drawer finishes opening.
                menuListView.requestLayout();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    @OnClick(R.id.btn_menu)
    public void clickMenu() {
        // The guards run in order: fast double click first, then checkOnClick, then an open bottom
        // sheet. Any of them stops the drawer from opening.
        if (isFastDoubleClick())
            return;
        if (!checkOnClick(0))
            return;
        if (bottomSheetLayout.isShow())
            return;
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * The rolling map closes before the click check, so it closes even when checkOnClick rejects
     * the click.
     */
    @OnClick(R.id.tv_title)
    public void onTvTitleClick() {
        closeRollingMap();
        if (!checkOnClick(0))
            return;

        // The project dialog is built once and marked for refresh, so its first showing loads
        // data. After that, data is reloaded only when something sets needRefresh again.
        if (mainChooseProjectDialogView == null) {
            mainChooseProjectDialogView = new MainChooseProjectDialogView(this, this);
            mainChooseProjectDialogView.setNeedRefresh(true);
        }
        // 弹出项目选择界面
        if (!bottomSheetLayout.isShow()) {
            if (mainChooseProjectDialogView.isNeedRefresh()) {
                mainChooseProjectDialogView.setNeedRefresh(false);
                mainChooseProjectDialogView.updateData();
            }
            bottomSheetLayout.show(mainChooseProjectDialogView);
        } else {
            bottomSheetLayout.dismiss();
        }
    }

    @OnClick(R.id.btn_setting)
    public void clickSetting() {
        if (!checkOnClick(0))
            return;
        // Nothing happens while the bottom sheet is already showing.
        if (!bottomSheetLayout.isShow()) {
            if (mainLayerManagerDialogView == null) {
                mainLayerManagerDialogView = new MainLayerManagerDialogView(this, this, getSupportFragmentManager());
                mainLayerManagerDialogView.setMainLayerManagerOnlineDownMapListener(new MainLayerManagerDialogView.MainLayerManagerOnlineDownMapListener() {
                    @Override
                    public void onClickDownMap(int tempState) {
                        // The download view is created once and reused. Closing it refreshes the
                        // layer manager and shows it again in the same sheet.
                        if (mainDownMapDialogView == null) {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            mainDownMapDialogView = new MainDownMapDialogView(WorkActivity.this, WorkActivity.this, fragmentManager);
                            mainDownMapDialogView.setMainDownMapDialogViewListener(new MainDownMapDialogView.MainDownMapDialogViewListener() {
                                @Override
                                public void downMapDialogViewClose() {
                                    mainLayerManagerDialogView.updateData();
                                    bottomSheetLayout.show(mainLayerManagerDialogView);
                                }
                            });
                        }
                        mainDownMapDialogView.updateData(tempState);
                        bottomSheetLayout.show(mainDownMapDialogView);
                    }
                });
            }
            isLayerManagerMode = true;
            mainLayerManagerDialogView.updateData();
            bottomSheetLayout.show(mainLayerManagerDialogView);
        }
    }

    void closeRollingMap() {
        // This does nothing when the rolling map is already off, so it is safe to call from any
        // click.
        if (isRollingOn) {
            isRollingOn = false;
            rollerLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_compass)
    public void onBtnCompassClick() {
        // Rotation 0 turns the map back to north-up.
        mapControl.getMapView().setViewpointRotationAsync(0);
    }

    @OnLongClick(R.id.btn_compass)
    public boolean onBtnCompassLongClick() {
        if (!bottomSheetLayout.isShow())
            showCompassDialog.show();
        // Returning true consumes the long press, so the click handler does not also reset the
        // rotation.
        return true;
    }

    /**
     * Bookmark buttons 1 to 3 map to display bookmarks 0 to 2. A button does nothing when the list
     * has fewer entries than that.
     */
    @OnClick(R.id.btn_book_mark_1)
    public void OnBtnBookMark1Click() {
        List<BookmarkInfo> bookmarkInfo = ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        if (bookmarkInfo.size() > 0)
            MapControl.getInstance().setMapStatus(bookmarkInfo.get(0).bookmark_geo);
    }


    @OnClick(R.id.btn_book_mark_2)
    public void OnBtnBookMark2Click() {
        List<BookmarkInfo> bookmarkInfo = ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        if (bookmarkInfo.size() > 1)
            MapControl.getInstance().setMapStatus(bookmarkInfo.get(1).bookmark_geo);
    }

    @OnClick(R.id.btn_book_mark_3)
    public void OnBtnBookMark3Click() {
        List<BookmarkInfo> bookmarkInfo = ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        if (bookmarkInfo.size() > 2)
            MapControl.getInstance().setMapStatus(bookmarkInfo.get(2).bookmark_geo);
    }

    /**
     * Menu entries share a name, an icon and a function id. MultiItemEntity adds the row type the
     * adapter picks a layout by.
     */
    interface MenuItem extends MultiItemEntity {
        public String getMenuName();

        public int getMenuImgResource();

        public int getMenuFunc();
    }

    class NormalMenuItem implements MenuItem {
        String name;
        String remark;
        int img;
        int itemType;
        int func;

        NormalMenuItem(String name, String remark, int img, int func, int itemType) {
            this.name = name;
            this.remark = remark;
            this.img = img;
            this.func = func;
            this.itemType = itemType;
        }

        @Override
        public int getItemType() {
            return itemType;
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
    }

    /**
     * This keeps extra content text alongside a normal entry, for example the group number shown
     * for the QQ entry.
     */
    class ContentMenuItem extends NormalMenuItem {
        String content;

        ContentMenuItem(String name, String content, int img, int func, int itemType) {
            super(name, null, img, func, itemType);
            this.content = content;
        }
    }

    /**
     * This is an expandable menu entry whose children are MenuItems. getLevel gives its nesting
     * depth, and 0 means top level.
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
        public int getItemType() {
            return itemType;
        }

        @Override
        public int getLevel() {
            return level;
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
    }
}
