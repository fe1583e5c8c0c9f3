package com.telbetro.UserInterfacev1.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;
import com.amap.api.navi.model.NaviLatLng;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Map.NaviController;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.camera.TestWaterMarkCameraActivity;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.ChooseMerchantDialog;
import com.telbetro.UserInterfacev1.dialog.ChooseMultiMediaMapNavDialog;
import com.telbetro.UserInterfacev1.dialog.DialogUtils;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.fragment.SplitScreenFragment;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.utils.AuthUtil;
import com.telbetro.UserInterfacev1.view.MainAttributeEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeImgEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeViewDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.MoveButton;
import com.telbetro.UserInterfacev1.view.PhotoGalleryDialogViewTest;
import com.telbetro.UserInterfacev1.view.WorkMessageChooseFeatureSheetView;
import com.telbetro.UserInterfacev1.view.WorkMessageChooseLayerSheetView;
import com.telbetro.UserInterfacev1.view.WorkMessageChooseLocationSheetView;
import com.telbetro.UserInterfacev1.view.WorkMessageChooseTrackSheetView;
import com.telbetro.UserInterfacev1.view.WorkMessagePasteFeatureSheetView;
import com.telbetro.UserInterfacev1.view.WorkMessageSheetView;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayout;
import com.telbetro.UserInterfacev1.viewModel.OverlayViewModel;
import com.telbetro.authority.user.User;
import com.telbetro.controller.TrackRecordController;
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WorkActivity extends BaseActivity implements MapControl.MapControlEventListener,
        MapControl.MultiMediaIconTouchListener, MainChooseProjectDialogView.MainChooseProjectDialogViewListener,
        MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener, GPS.GPSStatusChangeListener,
        Sensors.SensorChangeListener, ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener,
        ShowChooseMainTitleItemDialog.OnDialogListener,
        TrackManageFragment.OnTrackManageListenerHolder, MainAttributeEditDialogView.MainAttributeEditDialogListener,
        MainAttributeViewDialogView.MainAttributeViewDialogListener, PhotoGalleryDialogViewTest.OnDialogListener,
        MyBottomSheetLayout.OnBottomButtonClickListener, ConversationManagerKit.MessageUnreadWatcher {
    private boolean isExit = false;
    private MapControl mapControl;
    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayout bottomSheetLayout;
    @BindView(R.id.three_d_button)
    ImageView switch3DImg;
    @BindView(R.id.message_unread_text)
    UnreadCountTextView unreadCountTextView;
    @BindView(R.id.message_layout)
    FrameLayout messageLayout;
    @BindView(R.id.overlay_layout)
    LinearLayout overlayLayout;
    @BindView(R.id.crossView)
    ImageView imgCrossView;
    @BindView(R.id.navi_locate_img)
    ImageView naviLocationImg;
    @BindView(R.id.split_button)
    MoveButton splitButton;
    WorkMessageChooseFeatureSheetView workMessageChooseFeatureSheetView;
    WorkMessageChooseLocationSheetView workMessageChooseLocationSheetView;
    WorkMessageSheetView workMessageSheetView;
    boolean isToolMode;
    NaviController naviController;
    OverlayViewModel overlayViewModel;
    Fragment currentFragment;
    private List<Geometry> overlayGeometries = new ArrayList<>();
    TrackRecordController trackRecordController;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in a fixed priority order: open fragment, bottom sheet, unsaved track,
        // active navigation, then exit. Reordering changes which layer a single press closes.
        if(keyCode ==KeyEvent.KEYCODE_BACK){
            //在开启分屏的情况下显示
            if(currentFragment!=null){
                // The split button stays hidden while the split-screen fragment is up, so it is
                // restored when that fragment is dismissed with back.
                if(currentFragment instanceof SplitScreenFragment){
                    splitButton.setVisibility(View.VISIBLE);
                }
                hideFragment(currentFragment);
                return true;
            }
            if(bottomSheetLayout.isShow()){
                bottomSheetLayout.dismiss();
                return true;
            }

            //轨迹采集中，未保存，且点击了后退，弹出提醒
            if(trackRecordController!=null&&trackRecordController.getStatus()!=0){
                if(trackRecordController.getStatus()==1){
                    trackRecordController.onStartClick();
                }
                DialogUtils dialogUtils = DialogUtils.getInstance();
                dialogUtils.createTwoBtnDialog(this, "轨迹尚未保存，是否要保存？", null, "保存", "不保存", new DialogUtils.OnTwoBtnClickListener() {
                    @Override
                    public void onSure() {
                        trackRecordController.onCompleteClick();
                        dialogUtils.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                return true;
            }

            //在开启导航的情况下提醒
            if(naviController!=null&&naviController.isNavPage){
                DialogUtils dialogUtils = DialogUtils.getInstance();
                dialogUtils.createTwoBtnDialog(this, "确定关闭导航？", null, "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
                    @Override
                    public void onSure() {
                        dialogUtils.dismiss();
                        naviController.closeNavi();
                    }

                    @Override
                    public void onCancel() {
                        dialogUtils.dismiss();
                    }
                }).show();
                return true;
            }
            // Double-press exit. The first press arms isExit and a Timer clears it after 2000 ms,
            // so only a second press within 2 s leaves the project.
            if(!isExit){
                isExit =true;
                Toast.makeText(WorkActivity.this,"再按一次退出工程",Toast.LENGTH_SHORT).show();
                Timer timer =new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit=false;
                    }
                },2000);
            }else{
                try{

                    // Before finishing, the current map view is exported and stored as the project
                    // thumbnail. finish() runs in the done listener whether or not the export
                    // succeeds, so a failed snapshot never blocks leaving.
                    final ListenableFuture<Bitmap> listenableFuture = MapControl.getInstance().getMapView().exportImageAsync();
                    listenableFuture.addDoneListener(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                Bitmap bmp = listenableFuture.get();
                                ProjectManager.getCurrentProject().updateThumb(bmp);

                            }catch (Exception e){

                            }
                            finish();
                        }
                    });

                }catch (ArcGISRuntimeException arcEx){
                    finish();
                }
            }
            // Both the arming press and the exiting press return false, so they are not reported
            // as consumed here. Only the earlier branches return true.
            return false;
        }
        return  false;
    }

    /**
     * currentFragment must always track the visible fragment, because onKeyDown uses it to decide
     * whether back closes a fragment.
     */
    private void addFragment(Fragment fragment){
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pop_in_right_to_left,R.anim.pop_out_left_to_right)
                .add(R.id.fragment_container,fragment)
                .show(fragment)
                .commit();
        currentFragment=fragment;
    }

    private void showFragment(Fragment fragment){
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pop_in_right_to_left,R.anim.pop_out_left_to_right)
                .show(fragment)
                .commit();
        currentFragment=fragment;
    }

    /**
     * The fragment is hidden, not removed, so showFragment can bring it back. Clearing
     * currentFragment lets the next back press reach the bottom sheet and later checks.
     */
    private void hideFragment(Fragment fragment){
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pop_in_right_to_left,R.anim.pop_out_left_to_right)
                .hide(fragment)
                .commit();
        currentFragment=null;
    }



    private void gotoBuy() {
        // Roles 1, 2, 6 and 7 with a permanent authorization skip the purchase dialog. Every other
        // combination opens ChooseMerchantDialog.
        if ((User.getInstance().getRole() == 1 || User.getInstance().getRole() == 2
                || User.getInstance().getRole() == 6 || User.getInstance().getRole() == 7)
                && AuthUtil.isPermanent(this)) {
            ToastMessage("你已经是永久会员了，无需购买");
            return;
        }

        ChooseMerchantDialog dialog = new ChooseMerchantDialog(this);
        dialog.show();

    }

    /**
     * With no geometries the overlay panel is hidden and its results cleared. Otherwise all
     * geometries are unioned into one shape and queried once. For example, two overlapping
     * polygons become a single search area, so a feature is not found twice.
     */
    private void showOverlayAnalyse(){
        if(overlayGeometries.size() == 0){
            overlayLayout.setVisibility(View.GONE);
            overlayViewModel.clear();
        }else{
            overlayLayout.setVisibility(View.VISIBLE);
            Geometry unionGeometry = GeometryEngine.union(overlayGeometries);
            overlayViewModel.findFeatures(unionGeometry);
        }
    }
    public WorkMessageSheetView getWorkChatViewModel() {
        return workMessageSheetView;
    }

    public MyBottomSheetLayout getBottomSheetLayout() {
        return bottomSheetLayout;
    }

    /**
     * Switches the map to multi-select and sets isToolMode. Both stay on until the sheet's close
     * callback runs, which resets isToolMode.
     */
    public void chooseFeatureToSend() {
        MapControl.getInstance().setSelectMode(MapControl.SelectMode.MULTI_SELECT);
        isToolMode=true;
        // The feature sheet is created once and reused. update() refreshes its contents on every
        // call.
        if (workMessageChooseFeatureSheetView == null) {
            workMessageChooseFeatureSheetView = new WorkMessageChooseFeatureSheetView(this,
                    new WorkMessageChooseFeatureSheetView.WorkMessageChooseFeatureListener() {
                        @Override
                        public void sendSharedFeature(String featureList) {
                            workMessageSheetView.sendSharedFeature(featureList);
                            bottomSheetLayout.dismiss();
                        }

                        @Override
                        public void close(){
                            showMessageView();
                            isToolMode=false;
                        }
                    });
        }
        workMessageChooseFeatureSheetView.update();
        bottomSheetLayout.show(workMessageChooseFeatureSheetView);
    }

    /**
     * The layer, track and paste sheets are built fresh on each call, unlike the feature and
     * location sheets.
     */
    public void chooseLayerToSend() {
        WorkMessageChooseLayerSheetView chooseLayerSheetView = new WorkMessageChooseLayerSheetView(this,
                new WorkMessageChooseLayerSheetView.WorkMessageChooseLayerListener() {
                    @Override
                    public void sendSharedLayer(List<WorkMessageChooseLayerSheetView.LayerItem> layers) {
                        workMessageSheetView.sendSharedLayer(layers);
                        bottomSheetLayout.dismiss();
                    }
                    @Override
                    public void close() {
                        showMessageView();
                    }
                });
        bottomSheetLayout.show(chooseLayerSheetView);
    }

    public void chooseTrackToSend() {
        WorkMessageChooseTrackSheetView chooseTrackSheetView = new WorkMessageChooseTrackSheetView(this,
                new WorkMessageChooseTrackSheetView.WorkMessageChooseTrackListener() {
                    @Override
                    public void sendSharedTrack(String recordName) {
                        workMessageSheetView.sendSharedTrack(recordName);
                        bottomSheetLayout.dismiss();
                    }

                    @Override
                    public void close() {
                        showMessageView();
                    }
                });
        bottomSheetLayout.show(chooseTrackSheetView);
    }

    /**
     * The centre crosshair is swapped for the location pin while picking a location. The sheet's
     * close callback swaps them back.
     */
    public void chooseLocationToSend() {
        imgCrossView.setVisibility(View.GONE);
        naviLocationImg.setVisibility(View.VISIBLE);
        if (workMessageChooseLocationSheetView == null) {
            workMessageChooseLocationSheetView = new WorkMessageChooseLocationSheetView(this,mapControl.getMapView(),
                    new WorkMessageChooseLocationSheetView.WorkMessageChooseLocationListener() {
                        @Override
                        public void sendLocation(String locationName, String locationAddress, double lon, double lat) {
                            workMessageSheetView.sendSharedLocation(locationName, locationAddress, lon, lat);
                            bottomSheetLayout.dismiss();
                        }
                        @Override
                        public void close() {
                            showMessageView();
                            imgCrossView.setVisibility(View.VISIBLE);
                            naviLocationImg.setVisibility(View.GONE);
                        }
                    });
        }

        // The location sheet is reused across calls, so its data is refreshed before each show.
        workMessageChooseLocationSheetView.updateSendLocationData();
        bottomSheetLayout.show(workMessageChooseLocationSheetView);
    }
    public void chooseLayerPasteFeature(String recvMessage) {

        WorkMessagePasteFeatureSheetView pasteFeatureSheetView = new WorkMessagePasteFeatureSheetView(this, recvMessage,
                new WorkMessagePasteFeatureSheetView.WorkMessagePasteFeatureListener() {
                    @Override
                    public void pasteFeature() {
                        bottomSheetLayout.dismiss();
                    }

                    @Override
                    public void close() {
                        showMessageView();
                    }
                });
        bottomSheetLayout.show(pasteFeatureSheetView);
    }
    /**
     * The bottom sheet is dismissed before navigation starts, so it does not cover the navigation
     * view.
     */
    public void naviSharedLocation(List<NaviLatLng> naviLatLngs){
        bottomSheetLayout.dismiss();
        naviController.startNavi(naviLatLngs);
    }
    @OnClick(R.id.message_button)
    public void clickMessage() {
        // Acts as a toggle. If the chat window is already shown, the message button closes the
        // sheet instead of reopening it.
        if (workMessageSheetView != null && workMessageSheetView.showChatWindow) {
            bottomSheetLayout.dismiss();
            return;
        }

        // When checkOnClick(0) returns false, the chat window is not opened.
        if(!checkOnClick(0)){
            return;

        }

        showMessageView();
    }

    /**
     * showChatWindow is the flag clickMessage reads to decide whether to toggle the chat closed.
     * The message button layout is hidden while the chat sheet is open.
     */
    public void showMessageView() {
        workMessageSheetView.showChatWindow = true;
        bottomSheetLayout.show(workMessageSheetView);
        messageLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateUnread(int count) {
        String countStr;
        // Zero or negative counts hide the badge, but its text is still updated.
        if (count > 0) {
            unreadCountTextView.setVisibility(View.VISIBLE);
        } else {
            unreadCountTextView.setVisibility(View.GONE);
        }
        countStr = count + "";
        // The badge is capped at three characters: 99 shows "99", while 100 or 150 show "99+".
        if (count > 99) {
            countStr = "99+";
        }
        unreadCountTextView.setText(countStr);
    }
    @OnClick(R.id.three_d_button)
    public void clickThreeDimension() {
        // Dimension toggles between 2 and 3, and the button icon is switched to match the new
        // mode.
        if (mapControl.getDimension() == 2) {
            mapControl.switch2D3D(3);
            switch3DImg.setImageResource(R.mipmap.icon_threed_choose);
        } else {
            mapControl.switch2D3D(2);
            switch3DImg.setImageResource(R.mipmap.icon_threed);
        }
    }


    @OnClick(R.id.camera_button)
    public void clickCamera(){
        Intent intent =new Intent(this,TestWaterMarkCameraActivity.class);
        intent.putExtra("LayerId", -1);
        intent.putExtra("FeatureId", -1);
        startActivity(intent);
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    public void onBtnPointImageClick() {

    }

    @Override
    public void onSatelliteCountChanged() {
    }

    @Override
    public void onChooseType(int type) {

    }

    @Override
    public void onEditButtonLongClick() {

    }


    @Override
    public void onGPSEnabled() {
    }

    @Override
    public void onGPSDisabled() {
    }



    /**
     * Common view of drawer menu entries. getItemType from MultiItemEntity selects the layout
     * registered in MenuListAdapter.
     */
    interface MenuItem extends MultiItemEntity {
        int getMenuFunc();

        int getMenuImgResource();

        String getMenuName();
    }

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
     * A menu entry that carries a content string instead of a remark. Its remark is always null.
     */
    class ContentMenuItem extends NormalMenuItem {
        String content;
        ContentMenuItem(String name, String content,int img, int func, int itemType){
            super(name, null, img, func, itemType);
            this.content = content;
        }
    }

    /**
     * Expandable menu entry. getLevel gives its nesting depth to the expandable adapter, and
     * children are MenuItem entries.
     */
    class ToolMenuItem extends AbstractExpandableItem<MenuItem>
            implements MenuItem {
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
     * Item types 0 to 7 map one-to-one to the eight drawer layouts. Any MenuItem whose getItemType
     * returns a value outside 0–7 has no layout registered here.
     */
    public class MenuListAdapter extends BaseMultiItemQuickAdapter<MenuItem, BaseViewHolder> {

        public MenuListAdapter(final List<MenuItem> data) {
            super(data);
            addItemType(0, R.layout.item_work_drawer_menu1);
            addItemType(1, R.layout.item_work_drawer_menu2);
            addItemType(2, R.layout.item_work_drawer_menu3);
            addItemType(3, R.layout.item_work_drawer_menu4);
            addItemType(4, R.layout.item_work_drawer_menu5);
            addItemType(5, R.layout.item_work_drawer_menu6);
            addItemType(6, R.layout.item_work_drawer_menu7);
            addItemType(7, R.layout.item_work_drawer_menu8);
        }

    }
}
