/*
 * Binds a ChatFragment to its layout. The constructor looks up the title text, the message and
 * input layouts, the voice-recording group with its icon and tips, the title bar, and the
 * forward/delete/album controls, and assigns each to the matching fragment field. It then attaches
 * debounced click listeners that call clickBack and clickMore. unbind may run only once: it nulls
 * every field it assigned and removes both listeners, and a second call throws
 * IllegalStateException.
 */
package com.telbetro.UserInterfacev1.fragment.message;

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

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  private View view7f0900a7;

  private View view7f090542;

  @UiThread
  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.messageLayout = Utils.findRequiredViewAsType(source, R.id.chat_message_layout, "field 'messageLayout'", MessageLayout.class);
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.chat_input_layout, "field 'inputLayout'", InputLayout.class);
    // The recording group is stored as a plain View with no type check. Every other field is cast
    // to a concrete widget or layout class, which fails if the layout holds a different type.
    target.mRecordingGroup = Utils.findRequiredView(source, R.id.voice_recording_view, "field 'mRecordingGroup'");
    target.mRecordingIcon = Utils.findRequiredViewAsType(source, R.id.recording_icon, "field 'mRecordingIcon'", ImageView.class);
    target.mRecordingTips = Utils.findRequiredViewAsType(source, R.id.recording_tips, "field 'mRecordingTips'", TextView.class);
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.chat_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.forwardLayout = Utils.findRequiredViewAsType(source, R.id.forward_layout, "field 'forwardLayout'", LinearLayout.class);
    target.forwardButton = Utils.findRequiredViewAsType(source, R.id.forward_button, "field 'forwardButton'", Button.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.delete_button, "field 'deleteButton'", Button.class);
    target.albumButton = Utils.findRequiredViewAsType(source, R.id.album_map_button, "field 'albumButton'", Button.class);
    // back_layout and more_layout have click handlers only. No fragment field holds them, so only
    // this binding keeps a reference for unbind.
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
    view7f0900a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_layout, "method 'clickMore'");
    view7f090542 = view;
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
    // A local copy is taken before this.target is cleared, so the fields can still be nulled after
    // the guard.
    ChatFragment target = this.target;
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

    // Removing the listeners drops the anonymous callbacks that captured the fragment.
    view7f0900a7.setOnClickListener(null);
    view7f0900a7 = null;
    view7f090542.setOnClickListener(null);
    view7f090542 = null;
  }
}
