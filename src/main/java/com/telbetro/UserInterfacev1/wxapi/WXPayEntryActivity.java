/*
 * Lets the user pick a recharge amount and a way to pay, asks the server for a recharge order,
 * then pays it either through the WeChat app or by showing the order as a QR code. Every server
 * call goes through request, which tags a Task, and onNetworkSuccess dispatches replies by that
 * tag. The WeChat API handle is created during setup and also delivers the result WeChat sends
 * back to this activity through onResp.
 */
package com.telbetro.UserInterfacev1.wxapi;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.order.PayOrder;
import com.telbetro.UserInterfacev1.utils.QrCodeGenerator;
import com.telbetro.UserInterfacev1.utils.WechatUtils;
import com.telbetro.network.Task;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import butterknife.ButterKnife;

/**
 * Recharging the wallet, and the screen WeChat returns to after paying: an amount, WeChat pay or
 * a QR code of the order, the balance and points.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    TextView priceText;
    TextView payButton;
    ImageView wechatPayCheckState;
    ImageView codePayCheckState;
    ImageView codePayCheckState1;
    ImageView codePayCheckState2;
    ImageView codePayCheckState3;
    LinearLayout qrcodelayout;
    ImageView qrcodeImg;
    TextView tv_wallet;
    TextView tv_point;

    private IWXAPI api;
    private int price;
    /**
     * 1 means WeChat app pay and 2 QR code pay; it is sent with the order and read again when the
     * order comes back.
     */
    private int payType = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.acc_activity_wxpay_entry);
        ButterKnife.bind(this);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // Hands the launching intent to the WeChat API, so a pay result that opened this screen
        // reaches onResp.
        api.handleIntent(getIntent(), this);
        // Starts with 50 and WeChat pay chosen, then asks for the balance and the points.
        clickPay1();
        clickWechatPay();
        request("GET_USER_MONEY", null);
        request("GET_USER_POINT", null);
    }

    private void choosePrice(int price, ImageView checked) {
        this.price = price;
        priceText.setText("充值金额:" + price + " 元");
        // Only the three amount indicators are touched, and the chosen one gets the filled icon.
        for (ImageView image : new ImageView[]{codePayCheckState1, codePayCheckState2, codePayCheckState3}) {
            image.setImageResource(image == checked ? R.mipmap.icon_check_circle : R.mipmap.icon_radio_login_un);
        }
    }

    void clickPay1() {
        choosePrice(50, codePayCheckState1);
    }

    void clickPay2() {
        choosePrice(100, codePayCheckState2);
    }

    void clickPay3() {
        choosePrice(300, codePayCheckState3);
    }

    void clickWechatPay() {
        payType = 1;
        wechatPayCheckState.setImageResource(R.mipmap.icon_check_circle);
        codePayCheckState.setImageResource(R.mipmap.icon_radio_login_un);
    }

    void clickCodePay() {
        payType = 2;
        wechatPayCheckState.setImageResource(R.mipmap.icon_radio_login_un);
        codePayCheckState.setImageResource(R.mipmap.icon_check_circle);
    }

    void clickPay() {
        // Only the WeChat way needs the client installed; QR code pay goes ahead without it.
        if (payType == 1 && !WechatUtils.isWeixinAvilible(this)) {
            ToastMessage("未检测到微信客户端，请安装微信继续支付");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("price", price);
        map.put("payType", payType);
        // The loading UI is closed when the order reply or any network error arrives.
        openLoadingUi();
        request("POST_RECHARGE_ORDER", map);
    }

    void clickBack() {
        finish();
    }

    private void request(String tag, Object requestObject) {
        Task task = new Task();
        task.setServiceTag(tag);
        task.setRequestObject(requestObject);
        sendRequest(task);
    }

    @Override
    protected void onNetworkSuccess(Task task, Object responseObject) {
        super.onNetworkSuccess(task, responseObject);
        if ("GET_USER_MONEY".equals(task.getServiceTag())) {
            tv_wallet.setText("余额:" + responseObject);
        } else if ("GET_USER_POINT".equals(task.getServiceTag())) {
            tv_point.setText("积分:" + responseObject);
        } else if ("POST_RECHARGE_ORDER".equals(task.getServiceTag())) {
            closeLoadingUi();
            // The reply is cast to PayOrder, and the branch follows payType at the time of the
            // reply, not at the time of the request.
            PayOrder order = (PayOrder) responseObject;
            if (payType == 1) {
                PayReq req = new PayReq();
                req.appId = APP_ID;
                req.partnerId = "YOUR_WECHAT_PARTNER_ID";
                // Prepay id, nonce, time stamp and sign come from the server order, while app id,
                // partner id and package value are constants.
                req.prepayId = order.getPrepay_id();
                req.nonceStr = order.getRandomStr();
                req.timeStamp = order.getCurrentTime();
                req.packageValue = "Sign=WXPay";
                req.sign = order.getSign();
                api.sendReq(req);
            } else {
                // The QR code is 500 px square and holds the order's code URL; the order status is
                // then requested by the order id.
                qrcodeImg.setImageBitmap(QrCodeGenerator.generateBitmap(order.getCode_url(), 500, 500, true));
                qrcodelayout.setVisibility(View.VISIBLE);
                request("GET_CHECK_ORDER", order.getOrderId());
            }
        } else if ("GET_CHECK_ORDER".equals(task.getServiceTag())) {
            // Any successful reply to the order check shows the success message.
            ToastMessage("支付成功");
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable throwable) {
        super.onNetworkError(task, throwable);
        // Runs for every tag, so a failed balance or points query also closes the loading UI and
        // shows its message.
        closeLoadingUi();
        ToastMessage(throwable.getMessage());
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only pay responses are handled: errCode 0 counts as paid and any other code as not
            // completed.
            ToastMessage(resp.errCode == 0 ? "支付成功" : "支付未完成");
        }
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
