package com.telbetro.UserInterfacev1.activity;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cc.shinichi.library.tool.ui.ToastUtil;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.telbetro.Algorithm.DateTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.SystemManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Map.NaviController;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.Struct.BookmarkInfo;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.ChooseMultiMediaMapNavDialog;
import com.telbetro.UserInterfacev1.dialog.DialogUtils;
import com.telbetro.UserInterfacev1.dialog.MainElementCollectionDialog;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.dialog.ShowPointAudioDialog;
import com.telbetro.UserInterfacev1.dialog.ShowPointDraftDialog;
import com.telbetro.UserInterfacev1.dialog.ShowPointVideoDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsBufferSurfaceDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsCoordinateLocationDialog;
import com.telbetro.UserInterfacev1.dialog.pop.MainChooseLayerPopupWindow;
import com.telbetro.UserInterfacev1.dialog.pop.MainChooseScalePopupWindow;
import com.telbetro.UserInterfacev1.dialog.pop.MainToolsMenuPopupWindow;
import com.telbetro.UserInterfacev1.dialog.pop.MainTopLeftMenuPopupWindow;
import com.telbetro.UserInterfacev1.dialog.pop.MainTopRightMenuPopupWindow;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
import com.telbetro.UserInterfacev1.view.MainAttributeEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeImgEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeViewDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseFeatureDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseResultDialogView;
import com.telbetro.UserInterfacev1.view.MainDownMapDialogView;
import com.telbetro.UserInterfacev1.view.MainFactorAttributeDialogView;
import com.telbetro.UserInterfacev1.view.MainLayerManagerDialogView;
import com.telbetro.UserInterfacev1.view.MainSaveNewTrajectoryDialogView;
import com.telbetro.UserInterfacev1.view.PhotoGalleryDialogViewTest;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayout;
import com.telbetro.controller.TrackRecordController;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import java.util.List;
import java.util.Map;

/**
 * Main map screen. It receives map, GPS, sensor, dialog and bottom-sheet callbacks. Dialogs and
 * popups are created lazily the first time they are needed and dropped again in reloadProject, so
 * each project gets fresh instances.
 */
public class WorkActivity extends BaseActivity implements
        MapControl.MapControlEventListener,
        MapControl.MultiMediaIconTouchListener,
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
        MyBottomSheetLayout.OnBottomButtonClickListener,
        ConversationManagerKit.MessageUnreadWatcher {
    //region 控件变量
    //region 主界面控件变量
    @BindView(R.id.view_title)
    FrameLayout mRelTitle;//头部标题栏

    @BindView(R.id.tv_title)
    TextView tvTitle;//标题

    @BindView(R.id.lin_show_item)
    LinearLayout mLinTitleBottomPop;//弹窗选择

    @BindView(R.id.crossView)
    ImageView imgCrossView;//中间十字的图

    @BindView(R.id.lin_book_mark)
    LinearLayout linBookMark;
    @BindView(R.id.btn_book_mark_1)
    Button    btnBookMark1;
    @BindView(R.id.btn_book_mark_2)
    Button    btnBookMark2;
    @BindView(R.id.btn_book_mark_3)
    Button    btnBookMark3;

    @BindView(R.id.btn_compass)
    ImageView compassBtn;

    @BindView(R.id.lin_gps_record)
    LinearLayout relGpsRecord;
    //endregion

    private MapControl mapControl;

    //region 功能管理Controller声明
    TrackRecordController trackRecordController;
    NaviController naviController;
    //endregion

    //region 选择功能变量
    boolean isToolMode;//是否是工具模式
    boolean isNavMode;//是否是导航模式
    boolean isCollectMode;//是否是要素采集模式
    boolean isChooseMode;//选择要素
    boolean isLayerManagerMode;//图层管理器
    //endregion

    //region Dialog对象
    MainChooseProjectDialogView mainChooseProjectDialogView;//工程切换

    MainSaveNewTrajectoryDialogView mainSaveNewTrajectoryDialogView;//存储新建轨迹的Dialog

    MainLayerManagerDialogView mainLayerManagerDialogView;
    MainDownMapDialogView mainDownMapDialogView;
    MainToolsMenuPopupWindow mainToolsMenuPopupWindow;
    ShowChooseMainTitleItemDialog showChooseMainTitleItemDialog;

    MainChooseLayerPopupWindow mainChooseLayerPopupWindow;//要素采集对象 弹窗

    MainTopLeftMenuPopupWindow mainTopLeftMenuPopupWindow;
    MainTopRightMenuPopupWindow mainTopRightMenuPopupWindow;

    MainChooseScalePopupWindow mainChooseScalePopupWindow;

    MainElementCollectionDialog mainElementCollectionDialog;
    MainChooseResultDialogView mainChooseResultDialogView;
    MainChooseFeatureDialogView mainChooseFeatureDialogView;
    MainFactorAttributeDialogView mainFactorAttributeDialogView;
    MainAttributeEditDialogView mainAttributeEditDialogView1;
    MainAttributeEditDialogView mainAttributeEditDialogView2;
    //编辑在3
    MainAttributeEditDialogView mainAttributeEditDialogView3;
    MainAttributeImgEditDialogView mainAttributeImgEditDialogView;
    MainAttributeViewDialogView mainAttributeViewDialogView;

    ToolsCoordinateLocationDialog toolsCoordinateLocationDialog;
    ToolsBufferSurfaceDialog toolsBufferSurfaceDialog;
    //endregion
    //弹窗选项变量
    int isChooseDialogStatus=0;
    //endregion
    //region 底部弹窗
    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayout bottomSheetLayout;//底部弹窗


    /**
     * Cleared in reloadProject, so location use has to be requested again after a project switch.
     */
    private boolean requestLocation = false;//是否需要使用位置服务

    //region 书签按钮
    @OnLongClick(R.id.btn_book_mark_1)
    public boolean OnBtnBookMark1LongClick(){
        // Long press on the first button deletes the first displayed bookmark. If the list is
        // empty, nothing happens. Returning true consumes the long press.
        List<BookmarkInfo> bookmarkInfoList=ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        BookmarkInfo infoToDelete=null;
        if(bookmarkInfoList.size()>0){
            infoToDelete=bookmarkInfoList.get(0);
        }
        if(infoToDelete!=null) {
            deleteBookMark(infoToDelete);
        }
        return true;
    }
    @OnLongClick(R.id.btn_book_mark_2)
    public boolean OnBtnBookMark2LongClick(){
        // Same as the first button, but for the second displayed bookmark. It only acts when at
        // least two exist.
        List<BookmarkInfo> bookmarkInfoList=ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        BookmarkInfo infoToDelete=null;
        if(bookmarkInfoList.size()>1){
            infoToDelete=bookmarkInfoList.get(1);
        }
        if(infoToDelete!=null) {
            deleteBookMark(infoToDelete);
        }
        return true;
    }
    @OnLongClick(R.id.btn_book_mark_3)
    public boolean OnBtnBookMark3LongClick(){
        // Same rule for the third displayed bookmark. It only acts when at least three exist.
        List<BookmarkInfo> bookmarkInfoList=ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        BookmarkInfo infoToDelete=null;
        if(bookmarkInfoList.size()>2){
            infoToDelete=bookmarkInfoList.get(2);
        }
        if(infoToDelete!=null) {
            deleteBookMark(infoToDelete);
        }
        return true;
    }

    /**
     * Deletion happens only after confirmation. It goes by id, then the buttons are refreshed so
     * their count matches the database again.
     */
    private void deleteBookMark(BookmarkInfo infoToDelete){
        final DialogUtils dialog = DialogUtils.getInstance();
        dialog.createTwoBtnDialog(WorkActivity.this, "确定要删除该书签吗？", null, "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
            @Override
            public void onSure() {
                ProjectManager.getCurrentProject().getConfigDatabase().deleteBookmark(infoToDelete.id);
                updateBookmark();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        }).show();
    }
    //endregion 书签按钮

    public void updateSystemSetting(){
        // Applies the stored settings to the compass, the selection colour, the sketch border and
        // fill colours, and the map background grid.
        boolean showCompass =SystemManager.getShowCompass();
        compassBtn.setVisibility( showCompass? View.VISIBLE:View.GONE);

        int selectColor =SystemManager.getSelectColor();
        MapControl.getInstance().getMapView().getSelectionProperties().setColor(selectColor);

        int drawBorderColor =SystemManager.getDrawBorderColor();
        MapControl.getInstance().getMySketchEditor().setBorderColor(drawBorderColor);

        int drawFillColor =SystemManager.getDrawFillColor();
        MapControl.getInstance().getMySketchEditor().setFillColor(drawFillColor);

        int mapBackgroundColor =SystemManager.getMapBackgroundColor();
        MapControl.getInstance().getMapView().getBackgroundGrid().setColor(mapBackgroundColor);

        if(trackRecordController!=null){
            trackRecordController.updateRecordStyle();
        }
    }
    /**
     * Buttons follow the display count, up to three. For example, a count of 2 shows buttons 1 and
     * 2 and hides button 3. The bar is hidden when the count is 0.
     */
    public void updateBookmark(){
        int count=ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkCount();
        linBookMark.setVisibility(count > 0?View.VISIBLE:View.GONE);
        btnBookMark1.setVisibility(count > 0?View.VISIBLE:View.GONE);
        btnBookMark2.setVisibility(count > 1?View.VISIBLE:View.GONE);
        btnBookMark3.setVisibility(count > 2?View.VISIBLE:View.GONE);
    }
    //endregion 底部弹窗

    //region 主界面窗口事件
    //region 标题点击事件
    @OnClick(R.id.view_title)
    public void onViewTitleClick() {
        // While the bottom sheet is open, the title does not toggle the item bar.
        if (bottomSheetLayout.isShow()) {
            return;
        }
        // Unboxes the tag, so the tag must already hold a Boolean before the first click.
        // reloadProject sets it to false after a successful open. The tag records whether the item
        // bar under the title is showing.
        if ((Boolean) mRelTitle.getTag() == false) {
            mLinTitleBottomPop.setVisibility(View.VISIBLE);
            mRelTitle.setTag(true);
        } else {
            mLinTitleBottomPop.setVisibility(View.GONE);
            mRelTitle.setTag(false);
        }
    }
    //endregion 标题点击事件

    //region 详细按钮点击事件
    public void onBtnPointDraftClick() {

        ShowPointDraftDialog pointDraftDialog = new ShowPointDraftDialog(this);
        pointDraftDialog.show();
    }

    public void onBtnPointAudioClick() {
        ShowPointAudioDialog showPointAudioDialog = new ShowPointAudioDialog(this);
        showPointAudioDialog.show();
    }

    //点击进入视频窗口的事件
    public void onBtnPointVideoClick() {
        mystartActivity(ShowPointVideoDialog.class);
    }
    //endregion


    List<String>showIndexList;
    //region 标题下方栏目点击事件
    @OnClick(R.id.lin_show_item)
    public void onLinShowItemClick() {
        if (bottomSheetLayout.isShow()) {
            return;
        }
        if (showChooseMainTitleItemDialog == null) {
            showChooseMainTitleItemDialog = new ShowChooseMainTitleItemDialog(this);
            showChooseMainTitleItemDialog.setOnDialogListener(this);
        }

        showChooseMainTitleItemDialog.show(showIndexList);
    }
    //endregion 标题下方栏目点击事件

    @OnClick(R.id.lin_scale)
    public void onLinScaleClick() {
        if (bottomSheetLayout.isShow()) {
            return;
        }
        LinearLayout mLinScale = (LinearLayout) findViewById(R.id.lin_scale);
        // Puts the popup's top edge one popup-height above the scale bar, so it sits just over it.
        // For example, with top 1200 and height 300 it is shown at y = 900.
        mainChooseScalePopupWindow.showAtLocation(mLinScale, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, mLinScale.getTop() - mainChooseScalePopupWindow.getHeight());
    }
    //endregion 主界面窗口事件

    /*将当前地图状态保存为书签，保存成功后由中间十字图标提示*/
    private void addBookMark(){
        List<BookmarkInfo> bookmarkInfoList=ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        // Runs for every displayed bookmark except the last two. With 3 entries only index 0 is
        // updated. With 2 or fewer, size()-2 is 0 or negative and the loop does not run.
        for(int i=0;i<bookmarkInfoList.size()-2;i++){
            ProjectManager.getCurrentProject().getConfigDatabase().updateBookmark(bookmarkInfoList.get(i));
        }
        BookmarkInfo bookmarkInfo =new BookmarkInfo();
        bookmarkInfo.bookmark_geo= MapControl.getInstance().getMapStatus();
        bookmarkInfo.create_time=DateTool.getCurrentDateTime();
        // A new bookmark is named by its creation time.
        bookmarkInfo.name=bookmarkInfo.create_time;
        // An insert result greater than 0 counts as success. Only then are the buttons refreshed
        // and the cross marked.
        if(ProjectManager.getCurrentProject().getConfigDatabase().insertBookmark(bookmarkInfo)>0){
            Toast.makeText(this, "书签保存成功", Toast.LENGTH_SHORT).show();
            updateBookmark();
            addBookmark(imgCrossView);
        }else{
            Toast.makeText(this, "书签保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    //region 加载工程文件
    private void reloadProject(String projectName) {
        //重置工作状态
        isToolMode = false;//是否是工具模式
        isNavMode = false;//是否是导航模式
        isCollectMode = false;//是否是要素采集模式
        isChooseMode = false;//选择要素
        isLayerManagerMode = false;//图层管理器
        isChooseDialogStatus=0;
        closeRollingMap();
        //重置使用界面
        bottomSheetLayout.dismiss();
        //结束使用导航功能
        naviController.closeNavi();
        bottomSheetLayout.dismiss();
        //结束轨迹
        if (trackRecordController != null) {
            // Recording is stopped and the controller dropped, so a new project starts with no
            // recording. updateSystemSetting skips the style update while it is null.
            trackRecordController.stop();
            trackRecordController = null;
        }

        mainSaveNewTrajectoryDialogView = null;
        mainLayerManagerDialogView = null;
        mainDownMapDialogView = null;
        mainToolsMenuPopupWindow = null;
        showChooseMainTitleItemDialog = null;
        mainChooseLayerPopupWindow = null;
        mainTopLeftMenuPopupWindow = null;
        mainTopRightMenuPopupWindow = null;
        mainElementCollectionDialog = null;
        mainChooseResultDialogView = null;
        mainChooseFeatureDialogView = null;
        mainFactorAttributeDialogView = null;
        mainAttributeEditDialogView1 = null;
        mainAttributeEditDialogView2 = null;
        mainAttributeEditDialogView3 = null;
        mainAttributeImgEditDialogView=null;
        mainAttributeViewDialogView=null;
        toolsCoordinateLocationDialog = null;
        toolsBufferSurfaceDialog = null;
        requestLocation = false;
        // Map parameters are saved before reset() and before the new project is opened.
        mapControl.saveParam();
        reset();

        if (ProjectManager.open(projectName)) {
            //重新初始化Map
            mapControl.reInit(this, false);
            //恢复GPS服务和地磁服务
            GPS.addGPSStatusChangeListener(this);
            Sensors.addListener(this);
            boolean infoText = updateInfoText();
            // A damaged project returns here with the project already open. Bookmarks, settings,
            // title and the title tag are then left as they were.
            if (!infoText) {
                ToastUtil.getInstance()._short(this, "抱歉，该工程文件受损，无法打开");
                return;
            }

            updateBookmark();
            updateSystemSetting();

            relGpsRecord.setVisibility(View.INVISIBLE);
            tvTitle.setText(ProjectManager.getCurrentProject().getProjectName());
            mRelTitle.setTag(false);
            Toast.makeText(this, "加载工程" + projectName, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "工程文件打开失败", Toast.LENGTH_SHORT).show();
            // If the project cannot be opened, the activity closes instead of staying on an empty
            // map.
            finish();
        }

    }
    //endregion

    //region 工程切换事件
    @Override
    public void mainChooseProjectDiaSwitch(String projectName) {
        //保存当前工程缩略图
        ListenableFuture<Bitmap> future = MapControl.getInstance().getMapView().exportImageAsync();
        // The thumbnail export is asynchronous. The project switch runs inside the done listener
        // so the image is stored on the old project before ProjectManager opens the new one. Any
        // export failure is swallowed, and the switch still goes ahead without a new thumbnail.
        future.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap thumb = future.get();
                    ProjectManager.getCurrentProject().updateThumb(thumb);
                } catch (Exception e) {
                }

                // Marks the project list as stale so it reloads and shows the updated thumbnail
                // next time.
                mainChooseProjectDialogView.setNeedRefresh(true);

                reloadProject(projectName);
            }
        });
    }

    @Override
    public void mainChooseProjectDiaDismiss() {
        // Editing is stopped only if navigation mode was active. All mode flags are then cleared
        // whatever the previous mode was.
        if (isNavMode) {
            MapControl.getInstance().stopEdit();
        }
        isNavMode = false;//是否是导航模式
        isCollectMode = false;//是否是要素采集模式
        isChooseMode = false;//选择要素
        isToolMode = false;//是否是工具模式
        isLayerManagerMode = false;//图层管理器
    }
    //endregion

    //region 关闭下载地图对话框
    @Override
    public void mainCloseDownloadDialog() {

        bottomSheetLayout.dismiss();
    }
    //endregion

    //region 属性查看修改click事件
    @Override
    public void onAttrBtnClick(Map<Long, Map<Long, Feature>> resultFeatures) {
        // The result dialog is built once and then just updated with each new selection.
        UseRecordUtils.getInstance().multiChooseField();
        if (mainChooseResultDialogView == null) {
            mainChooseResultDialogView = new MainChooseResultDialogView(this, this, new MainChooseResultDialogView.MainChooseResultDialogListener() {
                @Override
                public void onDetailsClick(long layerId, Feature feature) {
                    if (mainAttributeEditDialogView3 == null) {
                        mainAttributeEditDialogView3 = new MainAttributeEditDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                    }
                    //隐藏地图上的所有Touch操作
                    MapControl.getInstance().setMapTouch(false);
                    // The editor used for details is always mainAttributeEditDialogView3, opened
                    // with -1L for both ids and mode 4.
                    mainAttributeEditDialogView3.updateUI(layerId, feature, -1L, -1L,4);
                    bottomSheetLayout.show(mainAttributeEditDialogView3);
                    isChooseMode=true;
                }

                @Override
                public void onChooseResultCloseClick() {
                    // Closing the result list returns to mainAttributeImgEditDialogView, which
                    // must already exist.
                    bottomSheetLayout.show(mainAttributeImgEditDialogView);
                    isChooseMode=true;
                }
            });
        }
        mainChooseResultDialogView.update(resultFeatures);
        bottomSheetLayout.show(mainChooseResultDialogView);
        // isChooseMode is set again every time a selection-related sheet is shown.
        isChooseMode=true;

    }
    //endregion

    //region 组合按钮点击事件
    @Override
    public void onCombineClick(long layerId,List<Feature>features) {
        if(mainChooseFeatureDialogView==null){
            // The dialog is created once and reused. The listener must use the layerId_/features_
            // passed to the callback, not the enclosing method's arguments, which would stay fixed
            // at the first call's values.
            mainChooseFeatureDialogView=new MainChooseFeatureDialogView(
                    this,
                    this,
                    new MainChooseFeatureDialogView.MainChooseFeatureDialogListener() {
                        @Override
                        public void onOkClick(long layerId_, List<Feature> features_,Feature destFeature) {
                            // The merge result is handed back to mainAttributeImgEditDialogView,
                            // so that view must already exist when combining is started.
                            mainAttributeImgEditDialogView.combineCallback(layerId_,features_,destFeature);
                        }

                        @Override
                        public void onCloseClick() {
                            bottomSheetLayout.show(mainAttributeImgEditDialogView);
                            isChooseMode=true;
                        }
                    }
            );
        }
        mainChooseFeatureDialogView.update(layerId,features);
        bottomSheetLayout.show(mainChooseFeatureDialogView);
        isChooseMode=true;
    }
    //endregion

}
