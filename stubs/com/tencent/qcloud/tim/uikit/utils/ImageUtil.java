// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.io.File;

public class ImageUtil {
    /** Where downloaded images go: <cache>/tuikit/image/<uuid> (the uuid already carries type and extension). */
    public static String generateImagePath(String uuid, int imageType) {
        Context c = TUIKit.getAppContext();
        File dir = new File(c != null ? c.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "tuikit/image");
        dir.mkdirs();
        String name = uuid == null ? imageType + "_" + System.currentTimeMillis() + ".jpg" : uuid;
        return new File(dir, name).getAbsolutePath();
    }

    /** The original image of an image message if it is on this device (sent from here or downloaded), else null. */
    public static String getOriginImagePath(MessageInfo msg) {
        if (msg == null) return null;
        if (msg.getDataPath() != null && new File(msg.getDataPath()).isFile()) return msg.getDataPath();
        V2TIMMessage m = msg.getTimMessage();
        V2TIMImageElem e = m == null ? null : m.getImageElem();
        if (e == null) return null;
        if (m.isSelf() && e.getPath() != null && new File(e.getPath()).isFile()) return e.getPath();
        for (V2TIMImageElem.V2TIMImage i : e.getImageList()) {
            if (i.getType() != V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) continue;
            String p = generateImagePath(i.getUUID(), i.getType());
            if (new File(p).isFile()) return p;
        }
        return null;
    }
}
