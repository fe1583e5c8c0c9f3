/*
 * Shows an agreement text loaded from bundled assets. The intent extra picks both the title and
 * the asset file, and AssetText.html supplies the text that is placed in a TextView.
 */
package com.telbetro.UserInterfacev1.activity;

import android.widget.TextView;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.utils.AssetText;
import com.telbetro.UserInterfacev1.base.BaseActivity;

/**
 * One of the agreements shipped with the app: extra "webPage" 1 is the privacy policy, 0 the
 * usage protocol.
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.acc_activity_web);
        // A missing extra defaults to 0, so the usage protocol is shown.
        boolean privacy = getIntent().getIntExtra("webPage", 0) == 1;
        ((TextView) findViewById(R.id.title)).setText(privacy ? "隐私政策" : "用户协议");
        ((TextView) findViewById(R.id.web_view)).setText(AssetText.html(this, (privacy ? "privacy_policy.html" : "usage_protocol.html")));
        findViewById(R.id.back_layout).setOnClickListener(v -> finish());
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
