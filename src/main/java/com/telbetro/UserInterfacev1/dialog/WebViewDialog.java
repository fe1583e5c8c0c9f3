/*
 * A non-cancelable dialog that shows one agreement's HTML from assets as text, chosen by type: 1
 * selects the privacy policy and any other value the usage protocol. Accepting dismisses the
 * dialog and calls the listener. Refusing dismisses it and exits the app through MyApplication, so
 * back presses and outside taps cannot skip the choice.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.utils.AssetText;
import com.telbetro.UserInterfacev1.application.MyApplication;

/**
 * Shows one of the agreements (type 0 the usage protocol, 1 the privacy policy, as AgreementActivity
 * numbers them) and asks the user to accept it; refusing closes the app.
 */
public class WebViewDialog extends Dialog {

    public interface WebViewDialogListener {
        void onSureClick();
    }

    public WebViewDialog(Context context, int type, WebViewDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_webview);
        setCancelable(false);
        ((TextView) findViewById(R.id.title)).setText(type == 1 ? "隐私政策" : "用户协议");
        ((TextView) findViewById(R.id.web_view)).setText(AssetText.html(context, (type == 1 ? "privacy_policy.html" : "usage_protocol.html")));
        findViewById(R.id.sure_button).setOnClickListener(v -> {
            dismiss();
            // The dialog is dismissed before the callback runs; the listener is called without a
            // null check, so it must be supplied.
            listener.onSureClick();
        });
        findViewById(R.id.cancel_button).setOnClickListener(v -> {
            dismiss();
            MyApplication.getInstance().exit();
        });
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
