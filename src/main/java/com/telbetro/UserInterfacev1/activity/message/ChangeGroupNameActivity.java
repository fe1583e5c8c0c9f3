/*
 * Lets the user edit a group name passed in through the "name" extra and returns the edited text
 * to the caller. A text watcher hides the clear button while the field is empty. The clear button
 * empties the field. The complete action hands the exact text back, with no trimming, under the
 * same "name" key.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;

public class ChangeGroupNameActivity extends BaseActivity {

    @BindView(R.id.name_edit)
    EditText nameEdit;
    @BindView(R.id.btn_del)
    ImageView delImage;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_change_group_name);
        ButterKnife.bind(this);

        // If the caller sent no "name" extra, the field starts empty. setText runs before the
        // watcher is added, so the clear button's first visibility comes from the layout, not from
        // this text.
        nameEdit.setText(getIntent().getStringExtra("name"));
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the empty string hides the button; a single space still counts as text and
                // keeps it visible.
                if("".equals(s.toString())){
                    delImage.setVisibility(View.INVISIBLE);
                }else{
                    delImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }

    @OnClick(R.id.complete_text)
    public void clickComplete() {
        String name = nameEdit.getText().toString();
        // Empty text shows a toast and returns without setting a result, which leaves the screen
        // open.
        if (TextUtils.isEmpty(name)) {
            ToastMessage("名称不能为空");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("name", name);
        // The caller gets RESULT_OK with the new name under the same "name" key it used to pass
        // the old name in.
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.btn_del)
    public void clickDel() {
        nameEdit.setText("");
    }
}
