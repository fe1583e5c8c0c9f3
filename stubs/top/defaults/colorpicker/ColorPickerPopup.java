// Stand-in for top.defaults ColorPicker (not served): a popup with a row of colour swatches, an optional
// alpha slider, the colour's value and OK/cancel; OK reports the chosen colour to the observer.
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Offers only the fixed SWATCHES grid, with an optional alpha slider, unlike the library's popup,
 * whose picker is a colour wheel.
 */
public class ColorPickerPopup {
    private static final int[] SWATCHES = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4,
            0xFF4CAF50, 0xFF8BC34A, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548, 0xFF9E9E9E,
            0xFF000000, 0xFFFFFFFF, 0xFF367AFF, 0xFF66696D};

    private final Builder b;
    private int color;

    public abstract static class ColorPickerObserver {
        public abstract void onColorPicked(int color);
    }

    public static class Builder {
        private final Context context;
        private int initialColor = Color.MAGENTA;
        private boolean enableAlpha;
        private String okTitle = "OK", cancelTitle = "Cancel";
        private boolean showIndicator = true, showValue = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder initialColor(int color) {
            initialColor = color;
            return this;
        }

        public Builder enableAlpha(boolean enable) {
            enableAlpha = enable;
            return this;
        }

        public Builder okTitle(String title) {
            okTitle = title;
            return this;
        }

        public Builder cancelTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder showIndicator(boolean show) {
            showIndicator = show;
            return this;
        }

        public Builder showValue(boolean show) {
            showValue = show;
            return this;
        }

        public ColorPickerPopup build() {
            return new ColorPickerPopup(this);
        }
    }

    private ColorPickerPopup(Builder b) {
        this.b = b;
        this.color = b.enableAlpha ? b.initialColor : b.initialColor | 0xFF000000;
    }

    public void show(View parent, ColorPickerObserver observer) {
        Context c = b.context;
        int dp = Math.max(1, Math.round(c.getResources().getDisplayMetrics().density));
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(16 * dp, 16 * dp, 16 * dp, 8 * dp);
        PopupWindow popup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View indicator = new View(c);
        TextView value = new TextView(c);
        Runnable refresh = () -> {
            indicator.setBackgroundColor(color);
            value.setText(String.format("#%08X", color));
        };
        if (b.showIndicator) root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 32 * dp));
        GridLayout grid = new GridLayout(c);
        grid.setColumnCount(6);
        for (int swatch : SWATCHES) {
            View v = new View(c);
            GradientDrawable d = new GradientDrawable();
            d.setColor(swatch);
            d.setStroke(dp, Color.LTGRAY);
            v.setBackground(d);
            v.setOnClickListener(x -> {
                color = (color & 0xFF000000) | (swatch & 0x00FFFFFF);
                refresh.run();
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = lp.height = 36 * dp;
            lp.setMargins(4 * dp, 4 * dp, 4 * dp, 4 * dp);
            grid.addView(v, lp);
        }
        root.addView(grid);
        if (b.enableAlpha) {
            SeekBar alpha = new SeekBar(c);
            alpha.setMax(255);
            alpha.setProgress(Color.alpha(color));
            alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                    color = (progress << 24) | (color & 0x00FFFFFF);
                    refresh.run();
                }

                @Override
                public void onStartTrackingTouch(SeekBar s) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar s) {
                }
            });
            root.addView(alpha);
        }
        if (b.showValue) root.addView(value);
        LinearLayout bar = new LinearLayout(c);
        bar.setGravity(Gravity.END);
        TextView cancel = new TextView(c), ok = new TextView(c);
        cancel.setText(b.cancelTitle);
        ok.setText(b.okTitle);
        for (TextView t : new TextView[]{cancel, ok}) {
            t.setPadding(16 * dp, 12 * dp, 16 * dp, 12 * dp);
            bar.addView(t);
        }
        cancel.setOnClickListener(v -> popup.dismiss());
        ok.setOnClickListener(v -> {
            popup.dismiss();
            if (observer != null) observer.onColorPicked(color);
        });
        root.addView(bar);
        refresh.run();
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
