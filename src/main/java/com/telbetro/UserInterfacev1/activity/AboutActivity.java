/*
 * Builds the about screen. It registers the activity with the application and picks a tablet or
 * phone layout. It binds the views, then fills in the version, update history and device id, and
 * wires the four rows to their actions.
 */
package com.telbetro.UserInterfacev1.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbetro.Platform.Devices;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.btn_back)
    RelativeLayout btnBack;
    @BindView(R.id.rel_update_app)
    RelativeLayout relUpdateApp;
    @BindView(R.id.rel_about_us)
    RelativeLayout relAboutUs;
    @BindView(R.id.rel_contact_us)
    RelativeLayout relContactUs;
    @BindView(R.id.version_text)
    TextView versionText;
    @BindView(R.id.device_id_text)
    TextView deviceIdText;
    @BindView(R.id.update_time_text)
    TextView updateTimeText;

    @Override
    protected void setContentView() {
        // Registers this screen with the application's activity tracking; AboutUSActivity does not
        // do this.
        MyApplication.getInstance().addActivity(this);
        setContentView(MyApplication.isPad ? R.layout.aty_about : R.layout.aty_about_m);
        // Binding must come after setContentView, because the views are looked up in the content
        // view just set.
        ButterKnife.bind(this);
        // Reads this app's own package info; on NameNotFoundException both the version and the
        // history texts keep their layout defaults.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText.setText("当前版本：V." + packageInfo.versionName);
            // The history line joins the version name with the fixed string from getAppBuildTime.
            updateTimeText.setText("历史更新记录：\n" + "V." + packageInfo.versionName + "   " + getAppBuildTime());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        deviceIdText.setText(Devices.getAndroidId(this));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        relUpdateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a fixed toast; nothing is fetched or compared.
                Toast.makeText(getActivity(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
        relAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mystartActivity(AboutUSActivity.class);
            }
        });
        relContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens a custom-scheme URI with ACTION_VIEW; if no installed app handles it,
                    // startActivity throws and the catch shows a toast instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=group&uin=100000001&version=1")));
                } catch (Exception e) {
                    ToastMessage("当前设备未安装qq或qq版本不支持");
                }
            }
        });
    }


    /**
     * Returns a constant string, not a value read from the package or build.
     */
    private String getAppBuildTime() {
        return "2023-10-30";
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return true;
    }
}
