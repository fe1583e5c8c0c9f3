/*
 * Keeps an in-memory map from dictionary names to item lists. buildForm reads it once, and save
 * writes the whole map back after every change; refresh then rebuilds the screen from the map. ask
 * collects text input through a dialog for both new dictionaries and new entries. Other screens
 * read the same file through load and convert a list with toFieldJson without opening this
 * activity.
 */
package com.telbetro.UserInterfacev1.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetro.DataEngine.SystemManager;
import com.telbetro.UserInterfacev1.bean.DictionaryItem;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Dictionary library (字典库): named code lists kept in "<system path>dictionary.json"; add or
 * delete dictionaries and their entries (code, name). Each list is stored as {"items":[...]},
 * the form a dictionary field holds.
 */
public class DictionaryManagerActivity extends FormActivity {
    /**
     * LinkedHashMap keeps dictionaries in insertion order, both on screen and in the saved JSON.
     */
    private Map<String, List<DictionaryItem>> dictionaries = new LinkedHashMap<>();
    /**
     * Set when the file exists but cannot be read or parsed. save then refuses to write, so the
     * file on disk is not overwritten by the map held in memory.
     */
    private boolean readFailed;

    public static File file() {
        return new File(SystemManager.getSystemPath() + "dictionary.json");
    }

    private static Map<String, List<DictionaryItem>> read() throws Exception {
        Map<String, List<DictionaryItem>> m = new Gson().fromJson(new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8),
                new TypeToken<LinkedHashMap<String, List<DictionaryItem>>>() {
                }.getType());
        // Gson returns null for an empty file, and that becomes an empty map.
        return m == null ? new LinkedHashMap<>() : m;
    }

    /**
     * Swallows every error, a missing file included, and returns an empty map, so callers such as
     * FieldRow simply see no dictionaries.
     */
    public static Map<String, List<DictionaryItem>> load() {
        try {
            return read();
        } catch (Exception e) {
            return new LinkedHashMap<>();
        }
    }

    /** The dictionary as a field's dictionary JSON: {"items":[{code,name,childs}]}. */
    public static String toFieldJson(List<DictionaryItem> items) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("items", items);
        return new Gson().toJson(m);
    }

    private void save() {
        if (readFailed) {
            ToastMessage("字典文件读取失败，未保存");
            return;
        }
        try {
            // Creates the system folder first in case it does not exist yet; the whole map is
            // rewritten each time.
            file().getParentFile().mkdirs();
            Files.write(file().toPath(), new Gson().toJson(dictionaries).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            ToastMessage("保存失败: " + e.getMessage());
        }
    }

    @Override
    protected String title() {
        return "字典管理";
    }

    @Override
    protected String action() {
        return "新建字典";
    }

    @Override
    protected void buildForm() {
        try {
            // A missing file is a normal first run and leaves readFailed false; only a failed read
            // of an existing file sets it.
            dictionaries = file().exists() ? read() : new LinkedHashMap<>();
            readFailed = false;
        } catch (Exception e) {
            readFailed = true;
            ToastMessage("读取失败: " + e.getMessage());
        }
        refresh();
    }

    private void refresh() {
        // Every change calls refresh, which clears and rebuilds all rows so the views always match
        // the map.
        content.removeAllViews();
        if (dictionaries.isEmpty()) content.addView(PanelKit.text(this, "还没有字典", 14, Color.GRAY));
        for (Map.Entry<String, List<DictionaryItem>> e : dictionaries.entrySet()) {
            LinearLayout head = PanelKit.horizontal(this);
            head.addView(PanelKit.text(this, e.getKey(), 16, Color.BLACK), PanelKit.weight(1));
            // Each button captures its own entry, so adding or deleting acts on that dictionary's
            // live list in the map before saving.
            head.addView(PanelKit.button(this, "添加项", v -> ask("添加字典项", new String[]{"编码", "名称"}, r -> {
                e.getValue().add(new DictionaryItem(r[0], r[1]));
                save();
                refresh();
            })));
            head.addView(PanelKit.button(this, "删除", v -> {
                dictionaries.remove(e.getKey());
                save();
                refresh();
            }));
            content.addView(head, PanelKit.matchWrap());
            // Loops over a copy, so the list the delete buttons change is never the one being
            // iterated.
            for (DictionaryItem item : new ArrayList<>(e.getValue())) {
                LinearLayout row = PanelKit.horizontal(this);
                row.addView(PanelKit.text(this, "    " + item.code + "  " + item.name, 14, Color.DKGRAY), PanelKit.weight(1));
                row.addView(PanelKit.button(this, "删除", v -> {
                    e.getValue().remove(item);
                    save();
                    refresh();
                }));
                content.addView(row, PanelKit.matchWrap());
            }
            content.addView(PanelKit.divider(this));
        }
    }

    /**
     * Builds one EditText per hint and passes the trimmed values to done in hint order; only the
     * first value is required.
     */
    private void ask(String title, String[] hints, java.util.function.Consumer<String[]> done) {
        LinearLayout box = PanelKit.vertical(this);
        List<EditText> edits = new ArrayList<>();
        for (String h : hints) edits.add(edit(box, "", h));
        new AlertDialog.Builder(this).setTitle(title).setView(box).setNegativeButton("取消", null).setPositiveButton("确定", (d, w) -> {
            String[] r = new String[edits.size()];
            for (int i = 0; i < r.length; i++) r[i] = edits.get(i).getText().toString().trim();
            // An empty first field shows a toast and closes without calling done; e.g. an entry
            // with a name but no code is dropped.
            if (r[0].isEmpty()) ToastMessage(hints[0] + "不能为空");
            else done.accept(r);
        }).show();
    }

    @Override
    protected void onAction() {
        ask("新建字典", new String[]{"字典名称"}, r -> {
            // Names must be unique because they are map keys; an existing name is reported instead
            // of having its items replaced.
            if (dictionaries.containsKey(r[0])) ToastMessage("字典已存在");
            else {
                dictionaries.put(r[0], new ArrayList<>());
                save();
                refresh();
            }
        });
    }
}
