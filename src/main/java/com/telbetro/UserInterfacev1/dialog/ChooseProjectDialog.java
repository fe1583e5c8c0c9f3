/*
 * Shows a titled list of the local projects in a dialog and reports the tapped project together
 * with the mode the dialog was opened with. The adapter is bound once to the projects field;
 * show() refills that same list from ProjectManager, sorts it, notifies the adapter and toggles
 * the empty message, so the data is fresh on every opening. show(mode) only stores the mode before
 * delegating, and onPick reads it on a tap, so the latest show(mode) decides which mode is
 * reported. Subclasses can override onPick to report the pick differently.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Struct.ProjectInfo;
import com.telbetro.UserInterfacev1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the local projects (newest first); a tap reports the project together with the mode given
 * to show(mode) (1 share feature, 2 paste feature, 3 track, 4 location, 5 layer, 6 track list).
 * The listener dismisses the dialog itself.
 */
public class ChooseProjectDialog extends Dialog {

    public interface OnChooseProjectDialogListener {
        void onChooseProject(ProjectInfo projectInfo, int mode);
    }

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the current data.
     */
    private final List<ProjectInfo> projects = new ArrayList<>();
    private final BaseQuickAdapter<ProjectInfo, BaseViewHolder> adapter;
    private final TextView emptyText;
    private OnChooseProjectDialogListener listener;
    /**
     * Set by show(int); a plain show() keeps the previous value, which is 0 before any show(int).
     */
    protected int mode;

    public ChooseProjectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pixel density, used to turn dp sizes into pixels: e.g. 14 dp at density 3 gives 42 px of
        // padding.
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText("选择工程");
        title.setTextSize(17);
        title.setTextColor(Color.parseColor("#222222"));
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, (int) (14 * d), 0, (int) (14 * d));
        root.addView(title);
        // Shown instead of the rows when there are no projects; show() sets its visibility.
        emptyText = new TextView(context);
        emptyText.setText("暂无工程");
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setPadding(0, (int) (30 * d), 0, (int) (30 * d));
        root.addView(emptyText);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseQuickAdapter<ProjectInfo, BaseViewHolder>(R.layout.choose_project_list_item_layout, projects) {
            @Override
            protected void convert(BaseViewHolder helper, ProjectInfo item) {
                helper.setText(R.id.tv_project_name, item.title);
                helper.setText(R.id.tv_project_user, item.user);
                // Disk caching is off, so each bind loads the thumbnail file again; a missing or
                // unreadable thumbnail falls back to the placeholder.
                Glide.with(helper.itemView).load(item.thumbFilePath).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.res_placeholder).into((android.widget.ImageView) helper.getView(R.id.img_project));
            }
        };
        // The position indexes the same projects list the adapter draws, so the tapped row maps to
        // its ProjectInfo.
        adapter.setOnItemClickListener((a, v, position) -> onPick(projects.get(position)));
        list.setAdapter(adapter);
        // The list has a fixed 360 dp height; longer lists scroll inside it.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (360 * d)));
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }

    public void setOnChooseProjectDialogListener(OnChooseProjectDialogListener listener) {
        this.listener = listener;
    }

    protected void onPick(ProjectInfo info) {
        // With no listener a tap does nothing, and the dialog stays open either way, since
        // dismissing is left to the listener.
        if (listener != null) listener.onChooseProject(info, mode);
    }

    public void show(int mode) {
        this.mode = mode;
        show();
    }

    @Override
    public void show() {
        projects.clear();
        List<ProjectInfo> all = ProjectManager.getProjectInfoList();
        if (all != null) projects.addAll(all);
        // Uses ProjectInfo's natural ordering; a null result from ProjectManager leaves the list
        // empty.
        java.util.Collections.sort(projects);
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(projects.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
        super.show();
        Window w = getWindow();
        // The window size is set after super.show(); 85% of the screen width, e.g. 1080 px gives a
        // 918 px wide dialog.
        if (w != null) w.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
