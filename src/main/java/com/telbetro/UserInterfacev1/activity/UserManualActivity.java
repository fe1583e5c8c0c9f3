package com.telbetro.UserInterfacev1.activity;

import android.webkit.WebView;
import android.widget.TextView;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;

/**
 * The user manual shipped with the app.
 */
public class UserManualActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.acc_activity_web);
        ((TextView) findViewById(R.id.title)).setText("使用手册");
        ((WebView) findViewById(R.id.web_view)).loadUrl("file:///android_asset/user_manual.html");
        findViewById(R.id.back_layout).setOnClickListener(v -> finish());
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
