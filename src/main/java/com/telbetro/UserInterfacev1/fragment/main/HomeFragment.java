/*
 * Keeps a list model whose first entry is always null, drawn as the create-project row, followed
 * by the sorted projects on the device that match the search text and were not taken out;
 * loadProjects() rebuilds it on setup, resume, search, refresh and permission results. A long
 * press enters choosing mode, where taps toggle titles in a chosen set used by delete and remove,
 * and setChoosing() resets that set. Network replies are told apart by service tag: banner data
 * fills the carousel, and the scanned code posted for login reports success or the error message.
 */
package com.telbetro.UserInterfacev1.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Struct.ProjectInfo;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.activity.qr.CaptureActivity;
import com.telbetro.UserInterfacev1.base.BaseFragment;
import com.telbetro.UserInterfacev1.bean.BannerBean;
import com.telbetro.UserInterfacev1.dialog.AddProjectDialog;
import com.telbetro.UserInterfacev1.dialog.DialogUtils;
import com.telbetro.network.Task;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The home tab: the projects on this device (the first row creates one; a tap opens one in the
 * work screen; a long press starts choosing several to delete or to take out of the list), the
 * banner, and the scanner for logging in on another device.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Request codes for the scanner activity and the storage permission prompt.
     */
    private static final int REQUEST_SCAN = 31;
    private static final int REQUEST_STORAGE = 32;

    LinearLayout noPermissionLayout;
    EditText searchEdit;
    FrameLayout removeSearchLayout;
    SwipeRefreshLayout refreshLayout;
    RecyclerView listView;
    LinearLayout choosenLayout;
    Banner banner;

    /**
     * Index 0 is always null for the create row, so list position maps straight to adapter
     * position.
     */
    private final List<ProjectInfo> projects = new ArrayList<>();
    /**
     * Titles hidden by clickRemove(); cleared only by pull-to-refresh, so they stay hidden across
     * searches and resumes.
     */
    private final Set<String> removed = new HashSet<>();
    /**
     * Titles chosen while choosing; emptied whenever choosing mode is entered or left.
     */
    private final Set<String> chosen = new HashSet<>();
    private final List<BannerBean> banners = new ArrayList<>();
    private ProjectAdapter adapter;
    private AddProjectDialog addProjectDialog;
    private boolean choosing;

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_home);
    }

    @Override
    protected void initUI() {
        adapter = new ProjectAdapter();
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> clickProject(position));
        // Position 0 is the create row and cannot start choosing; the press also chooses the
        // pressed project. Returning true consumes the press even when nothing happens, e.g. a
        // long press while already choosing.
        adapter.setOnItemLongClickListener((a, view, position) -> {
            if (position > 0 && !choosing) {
                setChoosing(true);
                clickProject(position);
            }
            return true;
        });
        refreshLayout.setOnRefreshListener(() -> {
            removed.clear();
            loadProjects();
            // Loading runs synchronously, so the spinner is stopped right away.
            refreshLayout.setRefreshing(false);
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text; every edit re-filters the list.
                removeSearchLayout.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                loadProjects();
            }
        });
        banner.setAdapter(new BannerImageAdapter<BannerBean>(banners) {
            @Override
            public void onBindView(BannerImageHolder holder, BannerBean data, int position, int size) {
                Glide.with(holder.imageView).load(data.getImageUrl()).into(holder.imageView);
            }
        });
        // Banner data arrives later in onNetworkSuccess under the GET_BANNER tag.
        Task task = new Task();
        task.setServiceTag("GET_BANNER");
        sendRequest(task);
        // Hides the selection bar and empties chosen before the first load.
        setChoosing(false);
        loadProjects();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the fragment resumes, e.g. after coming back from the work screen.
        loadProjects();
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void loadProjects() {
        // Does nothing until initUI has created the adapter.
        if (adapter == null) {
            return;
        }
        // Without storage permission the notice shows and the list holds only the create row.
        boolean permitted = hasStoragePermission();
        noPermissionLayout.setVisibility(permitted ? View.GONE : View.VISIBLE);
        String search = searchEdit.getText().toString().trim();
        projects.clear();
        projects.add(null);
        if (permitted) {
            List<ProjectInfo> list = ProjectManager.getProjectInfoList();
            // Sorts the returned list in place by ProjectInfo's own ordering.
            java.util.Collections.sort(list);
            for (ProjectInfo info : list) {
                // Case-sensitive substring match on title; an empty search keeps every project.
                // E.g. search "ap" keeps "Map1" but not "AP2".
                if (!removed.contains(info.title) && info.title.contains(search)) {
                    projects.add(info);
                }
            }
        }
        adapter.setNewData(projects);
    }

    private void clickProject(int position) {
        ProjectInfo info = projects.get(position);
        if (choosing) {
            // While choosing, a tap removes the title if present and adds it otherwise; the create
            // row is ignored. E.g. tapping "A" twice leaves it unchosen.
            if (info != null && !chosen.remove(info.title)) {
                chosen.add(info.title);
            }
            adapter.notifyDataSetChanged();
        } else if (info == null) {
            // Creating needs storage permission; without it only a toast shows.
            if (!hasStoragePermission()) {
                activity.ToastMessage("请先开启存储权限");
                return;
            }
            addProjectDialog = new AddProjectDialog(activity);
            // The dialog stays open on invalid input, an existing title or a failed create; only
            // success dismisses it and reloads.
            addProjectDialog.setButtonListener(v -> {
                if (addProjectDialog.checkParam(activity)) {
                    ProjectInfo projectInfo = addProjectDialog.getResult();
                    if (ProjectManager.exists(projectInfo.title)) {
                        activity.ToastMessage("工程已存在");
                    } else if (ProjectManager.create(projectInfo, addProjectDialog.getBitmap())) {
                        addProjectDialog.dismiss();
                        loadProjects();
                    } else {
                        activity.ToastMessage("创建工程失败");
                    }
                }
            });
            addProjectDialog.show();
        } else if (ProjectManager.open(info.title)) {
            startActivity(new Intent(activity, WorkActivity.class));
        } else {
            activity.ToastMessage("工程已损坏,无法打开");
        }
    }

    private void setChoosing(boolean choosing) {
        this.choosing = choosing;
        chosen.clear();
        // Shows the delete/remove bar only in choosing mode; the adapter refresh shows or hides
        // row checkboxes.
        choosenLayout.setVisibility(choosing ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    void removeSearch() {
        searchEdit.setText("");
    }

    void clickScanImg() {
        startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_SCAN);
    }

    void clickBannerImg() {
        // The modulo keeps the index in range: current item 5 with 3 banners reads banner 2;
        // banners without a link do nothing.
        if (!banners.isEmpty() && banners.get(banner.getCurrentItem() % banners.size()).getUrl() != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banners.get(banner.getCurrentItem() % banners.size()).getUrl())));
        }
    }

    void clickDelete() {
        if (chosen.isEmpty()) {
            activity.ToastMessage("请选择工程");
            return;
        }
        DialogUtils dialogUtils = DialogUtils.getInstance();
        // Asks for confirmation, naming how many projects are chosen.
        dialogUtils.createTwoBtnDialog(activity, "提示", "确定删除选中的" + chosen.size() + "个工程吗？删除后无法恢复", "删除", "取消",
                new DialogUtils.OnTwoBtnClickListener() {
                    @Override
                    public void onSure() {
                        // Deletes by title, then leaves choosing mode and reloads so the rows
                        // disappear.
                        for (String name : chosen) {
                            ProjectManager.delete(name);
                        }
                        dialogUtils.dismiss();
                        setChoosing(false);
                        loadProjects();
                    }

                    @Override
                    public void onCancel() {
                        dialogUtils.dismiss();
                    }
                }).show();
    }

    /**
     * Takes the chosen projects out of the list without deleting them; pulling to refresh shows
     * them again.
     */
    void clickRemove() {
        // Copies into removed before setChoosing clears chosen, so the titles are kept.
        removed.addAll(chosen);
        setChoosing(false);
        loadProjects();
    }

    void clickCancel() {
        setChoosing(false);
    }

    void goToChangePermission() {
        // Asks for both read and write storage; whatever the answer, onRequestPermissionsResult
        // reloads the list.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        loadProjects();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored for both the scanner and the photo crop.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SCAN) {
            HashMap<String, String> map = new HashMap<>();
            // Sends the scanned text as the code field of a POST_SCAN_LOGIN request.
            map.put("code", data.getStringExtra("SCAN_RESULT"));
            Task task = new Task();
            task.setServiceTag("POST_SCAN_LOGIN");
            task.setRequestObject(map);
            sendRequest(task);
        } else if (requestCode == AddProjectDialog.CROP_PHOTO && addProjectDialog != null && data.getData() != null) {
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                addProjectDialog.updatePicture(BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                activity.ToastMessage("图片读取失败");
            }
        }
    }

    @Override
    protected void onNetworkSuccess(Task task, Object responseObject) {
        super.onNetworkSuccess(task, responseObject);
        if ("GET_BANNER".equals(task.getServiceTag())) {
            banners.clear();
            // The banner response is cast to a BannerBean list, and the carousel is refreshed with
            // the new data.
            banners.addAll((List<BannerBean>) responseObject);
            banner.setDatas(banners);
        } else if ("POST_SCAN_LOGIN".equals(task.getServiceTag())) {
            activity.ToastMessage("扫码登录成功");
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable throwable) {
        super.onNetworkError(task, throwable);
        // Only scan-login failures are shown; a failed banner request leaves the carousel as it
        // was.
        if ("POST_SCAN_LOGIN".equals(task.getServiceTag())) {
            activity.ToastMessage(throwable.getMessage());
        }
    }

    private class ProjectAdapter extends BaseQuickAdapter<ProjectInfo, BaseViewHolder> {

        ProjectAdapter() {
            super(R.layout.home_item_project, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, ProjectInfo item) {
            // The null entry is the create row: fixed text and icon, checkbox hidden.
            if (item == null) {
                helper.setText(R.id.name_text, "新建工程");
                helper.setText(R.id.info_text, "点击创建一个新的工程");
                helper.setImageResource(R.id.thumb_img, R.mipmap.icon_upload_project_img);
                helper.setGone(R.id.check_box, false);
                return;
            }
            helper.setText(R.id.name_text, item.title);
            helper.setText(R.id.info_text, item.user + "  " + item.datetime + "  " + item.proj_name);
            // Thumbnails bypass Glide's memory and disk caches so a rewritten thumbnail file is
            // read fresh; a failed load falls back to applogo3.
            Glide.with(helper.itemView).load(item.thumbFilePath).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).error(R.mipmap.applogo3)
                    .into((android.widget.ImageView) helper.getView(R.id.thumb_img));
            // setGone shows the checkbox only in choosing mode, checked when the title is in
            // chosen.
            helper.setGone(R.id.check_box, choosing);
            ((android.widget.CheckBox) helper.getView(R.id.check_box)).setChecked(chosen.contains(item.title));
        }
    }
}
