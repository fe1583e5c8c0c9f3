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
import com.telbetro.Map.MapControl;
import com.telbetro.Map.NaviController;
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
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayout;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
        PhotoGalleryDialogViewTest.OnDialogListener, MyBottomSheetLayout.OnBottomButtonClickListener, ConversationManagerKit.MessageUnreadWatcher{
    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayout bottomSheetLayout;
    /**
     * Which sheet a feature focus leads to. The code sets 0 when the sheet is dismissed or reset,
     * 1 when the factor attribute sheet is shown, 3 after the attribute view, and 4 after the
     * attribute editor opens from the factor sheet.
     */
    int isChooseDialogStatus = 0;
    MainAttributeViewDialogView mainAttributeViewDialogView;
    OverlayViewModel overlayViewModel;
    WorkMessageSheetView workMessageSheetView;
    MainTableChooseDialogView mainTableChooseDialogView;
    MainTableChooseDialogView mainTableChooseDialogView2;
    MainFactorAttributeDialogView mainFactorAttributeDialogView;
    NaviController naviController;
    MainAttributeEditDialogView mainAttributeEditDialogView1;
    private double longitude = 0.0D;
    private double latitude = 0.0D;
    private boolean showOverlayAnalyseWindow = false;
    boolean isChooseMode;
    boolean isSingleChoose;
    private List<Geometry> overlayGeometries = new ArrayList<>();

    /**
     * Routes a focused feature to a bottom sheet according to isChooseDialogStatus. Status 3 opens
     * the read-only attribute view. Status 4 opens the attribute editor. Any other status opens
     * the factor attribute sheet and moves to status 1. Nothing happens unless isSingleChoose is
     * set, and every path returns true.
     */
    @Override
    public boolean foucsFeature(long tableId, Feature feature) {
        if (isSingleChoose) {
            if (isChooseDialogStatus == 3) {
                // The factor sheet is refreshed with the new feature before the lookup, so it is
                // current when a dismiss returns to it.
                if (mainFactorAttributeDialogView != null) {
                    mainFactorAttributeDialogView.updateData(tableId, feature);
                }
                // Checks on a new thread whether any child table holds rows linked to this
                // feature. The result is delivered on the main thread, where the sheet is chosen:
                // the table chooser when true, the plain attribute view when false. If the lookup
                // throws, onError receives it, and it does nothing, so no sheet opens. This same
                // lookup is repeated in the status-4 branch and in
                // onShowMainAttributeEditDialogView, so any change to the query rules has to be
                // made in all three.
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        // Without the AMLCHILDTABLE authority, the lookup is skipped and the
                        // result is always false, so only the plain attribute sheet is shown.
                        if (User.getInstance().hasAuthority("AMLCHILDTABLE")) {
                            //查要素下分户表
                            long fid = MapControl.getInstance().getFeatureId(feature);
                            List<MainFieldInfo> mainFieldInfoList = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getMainFieldInfoList();
                            FeatureData featureData = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getFeatureData(fid);
                            List<FieldChooseBean> fieldChooseBeanList = new ArrayList<>();
                            for (MainFieldInfo info : mainFieldInfoList) {
                                FieldChooseBean bean = new FieldChooseBean();
                                bean.fieldId = info.id;
                                bean.name = info.field_name;
                                bean.fieldLength = info.field_text_length;
                                bean.decimalDigit = info.field_float_length;
                                bean.fieldType = info.field_type;
                                bean.relative = false;
                                String fieldName = ST1Database.makeFieldName(info.id);
                                // A bean keeps a null value when the feature has no stored value
                                // for that field. Null-valued beans never become query conditions.
                                if (featureData != null && featureData.values.containsKey(fieldName)) {
                                    if (featureData.values.get(fieldName) != null) {
                                        bean.value = featureData.values.get(fieldName).toString();
                                    }
                                }
                                fieldChooseBeanList.add(bean);
                            }
                            for (ChildFieldTable table : ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldTables()) {
                                List<ChildFieldInfo> fieldInfos = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldInfo(table.getId());
                                StringBuilder builder = new StringBuilder("select count(*) from child_field_value" + table.getId() + " where ");
                                for (ChildFieldInfo info : fieldInfos) {
                                    // Only child fields linked to a main field (relative_field_id
                                    // > 0) constrain the count. Unlinked child fields are ignored.
                                    if (info.relative_field_id > 0) {
                                        for (FieldChooseBean bean : fieldChooseBeanList) {
                                            if (info.relative_field_id == bean.fieldId) {
                                                if (bean.value != null) {
                                                    builder.append(ST1Database.makeFieldName(info.id));
                                                    builder.append(" = ");
                                                    // field types 0 and 3 are written as quoted strings
                                                    if (bean.fieldType == 0 || bean.fieldType == 3) {
                                                        builder.append("'");
                                                        builder.append(bean.value.replace("'", "''"));
                                                        builder.append("'");
                                                    } else {
                                                        builder.append(toNumericLiteral(bean.value));
                                                    }
                                                    builder.append(" and ");
                                                }
                                                // Stop at the first main field with this id, even
                                                // when its value is null. In that case this child
                                                // field adds no condition.
                                                break;
                                            }
                                        }

                                    }
                                }
                                // Every condition ends with " and ", so appending 1 closes the
                                // chain with a condition that is always true. For example, child
                                // field 12 linked to main field 7 with a text value of A'B gives:
                                // select count(*) from child_field_value5 where <name of 12> =
                                // 'A''B' and 1.
                                builder.append(1);
                                String s = builder.toString();
                                int count = 0;
                                // If no linked field has a value, the query is exactly "... where
                                // 1" and would count every row of the child table. It is skipped
                                // instead, so count stays 0 and that table does not count as
                                // holding rows for this feature.
                                if (!s.endsWith("where 1")) {
                                    count = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldDataCount(builder.toString());
                                }
                                // The first child table with matching rows ends the lookup with
                                // true. Later tables are not queried, and onComplete is never
                                // signalled.
                                if (count > 0) {
                                    emitter.onNext(true);
                                    return;
                                }
                            }
                            emitter.onNext(false);
                        } else {
                            emitter.onNext(false);
                        }
                    }
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    // Created once. Its listener is bound at creation and always
                                    // opens the read-only view. A separate instance from
                                    // mainTableChooseDialogView is needed because that one's
                                    // listener opens the editor instead.
                                    if (mainTableChooseDialogView2 == null) {
                                        mainTableChooseDialogView2 = new MainTableChooseDialogView(WorkActivity.this, WorkActivity.this, new MainTableChooseDialogView.OnTableChooseDialogListener() {
                                            @Override
                                            public void onTableChoose(long tableId, Feature feature, TableChooseBean tableChooseBean) {
                                                if (mainAttributeViewDialogView == null) {
                                                    mainAttributeViewDialogView = new MainAttributeViewDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);                                                    }
                                                mainAttributeViewDialogView.updateUI(tableId,
                                                            MapControl.getInstance().getFeatureId(feature),
                                                            tableChooseBean.getTableId(), tableChooseBean.getFieldId(), 1);
                                                bottomSheetLayout.show(mainAttributeViewDialogView);
                                                isChooseDialogStatus = 3;
                                                isChooseMode = true;
                                            }

                                            @Override
                                            public void onDialogDismiss() {
                                                // Dismissing the chooser in view mode resets the
                                                // status to 0 and cancels the identify, so the next
                                                // focus opens the factor attribute sheet again.
                                                isChooseMode = true;
                                                isChooseDialogStatus = 0;
                                                MapControl.getInstance().cancelIdentify();
                                                MapControl.getInstance().setMapTouch(true);
                                            }
                                        });
                                    }
                                    mainTableChooseDialogView2.updateUI(tableId, feature);
                                    bottomSheetLayout.show(mainTableChooseDialogView2);
                                } else {
                                    if (mainAttributeViewDialogView == null) {
                                        mainAttributeViewDialogView = new MainAttributeViewDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);                                                }
                                    mainAttributeViewDialogView.updateUI(tableId,
                                            MapControl.getInstance().getFeatureId(feature),
                                            -1, -1, 0);
                                    bottomSheetLayout.show(mainAttributeViewDialogView);
                                }
                                // Status 3 is kept whether the chooser or the view sheet was
                                // shown, so the next focus stays in view mode.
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
                return true;
            } else if (isChooseDialogStatus == 4) {
                if (mainFactorAttributeDialogView != null) {
                    mainFactorAttributeDialogView.updateData(tableId, feature);
                }
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        if (User.getInstance().hasAuthority("AMLCHILDTABLE")) {
                            //查要素下分户表
                            long fid = MapControl.getInstance().getFeatureId(feature);
                            List<MainFieldInfo> mainFieldInfoList = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getMainFieldInfoList();
                            FeatureData featureData = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getFeatureData(fid);
                            List<FieldChooseBean> fieldChooseBeanList = new ArrayList<>();
                            for (MainFieldInfo info : mainFieldInfoList) {
                                FieldChooseBean bean = new FieldChooseBean();
                                bean.fieldId = info.id;
                                bean.name = info.field_name;
                                bean.fieldLength = info.field_text_length;
                                bean.decimalDigit = info.field_float_length;
                                bean.fieldType = info.field_type;
                                bean.relative = false;
                                String fieldName = ST1Database.makeFieldName(info.id);
                                if (featureData != null && featureData.values.containsKey(fieldName)) {
                                    if (featureData.values.get(fieldName) != null) {
                                        bean.value = featureData.values.get(fieldName).toString();
                                    }
                                }
                                fieldChooseBeanList.add(bean);
                            }
                            for (ChildFieldTable table : ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldTables()) {
                                List<ChildFieldInfo> fieldInfos = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldInfo(table.getId());
                                StringBuilder builder = new StringBuilder("select count(*) from child_field_value" + table.getId() + " where ");
                                for (ChildFieldInfo info : fieldInfos) {
                                    if (info.relative_field_id > 0) {
                                        for (FieldChooseBean bean : fieldChooseBeanList) {
                                            if (info.relative_field_id == bean.fieldId) {
                                                if (bean.value != null) {
                                                    builder.append(ST1Database.makeFieldName(info.id));
                                                    builder.append(" = ");
                                                    // field types 0 and 3 are written as quoted strings
                                                    if (bean.fieldType == 0 || bean.fieldType == 3) {
                                                        builder.append("'");
                                                        builder.append(bean.value.replace("'", "''"));
                                                        builder.append("'");
                                                    } else {
                                                        builder.append(toNumericLiteral(bean.value));
                                                    }
                                                    builder.append(" and ");
                                                }
                                                break;
                                            }
                                        }

                                    }
                                }
                                builder.append(1);
                                String s = builder.toString();
                                int count = 0;
                                if (!s.endsWith("where 1")) {
                                    count = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldDataCount(builder.toString());
                                }
                                if (count > 0) {
                                    emitter.onNext(true);
                                    return;
                                }
                            }
                            emitter.onNext(false);
                        } else {
                            emitter.onNext(false);
                        }
                    }
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                // Map touch is turned back on before either editor sheet is shown.
                                // Unlike the view branch, this branch does not change
                                // isChooseDialogStatus, so it stays 4.
                                if (aBoolean) {
                                    // Whichever path creates this chooser first binds its
                                    // listener. The listener built here and the one in
                                    // onShowMainAttributeEditDialogView behave the same way, so
                                    // either one works for both paths.
                                    if (mainTableChooseDialogView == null) {
                                        mainTableChooseDialogView = new MainTableChooseDialogView(WorkActivity.this, WorkActivity.this, new MainTableChooseDialogView.OnTableChooseDialogListener() {
                                            @Override
                                            public void onTableChoose(long tableId, Feature feature, TableChooseBean tableChooseBean) {
                                                if (mainAttributeEditDialogView1 == null) {
                                                    mainAttributeEditDialogView1 = new MainAttributeEditDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                                                }
                                                MapControl.getInstance().setMapTouch(true);
                                                mainAttributeEditDialogView1.updateUI(tableId,
                                                        feature,
                                                        tableChooseBean.getTableId(), tableChooseBean.getFieldId(), 1);
                                                bottomSheetLayout.show(mainAttributeEditDialogView1);
                                            }

                                            @Override
                                            public void onDialogDismiss() {
                                                // Closing the chooser returns to the factor
                                                // attribute sheet and puts the status back to 1,
                                                // leaving edit mode.
                                                isChooseMode = true;
                                                bottomSheetLayout.show(mainFactorAttributeDialogView);
                                                isChooseDialogStatus = 1;
                                                MapControl.getInstance().setMapTouch(true);
                                            }
                                        });
                                    }
                                    MapControl.getInstance().setMapTouch(true);
                                    mainTableChooseDialogView.updateUI(tableId, feature);
                                    bottomSheetLayout.show(mainTableChooseDialogView);
                                    isChooseMode = true;
                                } else {
                                    if (mainAttributeEditDialogView1 == null) {
                                        mainAttributeEditDialogView1 = new MainAttributeEditDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                                    }
                                    MapControl.getInstance().setMapTouch(true);
                                    mainAttributeEditDialogView1.updateUI(tableId,
                                            feature,
                                            -1, -1, 2);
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
                return true;
            }
            // The factor sheet and its listener are created once. On later calls only its layer
            // list is refreshed.
            if (mainFactorAttributeDialogView == null) {
                mainFactorAttributeDialogView = new MainFactorAttributeDialogView(this, new MainFactorAttributeDialogView.MainFactorAttributeDialogListener() {
                    @Override
                    public void onShowMainAttributeDisMiss() {
                        bottomSheetLayout.dismiss();
                        isChooseDialogStatus = 0;
                    }

                    @Override
                    public void onShowMainAttributeEditDialogView(long tableId, Feature feature) {
                        // Runs the same child-table lookup as the status 3 and 4 branches.
                        // Afterwards it sets status 4, so later focuses go straight to the editor.
                        Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                                if (User.getInstance().hasAuthority("AMLCHILDTABLE")) {
                                    //查要素下分户表
                                    long fid = MapControl.getInstance().getFeatureId(feature);
                                    List<MainFieldInfo> mainFieldInfoList = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getMainFieldInfoList();
                                    FeatureData featureData = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getFeatureData(fid);
                                    List<FieldChooseBean> fieldChooseBeanList = new ArrayList<>();
                                    for (MainFieldInfo info : mainFieldInfoList) {
                                        FieldChooseBean bean = new FieldChooseBean();
                                        bean.fieldId = info.id;
                                        bean.name = info.field_name;
                                        bean.fieldLength = info.field_text_length;
                                        bean.decimalDigit = info.field_float_length;
                                        bean.fieldType = info.field_type;
                                        bean.relative = false;
                                        String fieldName = ST1Database.makeFieldName(info.id);
                                        if (featureData != null && featureData.values.containsKey(fieldName)) {
                                            if (featureData.values.get(fieldName) != null) {
                                                bean.value = featureData.values.get(fieldName).toString();
                                            }
                                        }
                                        fieldChooseBeanList.add(bean);
                                    }
                                    for (ChildFieldTable table : ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldTables()) {
                                        List<ChildFieldInfo> fieldInfos = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldInfo(table.getId());
                                        StringBuilder builder = new StringBuilder("select count(*) from child_field_value" + table.getId() + " where ");
                                        for (ChildFieldInfo info : fieldInfos) {
                                            if (info.relative_field_id > 0) {
                                                for (FieldChooseBean bean : fieldChooseBeanList) {
                                                    if (info.relative_field_id == bean.fieldId) {
                                                        if (bean.value != null) {
                                                            builder.append(ST1Database.makeFieldName(info.id));
                                                            builder.append(" = ");
                                                            // field types 0 and 3 are written as quoted strings
                                                            if (bean.fieldType == 0 || bean.fieldType == 3) {
                                                                builder.append("'");
                                                                builder.append(bean.value.replace("'", "''"));
                                                                builder.append("'");
                                                            } else {
                                                                builder.append(toNumericLiteral(bean.value));
                                                            }
                                                            builder.append(" and ");
                                                        }
                                                        break;
                                                    }
                                                }

                                            }
                                        }
                                        builder.append(1);
                                        String s = builder.toString();
                                        int count = 0;
                                        if (!s.endsWith("where 1")) {
                                            count = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldDataCount(builder.toString());
                                        }
                                        if (count > 0) {
                                            emitter.onNext(true);
                                            return;
                                        }
                                    }
                                    emitter.onNext(false);
                                } else {
                                    emitter.onNext(false);
                                }
                            }
                        }).subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        if (aBoolean) {
                                            if (mainTableChooseDialogView == null) {
                                                mainTableChooseDialogView = new MainTableChooseDialogView(WorkActivity.this, WorkActivity.this, new MainTableChooseDialogView.OnTableChooseDialogListener() {
                                                    @Override
                                                    public void onTableChoose(long tableId, Feature feature, TableChooseBean tableChooseBean) {
                                                        if (mainAttributeEditDialogView1 == null) {
                                                            mainAttributeEditDialogView1 = new MainAttributeEditDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                                                        }
                                                        MapControl.getInstance().setMapTouch(true);
                                                        mainAttributeEditDialogView1.updateUI(tableId,
                                                                feature,
                                                                tableChooseBean.getTableId(), tableChooseBean.getFieldId(), 1);
                                                        bottomSheetLayout.show(mainAttributeEditDialogView1);
                                                    }

                                                    @Override
                                                    public void onDialogDismiss() {
                                                        isChooseMode = true;
                                                        bottomSheetLayout.show(mainFactorAttributeDialogView);
                                                        isChooseDialogStatus = 1;
                                                        MapControl.getInstance().setMapTouch(true);
                                                    }
                                                });
                                            }
                                            MapControl.getInstance().setMapTouch(true);
                                            mainTableChooseDialogView.updateUI(tableId, feature);
                                            bottomSheetLayout.show(mainTableChooseDialogView);
                                            isChooseMode = true;
                                        } else {
                                            if (mainAttributeEditDialogView1 == null) {
                                                mainAttributeEditDialogView1 = new MainAttributeEditDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                                            }
                                            MapControl.getInstance().setMapTouch(true);
                                            mainAttributeEditDialogView1.updateUI(tableId,
                                                    feature,
                                                    -1, -1, 2);
                                            bottomSheetLayout.show(mainAttributeEditDialogView1);
                                        }
                                        // Set after showing either the chooser or the editor,
                                        // which switches later focuses into edit mode.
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
                    public void shareFeature(String geometries) {
                        showMessageView();
                        Bundle bundle = new Bundle();
                        bundle.putString("geometries", geometries);
                        workMessageSheetView.changeToChooseContactFragment(bundle);
                        isSingleChoose = false;
                        isChooseMode = false;
                        bottomSheetLayout.setChoose_mode(3);
                        MapControl.getInstance().setSelectMode(MapControl.SelectMode.NO_SELECT);
                        MapControl.getInstance().getMapView().setSketchEditor(null);
                        MapControl.getInstance().cancelIdentify();
                        isChooseDialogStatus = 0;
                    }

                    @Override
                    public void onNaviClickListener() {
                        DialogUtils utils = DialogUtils.getInstance();
                        utils.createTwoBtnDialog(WorkActivity.this, "提示",
                                "是否进入导航模式？", "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
                                    @Override
                                    public void onSure() {
                                        utils.dismiss();
                                        // An empty geometry has no usable extent, so in that case
                                        // only a toast is shown.
                                        if (feature != null && !feature.getGeometry().isEmpty()) {
                                            Point centerPt = feature.getGeometry().getExtent().getCenter();
                                            // 将 GPS 坐标转换为高德坐标系
                                            LatLng gcjLatlng = new LatLng(centerPt.getY(),centerPt.getX());
                                            CoordinateConverter converter  = new CoordinateConverter(WorkActivity.this);
                                            converter.from(CoordinateConverter.CoordType.GPS);
                                            converter.coord(gcjLatlng);
                                            LatLng wgs84LatLng = converter.convert();
                                            // 坐标集合
                                            List<NaviLatLng> points = new ArrayList<>();
                                            NaviLatLng naviLatLng = new NaviLatLng(wgs84LatLng.latitude, wgs84LatLng.longitude);
                                            points.add(naviLatLng);
                                            naviController.startNavi(points);
                                        } else {
                                            Toast.makeText(WorkActivity.this, "无法获取坐标信息", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).show();
                    }
                });
            } else {
                mainFactorAttributeDialogView.updateLayers();
            }
            // updateData and setReturnData both receive the new feature before the sheet is shown.
            mainFactorAttributeDialogView.updateData(tableId, feature);
            mainFactorAttributeDialogView.setReturnData(tableId, feature);
            bottomSheetLayout.show(mainFactorAttributeDialogView);
            isChooseDialogStatus = 1;
            isChooseMode = true;
            // Runs 200 ms later on the main thread, after the factor sheet has been shown.
            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            //收集重叠分析用的面要素
                            overlayGeometries.clear();
                            Geometry geometry = feature.getGeometry();
                            // Only polygons are collected. Other geometry types leave the list
                            // empty and do not refresh the analysis window.
                            if (geometry.getGeometryType() == GeometryType.POLYGON) {
                                // A polygon from the overlay view model's own layer is not added.
                                // The analysis window is still refreshed in that case, with an
                                // empty list.
                                if (tableId != overlayViewModel.getLayerId()) {
                                    overlayGeometries.add(geometry);
                                }
                                if (showOverlayAnalyseWindow) {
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

    /**
     * Turns a non-text field value into an SQL literal. The value is trimmed and parsed as a
     * BigDecimal, so " 12.50 " becomes 12.50 (the scale is kept), "-3" stays -3, and "1e3" becomes
     * 1E+3, which SQLite still reads as a number. Anything BigDecimal rejects, such as "abc",
     * "NaN" or an empty string, falls back to a quoted string with single quotes doubled, so
     * "O'Neil" becomes 'O''Neil'. The caller only passes non-null values; a null here would throw
     * before the try.
     */
    private static String toNumericLiteral(String value) {
        try {
            return new BigDecimal(value.trim()).toString();
        } catch (NumberFormatException e) {
            return "'" + value.replace("'", "''") + "'";
        }
    }

}
