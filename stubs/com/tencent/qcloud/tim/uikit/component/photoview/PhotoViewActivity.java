// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;

/**
 * Full-screen view of an image message (downloading the original first when needed). A long press
 * offers the project's actions: make a map album from it, or forward it.
 */
public class PhotoViewActivity extends Activity {
    public interface OnPhotoLongClickListener {
        void onCreateAlbumMap(MessageInfo msgInfo);
        void onForwardMsg(MessageInfo msgInfo);
    }

    private static OnPhotoLongClickListener longClickListener;
    private static MessageInfo current;

    public static void setOnPhotoLongClickListener(OnPhotoLongClickListener l) { longClickListener = l; }

    public static void show(Context context, MessageInfo msg) {
        current = msg;
        Intent i = new Intent(context, PhotoViewActivity.class);
        if (!(context instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a plain ImageView, so the picture cannot be zoomed by pinching, unlike TUIKit's
        // photo viewer, which shows it in a zoomable PhotoView.
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(image);
        MessageInfo msg = current;
        if (msg == null) { finish(); return; }
        image.setOnClickListener(v -> finish());
        image.setOnLongClickListener(v -> {
            new AlertDialog.Builder(this).setItems(new String[]{"生成地图相册", "转发"}, (d, which) -> {
                if (longClickListener == null) return;
                if (which == 0) longClickListener.onCreateAlbumMap(msg); else longClickListener.onForwardMsg(msg);
                finish();
            }).show();
            return true;
        });
        String local = ImageUtil.getOriginImagePath(msg);
        if (local != null) { load(image, local); return; }
        V2TIMImageElem e = msg.getTimMessage() == null ? null : msg.getTimMessage().getImageElem();
        if (e == null) return;
        for (V2TIMImageElem.V2TIMImage img : e.getImageList()) {
            if (img.getType() != V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) continue;
            String path = ImageUtil.generateImagePath(img.getUUID(), img.getType());
            img.downloadImage(path, new V2TIMDownloadCallback() {
                @Override public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) { }
                @Override public void onSuccess() { msg.setDataPath(path); load(image, path); }
                @Override public void onError(int code, String desc) { }
            });
        }
    }

    private void load(ImageView image, String path) {
        if (isFinishing()) return;
        try { Glide.with(this).load(path).into(image); } catch (Throwable ignored) { }
    }
}
