/*
 * Shows an image, named by the "file_path" intent extra, in a crop view. On confirm it saves the
 * cropped bitmap as photo.png in the app files directory and uploads it as a multipart "file" part
 * under the POST_UPLOAD_HEAD tag. A successful reply supplies an "avatar" value that is stored on
 * the User singleton, after which the activity sets RESULT_OK and finishes. An error only shows
 * its message, and cancel finishes without setting a result.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.graphics.Bitmap;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.imageCrop.ImageCropView;
import com.telbetro.authority.user.User;
import com.telbetro.network.Task;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SelectHeadActivity extends BaseActivity {
    @BindView(R.id.image_crop_view)
    ImageCropView imageCropView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_select_head);
        ButterKnife.bind(this);

        // A missing extra shows a toast and finishes at once, so the crop view never receives a
        // path.
        String filePath = getIntent().getStringExtra("file_path");
        if (filePath == null) {
            ToastMessage("文件路径为空，请刷新重试");
            finish();
        } else {
            imageCropView.setImageFilePath(filePath);
        }
    }

    @OnClick(R.id.click_cancel)
    public void clickCancel() {
        finish();
    }

    @OnClick(R.id.click_crop)
    public void clickSure() {
        Task task = new Task();
        task.setServiceTag("POST_UPLOAD_HEAD");
        // The crop is written to disk first; the request body then reads from that file.
        File file = getResourseFile(imageCropView.getCroppedImage());
        RequestBody requestBody = RequestBody.create(file, MediaType.parse("multipart/form-data"));
        task.setRequestObject(MultipartBody.Part.createFormData("file", file.getName(), requestBody));
        sendRequest(task);
    }

    @Override
    protected void onNetworkSuccess(Task task, Object object) {
        super.onNetworkSuccess(task, object);
        if ("POST_UPLOAD_HEAD".equals(task.getServiceTag())) {
            // The reply for this tag is cast to a string map; if the "avatar" key is missing, null
            // is passed to setAvatar.
            HashMap<String, String> map = (HashMap<String, String>) object;
            User.getInstance().setAvatar(map.get("avatar"));
            // RESULT_OK is set only on this path, so the caller sees it only after a successful
            // upload.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable throwable) {
        super.onNetworkError(task, throwable);
        ToastUtil.toastShortMessage(throwable.getMessage());
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    /**
     * Compresses the bitmap as PNG into photo.png in the files directory and returns that File.
     */
    private File getResourseFile(Bitmap avatar) {
        // 创建文件夹，如果不存在
        File filesDir = new File(getFilesDir().getAbsolutePath());
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        // The name is fixed, so each crop overwrites the previous photo.png.
        File file = new File(filesDir, "photo.png");


        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            //压缩bitmap到输出流中

            avatar.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when compress or flush throws.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return file;
    }
}
