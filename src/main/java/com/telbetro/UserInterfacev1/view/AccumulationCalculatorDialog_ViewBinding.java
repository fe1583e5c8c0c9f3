/*
 * Binds the accumulation calculator dialog's views. The constructor looks each required view up by
 * id in the source view, casts it into a field of the dialog and attaches debounced click
 * listeners that call the dialog's click methods. The binding keeps its own references to the
 * clickable views so that unbind can detach their listeners. unbind clears the dialog's fields and
 * the listeners and may run only once; a missing id or a wrong view type fails in the constructor.
 */
package com.telbetro.UserInterfacev1.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class AccumulationCalculatorDialog_ViewBinding implements Unbinder {
  private AccumulationCalculatorDialog target;
  private View helpTextViewView;
  private View singleAccumulationTextView;
  private View areaAccumulationTextView;
  private View featureAccumulationTextView;
  private View sureTextViewView;
  private View clearTextViewView;

  @UiThread
  public AccumulationCalculatorDialog_ViewBinding(AccumulationCalculatorDialog target) {
    // The dialog is itself a View and serves as the root that every id is searched under.
    this(target, target);
  }

  @UiThread
  public AccumulationCalculatorDialog_ViewBinding(final AccumulationCalculatorDialog target, View source) {
    this.target = target;

    View view;
    // The description string only names the field and method in the error raised when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.single_accumulation_text, "field 'singleAccumulationText' and method 'clickSingle'");
    // castView checks the type and fails with that description if the view at this id is not a
    // TextView.
    target.singleAccumulationText = Utils.castView(view, R.id.single_accumulation_text, "field 'singleAccumulationText'", TextView.class);
    singleAccumulationTextView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely on one it is still
    // handling, so rapid repeated taps call clickSingle once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSingle();
      }
    });
    view = Utils.findRequiredView(source, R.id.area_accumulation_text, "field 'areaAccumulationText' and method 'clickArea'");
    target.areaAccumulationText = Utils.castView(view, R.id.area_accumulation_text, "field 'areaAccumulationText'", TextView.class);
    areaAccumulationTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickArea();
      }
    });
    view = Utils.findRequiredView(source, R.id.feature_accumulation_text, "field 'featureAccumulationText' and method 'clickFeature'");
    target.featureAccumulationText = Utils.castView(view, R.id.feature_accumulation_text, "field 'featureAccumulationText'", TextView.class);
    featureAccumulationTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFeature();
      }
    });
    // Views without click handlers are stored only on the dialog; the binding keeps no reference
    // to them.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
    target.getAreaText = Utils.findRequiredViewAsType(source, R.id.get_area_text, "field 'getAreaText'", TextView.class);
    target.treeNumText = Utils.findRequiredViewAsType(source, R.id.tree_num_text, "field 'treeNumText'", TextView.class);
    target.treeNumEdit = Utils.findRequiredViewAsType(source, R.id.tree_num_edit, "field 'treeNumEdit'", EditText.class);
    target.areaText = Utils.findRequiredViewAsType(source, R.id.area_text, "field 'areaText'", TextView.class);
    target.areaEdit = Utils.findRequiredViewAsType(source, R.id.area_edit, "field 'areaEdit'", EditText.class);
    target.treeNumDivide = Utils.findRequiredView(source, R.id.tree_num_divide, "field 'treeNumDivide'");
    target.areaDivide = Utils.findRequiredView(source, R.id.area_divide, "field 'areaDivide'");
    target.aValueText = Utils.findRequiredViewAsType(source, R.id.a_value_text, "field 'aValueText'", TextView.class);
    target.bValueText = Utils.findRequiredViewAsType(source, R.id.b_value_text, "field 'bValueText'", TextView.class);
    target.cValueText = Utils.findRequiredViewAsType(source, R.id.c_value_text, "field 'cValueText'", TextView.class);
    target.treeHeightEdit = Utils.findRequiredViewAsType(source, R.id.tree_height_edit, "field 'treeHeightEdit'", EditText.class);
    target.breastDiameterEdit = Utils.findRequiredViewAsType(source, R.id.breast_diameter_edit, "field 'breastDiameterEdit'", EditText.class);
    target.resultText = Utils.findRequiredViewAsType(source, R.id.result_text, "field 'resultText'", TextView.class);
    // Help, sure and clear get handlers but no dialog field, so the binding's own references are
    // the only way to detach them.
    view = Utils.findRequiredView(source, R.id.help_text_view, "method 'clickHelp'");
    helpTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.sure_text_view, "method 'clickSure'");
    sureTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSure();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_text_view, "method 'clickClear'");
    clearTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClear();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccumulationCalculatorDialog target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the dialog's fields lets the views be freed while the dialog object lives on; using
    // a field afterwards gives NullPointerException.
    target.singleAccumulationText = null;
    target.areaAccumulationText = null;
    target.featureAccumulationText = null;
    target.listView = null;
    target.getAreaText = null;
    target.treeNumText = null;
    target.treeNumEdit = null;
    target.areaText = null;
    target.areaEdit = null;
    target.treeNumDivide = null;
    target.areaDivide = null;
    target.aValueText = null;
    target.bValueText = null;
    target.cValueText = null;
    target.treeHeightEdit = null;
    target.breastDiameterEdit = null;
    target.resultText = null;

    // Detaching the listeners drops the anonymous classes that hold a reference to the dialog.
    helpTextViewView.setOnClickListener(null);
    helpTextViewView = null;
    singleAccumulationTextView.setOnClickListener(null);
    singleAccumulationTextView = null;
    areaAccumulationTextView.setOnClickListener(null);
    areaAccumulationTextView = null;
    featureAccumulationTextView.setOnClickListener(null);
    featureAccumulationTextView = null;
    sureTextViewView.setOnClickListener(null);
    sureTextViewView = null;
    clearTextViewView.setOnClickListener(null);
    clearTextViewView = null;
  }
}
