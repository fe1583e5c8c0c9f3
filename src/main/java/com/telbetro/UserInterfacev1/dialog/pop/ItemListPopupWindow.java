/*
 * A focusable popup list that shows strings under an anchor view and reports the tapped row.
 * setDataList replaces the contents of the list the adapter reads from and notifies it.
 * showPopupWindow sets the width from the anchor before dropping down.
 */
package com.telbetro.UserInterfacev1.dialog.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of texts under a view; a tap reports the row and closes the list.
 */
public class ItemListPopupWindow extends PopupWindow {

    public interface OnItemListPopupWindowListener {
        void onItemClick(int index, String item);
    }

    /**
     * The adapter wraps this list object itself, so the list is only changed in place and never
     * reassigned.
     */
    private final List<String> dataList = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public ItemListPopupWindow(Activity activity, OnItemListPopupWindowListener listener) {
        super(activity);
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            // The popup is dismissed before the listener runs; the index is the row's position in
            // dataList at tap time.
            listener.onItemClick(position, dataList.get(position));
        });
        setContentView(listView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setDataList(List<String> list) {
        dataList.clear();
        dataList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void showPopupWindow(View anchor) {
        // Width is the anchor's width but at least 200 pixels; e.g. a 120 px anchor gives 200, as
        // does an anchor not yet laid out, which reports 0.
        setWidth(Math.max(anchor.getWidth(), 200));
        showAsDropDown(anchor);
    }
}
