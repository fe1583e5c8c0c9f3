/*
 * Connects LoginActivity's annotated fields and click handlers to the views under a root view.
 * Each field is looked up by id and type-checked, and eight clickable views get debounced
 * listeners that call the matching activity method. Those clickable views are also kept in fields
 * so that unbind can detach their listeners. Binding has to happen after the layout is inflated,
 * which LoginActivity does by calling ButterKnife.bind right after setContentView, and unbind can
 * succeed only once.
 */
package com.telbetro.UserInterfacev1.activity.mainSetting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second call finds null and throws.
   */
  private LoginActivity target;

  /**
   * Each view field like this one keeps a click target only so that unbind can remove its listener
   * later.
   */
  private View view7f0901a1;

  private View view7f0900f7;

  private View view7f09089c;

  private View view7f090429;

  private View view7f090425;

  private View view7f090656;

  private View view7f09061a;

  private View view7f09093c;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's inflated layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // message names the field it was looking for.
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phoneEdit'", EditText.class);
    target.pwdEdit = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'pwdEdit'", EditText.class);
    // A view that is both a field and a click target is looked up once, then cast for the field
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.code_text, "field 'codeText' and method 'clickGetCode'");
    target.codeText = Utils.castView(view, R.id.code_text, "field 'codeText'", TextView.class);
    view7f0901a1 = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click's posted reset
    // runs, so a quick double tap reaches clickGetCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGetCode();
      }
    });
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'codeEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'backLayout' and method 'clickBack'");
    target.backLayout = Utils.castView(view, R.id.btn_back, "field 'backLayout'", FrameLayout.class);
    view7f0900f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_do_login, "field 'tvDoLogin' and method 'doLogin'");
    target.tvDoLogin = Utils.castView(view, R.id.tv_do_login, "field 'tvDoLogin'", TextView.class);
    view7f09089c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_pwd, "field 'layout_pwd' and method 'selectpwd'");
    target.layout_pwd = Utils.castView(view, R.id.layout_pwd, "field 'layout_pwd'", LinearLayout.class);
    view7f090429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectpwd();
      }
    });
    target.tv_1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv_1'", TextView.class);
    target.tv_pwd = Utils.findRequiredViewAsType(source, R.id.tv_pwd, "field 'tv_pwd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_code, "field 'layout_code' and method 'selectcode'");
    target.layout_code = Utils.castView(view, R.id.layout_code, "field 'layout_code'", LinearLayout.class);
    view7f090425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectcode();
      }
    });
    target.tv_2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv_2'", TextView.class);
    target.tv_code = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tv_code'", TextView.class);
    target.layout_code1 = Utils.findRequiredViewAsType(source, R.id.layout_code1, "field 'layout_code1'", LinearLayout.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", CheckBox.class);
    // register_text, privacy_policy and usage_protocol have no field in the activity, so only a
    // listener is attached to them.
    view = Utils.findRequiredView(source, R.id.register_text, "method 'onRegisterClick'");
    view7f090656 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'onClickPrivacyPolicy'");
    view7f09061a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacyPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.usage_protocol, "method 'onClickUsageProtocol'");
    view7f09093c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUsageProtocol();
      }
    });
  }

  /**
   * Nulls every bound field and detaches each listener, and throws IllegalStateException when the
   * bindings were already cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the work below, so the guard above catches any later call.
    this.target = null;

    target.phoneEdit = null;
    target.pwdEdit = null;
    target.codeText = null;
    target.codeEdit = null;
    target.backLayout = null;
    target.tvDoLogin = null;
    target.layout_pwd = null;
    target.tv_1 = null;
    target.tv_pwd = null;
    target.layout_code = null;
    target.tv_2 = null;
    target.tv_code = null;
    target.layout_code1 = null;
    target.tv_tips = null;
    target.check = null;

    // Removing the listeners drops the anonymous classes' references to the activity held by these
    // views.
    view7f0901a1.setOnClickListener(null);
    view7f0901a1 = null;
    view7f0900f7.setOnClickListener(null);
    view7f0900f7 = null;
    view7f09089c.setOnClickListener(null);
    view7f09089c = null;
    view7f090429.setOnClickListener(null);
    view7f090429 = null;
    view7f090425.setOnClickListener(null);
    view7f090425 = null;
    view7f090656.setOnClickListener(null);
    view7f090656 = null;
    view7f09061a.setOnClickListener(null);
    view7f09061a = null;
    view7f09093c.setOnClickListener(null);
    view7f09093c = null;
  }
}
