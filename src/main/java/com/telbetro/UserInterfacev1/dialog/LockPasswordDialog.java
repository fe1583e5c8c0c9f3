/*
 * Builds a small dialog with a message, a masked text field and 取消/确定 buttons; each button closes
 * the dialog first and then calls the listener's onCancel or onSure. The typed text is passed on
 * as it is, possibly empty, and checking it is left to the listener.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbetro.UserInterfacev1.view.PanelKit;

/** Asks for a layer's lock password; 确定 hands the typed text to the listener. */
public class LockPasswordDialog extends Dialog {
    public interface LockPasswordDialogListener {
        void onSure(String password);

        void onCancel();
    }

    public LockPasswordDialog(Context context, LockPasswordDialogListener listener) {
        super(context);
        LinearLayout root = PanelKit.vertical(context);
        int p = PanelKit.dp(context, 16);
        root.setPadding(p, p, p, p);
        root.setBackgroundColor(Color.WHITE);
        root.addView(PanelKit.text(context, "图层已锁定,请输入解锁密码", 16, Color.BLACK));
        EditText edit = new EditText(context);
        // The password variation masks the characters as they are typed.
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edit.setHint("密码");
        root.addView(edit, PanelKit.matchWrap());
        LinearLayout buttons = PanelKit.horizontal(context);
        buttons.addView(PanelKit.button(context, "取消", v -> {
            dismiss();
            // Closing by back or by touching outside does not run this lambda, so onCancel is only
            // called from this button.
            if (listener != null) listener.onCancel();
        }), PanelKit.weight(1));
        buttons.addView(PanelKit.button(context, "确定", v -> {
            dismiss();
            if (listener != null) listener.onSure(edit.getText().toString());
        }), PanelKit.weight(1));
        root.addView(buttons, PanelKit.matchWrap());
        setContentView(root);
    }
}
