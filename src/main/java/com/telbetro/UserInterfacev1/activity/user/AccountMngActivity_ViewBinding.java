/*
 * Connects each clickable row of the account-management layout to its handler method on
 * AccountMngActivity. It keeps a reference to every row so that unbind can detach them.
 * Utils.findRequiredView looks up each view by resource ID and fails when the ID is absent. Every
 * listener is a DebouncingOnClickListener that forwards the click to the target. unbind may run
 * only once: the second call throws because the target is already null.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class AccountMngActivity_ViewBinding implements Unbinder {
  private AccountMngActivity target;

  /**
   * Each of these fields holds one bound row. They exist only so unbind can remove that row's
   * click listener.
   */
  private View view2131297876;

  private View view2131296605;

  private View view2131298607;

  private View view2131297499;

  private View view2131296464;

  private View view2131296423;

  private View view2131296797;

  private View view2131296608;

  @UiThread
  public AccountMngActivity_ViewBinding(AccountMngActivity target) {
    // Binding against the window's decor view lets the lookup search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountMngActivity_ViewBinding(final AccountMngActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the handler method and appears in the error raised when the
    // view cannot be found.
    view = Utils.findRequiredView(source, R.id.refresh_layout, "method 'clickRefresh'");
    view2131297876 = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not, for example, send
    // two refresh requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRefresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_password, "method 'changepsw'");
    view2131296605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changepsw();
      }
    });
    view = Utils.findRequiredView(source, R.id.unbind_device_layout, "method 'clickLogoutDevice'");
    view2131298607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogoutDevice();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_layout, "method 'onOutAccountClick'");
    view2131297499 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOutAccountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_device_layout, "method 'onBindDeviceClick'");
    view2131296464 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindDeviceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
    view2131296423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_account_layout, "method 'onDeleteAccountClick'");
    view2131296797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAccountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_phone_layout, "method 'onChangePhoneClick'");
    view2131296608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePhoneClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind already ran, so a second call fails fast instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops the anonymous listener's captured reference to the activity.
    // Each field is then nulled as well.
    view2131297876.setOnClickListener(null);
    view2131297876 = null;
    view2131296605.setOnClickListener(null);
    view2131296605 = null;
    view2131298607.setOnClickListener(null);
    view2131298607 = null;
    view2131297499.setOnClickListener(null);
    view2131297499 = null;
    view2131296464.setOnClickListener(null);
    view2131296464 = null;
    view2131296423.setOnClickListener(null);
    view2131296423 = null;
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
    view2131296608.setOnClickListener(null);
    view2131296608 = null;
  }
}
