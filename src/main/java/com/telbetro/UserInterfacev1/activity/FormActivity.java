/*
 * setContentView builds the whole screen in code and then calls buildForm, so content exists
 * before subclasses add to it. label, edit and spinner are the helpers subclasses use to add
 * widgets. FieldRow combines them into an editable field definition, and its toField produces a
 * MainFieldInfo.
 */
package com.telbetro.UserInterfacev1.activity;

import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.PanelKit;

/**
 * Base of the layer and tool screens built in code: a title bar (返回, title, one action) over a
 * scrolling form (content). Subclasses fill content in buildForm().
 */
public abstract class FormActivity extends BaseActivity {
    /** Field type names by MainFieldInfo.field_type (0..6). */
    public static final String[] FIELD_TYPES = {"文本", "整数", "小数", "日期", "字典", "面积", "长度"};
    /**
     * Inner panel of the scroll view; it is null until setContentView runs.
     */
    protected LinearLayout content;

    protected abstract String title();

    /** Text of the title bar's action ("" for none). */
    protected String action() {
        return "保存";
    }

    protected void onAction() {
    }

    protected abstract void buildForm();

    @Override
    protected void setContentView() {
        LinearLayout root = PanelKit.vertical(this);
        root.setBackgroundColor(0xFFF5F6F8);
        // An empty action puts a blank TextView where the button would be, so the bar keeps its
        // layout without an action.
        LinearLayout bar = PanelKit.header(this, title(), action().isEmpty() ? new TextView(this) : PanelKit.button(this, action(), v -> onAction()));
        // The back button is inserted at index 0 so it comes first in the bar.
        bar.addView(PanelKit.button(this, "返回", v -> finish()), 0);
        bar.setBackgroundColor(Color.WHITE);
        root.addView(bar, PanelKit.matchWrap());
        content = PanelKit.vertical(this);
        int p = PanelKit.dp(this, 12);
        content.setPadding(p, p, p, p);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        root.addView(scroll, PanelKit.fill());
        setContentView(root);
        // Called last, once content is attached, so subclass code can add to it and call label
        // freely.
        buildForm();
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    protected TextView label(String s) {
        TextView t = PanelKit.text(this, s, 14, Color.GRAY);
        t.setPadding(0, PanelKit.dp(this, 10), 0, PanelKit.dp(this, 4));
        content.addView(t);
        return t;
    }

    protected EditText edit(LinearLayout parent, String text, String hint) {
        EditText e = new EditText(this);
        e.setText(text);
        e.setHint(hint);
        e.setSingleLine(true);
        // In a horizontal row the edit takes the remaining width with weight 1; elsewhere it spans
        // the full width.
        parent.addView(e, parent.getOrientation() == LinearLayout.HORIZONTAL ? PanelKit.weight(1) : PanelKit.matchWrap());
        return e;
    }

    protected Spinner spinner(LinearLayout parent, String[] items, int selected) {
        Spinner s = new Spinner(this, Spinner.MODE_DROPDOWN);
        s.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items));
        // The selection is clamped into range: 5 with three items selects 2, and a negative value
        // selects 0.
        s.setSelection(Math.max(0, Math.min(selected, items.length - 1)));
        parent.addView(s);
        return s;
    }

    /** A row to define a new field: name, type and, for a dictionary field, one of the dictionary library's lists. */
    public class FieldRow {
        final EditText name;
        final Spinner type;
        final Spinner dictionary;
        /**
         * Snapshot of the dictionary names, taken by the field initializer before the constructor
         * body runs. Dictionaries added later are not offered in this row.
         */
        final java.util.List<String> dictionaries = new java.util.ArrayList<>(DictionaryManagerActivity.load().keySet());

        public FieldRow(LinearLayout parent, java.util.List<FieldRow> rows) {
            this.rows = rows;
            // The row registers itself in the owner's list before building its views, so rows
            // follows creation order.
            rows.add(this);
            LinearLayout row = PanelKit.horizontal(FormActivity.this);
            name = edit(row, "", "字段名称");
            type = spinner(row, FIELD_TYPES, 0);
            row.addView(PanelKit.button(FormActivity.this, "删除", v -> {
                parent.removeView(row);
                // Delete also removes the dictionary spinner, because it sits directly in parent
                // rather than inside row.
                parent.removeView(FieldRow.this.dictionary);
                rows.remove(this);
            }));
            parent.addView(row, PanelKit.matchWrap());
            // The placeholder at index 0 shifts the real names to 1 and up, so position 0 means no
            // dictionary.
            dictionaries.add(0, "字典: 无");
            dictionary = spinner(parent, dictionaries.toArray(new String[0]), 0);
            // With no saved dictionaries only the placeholder remains, and the spinner is hidden.
            if (dictionaries.size() == 1) dictionary.setVisibility(android.view.View.GONE);
        }

        private final java.util.List<FieldRow> rows;

        public MainFieldInfo toField() {
            MainFieldInfo f = new MainFieldInfo();
            f.field_name = name.getText().toString().trim();
            f.field_type = type.getSelectedItemPosition();
            // Two decimals for the decimal (2), area (5) and length (6) types; zero otherwise.
            f.field_float_length = f.field_type == 2 || f.field_type >= 5 ? 2 : 0;
            int d = dictionary.getSelectedItemPosition();
            // The library is read again here, so the JSON reflects its current items. A dictionary
            // applies only to type 4 with a choice other than the placeholder.
            if (f.field_type == 4 && d > 0) f.dictionary = DictionaryManagerActivity.toFieldJson(DictionaryManagerActivity.load().get(dictionaries.get(d)));
            return f;
        }
    }
}
