/*
 * Table statistics tab: the chosen layer's features are shown in a table with the shown fields
 * and, when geoType is 3, an area column, with one "contains" box per field in a list. Text typed
 * in those boxes is kept in filters by field id, and query loads every feature and keeps only
 * those whose field text contains each non-empty filter. fill rebuilds the table from results and
 * then the totals, where selected table rows, indexed like results, give the selected area.
 */
package com.telbetro.UserInterfacev1.fragment.queryStatistics;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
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
import com.telbetro.UserInterfacev1.view.MyTableView.MyTableView;
import com.telbetro.UserInterfacev1.view.AttrKit;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Table statistics: the layer's features as a table, screened by "contains" filters per field; area sums. */
public class QueryStatisticsType2Fragment extends QueryStatisticsBase {
    LinearLayout linChooseLayer, linChooseShowKey;
    TextView tvLayer, tvShowField, btnQuery, tvResultNum, tvTotalArea, tvSelectArea;
    MyTableView table;
    RecyclerView listViewScreen;
    ViewGroup areaLayout;

    /**
     * Maps field id to the text typed in its box. Empty texts may be stored, but query skips them.
     */
    private final Map<Long, String> filters = new HashMap<>();
    private final ScreenAdapter adapter = new ScreenAdapter();

    @Override
    protected void setContentView() {
        setContentView(R.layout.frag_query_statistics_type_2);
    }

    @Override
    protected void initUI() {
        listViewScreen.setLayoutManager(new LinearLayoutManager(activity));
        listViewScreen.setAdapter(adapter);
        linChooseLayer.setOnClickListener(v -> chooseLayer(tvLayer));
        btnQuery.setOnClickListener(v -> query());
        table.setOnRowClickListener((row, selected) -> {
            showArea();
            // Table row indexes match positions in results because fill adds rows in results
            // order.
            if (selected) showOnMap(results.get(row));
        });
        // Called once so the table, screens and labels start from the current state, even before a
        // layer is chosen.
        onLayerChanged();
    }

    public void onLinChooseShowKey() {
        chooseShowFields(tvShowField);
    }

    @Override
    protected void onLayerChanged() {
        // Filters hold ids of the previous layer's fields, so they are cleared and the screen list
        // is rebuilt for the new fields.
        filters.clear();
        tvShowField.setText(String.join(",", showFields.values()));
        adapter.notifyDataSetChanged();
        // The area labels are shown only when geoType is 3.
        areaLayout.setVisibility(geoType == 3 ? ViewGroup.VISIBLE : ViewGroup.GONE);
        fill();
    }

    @Override
    protected void onShowFieldsChanged() {
        // The query stays, and the same results are drawn again with the new columns.
        fill();
    }

    private void query() {
        if (layerId < 0) {
            ToastMessage("请选择图层");
            return;
        }
        try {
            results = LayerWriter.query(layerId, null, null);
        } catch (Exception e) {
            ToastMessage("查询失败: " + e.getMessage());
            return;
        }
        // each filled screen keeps the features whose field contains its text
        for (Map.Entry<Long, String> e : filters.entrySet()) {
            String column = ST1Database.makeFieldName(e.getKey()), value = e.getValue().trim();
            // Filters combine: a feature must contain every non-empty text. For example, 东 in one
            // field's box and nothing in another keeps only features whose first field contains 东.
            if (!value.isEmpty()) results.removeIf(f -> !AttrKit.text(f.getAttributes().get(column)).contains(value));
        }
        fill();
    }

    private void fill() {
        List<List<String>> rows = new ArrayList<>();
        for (Feature f : results) rows.add(showRow(f));
        table.setData(showHeader(), rows);
        showArea();
    }

    private void showArea() {
        tvResultNum.setText("共" + results.size() + "条");
        double total = 0, sel = 0;
        for (int i = 0; i < results.size(); i++) {
            double a = geoType == 3 ? area(results.get(i)) : 0;
            total += a;
            // Selected rows are read from the table, so the selected area follows the rows picked
            // there.
            if (table.getSelectedRows().contains(i)) sel += a;
        }
        // The labels are set every time. When geoType is not 3 the areas are all 0 and their
        // layout is hidden.
        tvTotalArea.setText("总面积:" + mu(total));
        tvSelectArea.setText("选中面积:" + mu(sel));
    }

    private class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = PanelKit.horizontal(parent.getContext());
            row.addView(PanelKit.text(parent.getContext(), "", 14, Color.BLACK), PanelKit.weight(1));
            EditText e = new EditText(parent.getContext());
            e.setHint("包含");
            e.setSingleLine(true);
            row.addView(e, PanelKit.weight(2));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
            LinearLayout row = (LinearLayout) h.itemView;
            // Positions follow fields, so each box is bound to the field at the same index.
            long id = fields.get(position).id;
            ((TextView) row.getChildAt(0)).setText(fields.get(position).field_name);
            EditText e = (EditText) row.getChildAt(1);
            Object old = e.getTag();
            // The previous watcher is removed before setText. Otherwise loading this field's text
            // into a recycled box would overwrite the filter of the field the box showed before.
            if (old instanceof TextWatcher) e.removeTextChangedListener((TextWatcher) old);
            e.setText(filters.containsKey(id) ? filters.get(id) : "");
            TextWatcher w = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int a, int b, int c) {
                }

                public void onTextChanged(CharSequence s, int a, int b, int c) {
                }

                public void afterTextChanged(Editable s) {
                    filters.put(id, s.toString());
                }
            };
            // The watcher is added after setText, so binding a row stores no filter and only
            // typing does. The tag keeps the watcher so the next bind can remove it.
            e.addTextChangedListener(w);
            e.setTag(w);
        }

        @Override
        public int getItemCount() {
            return fields.size();
        }
    }
}
