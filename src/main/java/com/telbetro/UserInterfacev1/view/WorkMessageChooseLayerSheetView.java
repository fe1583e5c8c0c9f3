/*
 * Lists the current project's feature layers with a check mark on each. The check state lives in
 * each LayerItem, the adapter reads it when binding, and every toggle recounts for the status
 * line. load runs only in the constructor, so the list reflects the project when the panel was
 * created. onSend collects the checked items and sums their feature counts from each layer's ST1
 * database. It passes the items to the listener only when that total is within the limit.
 */
package com.telbetro.UserInterfacev1.view;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel for sharing whole layers into the open chat: the current project's feature layers (newest
 * first) with check marks; send needs 1 layer or more and at most 500 features in total.
 */
public class WorkMessageChooseLayerSheetView extends WorkMessageSheetBase {

    public interface WorkMessageChooseLayerListener {
        void sendSharedLayer(List<LayerItem> layers);

        void close();
    }

    /**
     * A plain holder. Its fields are package-visible, and the row click flips choose directly.
     */
    public static class LayerItem {
        long id;
        String name;
        String path;
        int type;
        boolean choose;

        public LayerItem(long id, String name, String path, int type, boolean choose) {
            this.id = id;
            this.name = name;
            this.path = path;
            this.type = type;
            this.choose = choose;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /** The layer's .st1 database file, which is what gets sent. */
        public String getPath() {
            return path;
        }

        public int getType() {
            return type;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }
    }

    private final WorkMessageChooseLayerListener listener;
    private final List<LayerItem> items = new ArrayList<>();
    private final BaseQuickAdapter<LayerItem, BaseViewHolder> adapter;

    public WorkMessageChooseLayerSheetView(BaseActivity activity, WorkMessageChooseLayerListener listener) {
        super(activity, "选择图层", "发送");
        this.listener = listener;
        // The adapter holds items itself, so load has to refill this same list rather than replace
        // it.
        adapter = new BaseQuickAdapter<LayerItem, BaseViewHolder>(R.layout.item_layer_choose, items) {
            @Override
            protected void convert(BaseViewHolder helper, LayerItem item) {
                // Type 1 gets the point icon, type 2 the line icon, and any other value the
                // polygon icon.
                helper.setImageResource(R.id.type_image, item.type == 1 ? R.drawable.shape_chat_point
                        : item.type == 2 ? R.drawable.shape_chat_line : R.drawable.shape_chat_polygon);
                helper.setText(R.id.name_text, item.name);
                helper.setImageResource(R.id.check_img, item.choose ? R.mipmap.icon_check_round : R.mipmap.icon_uncheck_round);
                // The listener is set again at every bind and captures the item bound now, so a
                // recycled row toggles its new item.
                helper.itemView.setOnClickListener(v -> {
                    item.choose = !item.choose;
                    // Only this row is refreshed, which swaps its check icon.
                    notifyItemChanged(helper.getLayoutPosition());
                    updateStatus();
                });
            }
        };
        addList(adapter);
        load();
    }

    private void load() {
        items.clear();
        if (ProjectManager.getCurrentProject() != null) {
            for (FeatureLayerInfo info : ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList()) {
                // geo_type comes from the layer's own ST1 config, not from the config database
                // entry.
                int type = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(info.id).getFeatureLayerConfig().geo_type;
                // Inserting at index 0 reverses the config order, so the last layer listed there
                // comes first.
                items.add(0, new LayerItem(info.id, info.name,
                        ProjectManager.getCurrentProject().getST1DBManager().getDatabasePath(info.name), type, false));
            }
        }
        adapter.notifyDataSetChanged();
        updateStatus();
    }

    private void updateStatus() {
        int n = 0;
        for (LayerItem i : items) if (i.choose) n++;
        // A project with no layers shows "当前工程没有图层" instead of a count.
        setStatus(items.isEmpty() ? "当前工程没有图层" : "已选（" + n + "）");
    }

    @Override
    protected void onSend() {
        List<LayerItem> chosen = new ArrayList<>();
        // A long total: layers of 300 and 250 features sum to 550 and are refused, while 300 and
        // 200 give exactly 500 and pass.
        long features = 0;
        for (LayerItem i : items) {
            if (!i.choose) continue;
            chosen.add(i);
            features += ProjectManager.getCurrentProject().getST1DBManager().getDatabase(i.id).getFeatureCount();
        }
        // Checked in order: nothing chosen, then more than 500 features, then whether a listener
        // exists. With no listener, nothing happens.
        if (chosen.isEmpty()) {
            activity.ToastMessage("请选择至少一个图层");
        } else if (features > 500) {
            activity.ToastMessage("请选择总小班数不超过500的图层");
        } else if (listener != null) {
            listener.sendSharedLayer(chosen);
        }
    }

    @Override
    protected void close() {
        if (listener != null) listener.close();
    }
}
