/*
 * Shows a full-screen correction dialog with two GIS input views and three controls. The ok and
 * close areas only dismiss it. The go-on-tools row first tells the CorrectionMapDialogListener and
 * then dismisses. MyApplication.isPad chooses between the pad and phone layouts before
 * ButterKnife.bind fills the views. The click listeners are set only after binding, because the
 * fields are null before it.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.view.GISEditView;

public class CorrectionMapDialog extends Dialog {

    @BindView(R.id.img_close)
    RelativeLayout imgClose;
    @BindView(R.id.img_ok)
    RelativeLayout imgOk;
    @BindView(R.id.gis_et_value_1)
    GISEditView etValue1;
    @BindView(R.id.gis_et_value_2)
    GISEditView etValue2;
    @BindView(R.id.lin_go_on_tools)
    LinearLayout linGoOnTools;

    CorrectionMapDialogListener correctionMapDialogListener;

    public CorrectionMapDialog(@NonNull Context context, CorrectionMapDialogListener correctionMapDialogListener) {
        super(context);
        this.correctionMapDialogListener = correctionMapDialogListener;

        initView(context);
    }

    private void initView(Context context) {
        // requestWindowFeature must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (MyApplication.isPad) {
            setContentView(R.layout.dia_correction_map);
        } else {
            setContentView(R.layout.dia_correction_map_m);
        }
        ButterKnife.bind(this);


        Window mWindow = getWindow();
        // The window fills the screen with no padding and an empty background drawable, and it
        // opens with the bottom-style animation. Outside taps do not cancel it.
        mWindow.setWindowAnimations(R.style.AlertChooserAnimationBottom);
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        mWindow.setAttributes(params);
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        mWindow.setBackgroundDrawable(new ColorDrawable());
        setCanceledOnTouchOutside(false);


        // Ok dismisses without reading etValue1 or etValue2 and without calling the listener, the
        // same as close.
        imgOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        linGoOnTools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; in that case the row only closes the dialog.
                if (correctionMapDialogListener != null) {
                    correctionMapDialogListener.onCorrectionGoOnTools();
                }

                dismiss();
            }
        });
    }

    public interface CorrectionMapDialogListener {

        void onCorrectionGoOnTools();

    }

}
