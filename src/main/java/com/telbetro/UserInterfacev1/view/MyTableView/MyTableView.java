/*
 * Shows a grid of fixed-width text cells that scrolls both ways by nesting a vertical ScrollView,
 * which holds a vertical LinearLayout of rows, inside this HorizontalScrollView. setData throws
 * away every drawn row, clears the selection and builds a header row plus one row per data entry.
 * Tapping a data row flips its index in the shared selected set, recolours the row and tells the
 * listener, if one is set.
 */
package com.telbetro.UserInterfacev1.view.MyTableView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A scrolling table: a header row and data rows of text cells; tapping a row toggles its selection. */
public class MyTableView extends HorizontalScrollView {
    public interface OnRowClickListener {
        void onRowClick(int row, boolean selected);
    }

    private final LinearLayout table;
    /**
     * Indices into the list last passed to setData. getSelectedRows returns this same set, so
     * callers see later taps and the clear done by setData.
     */
    private final Set<Integer> selected = new HashSet<>();
    private OnRowClickListener listener;
    private List<List<String>> rows = new ArrayList<>();

    public MyTableView(Context context) {
        this(context, null);
    }

    public MyTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView vertical = new ScrollView(context);
        table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);
        vertical.addView(table);
        addView(vertical);
    }

    public void setOnRowClickListener(OnRowClickListener l) {
        listener = l;
    }

    public Set<Integer> getSelectedRows() {
        return selected;
    }

    public int getRowCount() {
        return rows.size();
    }

    public void setData(List<String> header, List<List<String>> data) {
        // The list is kept by reference, so getRowCount follows later changes the caller makes to
        // it, while the drawn rows do not.
        rows = data;
        selected.clear();
        table.removeAllViews();
        // Index -1 marks the header row, which gets the light-blue background and no click
        // listener.
        table.addView(row(header, -1));
        for (int i = 0; i < data.size(); i++) table.addView(row(data.get(i), i));
    }

    private LinearLayout row(List<String> cells, int index) {
        LinearLayout r = new LinearLayout(getContext());
        // Sizes are in dp converted to pixels. For example, at density 2.0 the padding is 12 px
        // and each cell is 192 px wide, and single-line text is cut rather than widening the
        // column.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        int width = (int) (96 * getResources().getDisplayMetrics().density);
        r.setBackgroundColor(index < 0 ? 0xFFE3F2FD : Color.WHITE);
        for (String c : cells) {
            TextView t = new TextView(getContext());
            t.setText(c);
            t.setTextSize(13);
            t.setTextColor(Color.BLACK);
            t.setGravity(Gravity.CENTER_VERTICAL);
            t.setPadding(pad, pad, pad, pad);
            t.setSingleLine(true);
            r.addView(t, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (index >= 0) r.setOnClickListener(v -> {
            // remove returns true only if the row was selected, so sel is the row's new state: a
            // selected row is dropped, and an unselected one is added.
            boolean sel = !selected.remove(index);
            if (sel) selected.add(index);
            r.setBackgroundColor(sel ? 0xFFBBDEFB : Color.WHITE);
            if (listener != null) listener.onRowClick(index, sel);
        });
        return r;
    }
}
