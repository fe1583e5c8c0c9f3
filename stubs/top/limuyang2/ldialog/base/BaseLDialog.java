// Stand-in for LDialog (top.limuyang2:ldialog, not served): a DialogFragment built with chained setters that
// inflates a layout (or a view its subclass makes), hands it to a ViewHandlerListener and sizes its window.
package top.limuyang2.ldialog.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseLDialog<T extends BaseLDialog<T>> extends DialogFragment {
    protected FragmentManager fragmentManager;
    protected int layoutRes;
    protected int backgroundDrawableRes;
    protected int gravity = Gravity.CENTER;
    protected float widthScale;
    protected float dimAmount = 0.5f;
    protected ViewHandlerListener viewHandlerListener;
    protected String tag = "LDialog";

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return self();
    }

    public T setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return self();
    }

    public T setBackgroundDrawableRes(int resId) {
        this.backgroundDrawableRes = resId;
        return self();
    }

    public T setGravity(int gravity) {
        this.gravity = gravity;
        return self();
    }

    /** Window width as a share of the screen width; 0 leaves it wrap_content. */
    public T setWidthScale(float scale) {
        this.widthScale = scale;
        return self();
    }

    /** The name the app calls (LDialog's own is setViewHandlerListener). */
    public T setViewHandlerListener_2(ViewHandlerListener listener) {
        this.viewHandlerListener = listener;
        return self();
    }

    public T show() {
        show(fragmentManager, tag);
        return self();
    }

    /** The dialog's content; by default the layout given with setLayoutRes. */
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(layoutRes, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createContentView(inflater, container);
        if (viewHandlerListener != null) viewHandlerListener.convertView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) return;
        if (backgroundDrawableRes != 0) window.setBackgroundDrawableResource(backgroundDrawableRes);
        else window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = widthScale > 0 ? (int) (getResources().getDisplayMetrics().widthPixels * widthScale) : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = gravity;
        lp.dimAmount = dimAmount;
        window.setAttributes(lp);
    }
}
