package com.telbetro.UserInterfacev1.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import com.telbetro.Map.MapControl;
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
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

/**
 * This activity is the callback target for map, GPS, sensor, dialog, track-management,
 * bottom-sheet and unread-message events.
 */
public class WorkActivity extends BaseActivity implements MapControl.MapControlEventListener,
        MapControl.MultiMediaIconTouchListener,
        MainChooseProjectDialogView.MainChooseProjectDialogViewListener,
        MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener, GPS.GPSStatusChangeListener, Sensors.SensorChangeListener,
        ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener,
        ShowChooseMainTitleItemDialog.OnDialogListener, TrackManageFragment.OnTrackManageListenerHolder,
        MainAttributeEditDialogView.MainAttributeEditDialogListener,
        MainAttributeViewDialogView.MainAttributeViewDialogListener,
        PhotoGalleryDialogViewTest.OnDialogListener, MyBottomSheetLayout.OnBottomButtonClickListener,
        ConversationManagerKit.MessageUnreadWatcher {


    /**
     * ButterKnife binds this field, and it stays null until binding runs; the receiver
     * dereferences it, so it must not fire before then.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;


    /*
     * On any received broadcast, shows the location correction dialog
     * after a short delay.
     */
    private class LocalReceiver extends BroadcastReceiver {

        /**
         * The intent's action and extras are ignored, so every action this receiver is registered
         * for has the same effect.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // Posting through the view runs the dialog code on the main thread after 800 ms.
            tvTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dialog needs the activity as its context, because an application context
                    // has no window token to show it.
                    LocationCorrectionDialog dialog = new LocationCorrectionDialog(WorkActivity.this);
                    dialog.show();
                }
            }, 800);


        }
    }

}
