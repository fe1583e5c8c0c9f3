package com.telbetro.UserInterfacev1.activity;

import android.os.Bundle;
import android.widget.Toast;

import butterknife.BindView;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Map.MapControlForH;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.Struct.FeatureData;
import com.telbetro.Struct.childField.ChildFieldInfo;
import com.telbetro.Struct.childField.ChildFieldTable;
import com.telbetro.Struct.childField.FieldChooseBean;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.Struct.childField.TableChooseBean;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.ChooseMultiMediaMapNavDialog;
import com.telbetro.UserInterfacev1.dialog.DialogUtils;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.view.MainAttributeEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeImgEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeViewDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.MainFactorAttributeDialogView;
import com.telbetro.UserInterfacev1.view.MainTableChooseDialogView;
import com.telbetro.UserInterfacev1.view.PhotoGalleryDialogViewTest;
import com.telbetro.UserInterfacev1.view.WorkMessageSheetView;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayoutForH;
import com.telbetro.UserInterfacev1.viewModel.OverlayViewModel;
import com.telbetro.authority.user.User;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Landscape work screen that receives map, GPS, sensor, dialog and bottom-sheet callbacks and
 * shows one dialog view at a time in the bottom sheet.
 */
public class WorkHorizontalActivity extends BaseActivity implements MapControlForH.MapControlEventListener,
        MapControlForH.MultiMediaIconTouchListener, MainChooseProjectDialogView.MainChooseProjectDialogViewListener,
        MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener, GPS.GPSStatusChangeListener,
        Sensors.SensorChangeListener, ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener,
        ShowChooseMainTitleItemDialog.OnDialogListener, TrackManageFragment.OnTrackManageListenerHolder,
        MainAttributeEditDialogView.MainAttributeEditDialogListener,
        MainAttributeViewDialogView.MainAttributeViewDialogListener,
        PhotoGalleryDialogViewTest.OnDialogListener, MyBottomSheetLayoutForH.OnBottomButtonClickListener,
        ConversationManagerKit.MessageUnreadWatcher {

    private double longitude = 0.0, latitude = 0.0;


    long featureId;

    /**
     * Values set in the shown code: 0 means nothing is open, 1 means the factor attribute panel is
     * showing, 3 means taps open the read-only attribute view, and 4 means taps open the attribute
     * editor. foucsFeature branches on this value.
     */
    int isChooseDialogStatus = 0;

    boolean isChooseMode;
    /**
     * foucsFeature only acts on a tapped feature while this is true. shareFeature clears it.
     */
    boolean isSingleChoose;
    MainAttributeEditDialogView mainAttributeEditDialogView1;
    MainAttributeViewDialogView mainAttributeViewDialogView;
    MainFactorAttributeDialogView mainFactorAttributeDialogView;
    MainTableChooseDialogView mainTableChooseDialogView;
    MainTableChooseDialogView mainTableChooseDialogView2;
    WorkMessageSheetView workMessageSheetView;

    OverlayViewModel overlayViewModel;
    /**
     * When true, every tap on a polygon reruns showOverlayAnalyse against the new selection.
     */
    private boolean showOverlayAnalyseWindow = false;

    /**
     * Holds the polygon of the last tapped feature, or nothing. It is cleared on every tap, so it
     * never holds more than one geometry.
     */
    private List<Geometry> overlayGeometries = new ArrayList<>();

    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayoutForH bottomSheetLayout;



    /**
     * Routes a tapped feature. Status 3 opens the view dialog, status 4 opens the edit dialog, and
     * any other status opens the factor attribute panel. It always returns true, so the tap counts
     * as consumed even when isSingleChoose is false.
     */
    @Override
    public boolean foucsFeature(long layerId, Feature feature) {

        if (isSingleChoose) {
            //查看某一个关联表中的记录的属性
            if (isChooseDialogStatus == 3) {
                // The factor panel is refreshed first, so it already shows this feature when a
                // chooser dismiss brings it back.
                if (mainFactorAttributeDialogView != null) mainFactorAttributeDialogView.updateData(layerId, feature);
                // Checks off the UI thread whether any child table has rows linked to this
                // feature's main field values. The result decides whether the table chooser
                // appears before the attribute view.
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        // Without the AMLCHILDTABLE authority the check is skipped and false is
                        // emitted, so the plain attribute view opens directly.
                        if (User.getInstance().hasAuthority("AMLCHILDTABLE")) {
                            long featureId = MapControlForH.getInstance().getFeatureId(
                                    feature);
                            List<MainFieldInfo> fieldInfo = ProjectManager.getCurrentProject()
                                    .getST1DBManager()
                                    .getDatabase(layerId).getMainFieldInfoList();
                            FeatureData featureData = ProjectManager.getCurrentProject()
                                    .getST1DBManager()
                                    .getDatabase(layerId).getFeatureData(featureId);
                            List<FieldChooseBean> chooseBeanList = new ArrayList<>();
                            for (MainFieldInfo f : fieldInfo) {
                                FieldChooseBean bean = new FieldChooseBean();
                                bean.fieldId = f.id;
                                bean.name = f.field_name;
                                bean.fieldLength = f.field_text_length;
                                bean.decimalDigit = f.field_float_length;
                                bean.fieldType = f.field_type;
                                bean.relative = false;
                                // Stored values are keyed by makeFieldName(id), not by the display
                                // name, so the lookup must use the same key.
                                String fieldName = ST1Database.makeFieldName(f.id);
                                // A missing key or a null value leaves bean.value null. That field
                                // then adds no condition to the child query below.
                                if (featureData != null && featureData.values.containsKey(fieldName)
                                        && featureData.values.get(fieldName) != null) {
                                    bean.value = featureData.values.get(fieldName).toString();
                                }
                                chooseBeanList.add(bean);
                            }
                            boolean hasChildTableData = false;
                            for (ChildFieldTable cft : ProjectManager.getCurrentProject()
                                    .getST1DBManager()
                                    .getDatabase(layerId).getChildFieldTables()) {
                                List<ChildFieldInfo> listChild = ProjectManager.getCurrentProject()
                                        .getST1DBManager()
                                        .getDatabase(layerId).getChildFieldInfo(cft.getId());
                                StringBuilder sbWhere = new StringBuilder();
                                // Builds "select count(*) from child_field_value<tableId> where
                                // <cond> and <cond> and 1". The table name carries the child table
                                // id, so each child table gets its own query.
                                sbWhere.append("select count(*) from child_field_value" + cft.getId() + " where ");
                                for (ChildFieldInfo cf : listChild) {
                                    // Only child fields with a positive relative_field_id are
                                    // linked to a main field. All other child fields are ignored.
                                    if (cf.relative_field_id > 0) {//关联了主要字段
                                        for (FieldChooseBean fcBean : chooseBeanList) {
                                            if (cf.relative_field_id == fcBean.fieldId) {
                                                if (fcBean.value != null) {
                                                    sbWhere.append(ST1Database.makeFieldName(cf.id)).append(" = ");
                                                    // Field types 0 and 3 are written as quoted literals
                                                    // with any ' doubled, so O'Neil becomes 'O''Neil'.
                                                    // All other types are appended as they are.
                                                    if (fcBean.fieldType == 0 || fcBean.fieldType == 3) {
                                                        sbWhere.append("'").append(fcBean.value.replace("'", "''")).append("'");
                                                    } else {
                                                        sbWhere.append(fcBean.value);
                                                    }
                                                    sbWhere.append(" and ");
                                                }
                                                // Stops at the first main field whose id matches.
                                                // This happens even when that field has no value, so
                                                // later beans with the same id are never looked at.
                                                break;
                                            }
                                        }
                                    }
                                }
                                // The trailing 1 closes the last dangling " and ". When no
                                // condition was added, the text ends in "where 1".
                                sbWhere.append(1);
                                // "where 1" means no linked field had a value. That table is
                                // skipped, so a feature without linked values never counts another
                                // table's rows.
                                if (!sbWhere.toString().endsWith("where 1")) {
                                    int count = ProjectManager.getCurrentProject()
                                            .getST1DBManager()
                                            .getDatabase(layerId).getChildFieldDataCount(sbWhere.toString());
                                    if (count > 0) {
                                        hasChildTableData = true;
                                        // Only existence matters, so the scan stops at the first
                                        // child table with a non-zero count.
                                        break;
                                    }
                                }
                            }
                            emitter.onNext(hasChildTableData);
                        } else {
                            emitter.onNext(false);
                        }
                    }
                })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                // True shows the table chooser first. False opens the view dialog
                                // directly with table and field -1 and last argument 0.
                                if (aBoolean) {
                                    if (mainTableChooseDialogView2 == null) {
                                        // Created once and reused for later taps. The listener
                                        // works on the layerId1 and feature handed back by the
                                        // chooser, not on this call's values.
                                        mainTableChooseDialogView2 = new MainTableChooseDialogView(
                                                WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                new MainTableChooseDialogView.OnTableChooseDialogListener() {
                                                    @Override
                                                    public void onTableChoose(long layerId1, Feature feature,
                                                                              TableChooseBean chooseBean) {
                                                        if (mainAttributeViewDialogView == null) {
                                                            mainAttributeViewDialogView = new MainAttributeViewDialogView(
                                                                    WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                                    WorkHorizontalActivity.this);
                                                        }
                                                        long featureId = MapControlForH.getInstance().getFeatureId(
                                                                feature);
                                                        // Last argument 1 is used when a child table was
                                                        // picked. Taps with no child data pass 0.
                                                        mainAttributeViewDialogView.updateUI(layerId1, featureId,
                                                                chooseBean.getTableId(), chooseBean.getFieldId(), 1);
                                                        bottomSheetLayout.show(mainAttributeViewDialogView);
                                                        // Staying in status 3 keeps later map taps on the
                                                        // view branch.
                                                        isChooseDialogStatus = 3;
                                                        isChooseMode = true;
                                                    }

                                                    @Override
                                                    public void onDialogDismiss() {
                                                        // Closing the chooser resets the status to 0 and
                                                        // cancels identify, so the next tap opens the factor
                                                        // panel again.
                                                        isChooseMode = true;
                                                        isChooseDialogStatus = 0;
                                                        MapControlForH.getInstance().cancelIdentify();
                                                        MapControlForH.getInstance().setMapTouch(true);
                                                    }
                                                });
                                    }
                                    mainTableChooseDialogView2.updateUI(layerId, feature);
                                    bottomSheetLayout.show(mainTableChooseDialogView2);

                                } else {
                                    if (mainAttributeViewDialogView == null) {
                                        mainAttributeViewDialogView = new MainAttributeViewDialogView(
                                                WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                WorkHorizontalActivity.this);
                                    }
                                    mainAttributeViewDialogView.updateUI(layerId,
                                            MapControlForH.getInstance().getFeatureId(feature), -1, -1, 0);
                                    bottomSheetLayout.show(mainAttributeViewDialogView);
                                }
                                // Set on both branches so that further taps keep using the view
                                // path.
                                isChooseDialogStatus = 3;
                                isChooseMode = true;
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                // Status 3 never falls through to the factor panel code below.
                return true;
            }else if (isChooseDialogStatus == 4){
                // Same flow as status 3, but it ends in the edit dialog instead of the view
                // dialog.
                if (mainFactorAttributeDialogView != null) mainFactorAttributeDialogView.updateData(layerId, feature);
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        if (User.getInstance().hasAuthority("AMLCHILDTABLE")) {
                            long featureId = MapControlForH.getInstance().getFeatureId(
                                    feature);
                            List<MainFieldInfo> fieldInfo = ProjectManager.getCurrentProject()
                                    .getST1DBManager()
                                    .getDatabase(layerId).getMainFieldInfoList();
                            FeatureData featureData = ProjectManager.getCurrentProject()
                                    .getST1DBManager()
                                    .getDatabase(layerId).getFeatureData(featureId);
                            List<FieldChooseBean> chooseBeanList = new ArrayList<>();
                            for (MainFieldInfo f : fieldInfo) {
                                FieldChooseBean bean = new FieldChooseBean();
                                bean.fieldId = f.id;
                                bean.name = f.field_name;
                                bean.fieldLength = f.field_text_length;
                                bean.decimalDigit = f.field_float_length;
                                bean.fieldType = f.field_type;
                                bean.relative = false;
                                String fieldName = ST1Database.makeFieldName(f.id);
                                if (featureData != null && featureData.values.containsKey(fieldName)
                                        && featureData.values.get(fieldName) != null) {
                                    bean.value = featureData.values.get(fieldName).toString();
                                }
                                chooseBeanList.add(bean);
                            }
                            boolean hasChildTableData = false;
                            for (ChildFieldTable cft : ProjectManager.getCurrentProject()
                                    .getST1DBManager()
                                    .getDatabase(layerId).getChildFieldTables()) {
                                List<ChildFieldInfo> listChild = ProjectManager.getCurrentProject()
                                        .getST1DBManager()
                                        .getDatabase(layerId).getChildFieldInfo(cft.getId());
                                StringBuilder sbWhere = new StringBuilder();
                                sbWhere.append("select count(*) from child_field_value" + cft.getId() + " where ");
                                for (ChildFieldInfo cf : listChild) {
                                    if (cf.relative_field_id > 0) {//关联了主要字段
                                        for (FieldChooseBean fcBean : chooseBeanList) {
                                            if (cf.relative_field_id == fcBean.fieldId) {
                                                if (fcBean.value != null) {
                                                    sbWhere.append(ST1Database.makeFieldName(cf.id)).append(" = ");
                                                    if (fcBean.fieldType == 0 || fcBean.fieldType == 3) {
                                                        sbWhere.append("'").append(fcBean.value.replace("'", "''")).append("'");
                                                    } else {
                                                        sbWhere.append(fcBean.value);
                                                    }
                                                    sbWhere.append(" and ");
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                                sbWhere.append(1);
                                if (!sbWhere.toString().endsWith("where 1")) {
                                    int count = ProjectManager.getCurrentProject()
                                            .getST1DBManager()
                                            .getDatabase(layerId).getChildFieldDataCount(sbWhere.toString());
                                    if (count > 0) {
                                        hasChildTableData = true;
                                        break;
                                    }
                                }
                            }
                            emitter.onNext(hasChildTableData);
                        } else {
                            emitter.onNext(false);
                        }
                    }
                })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    // This field is shared with onShowMainAttributeEditDialogView.
                                    // Whichever path creates it first supplies the listener. Both
                                    // listeners behave the same way.
                                    if (mainTableChooseDialogView == null) {
                                        mainTableChooseDialogView = new MainTableChooseDialogView(
                                                WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                new MainTableChooseDialogView.OnTableChooseDialogListener() {
                                                    @Override
                                                    public void onTableChoose(long layerId1, Feature feature,
                                                                              TableChooseBean chooseBean) {
                                                        if (mainAttributeEditDialogView1 == null) {
                                                            mainAttributeEditDialogView1 = new MainAttributeEditDialogView(
                                                                    WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                                    WorkHorizontalActivity.this);
                                                        }
                                                        // Map touch is turned back on before the editor
                                                        // opens, so the map stays usable while the sheet is
                                                        // up.
                                                        MapControlForH.getInstance().setMapTouch(true);
                                                        mainAttributeEditDialogView1.updateUI(layerId1, feature,
                                                                chooseBean.getTableId(), chooseBean.getFieldId(), 1);
                                                        bottomSheetLayout.show(mainAttributeEditDialogView1);
                                                    }

                                                    @Override
                                                    public void onDialogDismiss() {
                                                        isChooseMode = true;
                                                        // Closing the chooser in edit mode returns to the
                                                        // factor panel and sets the status to 1, not 0.
                                                        bottomSheetLayout.show(mainFactorAttributeDialogView);
                                                        isChooseDialogStatus = 1;
                                                        MapControlForH.getInstance().setMapTouch(true);
                                                    }
                                                });
                                    }
                                    MapControlForH.getInstance().setMapTouch(true);
                                    mainTableChooseDialogView.updateUI(layerId, feature);
                                    bottomSheetLayout.show(mainTableChooseDialogView);
                                    isChooseMode = true;
                                } else {
                                    if (mainAttributeEditDialogView1 == null) {
                                        mainAttributeEditDialogView1 = new MainAttributeEditDialogView(
                                                WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                WorkHorizontalActivity.this);
                                    }
                                    MapControlForH.getInstance().setMapTouch(true);
                                    // Last argument 2 is used for editing main fields only. After
                                    // a child table pick, 1 is passed instead.
                                    mainAttributeEditDialogView1.updateUI(layerId, feature, -1, -1, 2);
                                    bottomSheetLayout.show(mainAttributeEditDialogView1);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                // Status 4 never falls through to the factor panel code below.
                return true;
            }
            // The factor panel is built once with its listener. Later taps only call updateLayers
            // on the existing instance before loading the new feature.
            if (mainFactorAttributeDialogView == null) {
                mainFactorAttributeDialogView = new MainFactorAttributeDialogView(WorkHorizontalActivity.this, new MainFactorAttributeDialogView.MainFactorAttributeDialogListener() {
                    @Override
                    public void onNaviClickListener() {
                        DialogUtils utils = DialogUtils.getInstance();
                        utils.createTwoBtnDialog(WorkHorizontalActivity.this, "提示", "是否进入导航模式？",
                                "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
                                    @Override
                                    public void onSure() {
                                        utils.dismiss();
                                        // Navigation needs a non-null feature with a non-empty
                                        // geometry. The target is the centre of the geometry's
                                        // extent, not a vertex.
                                        if (feature != null && !feature.getGeometry().isEmpty()) {
                                            Point point = feature.getGeometry().getExtent().getCenter();
                                            // LatLng takes latitude first, so Y goes before X
                                            // here.
                                            LatLng sourceLatLng = new LatLng(point.getY(), point.getX());
                                            CoordinateConverter converter = new CoordinateConverter(WorkHorizontalActivity.this);
                                            // Marks the source point as GPS coordinates so that
                                            // the converter turns it into AMap map coordinates.
                                            converter.from(CoordinateConverter.CoordType.GPS);
                                            converter.coord(sourceLatLng);
                                            LatLng desLatLng = converter.convert();

                                            NaviLatLng naviLatLng = new NaviLatLng(desLatLng.latitude, desLatLng.longitude);
                                            List<NaviLatLng> list = new ArrayList<>();
                                            list.add(naviLatLng);
                                        } else {
                                            // Shown when there is no feature or the geometry is
                                            // empty.
                                            Toast.makeText(WorkHorizontalActivity.this, "无法获取坐标信息", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).show();
                    }

                    @Override
                    public void onShowMainAttributeDisMiss() {
                        // Hiding the panel resets the status to 0, so the next tap starts from the
                        // factor panel again.
                        bottomSheetLayout.dismiss();
                        isChooseDialogStatus = 0;
                    }

                    @Override
                    public void onShowMainAttributeEditDialogView(long layerId2, Feature feature2) {
                        // Runs the same child-table check for the editor requested from the factor
                        // panel. It reads feature2's id against the database of layerId.
                        Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                                if (User.getInstance().hasAuthority("AMLCHILDTABLE")) {
                                    long featureId = MapControlForH.getInstance().getFeatureId(
                                            feature2);
                                    List<MainFieldInfo> fieldInfo = ProjectManager.getCurrentProject()
                                            .getST1DBManager()
                                            .getDatabase(layerId).getMainFieldInfoList();
                                    FeatureData featureData = ProjectManager.getCurrentProject()
                                            .getST1DBManager()
                                            .getDatabase(layerId).getFeatureData(featureId);
                                    List<FieldChooseBean> chooseBeanList = new ArrayList<>();
                                    for (MainFieldInfo f : fieldInfo) {
                                        FieldChooseBean bean = new FieldChooseBean();
                                        bean.fieldId = f.id;
                                        bean.name = f.field_name;
                                        bean.fieldLength = f.field_text_length;
                                        bean.decimalDigit = f.field_float_length;
                                        bean.fieldType = f.field_type;
                                        bean.relative = false;
                                        String fieldName = ST1Database.makeFieldName(f.id);
                                        if (featureData != null && featureData.values.containsKey(fieldName)
                                                && featureData.values.get(fieldName) != null) {
                                            bean.value = featureData.values.get(fieldName).toString();
                                        }
                                        chooseBeanList.add(bean);
                                    }
                                    boolean hasChildTableData = false;
                                    for (ChildFieldTable cft : ProjectManager.getCurrentProject()
                                            .getST1DBManager()
                                            .getDatabase(layerId).getChildFieldTables()) {
                                        List<ChildFieldInfo> listChild = ProjectManager.getCurrentProject()
                                                .getST1DBManager()
                                                .getDatabase(layerId).getChildFieldInfo(cft.getId());
                                        StringBuilder sbWhere = new StringBuilder();
                                        sbWhere.append("select count(*) from child_field_value" + cft.getId() + " where ");
                                        for (ChildFieldInfo cf : listChild) {
                                            if (cf.relative_field_id > 0) {//关联了主要字段
                                                for (FieldChooseBean fcBean : chooseBeanList) {
                                                    if (cf.relative_field_id == fcBean.fieldId) {
                                                        if (fcBean.value != null) {
                                                            sbWhere.append(ST1Database.makeFieldName(cf.id)).append(" = ");
                                                            if (fcBean.fieldType == 0 || fcBean.fieldType == 3) {
                                                                sbWhere.append("'").append(fcBean.value.replace("'", "''")).append("'");
                                                            } else {
                                                                sbWhere.append(fcBean.value);
                                                            }
                                                            sbWhere.append(" and ");
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        sbWhere.append(1);
                                        if (!sbWhere.toString().endsWith("where 1")) {
                                            int count = ProjectManager.getCurrentProject()
                                                    .getST1DBManager()
                                                    .getDatabase(layerId).getChildFieldDataCount(sbWhere.toString());
                                            if (count > 0) {
                                                hasChildTableData = true;
                                                break;
                                            }
                                        }
                                    }
                                    emitter.onNext(hasChildTableData);
                                } else {
                                    emitter.onNext(false);
                                }
                            }
                        })
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        // True shows the table chooser over the panel. False opens
                                        // the editor for main fields only.
                                        if (aBoolean) {
                                            if (mainTableChooseDialogView == null) {
                                                mainTableChooseDialogView = new MainTableChooseDialogView(
                                                        WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                        new MainTableChooseDialogView.OnTableChooseDialogListener() {
                                                            @Override
                                                            public void onTableChoose(long layerId1, Feature feature,
                                                                                      TableChooseBean chooseBean) {
                                                                if (mainAttributeEditDialogView1 == null) {
                                                                    mainAttributeEditDialogView1 = new MainAttributeEditDialogView(
                                                                            WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                                            WorkHorizontalActivity.this);
                                                                }
                                                                MapControlForH.getInstance().setMapTouch(true);
                                                                mainAttributeEditDialogView1.updateUI(layerId1, feature,
                                                                        chooseBean.getTableId(), chooseBean.getFieldId(), 1);
                                                                bottomSheetLayout.show(mainAttributeEditDialogView1);
                                                            }
                                                            @Override
                                                            public void onDialogDismiss() {
                                                                isChooseMode = true;
                                                                bottomSheetLayout.show(mainFactorAttributeDialogView);
                                                                isChooseDialogStatus = 1;
                                                                MapControlForH.getInstance().setMapTouch(true);
                                                            }
                                                        });
                                            }
                                            MapControlForH.getInstance().setMapTouch(true);
                                            mainTableChooseDialogView.updateUI(layerId2, feature2);
                                            bottomSheetLayout.show(mainTableChooseDialogView);
                                            isChooseMode = true;
                                        } else {
                                            if (mainAttributeEditDialogView1 == null) {
                                                mainAttributeEditDialogView1 = new MainAttributeEditDialogView(
                                                        WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                        WorkHorizontalActivity.this);
                                            }
                                            MapControlForH.getInstance().setMapTouch(true);
                                            mainAttributeEditDialogView1.updateUI(layerId2, feature2, -1, -1, 2);
                                            bottomSheetLayout.show(mainAttributeEditDialogView1);
                                        }
                                        // Every later map tap now goes to the edit branch until a
                                        // dismiss resets the status.
                                        isChooseDialogStatus = 4;
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }

                    @Override
                    public void onFeatureChange(Feature feature) {


                    }

                    @Override
                    public void shareFeature(String sharePoint) {
                        showMessageView();
                        Bundle bundle = new Bundle();
                        bundle.putString("geometries", sharePoint);
                        workMessageSheetView.changeToChooseContactFragment(bundle);
                        // Leaves choose mode and stops map selection, so taps no longer reach the
                        // attribute dialogs.
                        isSingleChoose = false;
                        isChooseMode = false;
                        bottomSheetLayout.setChoose_mode(3);
                        MapControlForH.getInstance().setSelectMode(MapControlForH.SelectMode.NO_SELECT);
                        //清除绘制的手动绘制的点
                        MapControlForH.getInstance().getMapView().setSketchEditor(null);
                        // Drops the current identify result and resets the status, so sharing
                        // starts with no feature selected.
                        MapControlForH.getInstance().cancelIdentify();
                        isChooseDialogStatus = 0;
                    }
                });
            } else {
                mainFactorAttributeDialogView.updateLayers();
            }
            // Both the displayed data and the return data are set for the new feature before the
            // panel is shown.
            mainFactorAttributeDialogView.updateData(layerId, feature);
            mainFactorAttributeDialogView.setReturnData(layerId, feature);
            bottomSheetLayout.show(mainFactorAttributeDialogView);
            // Status 1 marks the factor panel as open. Taps still come back here because 1 matches
            // neither 3 nor 4.
            isChooseDialogStatus = 1;
            isChooseMode = true;

            //当前图层是叠加分析图层则不作处理
            Observable.timer(200, TimeUnit.MILLISECONDS)
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Observer<Long>() {
                          @Override
                          public void onSubscribe(Disposable d) {

                          }

                          @Override
                          public void onNext(Long aLong) {
                              // The old selection is dropped even when the new feature is not a
                              // polygon. In that case the list stays empty.
                              overlayGeometries.clear();
                              Geometry geometry = feature.getGeometry();
                              if(geometry.getGeometryType() == GeometryType.POLYGON) {
                                  // A polygon from the overlay analysis layer itself is not
                                  // stored. The analysis may still run, but with an empty list.
                                  if (layerId != overlayViewModel.getLayerId()) {
                                      overlayGeometries.add(geometry);
                                  }
                                  if (showOverlayAnalyseWindow) {
                                      // 当前选中图斑与界面中覆盖多边形进行面叠加运算处理
                                      showOverlayAnalyse();
                                  }
                              }
                          }

                          @Override
                          public void onError(Throwable e) {

                          }

                          @Override
                          public void onComplete() {

                          }
                      });
        }
        return true;
    }



}
