// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

/**
 * Chat input: a text box with send, a hold-to-talk voice button, and a "+" panel with the project's
 * actions (photo, feature / location / layer / track share, video and voice call). The draft is
 * kept in the conversation when the view goes away.
 */
public class InputLayout extends LinearLayout {
    public static final int STATE_RECORDING = 1, STATE_STOP = 2, STATE_CANCEL = 3, STATE_TOO_SHORT = 4, STATE_FAILED = 5;

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    public interface ChatInputHandler {
        void onInputAreaClick();
        void onRecordStatusChanged(int status);
        void onSelectShareFeature();
        void onSelectShareLocation();
        void onSelectShareLayer();
        void onSelectShareTrack();
        void onSelectPhoto();
        void videoCall();
        void audioCall();
    }

    private final EditText input;
    private final Button voice, send;
    private final GridLayout actions;
    private MessageHandler messageHandler;
    private ChatInputHandler inputHandler;
    private ChatInfo chatInfo;
    private boolean cancelRecord;

    public InputLayout(Context context) { this(context, null); }
    public InputLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    @SuppressLint("ClickableViewAccessibility")
    public InputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button mode = button(context, bar, "语音");
        input = new EditText(context);
        input.setMaxLines(4);
        bar.addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        voice = new Button(context);
        voice.setText("按住说话");
        voice.setVisibility(GONE);
        bar.addView(voice, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button more = button(context, bar, "+");
        send = button(context, bar, "发送");
        actions = new GridLayout(context);
        actions.setColumnCount(4);
        actions.setVisibility(GONE);
        addView(actions, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addActions(context);

        mode.setOnClickListener(v -> {
            boolean toVoice = voice.getVisibility() != VISIBLE;
            voice.setVisibility(toVoice ? VISIBLE : GONE);
            input.setVisibility(toVoice ? GONE : VISIBLE);
            mode.setText(toVoice ? "键盘" : "语音");
            if (toVoice) hideSoftInput();
        });
        more.setOnClickListener(v -> { hideSoftInput(); actions.setVisibility(actions.getVisibility() == VISIBLE ? GONE : VISIBLE); });
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (TextUtils.isEmpty(text.trim())) return;
            if (messageHandler != null) messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
            input.setText("");
        });
        input.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence t, int a, int b, int c) { }
            @Override public void onTextChanged(CharSequence t, int a, int b, int c) { }
            @Override public void afterTextChanged(android.text.Editable t) {
                com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit kit = com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager.getInstance().getMessageSender();
                if (t.length() > 0 && kit != null && isAttachedToWindow()) kit.sendTyping();
            }
        });
        input.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_UP) { actions.setVisibility(GONE); if (inputHandler != null) inputHandler.onInputAreaClick(); }
            return false;
        });
        voice.setOnTouchListener((v, e) -> {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN: startRecord(); return true;
                case MotionEvent.ACTION_MOVE:
                    boolean out = e.getY() < -v.getHeight();
                    if (out != cancelRecord) { cancelRecord = out; status(out ? STATE_CANCEL : STATE_RECORDING); }
                    return true;
                case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL: stopRecord(); return true;
                default: return false;
            }
        });
    }

    private static Button button(Context c, ViewGroup parent, String text) {
        Button b = new Button(c);
        b.setText(text);
        b.setAllCaps(false);
        parent.addView(b);
        return b;
    }

    private void addActions(Context c) {
        action(c, "照片", () -> inputHandler.onSelectPhoto());
        action(c, "小班", () -> inputHandler.onSelectShareFeature());
        action(c, "位置", () -> inputHandler.onSelectShareLocation());
        action(c, "图层", () -> inputHandler.onSelectShareLayer());
        action(c, "轨迹", () -> inputHandler.onSelectShareTrack());
        action(c, "视频通话", () -> inputHandler.videoCall());
        action(c, "语音通话", () -> inputHandler.audioCall());
    }

    private void action(Context c, String name, Runnable r) {
        Button b = button(c, actions, name);
        b.setOnClickListener(v -> { actions.setVisibility(GONE); if (inputHandler != null) r.run(); });
    }

    private void status(int s) { if (inputHandler != null) inputHandler.onRecordStatusChanged(s); }

    private void startRecord() {
        cancelRecord = false;
        status(STATE_RECORDING);
        AudioPlayer.getInstance().startRecord(success -> {
            if (!success) { status(STATE_FAILED); return; }
            if (cancelRecord) return;
            int duration = AudioPlayer.getInstance().getDuration();
            if (duration < 1000) { status(STATE_TOO_SHORT); return; }
            status(STATE_STOP);
            if (messageHandler != null) messageHandler.sendMessage(MessageInfoUtil.buildAudioMessage(AudioPlayer.getInstance().getPath(), duration));
        });
    }

    private void stopRecord() { AudioPlayer.getInstance().stopRecord(); }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        if (chatInfo != null && chatInfo.getDraft() != null && !TextUtils.isEmpty(chatInfo.getDraft().getDraftText())) {
            input.setText(chatInfo.getDraft().getDraftText());
            input.setSelection(input.getText().length());
        }
    }

    public void setMessageHandler(MessageHandler handler) { messageHandler = handler; }
    public void setChatInputHandler(ChatInputHandler handler) { inputHandler = handler; }

    /** The "+" panel has only the project's fixed actions; nothing custom to clear. */
    public void clearCustomActionList() { }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        input.clearFocus();
    }

    public EditText getInputText() { return input; }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (chatInfo == null || chatInfo.getId() == null || V2TIMManager.getInstance().getLoginUser() == null) return;
        String id = (chatInfo.getType() == V2TIMConversation.V2TIM_GROUP ? "group_" : "c2c_") + chatInfo.getId();
        V2TIMManager.getConversationManager().setConversationDraft(id, input.getText().toString(), null);
    }
}
