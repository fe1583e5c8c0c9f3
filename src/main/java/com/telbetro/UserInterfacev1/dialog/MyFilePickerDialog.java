/*
 * Shows a folder's entries as rows with checkboxes, lets the user walk into folders and collect
 * absolute paths, and hands them to the DialogSelectionListener on 确定. open() redraws the list for
 * one folder each time. Each row's checkbox state is read back from the selected set, so
 * selections survive moving between folders. The DialogProperties decide which entries appear
 * (accepts), which can be ticked, and whether a tick replaces the previous one.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * File chooser over the filepicker library's DialogProperties (root, extensions, single or multi
 * selection of files or folders): a plain list of the folder's entries, folders open on tap.
 */
public class MyFilePickerDialog extends Dialog {
    private final DialogProperties properties;
    /**
     * Holds absolute paths in the order they were ticked; the listener receives them in that
     * order, possibly as an empty array.
     */
    private final Set<String> selected = new LinkedHashSet<>();
    private final LinearLayout list;
    private final TextView title, pathText, positive, negative;
    private DialogSelectionListener listener;
    /**
     * The folder currently listed, used to redraw it after a single-mode tick.
     */
    private File current;

    public MyFilePickerDialog(Context context, DialogProperties properties) {
        super(context);
        this.properties = properties;
        LinearLayout root = PanelKit.vertical(context);
        root.setBackgroundColor(Color.WHITE);
        title = PanelKit.text(context, "选择文件", 17, Color.BLACK);
        int p = PanelKit.dp(context, 12);
        title.setPadding(p, p, p, 0);
        root.addView(title);
        pathText = PanelKit.text(context, "", 12, Color.GRAY);
        pathText.setPadding(p, 0, p, p);
        root.addView(pathText);
        list = PanelKit.vertical(context);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(-1, PanelKit.dp(context, 360)));
        LinearLayout buttons = PanelKit.horizontal(context);
        negative = PanelKit.button(context, "取消", v -> dismiss());
        positive = PanelKit.button(context, "确定", v -> {
            dismiss();
            if (listener != null) listener.onSelectedFilePaths(selected.toArray(new String[0]));
        });
        buttons.addView(negative, PanelKit.weight(1));
        buttons.addView(positive, PanelKit.weight(1));
        root.addView(buttons, PanelKit.matchWrap());
        setContentView(root);
        // Starts in offset when it is an existing folder, else in root, else in the library's
        // default directory.
        File start = properties.offset != null && properties.offset.isDirectory() ? properties.offset : properties.root;
        open(start != null ? start : new File(DialogConfigs.DEFAULT_DIR));
    }

    public void setDialogSelectionListener(DialogSelectionListener l) {
        listener = l;
    }

    @Override
    public void setTitle(CharSequence t) {
        title.setText(t);
    }

    public void setPositiveBtnName(CharSequence s) {
        positive.setText(s);
    }

    public void setNegativeBtnName(CharSequence s) {
        negative.setText(s);
    }

    /**
     * Folders are always listed so the user can walk through them. Files are hidden in folder-only
     * selection and otherwise must end in one of the extensions, compared case-insensitively, so
     * "shp" matches "A.SHP". No extensions means every file passes.
     */
    private boolean accepts(File f) {
        if (f.isDirectory()) return true;
        if (properties.selection_type == DialogConfigs.DIR_SELECT) return false;
        if (properties.extensions == null || properties.extensions.length == 0) return true;
        String n = f.getName().toLowerCase(Locale.ROOT);
        for (String e : properties.extensions) if (n.endsWith(e.toLowerCase(Locale.ROOT))) return true;
        return false;
    }

    private void open(File dir) {
        current = dir;
        pathText.setText(dir.getAbsolutePath());
        list.removeAllViews();
        Context c = getContext();
        int p = PanelKit.dp(c, 10);
        File root = properties.root;
        // The up row appears only when a root is set and this folder is not it; with no root set
        // the user can never go above the start folder.
        if (root != null && !dir.equals(root) && dir.getParentFile() != null) {
            TextView up = PanelKit.text(c, "..  上一级", 15, PanelKit.BLUE);
            up.setPadding(p, p, p, p);
            up.setOnClickListener(v -> open(dir.getParentFile()));
            list.addView(up);
        }
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder, which is then shown as empty.
        List<File> entries = new ArrayList<>(files == null ? new ArrayList<>() : Arrays.asList(files));
        // Folders come first, then names ignoring case.
        entries.sort((a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        for (File f : entries) {
            if (f.isHidden() || !accepts(f)) continue;
            LinearLayout row = PanelKit.horizontal(c);
            row.setPadding(p, 0, p, 0);
            // Folders can be ticked unless only files are wanted, and files unless only folders
            // are wanted.
            boolean selectable = f.isDirectory() ? properties.selection_type != DialogConfigs.FILE_SELECT : properties.selection_type != DialogConfigs.DIR_SELECT;
            CheckBox box = new CheckBox(c);
            box.setChecked(selected.contains(f.getAbsolutePath()));
            box.setEnabled(selectable);
            box.setOnCheckedChangeListener((b, checked) -> {
                if (checked) {
                    if (properties.selection_mode == DialogConfigs.SINGLE_MODE) selected.clear();
                    selected.add(f.getAbsolutePath());
                    // In single mode the folder is redrawn so the previously ticked box appears
                    // cleared. Other folders need no redraw, because their rows are rebuilt from
                    // selected when they are opened.
                    if (properties.selection_mode == DialogConfigs.SINGLE_MODE) open(current);
                } else selected.remove(f.getAbsolutePath());
            });
            // INVISIBLE rather than GONE keeps the name column aligned with the selectable rows.
            if (!selectable) box.setVisibility(android.view.View.INVISIBLE);
            row.addView(box);
            TextView name = PanelKit.text(c, (f.isDirectory() ? "[目录] " : "") + f.getName(), 15, Color.BLACK);
            name.setPadding(0, p, 0, p);
            // Tapping a file's name toggles its checkbox, which runs the listener above just like
            // a direct tick.
            name.setOnClickListener(v -> {
                if (f.isDirectory()) open(f);
                else if (selectable) box.setChecked(!box.isChecked());
            });
            row.addView(name, PanelKit.weight(1));
            list.addView(row);
        }
    }
}
