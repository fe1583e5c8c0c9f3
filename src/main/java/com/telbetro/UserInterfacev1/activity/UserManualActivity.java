/*
 * Shows the bundled user_manual.html asset as rendered text under the title 使用手册. The back row
 * closes the screen, and the screen opens without the auth check because isNeedCheckAuth returns
 * false.
 */
package com.telbetro.UserInterfacev1.activity;

import android.widget.TextView;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.utils.AssetText;
import com.telbetro.UserInterfacev1.base.BaseActivity;

/**
 * The user manual shipped with the app.
 */
public class UserManualActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.acc_activity_web);
        ((TextView) findViewById(R.id.title)).setText("使用手册");
        ((TextView) findViewById(R.id.web_view)).setText(AssetText.html(this, "user_manual.html"));
        findViewById(R.id.back_layout).setOnClickListener(v -> finish());
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
