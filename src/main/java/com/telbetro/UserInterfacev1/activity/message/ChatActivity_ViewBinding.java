/*
 * Binds ChatActivity's title, message list, input area, voice recording indicator, title bar and
 * forward, delete and album buttons from its layout. It also wires taps on back_layout and
 * more_layout to clickBack and clickMore. Every lookup is required, so a layout missing any id
 * fails here in the constructor rather than leaving a null field. unbind nulls each bound field,
 * removes both listeners, and throws if called twice.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

public class ChatActivity_ViewBinding implements Unbinder {
    private ChatActivity target;

    private View view2131296423;

    private View view2131297602;

    @UiThread
    public ChatActivity_ViewBinding(ChatActivity activity) {
        // Uses the window's decor view as the root, so every id is searched across the whole
        // activity layout.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ChatActivity_ViewBinding(final ChatActivity target, View source) {
        this.target = target;

        View view;
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.messageLayout = Utils.findRequiredViewAsType(source, R.id.chat_message_layout, "field 'messageLayout'", MessageLayout.class);
        target.inputLayout = Utils.findRequiredViewAsType(source, R.id.chat_input_layout, "field 'inputLayout'", InputLayout.class);
        // mRecordingGroup is bound as a plain View with no type check. The other fields are cast
        // to their declared type and fail if the view has another class.
        target.mRecordingGroup = Utils.findRequiredView(source, R.id.voice_recording_view, "field 'mRecordingGroup'");
        target.mRecordingIcon = Utils.findRequiredViewAsType(source, R.id.recording_icon, "field 'mRecordingIcon'", ImageView.class);
        target.mRecordingTips = Utils.findRequiredViewAsType(source, R.id.recording_tips, "field 'mRecordingTips'", TextView.class);
        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.chat_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        target.forwardLayout = Utils.findRequiredViewAsType(source, R.id.forward_layout, "field 'forwardLayout'", LinearLayout.class);
        target.forwardButton = Utils.findRequiredViewAsType(source, R.id.forward_button, "field 'forwardButton'", Button.class);
        target.deleteButton = Utils.findRequiredViewAsType(source, R.id.delete_button, "field 'deleteButton'", Button.class);
        // The albumButton field is bound from album_map_button; the id and the field name differ,
        // so search by the id when changing the layout.
        target.albumButton = Utils.findRequiredViewAsType(source, R.id.album_map_button, "field 'albumButton'", Button.class);
        // back_layout and more_layout are only clickable and have no field on the activity. The
        // binder keeps them in its own fields so unbind can detach their listeners.
        view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
        view2131296423 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.more_layout, "method 'clickMore'");
        view2131297602 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMore();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatActivity target = this.target;
        // target is cleared first, so a repeated unbind reaches this exception instead of touching
        // views twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleText = null;
        target.messageLayout = null;
        target.inputLayout = null;
        target.mRecordingGroup = null;
        target.mRecordingIcon = null;
        target.mRecordingTips = null;
        target.mTitleBarLayout = null;
        target.forwardLayout = null;
        target.forwardButton = null;
        target.deleteButton = null;
        target.albumButton = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        view2131296423.setOnClickListener(null);
        view2131296423 = null;
        view2131297602.setOnClickListener(null);
        view2131297602 = null;
    }
}
