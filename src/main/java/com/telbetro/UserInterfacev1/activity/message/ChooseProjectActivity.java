/*
 * Lets the user pick a project from a grid, then either imports images from chat messages into
 * that project or passes on photos picked from it. The intent's "type" extra picks the path. With
 * type 0 the serialized "msgInfo" list is read, and tapping a project opens it and sends each
 * message to albumForMap, which copies an original image into the project's photo folder through
 * savePhoto, downloading it first if needed. Any other type opens the project and starts
 * ChooseProjectPhotoActivity for a result, whose "photo" list is returned unchanged. savePhoto
 * copies and records a photo only when printImageTags and pointToLatlong find both GPS
 * coordinates, and the project opened here stays current until onDestroy closes it.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.telbetro.Algorithm.DateTool;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Struct.ProjectInfo;
import com.telbetro.Struct.ProjectPhotoInfo;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseProjectActivity extends BaseActivity {

    /**
     * Callback shape for reporting the project the user picked.
     */
    public interface OnChooseProjectDialogListener {
        void onChooseProject(ProjectInfo projectInfo);
    }


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    MyAdapter adapter;

    OnChooseProjectDialogListener onChooseProjectDialogListener;
    List<ProjectInfo> projectInfos;
    MessageInfo msgInfo;
    /**
     * Messages to import; read from the intent only when type is 0, otherwise left null.
     */
    List<MessageInfo> messageInfoList;
    /**
     * 0 selects the message-import path and any other value selects the photo-picking path; a
     * missing extra defaults to 0.
     */
    int type = 0;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_choose_project_layout);
        // Binding must run before init, which uses recyclerView.
        ButterKnife.bind(this);
        projectInfos = new ArrayList<>();
        type = getIntent().getIntExtra("type",0);
        if(type == 0){
            // The unchecked cast requires the caller to put a serializable List of MessageInfo
            // under this key.
            messageInfoList = (List<MessageInfo>) getIntent().getSerializableExtra("msgInfo");
        }
        init();
    }
    private void init() {

        List<ProjectInfo> temp = ProjectManager.getProjectInfoList();
        // Collections.sort uses ProjectInfo's natural ordering and reorders the list returned by
        // ProjectManager itself before it is copied into projectInfos.
        Collections.sort(temp);
        projectInfos.addAll(temp);

        // Four columns on pads, three otherwise.
        recyclerView.setLayoutManager(new GridLayoutManager(this, MyApplication.isPad?4:3));
        adapter = new MyAdapter(projectInfos);
        recyclerView.setAdapter(adapter);
    }


    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4000 is the request code used when ChooseProjectPhotoActivity is started below.
        if (requestCode == 4000) {
            if (resultCode == RESULT_OK) {
                // With null data the screen stays open and no result is set.
                if (data != null) {
                    // The picked paths are forwarded under the same "photo" key to this screen's
                    // caller.
                    ArrayList<String> photos = data.getStringArrayListExtra("photo");
                    Intent i = new Intent();
                    i.putExtra("photo", photos);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        }
    }

    class MyAdapter extends BaseQuickAdapter<ProjectInfo, BaseViewHolder> {


        public MyAdapter(@Nullable List<ProjectInfo> data) {
            super(R.layout.choose_project_list_item_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProjectInfo item) {
            helper.setText(R.id.tv_project_name,item.title);
            helper.setText(R.id.tv_project_user,item.user);
            // The signature is the thumbnail file's modification time, so a rewritten thumbnail
            // gets a new key and is reloaded; a missing file gives 0 for every such item.
            Glide
                    .with(ChooseProjectActivity.this)
                    .load(item.thumbFilePath).signature(new ObjectKey(String.valueOf(new File(item.thumbFilePath).lastModified())))
                    .diskCacheStrategy(DiskCacheStrategy.NONE) //不缓存
                    .centerCrop()
                    .into((ImageView) helper.getView(R.id.img_project));
            helper.itemView.setOnClickListener(v -> {
                if(type == 0){
                    // open makes the tapped project current, which albumForMap, savePhoto and
                    // onDestroy rely on; if open returns false the tap does nothing.
                    if (ProjectManager.open(item.title)) {
                        // finish() inside albumForMap does not stop this loop, so the remaining
                        // messages are still processed in the same tap.
                        for(MessageInfo messageInfo:messageInfoList){
                           albumForMap(messageInfo);
                        }
                    }
                }else{
                    if (ProjectManager.open(item.title)) {
                        Intent i = new Intent(ChooseProjectActivity.this , ChooseProjectPhotoActivity.class);
                        startActivityForResult(i, 4000);
                    }
                }
            });
        }
    }

    /**
     * 图片分类
     *
     * @param msg
     */
    private void albumForMap(MessageInfo msg) {
        // Non-image messages are ignored. If a local original path exists, it is copied into the
        // current project's photo folder. If the path is null, the original image is downloaded,
        // and this method runs again once the download succeeds, unless this screen (and with it
        // the project) is closed by then. An empty but non-null path neither saves nor downloads.
        V2TIMMessage message = msg.getTimMessage();
        if (message.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            return;
        }
        V2TIMImageElem imageElem = message.getImageElem();
        List<V2TIMImageElem.V2TIMImage> imgs = imageElem.getImageList();
        String originPath = ImageUtil.getOriginImagePath(msg);
        boolean isOriginExist = originPath != null;
        if (!TextUtils.isEmpty(originPath)) {
            // The target folder is the current project's photo path plus "/", and the file keeps
            // its source name unless savePhoto has to add a suffix.
            if (savePhoto(originPath,ProjectManager.getCurrentProject().getProjectPhotoPath() + "/",StringTool.getFileName(originPath))) {
                ToastUtils.showShort("导入成功");
                // The screen closes after the first message saved successfully; a false result
                // leaves it open with no message.
                finish();
            }
        } else {
            for (int i = 0; i < imgs.size(); i++) {
                V2TIMImageElem.V2TIMImage img = imgs.get(i);
                // Only the entry of origin type is downloaded; thumbnail and large entries in the
                // list are skipped.
                if (!isOriginExist && img.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                    // 未下载原始文件，则去下载原始文件
                    final String savePath = ImageUtil.generateImagePath(img.getUUID(), img.getType());
                    Log.d("测试", "消息的图片类型:" + img.getType() + "imgs的长度" + imgs.size());
                    // The success sets the message's data path and re-enters this method.
                    img.downloadImage(savePath, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                            TUIKitLog.i("downloadImage progress current:", progressInfo.getCurrentSize() + ", total:" + progressInfo.getTotalSize());
                        }

                        @Override
                        public void onError(int code, String desc) {
                            TUIKitLog.e("MessageListAdapter img getImage", code + ":" + desc);
                        }

                        @Override
                        public void onSuccess() {
                            msg.setDataPath(savePath);
                            Log.d("测试", "消息为缩略图已下载成功");
                            if (!isDestroyed()) {
                                albumForMap(msg);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes whichever project a tap made current.
        ProjectManager.getCurrentProject().close();
    }


    /**
     * Copies filePath into photoPath under a name that does not clash and records it in the
     * current project's media database. It returns true only when both GPS coordinates were read,
     * the copy succeeded and the insert returned a positive id. photoPath must end with a
     * separator because names are appended directly.
     */
    private boolean savePhoto(String filePath ,String photoPath,String fileName) {

        String fileName_nopp = fileName;
        // The name is split at its first dot, so "a.b.jpg" gives "a" and ".b.jpg"; a name with no
        // dot makes indexOf return -1 and substring throw.
        String pp = fileName_nopp.substring(0, fileName_nopp.indexOf('.'));
        String qq = fileName_nopp.substring(fileName_nopp.indexOf('.'));
        File file_target = new File(photoPath+pp + qq);
        int i = 1;
        // If "a.jpg" exists, "a-2.jpg", "a-3.jpg" and so on are tried until one is free; i is
        // raised before the first retry, so suffixes start at 2.
        while(file_target.exists()){
            i++;
            file_target = new File(photoPath+pp + "-" + i + qq);
        }
        // Rebuilds the same name that file_target ended on.
        fileName_nopp = pp + (i == 1 ? "" : "-" + i) + qq;
        Map<String, String> tags = new HashMap<>();
        try {
            tags = printImageTags(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProjectPhotoInfo projectPhotoInfo = new ProjectPhotoInfo();
        projectPhotoInfo.create_time = DateTool.getCurrentDateTime();
        projectPhotoInfo.update_time = DateTool.getCurrentDateTime();
        projectPhotoInfo.file_name = fileName_nopp;
        projectPhotoInfo.file_alias = fileName_nopp;
        projectPhotoInfo.file_path = photoPath + fileName_nopp;
        projectPhotoInfo.latitude = tags.get("latitude");
        projectPhotoInfo.longitude = tags.get("longitude");
        // Photos lacking either coordinate are neither copied nor recorded.
        if(TextUtils.isEmpty(projectPhotoInfo.latitude) || TextUtils.isEmpty(projectPhotoInfo.longitude)){
            return false;
        }
        projectPhotoInfo.file_map_album_flag = 1;

        try {
            FileUtils.copyFile(filePath, photoPath + fileName_nopp);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // A result above zero counts as success.
        long result = ProjectManager.getCurrentProject().getMediaDatabase().insertProjectPhoto(projectPhotoInfo);
        ToastUtils.showShort("生成成功");
        return result > 0;
    }


    /**
     * 读取照片里面的信息
     *
     * @param file
     * @throws ImageProcessingException
     * @throws Exception
     */
    private static Map<String, String> printImageTags(File file) throws ImageProcessingException, Exception {
        // Only "latitude" and "longitude" are stored, as decimal-degree strings; the other matched
        // tags are only printed. A tag found in several directories keeps the last value read, and
        // a conversion error from pointToLatlong escapes to the caller.
        Map<String, String> result = new HashMap<>();
        Metadata metadata = ImageMetadataReader.readMetadata(file);
        for (Directory directory : metadata.getDirectories()) {
            for (Tag tag : directory.getTags()) {
                String tagName = tag.getTagName();
                String desc = tag.getDescription();
                if (tagName.equals("Image Height")) {
                    System.out.println("图片高度: " + desc);
                } else if (tagName.equals("Image Width")) {
                    System.out.println("图片宽度: " + desc);
                } else if (tagName.equals("Date/Time Original")) {
                    System.out.println("拍摄时间: " + desc);
                } else if (tagName.equals("GPS Latitude")) {
                    System.err.println("纬度 : " + desc);
                    Log.d("ceshi", "纬度: " + desc + "----" + pointToLatlong(desc));
                    result.put("latitude", pointToLatlong(desc));
                } else if (tagName.equals("GPS Longitude")) {
                    System.err.println("经度: " + desc + "----" + pointToLatlong(desc));
                    Log.d("ceshi", "经度: " + desc + pointToLatlong(desc));
                    result.put("longitude", pointToLatlong(desc));
                }
            }
        }
        return result;
    }

    //经纬度转换数据格式，先转换成Double类型，再转换为String类型
    public static String pointToLatlong(String point) {
        // The input must contain the degree sign, an apostrophe and a double quote, in that order;
        // a missing marker makes indexOf return -1 and substring throw.
        Double du = Double.parseDouble(point.substring(0, point.indexOf("°")).trim());
        Double fen = Double.parseDouble(point.substring(point.indexOf("°") + 1, point.indexOf("'")).trim());
        Double miao = Double.parseDouble(point.substring(point.indexOf("'") + 1, point.indexOf("\"")).trim());
        // For example 31° 14' 24" gives 31 + 14/60 + 24/3600, about 31.24.
        Double pointResult = du + fen / 60 + miao / 60 / 60;
        return pointResult.toString();
    }
}
