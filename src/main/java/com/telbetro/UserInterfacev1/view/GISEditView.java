/*
 * Builds a bordered single-line text box entirely in code: a horizontal layout holding an EditText
 * that takes the spare width and a fixed-size clear icon that empties it. Callers read the text
 * through getText or the exposed EditText and set it with setEtText, which also moves the caret to
 * the end.
 */
package com.telbetro.UserInterfacev1.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A boxed single-line input with a clear button, used by the scale and correction dialogs.
 * The android:hint and android:text attributes of the layout tag go to the inner EditText.
 */
public class GISEditView extends LinearLayout {
    private final EditText mEtContent;

    public GISEditView(Context context) {
        this(context, null);
    }

    public GISEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Density turns dp into pixels for the 1dp border, the 4dp corners and the 28dp icon.
        float d = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setStroke((int) d, 0xFFCCCCCC);
        bg.setCornerRadius(4 * d);
        setBackground(bg);
        mEtContent = new EditText(context);
        // Dropping the EditText's own background leaves the outer rounded box as the only frame.
        mEtContent.setBackground(null);
        mEtContent.setSingleLine(true);
        mEtContent.setInputType(InputType.TYPE_CLASS_TEXT);
        mEtContent.setTextSize(15);
        if (attrs != null) {
            // Only a literal hint is copied. A resource reference in the layout arrives here as
            // text starting with "@" and is skipped, so such a tag leaves the hint empty.
            CharSequence hint = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
            if (hint != null && !hint.toString().startsWith("@")) mEtContent.setHint(hint);
        }
        // Width 0 with weight 1 makes the EditText fill whatever width the clear icon leaves.
        addView(mEtContent, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageView clear = new ImageView(context);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setOnClickListener(v -> mEtContent.setText(""));
        addView(clear, new LayoutParams((int) (28 * d), (int) (28 * d)));
    }

    public EditText getmEtContent() {
        return mEtContent;
    }

    /** The entered text, as a String (never null). */
    public String getText() {
        return mEtContent.getText().toString();
    }

    public void setEtText(String text) {
        mEtContent.setText(text);
        // The selection is set after the text is replaced, so the caret sits after the last
        // character.
        mEtContent.setSelection(mEtContent.getText().length());
    }
}
