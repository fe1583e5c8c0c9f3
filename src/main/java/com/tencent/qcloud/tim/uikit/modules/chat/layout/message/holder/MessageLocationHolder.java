/*
 * Renders a chat row for a location message. It loads a map picture from the image element chained
 * after the location element, splits the location description into name and address lines, and
 * passes the message to OnLocationMessageListener on a tap.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageLocationHolder extends MessageContentHolder {
    private OnLocationMessageListener onLocationMessageListener;
    private TextView nameText;
    private TextView addressText;
    private ImageView locationImg;



    public MessageLocationHolder(View itemView, OnLocationMessageListener listener) {
        super(itemView);
        onLocationMessageListener = listener;
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_location;
    }

    @Override
    public void initVariableViews() {
        locationImg = rootView.findViewById(R.id.location_img);
        nameText = rootView.findViewById(R.id.name_text);
        addressText = rootView.findViewById(R.id.address_text);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, int position) {
        V2TIMLocationElem locationElem = msg.getTimMessage().getLocationElem();
        // The element after the location element must be an image element with at least one image,
        // or the cast or get(0) below throws.
        V2TIMImageElem imageElem = (V2TIMImageElem) locationElem.getNextElem();
        Glide.with(TUIKit.getAppContext()).load(imageElem.getImageList().get(0).getUrl()).into(locationImg);
        // description is "name;address"
        String[] split = locationElem.getDesc().split(";");
        nameText.setText(split.length > 0 ? split[0] : "");
        addressText.setText(split.length > 1 ? split[1] : "");
        // The tap action is reset on each bind, so a recycled row reports the message bound last.
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onLocationMessageListener != null) {
                    onLocationMessageListener.onLocationMessageClick(msg);
                }
            }
        });
    }

    public interface OnLocationMessageListener {
        void onLocationMessageClick(MessageInfo msg);
    }
}
