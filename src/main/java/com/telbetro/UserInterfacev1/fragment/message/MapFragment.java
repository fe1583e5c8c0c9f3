/*
 * Map screen for a messaging flow, switched among six modes: picking features to share, pasting
 * received features into a layer, navigating to a point, sending a location, and choosing layers
 * or tracks to send. initUI builds the map, the overlay and the list adapters once. update(int)
 * then shows the one panel that matches the mode and sets the MapControl select mode. Each mode
 * gathers its data into shared fields (selectFeatureMap/selectSize, messageFeatureInfoList,
 * poiItems/choose, layerItems, trackItems) and hands its result to OnMapFragmentListener. finish()
 * clears the per-mode state and tells the listener. A LocationService runs while the fragment is
 * paused and is stopped on resume or destroy.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.MarkerSymbol;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleRenderer;
import com.telbetro.Algorithm.BitmapTool;
import com.telbetro.Algorithm.DateTool;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.DataEngine.SystemManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Map.NaviController;
import com.telbetro.Platform.Devices;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.Struct.BookmarkInfo;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.Struct.TrackInfo;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.Struct.message.MessageFeatureInfo;
import com.telbetro.Struct.message.MessageFieldInfo;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseFragment;
import com.telbetro.UserInterfacev1.bean.TrackItem;
import com.telbetro.UserInterfacev1.dialog.ChooseMerchantDialog;
import com.telbetro.UserInterfacev1.dialog.DialogUtils;
import com.telbetro.UserInterfacev1.dialog.LocationCorrectionDialog;
import com.telbetro.UserInterfacev1.dialog.ShowCompassDialog;
import com.telbetro.UserInterfacev1.service.LocationService;
import com.telbetro.UserInterfacev1.utils.AuthUtil;
import com.telbetro.UserInterfacev1.utils.BitmapUtils;
import com.telbetro.UserInterfacev1.utils.GPSUtil;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.MainDownMapDialogView;
import com.telbetro.UserInterfacev1.view.MainLayerManagerDialogView;
import com.telbetro.UserInterfacev1.view.WindowLayout.MyWindowLayout;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayout;
import com.telbetro.authority.user.User;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives GPS, MapControl feature, POI search and AMap location callbacks; of these,
 * multiSelectFeature feeds the choose-feature mode and onPoiSearched feeds the send-location list.
 */
public class MapFragment extends BaseFragment implements MainChooseProjectDialogView.MainChooseProjectDialogViewListener,
        GPS.GPSStatusChangeListener, MapControl.MapControlEventListener, PoiSearch.OnPoiSearchListener,
        AMapLocationListener {
    /**
     * Mode values passed to update(int) and kept in mode; finish() acts on MOD_CHOOSE_FEATURE and
     * MOD_NAVIGATE, and the search box reacts only in MOD_SHARE_LOCATION.
     */
    public static final int MOD_CHOOSE_FEATURE = 1;//图上点选小班状态
    public static final int MOD_PASTE_FEATURE = 2;//小班贴纸状态
    public static final int MOD_NAVIGATE = 3;//导航状态
    public static final int MOD_SHARE_LOCATION = 4;//位置共享状态
    public static final int MOD_CHOOSE_LAYER = 5;//选择矢量图层状态
    public static final int MOD_CHOOSE_TRACK = 6;//选择轨迹状态
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.btn_compass)
    ImageView compassBtn;
    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayout bottomSheetLayout;
    /**
     * Request code that onActivityResult matches to reload the compass image, the system settings
     * and the bookmark buttons.
     */
    private static final int SETTING_ACTIVITY = 9001;
    @BindView(R.id.view_title)
    FrameLayout mRelTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_address)
    TextView tv_address;

    @BindView(R.id.btn_book_mark_1)
    Button btnBookMark1;
    @BindView(R.id.btn_book_mark_2)
    Button btnBookMark2;
    @BindView(R.id.btn_book_mark_3)
    Button btnBookMark3;
    /**
     * Returned by getInstance(); onDestroy sets it back to null.
     */
    private static WorkActivity mainActivity;
    @BindView(R.id.lin_book_mark)
    LinearLayout linBookMark;
    @BindView(R.id.cancel_text)
    TextView cancelText;
    @BindView(R.id.select_feature_layout)
    FrameLayout selectFeatureLayout;
    @BindView(R.id.paste_feature_layout)
    LinearLayout pasteFeatureLayout;
    @BindView(R.id.send_location_layout)
    LinearLayout sendLocationLayout;
    @BindView(R.id.layer_layout_navi)
    LinearLayout layer_layout_navi;
    @BindView(R.id.choose_layer_layout)
    LinearLayout chooseLayerLayout;
    @BindView(R.id.choose_track_layout)
    LinearLayout chooseTrackLayout;
    @BindView(R.id.location_search_list)
    RecyclerView locationSearchList;
    @BindView(R.id.layer_list_view)
    RecyclerView layerListView;
    @BindView(R.id.track_list_view)
    RecyclerView trackListView;
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.paste_feature_list)
    RecyclerView pasteFeatureList;
    @BindView(R.id.select_num_text)
    TextView selectNumText;
    @BindView(R.id.navi_locate_img)
    ImageView naviLocationImg;
    @BindView(R.id.crossView)
    ImageView crossView;

    /**
     * Created in initUI around mapView; most other calls reach the map through
     * MapControl.getInstance() instead.
     */
    private MapControl mapControl;
    MainChooseProjectDialogView mainChooseProjectDialogView;
    MainDownMapDialogView mainDownMapDialogView;
    MainLayerManagerDialogView mainLayerManagerDialogView;
    NaviController naviController;
    private OnMapFragmentListener onMapFragmentListener;
    /**
     * checkOnClick reads these three flags to block actions; reloadProject and
     * mainChooseProjectDiaDismiss clear them.
     */
    boolean isCollectMode;//是否是绘图属性编辑状态
    boolean isChooseMode;//是否是选择状态
    boolean isLayerManagerMode;//是否是图层管理对话框状态
    boolean isNavMode;//是否是导航状态
    /**
     * Created on the first updateSendLocationData call and reused on later calls.
     */
    private DefaultMapViewOnTouchListener mapTouchListener;

    @BindView(R.id.window_layout)
    MyWindowLayout windowLayout;//覆盖物的窗口

    /**
     * Outer key is the layer id passed to multiSelectFeature (used as a database id when sharing);
     * inner key is the feature's object id from MapControl, so each feature is stored at most once
     * per layer.
     */
    private Map<Long, Map<Long, Feature>> selectFeatureMap = new HashMap<>();
    /**
     * Preview layer for pasted geometries; it is added to the map once in initUI and only its
     * graphics are cleared afterwards, by update() and reset().
     */
    private GraphicsOverlay pasteGraphicsOverlay;
    /**
     * Parsed in setPasteGeometries and read when a layer row in PasteLayerAdapter is tapped; it
     * stays null until setPasteGeometries has run.
     */
    private List<MessageFeatureInfo> messageFeatureInfoList;

    private PasteLayerAdapter pasteLayerAdapter;
    private ChooseLayerAdapter chooseLayerAdapter;
    private ChooseTrackAdapter chooseTrackAdapter;
    /**
     * One list backs both PasteLayerAdapter and ChooseLayerAdapter, so updateLayerData must refill
     * it in place; assigning a new list would leave both adapters showing the old one.
     */
    private List<LayerItem> layerItems;
    private List<TrackItem> trackItems;
    /**
     * Set by startNavi; clicknavi replaces its contents with one converted point before starting
     * navigation.
     */
    private List<NaviLatLng> latLngs;
    /**
     * Index into poiItems of the row the user picked: -1 means none, and 0 is the first row, which
     * is either the nearest result or the placeholder built in onPoiSearched.
     */
    private int choose;
    /**
     * When true, the next onLocationChanged centres the map once and clears it.
     */
    private boolean requestLocation = false;

    private PoiListAdapter poiListAdapter;
    /**
     * Backing list of poiListAdapter; onPoiSearched clears and refills it in place.
     */
    private List<PoiItem> poiItems = new ArrayList<>();
    /**
     * Map centre saved when the user leaves row 0, so tapping row 0 again returns to it; each
     * search result clears it.
     */
    private Point currentPoint;

    /**
     * Intent of the LocationService started in onPause; non-null means the service was started and
     * not yet stopped.
     */
    Intent locationService;
    IntentFilter intentFilter;
    LocalReceiver localReceiver;
    LocalBroadcastManager localBroadcastManager;
    int mode;
    /**
     * Raised and lowered by multiSelectFeature and reset by finish(); sendShareFeature accepts
     * only 1 to 500.
     */
    int selectSize;//当前已选中小班数量

    ShowCompassDialog showCompassDialog;


    /**
     * 模板函数，必须实现
     */
    @Override
    protected void setContentView() {
        // Layout whose views the @BindView fields below refer to.
        setContentView(R.layout.fragment_map);
    }

    /**
     * 初始化控件函数
     */
    @Override
    protected void initUI() {
        //注册广播接收器
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        // The receiver stays registered until onDestroy unregisters it; each matching broadcast
        // makes LocalReceiver open the location correction dialog.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.ecuca.gis.show_correction");
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        // Paired with removeGPSStatusChangeListener in onDestroyView.
        GPS.addGPSStatusChangeListener(this);
        updateBookmark();
        tvTitle.setText(ProjectManager.getCurrentProject().getProjectName());
        // onViewTitleClick toggles this Boolean tag, so it must start as a Boolean and not null.
        mRelTitle.setTag(false);
        //地图旋转的时候更新指南针的旋转
        mapView.addMapRotationChangedListener(event -> compassBtn.setRotation((float) -mapView.getMapRotation()));
        // Constructed and initialised before the MapControl.getInstance() calls that follow, which
        // configure the same map view.
        mapControl = new MapControl(mapView, null, activity);
        mapControl.init(activity, true);
        MapControl.getInstance().setMapControlEventListener(this);
        //取消草图编辑器
        MapControl.getInstance().getMapView().setSketchEditor(null);
        //取消要素识别
        MapControl.getInstance().cancelIdentify();

        //粘贴小班使用的图层
        pasteGraphicsOverlay = new GraphicsOverlay();
        // Added once here; update() and reset() empty its graphics but keep the overlay on the
        // map.
        MapControl.getInstance().getMapView().getGraphicsOverlays().add(pasteGraphicsOverlay);

        //指南针弹窗
        showCompassDialog = new ShowCompassDialog(activity);

        //隐藏底部按钮
        bottomSheetLayout.setBottomButtonVisible(false);
        updateSystemSetting();
        changeCompass();

        // initPasteFeature must run before initChooseLayer, because it creates layerItems and
        // ChooseLayerAdapter wraps that same list; the other order would give ChooseLayerAdapter a
        // null list.
        initPasteFeature();
        initChooseLayer();
        initChooseTrack();

        //初始化导航对象
        naviController = new NaviController(activity, windowLayout);
        registerLifeCycle(naviController);
        // The navigation controller's onCreate is called by hand with no saved state, right after
        // it is registered.
        naviController.onCreate(null);

        // Fires only if setOnMapFragmentListener was called before initUI ran.
        if (onMapFragmentListener != null) {
            onMapFragmentListener.onInitFinish();
        }

        locationSearchList.setLayoutManager(new LinearLayoutManager(activity));
        poiListAdapter = new PoiListAdapter(poiItems);
        locationSearchList.setAdapter(poiListAdapter);

        // Each edit of the search box in share-location mode starts a new POI search around the
        // current map centre.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (mode != MOD_SHARE_LOCATION)//不是共享位置功能状态则直接返回
                    return;

                // Projects the view centre to WGS84, builds LatLng as (latitude = y, longitude =
                // x), and converts it from GPS coordinates with the AMap CoordinateConverter
                // before searching.
                Point point = (Point) GeometryEngine.project(mapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE)
                                .getTargetGeometry(), SpatialReferences.getWgs84());
                LatLng latLng = new LatLng(point.getY(), point.getX());
                CoordinateConverter converter = new CoordinateConverter(activity);
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(latLng);
                latLng = converter.convert();
                // No row is marked until the new results arrive and the user taps one.
                choose = -1;
                getLocationList(latLng);
            }
        });

    }

    private void initPasteFeature(){
        layerItems = new ArrayList<>();
        pasteLayerAdapter = new PasteLayerAdapter(layerItems);
        pasteFeatureList.setLayoutManager(new LinearLayoutManager(activity));
        pasteFeatureList.setAdapter(pasteLayerAdapter);
    }

    /**
     * 创建OnCreate
     */
    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GPS.removeGPSStatusChangeListener(this);
    }

    //更新位置信息
    @Override
    public void onLocationChanged() {
        Location location = GPS.getLocation();
        // One-shot: the flag is cleared before centring, so later fixes do not move the map.
        if (requestLocation) {
            requestLocation = false;
            // Centres through MapControl.location with longitude, latitude and altitude of the
            // current GPS fix.
            mapControl.location(location.getLongitude(), location.getLatitude(), location.getAltitude());
        }
    }

    @Override
    public boolean foucsFeature(long id, Feature feature) {

        return true;
    }

    @Override
    public boolean longPressFeature(long id, Feature feature) {
        return false;
    }

    @Override
    public void multiSelectFeature(long id, Feature feature, boolean select) {

        // The inner map for a layer is created the first time a feature of that layer is selected.
        if (!selectFeatureMap.containsKey(id)) {
            selectFeatureMap.put(id, new HashMap<>());
        }

        Map<Long, Feature> longFeatureMap = selectFeatureMap.get(id);

        long objectid = MapControl.getInstance().getFeatureId(feature);

        // Selecting puts the feature under its object id and counts it; deselecting searches the
        // layer's map for the same object id.
        if (select) {
            longFeatureMap.put(objectid, feature);
            selectSize++;
        } else {
            for (Feature selected : longFeatureMap.values()) {
                long find_objectid = MapControl.getInstance().getFeatureId(selected);
                if (objectid == find_objectid) {
                    // The loop breaks right after removing, so the map is not iterated again after
                    // it changes.
                    longFeatureMap.remove(objectid);
                    // The count only drops when a matching feature was found, so deselecting an
                    // unknown feature leaves it unchanged.
                    selectSize--;
                    break;
                }
            }
        }
        // Label shows the running count, e.g. three selects and one deselect give "已选（2）".
        selectNumText.setText("已选（" + selectSize + "）");
    }


    //触碰空白区域确保所有的对话框都被关闭了
    @Override
    public void lostFoucsFeature() {
        bottomSheetLayout.dismiss();
    }

    @Override
    public void clearSelection() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Parameters are saved before reset() closes the project, then the map control is
        // destroyed, the receiver unregistered and any paused-state location service stopped.
        MapControl.getInstance().saveParam();
        reset();
        mapControl.destroy();
        localBroadcastManager.unregisterReceiver(localReceiver);
        mainActivity = null;
        if (locationService != null) {
            activity.stopService(locationService);
            locationService = null;
        }
        //关闭传感器
        Sensors.unInit();
    }

    /**
     * 暂停的时候
     */
    @Override
    public void onPause() {
        //地图控件的暂停
        mapControl.pause();
        super.onPause();
        // The location service runs only while the fragment is paused; onResume and onDestroy stop
        // it.
        locationService = new Intent(activity, LocationService.class);
        activity.startService(locationService);
    }

    /**
     * 恢复的时候
     */
    @Override
    public void onResume() {
        super.onResume();
        //地图控件的恢复
        mapControl.resume();
        // Stops the service started by the last onPause, if any, and forgets the intent.
        if (locationService != null) {
            activity.stopService(locationService);
            locationService = null;
        }
    }


    /**
     * 获取当前工程所在的Activity
     */
    public static WorkActivity getInstance() {
        return mainActivity;
    }


    //region 罗盘、书签、标题


    @OnClick(R.id.btn_compass)
    public void onBtnCompassClick() {
        // Resets the map rotation to zero; the rotation listener in initUI then turns the compass
        // image back.
        mapControl.getMapView().setViewpointRotationAsync(0);
    }

    @OnLongClick(R.id.btn_compass)
    public boolean onBtnCompassLongClick() {
        // The compass dialog is not opened over an open bottom sheet; returning true consumes the
        // long press.
        if (!bottomSheetLayout.isShow())
            showCompassDialog.show();
        return true;
    }


    @OnClick(R.id.btn_book_mark_1)
    public void OnBtnBookMark1Click() {
        // Buttons 1 to 3 map to indexes 0 to 2 of the displayed bookmark list; the size check
        // skips a button whose bookmark no longer exists.
        List<BookmarkInfo> list = ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        if (list.size() > 0) {
            MapControl.getInstance().setMapStatus(list.get(0).bookmark_geo);
        }
    }

    @OnClick(R.id.btn_book_mark_2)
    public void OnBtnBookMark2Click() {
        List<BookmarkInfo> list = ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        if (list.size() > 1) {
            MapControl.getInstance().setMapStatus(list.get(1).bookmark_geo);
        }
    }

    @OnClick(R.id.btn_book_mark_3)
    public void OnBtnBookMark3Click() {
        List<BookmarkInfo> list = ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        if (list.size() > 2) {
            MapControl.getInstance().setMapStatus(list.get(2).bookmark_geo);
        }
    }


    /**
     * Long press asks for confirmation and deletes the bookmark at the same index as the button.
     */
    @OnLongClick(R.id.btn_book_mark_1)
    public boolean OnBtnBookMark1LongClick() {
        BookmarkInfo info = null;
        List<BookmarkInfo> list = ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        if (list.size() > 0) {
            info = list.get(0);
        }
        if (info != null) {
            deleteBookMark(info);
        }
        return true;
    }

    @OnLongClick(R.id.btn_book_mark_2)
    public boolean OnBtnBookMark2LongClick() {
        BookmarkInfo info = null;
        List<BookmarkInfo> list = ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        if (list.size() > 1) {
            info = list.get(1);
        }
        if (info != null) {
            deleteBookMark(info);
        }
        return true;
    }

    @OnLongClick(R.id.btn_book_mark_3)
    public boolean OnBtnBookMark3LongClick() {
        BookmarkInfo info = null;
        List<BookmarkInfo> list = ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        if (list.size() > 2) {
            info = list.get(2);
        }
        if (info != null) {
            deleteBookMark(info);
        }
        return true;
    }

    /**
     * On confirm the bookmark is deleted by id and the buttons are refreshed so the remaining
     * bookmarks shift into place; cancel only closes the dialog.
     */
    private void deleteBookMark(final BookmarkInfo bookmarkInfo) {
        DialogUtils dialogUtils = DialogUtils.getInstance();
        dialogUtils.createTwoBtnDialog(activity, "确定要删除该书签吗？", null, "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
            @Override
            public void onSure() {
                ProjectManager.getCurrentProject().getConfigDatabase().deleteBookmark(bookmarkInfo.id);
                updateBookmark();
                dialogUtils.dismiss();
            }

            @Override
            public void onCancel() {
                dialogUtils.dismiss();
            }
        }).show();
    }

    /**
     * Copies the stored compass visibility, selection colour, sketch border and fill colours and
     * map background colour from SystemManager onto the map.
     */
    public void updateSystemSetting() {

        //更新罗盘设置
        boolean isShow = SystemManager.getShowCompass();
        compassBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);

        /**
         * 更新地图上矢量选择的颜色
         */
        int selectColor = SystemManager.getSelectColor();
        MapControl.getInstance().getMapView().getSelectionProperties().setColor(selectColor);

        //绘图工具的边框颜色
        int borderColor = SystemManager.getDrawBorderColor();
        MapControl.getInstance().getMySketchEditor().setBorderColor(borderColor);

        //绘图的填充颜色
        int fillColor = SystemManager.getDrawFillColor();
        MapControl.getInstance().getMySketchEditor().setFillColor(fillColor);

        int mapColor = SystemManager.getMapBackgroundColor();
        MapControl.getInstance().getMapView().getBackgroundGrid().setColor(mapColor);

    }

    /**
     * 更新书签按钮显示
     */

    public void updateBookmark() {
        // Example: a count of 2 shows the bar and buttons 1 and 2 and hides button 3; a count of 0
        // hides the whole bar.
        int count = ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkCount();
        linBookMark.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        btnBookMark1.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        btnBookMark2.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        btnBookMark3.setVisibility(count > 2 ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.view_title)
    public void onViewTitleClick() {
        // Ignored while the bottom sheet is open; otherwise it only flips the Boolean tag on the
        // title view.
        if (bottomSheetLayout.isShow())
            return;
        boolean tag = (Boolean) mRelTitle.getTag();
        if (!tag) {
            mRelTitle.setTag(true);
        } else {
            mRelTitle.setTag(false);
        }
    }

    /**
     * The project is loaded first so the mode switch works on the new project's map.
     */
    public void update(String projectName, int mode) {
        reloadProject(projectName);//加载工程
        update(mode);//切换模式
    }

    /**
     * 根据模式更新界面
     * @param mod
     */
    public void update(int mod) {
        this.mode = mod;
        // Stops any running edit and restores map listeners before the new mode sets its own
        // select mode.
        MapControl.getInstance().stopEdit();
        MapControl.getInstance().resumeListener();

        // Each case shows only its own panel and hides the others. MOD_NAVIGATE neither changes
        // the select mode nor touches layer_layout_navi, which startNavi shows later. An unknown
        // mode changes no panels.
        switch (mode) {
            //图上点选
            case MOD_CHOOSE_FEATURE:
                cancelText.setVisibility(View.GONE);
                selectFeatureLayout.setVisibility(View.VISIBLE);
                layer_layout_navi.setVisibility(View.GONE);
                pasteFeatureLayout.setVisibility(View.GONE);
                sendLocationLayout.setVisibility(View.GONE);
                chooseLayerLayout.setVisibility(View.GONE);
                chooseTrackLayout.setVisibility(View.GONE);
                crossView.setVisibility(View.VISIBLE);
                naviLocationImg.setVisibility(View.GONE);
                MapControl.getInstance().setSelectMode(MapControl.SelectMode.MULTI_SELECT);
                //去掉sketchEditor
                MapControl.getInstance().getMapView().setSketchEditor(null);
                break;
            //小班贴纸
            case MOD_PASTE_FEATURE:
                cancelText.setVisibility(View.GONE);
                layer_layout_navi.setVisibility(View.GONE);
                pasteFeatureLayout.setVisibility(View.VISIBLE);
                selectFeatureLayout.setVisibility(View.GONE);
                sendLocationLayout.setVisibility(View.GONE);
                chooseLayerLayout.setVisibility(View.GONE);
                chooseTrackLayout.setVisibility(View.GONE);
                crossView.setVisibility(View.VISIBLE);
                naviLocationImg.setVisibility(View.GONE);
                MapControl.getInstance().setSelectMode(MapControl.SelectMode.NO_SELECT);
                break;
            case MOD_NAVIGATE:
                cancelText.setVisibility(View.VISIBLE);
                sendLocationLayout.setVisibility(View.GONE);
                pasteFeatureLayout.setVisibility(View.GONE);
                selectFeatureLayout.setVisibility(View.GONE);
                chooseLayerLayout.setVisibility(View.GONE);
                chooseTrackLayout.setVisibility(View.GONE);
                crossView.setVisibility(View.VISIBLE);
                naviLocationImg.setVisibility(View.GONE);
                break;
            //位置共享
            case MOD_SHARE_LOCATION:
                cancelText.setVisibility(View.GONE);
                layer_layout_navi.setVisibility(View.GONE);
                sendLocationLayout.setVisibility(View.VISIBLE);
                pasteFeatureLayout.setVisibility(View.GONE);
                selectFeatureLayout.setVisibility(View.GONE);
                chooseLayerLayout.setVisibility(View.GONE);
                chooseTrackLayout.setVisibility(View.GONE);
                crossView.setVisibility(View.GONE);
                naviLocationImg.setVisibility(View.VISIBLE);
                MapControl.getInstance().setSelectMode(MapControl.SelectMode.NO_SELECT);
                isNavMode = true;
                // Share-location mode starts a MapControl edit and sets isNavMode.
                MapControl.getInstance().startEdit(1, true);
                break;
            //发送矢量图层
            case MOD_CHOOSE_LAYER:
                cancelText.setVisibility(View.GONE);
                layer_layout_navi.setVisibility(View.GONE);
                sendLocationLayout.setVisibility(View.GONE);
                pasteFeatureLayout.setVisibility(View.GONE);
                selectFeatureLayout.setVisibility(View.GONE);
                chooseLayerLayout.setVisibility(View.VISIBLE);
                naviLocationImg.setVisibility(View.GONE);
                chooseTrackLayout.setVisibility(View.GONE);
                MapControl.getInstance().setSelectMode(MapControl.SelectMode.NO_SELECT);
                crossView.setVisibility(View.VISIBLE);
                break;
            //发送轨迹
            case MOD_CHOOSE_TRACK:
                cancelText.setVisibility(View.GONE);
                layer_layout_navi.setVisibility(View.GONE);
                sendLocationLayout.setVisibility(View.GONE);
                pasteFeatureLayout.setVisibility(View.GONE);
                selectFeatureLayout.setVisibility(View.GONE);
                chooseLayerLayout.setVisibility(View.GONE);
                naviLocationImg.setVisibility(View.GONE);
                chooseTrackLayout.setVisibility(View.VISIBLE);
                MapControl.getInstance().setSelectMode(MapControl.SelectMode.NO_SELECT);
                crossView.setVisibility(View.VISIBLE);
                break;

        }

        // Runs on every mode switch, so setPasteGeometries must be called after
        // update(MOD_PASTE_FEATURE); otherwise its preview graphics are wiped.
        pasteGraphicsOverlay.getGraphics().clear();
    }

    /**
     * 加载工程
     * @param projectName
     */
    public void reloadProject(String projectName) {
        isCollectMode = false;
        isChooseMode = false;
        isLayerManagerMode = false;
        // Closes any open sheet and drops both dialog views, so they are rebuilt for the new
        // project the next time they are needed.
        bottomSheetLayout.dismiss();
        mainLayerManagerDialogView = null;
        mainDownMapDialogView = null;
        requestLocation = false;
        // The current project's parameters are saved and the project closed before the new one is
        // opened.
        mapControl.saveParam();//保存参数
        reset();
        // On success the map is rebuilt and the GPS listener, bookmarks, settings and title are
        // refreshed; on failure finish() ends the current mode through the listener.
        if (ProjectManager.open(projectName)) {
            mapControl.reInit(activity, true);
            GPS.addGPSStatusChangeListener(this);
            updateBookmark();
            updateSystemSetting();
            tvTitle.setText(ProjectManager.getCurrentProject().getProjectName());
            mRelTitle.setTag(false);
            Toast.makeText(activity, "加载工程" + projectName, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "工程文件打开失败", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * 切换工程
     * @param projectName
     */
    @Override
    public void mainChooseProjectDiaSwitch(final String projectName) {

        // The current map is exported as the old project's thumbnail before switching; the switch
        // runs in the done listener whether or not the export succeeded.
        final ListenableFuture<Bitmap> listenableFuture = MapControl.getInstance().getMapView().exportImageAsync();
        listenableFuture.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = listenableFuture.get();
                    ProjectManager.getCurrentProject().updateThumb(bitmap);
                } catch (Exception e) {
                }
                //跳转工程前设置重新请求工程列表
                if (mainChooseProjectDialogView != null)
                    mainChooseProjectDialogView.setNeedRefresh(true);
                reloadProject(projectName);
            }
        });

    }

    @Override
    public void mainChooseProjectDiaDismiss() {
        isCollectMode = false;
        isChooseMode = false;
        isLayerManagerMode = false;
    }

    @Override
    public void mainCloseDownloadDialog() {
        //关闭弹窗
        bottomSheetLayout.dismiss();
    }

    /**
     * 检查当前状态是否允许执行点击操作
     *
     * @param type
     * @return
     */
    private boolean checkOnClick(int type) {
        // In choose mode any type other than 1 is allowed at once. In collect mode every type is
        // refused, with a different message for type 2. In layer-manager mode everything is
        // refused.
        if (isChooseMode && type != 1) {
            return true;
        }
        //绘图状态
        if (isCollectMode) {
            if (type != 2)
                ToastMessage("当前处于绘制状态请先完成当前操作");
            else
                ToastMessage("当前已经处于绘制状态");
            return false;
        } else if (isLayerManagerMode) {
            ToastMessage("当前处于图层管理状态请先完成当前操作");
            return false;
        }

        return true;
    }


    public void reset() {
        // Clears identify results, closes the current project and empties the paste preview;
        // callers save the map parameters first.
        MapControl.getInstance().cancelIdentify();
        ProjectManager.getCurrentProject().close();
        pasteGraphicsOverlay.getGraphics().clear();
    }

    //更换指南针样式
    private void changeCompass() {
        // Stored values 1 to 12 pick the matching compass image; any other value leaves the
        // current image unchanged.
        int i = SharedPreferencesUtil.getInstance(activity).getIntSP("compass");
        if (i == 1) {
            compassBtn.setImageResource(R.mipmap.compass1);
        } else if (i == 2) {
            compassBtn.setImageResource(R.mipmap.compass2);
        } else if (i == 3) {
            compassBtn.setImageResource(R.mipmap.compass3);
        } else if (i == 4) {
            compassBtn.setImageResource(R.mipmap.compass4);
        } else if (i == 5) {
            compassBtn.setImageResource(R.mipmap.compass5);
        } else if (i == 6) {
            compassBtn.setImageResource(R.mipmap.compass6);
        } else if (i == 7) {
            compassBtn.setImageResource(R.mipmap.compass7);
        } else if (i == 8) {
            compassBtn.setImageResource(R.mipmap.compass8);
        } else if (i == 9) {
            compassBtn.setImageResource(R.mipmap.compass9);
        } else if (i == 10) {
            compassBtn.setImageResource(R.mipmap.compass10);
        } else if (i == 11) {
            compassBtn.setImageResource(R.mipmap.compass11);
        } else if (i == 12) {
            compassBtn.setImageResource(R.mipmap.compass12);
        }
    }

    /**
     * 处理页面返回结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //进入系统设置界面回来后
        if (requestCode == SETTING_ACTIVITY) {
            changeCompass();
            updateSystemSetting();
            updateBookmark();
        } else if (requestCode == 643 && resultCode == 644) {
            PoiItem poiItem = (PoiItem) data.getParcelableExtra("poi");
            Point point = NaviController.gcj02_To_WebMercator(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
            MapControl.getInstance().getMySketchEditor().appendLastPoint(point);
            MapControl.getInstance().getMapView().setViewpointCenterAsync(point);
        }
    }


    /**
     * 跳转到购买页面
     */
    private void gotoBuy() {
        //非角色1、2、6、7或非永久授权时弹出商户选择
        if ((User.getInstance().getRole() != 1 && User.getInstance().getRole() != 2
                && User.getInstance().getRole() != 6 && User.getInstance().getRole() != 7)
                || !AuthUtil.isPermanent(activity)) {
            ChooseMerchantDialog dialog = new ChooseMerchantDialog(activity);
            dialog.show();
        } else {
            ToastMessage("你已经是永久会员了，无需购买");
        }
    }

    /**
     * Outgoing results of each mode; all of them are optional, since every call site checks the
     * listener for null first.
     */
    public interface OnMapFragmentListener {
        //发送共享小班数据
        public void sendSharedFeature(String message);

        //初始化完成
        public void onInitFinish();

        //发送位置信息
        void sendLocation(String title, String content, double longitude, double latitude);

        //结束
        void finish();

        //回调选择图层信息
        void onChooseLayer(List<LayerItem> layerList);

        //回调选择轨迹信息
        void onChooseTrack(String trackList);

    }

    /**
     * 设置回调接口
     *
     * @param onMapFragmentListener
     */
    public void setOnMapFragmentListener(OnMapFragmentListener onMapFragmentListener) {
        this.onMapFragmentListener = onMapFragmentListener;
    }

    /**
     * 图层管理
     */
    @OnClick(R.id.knowledge_base_menu)
    public void clickSetting() {
        // Type 0 passes in choose mode but is refused in collect or layer-manager mode.
        if (!checkOnClick(0)) {
            return;
        }
        if (!bottomSheetLayout.isShow()) {
            // The layer manager view is created once per project; the download view it opens
            // returns to the layer manager when it closes.
            if (mainLayerManagerDialogView == null) {
                mainLayerManagerDialogView = new MainLayerManagerDialogView(activity, this, activity.getSupportFragmentManager());
                mainLayerManagerDialogView.setMainLayerManagerOnlineDownMapListener(new MainLayerManagerDialogView.MainLayerManagerOnlineDownMapListener() {
                    @Override
                    public void onClickDownMap(int index) {
                        if (mainDownMapDialogView == null) {
                            mainDownMapDialogView = new MainDownMapDialogView(activity, MapFragment.this, activity.getSupportFragmentManager());
                            mainDownMapDialogView.setMainDownMapDialogViewListener(new MainDownMapDialogView.MainDownMapDialogViewListener() {
                                @Override
                                public void downMapDialogViewClose() {
                                    mainLayerManagerDialogView.updateData();
                                    bottomSheetLayout.show(mainLayerManagerDialogView);
                                }
                            });
                        }
                        mainDownMapDialogView.updateData(index);
                        bottomSheetLayout.show(mainDownMapDialogView);
                    }

                });
            }
            // Stays true until mainChooseProjectDiaDismiss or reloadProject clears it, and blocks
            // checkOnClick meanwhile.
            isLayerManagerMode = true;
            mainLayerManagerDialogView.updateData();
            bottomSheetLayout.show(mainLayerManagerDialogView);
        }
    }

    /**
     * All five per-mode cancel buttons end the mode the same way.
     */
    @OnClick({R.id.select_feature_btn, R.id.paste_feature_btn, R.id.send_location_btn, R.id.choose_layer_btn, R.id.choose_track_btn})
    public void clickCancel() {
        finish();
    }


    //region 选择小班浮层

    /**
     * 发送已选中的小班
     */
    @OnClick(R.id.send_share_btn)
    public void sendShareFeature() {
        // Requires between 1 and 500 selected features before exporting.
        if (selectSize == 0) {
            ToastMessage("未选择共享小班");
            return;
        }
        if (selectSize > 500) {
            ToastMessage("请选择不超过500个小班");
            return;
        }

        // Map export is asynchronous; building and sending the message happen in the done
        // listener.
        final ListenableFuture<Bitmap> listenableFuture = MapControl.getInstance().getMapView().exportImageAsync();
        listenableFuture.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = listenableFuture.get();
                    int map_width = bitmap.getWidth();
                    int map_height = bitmap.getHeight();

                    // Crops a centred area of up to 400 x 400 dp from the exported map. For example, if
                    // dip2px gives 800 px and the export is 1080 x 1920, the crop starts at (140,
                    // 560).
                    float bitmap_width = Math.min(Devices.dip2px(activity, 400), map_width);
                    float bitmap_height = Math.min(Devices.dip2px(activity, 400), map_height);

                    Bitmap dstbmp = Bitmap.createBitmap(bitmap, (int) (map_width - bitmap_width) / 2, (int) (map_height - bitmap_height) / 2,
                            (int) bitmap_width, (int) bitmap_height);

                    Canvas canvas = new Canvas(dstbmp);
                    canvas.save();
                    canvas.restore();

                    // The cropped preview is written to xiaoban.jpg under the system path, beside
                    // the JSON message.
                    BitmapTool.saveBitmap(dstbmp, SystemManager.getSystemPath() + "xiaoban.jpg");

                    List<MessageFeatureInfo> messageFeatureInfoList = new ArrayList<>();
                    // Each selected feature becomes its geometry JSON plus one name/value/type
                    // entry per non-empty main field of its layer. Dates are turned into strings by
                    // DateTool; every other value uses toString.
                    for (Long database_id : selectFeatureMap.keySet()) {
                        // The field list comes from the layer's database, so only that layer's
                        // main fields are sent.
                        List<MainFieldInfo> mainFieldInfoList = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(database_id).getMainFieldInfoList();
                        Map<Long, Feature> featureMap = selectFeatureMap.get(database_id);
                        for (Feature feature : featureMap.values()) {
                            MessageFeatureInfo messageFeatureInfo = new MessageFeatureInfo();
                            messageFeatureInfo.geometry = feature.getGeometry().toJson();
                            messageFeatureInfo.messageFieldInfos = new ArrayList<>();
                            for (MainFieldInfo mainFieldInfo : mainFieldInfoList) {
                                MessageFieldInfo messageFieldInfo = new MessageFieldInfo();
                                messageFieldInfo.name = mainFieldInfo.field_name;
                                Object objValue = feature.getAttributes().get(ST1Database.makeFieldName(mainFieldInfo.id));
                                // A missing attribute is skipped, so the message carries fewer
                                // fields than the layer defines.
                                if (objValue == null) {
                                    continue;
                                }
                                if (objValue instanceof GregorianCalendar) {
                                    messageFieldInfo.value = DateTool.convertGreCalToStr((GregorianCalendar) objValue);
                                } else {
                                    messageFieldInfo.value = objValue.toString();
                                }
                                // The field type travels with the value so the receiver can parse
                                // it back in PasteLayerAdapter.
                                messageFieldInfo.type = mainFieldInfo.field_type;
                                messageFeatureInfo.messageFieldInfos.add(messageFieldInfo);
                            }
                            messageFeatureInfoList.add(messageFeatureInfo);
                        }

                    }
                    if (onMapFragmentListener != null) {
                        // The payload is a JSON array of MessageFeatureInfo; setPasteGeometries
                        // parses this same shape.
                        onMapFragmentListener.sendSharedFeature(JSON.toJSONString(messageFeatureInfoList));
                    }
                } catch (Exception e) {
                }

                // The mode ends after the done listener runs, whether or not the export and send
                // succeeded.
                finish();
            }
        });
    }
    //endregion

    //region 小班贴纸

    class PasteLayerAdapter extends BaseQuickAdapter<LayerItem, BaseViewHolder> {

        public PasteLayerAdapter(@Nullable List<LayerItem> data) {
            super(R.layout.item_layer, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LayerItem layerItem) {
            helper.setText(R.id.name_text, layerItem.name);
            helper.itemView.setOnClickListener(v -> {
                final long database_id = layerItem.id;
                List<MainFieldInfo> mainFieldInfoList = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(database_id).getMainFieldInfoList();
                FeatureTable featureTable = MapControl.getInstance().getLayerControl().getFeatureTable(database_id);
                // The paste is aborted when the layer has no feature table in the layer control.
                if (featureTable == null) {
                    Toast.makeText(activity, "保存错误，无法获取图层信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<Feature> featureList = new ArrayList<>();
                for (MessageFeatureInfo messageFeatureInfo : messageFeatureInfoList) {
                    FeatureLayerConfig featureLayerConfig = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerItem.id).getFeatureLayerConfig();
                    Geometry geometry = Geometry.fromJson(messageFeatureInfo.geometry);
                    // Geometry type must match the layer's geo_type (1 point, 2 polyline, 3
                    // polygon); features of any other combination are skipped.
                    if ((geometry.getGeometryType() == GeometryType.POINT && featureLayerConfig.geo_type == 1) ||
                            (geometry.getGeometryType() == GeometryType.POLYLINE && featureLayerConfig.geo_type == 2) ||
                            (geometry.getGeometryType() == GeometryType.POLYGON && featureLayerConfig.geo_type == 3)) {
                        Feature feature = featureTable.createFeature();
                        //每个字段只取第一个同名同类型的值
                        fieldLoop:
                        for (MainFieldInfo mainFieldInfo : mainFieldInfoList) {
                            // Each layer field takes the first received field with the same name
                            // and type; continue fieldLoop moves on to the next layer field once a
                            // value is set.
                            for (MessageFieldInfo messageFieldInfo : messageFeatureInfo.messageFieldInfos) {
                                if (messageFieldInfo.name.equals(mainFieldInfo.field_name) && messageFieldInfo.type == mainFieldInfo.field_type) {
                                    // Types 1 and 4 are parsed as long, 2, 5, 6, 7 and 8 as
                                    // double, and 3 as a date string; any other type is stored as
                                    // the raw string. For example, type 2 with "3.5" stores 3.5.
                                    // parseLong and parseDouble throw NumberFormatException on
                                    // text that is not a number, and nothing here catches it.
                                    switch (mainFieldInfo.field_type) {
                                        case 1:
                                        case 4:
                                            feature.getAttributes().put(ST1Database.makeFieldName(mainFieldInfo.id), Long.parseLong(messageFieldInfo.value));
                                            continue fieldLoop;
                                        case 2:
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 5:
                                            feature.getAttributes().put(ST1Database.makeFieldName(mainFieldInfo.id), Double.parseDouble(messageFieldInfo.value));
                                            continue fieldLoop;
                                        case 3:
                                            feature.getAttributes().put(ST1Database.makeFieldName(mainFieldInfo.id), DateTool.convertStrToGreCal(messageFieldInfo.value));
                                            continue fieldLoop;
                                        default:
                                            feature.getAttributes().put(ST1Database.makeFieldName(mainFieldInfo.id), messageFieldInfo.value);
                                            continue fieldLoop;
                                    }

                                }
                            }
                        }
                        feature.setGeometry(geometry);
                        featureList.add(feature);
                    }
                }
                // Nothing is written when no received geometry fits the layer type.
                if (featureList.size() == 0) {
                    Toast.makeText(activity, "该图层类型与小班类型不符，请选择其他图层粘贴", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The features are written to the backup database synchronously first, then added
                // to the feature table; PasteDoneRunnable runs when that add completes.
                MapControl.getInstance().getLayerControl().getBackupDatabase(database_id).addFeaturesSync(featureList);
                featureTable.addFeaturesAsync(featureList).addDoneListener(new PasteDoneRunnable(MapFragment.this));
            });
        }
    }

    public void setPasteGeometries(String pasteGeometries) {

        //准备样式
        SimpleMarkerSymbol markerSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.RED, 12);
        SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.parseColor("#FF0000"), 2);
        SimpleLineSymbol outlineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.parseColor("#1E90FF"), 2);
        SimpleFillSymbol fillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, Color.parseColor("#3F6495ED"), outlineSymbol);
        // The layer list is refreshed first so the user can pick a target layer for the pasted
        // features.
        updateLayerData();

        if (pasteLayerAdapter != null) {
            pasteLayerAdapter.notifyDataSetChanged();
        }

        // Input is the JSON array built by sendShareFeature; the parsed list is kept for the paste
        // adapter.
        messageFeatureInfoList = JSONArray.parseArray(pasteGeometries, MessageFeatureInfo.class);

        for (int i = 0; i < messageFeatureInfoList.size(); i++) {
            MessageFeatureInfo messageFeatureInfo = messageFeatureInfoList.get(i);
            Geometry geometry = Geometry.fromJson(messageFeatureInfo.geometry);
            Graphic graphic = new Graphic();
            // Polylines get the red line symbol, polygons the semi-transparent fill, and any other
            // geometry the red circle marker; each graphic is drawn as selected.
            graphic.setSelected(true);
            graphic.setGeometry(geometry);
            if (geometry.getGeometryType() == GeometryType.POLYLINE) {
                graphic.setSymbol(lineSymbol);
            } else if (geometry.getGeometryType() == GeometryType.POLYGON) {
                graphic.setSymbol(fillSymbol);
            } else {
                graphic.setSymbol(markerSymbol);
            }
            pasteGraphicsOverlay.getGraphics().add(graphic);
        }
        // Zooms to the extent of all preview graphics.
        mapView.setViewpointGeometryAsync(pasteGraphicsOverlay.getExtent());

    }

    public void updateLayerData() {
        if (layerItems == null)
            layerItems = new ArrayList<>();
        // Cleared and refilled in place so both adapters sharing this list see the new rows.
        layerItems.clear();
        for (FeatureLayerInfo layerInfo : ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList()) {
            FeatureLayerConfig layerConfig = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerInfo.id).getFeatureLayerConfig();
            // Pushes each layer's stored lock state into the layer control while building the
            // list.
            MapControl.getInstance().getLayerControl().sychLock(layerInfo.id, layerConfig.isLock());
            new FeatureLayerConfig.Render().fromJson(layerConfig.renderer);
            LayerItem item = new LayerItem(layerInfo.id, layerInfo.name,
                    ProjectManager.getCurrentProject().getST1DBManager().getDatabasePath(layerInfo.name),
                    layerConfig.geo_type,
                    false);
            // Inserting at index 0 reverses the order; layers A, B, C from the config become C, B,
            // A, and none start chosen.
            layerItems.add(0, item);
        }
    }

    public void startNavi(List<NaviLatLng> latLngs, String endName) {
        // Shows the navigation panel, stores the target points and marks the first one on a new
        // overlay; each call adds another overlay.
        layer_layout_navi.setVisibility(View.VISIBLE);
        this.latLngs = latLngs;
        tv_address.setText(endName);

        //小图标
        BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(MyApplication.getInstance().getApplicationContext(), R.mipmap.location3);
        PictureMarkerSymbol naviMarkerSymbol = new PictureMarkerSymbol(bitmapDrawable);
        naviMarkerSymbol.setWidth(Devices.dip2px(MyApplication.getInstance().getApplicationContext(), 8.45F));
        naviMarkerSymbol.setHeight(Devices.dip2px(MyApplication.getInstance().getApplicationContext(), 14.06F));
        naviMarkerSymbol.setAngle(0);
        naviMarkerSymbol.setOffsetY(4.77F);
        naviMarkerSymbol.setOffsetY(11.07F);
        naviMarkerSymbol.setAngleAlignment(MarkerSymbol.AngleAlignment.SCREEN);

        GraphicsOverlay graphicsOverlay = new GraphicsOverlay();
        SimpleRenderer simpleRenderer = new SimpleRenderer();
        simpleRenderer.setSymbol(naviMarkerSymbol);
        graphicsOverlay.setRenderer(simpleRenderer);
        mapView.getGraphicsOverlays().add(graphicsOverlay);

        // The first point is converted from WGS84 to GCJ-02 by GPSUtil before it is used as the
        // marker and map centre.
        double[] gcj = GPSUtil.gps84_To_Gcj02(latLngs.get(0).getLongitude(), latLngs.get(0).getLatitude());
        Point point = new Point(gcj[0], gcj[1], SpatialReferences.getWgs84());

        Map<String, Object> attr = new HashMap<>();
        attr.put("latitude", gcj[0]);
        attr.put("longitude", gcj[1]);

        mapView.setViewpointCenterAsync(point);
        Graphic graphic = new Graphic(point, attr);
        graphicsOverlay.getGraphics().add(graphic);

    }

    @OnClick(R.id.btn_start_nav)
    public void clicknavi() {
        // Needs startNavi to have run first, since it reads the first stored point. That point is
        // converted from GPS coordinates with CoordinateConverter, and the list is cut to that one
        // point before it is passed to the navigation controller.
        LatLng latLng = new LatLng(latLngs.get(0).getLatitude(), latLngs.get(0).getLongitude());
        CoordinateConverter converter = new CoordinateConverter(activity);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latLng);
        latLng = converter.convert();
        NaviLatLng naviLatLng = new NaviLatLng();
        naviLatLng.setLatitude(latLng.latitude);
        naviLatLng.setLongitude(latLng.longitude);
        latLngs.clear();
        latLngs.add(naviLatLng);
        naviController.startNavi(latLngs);
    }

    /**
     * Choose-feature mode drops all selections and resets the counter; navigate mode closes
     * navigation. Every mode then reports the end to the listener.
     */
    public void finish() {
        //选择小班模式下清空已选小班
        if (mode == MOD_CHOOSE_FEATURE) {
            selectSize = 0;
            selectFeatureMap.clear();
            selectNumText.setText("已选（0）");
        } else if (mode == MOD_NAVIGATE) {
            if (naviController != null)
                naviController.closeNavi();
        }

        if (onMapFragmentListener != null) {
            onMapFragmentListener.finish();
        }
    }

    /**
     * Row of the layer lists: id is the layer's database id, type is its geo type (1 point, 2
     * line, else polygon), and choose is toggled by ChooseLayerAdapter.
     */
    public class LayerItem {
        long id;
        String name;
        String path;
        int type;
        boolean choose;

        public LayerItem(long id, String name, String path, int type, boolean choose) {
            this.id = id;
            this.name = name;
            this.path = path;
            this.type = type;
            this.choose = choose;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    //endregion

    //region 发送图层
    @OnClick(R.id.send_layer_btn)
    public void clickSendLayer() {
        // Collects the chosen layers and sums their feature counts; for example, layers of 300 and
        // 250 features give 550, which is refused.
        List<LayerItem> layerList = new ArrayList<>();

        int n = 0;//已选小班数量
        for (LayerItem item : layerItems) {
            if (item.choose) {
                layerList.add(item);
                n += ProjectManager.getCurrentProject().getST1DBManager().getDatabase(item.id).getFeatureCount();
            }
        }

        if (layerList.size() == 0) {
            ToastMessage("请选择至少一个图层");
            return;
        }
        if (n > 500) {
            ToastMessage("请选择总小班数不超过500的图层");
            return;
        }

        // finish() is only called when a listener is set.
        if (onMapFragmentListener != null) {
            onMapFragmentListener.onChooseLayer(layerList);
            finish();
        }
    }

    class ChooseLayerAdapter extends BaseQuickAdapter<LayerItem, BaseViewHolder> {

        public ChooseLayerAdapter(@Nullable List<LayerItem> data) {
            super(R.layout.item_layer_choose, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LayerItem layerItem) {

            // Type 1 gets the point icon, 2 the line icon, and any other value the polygon icon.
            if (layerItem.type == 1) {
                helper.setImageResource(R.id.type_image, R.drawable.shape_chat_point);
            } else if (layerItem.type == 2) {
                helper.setImageResource(R.id.type_image, R.drawable.shape_chat_line);
            } else {
                helper.setImageResource(R.id.type_image, R.drawable.shape_chat_polygon);
            }

            helper.setText(R.id.name_text, layerItem.name);
            if (layerItem.choose) {
                helper.setImageResource(R.id.check_img, R.mipmap.icon_check_round);
            } else {
                helper.setImageResource(R.id.check_img, R.mipmap.icon_uncheck_round);
            }

            // Tapping flips the choice and rebinds only that row.
            helper.itemView.setOnClickListener(v -> {
                layerItem.setChoose(!layerItem.choose);
                notifyItemChanged(helper.getLayoutPosition());
            });
        }
    }

    public void updateChooseLayerData() {

        // Refills the shared layer list, then redraws the choose-layer list.
        updateLayerData();

        if (chooseLayerAdapter != null) {
            chooseLayerAdapter.notifyDataSetChanged();
        }

    }

    private void initChooseLayer() {
        chooseLayerAdapter = new ChooseLayerAdapter(layerItems);
        layerListView.setLayoutManager(new LinearLayoutManager(activity));
        layerListView.setAdapter(chooseLayerAdapter);
    }

    //endregion

    //region 发送位置

    class PoiListAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

        public PoiListAdapter(List<PoiItem> poiItemList) {
            super(R.layout.item_poi2, poiItemList);
        }

        /**
         * Second line reads distance in metres, then area name and snippet; the check mark shows
         * only on the row at index choose.
         */
        @Override
        protected void convert(BaseViewHolder helper, PoiItem poiItem) {
            helper.setText(R.id.name_text, poiItem.getTitle());
            helper.setText(R.id.location_text, poiItem.getDistance() + "米 | " + poiItem.getAdName() + " " + poiItem.getSnippet());
            helper.setVisible(R.id.choose_img, choose == helper.getBindingAdapterPosition());
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 // When the user leaves row 0, the current map centre is saved so
                                 // row 0 can bring the map back.
                                 if (choose == 0) {
                                     currentPoint = (Point) GeometryEngine.project(mapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE)
                                                     .getTargetGeometry(),
                                             SpatialReferences.getWgs84());
                                 }

                         choose = helper.getBindingAdapterPosition();
                         // Row 0 with a saved centre returns to that centre; any other row centres
                         // on the POI after converting its GCJ-02 position to Web Mercator.
                         if (choose == 0 && currentPoint != null) {
                             mapView.setViewpointCenterAsync(currentPoint);
                         } else {
                             Point point = NaviController.gcj02_To_WebMercator(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                             mapView.setViewpointCenterAsync(point);
                         }

                         // Whole-list refresh moves the check mark from the old row to the new
                         // one.
                         notifyDataSetChanged();
                     }
                }
            );
        }
    }

    public void updateSendLocationData() {
        if (mapTouchListener == null) {
            // Single tap centres the map on the tapped point; a tap or fling also clears the
            // search and selects row 0.
            mapTouchListener = new DefaultMapViewOnTouchListener(activity, mapView) {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    Point point = (Point) GeometryEngine.project(mapView.screenToLocation(new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY()))), SpatialReferences.getWgs84());
                    mapView.setViewpointCenterAsync(point);
                    // Clearing the text can run the search watcher, which sets choose to -1, so
                    // choose is set to 0 after it.
                    searchEdit.setText("");
                    choose = 0;
                    return super.onSingleTapConfirmed(e);
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    searchEdit.setText("");
                    choose = 0;
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            };
        }

        // Replaces the map's touch handling for the send-location mode.
        mapView.setOnTouchListener(mapTouchListener);
        searchEdit.setText("");
        choose = 0;
        // Runs an initial search around the current centre, converted from GPS coordinates as in
        // the search watcher.
        Point point = (Point) GeometryEngine.project(mapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE)
                        .getTargetGeometry(),
                SpatialReferences.getWgs84());
        LatLng latLng = new LatLng(point.getY(), point.getX());
        CoordinateConverter converter = new CoordinateConverter(activity);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latLng);
        latLng = converter.convert();
        getLocationList(latLng);
    }

    @OnClick(R.id.send_btn)
    public void sendLocation() {
        // Only a row index inside poiItems can be sent.
        if (choose >= 0 && choose < poiItems.size()) {
            getLocationShortcut();
        } else {
            ToastMessage("请选择要发送的位置");
        }
    }

    @OnClick(R.id.locate_img)
    public void clickLocate() {
        android.location.Location location = GPS.getLastKnownLocation();
        if (location == null) {
            ToastMessage("未获取到位置信息");
        } else {
            // After the map has finished centring on the last known fix, the search is cleared and
            // row 0 selected.
            mapView.setViewpointCenterAsync(new Point(location.getLongitude(), location.getLatitude(), SpatialReferences.getWgs84())).addDoneListener(new Runnable() {
                @Override
                public void run() {
                    searchEdit.setText("");
                    choose = 0;
                }
            });
        }
    }

    /**
     * 按输入关键字搜索指定位置周边的POI
     */
    private void getLocationList(final LatLng latLng) {
        // Keyword comes from the search box, and the search is bounded around latLng; an empty box
        // keeps an empty keyword.
        String level = searchEdit.getText().toString();
        PoiSearch.Query query = new PoiSearch.Query(level, null, "");
        query.setPageSize(20);
        query.setPageNum(1);
        PoiSearch poiSearch = null;
        try {
            poiSearch = new PoiSearch(activity, query);
            // Results arrive asynchronously in onPoiSearched through this fragment.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude, latLng.longitude), 10000000));
            poiSearch.setOnPoiSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
            ToastMessage(e.getErrorMessage());
            return;
        }
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        poiItems.clear();
        currentPoint = null;
        // On an error or an empty result, one placeholder titled "未知位置" at the converted map
        // centre with distance 0 is added instead, so the list always has a row 0 after a search.
        if (code != AMapException.CODE_AMAP_SUCCESS || poiResult == null || poiResult.getPois() == null || poiResult.getPois().size() == 0) {
            Point point = (Point) GeometryEngine.project(mapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE)
                            .getTargetGeometry(),
                    SpatialReferences.getWgs84());
            LatLng latLng = new LatLng(point.getY(), point.getX());
            CoordinateConverter converter = new CoordinateConverter(activity);
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(latLng);
            latLng = converter.convert();
            LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
            PoiItem poiItem = new PoiItem("", latLonPoint, "未知位置", "");
            poiItem.setDistance(0);
            poiItems.add(poiItem);
        } else {
            poiItems.addAll(poiResult.getPois());
        }

        // Redraws the list for either outcome.
        poiListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {

    }

    /**
     * 获取位置 Bitmap
     *
     */
    private void getLocationShortcut() {
        ListenableFuture<Bitmap> listenableFuture = MapControl.getInstance().getMapView().exportImageAsync();
        listenableFuture.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = listenableFuture.get();
                    int map_width = bitmap.getWidth();
                    int map_height = bitmap.getHeight();

                    // Crops a centred 260 x 100 dp area and draws a 15 x 21 dp location marker at
                    // its middle. With 3 px per dp the crop is 780 x 300 and the marker 45 x 63,
                    // drawn at (367.5, 118.5).
                    float bitmap_width = Devices.dip2px(activity, 260);
                    float bitmap_height = Devices.dip2px(activity, 100);

                    Bitmap dstbmp = Bitmap.createBitmap(bitmap, (int) (map_width - bitmap_width) / 2, (int) (map_height - bitmap_height) / 2,
                            (int) bitmap_width, (int) bitmap_height);

                    float map_cross_width = Devices.dip2px(activity, 15);
                    float map_cross_height = Devices.dip2px(activity, 21);
                    Bitmap mapcross = BitmapUtils.zoomImage(BitmapFactory.decodeResource(getResources(), R.mipmap.location3), map_cross_width, map_cross_height);

                    Canvas canvas = new Canvas(dstbmp);
                    canvas.drawBitmap(mapcross, (bitmap_width - map_cross_width) / 2, (bitmap_height - map_cross_height) / 2, null);
                    canvas.save();
                    canvas.restore();

                    // The preview is saved as location.jpg under the system path.
                    BitmapTool.saveBitmap(dstbmp, SystemManager.getSystemPath() + "location.jpg");

                    Point point = (Point) GeometryEngine.project(mapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE)
                                    .getTargetGeometry(),
                            SpatialReferences.getWgs84());
                    LatLng latLng = new LatLng(point.getY(), point.getX());
                    CoordinateConverter converter = new CoordinateConverter(activity);
                    // The centre is converted with the MAPABC coordinate type, while the searches
                    // above use GPS.
                    converter.from(CoordinateConverter.CoordType.MAPABC);
                    converter.coord(latLng);
                    latLng = converter.convert();

                    // Sends the chosen row's title and address with the converted centre, not the
                    // POI's own position.
                    PoiItem poiItem = poiItems.get(choose);
                    if (onMapFragmentListener != null) {
                        onMapFragmentListener.sendLocation(poiItem.getTitle(), poiItem.getAdName() + " " + poiItem.getSnippet(), latLng.longitude, latLng.latitude);
                    }
                } catch (Exception e) {
                }

                // The mode ends after the done listener runs, whether or not sending succeeded.
                finish();
            }
        });
    }
    //endregion

    //region 发送轨迹

    @OnClick(R.id.send_track_btn)
    public void clickSendTrack() {
        // Sends the chosen tracks as JSON; between 1 and 500 must be chosen, and finish() runs
        // only when a listener is set.
        List<TrackItem> trackItemList = new ArrayList<>();

        for (TrackItem item : trackItems) {
            if (item.choose) {
                trackItemList.add(item);
            }
        }

        if (trackItemList.size() == 0) {
            ToastMessage("请选择至少一个轨迹");
            return;
        }
        if (trackItemList.size() > 500) {
            ToastMessage("请选择不超过500条轨迹");
            return;
        }

        if (onMapFragmentListener != null) {
            onMapFragmentListener.onChooseTrack(JSON.toJSONString(trackItemList));
            finish();
        }
    }

    class ChooseTrackAdapter extends BaseQuickAdapter<TrackItem, BaseViewHolder> {

        public ChooseTrackAdapter(@Nullable List<TrackItem> data) {
            super(R.layout.item_track_choose, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TrackItem trackItem) {
            helper.setText(R.id.name_text, trackItem.name);
            // Second line is the duration from start to stop time, then the track length as a
            // distance string.
            helper.setText(R.id.info_text, DateTool.getTimeInterval(trackItem.startTime, trackItem.stopTime) + "/" + StringTool.getDistanceString(trackItem.length));
            if (trackItem.choose) {
                helper.setImageResource(R.id.check_img, R.mipmap.icon_check_round);
            } else {
                helper.setImageResource(R.id.check_img, R.mipmap.icon_uncheck_round);
            }

            // Tapping flips the choice and rebinds only that row.
            helper.itemView.setOnClickListener(v -> {
                trackItem.choose = !trackItem.choose;
                notifyItemChanged(helper.getLayoutPosition());
            });
        }
    }

    public void updateChooseTrackData() {

        updateTrackData();

        if (chooseTrackAdapter != null) {
            chooseTrackAdapter.notifyDataSetChanged();
        }

    }

    private void updateTrackData() {
        // Refilled in place so the adapter keeps the same list; every track starts unchosen.
        // initChooseTrack ensures the list exists.
        trackItems.clear();
        for (TrackInfo trackInfo : ProjectManager.getCurrentProject().getTrackDatabase().queryAllTrack()) {
            TrackItem trackItem = new TrackItem(trackInfo.id, trackInfo.name, trackInfo.start_time,
                    trackInfo.stop_time, trackInfo.length, trackInfo.geometry, trackInfo.description, false);
            trackItems.add(trackItem);
        }
    }

    private void initChooseTrack() {
        // Creates the list only if it is absent, so an earlier list is kept.
        if (trackItems == null) {
            trackItems = new ArrayList<>();
        }
        chooseTrackAdapter = new ChooseTrackAdapter(trackItems);
        trackListView.setLayoutManager(new LinearLayoutManager(activity));
        trackListView.setAdapter(chooseTrackAdapter);
    }
    //endregion

    //region 定位纠偏

    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Opens the correction dialog 800 ms after the broadcast, posted on the title view so
            // it runs on the UI thread.
            tvTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LocationCorrectionDialog(activity).show();
                }
            }, 800);

        }
    }


    @Override
    public void onGPSDisabled() {
    }

    @Override
    public void onGPSEnabled() {
    }

    @Override
    public void onSatelliteCountChanged() {
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
    }

}
