package com.telbetro.UserInterfacev1.activity;

import com.telbetro.UserInterfacev1.dialog.DJISettingDIalog;

/**
 * Settings-dialog callback: closing the dialog re-checks the product connection on the activity.
 */
class WorkHorizontalActivity$17 implements DJISettingDIalog.DJISettingDIalogListener
{
  final WorkHorizontalActivity activity;
  
  WorkHorizontalActivity$17(WorkHorizontalActivity horizontalActivity)
  {
    this.activity = horizontalActivity;
  }
  
  public void colseDialog()
  {
    this.activity.onProductConnectionChange();
  }
}
