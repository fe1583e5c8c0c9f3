/*
 * Shows the current project's photos and feature photos in a four-column grid, newest first,
 * grouped under date headers, and returns the file paths of the ticked ones. updateList reads both
 * lists from the current project's media database, sorts them by time and inserts a HeadBean each
 * time the first ten characters of the time change, so dataList interleaves headers with
 * ContentBean items. Taps toggle isChoose while in choose mode. The confirm button returns the
 * ticked paths as the "photo" string list with RESULT_OK, or shows a dialog when none is ticked.
 * An open current project in ProjectManager is required before this screen starts.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Struct.FeaturePhotoInfo;
import com.telbetro.Struct.ProjectPhotoInfo;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.MultiMediaActivity;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.DialogUtils;
import com.telbetro.UserInterfacev1.view.bigImage.MyImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseProjectPhotoActivity extends BaseActivity {
    @BindView(R.id.choose_all_text)
    TextView chooseAllText;
    @BindView(R.id.choose_layout)
    LinearLayout chooseLayout;
    @BindView(R.id.confirm_btn)
    TextView confirmBtn;
    @BindView(R.id.lin_all_choose)
    LinearLayout linAllChoose;
    @BindView(R.id.recyclerView)
    RecyclerView listView;
    /**
     * Only the photo items, used for counting and collecting the selection.
     */
    List<ContentBean> contentList = new ArrayList<>();
    /**
     * Headers and photo items in display order; this is the adapter's backing list.
     */
    List<BaseBean> dataList = new ArrayList<>();
    MyAdapter adapter;
    /**
     * Starts in choose mode, so each cell shows its checkbox from the start.
     */
    private int mode = MOD_CHOOSE;
    public static final int MOD_VIEW = 0;  //查看模式
    public static final int MOD_CHOOSE = 1;  //选择模式
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_CONTENT = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_choose_project_photo_layout);
        ButterKnife.bind(this);
        adapter = new MyAdapter(dataList);
        listView.setAdapter(adapter);
        // changeMode returns at once while mode is already MOD_CHOOSE, so this stays hidden until
        // the mode actually changes.
        chooseLayout.setVisibility(View.GONE);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4, LinearLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers span all four columns and so take a full row; photos take one cell.
                return adapter.getItemViewType(position) == ITEM_TYPE_HEADER ? 4 : 1;
            }
        });
        listView.setLayoutManager(gridLayoutManager);
        updateList();
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    public void updateList() {
        contentList.clear();
        dataList.clear();
        List<ProjectPhotoInfo> projectPhotoInfoList = ProjectManager.getCurrentProject().getMediaDatabase().getProjectPhotoList();
        for (ProjectPhotoInfo info : projectPhotoInfoList) {
            // true marks project photos and false marks feature photos, and every item starts
            // unticked, so each call clears the selection.
            contentList.add(new ContentBean(true, info.file_path, info.id, info.create_time, false));
        }
        List<FeaturePhotoInfo> featurePhotoInfoList = ProjectManager.getCurrentProject().getMediaDatabase().getAllFeaturePhotoList();
        for (FeaturePhotoInfo info : featurePhotoInfoList) {
            contentList.add(new ContentBean(false, info.file_path, info.id, info.create_time, false));
        }
        //降序排序
        Collections.sort(contentList, (o1, o2) -> o2.time.compareTo(o1.time));
        HeadBean temp = null;
        for (ContentBean bean : contentList) {
            // Times shorter than ten characters make substring throw.
            String date = bean.getTime().substring(0, 10);
            // After sorting, equal dates sit next to each other, so each date gets one header
            // followed by its items.
            if (temp == null || temp.getTime() == null || !temp.getTime().equals(date)) {
                temp = new HeadBean();
                temp.setTime(date);
                dataList.add(temp);
            }
            temp.addSubItem(bean);
            bean.setHeadBean(temp);
            dataList.add(bean);
        }
        adapter.notifyDataSetChanged();
    }

    private void changeMode(int mode) {
        // Asking for the current mode does nothing, including no refresh.
        if (this.mode == mode) return;
        this.mode = mode;
        if (mode == MOD_VIEW) {
            linAllChoose.setVisibility(View.GONE);
            chooseLayout.setVisibility(View.GONE);
        } else {
            linAllChoose.setVisibility(View.VISIBLE);
            chooseLayout.setVisibility(View.VISIBLE);
        }
        ((MultiMediaActivity) getActivity()).setBottomLayoutVisible(mode);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the select-all label when any item is unticked and the other label only when all are
     * ticked, which also holds for an empty list.
     */
    void checkChooseAll() {
        for (ContentBean bean : contentList) {
            if (!bean.isChoose) {
                chooseAllText.setText("全选");
                return;
            }
        }
        chooseAllText.setText("全不选");
    }

    private int getSelectedCount() {
        int result = 0;
        // Counts over contentList, so headers are never counted.
        for (ContentBean bean : contentList) {
            if (bean.isChoose) {
                result++;
            }
        }

        return result;
    }


    @OnClick(R.id.confirm_btn)
    public void onClickShare() {
        if (getSelectedCount() <= 0) {
            DialogUtils dialogUtils1 = DialogUtils.getInstance();
            dialogUtils1.createOneBtnDialog(this, "提示", "请先选择图片", "确定", new DialogUtils.OnOneBtnClickListener() {
                @Override
                public void onSure() {
                    dialogUtils1.dismiss();
                }
            }).show();
            return;
        }
        ArrayList<String> photos = new ArrayList<>();
        // Paths are collected in display order, newest first.
        for (ContentBean bean : contentList) {
            if (bean.isChoose) {
                photos.add(bean.url);
            }
        }
        Intent i = new Intent();
        i.putExtra("photo", photos);
        setResult(RESULT_OK, i);
        finish();
    }

    class MyAdapter extends BaseMultiItemQuickAdapter<BaseBean, BaseViewHolder> {
        MyAdapter(List<BaseBean> data) {
            super(data);
            // The type keys match getItemType of HeadBean (0) and ContentBean (1).
            addItemType(ITEM_TYPE_HEADER, R.layout.item_header_multimedia_date);
            addItemType(ITEM_TYPE_CONTENT, MyApplication.isPad ?  R.layout.item_multi_media_for_photo:R.layout.item_multi_media_for_photo_m);
        }

        @Override
        protected void convert(BaseViewHolder helper, BaseBean item) {
            switch (helper.getItemViewType()) {
                case ITEM_TYPE_CONTENT:
                    ContentBean contentBean = (ContentBean) item;
                    ImageView imageView = helper.getView(R.id.img_icon);
                    Glide.with(ChooseProjectPhotoActivity.this).load(contentBean.getUrl()).into(imageView);
                    FrameLayout checkLayout = helper.getView(R.id.check_layout);
                    if (mode == MOD_CHOOSE) {
                        checkLayout.setVisibility(View.VISIBLE);
                    } else {
                        checkLayout.setVisibility(View.GONE);
                    }
                    ImageView checkImg = helper.getView(R.id.check_img);
                    if (contentBean.isChoose) {
                        checkImg.setImageResource(R.mipmap.icon_checkbox_login_ed);
                    } else {
                        checkImg.setImageResource(R.mipmap.icon_checkbox_login_un);
                    }

                    helper.getView(R.id.img_icon).setOnClickListener(v -> {
                        // In view mode a tap does nothing.
                        if (mode != MOD_VIEW) {
                            contentBean.setChoose(!contentBean.isChoose());
                            // A full refresh redraws the check icon of the tapped cell.
                            adapter.notifyDataSetChanged();
                            confirmBtn.setText("确定(" + getSelectedCount() + ")");
                            checkChooseAll();
                        }
                    });
                    helper.getView(R.id.img_icon).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // A long press always ticks the item and never unticks it, then
                            // switches to choose mode.
                            contentBean.setChoose(true);
                            changeMode(MOD_CHOOSE);
                            adapter.notifyDataSetChanged();
                            confirmBtn.setText("确定(" + getSelectedCount() + ")");
                            checkChooseAll();
                            return true;
                        }
                    });
                    break;
                case ITEM_TYPE_HEADER:
                    HeadBean headBean = (HeadBean) item;
                    // The formatted date comes from the first ten characters of the group's time.
                    helper.setText(R.id.date_text, headBean.getDisplayDate());
                    break;
                default:
                    break;
            }
        }
    }

    interface BaseBean extends MultiItemEntity {
        String getTime();
    }

    private class HeadBean implements BaseBean {
        String time;
        List<ContentBean> subItems = new ArrayList<>();

        public HeadBean() {
        }

        @Override
        public String getTime() {
            return time;
        }

        void setTime(String time) {
            this.time = time;
        }

        boolean addSubItem(ContentBean bean) {
            return subItems.add(bean);
        }

        boolean removeItem(ContentBean bean) {
            return subItems.remove(bean);
        }

        /**
         * Replaces the first two hyphens with the year and month characters and appends the day
         * character; a time with no hyphen is shown unchanged.
         */
        String getDisplayDate() {
            String result = time;
            if (result.contains("-")) {
                result = result.replaceFirst("-", "年").replaceFirst("-", "月") + "日";
            }
            return result;
        }

        @Override
        public int getItemType() {
            // Equals ITEM_TYPE_HEADER.
            return 0;
        }
    }

    class ContentBean implements BaseBean, MyImage {
        private String url;
        private boolean isProjectPhoto;
        private long id;
        private String time;
        private boolean isChoose;
        private boolean isMapPhoto;
        private HeadBean headBean;

        public ContentBean(boolean isProjectPhoto, String url, long id, String time, boolean isChoose) {
            this.isProjectPhoto = isProjectPhoto;
            this.url = url;
            this.id = id;
            this.time = time;
            this.isChoose = isChoose;
        }

        public ContentBean(boolean isProjectPhoto, String url, long id, String time, boolean isChoose, boolean isMapPhoto) {
            this.isProjectPhoto = isProjectPhoto;
            this.url = url;
            this.id = id;
            this.time = time;
            this.isChoose = isChoose;
            this.isMapPhoto = isMapPhoto;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }


        public boolean isChoose() {
            return isChoose;
        }

        public void setChoose(boolean choose) {
            isChoose = choose;
        }


        @Override
        public String getTime() {
            return time;
        }

        @Override
        public int getItemType() {
            // Equals ITEM_TYPE_CONTENT.
            return 1;
        }

        public void setHeadBean(HeadBean headBean) {
            this.headBean = headBean;
        }

        @Override
        public String getFilePath() {
            return url;
        }
    }
}
