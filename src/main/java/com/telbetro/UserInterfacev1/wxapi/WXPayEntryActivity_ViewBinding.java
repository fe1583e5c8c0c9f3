/*
 * Connects a WXPayEntryActivity to its layout. The constructor looks up each required view by id,
 * stores it in the activity's fields, and attaches debounced click listeners that forward to the
 * activity's click methods. The binding keeps its own references to every clickable view so that
 * unbind() can detach those listeners later. Call unbind() at most once per binding; afterwards
 * the activity fields and the held views are null.
 */
package com.telbetro.UserInterfacev1.wxapi;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class WXPayEntryActivity_ViewBinding implements Unbinder {

  /**
   * The activity that receives the views and clicks. unbind() sets it to null, which is also how a
   * second unbind() call is detected.
   */
  private WXPayEntryActivity target;

  /**
   * Views that got click listeners, kept only so unbind() can remove them. layout1 to layout5 have
   * listeners but no field in the activity.
   */
  private View payButtonView;
  private View layout5View;
  private View layout4View;
  private View layout3View;
  private View layout1View;
  private View layout2View;
  private View backButtonView;

  @UiThread
  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public WXPayEntryActivity_ViewBinding(final WXPayEntryActivity target, View source) {
    this.target = target;

    target.priceText = Utils.findRequiredViewAsType(source, R.id.price_text, "field 'priceText'", TextView.class);
    View view;
    // pay_button is the only view that is both stored in a field and wired to a click method, so
    // its lookup description names both.
    view = Utils.findRequiredView(source, R.id.pay_button, "field 'payButton' and method 'clickPay'");
    target.payButton = Utils.castView(view, R.id.pay_button, "field 'payButton'", TextView.class);
    payButtonView = view;
    // The debouncing listener ignores a click that arrives while an earlier debounced click is
    // still pending re-enable, so a quick double tap calls clickPay() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPay();
      }
    });
    target.wechatPayCheckState = Utils.findRequiredViewAsType(source, R.id.wechat_pay_check_state, "field 'wechatPayCheckState'", ImageView.class);
    target.codePayCheckState = Utils.findRequiredViewAsType(source, R.id.code_check_state, "field 'codePayCheckState'", ImageView.class);
    target.codePayCheckState1 = Utils.findRequiredViewAsType(source, R.id.code_check_state1, "field 'codePayCheckState1'", ImageView.class);
    target.codePayCheckState2 = Utils.findRequiredViewAsType(source, R.id.code_check_state2, "field 'codePayCheckState2'", ImageView.class);
    target.codePayCheckState3 = Utils.findRequiredViewAsType(source, R.id.code_check_state3, "field 'codePayCheckState3'", ImageView.class);
    target.qrcodelayout = Utils.findRequiredViewAsType(source, R.id.qrcode_layout, "field 'qrcodelayout'", LinearLayout.class);
    target.qrcodeImg = Utils.findRequiredViewAsType(source, R.id.qrcode_img, "field 'qrcodeImg'", ImageView.class);
    target.tv_wallet = Utils.findRequiredViewAsType(source, R.id.tv_wallet, "field 'tv_wallet'", TextView.class);
    target.tv_point = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tv_point'", TextView.class);
    // Ids and handlers follow different numbering: layout5 calls clickPay2, layout4 clickPay1,
    // layout3 clickPay3, layout1 clickWechatPay and layout2 clickCodePay.
    view = Utils.findRequiredView(source, R.id.layout5, "method 'clickPay2'");
    layout5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPay2();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout4, "method 'clickPay1'");
    layout4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPay1();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout3, "method 'clickPay3'");
    layout3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPay3();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout1, "method 'clickWechatPay'");
    layout1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWechatPay();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout2, "method 'clickCodePay'");
    layout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCodePay();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "method 'clickBack'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WXPayEntryActivity target = this.target;
    // A second unbind() throws here rather than running on null references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.priceText = null;
    target.payButton = null;
    target.wechatPayCheckState = null;
    target.codePayCheckState = null;
    target.codePayCheckState1 = null;
    target.codePayCheckState2 = null;
    target.codePayCheckState3 = null;
    target.qrcodelayout = null;
    target.qrcodeImg = null;
    target.tv_wallet = null;
    target.tv_point = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous listeners that capture the activity.
    payButtonView.setOnClickListener(null);
    payButtonView = null;
    layout5View.setOnClickListener(null);
    layout5View = null;
    layout4View.setOnClickListener(null);
    layout4View = null;
    layout3View.setOnClickListener(null);
    layout3View = null;
    layout1View.setOnClickListener(null);
    layout1View = null;
    layout2View.setOnClickListener(null);
    layout2View = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
