/*
 * Runs the location settings screen. It picks a layout by device type, then sends row taps to one
 * shared list popup, to the system location settings, or to one of two dialogs, and it shows the
 * chosen location icon. The itemChoosetype field links a popup opened in onClick to the TextView
 * that onItemClick later fills, so a choice lands in the row that opened the list. The location
 * icon comes from the "location_icon_index" preference, which is read once during setup and again
 * each time the arrow style dialog closes.
 */
package com.telbetro.UserInterfacev1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbetro.Map.MapControl;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.SetArrowStyleDialog;
import com.telbetro.UserInterfacev1.dialog.SettingDrawColorDialog;
import com.telbetro.UserInterfacev1.dialog.pop.ItemListPopupWindow;
import com.telbetro.UserInterfacev1.utils.IconUtil;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class GpsSettingActivity extends BaseActivity implements View.OnClickListener , ItemListPopupWindow.OnItemListPopupWindowListener{

    /**
     * The view fields are package-visible rather than private because
     * GpsSettingActivity_ViewBinding assigns them directly from the same package.
     */
    @BindView(R.id.btn_back)
    RelativeLayout btnBack;

    @BindView(R.id.rel_btn_0)
    RelativeLayout relBtn0;
    @BindView(R.id.rel_btn_1)
    RelativeLayout relBtn1;
    @BindView(R.id.rel_btn_2)
    RelativeLayout relBtn2;
    @BindView(R.id.rel_btn_3)
    RelativeLayout relBtn3;
    @BindView(R.id.rel_btn_4)
    RelativeLayout relBtn4;
    @BindView(R.id.rel_btn_5)
    RelativeLayout relBtn5;
    @BindView(R.id.rel_btn_6)
    RelativeLayout relBtn6;
    @BindView(R.id.rel_btn_7)
    RelativeLayout relBtn7;
    @BindView(R.id.rel_btn_8)
    RelativeLayout relBtn8;

    @BindView(R.id.tv_value_0)
    TextView tvValue0;
    /**
     * This field is bound to R.id.tv_number, not to a tv_value_1 id, and it shows the size choice
     * opened from rel_btn_7.
     */
    @BindView(R.id.tv_number)
    TextView tvValue1;

    @BindView(R.id.location_icon_img)
    ImageView locationIconImg;

    @Override
    protected void setContentView() {
        // Pad devices get aty_gps_setting and others get aty_gps_setting_m, so both layouts must
        // contain every id bound here, or binding fails.
        int d = MyApplication.isPad ? R.layout.aty_gps_setting : R.layout.aty_gps_setting_m;
        setContentView(d);
        // Binding has to follow setContentView, because the views are looked up in the layout that
        // was just inflated.
        ButterKnife.bind(this);
        btnBack.setOnClickListener((v)->{finish();});

        relBtn0.setOnClickListener(this);
        relBtn1.setOnClickListener(this);
        relBtn2.setOnClickListener(this);
        relBtn3.setOnClickListener(this);
        relBtn4.setOnClickListener(this);
        relBtn5.setOnClickListener(this);
        relBtn6.setOnClickListener(this);
        relBtn7.setOnClickListener(this);
        relBtn8.setOnClickListener(this);
        // One popup instance serves both choice rows, and setDataList swaps its contents before
        // each show.
        itemListPopupWindow = new ItemListPopupWindow(this,this);
        int idx = SharedPreferencesUtil.getInstance(this).getIntSP("location_icon_index");
        // The stored index is used directly as an array position, so it must lie within
        // IconUtil.location_icons, or this line throws ArrayIndexOutOfBoundsException.
        locationIconImg.setImageResource(IconUtil.location_icons[idx]);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rel_btn_0:
                // This is set before the popup shows, so that onItemClick writes the picked text
                // into tvValue0.
                itemChoosetype = 1;
                List<String>list = new ArrayList<>();
                list.add("内置");
                list.add("外置");
                list.add("其他");
                itemListPopupWindow.setDataList(list);
                itemListPopupWindow.showPopupWindow(tvValue0);

                break;
            case R.id.rel_btn_1:
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));//打开管理GPS权限Activity
                break;
            case R.id.rel_btn_3:
                new SettingDrawColorDialog(this).show("地图窗体颜色");
                break;
            case R.id.rel_btn_6:

                SetArrowStyleDialog d = new SetArrowStyleDialog(this);
                // This runs on any dismissal, so the preview and the map icon are refreshed from
                // whatever index the dialog left in preferences.
                d.setOnDismissListener((di)->{
                    int idx = SharedPreferencesUtil.getInstance(this).getIntSP("location_icon_index");
                    locationIconImg.setImageResource(IconUtil.location_icons[idx]);
                    MapControl.getInstance().changeLocationIcon();
                });
                d.show();
                break;

            case R.id.rel_btn_7:
                // The value 2 sends the next popup selection to tvValue1, the size row.
                itemChoosetype = 2;

                List<String>list1 = new ArrayList<>();
                list1.add("大");
                list1.add("中");
                list1.add("小");

                itemListPopupWindow.setDataList(list1);
                itemListPopupWindow.showPopupWindow(tvValue1);


                break;

            default:
                break;
        }
    }


    ItemListPopupWindow itemListPopupWindow;
    /**
     * The field stays 0 until a list row is tapped; 1 targets tvValue0, 2 targets tvValue1, and
     * any other value makes onItemClick change nothing.
     */
    int itemChoosetype;
    @Override
    public void onItemClick(int position, String itemStr) {

        // Only the displayed text changes; position is ignored and nothing is saved to preferences
        // here.
        if(itemChoosetype == 1){
            tvValue0.setText(itemStr);
        }
        else if(itemChoosetype == 2){
            tvValue1.setText(itemStr);
        }




    }

    @Override
    protected boolean isNeedCheckAuth() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
