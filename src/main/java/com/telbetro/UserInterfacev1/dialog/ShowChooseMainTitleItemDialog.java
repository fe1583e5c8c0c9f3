/*
 * Lets the user tick exactly six of the seven ITEMS, keeping them in the order they were ticked.
 * The list `chosen` is the single source of truth: the check-box listeners add and remove entries,
 * refreshLabels() numbers each box by its position in `chosen`, and confirm() persists `chosen`
 * and passes a copy to the listener. Callers should open the dialog through show(List) so that
 * `chosen` and the boxes start out consistent with the current setting.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the six values shown in the work screen's info row, in the order they are ticked.
 * OK stores them in pref "title_show_index_list" as "show:a,b,c,d,e,f" and hands the list to the
 * listener.
 */
public class ShowChooseMainTitleItemDialog extends Dialog {
    /**
     * Box i is built from ITEMS[i], so this array fixes the on-screen order of the boxes, but not
     * the display order, which comes from `chosen`.
     */
    public static final String[] ITEMS = {"经度", "纬度", "方位角", "X坐标", "Y坐标", "高程", "定位精度"};
    private static final int COUNT = 6;
    private OnDialogListener onDialogListener;
    /**
     * Holds the ticked items in the order they were ticked, at most COUNT of them. Index 0 is
     * shown as 第1项.
     */
    private final List<String> chosen = new ArrayList<>();
    private final CheckBox[] boxes = new CheckBox[ITEMS.length];
    private TextView hint;

    public ShowChooseMainTitleItemDialog(Context context) {
        super(context);
        Context c = context;
        LinearLayout root = PanelKit.vertical(c);
        root.setBackgroundColor(Color.WHITE);
        int p = PanelKit.dp(c, 16);
        root.setPadding(p, p, p, PanelKit.dp(c, 8));
        root.addView(PanelKit.text(c, "选择显示项", 18, Color.BLACK));
        hint = PanelKit.text(c, "", 13, Color.GRAY);
        root.addView(hint);
        for (int i = 0; i < ITEMS.length; i++) {
            CheckBox box = new CheckBox(c);
            final String item = ITEMS[i];
            box.setOnCheckedChangeListener((b, checked) -> {
                // Ticking a seventh box unticks it again. That setChecked(false) re-enters this
                // listener with checked false, where remove is a no-op because the item was never
                // added, and then the labels refresh.
                if (checked && !chosen.contains(item)) {
                    if (chosen.size() >= COUNT) {
                        b.setChecked(false);
                        Toast.makeText(getContext(), "最多选择" + COUNT + "项", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    chosen.add(item);
                } else if (!checked) {
                    chosen.remove(item);
                }
                refreshLabels();
            });
            boxes[i] = box;
            root.addView(box);
        }
        LinearLayout buttons = PanelKit.horizontal(c);
        buttons.addView(PanelKit.button(c, "取消", v -> dismiss()), PanelKit.weight(1));
        buttons.addView(PanelKit.button(c, "确定", v -> confirm()), PanelKit.weight(1));
        root.addView(buttons, PanelKit.matchWrap());
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择显示项");
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    /** Opens with the current choice ticked (in its order). */
    public void show(List<String> current) {
        chosen.clear();
        // The incoming list is filtered: duplicates and names not in ITEMS are skipped, and
        // anything past the sixth valid entry is dropped. For example, [高程, 高程, 海拔, 经度] becomes
        // [高程, 经度].
        if (current != null) for (String s : current) if (!chosen.contains(s) && indexOf(s) >= 0 && chosen.size() < COUNT) chosen.add(s);
        // setChecked below fires the box listeners. Copying the list first and restoring it
        // afterwards ensures that `chosen` ends exactly as filtered, in the caller's order,
        // whatever those callbacks did.
        List<String> keep = new ArrayList<>(chosen);
        for (int i = 0; i < ITEMS.length; i++) boxes[i].setChecked(keep.contains(ITEMS[i]));
        chosen.clear();
        chosen.addAll(keep);
        refreshLabels();
        show();
    }

    private static int indexOf(String s) {
        for (int i = 0; i < ITEMS.length; i++) if (ITEMS[i].equals(s)) return i;
        return -1;
    }

    private void refreshLabels() {
        for (int i = 0; i < ITEMS.length; i++) {
            int pos = chosen.indexOf(ITEMS[i]);
            // A ticked box is labelled with its 1-based place in the display order, for example
            // "高程  (第2项)". An unticked box shows the bare item name.
            boxes[i].setText(pos >= 0 ? ITEMS[i] + "  (第" + (pos + 1) + "项)" : ITEMS[i]);
        }
        hint.setText("已选 " + chosen.size() + "/" + COUNT + "，按勾选顺序显示");
    }

    private void confirm() {
        // Exactly COUNT items are required. Five or fewer only shows a toast and leaves the dialog
        // open.
        if (chosen.size() != COUNT) {
            Toast.makeText(getContext(), "请选择" + COUNT + "项", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> result = new ArrayList<>(chosen);
        // Stored as the prefix plus the names joined by commas in ticked order, for example
        // "show:经度,纬度,方位角,X坐标,Y坐标,高程".
        SharedPreferencesUtil.getInstance(getContext()).putStringSP("title_show_index_list", "show:" + TextUtils.join(",", result));
        dismiss();
        // The listener receives its own copy of the list, so later edits to `chosen` do not change
        // what it was given.
        if (onDialogListener != null) onDialogListener.onItemsChoosed(result);
    }

    public interface OnDialogListener {
        void onItemsChoosed(List<String> showIndexList);
    }
}
