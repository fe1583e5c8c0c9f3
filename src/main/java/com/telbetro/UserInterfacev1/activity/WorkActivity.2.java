package com.telbetro.UserInterfacev1.activity;

import butterknife.BindView;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Map.MapControl;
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
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.view.MainAttributeEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeImgEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeViewDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.MainTableChooseDialogView;
import com.telbetro.UserInterfacev1.view.PhotoGalleryDialogViewTest;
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
import java.util.ArrayList;
import java.util.List;

public class WorkActivity extends BaseActivity implements MapControl.MapControlEventListener, MapControl.MultiMediaIconTouchListener,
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
        ConversationManagerKit.MessageUnreadWatcher {

    /**
     * 主窗口工具菜单弹窗状态
     * 2: 多选 依次显示的属性编辑窗口
     * 3: 静态显示属性
     */
    int isChooseDialogStatus = 0;
    /**
     * Set whenever a selection window is shown or dismissed.
     */
    boolean isChooseMode;

    /**
     * Decides which handler acts: multiSelectFeature only when false, longPressFeature only when
     * true.
     */
    boolean isSingleChoose;


    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayout bottomSheetLayout;

    MainAttributeImgEditDialogView mainAttributeImgEditDialogView;
    MainAttributeViewDialogView mainAttributeViewDialogView;
    MainTableChooseDialogView mainTableChooseDialogView2;
    OverlayViewModel overlayViewModel;
    private boolean showOverlayAnalyseWindow = false;
    /**
     * Polygons currently multi-selected outside the overlay layer, in selection order.
     */
    private List<Geometry> overlayGeometries = new ArrayList<>();

    @Override
    public void multiSelectFeature(long layerId, Feature feature, boolean isSelect) {
        //单选不进行具体的属性处理
        if (!isSingleChoose) {
            mainAttributeImgEditDialogView.update(layerId, feature, isSelect);

            Geometry g = feature.getGeometry();


            // Only polygons from layers other than the overlay layer are collected, so the overlay
            // layer's own output never feeds back into its input.
            if (g.getGeometryType() == GeometryType.POLYGON && layerId != overlayViewModel.getLayerId()) {
                if (isSelect) {
                    overlayGeometries.add(g);
                } else {
                    // Deselecting drops the geometry again, so the list follows the current
                    // multi-selection.
                    overlayGeometries.remove(g);
                }
                // An open analysis window is recomputed on every change so it matches the
                // selection.
                if (showOverlayAnalyseWindow) {
                    showOverlayAnalyse();
                }
            }

            bottomSheetLayout.show(mainAttributeImgEditDialogView);
            // Status 2 marks the multi-select attribute editor as the open tool window.
            isChooseDialogStatus = 2;
            isChooseMode = true;
        }
    }

    /**
     * 长按选择要素：有子表权限且存在关联数据时显示表选择窗口，否则显示主表属性
     */
    @Override
    public boolean longPressFeature(long layerId, Feature feature) {


        if (isSingleChoose) {
            // A nonzero status means a tool window is already open, so the long press is refused
            // until its dismiss handler resets the status to 0.
            if (isChooseDialogStatus != 0) {
                return false;
            }

            // The authority check and database queries run on a new thread; the result is handled
            // on the main thread because it shows views.
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    // Without child-table authority the main-table view is shown, even if child
                    // rows exist.
                    if (!User.getInstance().hasAuthority("AMLCHILDTABLE")) {
                        emitter.onNext(false);
                        return;
                    }
                    long oid = MapControl.getInstance().getFeatureId(feature);
                    List<MainFieldInfo> mainFieldInfos = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getMainFieldInfoList();
                    FeatureData featureData = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getFeatureData(oid);

                    List<FieldChooseBean> fieldChooseBeans = new ArrayList<>();
                    for (MainFieldInfo mainFieldInfo : mainFieldInfos) {
                        FieldChooseBean fieldChooseBean = new FieldChooseBean();
                        fieldChooseBean.fieldId = mainFieldInfo.id;
                        fieldChooseBean.name = mainFieldInfo.field_name;
                        fieldChooseBean.fieldLength = mainFieldInfo.field_text_length;
                        fieldChooseBean.decimalDigit = mainFieldInfo.field_float_length;
                        fieldChooseBean.fieldType = mainFieldInfo.field_type;
                        fieldChooseBean.relative = false;

                        String fieldName = ST1Database.makeFieldName(mainFieldInfo.id);
                        // With no feature data every value stays null, so no field can join the
                        // child-table condition below.
                        if (featureData != null) {
                            if (featureData.values.containsKey(fieldName) && featureData.values.get(fieldName) != null) {
                                fieldChooseBean.value = featureData.values.get(fieldName).toString();
                            }
                        }

                        fieldChooseBeans.add(fieldChooseBean);
                    }

                    List<ChildFieldTable> childFieldTables = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getChildFieldTables();
                    for (ChildFieldTable childFieldTable : childFieldTables) {
                        List<ChildFieldInfo> infos = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getChildFieldInfo(childFieldTable.getId());
                        // Builds one count query per child table, joined with " and " and closed
                        // by "1". For example, one text match on field 3 of table 5 gives "select
                        // count(*) from child_field_value5 where F3 = 'a''b' and 1", where F3 is
                        // whatever makeFieldName(3) returns.
                        StringBuilder strWhere = new StringBuilder("select count(*) from child_field_value" + childFieldTable.getId() + " where ");
                        for (ChildFieldInfo child : infos) {
                            // Only child fields linked to a main field with a value add a
                            // condition.
                            if (child.relative_field_id > 0) {
                                for (FieldChooseBean fieldChooseBean : fieldChooseBeans) {

                                    if (child.relative_field_id == fieldChooseBean.fieldId) {
                                        if (fieldChooseBean.value != null) {
                                            strWhere.append(ST1Database.makeFieldName(child.id)).append(" = ");

                                            // Field types 0 and 3 are written as quoted text
                                            // literals; other types are appended as written.
                                            if (fieldChooseBean.fieldType == 0 || fieldChooseBean.fieldType == 3) {
                                                // 文本值中的单引号需转义
                                                strWhere.append("'")
                                                        .append(fieldChooseBean.value.replace("'", "''"))
                                                        .append("'");
                                            } else {
                                                strWhere.append(fieldChooseBean.value);
                                            }

                                            strWhere.append(" and ");
                                        }
                                        // Only the first main field whose id matches is used.
                                        break;
                                    }
                                }
                            }
                        }
                        strWhere.append("1");
                        int count = 0;
                        // A query still ending in "where 1" has no conditions, so it is skipped
                        // and the table counts as having no related rows.
                        if (!strWhere.toString().endsWith("where 1")) {
                            count = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getChildFieldDataCount(strWhere.toString());
                        }
                        // The first child table with related rows is enough to show the table
                        // chooser; the remaining tables are not queried.
                        if (count > 0) {
                            emitter.onNext(true);
                            return;
                        }
                    }
                    emitter.onNext(false);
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
                                // The chooser and its listener are created once and reused.
                                // onTableChoose therefore takes the layer and feature from its own
                                // parameters, not from the long press that created it.
                                if (mainTableChooseDialogView2 == null) {
                                    mainTableChooseDialogView2 = new MainTableChooseDialogView(WorkActivity.this, WorkActivity.this, new MainTableChooseDialogView.OnTableChooseDialogListener() {
                                        @Override
                                        public void onTableChoose(long layerId, Feature feature,TableChooseBean tableChooseBean) {
                                            if (mainAttributeViewDialogView == null) {
                                                mainAttributeViewDialogView = new MainAttributeViewDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                                            }
                                            mainAttributeViewDialogView.updateUI(
                                                    layerId,
                                                    MapControl.getInstance().getFeatureId(feature), //主表主键
                                                    tableChooseBean.getTableId(),
                                                    tableChooseBean.getFieldId(),
                                                    1);

                                            bottomSheetLayout.show(mainAttributeViewDialogView);
                                            isChooseDialogStatus = 3;
                                            isChooseMode = true;
                                        }

                                        @Override
                                        public void onDialogDismiss() {
                                            // Resetting the status to 0 lets the next long press
                                            // open a window again.
                                            isChooseMode = true;
                                            isChooseDialogStatus = 0;
                                            MapControl.getInstance().cancelIdentify();
                                            MapControl.getInstance().setMapTouch(true);
                                        }
                                    });
                                }

                                mainTableChooseDialogView2.updateUI(layerId, feature);

                                bottomSheetLayout.show(mainTableChooseDialogView2);
                            } else {
                                if (mainAttributeViewDialogView == null) {
                                    mainAttributeViewDialogView = new MainAttributeViewDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                                }

                                // Passes -1 for the table and field ids and 0 for the last
                                // argument, whereas a chosen child table passes its own ids and 1.
                                mainAttributeViewDialogView.updateUI(layerId, MapControl.getInstance().getFeatureId(feature), -1L, -1L, 0);

                                bottomSheetLayout.show(mainAttributeViewDialogView);
                            }
                            // Status 3 marks the read-only attribute view as the open tool window;
                            // it is set before a table is chosen too, which blocks further long
                            // presses.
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
        }

        // True is returned whenever the press was not refused above, including when single-choose
        // mode is off and nothing is shown.
        return true;
    }

}
