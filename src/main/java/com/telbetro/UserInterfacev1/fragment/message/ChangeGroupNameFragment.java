/*
 * Lets the user edit a group name. initUI fills the field from the "name" argument, and a text
 * watcher shows the delete icon only while there is text. The complete action rejects blank input
 * and otherwise hands the name to the host WorkActivity's chat view model before closing, so the
 * host must be a WorkActivity and the arguments must carry the name.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.WorkActivity;

public class ChangeGroupNameFragment extends MessageFragment {
    public static final String NAME = "changeGroupName";

    @BindView(R.id.name_edit)
    EditText nameEdit;
    @BindView(R.id.btn_del)
    ImageView delImage;

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_change_group_name);
    }

    @Override
    protected void initUI() {
        String name = getArguments().getString("name");
        nameEdit.setText(name);
        // The watcher is attached after the initial setText, so it reacts only to later edits.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(s.toString())) {
                    delImage.setVisibility(View.INVISIBLE);
                } else {
                    delImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.back_layout)
    public void clickBack(){
        finish();
    }

    @OnClick(R.id.complete_text)
    public void clickComplete(){
        String name = nameEdit.getText().toString();
        // Blank means empty or only whitespace: "  " trims to length 0 and is rejected, while " a
        // " passes and is sent untrimmed.
        if(TextUtils.isEmpty(name) || name.trim().length() == 0){
            ToastMessage("名称不能为空");
            return;
        }
        ((WorkActivity)activity).getWorkChatViewModel().changeGroupName(name);
        finish();
    }

    @OnClick(R.id.btn_del)
    public void clickDel(){
        nameEdit.setText("");
    }

    @Override
    public String getFragmentName() {
        return NAME;
    }
}
