/*
 * Bottom-sheet picker that lists named fields, each carrying a numeric id, as toggleable rows.
 * show(names, ids) opens the dialog, rebuilds every row unchecked and empties the selection map.
 * Tapping a row flips its bean, its checkbox, its background and its entry in selectedFieldList
 * together. OK sets the ok flag before dismissing, and close dismisses with the flag left false.
 * Code reacting to dismissal can then read isOk() and getSelectedFieldList() to decide whether to
 * use the picks.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SetShowKeyListDialog extends Dialog {
    @BindView(R.id.img_close)
    RelativeLayout imgClose;
    @BindView(R.id.list_view)
    RecyclerView listView;
    @BindView(R.id.img_ok)
    RelativeLayout imgOK;
    MyAdapter myAdapter;
    List<ChooseBean> dataList = new ArrayList<>();
    /**
     * Reset to false by every show(), so it reflects only the current opening.
     */
    boolean ok = false;

    /**
     * Keyed by field id in the order rows were ticked. Ticking A(1) and then B(2), unticking A and
     * ticking A again gives the order 2, 1.
     */
    public Map<Long, String> selectedFieldList = new LinkedHashMap<>();

    public boolean isOk() {
        return ok;
    }

    /**
     * Returns the live map. The next show() clears it, so a caller that keeps it must copy it
     * first.
     */
    public Map<Long, String> getSelectedFieldList() {
        return selectedFieldList;
    }

    public SetShowKeyListDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MyApplication.isPad ? R.layout.dia_set_show_key_list : R.layout.dia_set_show_key_list_m);
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setWindowAnimations(R.style.AlertChooserAnimationBottom);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;


        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable());
        setCanceledOnTouchOutside(false);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        imgOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismiss(), so any dismiss listener already sees true.
                ok = true;
                dismiss();
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets dataList, and show() refills that same list object in place before
        // calling notifyDataSetChanged().
        myAdapter = new MyAdapter(MyApplication.isPad ? R.layout.item_set_show_key_list : R.layout.item_set_show_key_list_m, dataList);
        listView.setAdapter(myAdapter);


    }

    /**
     * idList is read by the same index as dataList, so it must have at least as many entries.
     * Extra ids are ignored. For example, names ["Name","Area"] with ids [7,9] give two unchecked
     * rows with ids 7 and 9.
     */
    public void show(List<String> dataList, List<Long> idList) {
        super.show();
        ok = false;
        this.dataList.clear();
        selectedFieldList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            this.dataList.add(new ChooseBean(dataList.get(i), idList.get(i), false));
        }
        myAdapter.notifyDataSetChanged();
    }

    class MyAdapter extends BaseQuickAdapter<ChooseBean, BaseViewHolder> {

        public MyAdapter(int layoutResId, @Nullable List<ChooseBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final ChooseBean item) {
            //标题
            TextView itemTitle = helper.getView(R.id.tv_value);
            itemTitle.setText(item.getName());

            final CheckBox mCbChoose = helper.getView(R.id.cd_choose);
            mCbChoose.setChecked(item.isChoose());
            if (item.isChoose()) {
                helper.itemView.setBackgroundColor(Color.parseColor("#E2F5FD"));
            } else {
                helper.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            //全部点击监听
            LinearLayout llAllChoose = helper.getView(R.id.lin_all_choose);
            // The listener is replaced on each bind, so it always acts on the item and holder
            // currently bound to this row.
            llAllChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is flipped first, then the checkbox, colour and map are brought in
                    // line with it: light blue and added when checked, white and removed when
                    // unchecked.
                    item.setChoose(!item.isChoose());
                    mCbChoose.setChecked(item.isChoose());
                    if (item.isChoose()) {
                        helper.itemView.setBackgroundColor(Color.parseColor("#E2F5FD"));
                        selectedFieldList.put(item.id, item.getName());
                    } else {
                        helper.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        selectedFieldList.remove(item.id);
                    }

                }
            });

        }

    }

    /**
     * Row model for one field. id has no accessor, and the adapter reads it directly as the map
     * key.
     */
    class ChooseBean {
        private String name;
        private long id;
        private boolean isChoose;

        public ChooseBean(String name, long id, boolean isChoose) {
            this.name = name;
            this.id = id;
            this.isChoose = isChoose;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isChoose() {
            return isChoose;
        }

        public void setChoose(boolean choose) {
            isChoose = choose;
        }
    }

}
