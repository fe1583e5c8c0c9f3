/*
 * TextWatcher that rewrites an EditText after each edit so it holds an integer from 1 to max; max
 * can be changed later through setMax.
 */
package com.telbetro.UserInterfacev1.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** 将输入的数值限制在 1 到最大值之间 */
public class LengthKeeper implements TextWatcher {
    private EditText editText;
    private int max;

    public LengthKeeper(EditText editText, int max) {
        this.editText = editText;
        this.max = max;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Detached while calling setText, which would otherwise fire afterTextChanged again and
        // recurse; it is attached again at the end.
        editText.removeTextChangedListener(this);
        String string = s.toString();
        if (string.equals("")) {
            // Clearing the field puts 1 back, so it is never left empty.
            editText.setText("1");
        } else {
            try {
                // Out-of-range values are clamped: with max 100, '250' becomes '100' and '0'
                // becomes '1'. Text that fails to parse, such as a value too large for int,
                // becomes 50.
                int sum = Integer.parseInt(string);
                if (sum < 1) {
                    sum = 1;
                }
                else if (sum > max) {
                    sum = max;
                }
                editText.setText("" + sum);
            } catch (Exception e) {
                editText.setText("50");
            }
        }
        // Puts the cursor after the rewritten text.
        editText.setSelection(editText.getText().toString().length());
        editText.addTextChangedListener(this);
    }

    public void setMax(int max) {
        this.max = max;
    }
}
