package com.telbetro.UserInterfacev1.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import com.telbetro.Map.MapControlForH;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.ChooseMultiMediaMapNavDialog;
import com.telbetro.UserInterfacev1.dialog.LocationCorrectionDialog;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.view.MainAttributeEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeImgEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeViewDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.PhotoGalleryDialogViewTest;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayoutForH;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

public class WorkHorizontalActivity extends BaseActivity implements MapControlForH.MapControlEventListener,
        MapControlForH.MultiMediaIconTouchListener, MainChooseProjectDialogView.MainChooseProjectDialogViewListener,
        MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener,
        GPS.GPSStatusChangeListener, Sensors.SensorChangeListener, ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener,
        ShowChooseMainTitleItemDialog.OnDialogListener, TrackManageFragment.OnTrackManageListenerHolder,
        MainAttributeEditDialogView.MainAttributeEditDialogListener, MainAttributeViewDialogView.MainAttributeViewDialogListener,
        PhotoGalleryDialogViewTest.OnDialogListener, MyBottomSheetLayoutForH.OnBottomButtonClickListener, ConversationManagerKit.MessageUnreadWatcher {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Non-static so it can reach tvTitle and the activity. The intent's action and extras are
     * never read, so every delivered broadcast opens a fresh correction dialog. Two broadcasts
     * within 800 ms show two dialogs.
     */
    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Posting through the title view runs the dialog on the UI thread 800 ms later.
            // tvTitle must already be bound before the first broadcast arrives.
            tvTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Uses the activity rather than the receiver's context, because a dialog needs
                    // an activity window.
                    new LocationCorrectionDialog(WorkHorizontalActivity.this).show();
                }
            }, 800L);

        }
    }

}
