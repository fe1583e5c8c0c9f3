/*
 * Attribute helpers built on the current project's per-layer ST1Database. Values flow from feature
 * attributes through text() into a Form, and back through parse() into typed values that save()
 * writes to the feature table or the layer database. Child rows are found with a where clause that
 * matches each child field to its related main field, and shareJson packs features and their field
 * texts into MessageFeatureInfo JSON. Everything requires ProjectManager to have a current
 * project.
 */
package com.telbetro.UserInterfacev1.view;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.esri.arcgisruntime.data.Feature;
import com.telbetro.Algorithm.DateTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.Struct.childField.ChildFieldInfo;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.Struct.message.MessageFeatureInfo;
import com.telbetro.Struct.message.MessageFieldInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Attribute helpers shared by the work screen's attribute panels: field lists, value text,
 * typed parsing, an editable field form, saving a feature's attributes, child-table rows and the
 * chat share format. Field types (MainFieldInfo): 0 text, 1 integer, 2 decimal, 3 date,
 * 4 dictionary code, 5 area, 6 length, 7/8 decimal.
 */
public final class AttrKit {
    private AttrKit() {
    }

    /**
     * Resolved again from the current project on every call, so a project switch takes effect at
     * once; fields and save check the result for null.
     */
    public static ST1Database db(long layerId) {
        return ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId);
    }

    public static List<MainFieldInfo> fields(long layerId) {
        ST1Database db = db(layerId);
        // An unknown layer gives an empty list rather than null.
        return db == null ? new ArrayList<>() : db.getMainFieldInfoList();
    }

    public static String layerName(long layerId) {
        FeatureLayerInfo info = ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerInfo(layerId);
        // Falls back to a label built from the id when the layer has no config entry.
        return info == null ? "图层" + layerId : info.name;
    }

    /** The feature's primary key (attribute "fid"), -1 when it has none yet. */
    public static long fid(Feature f) {
        Object o = f == null ? null : f.getAttributes().get(ST1Database.FID);
        // Any numeric type is accepted; a missing or non-numeric value gives -1.
        return o instanceof Number ? ((Number) o).longValue() : -1;
    }

    /**
     * Display text of an attribute: dates through DateTool, whole-valued floats without a fraction
     * (12.0 shows as "12", 12.5 stays "12.5"), everything else through toString.
     */
    public static String text(Object v) {
        if (v == null) return "";
        if (v instanceof GregorianCalendar) return DateTool.convertGreCalToStr((GregorianCalendar) v);
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            // The 1e15 limit keeps the long cast exact; larger whole numbers keep Double's own
            // text.
            if (d == Math.rint(d) && Math.abs(d) < 1e15) return String.valueOf((long) d);
        }
        return v.toString();
    }

    /** Text to the attribute value of a field type; "" gives null. Throws NumberFormatException/IllegalArgumentException. */
    public static Object parse(int type, String s) {
        // Input is trimmed first, so " 42 " parses as 42 and blank input means no value.
        s = s == null ? "" : s.trim();
        if (s.isEmpty()) return null;
        switch (type) {
            case 1:
            case 4:
                // Dictionary codes (type 4) are parsed as whole numbers like integers, so a
                // non-numeric code throws.
                return Long.parseLong(s);
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
                return Double.parseDouble(s);
            case 3:
                GregorianCalendar c = DateTool.convertStrToGreCal(s);
                // An unreadable date becomes IllegalArgumentException, the parent type of
                // NumberFormatException, so Form.values handles date and number failures alike.
                if (c == null) throw new IllegalArgumentException("日期格式应为 yyyy-MM-dd HH:mm:ss");
                return c;
            default:
                // Type 0 and any unknown type keep the trimmed text.
                return s;
        }
    }

    /** Dictionary JSON {"items":[{code,name,childs:[...]}]} flattened to code → label (children indented). */
    public static Map<String, String> dictionary(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        try {
            // Any parse error ends the walk quietly; the map keeps the entries added before it,
            // possibly none.
            addItems(new JSONObject(json).optJSONArray("items"), map, "");
        } catch (Exception ignored) {
        }
        return map;
    }

    private static void addItems(JSONArray items, Map<String, String> map, String indent) throws Exception {
        if (items == null) return;
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            String code = o.optString("code");
            // Labels are code plus name, indented two spaces per nesting level; e.g. child 0101 of
            // item 01 gives "  0101 Pine". A repeated code replaces the earlier label but keeps
            // its first position.
            map.put(code, indent + code + " " + o.optString("name"));
            addItems(o.optJSONArray("childs"), map, indent + "  ");
        }
    }

    /** One field of a form. */
    public static class Def {
        /**
         * column is the database column name built from the field id; dictionary is the JSON text
         * used when type is 4.
         */
        public String column, name, dictionary;
        public int type, textLength;
        public boolean readOnly;

        public Def(String column, String name, int type, int textLength, String dictionary) {
            this.column = column;
            this.name = name;
            this.type = type;
            this.textLength = textLength;
            this.dictionary = dictionary;
        }

        public static Def of(MainFieldInfo f) {
            Def d = new Def(ST1Database.makeFieldName(f.id), f.field_name, f.field_type, f.field_text_length, f.dictionary);
            d.readOnly = f.field_type == 5 || f.field_type == 6; // measured from the geometry
            return d;
        }

        /**
         * Child fields get no read-only flag, so every child field is editable.
         */
        public static Def of(ChildFieldInfo f) {
            return new Def(ST1Database.makeFieldName(f.id), f.field_name, f.field_type, f.field_text_length, f.dictionary);
        }
    }

    /** An editable form: one labelled input per field (spinner for dictionaries, date picker for dates). */
    public static class Form {
        /**
         * The three lists run in parallel: entry i of each belongs to the same field, and codes
         * holds null for inputs that are not spinners.
         */
        final List<Def> defs = new ArrayList<>();
        final List<View> inputs = new ArrayList<>();
        final List<List<String>> codes = new ArrayList<>();
        public final LinearLayout view;

        public Form(Context c, List<Def> fields, Map<String, Object> values) {
            view = PanelKit.vertical(c);
            int p = PanelKit.dp(c, 12);
            for (Def d : fields) {
                LinearLayout row = PanelKit.horizontal(c);
                row.setPadding(p, 0, p, 0);
                TextView label = PanelKit.text(c, d.name, 14, Color.DKGRAY);
                row.addView(label, new LinearLayout.LayoutParams(PanelKit.dp(c, 110), ViewGroup.LayoutParams.WRAP_CONTENT));
                Object value = values == null ? null : values.get(d.column);
                View input;
                List<String> codeList = null;
                // Only a type-4 field with a non-empty dictionary becomes a spinner; otherwise it
                // falls back to a text box.
                Map<String, String> dict = d.type == 4 ? dictionary(d.dictionary) : null;
                if (dict != null && !dict.isEmpty()) {
                    Spinner sp = new Spinner(c);
                    codeList = new ArrayList<>();
                    List<String> labels = new ArrayList<>();
                    // Index 0 is an empty choice so a value can be cleared; codes and labels stay
                    // aligned one to one.
                    codeList.add("");
                    labels.add("(空)");
                    codeList.addAll(dict.keySet());
                    labels.addAll(dict.values());
                    sp.setAdapter(new ArrayAdapter<>(c, android.R.layout.simple_spinner_dropdown_item, labels));
                    // Selects the choice whose code equals the value's text, e.g. a stored 101
                    // matches code "101"; an unknown or missing value selects the empty choice.
                    int sel = codeList.indexOf(text(value));
                    sp.setSelection(Math.max(0, sel));
                    sp.setEnabled(!d.readOnly);
                    input = sp;
                } else {
                    EditText e = new EditText(c);
                    e.setTextSize(14);
                    e.setText(text(value));
                    e.setEnabled(!d.readOnly);
                    // Integer and code fields get a signed number keyboard, types 2 and 5 and up a
                    // signed decimal one; text fields are capped at their maximum length.
                    if (d.type == 1 || d.type == 4) e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    else if (d.type == 2 || d.type >= 5) e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    else if (d.type == 0 && d.textLength > 0) e.setFilters(new InputFilter[]{new InputFilter.LengthFilter(d.textLength)});
                    if (d.type == 3 && !d.readOnly) {
                        // Date fields are not typed into: focus is disabled and a tap opens the
                        // picker instead.
                        e.setFocusable(false);
                        e.setOnClickListener(v -> pickDate(c, e));
                    }
                    input = e;
                }
                row.addView(input, PanelKit.weight(1));
                view.addView(row, PanelKit.matchWrap());
                defs.add(d);
                inputs.add(input);
                codes.add(codeList);
            }
        }

        private static void pickDate(Context c, EditText e) {
            GregorianCalendar cur = DateTool.convertStrToGreCal(e.getText().toString());
            // A blank or unreadable value opens the picker at today.
            Calendar cal = cur != null ? cur : Calendar.getInstance();
            // The picker's month is 0-based, hence m + 1 (index 2 becomes 03); the time part is
            // always midnight.
            new DatePickerDialog(c, (dp, y, m, d) -> e.setText(String.format("%04d-%02d-%02d 00:00:00", y, m + 1, d)),
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
        }

        /** Column → typed value of the editable fields; throws IllegalArgumentException naming the bad field. */
        public Map<String, Object> values() {
            Map<String, Object> out = new LinkedHashMap<>();
            for (int i = 0; i < defs.size(); i++) {
                Def d = defs.get(i);
                // Read-only fields (area, length) are left out, so saving never overwrites
                // measured values.
                if (d.readOnly) continue;
                // Spinners give their selected code; the empty first choice parses to null.
                String s = inputs.get(i) instanceof Spinner
                        ? codes.get(i).get(((Spinner) inputs.get(i)).getSelectedItemPosition())
                        : ((EditText) inputs.get(i)).getText().toString();
                try {
                    out.put(d.column, parse(d.type, s));
                } catch (IllegalArgumentException e) {
                    // Replaces the parser's message with one that names the field, for showing to
                    // the user.
                    throw new IllegalArgumentException("“" + d.name + "”的值不正确");
                }
            }
            return out;
        }
    }

    /** Writes the values into the feature and saves it through its feature table (or the layer file). */
    public static boolean save(long layerId, Feature feature, Map<String, Object> values) {
        // Values are merged into the attributes first, so the in-memory feature is changed even
        // when saving fails.
        feature.getAttributes().putAll(values);
        if (feature.getFeatureTable() != null) {
            try {
                // get() blocks the calling thread until the table update completes.
                feature.getFeatureTable().updateFeatureAsync(feature).get();
                return true;
            } catch (Exception e) {
                // Any failure of the update gives false; the exception itself is dropped.
                return false;
            }
        }
        // Features without a feature table are written to the layer database row matching their
        // fid.
        ST1Database db = db(layerId);
        return db != null && db.updateFeatureData(fid(feature), toContentValues(values));
    }

    public static ContentValues toContentValues(Map<String, Object> values) {
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            // Longs and Doubles keep their SQLite types, null clears the column, and anything
            // else, dates included, is stored as its display text.
            if (v == null) cv.putNull(e.getKey());
            else if (v instanceof Long) cv.put(e.getKey(), (Long) v);
            else if (v instanceof Double) cv.put(e.getKey(), (Double) v);
            else cv.put(e.getKey(), text(v));
        }
        return cv;
    }

    /** Where-clause linking child table rows to a main record (by the child fields' relative main fields); null when none. */
    public static String childWhere(long layerId, long tableId, Map<String, Object> mainValues) {
        // Conditions are joined with "and"; e.g. a numeric main value 12 and a text value O'Hara
        // give childCol = 12 and otherCol = 'O''Hara'.
        StringBuilder w = new StringBuilder();
        for (ChildFieldInfo child : db(layerId).getChildFieldInfo(tableId)) {
            // Child fields with no related main field, or whose main value is missing, add no
            // condition.
            if (child.relative_field_id <= 0) continue;
            Object v = mainValues == null ? null : mainValues.get(ST1Database.makeFieldName(child.relative_field_id));
            if (v == null) continue;
            if (w.length() > 0) w.append(" and ");
            w.append(ST1Database.makeFieldName(child.id)).append(" = ");
            // Numbers go in bare; other values are quoted with single quotes, each inner quote
            // doubled.
            if (v instanceof Number) w.append(v);
            else w.append('\'').append(text(v).replace("'", "''")).append('\'');
        }
        // Null when no condition applies, so callers return no rows rather than the whole table.
        return w.length() == 0 ? null : w.toString();
    }

    public static int childCount(long layerId, long tableId, Map<String, Object> mainValues) {
        String where = childWhere(layerId, tableId, mainValues);
        // The child table's name is child_field_value followed by the table id.
        return where == null ? 0 : db(layerId).getChildFieldDataCount("select count(*) from child_field_value" + tableId + " where " + where);
    }

    /** The child rows linked to a main record (column → value), read from the layer file. */
    public static List<Map<String, Object>> childRows(long layerId, long tableId, Map<String, Object> mainValues) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String where = childWhere(layerId, tableId, mainValues);
        if (where == null) return rows;
        // Opens the layer file read-only just for this query; try-with-resources closes the cursor
        // and the database.
        try (SQLiteDatabase sdb = SQLiteDatabase.openDatabase(db(layerId).getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = sdb.rawQuery("select * from child_field_value" + tableId + " where " + where + " order by id", null)) {
            while (c.moveToNext()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    int t = c.getType(i);
                    // Each column keeps its SQLite storage type: integers as Long, reals as
                    // Double, null as null, anything else as String.
                    row.put(c.getColumnName(i), t == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i)
                            : t == Cursor.FIELD_TYPE_FLOAT ? (Object) c.getDouble(i) : t == Cursor.FIELD_TYPE_NULL ? null : c.getString(i));
                }
                rows.add(row);
            }
        } catch (Exception ignored) {
        }
        // A failure part way returns the rows read so far, possibly none.
        return rows;
    }

    /** "name: value" lines of the first fields of a feature, for list rows. */
    public static String summary(long layerId, Feature f, int max) {
        StringBuilder s = new StringBuilder("FID " + fid(f));
        int n = 0;
        for (MainFieldInfo m : fields(layerId)) {
            // Stops after max fields; max 0 gives just the FID.
            if (n++ >= max) break;
            s.append("  ").append(m.field_name).append(':').append(text(f.getAttributes().get(ST1Database.makeFieldName(m.id))));
        }
        return s.toString();
    }

    /** The chat share text of features (JSON list of MessageFeatureInfo), as the chat map reads it. */
    public static String shareJson(Map<Long, ? extends Iterable<Feature>> features) {
        List<MessageFeatureInfo> list = new ArrayList<>();
        for (Map.Entry<Long, ? extends Iterable<Feature>> e : features.entrySet()) {
            List<MainFieldInfo> fields = fields(e.getKey());
            for (Feature f : e.getValue()) {
                MessageFeatureInfo info = new MessageFeatureInfo();
                // A feature without geometry gets an empty geometry string.
                info.geometry = f.getGeometry() == null ? "" : f.getGeometry().toJson();
                info.messageFieldInfos = new ArrayList<>();
                for (MainFieldInfo m : fields) {
                    MessageFieldInfo fi = new MessageFieldInfo();
                    fi.name = m.field_name;
                    // Values are sent as display text together with their field type, so the
                    // receiver knows how to read them back.
                    fi.value = text(f.getAttributes().get(ST1Database.makeFieldName(m.id)));
                    fi.type = m.field_type;
                    info.messageFieldInfos.add(fi);
                }
                list.add(info);
            }
        }
        // fastjson serialises the list; an empty map gives "[]".
        return JSON.toJSONString(list);
    }
}
