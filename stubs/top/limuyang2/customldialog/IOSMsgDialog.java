// Stand-in for CustomLDialog's IOSMsgDialog (top.limuyang2:customldialog, not served): an iOS-style message
// dialog (message, negative and positive buttons) whose view is built in code; a button runs
// its listener and closes the dialog.
package top.limuyang2.customldialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import top.limuyang2.ldialog.base.BaseLDialog;

public class IOSMsgDialog extends BaseLDialog<IOSMsgDialog> {
    public static final Companion Companion = new Companion();

    private CharSequence message;
    private String positiveText, negativeText;
    private View.OnClickListener positiveListener, negativeListener;

    public static final class Companion {
        private Companion() {
        }

        public IOSMsgDialog init(FragmentManager fragmentManager) {
            return new IOSMsgDialog().setFragmentManager(fragmentManager).setWidthScale(0.7f);
        }
    }

    public IOSMsgDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public IOSMsgDialog setPositiveButton(String text) {
        return setPositiveButton(text, null);
    }

    public IOSMsgDialog setPositiveButton(String text, @Nullable View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public IOSMsgDialog setNegativeButton(String text, @Nullable View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        Context c = inflater.getContext();
        int pad = dp(c, 16);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(c, 12));
        root.setBackground(bg);
        TextView msg = text(c, message, 15, Color.DKGRAY);
        msg.setPadding(pad, pad, pad, pad);
        root.addView(msg);
        View line = new View(c);
        line.setBackgroundColor(0xFFDDDDDD);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(c);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(c, 46)));
        if (negativeText != null) buttons.addView(button(c, negativeText, Color.GRAY, negativeListener),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        if (positiveText != null) buttons.addView(button(c, positiveText, 0xFF007AFF, positiveListener),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return root;
    }

    private TextView button(Context c, String label, int color, View.OnClickListener listener) {
        TextView b = text(c, label, 16, color);
        b.setOnClickListener(v -> {
            if (listener != null) listener.onClick(v);
            dismiss();
        });
        return b;
    }

    private static TextView text(Context c, CharSequence s, int sp, int color) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    private static int dp(Context c, int dp) {
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
    }
}
