/*
 * Shows a full-screen dialog listing coordinate rows that the user can collect by typing one
 * point, importing .xls or .txt files, or through setPoints, then tick and send to the map. Every
 * source appends to or refills coordList, and each change is followed by notifyDataSetChanged on
 * the adapter built over that list. Confirming turns the checked rows into Points in the current
 * project's spatial reference, adds them as edit points or passes them to an
 * OnCoordinateDialogListener, and moves the map view to them. A take-photo entry launches a table
 * recognition activity for a result.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataFactory.ExcelFile;
import com.telbetro.DataFactory.TextCoordFile;
import com.telbetro.Map.MapControl;
import com.telbetro.Map.OnlineMap;
import com.telbetro.Struct.CoordinateInfo;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.TableRecognizeActivity;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
import com.telbetro.authority.user.User;

import java.util.ArrayList;
import java.util.List;

public class CoordinatePlottingPointDialog extends Dialog {
    /**
     * Set only by the BaseActivity constructor; used for the authority check, for launching
     * recognition for a result and for the error toast.
     */
    private BaseActivity activity;
    @BindView(R.id.img_close)
    FrameLayout imgClose;
    @BindView(R.id.img_ok)
    FrameLayout imgOk;
    @BindView(R.id.list_view)
    RecyclerView listView;
    @BindView(R.id.rel_input_coordinate)
    LinearLayout relInputCoordinate;
    @BindView(R.id.rel_import_coordinate)
    LinearLayout relImportCoordinate;
    @BindView(R.id.cd_choose)
    CheckBox cdAllChoose;
    @BindView(R.id.lin_all_choose)
    FrameLayout linAllChoose;
    /**
     * Rows shown in the list; the adapter is constructed with this same list object, and the OK
     * handler reads the checked flag of each entry.
     */
    List<CoordinateInfo> coordList = new ArrayList<>();
    MyAdapter myAdapter;
    /**
     * Created once in initView and reused for every manual entry; its dismiss listener appends the
     * entered point.
     */
    ShowEnterLocationDialog showEnterLocationDialog;

    /**
     * When isPointLayer is true and this is set, checked points are both added as edit points and
     * passed to onPointsImport; with isPointLayer true and no listener, neither happens.
     */
    OnCoordinateDialogListener onCoordinateDialogListener;
    boolean isPointLayer;//是否按点图层的形式对待点

    public CoordinatePlottingPointDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected CoordinatePlottingPointDialog(@NonNull Context context, boolean cancelable, @NonNull DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    /**
     * The only constructor that stores activity and isPointLayer; the other two leave both at
     * their defaults.
     */
    public CoordinatePlottingPointDialog(@NonNull BaseActivity context, boolean isPointLayer) {
        super(context);
        this.activity = context;
        this.isPointLayer = isPointLayer;
        initView(context);
    }

    /**
     * Builds the window, binds views and wires the click handlers; each constructor calls it, so
     * the views exist before show.
     */
    private void initView(Context context) {
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pad and phone layouts differ, but both must contain every id bound below, because the
        // binding looks each one up as required.
        setContentView(MyApplication.isPad ? R.layout.dia_coordinate_plotting_point : R.layout.dia_coordinate_plotting_point_m);
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setWindowAnimations(R.style.AlertChooserAnimationBottom);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // A ColorDrawable made with no color is transparent, so only the layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable());
        setCanceledOnTouchOutside(false);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        imgOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (coordList.isEmpty()) {
                    Toast.makeText(getContext(), "没有坐标节点，请添加", Toast.LENGTH_SHORT).show();
                    return;
                }
                // At least one row must be ticked; the scan stops at the first checked entry.
                boolean isChecked = false;
                for (CoordinateInfo coordinateInfo : coordList) {
                    if (coordinateInfo.checked) {
                        isChecked = true;
                        break;
                    }
                }
                if (!isChecked) {
                    Toast.makeText(getContext(), "没有选择任何节点", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // Each point uses the current project's spatial reference, read again per
                    // point; any exception from the project lookup or geometry creation drops to
                    // the catch below.
                    PointCollection points = new PointCollection(ProjectManager.getCurrentProject().getSpatialReference());
                    for (CoordinateInfo coordinateInfo : coordList) {
                        if (coordinateInfo.checked) {
                            Point point = new Point(coordinateInfo.x, coordinateInfo.y, ProjectManager.getCurrentProject().getSpatialReference());
                            points.add(point);
                            // With isPointLayer false every checked point becomes an edit point;
                            // with isPointLayer true it does only when a listener is set.
                            if (!isPointLayer || onCoordinateDialogListener != null) {//点图层且没有监听时不添加编辑点
                                MapControl.getInstance().addEditPoint(point);
                            }
                        }
                    }
                    // points is a PointCollection, which is a List<Point>, so it can be passed to
                    // onPointsImport directly.
                    if (isPointLayer && onCoordinateDialogListener != null) {
                        onCoordinateDialogListener.onPointsImport(points);
                    }
                    //将地图移动到最少一个输入的点
                    if (points.size() == 1) {
                        if (SharedPreferencesUtil.getInstance(context).getIntSP("scale_lock", -1) == -1) { //取消了缩放控制
                            MapControl.getInstance().getMapView().setViewpointCenterAsync(points.get(0), OnlineMap.SCALES[18]);
                        } else {
                            MapControl.getInstance().getMapView().setViewpointCenterAsync(points.get(0), SharedPreferencesUtil.getInstance(context).getFloatSP("scale_lock_scale"));
                        }
                    } else if (points.size() > 1) {
                        // Example: checked points (0,0) and (10,5) give an envelope from (0,0) to
                        // (10,5); unlocked, the view fits that envelope with 1700 passed as the
                        // padding argument, locked, it centres on (5,2.5) at the stored scale.
                        Multipoint multipoint = new Multipoint(points);
                        Envelope envelope = multipoint.getExtent();
                        if (SharedPreferencesUtil.getInstance(context).getIntSP("scale_lock", -1) == -1) { //取消了缩放控制
                            MapControl.getInstance().getMapView().setViewpointGeometryAsync(envelope, 1700);
                        } else {
                            MapControl.getInstance().getMapView().setViewpointCenterAsync(envelope.getCenter(), SharedPreferencesUtil.getInstance(context).getFloatSP("scale_lock_scale"));
                        }
                    }

                } catch (Exception e) {
                    // Any failure only shows a toast; edit points already added before the failure
                    // stay on the map and the dialog still closes below.
                    ToastUtil.getInstance()._short(activity, "坐标点有误，请重试");
                }

                // Reached after success or a caught failure, so the dialog closes in both cases;
                // only the two early returns keep it open.
                dismiss();
            }
        });

        linAllChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header box is toggled by tapping its surrounding frame, then every row
                // copies the new state; for example three rows with one ticked all become ticked
                // when the box turns on.
                cdAllChoose.setChecked(!cdAllChoose.isChecked());

                boolean isChecked = cdAllChoose.isChecked();
                for (CoordinateInfo coordinateInfo : myAdapter.getData()) {
                    coordinateInfo.checked = isChecked;
                }
                myAdapter.notifyDataSetChanged();
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context));
        // The row layout is chosen by the same pad check as the dialog layout.
        myAdapter = new MyAdapter((MyApplication.isPad ? R.layout.item_coordinate_plotting_point : R.layout.item_coordinate_plotting_point_m), coordList);
        listView.setAdapter(myAdapter);
        View emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty_img, listView, false);
        // Shown by the adapter while there are no rows.
        myAdapter.setEmptyView(emptyView);

        showEnterLocationDialog = new ShowEnterLocationDialog(context);
        // Fires on every dismissal, so a point is appended only when the entry dialog reports isOk
        // and returns a non-null point; a cancel adds nothing.
        showEnterLocationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (showEnterLocationDialog.isOk()) {
                    Point point = showEnterLocationDialog.getCoordinate();
                    if (point != null) {
                        coordList.add(new CoordinateInfo(point));
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        relInputCoordinate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UseRecordUtils.getInstance().editLocationImport();
                showEnterLocationDialog.show();
            }
        });

        relImportCoordinate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UseRecordUtils.getInstance().editLocationExport();
                DialogProperties properties = new DialogProperties();
                // Several files can be picked at once, browsing from external storage and filtered
                // to .xls and .txt.
                properties.selection_mode = DialogConfigs.MULTI_MODE;
                properties.selection_type = DialogConfigs.FILE_SELECT;
                properties.root = Environment.getExternalStorageDirectory();
                properties.error_dir = Environment.getExternalStorageDirectory();
                properties.offset = Environment.getExternalStorageDirectory();
                properties.extensions = new String[]{".xls", ".txt"};
                MyFilePickerDialog dialog = new MyFilePickerDialog(context, properties);
                dialog.setTitle("请选择需要导入的文件");
                dialog.setPositiveBtnName("确定");
                dialog.setNegativeBtnName("取消");
                dialog.setDialogSelectionListener(new DialogSelectionListener() {
                    @Override
                    public void onSelectedFilePaths(String[] files) {
                        // Each file is routed by its lowercased suffix, so .XLS and .Txt also
                        // match and other suffixes are skipped; rows from all files go after the
                        // existing ones, and the list is refreshed once after the loop.
                        if (files != null && files.length > 0) {
                            for (String filename : files) {
                                List<CoordinateInfo> list = null;
                                String suffix = StringTool.getFileSuffix(filename).toLowerCase();
                                if (suffix.equals("xls")) {
                                    list = ExcelFile.readCoordExcel(filename);
                                    coordList.addAll(list);
                                } else if (suffix.equals("txt")) {
                                    list = TextCoordFile.readCoordExcel(filename);
                                    coordList.addAll(list);
                                }
                            }
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                });
                dialog.show();
            }
        });

    }

    @OnClick(R.id.take_photo_layout)
    public void clickTakePhoto() {
        // hasAuthority gates the feature, given a prompt title and message; nothing happens when
        // it returns false.
        if (User.getInstance().hasAuthority(activity, "AMETABLERECOGNIZE", "提示", "该功能为旗舰版功能，请升级旗舰版会员")) {
            UseRecordUtils.getInstance().editPhoto();
            Intent intent = new Intent(activity, TableRecognizeActivity.class);
            // startActivityForResult delivers the result to the activity's onActivityResult with
            // this request code, not to this dialog.
            activity.startActivityForResult(intent, REQUEST_RECOGNIZE_FORM);
        }
    }

    //识别form
    public static final int REQUEST_RECOGNIZE_FORM = 1603;
    public static final int REQUEST_RECOGNIZE_GENERAL = 1604;
    public static final int RESULT_RECOGNIZE_FORM = 1605;
    public static final int RESULT_RECOGNIZE_GENERAL = 1606;

    /**
     * Replaces all rows by clearing and refilling coordList in place rather than reassigning it,
     * since the adapter was constructed with that list object; null leaves the list empty.
     */
    public void setPoints(List<CoordinateInfo> points) {
        coordList.clear();
        if (points != null) {
            coordList.addAll(points);
        }
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Binds one CoordinateInfo per row: checkbox and background follow checked, and the number
     * shown is the entry's own index, not its list position.
     */
    class MyAdapter extends BaseQuickAdapter<CoordinateInfo, BaseViewHolder> {
        public MyAdapter(int layoutResId, @Nullable List<CoordinateInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CoordinateInfo coordinateInfo) {
            CheckBox cdChoose = (CheckBox) baseViewHolder.getView(R.id.cd_choose);
            TextView tvNum = (TextView) baseViewHolder.getView(R.id.tv_number);
            TextView tvCoordx = (TextView) baseViewHolder.getView(R.id.tv_coordx);
            TextView tvCoordy = (TextView) baseViewHolder.getView(R.id.tv_coordy);
            // The row layout reuses the lin_all_choose id, here as the row's own toggle area.
            FrameLayout cdChooseLayout = (FrameLayout) baseViewHolder.getView(R.id.lin_all_choose);
            LinearLayout contentLayout = (LinearLayout) baseViewHolder.getView(R.id.content_layout);

            cdChoose.setChecked(coordinateInfo.checked);
            tvNum.setText(String.valueOf(coordinateInfo.index));
            tvCoordx.setText(String.valueOf(coordinateInfo.x));
            tvCoordy.setText(String.valueOf(coordinateInfo.y));
            // Checked rows get a light blue background, others white.
            if (coordinateInfo.checked) {
                contentLayout.setBackgroundColor(Color.parseColor("#e1e8f6"));
            } else {
                contentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            // A new listener is set on every bind and captures this row's entry, so a recycled
            // view toggles the item it currently shows; the whole list is then rebound.
            cdChooseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    coordinateInfo.checked = !coordinateInfo.checked;
                    myAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Implemented by the caller; the OK handler calls onPointsImport with the checked points when
     * isPointLayer is true.
     */
    public interface OnCoordinateDialogListener {
        void onPointImport(Point point);//导入单个点

        void onPointsImport(List<Point> points);//导入选中点的集合
    }

    /**
     * Read only inside the OK handler, so it takes effect for any confirmation after it is set.
     */
    public void setOnCoordinateDialogListener(OnCoordinateDialogListener onCoordinateDialogListener) {
        this.onCoordinateDialogListener = onCoordinateDialogListener;
    }
}
