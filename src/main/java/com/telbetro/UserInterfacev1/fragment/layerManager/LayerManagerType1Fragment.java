/*
 * Lists the current project's feature layers in a draggable RecyclerView and lets the user toggle
 * each layer's visibility, selectability, editing and labels, lock and unlock it, reorder, delete,
 * export, style, and import new vector files. Rows are ChooseBean objects in dataList, built by
 * updateData from the project's config database and per-layer ST1Database configs. Every
 * ChooseBean setter pushes its change straight to the map's LayerControl, so the row state and the
 * map stay in step. Child activities started for a result come back through onActivityResult,
 * which rebuilds dataList; imports refresh it after LayerControl.reloadLayer finishes.
 */
package com.telbetro.UserInterfacev1.fragment.layerManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cc.shinichi.library.tool.text.MD5Util;
import cc.shinichi.library.tool.ui.ToastUtil;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogProperties;
import com.telbetro.Algorithm.FileTool;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Map.LayerControl;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.AddNewLayerActivity;
import com.telbetro.UserInterfacev1.activity.FieldSettingActivity;
import com.telbetro.UserInterfacev1.activity.LayerSettingActivity;
import com.telbetro.UserInterfacev1.activity.field.EditKeyActivity;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseFragment;
import com.telbetro.UserInterfacev1.dialog.AuthDialog;
import com.telbetro.UserInterfacev1.dialog.ChooseMerchantDialog;
import com.telbetro.UserInterfacev1.dialog.DialogUtils;
import com.telbetro.UserInterfacev1.dialog.LayerExportDialog;
import com.telbetro.UserInterfacev1.dialog.LockPasswordDialog;
import com.telbetro.UserInterfacev1.dialog.MyFilePickerDialog;
import com.telbetro.UserInterfacev1.dialog.ShowImportVectorsDialog;
import com.telbetro.UserInterfacev1.dialog.ShowRenderSettingsDialog;
import com.telbetro.UserInterfacev1.utils.AuthUtil;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
import com.telbetro.UserInterfacev1.utils.jdbf.core.DbfRecord;
import com.telbetro.UserInterfacev1.utils.jdbf.reader.DbfReader;
import com.telbetro.UserInterfacev1.view.LayerTypeView;
import com.telbetro.authority.user.User;
import com.telbetro.network.Task;

import io.reactivex.disposables.Disposable;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment hosting the layer manager; views are bound by ButterKnife annotations, and the header
 * titles act as bulk toggles over every row.
 */
public class LayerManagerType1Fragment extends BaseFragment {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to
     * decide whether the list must be rebuilt.
     */
    private final static int ADD_LAYER = 2001;
    private final static int EDIT_FIELD = 2002;
    private final static int SETTING_LAYER = 2003;

    @BindView(R.id.tv_title_1)
    TextView tvTitle1;
    @BindView(R.id.tv_title_2)
    TextView tvTitle2;
    @BindView(R.id.tv_title_3)
    TextView tvTitle3;
    @BindView(R.id.tv_title_4)
    TextView tvTitle4;
    @BindView(R.id.list_view)
    RecyclerView listView;
    @BindView(R.id.et_search_text)
    EditText etSearch;

    @BindView(R.id.img_del)
    FrameLayout etDelLayout;

    /**
     * Built in initUI around dataList; it is null until then, which updateData checks for.
     */
    MyAdapter adapter = null;
    /**
     * Master list of rows, in reverse of the order the config database returns layers; the adapter
     * shows this list itself unless a search filter is active.
     */
    List<ChooseBean> dataList = new ArrayList<>();
    /**
     * Created on first use by a row's render button and then reused, with its dismiss listener
     * replaced on each click so it updates the row that opened it.
     */
    ShowRenderSettingsDialog showRenderSettingsDialog;

    @Override
    protected void setContentView() {
        // Tablet and phone builds use separate layouts; initUI picks the matching item layout by
        // the same flag.
        setContentView(MyApplication.isPad ? R.layout.frag_layer_manager_type_1 : R.layout.frag_layer_manager_type_1_m);
    }

    @Override
    protected void initUI() {
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyAdapter(MyApplication.isPad ? R.layout.item_layer_manager_type_1 : R.layout.item_layer_manager_type_1_m, dataList);
        listView.setAdapter(adapter);

        // Drag support: the touch helper is attached to the list and handed to the adapter, and
        // the second enableDragItem call names the layerName view as the drag handle.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(listView);
        adapter.enableDragItem(itemTouchHelper);
        adapter.enableDragItem(itemTouchHelper, R.id.layerName, true);

        adapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder view, int i) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            // After any drag, the new on-screen order is written to the config database and the
            // map layers are re-stacked to match, so order changes persist immediately.
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {
                // Each pair holds a layer id and its new index in dataList; for example a list
                // dragged to [B, A, C] yields (B,0), (A,1), (C,2). dataList is read here rather
                // than the adapter's current list.
                List<Pair<Long, Integer>> projectIdAndOrderArr = new ArrayList<>();
                int nCount = dataList.size();
                for (int index = 0; index < nCount; index++) {
                    ChooseBean chooseBean = dataList.get(index);
                    projectIdAndOrderArr.add(Pair.create(chooseBean.id, index));
                }
                ProjectManager.getCurrentProject().getConfigDatabase().updateFeatureLayerOrder(projectIdAndOrderArr);
                // Must run after the database update, since the map re-stacks layers from the
                // stored order.
                MapControl.getInstance().getLayerControl().adjustFeatureLayerOrder();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only when the trimmed text is non-empty; the same trimmed
                // text is the search key.
                etDelLayout.setVisibility(s.toString().trim().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                doSearch(s.toString().trim());
            }
        });

        etDelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this button and restores
                // the full list through doSearch.
                etSearch.setText("");
            }
        });

        // Fills dataList once the adapter exists so the first refresh reaches the screen.
        updateData();

        // Each header title keeps its last bulk state as a Boolean tag, starting at false, so the
        // first click turns the property on for every row and the next click turns it off,
        // whatever the rows were set to individually.
        tvTitle1.setTag(false);
        tvTitle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //图层可见性
                UseRecordUtils.getInstance().layerVisible();
                boolean select = (boolean) tvTitle1.getTag();
                for (ChooseBean bean : dataList) {
                    // Turning visibility off cascades in ChooseBean.setVisible to clear select,
                    // edit and label on each row.
                    bean.setVisible(!select);
                }

                tvTitle1.setTag(!select);
                adapter.notifyDataSetChanged();
            }
        });

        tvTitle2.setTag(false);
        tvTitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = (boolean) tvTitle2.getTag();
                for (ChooseBean bean : dataList) {
                    // Turning selection on also makes each layer visible through setSelect.
                    bean.setSelect(!select);
                }

                tvTitle2.setTag(!select);
                adapter.notifyDataSetChanged();
            }
        });

        tvTitle3.setTag(false);
        tvTitle3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = (boolean) tvTitle3.getTag();
                // Only enabling edit for all layers asks for confirmation; the tag and rows change
                // only inside onSure, so cancelling leaves everything as it was.
                if (!select) {
                    DialogUtils dialogUtils = DialogUtils.getInstance();
                    dialogUtils.createTwoBtnDialog(activity, "您确定要打开图层的编辑功能吗？", null, "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
                        @Override
                        public void onSure() {
                            dialogUtils.dismiss();
                            for (ChooseBean bean : dataList) {
                                bean.setEdit(true);
                            }
                            tvTitle3.setTag(true);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                } else {
                    // Disabling edit needs no confirmation and does not touch visibility or
                    // selection.
                    for (ChooseBean bean : dataList) {
                        bean.setEdit(false);
                    }
                    tvTitle3.setTag(false);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        tvTitle4.setTag(false);
        tvTitle4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label header does not use its tag for state; checkAllTag decides from the
                // rows themselves.
                checkAllTag();
            }
        });
    }

    /**
     * Toggles labels for all layers that have a valid label field config: if every such layer
     * already shows labels, all rows are switched off; otherwise the ones not yet showing labels
     * are switched on. Example: A (valid, shown), B (valid, hidden), C (no label field) gives
     * canLabel true and hasLabel false, so only B is turned on; a second click finds A and B shown
     * and turns every row off. An empty list does nothing.
     */
    private void checkAllTag() {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        // canLabel records whether any layer has a usable label field; hasLabel stays true only
        // while every such layer is already labelled.
        boolean canLabel = false, hasLabel = true;
        for (ChooseBean bean : dataList) {
            ST1Database database = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(bean.id);
            FeatureLayerConfig config = database.getFeatureLayerConfig();
            FeatureLayerConfig.LabelField labelField = new FeatureLayerConfig.LabelField();
            labelField.fromJson(config.label_name);
            if (labelField.isValid()) {
                if (!bean.isTag()) {
                    hasLabel = false;
                    canLabel = true;
                } else {
                    canLabel = true;
                }
            }
        }

        // No layer has a label field configured, so a toast is shown and no row changes.
        if (!canLabel) {
            Toast.makeText(activity, "所有图层都未设置字段标注", Toast.LENGTH_SHORT).show();
            return;
        }

        // Switching off covers every row, including layers without a label field.
        if (hasLabel) {
            for (ChooseBean bean : dataList) {
                bean.setTag(false);
            }

        } else {
            // Label fields are re-read from each layer's database so only layers with a valid
            // config are turned on; setTag(true) also makes them visible.
            for (ChooseBean bean : dataList) {
                ST1Database database = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(bean.id);
                FeatureLayerConfig config = database.getFeatureLayerConfig();
                FeatureLayerConfig.LabelField labelField = new FeatureLayerConfig.LabelField();
                labelField.fromJson(config.label_name);
                if (labelField.isValid()) {
                    if (!bean.isTag()) {
                        bean.setTag(true);
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds dataList from the config database's layer list, reading each layer's stored flags,
     * geometry type and renderer from its own ST1Database.
     */
    public void updateData() {
        dataList.clear();
        for (FeatureLayerInfo info : ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList()) {
            ST1Database st1Database = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(info.id);
            FeatureLayerConfig fl = st1Database.getFeatureLayerConfig();
            // Pushes the stored lock flag to the map's layer control so map-side locking matches
            // the row before it is shown.
            MapControl.getInstance().getLayerControl().sychLock(info.id, fl.isLock());
            FeatureLayerConfig.Render render = new FeatureLayerConfig.Render();
            render.fromJson(fl.renderer);
            // has_child_field is stored as an integer; only the value 1 counts as true.
            ChooseBean bean = new ChooseBean(info.id, info.name, fl.isVisible(), fl.canSelect(), fl.canEdit(), fl.showLabel(), fl.isLock(), fl.geo_type, fl.has_child_field == 1, render);
            // Inserting at index 0 reverses the database order: layers A, B, C are shown as C, B,
            // A.
            dataList.add(0, bean);
        }
        // Guard for calls made before initUI has built the adapter.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Matching is a case-sensitive substring test on the layer name. An empty key hands the
     * adapter dataList itself, so drags and refreshes act on the same list.
     */
    private void doSearch(final String key) {
        // Filled inside the runnable on the UI thread; an empty key matches every name because
        // contains("") is true, but that case uses dataList instead.
        final List<ChooseBean> keyList = new ArrayList<>();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ChooseBean bean : dataList) {
                    if (bean.name.contains(key))
                        keyList.add(bean);
                }
                if (TextUtils.isEmpty(key)) {
                    adapter.setNewData(dataList);
                } else {
                    adapter.setNewData(keyList);
                }
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ADD_LAYER and SETTING_LAYER rebuild only on RESULT_OK, while EDIT_FIELD rebuilds
        // whatever the result code.
        if (requestCode == ADD_LAYER) {
            if (resultCode == Activity.RESULT_OK) {
                updateData();
            }
        } else if (requestCode == EDIT_FIELD) {
            updateData();
        } else if (requestCode == SETTING_LAYER) {
            if (resultCode == Activity.RESULT_OK) {
                updateData();
            }
        }
    }

    @OnClick(R.id.lin_bottom_add_layer)
    public void onLinAddLayerClick() {
        // Users without the AMLCCREATE authority get a toast and no activity is started.
        if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
            Toast.makeText(activity, "该功能为会员功能", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), AddNewLayerActivity.class);
        startActivityForResult(intent, ADD_LAYER);
        //创建图层
        UseRecordUtils.getInstance().createLayer();

    }

    private void gotoBuy() {
        // Roles 1, 2, 6 and 7 see the merchant dialog only when AuthUtil does not report a
        // permanent membership, otherwise a toast; every other role always sees the dialog.
        if (User.getInstance().getRole() == 1 || User.getInstance().getRole() == 2 || User.getInstance().getRole() == 6 || User.getInstance().getRole() == 7) {
            if (!AuthUtil.isPermanent(activity)) {
                ChooseMerchantDialog chooseMerchantDialog = new ChooseMerchantDialog(activity);
                chooseMerchantDialog.show();
            } else {
                ToastMessage("你已经是永久会员了，无需购买");
            }
        } else {
            ChooseMerchantDialog chooseMerchantDialog = new ChooseMerchantDialog(activity);
            chooseMerchantDialog.show();
        }
    }

    /**
     * Sends a network Task tagged SET_INVITE_SUCCESS through the base fragment; the import flow
     * calls this before each layer reload.
     */
    private void setInviteSuccess() {
        Task request = new Task();
        request.setServiceTag("SET_INVITE_SUCCESS");
        sendRequest(request);
    }

    @Override
    protected void onNetworkSuccess(Task task, Object outData) {
        // The base handler runs first; a SET_INVITE_SUCCESS reply triggers nothing further in this
        // class.
        super.onNetworkSuccess(task, outData);
        if (task.getServiceTag().equals("SET_INVITE_SUCCESS")) {

        }
    }

    @OnClick(R.id.lin_bottom_export_layer)
    public void onLinExportLayerClick() {
        // Despite its name this handler drives vector import; it is gated on the same authority as
        // layer creation and records the import use before opening the picker.
        if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
            Toast.makeText(activity, "该功能为会员功能", Toast.LENGTH_SHORT).show();
            return;
        }
        //导入矢量数据
        UseRecordUtils.getInstance().layerImport();

        DialogProperties properties = new DialogProperties();
        properties.selection_mode = 1;
        properties.selection_type = 0;
        properties.root = Environment.getExternalStorageDirectory();
        properties.error_dir = Environment.getExternalStorageDirectory();
        properties.offset = Environment.getExternalStorageDirectory();
        // Only these extensions are offered; each is handled by its own branch in the selection
        // listener, and a suffix matching none of them is skipped.
        properties.extensions = new String[]{".shp", ".st1", ".kml", ".dxf", ".dwg"};
        MyFilePickerDialog filePickerDialog = new MyFilePickerDialog(activity, properties);
        filePickerDialog.setTitle("请选择需要导入的文件");
        filePickerDialog.setPositiveBtnName("确定");
        filePickerDialog.setNegativeBtnName("取消");
        filePickerDialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                // Without the AMLCCREATE authority, existing layers plus selected files may not
                // exceed two: for example 1 existing layer and 2 picked files gives 3, so the
                // dialog appears and nothing is imported.
                if (!User.getInstance().hasAuthority("AMLCCREATE")) {
                    long count = ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerListCount();
                    long intersectCount = count + files.length;
                    if (intersectCount > 2) {
                        AuthDialog authDialog = new AuthDialog(activity, null, "当前会员每个工程最多能存在两个矢量图层,如有需要请升级会员");
                        authDialog.show();
                        return;
                    }
                }
                // st1 files are copied and registered directly inside this loop; shp, kml, dxf and
                // dwg paths are collected in canaddList for ShowImportVectorsDialog.
                if (files != null && files.length > 0) {
                    List<String> canaddList = new ArrayList<>();
                    for (int i = 0; i < files.length; i++) {
                        String suffix = StringTool.getFileSuffix(files[i]);
                        if (suffix.equals("st1")) {
                            // Roles 4 and 5 have feature caps of 1000 and 5000, counted by opening
                            // the source file; exceeding a cap returns from the whole listener, so
                            // files later in the selection are not processed while earlier st1
                            // files stay registered.
                            if (User.getInstance().getRole() == 4) {
                                ST1Database database = new ST1Database();
                                if (database.open(files[i])) {
                                    database.initGeometryType();
                                }
                                if (database.getFeatureCount() > 1000) {
                                    AuthDialog authDialog = new AuthDialog(activity, null, "当前账户不能导入超过1000条数据,如有需要请升级会员");
                                    authDialog.show();
                                    return;
                                }
                            } else if (User.getInstance().getRole() == 5) {
                                ST1Database database = new ST1Database();
                                if (database.open(files[i])) {
                                    database.initGeometryType();
                                }
                                if (database.getFeatureCount() > 5000) {
                                    Toast.makeText(activity, "不能导入超过5000条数据", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            // The layer name is the file name without directory or extension, for
                            // example roads from /sdcard/data/roads.st1.
                            String fileName = StringTool.getFileName(files[i]);
                            fileName = StringTool.getFileNameNoEx(fileName);

                            boolean bHasName = false;
                            List<FeatureLayerInfo> infoList = ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList();
                            for (FeatureLayerInfo info : infoList) {
                                if (info.name.equals(fileName)) {
                                    bHasName = true;
                                    break;
                                }
                            }
                            // A name already used by a layer in the project skips this file.
                            if (bHasName)
                                continue;

                            // The file is copied into the project's vector folder under the layer
                            // name; a path that already equals that target, compared
                            // case-insensitively, is used as is.
                            String layerFilePath = ProjectManager.getCurrentProject().getProjectVectorPath(fileName);
                            if (!files[i].equalsIgnoreCase(layerFilePath)) {
                                boolean copySuccess = FileTool.copyFile(files[i], layerFilePath);
                                if (copySuccess) {
                                    // From here on the copied file is the one opened and
                                    // registered, not the picked source.
                                    files[i] = layerFilePath;
                                } else
                                    continue;
                            }

                            // A layer whose name matches an existing layer is not registered
                            // again. This check comes before the copy.
                            if (!bHasName) {
                                // Registration happens only when the copy opens and its geometry
                                // type initialises; the layer's multimedia folder is created from
                                // its config before the layer is inserted.
                                ST1Database database = new ST1Database();
                                if (database.open(files[i])) {
                                    if (database.initGeometryType()) {
                                        FeatureLayerConfig config = database.getFeatureLayerConfig();
                                        ProjectManager.getCurrentProject().createLayerMultimediaFolder(config);
                                        ProjectManager.getCurrentProject().getConfigDatabase().insertFeatureLayer(fileName, database);
                                    }
                                }
                            }
                        } else if (suffix.equals("shp")) {
                            // For shp files the cap is checked against the attribute table: the
                            // last three characters of the path are replaced, so /a/roads.shp is
                            // read as /a/roads.dbf.
                            if (User.getInstance().getRole() == 4) {
                                // the attribute table sits beside the .shp with a .dbf extension
                                String dbfFile = files[i].substring(0, files[i].length() - 3) + "dbf";

                                // try-with-resources closes the input stream, and the inner
                                // finally closes the reader even when a cap triggers the early
                                // return.
                                try (FileInputStream in = new FileInputStream(dbfFile)) {
                                    //包含表头信息的 dbfReader
                                    DbfReader sReader = new DbfReader(in);
                                    int recordCount = 0;
                                    try {
                                        DbfRecord record;
                                        // Reads every record and keeps the record number of the
                                        // last one read, which is the count compared against the
                                        // cap.
                                        while ((record = sReader.read()) != null) {
                                            recordCount = record.getRecordNumber();
                                        }
                                        if (recordCount > 1000) {
                                            AuthDialog authDialog = new AuthDialog(activity, null, "当前账户不能导入超过1000条数据,如有需要请升级会员");
                                            authDialog.show();
                                            return;
                                        }
                                    } finally {
                                        sReader.close();
                                    }

                                } catch (IOException e1) {
                                    // An I/O failure here, such as a missing .dbf, is only printed
                                    // and the shp file is still added to canaddList.
                                    e1.printStackTrace();
                                }
                            } else if (User.getInstance().getRole() == 5) {
                                String dbfFile = files[i].substring(0, files[i].length() - 3) + "dbf";
                                try (FileInputStream in = new FileInputStream(dbfFile)) {
                                    //包含表头信息的 dbfReader
                                    DbfReader sReader = new DbfReader(in);
                                    int recordCount = 0;
                                    try {
                                        DbfRecord record;
                                        while ((record = sReader.read()) != null) {
                                            recordCount = record.getRecordNumber();
                                        }
                                        if (recordCount > 5000) {
                                            Toast.makeText(activity, "不能导入超过5000条数据", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } finally {
                                        sReader.close();
                                    }

                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            // Role-capped and other roles' shp files both reach here unless a cap
                            // returned earlier.
                            canaddList.add(files[i]);
                        } else if (suffix.equals("kml")) {
                            canaddList.add(files[i]);
                        } else if (suffix.equals("dxf")) {
                            canaddList.add(files[i]);
                        } else if (suffix.equals("dwg")) {
                            canaddList.add(files[i]);
                        }
                    }
                    // Nothing left for the import dialog (for example only st1 files were chosen):
                    // the map layers are reloaded at once and the list is rebuilt when the reload
                    // reports it is done.
                    if (canaddList.isEmpty()) {
                        setInviteSuccess();
                        MapControl.getInstance().getLayerControl().reloadLayer(new LayerControl.OnReloadDownListener() {
                            @Override
                            public void OnReloadDown() {
                                updateData();
                            }
                        });

                        return;
                    }
                    // The dialog receives the collected paths; when it is dismissed, the same
                    // reload and rebuild run as in the empty case.
                    ShowImportVectorsDialog dialog = new ShowImportVectorsDialog(activity);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setInviteSuccess();
                            MapControl.getInstance().getLayerControl().reloadLayer(new LayerControl.OnReloadDownListener() {
                                @Override
                                public void OnReloadDown() {
                                    updateData();
                                }
                            });
                        }
                    });
                    dialog.setFileName(canaddList.toArray(new String[canaddList.size()]));
                    dialog.show();
                }

            }
        });
        filePickerDialog.show();
    }

    /**
     * Adapter binding each ChooseBean to a row; every click handler acts on the bound item and
     * refreshes the whole list with notifyDataSetChanged.
     */
    class MyAdapter extends BaseItemDraggableAdapter<ChooseBean, BaseViewHolder> {
        public MyAdapter(int layoutResId, @Nullable List<ChooseBean> data) {
            super(layoutResId, data);
        }

        /**
         * Called for each row as it is bound; it sets icons and lock mask from the item and
         * attaches fresh listeners that close over that item.
         */
        @Override
        protected void convert(BaseViewHolder helper, ChooseBean item) {
            FrameLayout relLayer = helper.getView(R.id.rel_layer);
            FrameLayout relSelect = helper.getView(R.id.rel_select);
            FrameLayout relEdit = helper.getView(R.id.rel_edit);
            FrameLayout relTag = helper.getView(R.id.rel_tag);
            FrameLayout relLayerType = helper.getView(R.id.render_layout);

            ImageView imgLayer = helper.getView(R.id.img_layer);
            ImageView imgSelect = helper.getView(R.id.img_select);
            ImageView imgEdit = helper.getView(R.id.img_edit);
            ImageView imgTag = helper.getView(R.id.img_tag);
            TextView layerName = helper.getView(R.id.layerName);
            //设置为选中状态(使其具备遇到长文本的移动效果)
            layerName.setSelected(true);

            FrameLayout relZoom = helper.getView(R.id.rel_zoom);
            FrameLayout relExport = helper.getView(R.id.rel_export);
            FrameLayout relKey = helper.getView(R.id.rel_key);
            FrameLayout relSetting = helper.getView(R.id.rel_setting);
            FrameLayout relDelete = helper.getView(R.id.rel_delete);

            // The layer type view draws the geometry type with the current renderer, so a renderer
            // change shows after the next refresh.
            LayerTypeView layerTypeView = helper.getView(R.id.layer_view);
            layerTypeView.setLayerType(item.layerType);
            layerTypeView.setRender(item.render);

            // Blue icons mark a flag that is on and black ones a flag that is off, for visibility,
            // select, edit and label.
            imgLayer.setImageResource(item.visible ? R.mipmap.icon_layer_visible_blue : R.mipmap.icon_layer_visible_black);
            imgSelect.setImageResource(item.selectable ? R.mipmap.icon_layer_select_blue : R.mipmap.icon_layer_select_black);
            imgEdit.setImageResource(item.editable ? R.mipmap.icon_layer_edit_blue : R.mipmap.icon_layer_edit_black);
            imgTag.setImageResource(item.showLabel ? R.mipmap.icon_layer_tag_blue : R.mipmap.icon_layer_tag_black);
            layerName.setText(item.name);

            FrameLayout maskLayout = helper.getView(R.id.mask);
            FrameLayout lockLayout = helper.getView(R.id.lock);
            // A locked layer is covered by the mask, and most row actions below return early while
            // lock is set.
            if (item.isLock()) {
                maskLayout.setVisibility(View.VISIBLE);
            } else {
                maskLayout.setVisibility(View.GONE);
            }
            // Unlocking compares the MD5 of the typed password with the lock password stored in
            // the layer's database; on a match setLock(false) also unlocks the layer in the map's
            // layer control.
            lockLayout.setOnClickListener(v -> {
                LockPasswordDialog lockPasswordDialog = new LockPasswordDialog(mContext, new LockPasswordDialog.LockPasswordDialogListener() {
                    @Override
                    public void onSure(String password) {
                        if (MD5Util.md5Encode(password).equals(ProjectManager.getCurrentProject().getST1DBManager().getDatabase(item.id).getLockPassword())) {
                            item.setLock(false);
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.getInstance()._short(mContext, "密码错误");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                lockPasswordDialog.show();
            });

            // Deletion asks for confirmation; the map layer is removed and the list rebuilt only
            // when the database delete reports success, and the dialog is dismissed in both cases.
            relDelete.setOnClickListener(v -> {
                if (item.isLock()) {
                    return;
                }
                final DialogUtils dialogUtils = DialogUtils.getInstance();
                dialogUtils.createTwoBtnDialog(activity, "提示", "是否删除？", "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
                    @Override
                    public void onSure() {
                        if (ProjectManager.getCurrentProject().getConfigDatabase().deleteFeatureLayer(item.id)) {
                            MapControl.getInstance().getLayerControl().removeFeatureLayer(item.id);
                            updateData();
                        }
                        dialogUtils.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            });

            relZoom.setOnClickListener(v -> {
                if (item.isLock()) {
                    return;
                }
                // Zooms the map to the layer's valid extent; a returned count of zero or less
                // means the layer holds no data and a toast says so.
                long count = MapControl.getInstance().getLayerControl().fullValidExtent(item.id);
                if (count <= 0) {
                    Toast.makeText(activity, "图层没有数据", Toast.LENGTH_SHORT).show();
                }
            });

            relExport.setOnClickListener(v -> {
                // The authority check comes before the lock check, so users without authority see
                // the toast even on a locked layer.
                if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                    Toast.makeText(activity, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (item.isLock()) {
                    return;
                }
                //图层导出
                UseRecordUtils.getInstance().layerExport();

                LayerExportDialog dialog = new LayerExportDialog(activity);
                dialog.show(item.name, item.id);
            });

            // The visibility use is recorded before the lock check, so clicks on locked layers are
            // still logged.
            relLayer.setOnClickListener(v -> {
                //图层可见性
                UseRecordUtils.getInstance().layerVisible();
                if (item.isLock()) {
                    return;
                }
                // Hiding cascades to clear select, edit and label; showing changes nothing else.
                item.setVisible(!item.isVisible());
                notifyDataSetChanged();
            });

            relSelect.setOnClickListener(v -> {
                if (item.isLock()) {
                    return;
                }
                // Turning select on also makes the layer visible.
                item.setSelect(!item.isSelect());
                notifyDataSetChanged();
            });

            relEdit.setOnClickListener(v -> {
                if (item.isLock()) {
                    return;
                }
                // Only enabling edit needs confirmation; setEdit(true) then also turns on select
                // and visibility.
                if (!item.isEdit()) {
                    DialogUtils dialogUtils = DialogUtils.getInstance();
                    dialogUtils.createTwoBtnDialog(activity, "您确定要打开图层的编辑功能吗？", null, "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
                        @Override
                        public void onSure() {
                            dialogUtils.dismiss();
                            item.setEdit(true);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                } else {
                    item.setEdit(false);
                    notifyDataSetChanged();
                }

            });

            // Turning labels off is always allowed; turning them on requires a valid label field
            // in the layer's config, otherwise a toast is shown.
            relTag.setOnClickListener(v -> {
                if (item.isLock()) {
                    return;
                }
                if (item.isTag()) {
                    item.setTag(!item.isTag());
                    notifyDataSetChanged();
                    return;
                }
                ST1Database database = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(item.id);
                FeatureLayerConfig config = database.getFeatureLayerConfig();
                FeatureLayerConfig.LabelField labelField = new FeatureLayerConfig.LabelField();
                labelField.fromJson(config.label_name);
                if (labelField.isValid()) {
                    item.setTag(!item.isTag());
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(activity, "还未设置字段标注", Toast.LENGTH_SHORT).show();
                }
            });

            // Long press opens field label settings, and returns true in every branch so the click
            // listener does not also fire.
            relTag.setOnLongClickListener(v -> {
                if (item.isLock()) {
                    return true;
                }
                // A layer with no main fields has nothing to label, so the settings screen is not
                // opened.
                if (ProjectManager.getCurrentProject().getST1DBManager().getDatabase(item.id).getMainFieldInfoList().size() <= 0) {
                    Toast.makeText(mContext, "该图层没有可用字段", Toast.LENGTH_SHORT).show();
                    return true;
                }

                // Started without a result code, so returning from this screen does not rebuild
                // the list through onActivityResult.
                Intent fIntent = new Intent(mContext, FieldSettingActivity.class);
                String labelName = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(item.id).getLabelJson();
                fIntent.putExtra("LayerId", item.id);
                fIntent.putExtra("LabelName", labelName);
                startActivity(fIntent);
                return true;
            });
            relLayerType.setOnClickListener(v -> {
                if (item.isLock()) {
                    return;
                }
                // The renderer dialog is shared by all rows; the dismiss listener is reset every
                // click so only the clicked item receives the new renderer.
                if (showRenderSettingsDialog == null) {
                    showRenderSettingsDialog = new ShowRenderSettingsDialog(activity);
                }
                showRenderSettingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only a confirmed dialog changes the row; its renderer JSON is parsed
                        // into a new Render that replaces the item's.
                        if (showRenderSettingsDialog.isOk()) {
                            FeatureLayerConfig.Render render = new FeatureLayerConfig.Render();
                            render.fromJson(showRenderSettingsDialog.getRendererJson());
                            item.render = render;
                            notifyDataSetChanged();
                        }
                    }
                });
                // The dialog starts from the renderer JSON stored in the layer's database, not
                // from item.render.
                String renderJson = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(item.id).getRenderJson();
                showRenderSettingsDialog.show(item.id, item.layerType, renderJson);
            });
            //设置字段
            relKey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Field editing follows the same order as export: authority check first, then
                    // lock; the result is handled under EDIT_FIELD.
                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                        Toast.makeText(activity, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (item.isLock()) {
                        return;
                    }
                    Intent intent = new Intent(activity, EditKeyActivity.class);
                    intent.putExtra("LayerId", item.id);
                    startActivityForResult(intent, EDIT_FIELD);
                }
            });
            //图层设置
            relSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                        Toast.makeText(activity, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (item.isLock()) {
                        return;
                    }
                    // Layer settings return under SETTING_LAYER, which rebuilds the list only on
                    // RESULT_OK.
                    Intent intent = new Intent(activity, LayerSettingActivity.class);
                    intent.putExtra("LayerId", item.id);
                    startActivityForResult(intent, SETTING_LAYER);
                }
            });
        }
    }


    /**
     * Row model for one layer. Setters keep these rules: edit on implies select and visible,
     * select on implies visible, label on implies visible, and visible off clears select, edit and
     * label. Cascades use only true values upward and false values downward, so they always end.
     */
    class ChooseBean {
        public long id;
        public String name;
        boolean visible;
        boolean selectable;
        boolean editable;
        boolean showLabel;
        boolean lock;
        int layerType;
        boolean hasChildField;
        FeatureLayerConfig.Render render;
        Disposable disposable;

        public boolean isLock() {
            return lock;
        }

        /**
         * Updates the row and the map's layer control together.
         */
        public void setLock(boolean lock) {
            this.lock = lock;
            MapControl.getInstance().getLayerControl().setLock(id, lock);
        }

        ChooseBean(long id, String name, boolean visible, boolean selectable, boolean editable, boolean showLabel, boolean lock, int layerType, boolean hasChildField, FeatureLayerConfig.Render render) {
            this.id = id;
            this.name = name;
            this.visible = visible;
            this.selectable = selectable;
            this.editable = editable;
            this.showLabel = showLabel;
            this.lock = lock;
            this.layerType = layerType;
            this.hasChildField = hasChildField;
            this.render = render;
        }

        public boolean isVisible() {
            return visible;
        }

        /**
         * Every setter updates the map's layer control before cascading, so each flag change is
         * applied on the map in the order the cascade makes it.
         */
        public void setVisible(boolean visible) {
            this.visible = visible;
            MapControl.getInstance().getLayerControl().setVisible(id, visible);
            // The cascaded false calls do not call setVisible again, so hiding ends after these
            // three calls.
            if (!visible) {
                setSelect(false);
                setEdit(false);
                setTag(false);
            }
        }

        public boolean isSelect() {
            return selectable;
        }

        /**
         * setVisible(true) does not cascade further, so selecting stops after one extra call.
         */
        public void setSelect(boolean selectable) {
            this.selectable = selectable;
            MapControl.getInstance().getLayerControl().setSelect(id, selectable);
            if (selectable) {
                setVisible(true);
            }
        }

        public boolean isEdit() {
            return editable;
        }

        /**
         * Enabling edit sets visible and then select; setSelect(true) calls setVisible(true) once
         * more, which only repeats the same value.
         */
        public void setEdit(boolean editable) {
            this.editable = editable;
            MapControl.getInstance().getLayerControl().setEdit(id, editable);
            if (editable) {
                setVisible(true);
                setSelect(true);
            }
        }

        public boolean isTag() {
            return showLabel;
        }

        /**
         * Label state is kept in the showLabel field that isTag returns; turning it on makes the
         * layer visible.
         */
        public void setTag(boolean showLabel) {
            this.showLabel = showLabel;
            MapControl.getInstance().getLayerControl().setShowLabel(id, showLabel);
            if (showLabel) {
                setVisible(true);
            }
        }
    }
}
