// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub, unlike the SDK, which uploads images to its cloud, images are kept as local copies
 * through IMServer, and the list is built on the first send or read.
 */
public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0, V2TIM_IMAGE_TYPE_THUMB = 1, V2TIM_IMAGE_TYPE_LARGE = 2;
    String path; final List<V2TIMImage> images = new ArrayList<>();
    public V2TIMImageElem() {}
    public V2TIMImageElem(String path) { this.path = path; }
    int elemType() { return V2TIM_ELEM_TYPE_IMAGE; }
    public String getPath() { return path; }
    /** The origin, thumb and large images (filled when the message is sent). */
    public List<V2TIMImage> getImageList() { if (images.isEmpty() && path != null) upload(); return images; }

    void upload() {
        if (!images.isEmpty()) return;
        String stored = IMServer.store(path);
        int w = 0, h = 0;
        try {
            android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(stored, o);
            w = Math.max(o.outWidth, 0); h = Math.max(o.outHeight, 0);
        } catch (Throwable ignored) { }
        // Unlike the SDK's scaled thumbnails, all three entries share one stored file, size and
        // dimensions.
        for (int t : new int[]{V2TIM_IMAGE_TYPE_ORIGIN, V2TIM_IMAGE_TYPE_THUMB, V2TIM_IMAGE_TYPE_LARGE}) {
            V2TIMImage i = new V2TIMImage();
            i.type = t; i.stored = stored; i.url = stored; i.uuid = t + "_" + new java.io.File(stored).getName();
            i.size = (int) new java.io.File(stored).length(); i.width = w; i.height = h;
            images.add(i);
        }
    }

    public static class V2TIMImage implements java.io.Serializable {
        int type, size, width, height; String uuid, url, stored;
        public int getType() { return type; }
        public String getUUID() { return uuid; }
        public String getUrl() { return url; }
        public int getSize() { return size; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
        public void downloadImage(String path, V2TIMDownloadCallback callback) { IMServer.download(stored, path, callback); }
    }
}
