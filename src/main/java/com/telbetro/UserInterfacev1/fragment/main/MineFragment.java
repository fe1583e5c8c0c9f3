/*
 * Shows the signed-in user's profile page: name, phone, avatar, role badge, remaining
 * authorization time and a QR code of the phone number, plus entries that open other screens. Each
 * onResume sends a GET_AUTHORITY_REFRESH request with device details. On success, onNetworkSuccess
 * rewrites AuthUtil's time and the User singleton, then updateUser redraws the header. For timed
 * roles it also starts a one-minute RxJava countdown, kept in disposable and remainMinute. onPause
 * disposes that countdown, and updateUser disposes any earlier one before starting another, so at
 * most one timer runs.
 */
package com.telbetro.UserInterfacev1.fragment.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.telbetro.Platform.Devices;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.AboutActivity;
import com.telbetro.UserInterfacev1.activity.AgreementActivity;
import com.telbetro.UserInterfacev1.activity.FeedbackActivity;
import com.telbetro.UserInterfacev1.activity.UserManualActivity;
import com.telbetro.UserInterfacev1.activity.user.AccountMngActivity;
import com.telbetro.UserInterfacev1.activity.user.MyInfoActivity;
import com.telbetro.UserInterfacev1.activity.user.MyWalletActivity;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseFragment;
import com.telbetro.UserInterfacev1.dialog.ChooseMerchantDialog;
import com.telbetro.UserInterfacev1.utils.AlarmUtil;
import com.telbetro.UserInterfacev1.utils.AuthUtil;
import com.telbetro.UserInterfacev1.utils.QrCodeGenerator;
import com.telbetro.UserInterfacev1.utils.RsaUtil;
import com.telbetro.UserInterfacev1.utils.VariantUtil;
import com.telbetro.UserInterfacev1.view.CornerImageView;
import com.telbetro.authority.user.ResponseUserInfo;
import com.telbetro.authority.user.User;
import com.telbetro.network.Task;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The page's data lives in the User singleton and AuthUtil; the fields below only hold bound views
 * and the running countdown.
 */
public class MineFragment extends BaseFragment {

    @BindView(R.id.head_img)
    CornerImageView headImg;
    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.role_type_img)
    ImageView roleTypeImg;
    @BindView(R.id.role_type_text)
    TextView roleTypeText;
    @BindView(R.id.phone_text)
    TextView phoneText;
    @BindView(R.id.rest_time_title)
    TextView restTimeTitle;
    @BindView(R.id.rest_time_text)
    TextView restTimeText;
    @BindView(R.id.rest_unbind_title)
    TextView restUnbindTitle;
    @BindView(R.id.rest_unbind_text)
    TextView restUnbindText;

    /**
     * Overlay holding the enlarged QR code: the qrcode entry shows it, and tapping the overlay
     * itself hides it again.
     */
    @BindView(R.id.layout_qrcode)
    LinearLayout layout_qrcode;
    @BindView(R.id.img_qrcode)
    ImageView img_qrcode;

    /**
     * Minutes left, set from AuthUtil in updateUser and lowered by one on each timer tick; both
     * writers run on the main thread.
     */
    private long remainMinute;
    /**
     * Current countdown subscription, or null when no timer runs: permanent access, role 4, other
     * channels, or after onPause.
     */
    private Disposable disposable;

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_mine);
    }

    @Override
    protected void initUI() {
        // Draws the QR code from the phone stored in User; initUI runs again after any activity
        // result, so edits made in MyInfoActivity show up here.
        getQrcode();
        nameText.setText(User.getInstance().getNickName());
        phoneText.setText(User.getInstance().getPhone());

        // Both branches hide the unbind-time rows, so they stay hidden whatever the authority;
        // updateUser keeps them hidden as well.
        if (User.getInstance().hasAuthority("AAUNBINDDEVICE")) {
            restUnbindTitle.setVisibility(View.GONE);
            restUnbindText.setVisibility(View.GONE);
        } else {
            restUnbindTitle.setVisibility(View.GONE);
            restUnbindText.setVisibility(View.GONE);
        }
    }

    private void getUnbindTime() {
        // The request is sent only for channel 1; other channels skip it.
        if (VariantUtil.getChannel() == 1) {
            Task task = new Task();
            task.setServiceTag("GET_UNBIND_TIME");
            sendRequest(task);
        }
    }

    private void refreshAuth() {
        // The map becomes the request body: platform, the RSA-encrypted Android ID, and the Build
        // manufacturer and model. If encryption or sending throws, the exception is dropped and no
        // refresh happens, so the page keeps the last user data.
        try {
            Task task = new Task();
            task.setServiceTag("GET_AUTHORITY_REFRESH");
            task.setInfo("result", "1");
            HashMap<String, String> obj = new HashMap<>();
            obj.put("platform", "android");
            obj.put("androidId", RsaUtil.encrypt(Devices.getAndroidId(activity)));
            obj.put("manufacturer", Build.MANUFACTURER);
            obj.put("model", Build.MODEL);
            task.setRequestObject(obj);
            sendRequest(task);
        } catch (Exception e) {

        }
    }

    private void updateUser() {
        Log.e("=======2222", User.getInstance().getRole() + "----" + VariantUtil.getChannel());
        // Only channel 1 redraws anything; on other channels the header keeps what initUI set.
        // Glide shows default_head if the avatar fails to load.
        if (VariantUtil.getChannel() == 1) {
            Glide.with(this).load(User.getInstance().getAvatar())
                    .error(R.mipmap.default_head).into(headImg);
            nameText.setText(User.getInstance().getNickName());
            phoneText.setText(User.getInstance().getPhone());
            // Role 4 shows no remaining time and gets the trial icon with a fixed label; every
            // other role shows the time rows.
            if (User.getInstance().getRole() == 4) {
                restTimeTitle.setVisibility(View.GONE);
                restTimeText.setVisibility(View.GONE);
                restUnbindTitle.setVisibility(View.GONE);
                restUnbindText.setVisibility(View.GONE);

                roleTypeImg.setImageResource(R.mipmap.icon_role_trial);
                roleTypeText.setTextColor(Color.parseColor("#C6CAD1"));
                roleTypeText.setText("免费版");
            } else {
                restTimeTitle.setVisibility(View.VISIBLE);
                restTimeText.setVisibility(View.VISIBLE);
                restUnbindTitle.setVisibility(View.GONE);
                restUnbindText.setVisibility(View.GONE);

                long remainTime = AuthUtil.getRemainTime(activity);
                // The previous countdown is disposed first; without this each resume-triggered
                // refresh would add another timer, and the minutes would drop faster.
                if (disposable != null) {
                    disposable.dispose();
                }
                // AuthUtil returns -1 for unlimited access, which gets fixed text and no timer.
                if (remainTime == -1) {
                    restTimeText.setText("永久");
                    disposable = null;
                } else {
                    // Milliseconds are truncated to whole minutes: 150000 ms gives 2.
                    remainMinute = remainTime / 60000;
                    // interval first fires after one minute, so updateTime is also called at once
                    // below; observeOn the main thread lets the callback write to restTimeText.
                    disposable = Observable.interval(1, TimeUnit.MINUTES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    // Each tick subtracts one minute; the timer runs until
                                    // disposed in updateUser or onPause.
                                    remainMinute--;
                                    updateTime(remainMinute);
                                }
                            });
                    updateTime(remainMinute);
                }
                Log.e("=======1111", User.getInstance().getRole() + "----");
                // Maps role ids to badge icon, color and label. Any id without a case clears the
                // icon and shows the unknown-user label; role 4 never reaches this switch.
                switch (User.getInstance().getRole()) {
                    case 1:
                        roleTypeImg.setImageResource(R.mipmap.icon_role_manager);
                        roleTypeText.setTextColor(Color.WHITE);
                        roleTypeText.setText("开发者");
                        break;
                    case 2:
                        roleTypeImg.setImageResource(R.mipmap.icon_role_manager);
                        roleTypeText.setTextColor(Color.WHITE);
                        roleTypeText.setText("超级管理员");
                        break;
                    case 6:
                        roleTypeImg.setImageResource(R.mipmap.icon_role_king);
                        roleTypeText.setTextColor(Color.parseColor("#FF421C"));
                        roleTypeText.setText("旗舰版");
                        break;
                    case 5:
                        roleTypeImg.setImageResource(R.mipmap.icon_role_member);
                        roleTypeText.setTextColor(Color.parseColor("#F9B041"));
                        roleTypeText.setText("会员版");
                        break;
                    case 3:
                        roleTypeImg.setImageResource(R.mipmap.icon_role_trial);
                        roleTypeText.setTextColor(Color.parseColor("#C6CAD1"));
                        roleTypeText.setText("试用版");
                        break;
                    case 7:
                        roleTypeImg.setImageResource(R.mipmap.icon_role_manager);
                        roleTypeText.setTextColor(Color.WHITE);
                        roleTypeText.setText("单位管理员");
                        break;
                    case 8:
                        roleTypeImg.setImageResource(R.mipmap.icon_role_member);
                        roleTypeText.setTextColor(Color.WHITE);
                        roleTypeText.setText("看图版");
                        break;
                    default:
                        roleTypeImg.setImageDrawable(null);
                        roleTypeText.setTextColor(Color.WHITE);
                        roleTypeText.setText("未知用户");
                        break;
                }
            }
        }
    }

    /**
     * Formats a minute count as years, days, hours and minutes, using 365-day years. Example
     * 527041: 527041/525600 gives 1 year, leaving 1441; 1441/1440 gives 1 day, leaving 1. The hour
     * is 0 but is still written because a larger unit was, so the result is "1年1天0时1分". 90 gives
     * "1时30分", and 0 gives "0分".
     */
    private void updateTime(long totalMinutes) {
        long year, day, hour, minute;
        StringBuilder timeBuilder = new StringBuilder("");
        // stays true until a larger unit has been written; after that every smaller unit is written too
        boolean hasUnit = true;
        year = totalMinutes / (365 * 24 * 60);
        if (year != 0) {
            hasUnit = false;
            timeBuilder.append(year);
            timeBuilder.append("年");
            totalMinutes -= year * 60 * 24 * 365;
        }
        day = totalMinutes / (24 * 60);
        if (day != 0 || !hasUnit) {
            hasUnit = false;
            timeBuilder.append(day);
            timeBuilder.append("天");
            totalMinutes -= day * 60 * 24;
        }
        hour = totalMinutes / 60;
        if (hour != 0 || !hasUnit) {
            hasUnit = false;
            timeBuilder.append(hour);
            timeBuilder.append("时");
            totalMinutes -= hour * 60;
        }
        // Negative input, once the countdown passes zero, makes every larger unit 0 under Java's
        // truncating division, so only minutes appear: -5 becomes "-5分".
        minute = totalMinutes;
        timeBuilder.append(minute);
        timeBuilder.append("分");
        restTimeText.setText(timeBuilder.toString());
    }

    /**
     * 生成二维码图片
     */
    public void getQrcode() {
        try {
            // Encodes the phone number as a 400x400 bitmap; any exception is printed, and
            // img_qrcode keeps its previous image.
            Bitmap qrcodeBitmap = QrCodeGenerator.generateBitmap(User.getInstance().getPhone(), 400, 400, true);
            img_qrcode.setImageBitmap(qrcodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 给二维码图片添加logo
     *
     * @param src  二维码图片
     * @param logo logo图像
     * @return 带logo的二维码图片
     */
    private Bitmap addLogo(Bitmap src, Bitmap logo) {
        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logeWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // Drawing onto a new ARGB_8888 bitmap of src's size leaves src itself unchanged.
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src,0,0,null);
        canvas.save();
        //logo大小不超过二维码整体大小的1/5，根据缩放比例对logo进行缩放
        float sx = 1.0f;
        // The logo is halved until both sides fit within one fifth of the code; the bound uses
        // integer division. Example: for a 400x400 code and a 200x200 logo the bound is 80, so sx
        // goes 1, 2, 4 and the logo ends up drawn at 50x50.
        while (logeWidth/sx>srcWidth/5 || logoHeight/sx>srcHeight/5){
            sx = sx*2;
        }
        // The scale is taken about the code's center, and the logo is placed centered in unscaled
        // coordinates, so it stays centered after scaling; restore removes the scale from the
        // canvas.
        canvas.scale(1/sx,1/sx,srcWidth/2,srcHeight/2);
        canvas.drawBitmap(logo,(srcWidth-logeWidth)/2,(srcHeight-logoHeight)/2,null);
        canvas.restore();
        return bitmap;
    }

    /**
     *
     * @param content 要生成的二维码内容
     * @param width 生成的图片宽度
     * @param height 生成的图片高度
     */
    public static Bitmap encodeAsBitmap(String content, int width, int height)
            throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = null;
        try {
            // 生成二维码矩阵信息
            result = writer.encode(content, BarcodeFormat.QR_CODE, width, height);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from encode yields null instead of a bitmap; a
            // WriterException still reaches the caller.
            return null;
        }

        // 将矩阵信息转换为像素数组
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Row-major fill: pixel (x, y) goes to index y*width + x, opaque black for set
                // modules and opaque white otherwise. For width 400, (3, 2) is index 803.
                pixels[offset + x] = result.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }

        // 新建一张位图，并设置像素数组中的颜色信息
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The stride equals width because each row in pixels holds exactly width entries.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 删除白边
     */
    private BitMatrix deleteWhite(BitMatrix matrix) {
        // rec holds left, top, width and height of the area with set bits. The copy shifts that
        // area to the origin: with rec = {10, 10, 380, 380}, cell (0, 0) of the result is cell
        // (10, 10) of the input, and the margin is dropped.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    @OnClick(R.id.layout_qrcode)
    public void layout_qrcode() {
        layout_qrcode.setVisibility(View.GONE);
    }

    @OnClick(R.id.qrcode)
    public void qrcode() {
        layout_qrcode.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.user_manual_layout)
    public void clickUserManual() {
        Intent intent = new Intent(activity, UserManualActivity.class);
        startActivity(intent);

    }

    @OnClick(R.id.buy_layout)
    public void clickBuy() {
        Log.e("======buy=", User.getInstance().getRole() + "----");
        // Roles 1, 2, 6 and 7 with permanent access only get a toast; any other role, or those
        // roles without permanent access, opens the merchant dialog.
        if ((User.getInstance().getRole() == 1
                || User.getInstance().getRole() == 2
                || User.getInstance().getRole() == 6
                || User.getInstance().getRole() == 7)
                && AuthUtil.isPermanent(activity)) {
            ToastUtil.getInstance()._short(activity, "你已经是永久会员了，无需购买，尝试刷新账户更新权限");
        } else {
            new ChooseMerchantDialog(activity).show();
        }
    }

    @OnClick(R.id.about_layout)
    public void clickAbout() {
        Intent intent = new Intent(activity, AboutActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.privacy_policy_layout)
    public void clickPrivacyPolicy() {
        Intent intent = new Intent(activity, AgreementActivity.class);
        // webPage selects the page AgreementActivity shows: 1 here, and 0 for the usage protocol
        // below.
        intent.putExtra("webPage", 1);
        startActivity(intent);
    }

    @OnClick(R.id.usage_protocol_layout)
    public void clickUsageProtocol() {
        Intent intent = new Intent(activity, AgreementActivity.class);
        intent.putExtra("webPage", 0);
        startActivity(intent);
    }

    @OnClick(R.id.wallet_layout)
    public void clickWallet() {
        ActivityUtils.startActivity(MyWalletActivity.class);
    }

    @OnClick(R.id.suggestions)
    public void clickSuggestion() {
        ActivityUtils.startActivity(FeedbackActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity redraws name, phone and QR code, since neither requestCode nor
        // resultCode is checked.
        initUI();
    }

    @OnClick(R.id.exit_layout)
    public void onExitClick() {
        MyApplication.getInstance().exit();
    }

    @Override
    protected void onNetworkSuccess(Task task, Object responseObject) {
        super.onNetworkSuccess(task, responseObject);
        if ("GET_UNBIND_TIME".equals(task.getServiceTag())) {
            int availUnbindTime = (int) responseObject;

        } else if ("GET_AUTHORITY_REFRESH".equals(task.getServiceTag())) {
            //刷新用户信息
            try {
                // Any exception here is only logged: from the cast, from an info array shorter
                // than three entries, or from the updates. Steps already done stay done, and
                // updateUser is skipped.
                ResponseUserInfo resp = (ResponseUserInfo) responseObject;
                String[] infoArray = AuthUtil.getRealInfo(resp.getRoleInfo());
                Log.e("=========responseObject==", JSON.toJSONString(infoArray));
                AuthUtil.updateTime(resp.getPhone(), infoArray[0], infoArray[1], infoArray[2]);
                User.getInstance()
                        .set(true, resp.getId(), resp.getUserSig(), resp.getPhone(), resp.getNickName(),
                                resp.getToken(), resp.getRoleId(), resp.getFileDatabaseAddress(),
                                resp.getAvatar(), resp.getArea(), resp.getUnitName(), resp.getTerritory(), resp.getAndroidAuthorities());
                // AuthUtil and User are updated first because updateUser reads them for the badge
                // and the remaining time.
                AlarmUtil.startAuthAlarm(activity);
                updateUser();
            } catch (Exception e) {
                Log.e("=========3333", e.toString());
            }
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable e) {
        super.onNetworkError(task, e);
        if ("GET_AUTHORITY_REFRESH".equals(task.getServiceTag())) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume so role changes made elsewhere reach this page; the reply
        // arrives in onNetworkSuccess.
        refreshAuth();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown while the page is hidden; the next resume's refresh starts a new one
        // through updateUser if it succeeds.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.info_layout)
    public void clickHeadImg() {
        startActivityForResult(new Intent(activity, MyInfoActivity.class), 0x0101);
    }

    @OnClick(R.id.account_layout)
    public void onClickAccount() {
        Intent intent = new Intent(getActivity(), AccountMngActivity.class);
        // Passes whatever the unbind-time view currently shows as the restUnbindTime extra.
        intent.putExtra("restUnbindTime", restUnbindText.getText().toString());
        startActivity(intent);
    }
}
