/*
 * Shows the about-us page using the tablet or phone layout. Its back button finishes the activity.
 */
package com.telbetro.UserInterfacev1.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;

public class AboutUSActivity extends BaseActivity {
    @BindView(R.id.btn_back)
    RelativeLayout btnBack;

    @Override
    protected void setContentView() {
        // The layout must be set before ButterKnife.bind, since btnBack is looked up in it.
        setContentView(MyApplication.isPad ? R.layout.aty_about_us : R.layout.aty_about_us_m);
        ButterKnife.bind(this);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return true;
    }
}
