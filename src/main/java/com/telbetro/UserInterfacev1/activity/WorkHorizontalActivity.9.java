package com.telbetro.UserInterfacev1.activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;
import com.amap.api.navi.model.NaviLatLng;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.telbetro.Map.MapControlForH;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.UserInterfacev1.R;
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
import com.telbetro.UserInterfacev1.view.WorkMessagePasteFeatureSheetView;
import com.telbetro.UserInterfacev1.view.WorkMessageSheetView;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayoutForH;
import com.telbetro.UserInterfacev1.viewModel.OverlayViewModel;
import com.telbetro.authority.user.User;
import com.telbetro.controller.TrackRecordController;
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import java.util.ArrayList;
import java.util.List;

public class WorkHorizontalActivity extends BaseActivity
        implements MapControlForH.MapControlEventListener, MapControlForH.MultiMediaIconTouchListener,
        MainChooseProjectDialogView.MainChooseProjectDialogViewListener,
        MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener, GPS.GPSStatusChangeListener,
        Sensors.SensorChangeListener, ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener,
        ShowChooseMainTitleItemDialog.OnDialogListener, TrackManageFragment.OnTrackManageListenerHolder,
        MainAttributeEditDialogView.MainAttributeEditDialogListener, MainAttributeViewDialogView.MainAttributeViewDialogListener,
        PhotoGalleryDialogViewTest.OnDialogListener, MyBottomSheetLayoutForH.OnBottomButtonClickListener, ConversationManagerKit.MessageUnreadWatcher {

    //region fields
    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayoutForH bottomSheetLayout;

    WorkMessageSheetView workMessageSheetView;
    WorkMessageChooseFeatureSheetView workMessageChooseFeatureSheetView;
    WorkMessageChooseLocationSheetView workMessageChooseLocationSheetView;

    @BindView(R.id.crossView)
    ImageView imgCrossView;

    @BindView(R.id.navi_locate_img)
    ImageView naviLocationImg;


    @BindView(R.id.overlay_layout)
    LinearLayout overlayLayout;

    Fragment currentFragment;
    boolean isToolMode;

    @BindView(R.id.split_button)
    MoveButton splitButton;

    TrackRecordController trackRecordController;

    private MapControlForH mapControl;

    OverlayViewModel overlayViewModel;
    private List<Geometry> overlayGeometries = new ArrayList<>();




    @BindView(R.id.message_layout)
    FrameLayout messageLayout;

    @BindView(R.id.message_unread_text)
    UnreadCountTextView unreadCountTextView;

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }


    /**
     * Back is handled in a fixed order: an open fragment closes first, then the bottom sheet, then
     * an unsaved track. Each of these returns true so the key is consumed and the activity stays.
     * Only when none applies does false let the default back handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null) {
                // The split button is made visible again only when a SplitScreenFragment closes;
                // other fragments leave it as it is.
                if (currentFragment instanceof SplitScreenFragment) {
                    splitButton.setVisibility(View.VISIBLE);
                }
                // hideFragment clears currentFragment, so the next back press moves on to the
                // bottom sheet check.
                hideFragment(currentFragment);
                return true;
            }
            if (bottomSheetLayout.isShow()) {
                bottomSheetLayout.dismiss();
                return true;
            }

            // Any non-zero status counts as an unsaved track, so this press never exits and a save
            // prompt is shown instead.
            if (trackRecordController != null && trackRecordController.getStatus() != 0) {
                //询问是否保存轨迹
                if(trackRecordController.getStatus() == 1){
                    trackRecordController.onStartClick();//对于暂停状态直接退出程序，先继续轨迹
                }
                DialogUtils utils = DialogUtils.getInstance();
                utils.createTwoBtnDialog(this, "轨迹尚未保存，是否要保存？", null, "保存", "不保存", new DialogUtils.OnTwoBtnClickListener() {
                    @Override
                    public void onSure() {
                        // Saving completes the track through the controller; the activity itself
                        // is not finished here.
                        trackRecordController.onCompleteClick();
                        utils.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                return true;
            }

        }
        return false;
    }

    //endregion

    //region override1
    @Override
    public void onShare(String content) {
    }

    @Override
    public void onChooseButtonClick() {
    }

    @Override
    public void onChooseButtonLongClick() {
    }

    @Override
    public void onEditButtonClick() {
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


    @Override
    public void onSatelliteCountChanged() {

    }


    //endregion

    //region fragment操作

    private void addFragment(Fragment fragment) {

        // add() attaches the fragment to fragment_container. Use showFragment for an instance that
        // is already added, since FragmentManager rejects adding the same fragment twice.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pop_in_right_to_left, R.anim.pop_out_left_to_right)
                .add(R.id.fragment_container, fragment)
                .show(fragment)
                .commit();
        // commit() runs the transaction later, but currentFragment is set at once, so back
        // handling sees the fragment before it is on screen.
        currentFragment = fragment;
    }

    private void showFragment(Fragment fragment) {

        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pop_in_right_to_left, R.anim.pop_out_left_to_right)
                .show(fragment)
                .commit();
        currentFragment = fragment;

    }

    /**
     * hide() keeps the fragment attached along with its state, so showFragment can bring the same
     * instance back.
     */
    private void hideFragment(Fragment fragment) {

        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pop_in_right_to_left, R.anim.pop_out_left_to_right)
                .hide(fragment)
                .commit();
        currentFragment = null;
    }

    //endregion



    private void gotoBuy() {
        // Only roles 1, 2, 6 and 7 with permanent authorization get the "already a permanent
        // member" toast. Every other case, including those roles without permanent status, opens
        // the merchant dialog.
        if ((User.getInstance().getRole() == 1
                || User.getInstance().getRole() == 2
                || User.getInstance().getRole() == 6
                || User.getInstance().getRole() == 7) && AuthUtil.isPermanent(this)) {//如果已经是永久会员
            ToastMessage("你已经是永久会员了，无需购买");
        } else {
            new ChooseMerchantDialog(this).show();
        }
    }


    private void showOverlayAnalyse() {
        // An empty list never reaches GeometryEngine.union. The panel is hidden and the old
        // results are cleared instead.
        if (overlayGeometries.size() == 0) {
            overlayLayout.setVisibility(View.GONE);
            overlayViewModel.clear();
        } else {
            overlayLayout.setVisibility(View.VISIBLE);
            // All overlay geometries are merged into one shape, and features are searched against
            // that single union.
            overlayViewModel.findFeatures(GeometryEngine.union(overlayGeometries));
        }
    }

    //region WorkMessageSheetView Listener
    public WorkMessageSheetView getWorkChatViewModel() {
        return workMessageSheetView;
    }


    public void chooseFeatureToSend() {
        // Multi-select and isToolMode are set together before the sheet opens; close() resets
        // isToolMode.
        MapControlForH.getInstance().setSelectMode(MapControlForH.SelectMode.MULTI_SELECT);
        isToolMode = true;

        // The feature sheet is built once and then reused, so its listener is the one created on
        // the first call. update() refreshes it each time it opens.
        if (workMessageChooseFeatureSheetView == null) {
            workMessageChooseFeatureSheetView = new WorkMessageChooseFeatureSheetView(this, new WorkMessageChooseFeatureSheetView.WorkMessageChooseFeatureListener() {
                @Override
                public void sendSharedFeature(String comment) {
                    workMessageSheetView.sendSharedFeature(comment);
                    bottomSheetLayout.dismiss();
                }

                @Override
                public void close() {

                    showMessageView();
                    isToolMode = false;
                }
            });
        }
        workMessageChooseFeatureSheetView.update();//执行update
        bottomSheetLayout.show(workMessageChooseFeatureSheetView);
    }

    public void chooseLayerToSend() {
        // Unlike the feature and location sheets, the layer sheet is rebuilt on every call and
        // keeps no state between opens.
        WorkMessageChooseLayerSheetView workMessageChooseLayerSheetView = new WorkMessageChooseLayerSheetView(this, new WorkMessageChooseLayerSheetView.WorkMessageChooseLayerListener() {
            @Override
            public void sendSharedLayer(List<WorkMessageChooseLayerSheetView.LayerItem> sharedLayerList) {
                workMessageSheetView.sendSharedLayer(sharedLayerList);
                bottomSheetLayout.dismiss();
            }

            @Override
            public void close() {
                showMessageView();
            }
        });
        bottomSheetLayout.show(workMessageChooseLayerSheetView);
    }

    public void chooseLocationToSend() {
        // While a location is being picked, the centre cross is swapped for the navigation marker,
        // and close() swaps them back.
        imgCrossView.setVisibility(View.GONE);
        naviLocationImg.setVisibility(View.VISIBLE);
        if (workMessageChooseLocationSheetView == null) {
            workMessageChooseLocationSheetView = new WorkMessageChooseLocationSheetView(this, mapControl.getMapView(), new WorkMessageChooseLocationSheetView.WorkMessageChooseLocationListener() {
                @Override
                public void sendLocation(String comment, String name, double x, double y) {
                    workMessageSheetView.sendSharedLocation(comment, name, x, y);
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
        // The cached sheet's data is refreshed before every show, not only when it is first built.
        workMessageChooseLocationSheetView.updateSendLocationData();
        bottomSheetLayout.show(workMessageChooseLocationSheetView);
    }

    public void chooseLayerPasteFeature(String name) {
        WorkMessagePasteFeatureSheetView workMessagePasteFeatureSheetView = new WorkMessagePasteFeatureSheetView(this, name, new WorkMessagePasteFeatureSheetView.WorkMessagePasteFeatureListener() {
            @Override
            public void pasteFeature() {
                bottomSheetLayout.dismiss();
            }

            @Override
            public void close() {
                showMessageView();
            }
        });
        bottomSheetLayout.show(workMessagePasteFeatureSheetView);
    }

    /**
     * This only closes the sheet; locationList is not read here.
     */
    public void naviSharedLocation(List<NaviLatLng> locationList) {
        bottomSheetLayout.dismiss();
    }
    //endregion

    //region message listener

    @OnClick(R.id.message_layout)
    public void clickMessage() {
        // Messaging is unavailable in drone mode, so a tap only shows a notice.
        ToastUtils.showShort("无人机模式下,当前功能不可用");
    }

    public void showMessageView() {
        // The flag is set before show() so the sheet already has it when it appears. The message
        // button is hidden while the sheet is up.
        workMessageSheetView.showChatWindow = true;
        bottomSheetLayout.show(workMessageSheetView);
        messageLayout.setVisibility(View.GONE);
    }


    @Override
    public void updateUnread(int count) {
        // 设置未读消息
        if (count > 0) {
            unreadCountTextView.setVisibility(View.VISIBLE);
        } else {
            unreadCountTextView.setVisibility(View.GONE);
        }
        String countString = "";
        // Counts above 99 are capped in the label: 150 shows "99+", while 99 shows "99".
        if (count > 99) {
            countString = "99+";
        } else {
            countString = count + "";
        }
        unreadCountTextView.setText(countString);
    }
    //endregion

    private boolean isDJIAr2s(){
        return false;
    }

    private boolean isM300(){
        return false;
    }




    @Override
    public void onChooseType(int type) {
    }


    /**
     * The bounds are strict, so a latitude of exactly ±90 or a longitude of exactly ±180 fails. A
     * zero in either coordinate also fails, so both (0, 116.4) and (39.9, 0) are rejected.
     */
    public static boolean checkGpsCoordinates(double latitude, double longitude) {
        return (latitude > -90 && latitude < 90 && longitude > -180 && longitude < 180) && (latitude != 0f && longitude != 0f);
    }


    private void logoutAccount() {

    }


    private void captureAction() {

    }

    private void startRecord() {

    }

    private void stopRecord() {

    }

    private void setUpListener() {
    }

    private void getCameraDegress() {

    }

    private void refreshSDKRelativeUI() {

    }

    private void registerDJISdk() {


    }

    private void initFlightController() {

    }

    private void initPreviewer() {

    }

    private void uninitPreviewer() {

    }

    private void tearDownListener() {
    }

    private boolean isMavicAir2() {
        return false;
    }


    /**
     * Item types 0 to 7 each map to their own layout. An item whose getItemType() returns any
     * other value has no layout registered here.
     */
    public class MenuListAdapter extends BaseMultiItemQuickAdapter<MenuItem, BaseViewHolder> {

        public MenuListAdapter(List<MenuItem> data) {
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


    class ContentMenuItem extends NormalMenuItem {
        String content;

        ContentMenuItem(String name, String content, int img, int func, int itemType) {
            // Content items never carry a remark: it is always null, and the text is kept in
            // content instead.
            super(name, null, img, func, itemType);
            this.content = content;
        }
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
     * This is an expandable menu entry. level gives its depth for the adapter's expand and
     * collapse, and AbstractExpandableItem holds its children.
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
            this.level = level; //这里level起作用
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
     * getItemType() from MultiItemEntity picks the layout in MenuListAdapter, so it must be one of
     * 0 to 7.
     */
    interface MenuItem extends MultiItemEntity {
        String getMenuName();

        int getMenuImgResource();

        int getMenuFunc();

    }
}
