/*
 * Edits a feature layer's render settings in a full-screen dialog, keeping them in one
 * FeatureLayerConfig.Render object. A caller opens it with show(layerId, layerType, json), which
 * parses the JSON into render, adjusts the type for the layer type and the user's authority, fills
 * the type list and refreshes the views. From then on each picker writes straight into render. OK
 * serializes render, writes it to the layer's config in the project database and, on success,
 * applies it to the map before dismissing with isOk() true, so the caller can read
 * getRendererJson(). Close dismisses with isOk() false, and touches outside the dialog never
 * cancel it.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telbetro.Algorithm.StringTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.pop.ItemListPopupWindow;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
import com.telbetro.UserInterfacev1.view.coloredTape.ColorTape;
import com.telbetro.UserInterfacev1.view.coloredTape.ColoredTapeView;
import com.telbetro.authority.user.User;

import java.util.ArrayList;
import java.util.List;

import top.defaults.colorpicker.ColorPickerPopup;

public class ShowRenderSettingsDialog extends Dialog {
    @BindView(R.id.img_ok)
    RelativeLayout imgOk;
    @BindView(R.id.img_close)
    RelativeLayout imgClose;
    @BindView(R.id.rel_choose_type)
    RelativeLayout relChooseType;
    @BindView(R.id.tv_value)
    TextView tvValue;
    @BindView(R.id.rel_fill_color)
    RelativeLayout relFillColor;
    @BindView(R.id.rel_fill_color_band)
    RelativeLayout fillColorBandLayout;
    @BindView(R.id.fill_color_band)
    ColoredTapeView coloredTapeView;
    @BindView(R.id.rel_border_color)
    RelativeLayout relBorderColor;
    @BindView(R.id.rel_border_width)
    RelativeLayout relBorderWidth;
    @BindView(R.id.complete_state_layout)
    RelativeLayout completeStateLayout;
    @BindView(R.id.border_width_edit)
    TextView borderWidthEdit;
    @BindView(R.id.fill_color)
    View fillColor;
    @BindView(R.id.border_color)
    View borderColor;

    /**
     * Result flag read through isOk(); show() resets it to false, and only the OK button sets it
     * true, after saveParam() succeeds.
     */
    private boolean ok = false;
    /**
     * Render-type picker, built on the first tap of relChooseType and reused; each tap hands it
     * the current typeList.
     */
    private ItemListPopupWindow itemListPopupWindow;
    /**
     * Holds the JSON given to show() until saveParam() replaces it with the serialized render.
     */
    private String rendererJson;
    /**
     * Used for the authority check in the type picker and as the owner of the multi-value dialog.
     */
    private BaseActivity activity;

    /**
     * Created on the first band tap and reused; its dismiss listener repaints the colour band from
     * render.colorTapeIndex.
     */
    private MultiValueRenderingSettingDialog multiValueRenderingSettingDialog;

    /**
     * View setup runs once per instance here, while layer data is loaded later by show().
     */
    public ShowRenderSettingsDialog(@NonNull BaseActivity context) {
        super(context);
        activity = context;
        initView(context);
    }

    private void initView(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // MyApplication.isPad picks between two layouts, and each must provide every view id bound
        // below for the binding to succeed.
        setContentView(MyApplication.isPad ? R.layout.dia_show_render_setting : R.layout.dia_show_render_setting_m);
        // Binding must follow setContentView because views are looked up in the dialog window, and
        // every listener below uses the bound fields.
        ButterKnife.bind(this);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.AlertChooserAnimationBottom);
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Match-parent size, zero decor padding and an empty ColorDrawable background let the
        // layout cover the whole screen instead of the default dialog frame.
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        setCanceledOnTouchOutside(false);
        imgClose.setOnClickListener(v -> {
            ok = false;
            dismiss();
        });
        // The dialog stays open with ok still false when the database write fails.
        imgOk.setOnClickListener(v -> {
            if (saveParam()) {
                ok = true;
                dismiss();
            }
        });
        // Must exist before the first tap because the picker reads it; loadParam() fills it per
        // layer type.
        typeList = new ArrayList<>();
        relChooseType.setOnClickListener(view -> {
            if (itemListPopupWindow == null) {
                itemListPopupWindow = new ItemListPopupWindow((Activity) context, (index, item) -> {
                    // Multi-value (2) and complete-state (3) need the AMLRMUTIPLE authority;
                    // without it the pick is dropped and the label and render stay as they were.
                    if (getTypeIndex(item) == 2 || getTypeIndex(item) == 3) {
                        if (!User.getInstance().hasAuthority(activity, "AMLRMUTIPLE")) {
                            return;
                        }
                    }
                    tvValue.setText(item);
                    // The type is stored as the title's position in itemTitle; for example, the
                    // third title gives 2.
                    render.renderType = getTypeIndex(item);
                    // Only type 1 is recorded as a simple-render use, and every other type, 0
                    // included, is recorded as multi-render.
                    if (render.renderType == 1) {
                        UseRecordUtils.getInstance().simpleRender();
                    } else {
                        UseRecordUtils.getInstance().multiRender();
                    }
                    updateDialog();
                });
            }
            itemListPopupWindow.setDataList(typeList);
            itemListPopupWindow.showPopupWindow(tvValue);
        });

        // The border-width picker is built once per dialog and offers widths 0 to 4; a pick
        // updates the label and render.borderWidth together.
        if (widthItemListPopupWindow == null) {
            List<String> list = new ArrayList<>();
            list.add("0");
            list.add("1");
            list.add("2");
            list.add("3");
            list.add("4");
            widthItemListPopupWindow = new ItemListPopupWindow((Activity) context,
                    (index, item) -> {
                        borderWidthEdit.setText(item);
                        render.borderWidth = StringTool.convertToInt(item, 1);
                    });
            widthItemListPopupWindow.setDataList(list);
        }

        // The picker opens at render.fillColor with alpha enabled, so picked colours can carry
        // transparency. Only the final pick updates the swatch and render, since the live onColor
        // callback does nothing.
        relFillColor.setOnClickListener(view -> new ColorPickerPopup.Builder(context)
                .initialColor(render.fillColor) // Set initial color
                .enableAlpha(true) // Enable alpha slider or not
                .okTitle("选择")
                .cancelTitle("取消")
                .showIndicator(true)
                .showValue(true)
                .build()
                .show(view, new ColorPickerPopup.ColorPickerObserver() {
                    @Override
                    public void onColorPicked(int color) {
                        fillColor.setBackgroundColor(color);
                        render.fillColor = color;
                    }

                    public void onColor(int color, boolean fromUser) {
                    }
                }));

        // Same picker flow as the fill colour, bound to render.borderColor and the border swatch.
        relBorderColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ColorPickerPopup.Builder(context)
                        .initialColor(render.borderColor) // Set initial color
                        .enableAlpha(true) // Enable alpha slider or not
                        .okTitle("选择")
                        .cancelTitle("取消")
                        .showIndicator(true)
                        .showValue(true)
                        .build()
                        .show(view, new ColorPickerPopup.ColorPickerObserver() {
                            @Override
                            public void onColorPicked(int color) {
                                borderColor.setBackgroundColor(color);
                                render.borderColor = color;
                            }

                            public void onColor(int color, boolean fromUser) {
                            }
                        });
            }
        });

        relBorderWidth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                widthItemListPopupWindow.showPopupWindow(borderWidthEdit);
            }
        });


        // Band shown before any layer is loaded; loadParam() replaces it with the tape at
        // render.colorTapeIndex.
        coloredTapeView.setColorTape(ColorTape.MUTATION1());
    }

    /**
     * Use this instead of plain show(), since it sets the layer fields and loads render before the
     * dialog appears. A null renderJson leaves render holding whatever an earlier show of the same
     * instance left in it.
     */
    public void show(long layerId, int layerType, String renderJson) {
        ok = false;
        this.layerId = layerId;
        this.layerType = layerType;
        this.rendererJson = renderJson;
        loadParam();
        super.show();
    }

    /**
     * Returns the input JSON until saveParam() replaces it, so callers check isOk() first.
     */
    public String getRendererJson() {
        return rendererJson;
    }

    public boolean isOk() {
        return ok;
    }

    /**
     * Titles are indexed by render type 0 to 3, and getTypeIndex depends on this order.
     */
    private String[] itemTitle = {"无渲染", "简单渲染", "多值渲染", "完成状态渲染"};
    List<String> typeList;
    /**
     * Stays -1 until show() supplies the layer id; saveParam() and the multi-value dialog use it
     * to reach the layer.
     */
    long layerId = -1;
    int layerType;
    /**
     * Single working copy edited by every picker, and kept across shows of the same dialog
     * instance.
     */
    FeatureLayerConfig.Render render = new FeatureLayerConfig.Render();

    private void loadParam() {
        if (rendererJson != null) {
            render.fromJson(rendererJson);
        }
        // A loaded type 1 is shown as type 0 on layer type 2, which does not offer it. Types 2 and
        // 3 fall back to 0 without the AMLRMUTIPLE authority.
        if (render.renderType == 1 && layerType == 2) {
            render.renderType = 0;
        } else {
            if (render.renderType == 2 || render.renderType == 3) {
                if (!User.getInstance().hasAuthority("AMLRMUTIPLE")) {
                    render.renderType = 0;
                }
            }
        }
        // Guards itemTitle against a stored type outside 0 to 3, in which case the label keeps its
        // previous text.
        if (render.renderType >= 0 && render.renderType < itemTitle.length) {
            tvValue.setText(itemTitle[render.renderType]);
        }
        typeList.clear();
        // Layer type 1 lists titles 1, 2 and 3, and layer type 2 lists 0, 2 and 3. Any other layer
        // type lists all four.
        if (layerType == 1) {
            typeList.add(itemTitle[1]);
            typeList.add(itemTitle[2]);
            typeList.add(itemTitle[3]);
        } else if (layerType == 2) {
            typeList.add(itemTitle[0]);
            typeList.add(itemTitle[2]);
            typeList.add(itemTitle[3]);
        } else {
            typeList.add(itemTitle[0]);
            typeList.add(itemTitle[1]);
            typeList.add(itemTitle[2]);
            typeList.add(itemTitle[3]);
        }
        // Runs after the type is adjusted, so the visible sections match the corrected type rather
        // than the stored one.
        updateDialog();
        coloredTapeView.setColorTape(ColorTape.get(render.colorTapeIndex));
        fillColor.setBackgroundColor(render.fillColor);
        borderColor.setBackgroundColor(render.borderColor);
        borderWidthEdit.setText(String.valueOf(render.borderWidth));
    }

    /**
     * rendererJson takes the new JSON before the write, whatever its outcome. The map layer is
     * updated only when updateFeatureLayerConfig reports success, and that result is what the OK
     * button acts on.
     */
    public boolean saveParam() {
        rendererJson = render.toJson();
        ContentValues cv = new ContentValues();
        cv.put("renderer", rendererJson);
        boolean ok = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).updateFeatureLayerConfig(cv);
        if (ok) {
            MapControl.getInstance().getLayerControl().setFeatureLayerRender(layerId, rendererJson);
        }
        return ok;
    }

    /**
     * Shows the sections for each type: 0 border only; 1 fill and border; 2 the colour band, plus
     * border except on layer type 2; 3 fill, border and the complete-state row. Other values leave
     * visibility unchanged.
     */
    private void updateDialog() {
        if (render.renderType == 0) {
            relFillColor.setVisibility(View.GONE);
            relBorderColor.setVisibility(View.VISIBLE);
            fillColorBandLayout.setVisibility(View.GONE);
            completeStateLayout.setVisibility(View.GONE);
        } else if (render.renderType == 1) {
            relFillColor.setVisibility(View.VISIBLE);
            relBorderColor.setVisibility(View.VISIBLE);
            fillColorBandLayout.setVisibility(View.GONE);
            completeStateLayout.setVisibility(View.GONE);
        } else if (render.renderType == 2) {
            relFillColor.setVisibility(View.GONE);
            if (layerType == 2) {
                relBorderColor.setVisibility(View.GONE);
            } else {
                relBorderColor.setVisibility(View.VISIBLE);
            }
            fillColorBandLayout.setVisibility(View.VISIBLE);
            completeStateLayout.setVisibility(View.GONE);
        } else if (render.renderType == 3) {
            relFillColor.setVisibility(View.VISIBLE);
            relBorderColor.setVisibility(View.VISIBLE);
            fillColorBandLayout.setVisibility(View.GONE);
            completeStateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached through the binding's click listener. The multi-value dialog gets the same render
     * object, so a colorTapeIndex it changes shows in the band once it closes.
     */
    @OnClick(R.id.rel_fill_color_band)
    public void onFillColorBandClick() {
        if (multiValueRenderingSettingDialog == null) {
            multiValueRenderingSettingDialog = new MultiValueRenderingSettingDialog(activity);
            multiValueRenderingSettingDialog.setOnDismissListener(dialog -> coloredTapeView.setColorTape(ColorTape.get(render.colorTapeIndex)));
        }
        multiValueRenderingSettingDialog.show(layerId, render);
    }

    private ItemListPopupWindow widthItemListPopupWindow;

    /**
     * Linear search by exact text, returning -1 for any string not in itemTitle.
     */
    private int getTypeIndex(String s) {
        for (int i = 0; i < itemTitle.length; i++) {
            if (itemTitle[i].equals(s)) {
                return i;
            }
        }
        return -1;
    }
}
