/*
 * Lets the user enter or pick a recharge amount, choose WeChat in-app payment (payType 1) or
 * QR-code payment (payType 2), and submit an order. clickPay validates the amount, sends a
 * POST_RECHARGE_ORDER task and opens the loading UI. onNetworkSuccess closes the loading UI and
 * then branches on payType as it stands when the reply arrives. For payType 1 it hands the
 * returned PayOrder to the WeChat SDK. For payType 2 it renders the order's code URL as a QR
 * bitmap and sends a GET_CHECK_ORDER task with the order id. payType and payOrder are the state
 * shared between the click handlers and the network callbacks.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.UserCouponDataBean;
import com.telbetro.UserInterfacev1.bean.order.PayOrder;
import com.telbetro.UserInterfacev1.dialog.DialogUtils;
import com.telbetro.UserInterfacev1.utils.WechatUtils;
import com.telbetro.network.Task;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class RechargeActivity extends BaseActivity {

    @BindView(R.id.qrcode_layout)
    LinearLayout qrcodelayout;
    @BindView(R.id.qrcode_img)
    ImageView qrcodeImg;
    @BindView(R.id.wechat_pay_check_state)
    ImageView wechatPayCheckState;
    @BindView(R.id.code_check_state)
    ImageView codePayCheckState;
    @BindView(R.id.edit_price)
    EditText edit_price;


    /**
     * 1 means WeChat in-app payment and 2 means QR-code payment. It is read again when the order
     * reply arrives, so changing the choice while a request is pending changes which path runs.
     */
    private int payType = 1;
    private List<UserCouponDataBean> userCouponList = new ArrayList<>();
    /**
     * Trimmed text of the amount field, captured at the last pay click.
     */
    private String price;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    /**
     * Set from the POST_RECHARGE_ORDER reply; goToWechatPay and the QR branch read it afterwards.
     */
    private PayOrder payOrder;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        // Created once per activity with the same APP_ID that goToWechatPay later registers and
        // puts in the pay request; it must exist before that method runs.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        initData();
    }

    @OnClick(R.id.wechat_pay_check_state)
    public void clickWechatPay() {
        // Choosing a method only swaps the flag and the two check icons; nothing is sent until
        // clickPay.
        payType = 1;
        wechatPayCheckState.setImageResource(R.mipmap.icon_check_circle);
        codePayCheckState.setImageResource(R.mipmap.icon_radio_login_un);
    }

    @OnClick(R.id.code_check_state)
    public void clickCodePay() {
        payType = 2;
        wechatPayCheckState.setImageResource(R.mipmap.icon_radio_login_un);
        codePayCheckState.setImageResource(R.mipmap.icon_check_circle);
    }

    @OnClick(R.id.pay_button)
    public void clickPay() {
        // The text is trimmed, so input made only of spaces counts as empty.
        price = edit_price.getText().toString().trim();
        if (price == null||price.equals("")) {
            Toast.makeText(RechargeActivity.this,"请输入充值金融",Toast.LENGTH_SHORT).show();
            return;
        }
        // The installed-client check blocks only payType 1; QR-code payment continues without the
        // client.
        if (!WechatUtils.isWeixinAvilible(this)) {
            if (payType == 1) {
                // 未安装微信，提示用户安装
                try {
                    DialogUtils dialogUtils = DialogUtils.getInstance();
                    // The button callback just dismisses the shared dialog instance, and the
                    // method returns without sending any request.
                    dialogUtils.createOneBtnDialog(this, "提示", "未检测到微信客户端，请安装微信继续支付", "确定", () -> {
                        dialogUtils.dismiss();
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        Task task = new Task();
        task.setServiceTag("POST_RECHARGE_ORDER");

        HashMap<String, Object> hashMap = new HashMap<>();
        try {
            // The amount must parse as an int: "50" becomes 50, while "50.5" or a value beyond the
            // int range throws and shows the same prompt as empty input.
            hashMap.put("price", Integer.parseInt(price));
        } catch (NumberFormatException e) {
            Toast.makeText(RechargeActivity.this,"请输入充值金融",Toast.LENGTH_SHORT).show();
            return;
        }
        hashMap.put("payType", payType);

        Log.e("============",hashMap.toString());

        task.setRequestObject(hashMap);
        // The request is sent before the loading UI opens; both the success and the error callback
        // close it.
        sendRequest(task);

        openLoadingUi();
    }


    /**
     * Each preset only fills the amount field, here with "50"; validation and sending still happen
     * in clickPay.
     */
    @OnClick(R.id.layout_1)
    public void clickcharge1(){
        edit_price.setText("50");
    }
    @OnClick(R.id.layout_2)
    public void clickcharge2(){
        edit_price.setText("100");
    }
    @OnClick(R.id.layout_3)
    public void clickcharge3(){
        edit_price.setText("300");
    }
    @OnClick(R.id.layout_4)
    public void clickcharge4(){
        edit_price.setText("500");
    }
    @OnClick(R.id.layout_5)
    public void clickcharge5(){
        edit_price.setText("1000");
    }
    @OnClick(R.id.layout_6)
    public void clickcharge6(){
        edit_price.setText("5000");
    }



    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }

    @Override
    protected void onNetworkSuccess(Task task, Object object) {
        // The loading UI is closed for every successful reply, before the tag is checked.
        super.onNetworkSuccess(task, object);
        closeLoadingUi();
        if ("POST_RECHARGE_ORDER".equals(task.getServiceTag())) {
            // The cast relies on the reply for this tag being a PayOrder.
            payOrder = (PayOrder) object;

            if (payType == 1) {
                goToWechatPay();
            } else {
                // If encoding yields null, the QR layout stays as it was and no status check is
                // sent.
                Bitmap qrcode = createQrcode(payOrder.getCode_url());
                if (qrcode != null) {
                    qrcodelayout.setVisibility(View.VISIBLE);
                    qrcodeImg.setImageBitmap(qrcode);
                    // 查询订单状态
                    Task task1 = new Task();
                    // Sent once, right after the QR code is shown, with the order id as its
                    // request object.
                    task1.setServiceTag("GET_CHECK_ORDER");
                    task1.setRequestObject(payOrder.getOrderId());
                    sendRequest(task1);
                }
            }
        }
    }

    /**
     * Encodes url as a 500x500 QR matrix and copies it into an ARGB_8888 bitmap, black for set
     * modules and white otherwise; returns null for a null or empty url or when encoding throws
     * WriterException.
     */
    private Bitmap createQrcode(String url) {
        try {
            if (url != null && !"".equals(url) && url.length() >= 1) {
                // 判断URL合法性
                Hashtable hst = new Hashtable();
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
                // A margin of 1 module keeps a thin quiet zone around the code inside the 500x500
                // area.
                hst.put(EncodeHintType.MARGIN, 1);
                BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 500, 500, hst);
                int width = 500;
                int height = 500;
                int[] psixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // The pixel array is row-major: point (x=3, y=2) lands at index 2*500+3 =
                        // 1003.
                        if (matrix.get(x, y))
                            psixels[y * width + x] = 0xff000000;
                        else
                            psixels[y * width + x] = 0xffffffff;
                    }
                }
                // 生成二维码图片，格式为ARGB_8888
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                //  0,0为设置图片的起点（左上角）
                bitmap.setPixels(psixels, 0, width, 0, 0, width, height);
                return bitmap;
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a PayReq from payOrder's prepay id, nonce, timestamp and signature plus the fixed
     * package value, then sends it through the WeChat API; payOrder must already be set by the
     * order reply.
     */
    private void goToWechatPay() {
        api.registerApp(APP_ID);
        PayReq payReq = new PayReq();
        payReq.appId = APP_ID;        //微信开放平台审核通过的应用APPID
        payReq.partnerId = "YOUR_WECHAT_PARTNER_ID"; //微信支付分配的商户号
        payReq.prepayId = payOrder.getPrepay_id();
        payReq.nonceStr = payOrder.getRandomStr();
        payReq.timeStamp = payOrder.getCurrentTime();

        Date date = new Date();
        date.setTime(0);
        @SuppressLint("simpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-DD hh:mm:ss");

        String d = sdf.format(date);
        payReq.packageValue = "Sign=WXPay";           //固定值Sign=WXPay
        // The signature is taken from the order reply rather than computed on the client.
        payReq.sign = payOrder.getSign();
        api.sendReq(payReq);
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    @Override
    protected void onNetworkError(Task task, Throwable throwable) {
        // Shows the error message as a toast and closes the loading UI that clickPay opened.
        super.onNetworkError(task, throwable);
        ToastMessage(throwable.getMessage());
        closeLoadingUi();
    }

    private String buildTransaction(final String type) {
        // Appends the current epoch milliseconds to type; for example type "pay" at time 1000
        // gives "pay1000", and a null type gives just "1000".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void initData() {

    }
}
