/*
 * Full-screen dialog showing a title and a message, with buttons to buy, to open a group chat
 * link, and to close; touching outside does not dismiss it. Buying opens ChooseMerchantDialog,
 * except that users whose role is 1, 2, 6 or 7 and whom AuthUtil.isPermanent reports as permanent
 * get a toast instead.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.utils.AuthUtil;
import com.telbetro.authority.user.User;

public class AuthDialog extends Dialog {

    @BindView(R.id.title)
    TextView titleText;
    @BindView(R.id.content)
    TextView contentText;

    /**
     * Kept as an Activity because it starts intents and is passed to AuthUtil and
     * ChooseMerchantDialog.
     */
    private Activity activity;

    public AuthDialog(Activity context, String title, String content) {
        super(context);
        this.activity = context;
        initView(title, content);
    }

    private void initView(String title, String content) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_auth_disable);
        ButterKnife.bind(this);

        // A null title or content leaves the layout's own text in place.
        if (title != null) {
            titleText.setText(title);
        }

        if (content != null) {
            contentText.setText(content);
        }

        Window window = getWindow();
        // getWindow may return null, in which case sizing and animation are skipped. MATCH_PARENT
        // height and width with CENTER gravity cover the whole screen.
        if (window != null) {
            window.setWindowAnimations(R.style.AlertChooserAnimationBottom);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable());
        }

        setCanceledOnTouchOutside(false);

    }

    @OnClick(R.id.btn_buy)
    public void clickBuy() {
        // The permanent check runs only for these four role values; any other role goes straight
        // to the merchant dialog.
        if (User.getInstance().getRole() == 1 || User.getInstance().getRole() == 2
                || User.getInstance().getRole() == 6 || User.getInstance().getRole() == 7) {
            if (AuthUtil.isPermanent(activity)) {
                ToastUtil.getInstance()._short(activity, "你已经是永久会员了，无需购买，尝试刷新账户更新权限");
                return;
            }
        }
        new ChooseMerchantDialog(activity).show();
    }

    @OnClick(R.id.btn_qq)
    public void clickQQ() {
        // startActivity throws when no installed app handles the chat link, and the catch turns
        // that into a long toast.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=group&uin=123456789&version=1")));
        } catch (Exception e) {
            Toast.makeText(activity, "当前设备未安装qq或qq版本不支持", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.btn_close)
    public void clickClose() {
        dismiss();
    }

}
