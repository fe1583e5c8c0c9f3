/*
 * Connects RechargeActivity's views to its fields and click handlers, and later releases them. The
 * constructor finds each view by id under a source view and assigns the field-bound ones onto the
 * activity. It gives each clickable view a debouncing listener that calls one activity method: the
 * two payment check icons, the pay button, six preset amount layouts and the back layout.
 * Clickable views are kept in private fields solely so unbind can remove their listeners. Unbind
 * clears the activity fields and those listeners, and may run only once.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class RechargeActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; null marks the bindings as cleared.
     */
    private RechargeActivity target;

    private View wechatPayClickView;
    private View codePayClickView;
    private View payButtonView;

    private View layout1View;
    private View layout2View;
    private View layout3View;
    private View layout4View;
    private View layout5View;
    private View layout6View;

    private View backLayoutView;

    @UiThread
    public RechargeActivity_ViewBinding(RechargeActivity target) {
        // The decor view is the search root, so the activity's content view must already be set or
        // the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
        this.target = target;

        target.qrcodelayout = Utils.findRequiredViewAsType(source, R.id.qrcode_layout, "field 'qrcodelayout'", LinearLayout.class);
        target.qrcodeImg = Utils.findRequiredViewAsType(source, R.id.qrcode_img, "field 'qrcodeImg'", ImageView.class);
        // Each check icon is both a field and a click target: one lookup, a cast to ImageView for
        // the field, and the same view kept for its listener.
        View wechatPayClick = Utils.findRequiredView(source, R.id.wechat_pay_check_state, "field 'wechatPayCheckState' and method 'clickWechatPay'");
        target.wechatPayCheckState = Utils.castView(wechatPayClick, R.id.wechat_pay_check_state, "field 'wechatPayCheckState'", ImageView.class);
        wechatPayClickView = wechatPayClick;
        wechatPayClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickWechatPay();
            }
        });
        View codePayClick = Utils.findRequiredView(source, R.id.code_check_state, "field 'codePayCheckState' and method 'clickCodePay'");
        target.codePayCheckState = Utils.castView(codePayClick, R.id.code_check_state, "field 'codePayCheckState'", ImageView.class);
        codePayClickView = codePayClick;
        codePayClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCodePay();
            }
        });
        // Field-only binding; clickPay and the six presets reach the amount text through this
        // field.
        target.edit_price = Utils.findRequiredViewAsType(source, R.id.edit_price, "field 'edit_price'", EditText.class);


        View view;
        // Views bound only for clicks are found without a type cast, since any View accepts a
        // click listener.
        view = Utils.findRequiredView(source, R.id.pay_button, "method 'clickPay'");
        payButtonView = view;
        // Debouncing keeps a fast double tap from calling clickPay twice, which would otherwise
        // send two order requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPay();
            }
        });

        // Each preset layout forwards to its own activity method, which writes a fixed amount into
        // edit_price.
        view = Utils.findRequiredView(source, R.id.layout_1, "method 'clickcharge1'");
        layout1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickcharge1();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_2, "method 'clickcharge2'");
        layout2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickcharge2();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_3, "method 'clickcharge3'");
        layout3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickcharge3();
            }
        });

        view = Utils.findRequiredView(source, R.id.layout_4, "method 'clickcharge4'");
        layout4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickcharge4();
            }
        });

        view = Utils.findRequiredView(source, R.id.layout_5, "method 'clickcharge5'");
        layout5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickcharge5();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_6, "method 'clickcharge6'");
        layout6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickcharge6();
            }
        });



        view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
        backLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RechargeActivity target = this.target;
        // The guard makes a second unbind fail at once instead of reaching the listener views,
        // which are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Activity fields are cleared first so the activity holds no view references after
        // unbinding.
        target.qrcodelayout = null;
        target.qrcodeImg = null;
        target.wechatPayCheckState = null;
        target.codePayCheckState = null;
        target.edit_price = null;



        // Removing the listener detaches the callback that captures target; after that, the kept
        // view reference is dropped.
        wechatPayClickView.setOnClickListener(null);
        wechatPayClickView = null;
        codePayClickView.setOnClickListener(null);
        codePayClickView = null;
        payButtonView.setOnClickListener(null);
        payButtonView = null;



        layout1View.setOnClickListener(null);
        layout1View = null;
        layout2View.setOnClickListener(null);
        layout2View = null;
        layout3View.setOnClickListener(null);
        layout3View = null;
        layout4View.setOnClickListener(null);
        layout4View = null;
        layout5View.setOnClickListener(null);
        layout5View = null;
        layout6View.setOnClickListener(null);
        layout6View = null;


        backLayoutView.setOnClickListener(null);
        backLayoutView = null;
    }
}
