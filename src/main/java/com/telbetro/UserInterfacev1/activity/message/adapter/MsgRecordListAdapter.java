/*
 * Binds each V2TIMMessage of a forwarded record to a row. The row shows the sender's display name
 * with the send time, and below it either an image loaded by Glide or a one-line text summary.
 * convert builds the row's child views once per item view through the private Row holder, which is
 * cached as the view's tag so recycled views reuse it. Image messages pick a URL from the image
 * element. Every other message, and any image with neither URL nor path, is shown through the
 * static summary.
 */
package com.telbetro.UserInterfacev1.activity.message.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of a merged-message record: sender and time, then the text or a summary of the content
 * (images are shown). The row layout passed in is the container; its views are added on first bind.
 */
public class MsgRecordListAdapter extends BaseQuickAdapter<V2TIMMessage, BaseViewHolder> {
    /**
     * One formatter per adapter, reused on every bind; SimpleDateFormat is not thread-safe, so it
     * is used only from convert on the binding thread.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public MsgRecordListAdapter(int layoutResId, @Nullable List<V2TIMMessage> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, V2TIMMessage msg) {
        ViewGroup root = (ViewGroup) helper.itemView;
        // The tag holds the Row built on an earlier bind of this same item view; the instanceof
        // test also treats a null or foreign tag as "no row yet", and then fresh child views are
        // added.
        Row row = root.getTag() instanceof Row ? (Row) root.getTag() : null;
        if (row == null) {
            row = new Row(root);
            root.setTag(row);
        }
        // Display name preference: friend remark, then nickname, then the raw sender id; an empty
        // string counts as missing, the same as null.
        String name = !TextUtils.isEmpty(msg.getFriendRemark()) ? msg.getFriendRemark()
                : !TextUtils.isEmpty(msg.getNickName()) ? msg.getNickName() : msg.getSender();
        // The timestamp is taken as seconds and multiplied by 1000 for Date's milliseconds, e.g.
        // 1,700,000,000 becomes 1,700,000,000,000.
        row.title.setText(name + "  " + format.format(new Date(msg.getTimestamp() * 1000)));
        String url = null;
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE && msg.getImageElem() != null) {
            // The first non-empty URL of a non-original image ends the loop; an original-size URL
            // is only kept as a fallback. For [origin, thumb] the thumb wins; for [origin] alone
            // the origin URL is used.
            for (V2TIMImageElem.V2TIMImage image : msg.getImageElem().getImageList()) {
                if (!TextUtils.isEmpty(image.getUrl())) {
                    url = image.getUrl();
                    if (image.getType() != V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) break;
                }
            }
            // With no URL in the list the local path is tried; if that is null too, the row shows
            // the text summary.
            if (url == null) url = msg.getImageElem().getPath();
        }
        // Image and text are exclusive, and both visibilities are set on every bind because a
        // recycled row may still be in the other state.
        row.image.setVisibility(url != null ? View.VISIBLE : View.GONE);
        row.body.setVisibility(url != null ? View.GONE : View.VISIBLE);
        if (url != null) Glide.with(row.image).load(url).into(row.image);
        else row.body.setText(summary(msg));
    }

    /**
     * Maps the element type to a bracketed tag, appending the file name, location description or
     * merger title when that element exists; text returns its text, or an empty string without a
     * text element; unknown types get a generic tag.
     */
    public static String summary(V2TIMMessage msg) {
        switch (msg.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return msg.getTextElem() == null ? "" : msg.getTextElem().getText();
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return "[图片]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                return "[语音]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                return "[视频]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                return "[表情]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                return "[文件]" + (msg.getFileElem() == null ? "" : msg.getFileElem().getFileName());
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION:
                return "[位置]" + (msg.getLocationElem() == null ? "" : msg.getLocationElem().getDesc());
            case V2TIMMessage.V2TIM_ELEM_TYPE_MERGER:
                return "[聊天记录]" + (msg.getMergerElem() == null ? "" : msg.getMergerElem().getTitle());
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM: {
                String d = msg.getCustomElem() == null ? null : msg.getCustomElem().getDescription();
                if (TextUtils.isEmpty(d)) {
                    V2TIMElem next = msg.getCustomElem() == null ? null : msg.getCustomElem().getNextElem();
                    // Only a file element chained after the custom element supplies a name; any
                    // other next element, or none, gives the fixed label.
                    d = next instanceof com.tencent.imsdk.v2.V2TIMFileElem ? ((com.tencent.imsdk.v2.V2TIMFileElem) next).getFileName() : "自定义消息";
                }
                return "[" + d + "]";
            }
            default:
                return "[消息]";
        }
    }

    /**
     * Holds the three child views created once per item view, so convert only updates their
     * content.
     */
    private static class Row {
        final TextView title, body;
        final ImageView image;

        Row(ViewGroup root) {
            // density turns the 160dp image width into pixels, e.g. 160 px at density 1.0 and 480
            // px at 3.0.
            float d = root.getResources().getDisplayMetrics().density;
            title = new TextView(root.getContext());
            title.setTextSize(12);
            title.setTextColor(Color.parseColor("#999999"));
            body = new TextView(root.getContext());
            body.setTextSize(15);
            body.setTextColor(Color.parseColor("#222222"));
            image = new ImageView(root.getContext());
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_START);
            root.addView(title);
            root.addView(body);
            // Added once, in on-screen order title, body, image; the LinearLayout.LayoutParams
            // assume the row layout's root is a LinearLayout.
            root.addView(image, new LinearLayout.LayoutParams((int) (160 * d), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
