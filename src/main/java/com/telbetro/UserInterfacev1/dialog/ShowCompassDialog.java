/*
 * Shows a compass dial that follows the heading reported by Sensors, with the heading below it as
 * degrees plus one of eight direction names. The views are built in onCreate. The dialog
 * subscribes to Sensors in onStart and unsubscribes in onStop, so heading updates only arrive
 * while it is on screen. Every update normalises the angle, stores it in CompassView.angle and
 * triggers a redraw.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.Platform.Sensors;

/**
 * The electronic compass (long press on the map's compass icon): a dial that turns with the
 * device heading from Sensors, with the azimuth in degrees and its direction name.
 */
public class ShowCompassDialog extends Dialog implements Sensors.SensorChangeListener {
    private CompassView compassView;
    private TextView angleText;

    public ShowCompassDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context c = getContext();
        // The density is truncated to an int, for example 2.75 becomes 2, so every size below is a
        // whole multiple of the truncated density.
        int d = (int) c.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(16 * d, 16 * d, 16 * d, 16 * d);
        TextView title = new TextView(c);
        title.setText("电子罗盘");
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        root.addView(title);
        compassView = new CompassView(c);
        root.addView(compassView, new LinearLayout.LayoutParams(240 * d, 240 * d));
        angleText = new TextView(c);
        angleText.setTextSize(16);
        angleText.setTextColor(Color.BLACK);
        root.addView(angleText);
        TextView close = new TextView(c);
        close.setText("关闭");
        close.setTextColor(0xFF1E88E5);
        close.setPadding(16 * d, 12 * d, 16 * d, 4 * d);
        close.setOnClickListener(v -> dismiss());
        root.addView(close);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sensors.addListener(this);
        // Pulls the current heading immediately, so the dial and text are filled before the first
        // sensor callback arrives.
        onChanged(Sensors.getAngle());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sensors.removeListener(this);
    }

    @Override
    public void onChanged(float angle) {
        // Guards against a callback arriving before onCreate has built the views.
        if (compassView == null) return;
        // Folds any float into [0, 360): for example, -30 gives 330 and 725 gives 5. directionName
        // relies on this range.
        float a = ((angle % 360) + 360) % 360;
        compassView.angle = a;
        compassView.invalidate();
        angleText.setText(String.format("方位角 %.1f°  %s", a, directionName(a)));
    }

    public static String directionName(float a) {
        String[] names = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        // Shifting by 22.5 centres each 45° sector on its direction. For example, 350 → 372.5 %
        // 360 = 12.5 → sector 0 (北), and 100 → 122.5 / 45 = 2.7 → sector 2 (东).
        return names[(int) (((a + 22.5f) % 360) / 45)];
    }

    static class CompassView extends View {
        float angle;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CompassView(Context c) {
            super(c);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The radius is inset 4 px from the smaller half-side so the 3 px stroke of the ring
            // is not clipped.
            float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 4;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(cx, cy, r, paint);
            canvas.save();
            canvas.rotate(-angle, cx, cy); // the dial turns so its N points to magnetic north
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(r / 6);
            paint.setTextAlign(Paint.Align.CENTER);
            String[] marks = {"N", "E", "S", "W"};
            // Each mark is drawn at the top and then the canvas turns 90° clockwise, so N, E, S
            // and W land at 0°, 90°, 180° and 270° of the already rotated dial.
            for (int i = 0; i < 4; i++) {
                paint.setColor(i == 0 ? Color.RED : Color.BLACK);
                canvas.drawText(marks[i], cx, cy - r * 0.72f, paint);
                canvas.rotate(90, cx, cy);
            }
            // Draws 36 ticks, one every 10°. Ticks 0, 9, 18 and 27, at the cardinal points, are
            // twice as long (r/8 instead of r/16).
            for (int i = 0; i < 36; i++) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(cx, cy - r, cx, cy - r + (i % 9 == 0 ? r / 8 : r / 16), paint);
                canvas.rotate(10, cx, cy);
            }
            // restore undoes the dial rotation together with the 4×90° and 36×10° turns, so the
            // needle below is always drawn pointing straight up.
            canvas.restore();
            paint.setColor(Color.RED); // fixed heading needle
            canvas.drawRect(cx - 3, cy - r * 0.55f, cx + 3, cy, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(cx, cy, 6, paint);
        }
    }
}
