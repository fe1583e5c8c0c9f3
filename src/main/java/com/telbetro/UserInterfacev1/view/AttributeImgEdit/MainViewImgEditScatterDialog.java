/*
 * Builds a panel that inflates a tablet or phone layout depending on MyApplication.isPad and binds
 * its close icon and finish text through ButterKnife. Tapping the close icon calls scrollClose,
 * which passes a dismiss request to the listener given to the constructor.
 */
package com.telbetro.UserInterfacev1.view.AttributeImgEdit;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.MyLinearLayout;

public class MainViewImgEditScatterDialog extends MyLinearLayout {

    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.tv_finish)
    TextView tvFinish;


    public MainViewImgEditScatterDialog(BaseActivity activity, MainChooseProjectDialogView.MainChooseProjectDialogViewListener mainChooseProjectDialogViewListener) {
        super(activity);
        // The listener is stored before initView so the click handlers wired there have it from
        // the first tap; null is accepted.
        this.mainChooseProjectDialogViewListener = mainChooseProjectDialogViewListener;
        initView();
    }

    MainChooseProjectDialogView.MainChooseProjectDialogViewListener mainChooseProjectDialogViewListener;

    private void initView() {
        // This view is the attached root, so inflate returns this view and ButterKnife.bind fills
        // this instance's fields. Both view_img_edit_scatter layouts must contain img_close and
        // tv_finish, or binding throws.
        View view = LayoutInflater.from(activity).inflate(MyApplication.isPad ? R.layout.view_img_edit_scatter : R.layout.view_img_edit_scatter_m, this);
        ButterKnife.bind(view);
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollClose();
            }
        });
        tvFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void scrollClose() {
        // With no listener the close tap does nothing, since this method never hides the panel and
        // leaves dismissal to the listener.
        if (mainChooseProjectDialogViewListener != null) {
            mainChooseProjectDialogViewListener.mainChooseProjectDiaDismiss();
        }
    }
}
