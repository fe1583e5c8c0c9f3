/*
 * Builds a scrolling settings list in code. Each row reads its value from SystemManager and writes
 * changes back through the matching setter. Checkboxes, colour rows and unit rows save on every
 * change. The three number fields are read and saved only in the overridden finish, so any close
 * that goes through finish stores them. The finish override always sets RESULT_OK so the caller
 * can apply the settings.
 */
package com.telbetro.UserInterfacev1.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbetro.DataEngine.SystemManager;
import com.telbetro.UserInterfacev1.base.BaseActivity;

import java.util.function.IntConsumer;

import top.defaults.colorpicker.ColorPickerPopup;

/**
 * The work screen's settings (SystemManager): compass, selection, sketch and background colours,
 * units, and the track's style and recording thresholds. The work screen applies them when this
 * screen closes.
 */
public class SettingActivity extends BaseActivity {

    /**
     * The stored unit is the position in this array, so the order must stay fixed: 0 is 平方米, 3 is
     * 平方公里.
     */
    private static final String[] AREA_UNITS = {"平方米", "亩", "公顷", "平方公里"};
    private static final String[] DISTANCE_UNITS = {"米", "公里"};

    private LinearLayout list;
    private EditText minTimeEdit;
    private EditText minDistanceEdit;
    private EditText lineWidthEdit;

    @Override
    protected void setContentView() {
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.WHITE);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        setContentView(scrollView);

        // The title row also acts as the back button and ends in finish.
        TextView title = row("返回    设置");
        title.setBackgroundColor(Color.parseColor("#367AFF"));
        title.setTextColor(Color.WHITE);
        title.setOnClickListener(v -> finish());

        CheckBox compass = new CheckBox(this);
        compass.setText("显示指南针");
        compass.setTextColor(Color.DKGRAY);
        compass.setChecked(SystemManager.getShowCompass());
        compass.setOnCheckedChangeListener((b, checked) -> SystemManager.setShowCompass(checked));
        list.addView(compass);

        CheckBox threeD = new CheckBox(this);
        threeD.setText("显示三维切换按钮(下次打开工程时生效)");
        threeD.setTextColor(Color.DKGRAY);
        threeD.setChecked(SystemManager.getShowThreeDimension());
        threeD.setOnCheckedChangeListener((b, checked) -> SystemManager.setShowThreeDimension(checked));
        list.addView(threeD);

        row("定位设置  >").setOnClickListener(v -> mystartActivity(GpsSettingActivity.class));
        // Each setter is passed as an IntConsumer, so colourRow and unitRow save without knowing
        // which setting they hold.
        colorRow("选中颜色", SystemManager.getSelectColor(), SystemManager::setSelectColor);
        colorRow("绘制边线颜色", SystemManager.getDrawBorderColor(), SystemManager::setDrawBorderColor);
        colorRow("绘制填充颜色", SystemManager.getDrawFillColor(), SystemManager::setDrawFillColor);
        colorRow("地图背景颜色", SystemManager.getMapBackgroundColor(), SystemManager::setMapBackgroundColor);
        colorRow("轨迹线颜色", SystemManager.getTrackRecordLineColor(), SystemManager::setTrackRecordLineColor);
        unitRow("面积单位", AREA_UNITS, SystemManager.getAreaUnit(), SystemManager::setAreaUnit);
        unitRow("距离单位", DISTANCE_UNITS, SystemManager.getDistanceUnit(), SystemManager::setDistanceUnit);
        lineWidthEdit = numberRow("轨迹线宽", String.valueOf(SystemManager.getTrackRecordLineWidth()));
        minTimeEdit = numberRow("轨迹记录最小间隔(秒)", String.valueOf(SystemManager.getTrackRecordMinTime()));
        minDistanceEdit = numberRow("轨迹记录最小距离(米)", String.valueOf(SystemManager.getTrackRecordMinDistance()));
    }

    private TextView row(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.DKGRAY);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(30, 30, 30, 30);
        list.addView(view);
        return view;
    }

    private void colorRow(String name, int color, IntConsumer save) {
        TextView view = row(name + "  ■");
        // The row's text is drawn in the current colour so it shows the setting.
        view.setTextColor(color);
        view.setOnClickListener(v -> new ColorPickerPopup.Builder(this).initialColor(color).enableAlpha(true)
                .okTitle("选择").cancelTitle("取消").build().show(v, new ColorPickerPopup.ColorPickerObserver() {
                    @Override
                    public void onColorPicked(int picked) {
                        // A picked colour is saved at once, and the row text recolours to match.
                        save.accept(picked);
                        view.setTextColor(picked);
                    }
                }));
    }

    private void unitRow(String name, String[] units, int current, IntConsumer save) {
        // An out-of-range stored index is clamped for display only: 7 with four area units shows
        // 平方公里.
        TextView view = row(name + ":" + units[Math.max(0, Math.min(current, units.length - 1))]);
        view.setOnClickListener(new View.OnClickListener() {
            // The counter starts from the stored index, not the clamped one, so each row keeps its
            // own position between clicks.
            int index = current;

            @Override
            public void onClick(View v) {
                // Clicking cycles through the units and wraps, e.g. from 3 of 4 back to 0, saving
                // every step.
                index = (index + 1) % units.length;
                save.accept(index);
                view.setText(name + ":" + units[index]);
            }
        });
    }

    private EditText numberRow(String name, String value) {
        // A label row is added above the edit field.
        row(name);
        EditText edit = new EditText(this);
        edit.setText(value);
        edit.setTextColor(Color.DKGRAY);
        list.addView(edit);
        return edit;
    }

    /**
     * The typed numbers are stored when the screen closes; a number that can't be read keeps the
     * stored value.
     */
    @Override
    public void finish() {
        // The three values are parsed and saved in order, and the first bad one stops the rest. If
        // the width reads but the time is "abc", the width is saved while time and distance keep
        // their stored values.
        try {
            SystemManager.setTrackRecordLineWidth(Float.parseFloat(lineWidthEdit.getText().toString().trim()));
            // Parsed as a double, then truncated, so "2.9" stores 2 seconds.
            SystemManager.setTrackRecordMinTime((int) Double.parseDouble(minTimeEdit.getText().toString().trim()));
            SystemManager.setTrackRecordMinDistance(Float.parseFloat(minDistanceEdit.getText().toString().trim()));
        } catch (NumberFormatException e) {
            ToastMessage("数值格式不正确,未保存");
        }
        // RESULT_OK is set even when saving the numbers failed.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
