/*
 * Shows a full-screen dialog with no title, where the user picks one of three types (3, 4 or 7) by
 * tapping a row, then confirms or closes. A radio image marks the chosen row. Each row tap goes
 * through changeType, which swaps the images on the old and new choice and records currentType.
 * The sure button tells the listener and then dismisses. The layout depends on
 * MyApplication.isPad, and ButterKnife.bind runs after setContentView so that the bound views
 * exist.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;

public class CordinateCustomizeDialog extends Dialog {

    /**
     * Only the listener constructor sets context and dialogListener; the other two constructors
     * leave both null.
     */
    Context context;
    DialogListener dialogListener;

    @BindView(R.id.three_type_img)
    ImageView threeTypeImg;
    @BindView(R.id.four_type_img)
    ImageView fourTypeImg;
    @BindView(R.id.seven_type_img)
    ImageView sevenTypeImg;

    /**
     * The selected type starts at 0, which matches no row. The first selection therefore marks one
     * image without clearing any other.
     */
    int currentType;

    public CordinateCustomizeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public CordinateCustomizeDialog(@NonNull Context context, DialogListener dialogListener) {
        super(context);
        this.context = context;
        this.dialogListener = dialogListener;
        initView(context);
    }

    protected CordinateCustomizeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        initView(context);
    }


    private void initView(Context context) {
        // requestWindowFeature has to come before setContentView, which is why it is the first
        // call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (MyApplication.isPad) {
            setContentView(R.layout.dialog_cordinate_customize);
        } else {
            setContentView(R.layout.dialog_cordinate_customize_m);
        }
        ButterKnife.bind(this);

        Window mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.AlertChooserAnimation);
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // Filling the parent in both directions, with zero decor padding and an empty
        // ColorDrawable, makes the window cover the screen without the usual dialog frame or
        // background.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        mWindow.setAttributes(params);
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        mWindow.setBackgroundDrawable(new ColorDrawable());
        setCanceledOnTouchOutside(false);

    }

    @OnClick(R.id.btn_close)
    public void clickReturn() {
        dismiss();
    }

    @OnClick(R.id.sure_btn)
    public void clickSure() {
        // The listener is null when the dialog was built by either constructor that takes none,
        // and then sure only dismisses.
        if (dialogListener != null) {
            dialogListener.onClickSure();
        }
        dismiss();
    }

    @OnClick(R.id.three_type_layout)
    public void clickThreeType() {
        changeType(3);
    }

    @OnClick(R.id.four_type_layout)
    public void clickFourType() {
        changeType(4);
    }

    @OnClick(R.id.seven_type_layout)
    public void clickSevenType() {
        changeType(7);
    }

    /**
     * Re-tapping the current row does nothing. For example, with currentType 3, tapping the seven
     * row resets threeTypeImg to the unselected icon, sets sevenTypeImg to the selected icon and
     * stores 7. The chosen type lives only in this field, because onClickSure takes no argument.
     */
    private void changeType(int currentResType) {
        if (currentType != currentResType) {
            switch (currentType) {
                case 3:
                    threeTypeImg.setImageResource(R.mipmap.icon_radio_login_un);
                    break;
                case 4:
                    fourTypeImg.setImageResource(R.mipmap.icon_radio_login_un);
                    break;
                case 7:
                    sevenTypeImg.setImageResource(R.mipmap.icon_radio_login_un);
                    break;
            }

            switch (currentResType) {
                case 3:
                    threeTypeImg.setImageResource(R.mipmap.icon_radio_login_ed);
                    break;
                case 4:
                    fourTypeImg.setImageResource(R.mipmap.icon_radio_login_ed);
                    break;
                case 7:
                    sevenTypeImg.setImageResource(R.mipmap.icon_radio_login_ed);
                    break;
            }
            currentType = currentResType;
        }
    }

    public interface DialogListener {

        void onClickSure();

    }
}
