package com.telbetro.UserInterfacev1.activity;

import android.widget.TextView;

import butterknife.BindView;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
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
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.view.MainAttributeEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeImgEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeViewDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.MainTableChooseDialogView;
import com.telbetro.UserInterfacev1.view.PhotoGalleryDialogViewTest;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WorkHorizontalActivity extends BaseActivity implements MapControlForH.MapControlEventListener,
        MapControlForH.MultiMediaIconTouchListener,
        MainChooseProjectDialogView.MainChooseProjectDialogViewListener,
        MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener,
        GPS.GPSStatusChangeListener,
        Sensors.SensorChangeListener, ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener, ShowChooseMainTitleItemDialog.OnDialogListener, TrackManageFragment.OnTrackManageListenerHolder,
        MainAttributeEditDialogView.MainAttributeEditDialogListener,
        MainAttributeViewDialogView.MainAttributeViewDialogListener, PhotoGalleryDialogViewTest.OnDialogListener, MyBottomSheetLayoutForH.OnBottomButtonClickListener, ConversationManagerKit.MessageUnreadWatcher {

    private double longitude = 0;//经度
    private double latitude = 0;//纬度
    private double altitude = 0;//高程
    private double accuracy = 0;//定位精度
    private double azimuth = 0;//方位角
    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayoutForH bottomSheetLayout;
    List<String> showIndexList;
    MainAttributeImgEditDialogView mainAttributeImgEditDialogView;
    MainAttributeViewDialogView mainAttributeViewDialogView;
    MainTableChooseDialogView mainTableChooseDialogView2;
    private TextView[] infoList = null;
    boolean isChooseMode;
    /**
     * 0 means no panel is open, 2 means the multi-select edit panel is open and 3 means an
     * attribute view or child-table choice is open. Long presses are ignored while it is nonzero.
     */
    int isChooseDialogStatus = 0;
    boolean isSingleChoose;
    long featureId;
    private boolean showOverlayAnalyseWindow = false;
    /**
     * Polygons picked in multi-select mode from layers other than the overlay model's layer. They
     * are added and removed as they are selected and deselected.
     */
    private List<com.esri.arcgisruntime.geometry.Geometry> overlayGeometries = new ArrayList<>();
    OverlayViewModel overlayViewModel;

    /**
     * Fills the six info slots from showIndexList. Slots past the end of the list are cleared, and
     * a name with no case is shown on its own. Returns false, after finishing the activity, when
     * the current project has no spatial reference.
     */
    private boolean updateInfoText() {
        for (int i = 0; i < 6; i++) {
            if (i >= showIndexList.size()) {
                infoList[i].setText("");
                continue;
            }
            String item = showIndexList.get(i);
            String nowText = item;
            switch (item) {
                case "经度":
                    nowText = item + "：" + (new DecimalFormat("#0.000000")).format(longitude);
                    break;
                case "纬度":
                    nowText = item + "：" + (new DecimalFormat("#0.000000")).format(latitude);
                    break;
                case "高程":
                    nowText = item + "：" + (new DecimalFormat("#0.0")).format(altitude) + "米";
                    break;
                case "定位精度":
                    new DecimalFormat("#0.0");
                    nowText = item + "：" + accuracy + "米";
                    break;
                case "X坐标":
                    // The GPS fix is WGS84 longitude and latitude. It is projected into the
                    // project's spatial reference so X and Y are shown in project units.
                    Point pointLatLon = new Point(longitude, latitude, SpatialReferences.getWgs84());
                    SpatialReference reference = ProjectManager.getCurrentProject().getSpatialReference();
                    if (reference == null) {
                        finish();
                        return false;
                    }

                    Point nowPoint = (Point) GeometryEngine.project(pointLatLon, reference);
                    nowText = item + "：" + (new DecimalFormat("#0.00")).format(nowPoint.getX());
                    break;
                case "Y坐标":
                    pointLatLon = new Point(longitude, latitude, SpatialReferences.getWgs84());
                    reference = ProjectManager.getCurrentProject().getSpatialReference();
                    if (reference == null) {
                        finish();
                        return false;
                    }

                    nowText = item + "：" + (new DecimalFormat("#0.0")).format((reference != null ? (Point) GeometryEngine.project(pointLatLon, reference) : new Point(0, 0, SpatialReferences.getWgs84())).getY());
            }

            infoList[i].setText(nowText);
        }
        return true;
    }

    /**
     * Azimuth is cut toward zero, not rounded, so 359.9 shows as 359. It is shown only when "方位角"
     * is in the list.
     */
    private void updateDirection() {
        int position = showIndexList.indexOf("方位角");
        if (position >= 0) {
            try {
                String nowText = "方位角：" + (int) azimuth;
                infoList[position].setText(nowText);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void multiSelectFeature(
            final long layerId, Feature feature, boolean isAddWhat) {
        // Only multi-select mode is handled here. In single-choose mode a selection does nothing.
        if (!isSingleChoose) {
            mainAttributeImgEditDialogView.update(layerId, feature, isAddWhat);
            com.esri.arcgisruntime.geometry.Geometry geometry = feature.getGeometry();
            if (geometry.getGeometryType() == GeometryType.POLYGON) {
                // Polygons from the overlay model's own layer are kept out of the overlay set. The
                // analysis is recomputed only while its window is showing.
                if (layerId != overlayViewModel.getLayerId()) {
                    if (isAddWhat) {
                        overlayGeometries.add(geometry);
                    } else {
                        overlayGeometries.remove(geometry);
                    }
                    if (this.showOverlayAnalyseWindow) {
                        showOverlayAnalyse();
                    }
                }
            }
            bottomSheetLayout.show(mainAttributeImgEditDialogView);
            isChooseDialogStatus = 2;
            isChooseMode = true;

        }
    }

    @Override
    public boolean longPressFeature(final long layerId, final Feature feature) {
        // In multi-select mode a long press is consumed without any action and still returns true.
        if (isSingleChoose) {

            // Returning false while a panel is open leaves the press unhandled, so a second panel
            // cannot stack on the first.
            if (isChooseDialogStatus != 0) {
                return false;
            }
            //如果存在子表 并且有对应数据 弹出选择界面 否则直接进入属性查看
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    boolean hasChildTableData = false;
                    if (User.getInstance().hasAuthority("AMLCHILDTABLE")) {
                        // This local featureId is separate from the featureId field.
                        long featureId = MapControlForH.getInstance().getFeatureId(feature);
                        List<MainFieldInfo> tempFieldList = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getMainFieldInfoList();
                        FeatureData featureData = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getFeatureData(featureId);
                        List<FieldChooseBean> fieldList = new ArrayList<>();
                        for (MainFieldInfo it : tempFieldList) {
                            FieldChooseBean fieldChooseBean = new FieldChooseBean();
                            fieldChooseBean.fieldId = it.id;
                            fieldChooseBean.name = it.field_name;
                            fieldChooseBean.fieldLength = it.field_text_length;
                            fieldChooseBean.decimalDigit = it.field_float_length;
                            fieldChooseBean.fieldType = it.field_type;
                            fieldChooseBean.relative = false;
                            String fieldName = ST1Database.makeFieldName(it.id);
                            // A field with no stored value keeps a null value, so it adds no
                            // condition to the child-table queries below.
                            if (featureData != null && featureData.values.containsKey(fieldName) && featureData.values.get(fieldName) != null) {
                                fieldChooseBean.value = featureData.values.get(fieldName).toString();
                            }
                            fieldList.add(fieldChooseBean);
                        }

                        List<ChildFieldTable> childFieldTableList = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getChildFieldTables();
                        for (ChildFieldTable table : childFieldTableList) {
                            List<ChildFieldInfo> fieldInfoList = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getChildFieldInfo(table.getId());//查到所有字段 看有没有细表数据

                            // Every child field linked to a main field that has a value adds "name
                            // = value and ". The trailing 1 closes the last "and". For example:
                            // "select count(*) from child_field_value7 where f_3 = 'a' and 1".
                            StringBuilder query = new StringBuilder("select count(*) from child_field_value" + table.getId() + " where ");
                            for (ChildFieldInfo info : fieldInfoList) {
                                if (info.relative_field_id > 0) {
                                    for (FieldChooseBean fieldChooseBean : fieldList) {//取出查询条件
                                        if (info.relative_field_id == fieldChooseBean.fieldId) {
                                            if (fieldChooseBean.value != null) {
                                                query.append(ST1Database.makeFieldName(info.id)).append(" = ");
                                                // Types 0 and 3 are quoted as text. Any other type
                                                // is written into the SQL unquoted.
                                                if (fieldChooseBean.fieldType == 0 || fieldChooseBean.fieldType == 3) {
                                                    // 文本值中的单引号需转义
                                                    query.append("'").append(fieldChooseBean.value.replace("'", "''")).append("'");
                                                } else {
                                                    query.append(fieldChooseBean.value);
                                                }
                                                query.append(" and ");
                                            }
                                            break;
                                        }
                                    }
                                }
                            }

                            query.append(1);
                            // No usable link means the query would count the whole child table.
                            // Such tables are skipped instead of counting as data.
                            if (query.toString().endsWith("where 1")) {
                                continue;
                            }

                            long count = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getChildFieldDataCount(query.toString());
                            // The first table with matching rows is enough, so the rest are not
                            // queried.
                            if (count > 0) {
                                hasChildTableData = true;
                                break;
                            }
                        }
                        // Users without the AMLCHILDTABLE authority always get false, so they go
                        // straight to the attribute view.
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
                        public void onNext(Boolean hasChildTableData) {

                            if (hasChildTableData) { //跳转子表选择界面
                                // The dialog is built once and reused. Its listener therefore
                                // relies on the layerId and feature passed in, not on the ones
                                // captured at the first long press.
                                if (mainTableChooseDialogView2 == null) {
                                    mainTableChooseDialogView2 = new MainTableChooseDialogView(WorkHorizontalActivity.this, WorkHorizontalActivity.this, new MainTableChooseDialogView.OnTableChooseDialogListener() {
                                        @Override
                                        public void onTableChoose(long layerId, Feature feature, TableChooseBean tableChooseBean) {
                                            if (mainAttributeViewDialogView == null) {
                                                mainAttributeViewDialogView = new MainAttributeViewDialogView(WorkHorizontalActivity.this, WorkHorizontalActivity.this, WorkHorizontalActivity.this);
                                            }
                                            mainAttributeViewDialogView.updateUI(layerId, MapControlForH.getInstance().getFeatureId(feature), tableChooseBean.getTableId(), tableChooseBean.getFieldId(), 1);
                                            bottomSheetLayout.show(mainAttributeViewDialogView);
                                            isChooseDialogStatus = 3;
                                            isChooseMode = true;
                                        }

                                        @Override
                                        public void onDialogDismiss() {
                                            isChooseMode = true;
                                            isChooseDialogStatus = 0;
                                            MapControlForH.getInstance().cancelIdentify();
                                            MapControlForH.getInstance().setMapTouch(true);
                                        }
                                    });
                                }
                                mainTableChooseDialogView2.updateUI(layerId, feature);
                                bottomSheetLayout.show(mainTableChooseDialogView2);


                            } else { //跳转属性查看界面
                                if (mainAttributeViewDialogView == null) {
                                    mainAttributeViewDialogView = new MainAttributeViewDialogView(WorkHorizontalActivity.this, WorkHorizontalActivity.this, WorkHorizontalActivity.this);
                                }
                                // Without child data, -1 is passed for the table and field ids
                                // with mode 0. The child-table path passes the chosen ids with
                                // mode 1.
                                mainAttributeViewDialogView.updateUI(layerId, MapControlForH.getInstance().getFeatureId(feature), -1L, -1L, 0);
                                bottomSheetLayout.show(mainAttributeViewDialogView);
                            }
                            // Set on both paths, so long presses are blocked until the open panel
                            // is dismissed.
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

        return true;
    }
}
