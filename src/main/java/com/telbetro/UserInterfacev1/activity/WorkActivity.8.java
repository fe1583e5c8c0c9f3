package com.telbetro.UserInterfacev1.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiItem;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Map.NaviController;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.PhotoGalleryInfo;
import com.telbetro.UserInterfacev1.dialog.ChooseMultiMediaMapNavDialog;
import com.telbetro.UserInterfacev1.dialog.CoordinatePlottingPointDialog;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.UserInterfacev1.view.MainAttributeEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeImgEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeViewDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseResultDialogView;
import com.telbetro.UserInterfacev1.view.MainFactorAttributeDialogView;
import com.telbetro.UserInterfacev1.view.PhotoGalleryDialogViewTest;
import com.telbetro.UserInterfacev1.view.WorkMessageSheetView;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayout;
import com.telbetro.network.Task;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkActivity extends BaseActivity implements MapControl.MapControlEventListener,MapControl.MultiMediaIconTouchListener,MainChooseProjectDialogView.MainChooseProjectDialogViewListener,MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener, GPS.GPSStatusChangeListener, Sensors.SensorChangeListener, ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener, ShowChooseMainTitleItemDialog.OnDialogListener, TrackManageFragment.OnTrackManageListenerHolder, MainAttributeEditDialogView.MainAttributeEditDialogListener, MainAttributeViewDialogView.MainAttributeViewDialogListener, PhotoGalleryDialogViewTest.OnDialogListener, MyBottomSheetLayout.OnBottomButtonClickListener, ConversationManagerKit.MessageUnreadWatcher{

    private static long cameraFeatureId = -1;
    private static long cameraLayerId = -1;

    private static String cameraSavePath;

    NaviController naviController;

    @BindView(R.id.lin_show_item)
    LinearLayout mLinTitleBottomPop;

    @BindView(R.id.view_title)
    FrameLayout mRelTitle;

    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayout bottomSheetLayout;
    @BindView(R.id.btn_compass)
    ImageView compassBtn;

    CoordinatePlottingPointDialog coordinatePlottingPointDialog;

    public static boolean flag;

    //判断是否处于选择结果的模式，单个或者多个
    boolean isChooseMode;
    boolean isSingleChoose;
    MainChooseResultDialogView mainChooseResultDialogView;

    //主界面的属性展示View
    MainFactorAttributeDialogView mainFactorAttributeDialogView;

    //多媒体预览界面，点击选择结果弹出
    MainAttributeImgEditDialogView mainAttributeImgEditDialogView;

    boolean isRollingOn =false;

    //判断是哪个选择结果的模式
    int isChooseDialogStatus = 0;

    //判断各个模式
    boolean isToolMode;
    boolean isLayerManagerMode;
    boolean isNavMode;
    boolean isCollectMode;
    //多媒体选择窗口，预览窗口
    PhotoGalleryDialogViewTest photoGalleryDialogViewTest;

    MainAttributeEditDialogView mainAttributeEditDialogView3;
    List<PhotoGalleryInfo> dataList=new ArrayList<>();

    //解绑剩余时间
    private int remainUnbindTime = 0;

    @Override
    public void onDismiss() {
        // Both choose branches leave choose mode and switch the sheet to mode 3. Only multi-choice
        // also clears the image edit view.
        if(isChooseMode){
            if(isSingleChoose){
                isSingleChoose = false;
                bottomSheetLayout.setChoose_mode(3);
                isChooseMode=false;
            }else{
                isChooseMode = false;
                bottomSheetLayout.setChoose_mode(3);
                mainAttributeImgEditDialogView.reset();
            }
            MapControl.getInstance().setSelectMode(MapControl.SelectMode.NO_SELECT);
            MapControl.getInstance().getMapView().setSketchEditor(null);
            MapControl.getInstance().cancelIdentify();
        }
        // These run even when not in choose mode, so a dismiss always leaves no result dialog open
        // and the sheet closed.
        isChooseDialogStatus = 0;
        bottomSheetLayout.dismiss();
    }

    @Override
    public void onScreenFull(Map<Long, Map<Long, Feature>> res) {
        // The result dialog and its listener are built once and reused. Later calls only refresh
        // its contents.
        if(mainChooseResultDialogView == null){
            mainChooseResultDialogView = new MainChooseResultDialogView(this, this, new MainChooseResultDialogView.MainChooseResultDialogListener() {
                @Override
                public void onDetailsClick(long layerID, Feature feature) {
                    if(mainAttributeEditDialogView3 ==null){
                        mainAttributeEditDialogView3 = new MainAttributeEditDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                    }
                    // Map touch is turned off while the detail editor is open.
                    MapControl.getInstance().setMapTouch(false);
                    mainAttributeEditDialogView3.updateUI(layerID, feature, -1, -1, 4);
                    bottomSheetLayout.show(mainAttributeEditDialogView3);
                    isChooseMode = true;
                }

                @Override
                public void onChooseResultCloseClick() {
                    bottomSheetLayout.show(mainAttributeImgEditDialogView);
                    isChooseMode = true;
                }
            });
        }
        mainChooseResultDialogView.update(res);
        bottomSheetLayout.show(mainChooseResultDialogView);
        // Setting choose mode makes checkOnClick refuse or dismiss other actions until the
        // selection ends.
        isChooseMode = true;
    }

    WorkMessageSheetView workMessageSheetView;
    @Override
    public void onShare(String text) {
        showMessageView();
        Bundle bundle = new Bundle();
        bundle.putString("geometries",text);
        workMessageSheetView.changeToChooseContactFragment(bundle);
        isSingleChoose = false;
        isChooseMode = false;
        bottomSheetLayout.setChoose_mode(3);
        MapControl.getInstance().setSelectMode(MapControl.SelectMode.NO_SELECT);
        MapControl.getInstance().getMapView().setSketchEditor(null);
        MapControl.getInstance().cancelIdentify();
        isChooseDialogStatus = 0;
    }

    /**
     * 添加书签动画，从视图中添加一个ImageView,从起始位置 沿二阶贝塞尔曲线(贝塞尔曲线中心点)移动到目标位置
     *
     * @param v 点击的书签按钮
     */
    private void addBookmark(View v){//起终点坐标
        final ImageView goods = new ImageView(this);
        goods.setImageResource(R.mipmap.icon_bookmark_btn_bg);
        RelativeLayout root = (RelativeLayout) v.getParent();
        // A new 35dp icon is added to the button's parent on each call.
        root.addView(goods, new RelativeLayout.LayoutParams(MyApplication.dip2px(this,35), MyApplication.dip2px(this,35)));

        //起始点坐标
        float[] mEndPostision={0f,0f};
        float[] mStartPostision={0f,0f};
        int[] mFirstPosition=new int[2];
        // All positions are made relative to the window's root view, so both ends of the path
        // share one origin.
        mRelTitle.getRootView().getLocationInWindow(mFirstPosition);
        int[] startPostion=new int[2];
        v.getLocationInWindow(startPostion);
        // The start is the centre of the tapped button. The target is the top-left corner of its
        // view, not its centre.
        startPostion[0] = startPostion[0]-mFirstPosition[0]+v.getWidth()/2;//起始点
        startPostion[1] = startPostion[1]-mFirstPosition[1]+v.getHeight()/2;
        int[] targetPostion=new int[2];
        // The title's tag must already hold a Boolean here, since it is unboxed directly. True
        // sends the icon to the pop-up item row, false to the title bar itself.
        if((boolean)mRelTitle.getTag()){
            mLinTitleBottomPop.getLocationInWindow(targetPostion);
        }else{
            mRelTitle.getLocationInWindow(targetPostion);//中止点
        }

        targetPostion[0] = targetPostion[0]-mFirstPosition[0];
        targetPostion[1] = targetPostion[1]-mFirstPosition[1];
        mEndPostision[0] = targetPostion[0];
        mEndPostision[1] = targetPostion[1];
        mStartPostision[0] = startPostion[0];
        mStartPostision[1] = startPostion[1];

        Path path=new Path();
        path.moveTo(mStartPostision[0],mStartPostision[1]);
        // The control point sits halfway across in x but keeps the start's y, so the curve leaves
        // the button horizontally and bends toward the target. For example, start (100,600) and
        // end (300,50) give control (200,600).
        float conPointX=(mStartPostision[0]+mEndPostision[0])/2;
        float conPointY=mStartPostision[1];
        path.quadTo(conPointX,conPointY,mEndPostision[0],mEndPostision[1]);//计算控制点
        mPathMeasure=new PathMeasure(path,false);
        // The animation runs over path length rather than 0..1, so getPosTan can take the value
        // directly. With a linear interpolator this moves the icon at constant speed along the arc
        // for 800 ms.
        ValueAnimator valueAnimator=ValueAnimator.ofFloat(0,mPathMeasure.getLength());
        valueAnimator.setDuration(800);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value=(Float)animation.getAnimatedValue();
                // getPosTan writes into the shared mCurrentPosition array on every frame. The icon
                // is translated from its layout position in the button's parent.
                mPathMeasure.getPosTan(value, mCurrentPosition, null);//mCurrentPosition此时就是中间距离点的坐标值
                goods.setTranslationX(mCurrentPosition[0]);
                goods.setTranslationY(mCurrentPosition[1]);
            }
        });

        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                goods.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                goods.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    float[] mCurrentPosition=new float[2];
    PathMeasure mPathMeasure;

    /**
     * 点击按钮监听操作
     */
    //judge whether is choose mode or not,if true, can not open other operations
    private boolean checkOnClick(int onClickWhich){
        //when choosing item,select back is allowed, select another item is not allowed
        if(isChooseMode && onClickWhich != 1) {//存在已经选中一个图斑状态
            if(isChooseDialogStatus == 0){
                onDismiss();
                return true;
            }
            ToastMessage("当前处于选择状态请先完成当前操作");
            return false;
        }else if(isCollectMode){//判断处于采集绘制状态
            // Button 2 gets its own message, because drawing mode is already active.
            if(onClickWhich != 2){
                ToastMessage("当前处于绘制状态请先完成当前操作");
            }else{
                ToastMessage("当前已经处于绘制状态");
            }
            return false;
        }else if(isNavMode){//判断处于导航状态
            ToastMessage("当前处于导航状态请先完成当前操作");
            return false;
        }else if(naviController !=null && naviController.isNavPage){//判断处于导航页面
            ToastMessage("当前处于导航页面请先完成当前操作");
            return false;
        }else if(isToolMode){//判断处于工具状态
            ToastMessage("当前处于工具状态请先完成当前操作");
            return false;
        }else if(isLayerManagerMode){//判断处于图层管理状态
            ToastMessage("当前处于图层管理状态请先完成当前操作");
            return false;
        }else if(isRollingOn){//判断处于卷帘模式
            ToastMessage("当前处于卷帘模式");
            return false;
        }
        return true;
    }

    public void reset() {
        MapControl.getInstance().setSelectMode(MapControl.SelectMode.NO_SELECT);
        MapControl.getInstance().getMapView().setSketchEditor(null);
        MapControl.getInstance().cancelIdentify();
        // The current project is closed unless the static flag is set.
        if(!flag){
            ProjectManager.getCurrentProject().close();
        }
    }

    /**
     * 记录拍照对应的图层、要素和保存路径
     */
    public static void setCameraLayerIdAndFeatureId(long layerId, long fId, String img) {
        cameraLayerId = layerId;
        cameraFeatureId = fId;
        cameraSavePath = img;
    }

    /**
     * 切换指南针
     */
    private void changeCompass(){
        // Only stored values 1 to 12 change the icon. Any other value leaves the current image
        // unchanged.
        int position = SharedPreferencesUtil.getInstance(this).getIntSP("compass");
        if (position == 1) {
            compassBtn.setImageResource(R.mipmap.compass1);
        } else if (position == 2) {
            compassBtn.setImageResource(R.mipmap.compass2);
        } else if (position == 3) {
            compassBtn.setImageResource(R.mipmap.compass3);
        }else if (position == 4) {
            compassBtn.setImageResource(R.mipmap.compass4);
        }else if (position == 5) {
            compassBtn.setImageResource(R.mipmap.compass5);
        }else if (position == 6) {
            compassBtn.setImageResource(R.mipmap.compass6);
        } else if (position == 7) {
            compassBtn.setImageResource(R.mipmap.compass7);
        } else if (position == 8) {
            compassBtn.setImageResource(R.mipmap.compass8);
        }else if (position == 9) {
            compassBtn.setImageResource(R.mipmap.compass9);
        }else if (position == 10) {
            compassBtn.setImageResource(R.mipmap.compass10);
        }else if (position == 11) {
            compassBtn.setImageResource(R.mipmap.compass11);
        } else if (position == 12) {
            compassBtn.setImageResource(R.mipmap.compass12);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9002) {
            if (data != null && data.hasExtra("LocationFLag")) {
            }
        } else if (requestCode == 9001) {
            changeCompass();
            updateSystemSetting();//更新设置中心的数据
            updateBookmark();
        }else if(requestCode == 1010 && resultCode==1010){
            // This branch assumes the attribute view already exists and that data is non-null.
            // Missing ids default to 0.
            mainFactorAttributeDialogView.updateSkText(data.getLongExtra("LayerId",0),data.getLongExtra("featureId",0));
        } else if(requestCode==2001){
            if(mainFactorAttributeDialogView!=null){
                mainFactorAttributeDialogView.setChooseNum();
            }
            if (resultCode == 2002) {//跳转到导航页面开始导航
                // Missing extras default to 0,0. The GPS (WGS84) point is converted to the AMap
                // coordinate system before it goes to navigation.
                double latitude=data.getDoubleExtra("latitude",0);
                double longitude=data.getDoubleExtra("longitude",0);
                LatLng sourceLatLng=new LatLng(latitude,longitude);
                CoordinateConverter converter  = new CoordinateConverter(this);
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(sourceLatLng);
                LatLng desLatLng = converter.convert();

                NaviLatLng endPoint = new NaviLatLng(desLatLng.latitude, desLatLng.longitude);
                List<NaviLatLng> list = new ArrayList<>();
                list.add(endPoint);
                naviController.startNavi(list);//传值跳转到导航界面开始导航
            }
        } else if(requestCode==2030){//多媒体导航和定位按钮的处理
            if (resultCode == 2002) {//跳转到导航页面开始导航
                // A missing position arrives as -1 and is passed on unchanged.
                int position=data.getIntExtra("position",-1);
                photoGalleryDialogViewTest.navi(position);
            }else if(resultCode == 2003){//定位到该位置
                int position=data.getIntExtra("position",-1);
                photoGalleryDialogViewTest.location(position);
            }
        }else if(requestCode==2031){//标绘界面导航和定位按钮的处理
            if (resultCode == 2002) {//跳转到导航页面开始导航
                try{
                    // This uses only the first gallery entry. An empty list or an unparseable
                    // latitude/longitude is caught and reported as having no coordinates.
                    LatLng sourceLatLng=new LatLng(Double.parseDouble(dataList.get(0).latitude),Double.parseDouble(dataList.get(0).longitude));
                    CoordinateConverter converter  = new CoordinateConverter(this);
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(sourceLatLng);
                    LatLng desLatLng = converter.convert();

                    NaviLatLng endPoint = new NaviLatLng(desLatLng.latitude,desLatLng.longitude);
                    List<NaviLatLng> list = new ArrayList<>();
                    list.add(endPoint);
                    naviController.startNavi(list);
                }catch (Exception e){
                    ToastMessage("暂未找到经纬度信息，无法导航");
                }
            }else if(resultCode == 2003){//定位到该位置
                // Unlike the navigation branch, this is not guarded, so dataList must be non-empty
                // with numeric strings. Point takes longitude as x and latitude as y.
                Point point=new Point(Double.parseDouble(dataList.get(0).longitude),Double.parseDouble(dataList.get(0).latitude),SpatialReferences.getWgs84());
                // If no scale lock is stored, the map centres at a fixed scale of 1700. Otherwise
                // it uses the saved lock scale.
                if (SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getIntSP("scale_lock", -1) == -1) {
                    MapControl.getInstance().getMapView().setViewpointCenterAsync(point, 1700);
                }else {
                    double scale = SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getFloatSP("scale_lock_scale");
                    MapControl.getInstance().getMapView().setViewpointCenterAsync(point, scale);
                }
            }
        }else if(requestCode == 643 && resultCode==644){
            PoiItem poiItem=data.getParcelableExtra("poi");
            // The POI's GCJ-02 coordinates are turned into Web Mercator so they match the sketch,
            // then added as its last vertex.
            Point desPoint=NaviController.gcj02_To_WebMercator(poiItem.getLatLonPoint().getLatitude(),poiItem.getLatLonPoint().getLongitude());
            MapControl.getInstance().getMySketchEditor().appendLastPoint(desPoint);
            MapControl.getInstance().getMapView().setViewpointCenterAsync(desPoint);
        }else if(requestCode == 1603 && resultCode==1605){//坐标标绘点的返回
            // The returned coordinate list is handed unchanged to the plotting dialog.
            ArrayList points=data.getParcelableArrayListExtra("coordinates");
            coordinatePlottingPointDialog.setPoints(points);
        }
    }
    @Override
    protected void onNetworkSuccess(Task task, Object msg) {
        super.onNetworkSuccess(task, msg);
        // The loading indicator is closed for every task, before the tag is checked.
        closeLoadingUi();

        if ("GET_UNBIND_TIME".equals(task.getServiceTag())){             //获取解绑剩余时间接口
            // For this tag, msg must be an Integer, or the cast throws.
            remainUnbindTime = (Integer) msg;
            updateTime();
        }else if ("POST_RECOGNIZE_FORM".equals(task.getServiceTag())){  //图片识别接口
            Log.e("result", ((HashMap)msg).toString());
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable error) {
        super.onNetworkError(task, error);
        // As on success, the loading indicator is closed whatever the failing task was.
        closeLoadingUi();

        if ("POST_RECOGNIZE_FORM".equals(task.getServiceTag())){         //图片识别接口
            Log.e("result", (error.toString()));
        }
    }

}
