/*
 * Attribute query tab: once a layer is chosen, an optional field, condition and value screen its
 * features, and the matches are listed one row each with a check box. query loads every feature
 * and filters them in memory with matches, whose condition code is the index in SYMBOLS. The rows,
 * header and area totals all read the shared results plus the set of checked positions, so each
 * path that replaces results clears checked and refreshes all three.
 */
package com.telbetro.UserInterfacev1.fragment.queryStatistics;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.esri.arcgisruntime.data.Feature;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.DataFactory.LayerWriter;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.dialog.MultiValueRenderingSettingDialog;
import com.telbetro.UserInterfacev1.view.AttrKit;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Attribute query: layer, field, condition and value; lists the matching features with their areas. */
public class QueryStatisticsType1Fragment extends QueryStatisticsBase {
    /**
     * The index of each label is the code matches tests: 0 equal, 1 not equal, 2 greater, 3 less,
     * 4 greater or equal, 5 less or equal, 6 contains.
     */
    private static final String[] SYMBOLS = {"等于", "不等于", "大于", "小于", "大于等于", "小于等于", "包含"};

    LinearLayout linChooseLayer, linChooseField, linChooseSymbol, linChooseValue, linChooseShowField, fieldHeaderLayout, linAllChoose;
    RecyclerView listView;
    TextView tvLayer, tvField, tvSymbol, tvValue, tvShowField, btnQuery, tvResultNum, tvTotalArea, tvSelectArea;
    CheckBox cbAllChoose;

    /**
     * fieldIndex -1 means no field is chosen, in which case query keeps every feature. symbol
     * indexes SYMBOLS.
     */
    private int fieldIndex = -1, symbol = 0;
    /**
     * Holds positions in results whose row box is on. They stay valid only until results are
     * replaced, which is why each replacement clears this set.
     */
    private final Set<Integer> checked = new HashSet<>();
    private final RowAdapter adapter = new RowAdapter();

    @Override
    protected void setContentView() {
        setContentView(R.layout.frag_query_statistics_type_1);
    }

    @Override
    protected void initUI() {
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(adapter);
        tvSymbol.setText(SYMBOLS[0]);
        linChooseLayer.setOnClickListener(v -> chooseLayer(tvLayer));
        linChooseField.setOnClickListener(v -> {
            if (fields.isEmpty()) {
                ToastMessage("请先选择有字段的图层");
                return;
            }
            String[] names = new String[fields.size()];
            for (int i = 0; i < names.length; i++) names[i] = fields.get(i).field_name;
            chooseFrom("选择字段", names, w -> {
                fieldIndex = w;
                tvField.setText(names[w]);
            });
        });
        linChooseSymbol.setOnClickListener(v -> chooseFrom("选择条件", SYMBOLS, w -> {
            symbol = w;
            tvSymbol.setText(SYMBOLS[w]);
        }));
        linChooseValue.setOnClickListener(v -> chooseValue());
        btnQuery.setOnClickListener(v -> query());
        linAllChoose.setOnClickListener(v -> cbAllChoose.performClick());
        cbAllChoose.setOnClickListener(v -> {
            // The all box rebuilds the set: checked adds every result position, unchecked leaves
            // it empty.
            checked.clear();
            if (cbAllChoose.isChecked()) for (int i = 0; i < results.size(); i++) checked.add(i);
            adapter.notifyDataSetChanged();
            showArea();
        });
        showArea();
    }

    public void onLinChooseShowKey() {
        chooseShowFields(tvShowField);
    }

    @Override
    protected void onLayerChanged() {
        // The field choice pointed into the old layer's fields, so it is dropped along with the
        // value text.
        fieldIndex = -1;
        tvField.setText("");
        tvValue.setText("");
        tvShowField.setText(String.join(",", showFields.values()));
        checked.clear();
        header();
        adapter.notifyDataSetChanged();
        showArea();
    }

    @Override
    protected void onShowFieldsChanged() {
        header();
        adapter.notifyDataSetChanged();
    }

    private void chooseValue() {
        EditText edit = new EditText(activity);
        // The dialog starts from the current value, and 确定 stores the typed text trimmed.
        edit.setText(tvValue.getText());
        AlertDialog.Builder b = new AlertDialog.Builder(activity).setTitle("输入值").setView(edit)
                .setPositiveButton("确定", (d, w) -> tvValue.setText(edit.getText().toString().trim()));
        // Choosing from the layer is offered only once a field is chosen, because the distinct
        // values are read for that field's id.
        if (fieldIndex >= 0) b.setNeutralButton("从图层选择", (d, w) -> {
            try {
                List<String> values = MultiValueRenderingSettingDialog.distinctValues(layerId, fields.get(fieldIndex).id);
                chooseFrom("选择值", values.toArray(new String[0]), i -> tvValue.setText(values.get(i)));
            } catch (Exception e) {
                ToastMessage("读取失败: " + e.getMessage());
            }
        });
        b.show();
    }

    /**
     * Whether a feature's value of a field of fieldType meets the condition (symbol, typed value).
     * Compared here, not in SQL: number fields as numbers when both sides are numbers, others as
     * text; an empty value never matches.
     */
    static boolean matches(Object v, int fieldType, int symbol, String value) {
        if (v == null) return false;
        String s = AttrKit.text(v);
        // Contains is tested on text for any field type. An empty value is contained in every
        // text, so it keeps every non-null feature.
        if (symbol == 6) return s.contains(value);
        // Field types 1, 2 and 4 or above are compared as numbers, and all other types as text.
        boolean number = fieldType == 1 || fieldType == 2 || fieldType >= 4;
        Double a = number ? num(s) : null, b = number ? num(value) : null;
        // The number compare is used only when both sides parse; otherwise the text compare is
        // used. For a number field with s "9.5" and value "10", c is negative, so 小于 matches,
        // whereas the text compare would put "9.5" after "10".
        int c = a != null && b != null ? Double.compare(a, b) : s.compareTo(value);
        switch (symbol) {
            case 0: return c == 0;
            case 1: return c != 0;
            case 2: return c > 0;
            case 3: return c < 0;
            case 4: return c >= 0;
            default: return c <= 0;
        }
    }

    private static Double num(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            // NaN becomes null, so that side falls back to the text compare.
            return Double.isNaN(d) ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void query() {
        if (layerId < 0) {
            ToastMessage("请选择图层");
            return;
        }
        try {
            // Every feature of the layer is loaded, and the condition is applied afterwards in
            // memory.
            results = LayerWriter.query(layerId, null, null);
            if (fieldIndex >= 0) {
                // column is the attribute key built from the chosen field's id, under which each
                // feature holds that field's value.
                String column = ST1Database.makeFieldName(fields.get(fieldIndex).id), value = tvValue.getText().toString();
                results.removeIf(f -> !matches(f.getAttributes().get(column), fields.get(fieldIndex).field_type, symbol, value));
            }
        } catch (Exception e) {
            ToastMessage("查询失败: " + e.getMessage());
            return;
        }
        // New results make old positions meaningless, so the checks and the all box are reset
        // before redrawing.
        checked.clear();
        cbAllChoose.setChecked(false);
        header();
        adapter.notifyDataSetChanged();
        showArea();
    }

    private void header() {
        fieldHeaderLayout.removeAllViews();
        // The header is one line of labels joined by three spaces, the same separator the rows
        // use.
        fieldHeaderLayout.addView(PanelKit.text(activity, "   " + String.join("   ", showHeader()), 13, Color.DKGRAY));
    }

    private void showArea() {
        tvResultNum.setText("共" + results.size() + "条");
        double total = 0, sel = 0;
        for (int i = 0; i < results.size(); i++) {
            // Areas are computed only when geoType is 3. Otherwise every area is 0 and both area
            // labels are left empty.
            double a = geoType == 3 ? area(results.get(i)) : 0;
            total += a;
            // For example, three results with areas 100, 200 and 300 and positions 0 and 2 checked
            // give a total of 600 and a selected sum of 400 before conversion.
            if (checked.contains(i)) sel += a;
        }
        tvTotalArea.setText(geoType == 3 ? "总面积:" + mu(total) : "");
        tvSelectArea.setText(geoType == 3 ? "选中面积:" + mu(sel) : "");
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = PanelKit.horizontal(parent.getContext());
            row.addView(new CheckBox(parent.getContext()));
            row.addView(PanelKit.text(parent.getContext(), "", 14, Color.BLACK), PanelKit.weight(1));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
            LinearLayout row = (LinearLayout) h.itemView;
            CheckBox box = (CheckBox) row.getChildAt(0);
            Feature f = results.get(position);
            // The old listener is removed before setting the box. Otherwise a recycled row's
            // listener would write this row's state into the position it showed before.
            box.setOnCheckedChangeListener(null);
            box.setChecked(checked.contains(position));
            box.setOnCheckedChangeListener((b, c) -> {
                // Each change updates checked and the selected area at once.
                if (c) checked.add(position);
                else checked.remove(position);
                showArea();
            });
            ((TextView) row.getChildAt(1)).setText(String.join("   ", showRow(f)));
            // Tapping the row text, not the box, centres the map on the feature.
            row.getChildAt(1).setOnClickListener(v -> showOnMap(f));
        }

        @Override
        public int getItemCount() {
            return results.size();
        }
    }
}
