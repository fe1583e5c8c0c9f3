/*
 * A dialog that runs a two-step network exchange on one confirm button. While the code field is
 * hidden, a tap sends GET_UNBIND_DEVICE_CODE and reveals the field on success. Once the field is
 * visible, a tap sends GET_LOGOUT_DEVICE with the typed code and closes the dialog on success. The
 * field's visibility is the only state marking the step. Both requests go through request(), which
 * builds a Task, runs it on the io scheduler and reports back on the main thread.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.network.RetrofitUtil;
import com.telbetro.network.Task;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Unbinds the account's devices: a code is sent to the account's phone (GET_UNBIND_DEVICE_CODE)
 * and confirmed (GET_LOGOUT_DEVICE); restTimes is how many unbinds are left.
 */
public class UnbindDeviceDialog extends Dialog {

    private final BaseActivity activity;
    private final TextView stateText;

    public UnbindDeviceDialog(BaseActivity activity, int restTimes) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acc_dialog_list);
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.title)).setText("解绑设备(剩余" + restTimes + "次)");
        // The shared list layout's list is hidden; only the title, state text, code field and the
        // two buttons are used.
        findViewById(R.id.list_view).setVisibility(View.GONE);
        stateText = findViewById(R.id.state_text);
        stateText.setText("点击确定获取验证码");
        EditText codeEdit = findViewById(R.id.code_edit);
        findViewById(R.id.cancel_text).setOnClickListener(v -> dismiss());
        findViewById(R.id.sure_text).setOnClickListener(v -> {
            // If the first request fails the field stays hidden, so the next tap asks for a code
            // again.
            if (codeEdit.getVisibility() != View.VISIBLE) {
                request("GET_UNBIND_DEVICE_CODE", null, () -> {
                    codeEdit.setVisibility(View.VISIBLE);
                    codeEdit.setHint("验证码");
                    stateText.setText("验证码已发送");
                });
            } else {
                HashMap<String, String> map = new HashMap<>();
                // The trimmed code is sent without any local check, even when empty.
                map.put("code", codeEdit.getText().toString().trim());
                request("GET_LOGOUT_DEVICE", map, () -> {
                    activity.ToastMessage("解绑成功");
                    dismiss();
                });
            }
        });
    }

    private void request(String tag, Object requestObject, Runnable onSuccess) {
        Task task = new Task();
        task.setServiceTag(tag);
        task.setRequestObject(requestObject);
        ((Observable<Object>) RetrofitUtil.getObservable(task))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onSuccess.run(), error -> stateText.setText(error.getMessage()));
    }
}
