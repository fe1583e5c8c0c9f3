/*
 * Shows the wallet screen: points, balance, a coupon list, and an invite dialog that can share or
 * copy the user's invite code. On creation it sets up the coupon adapter and requests the invite
 * code and coupon list once. Each onResume requests points and balance again. All four requests go
 * through sendRequest with a service tag, and onNetworkSuccess branches on that tag, so a new
 * request needs a matching branch there. The invite response is kept in inviteInfoBean and also
 * rewrites inviteString; the share handlers read the former and the copy handler reads the latter.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.InviteInfoBean;
import com.telbetro.UserInterfacev1.bean.UserCouponBean;
import com.telbetro.UserInterfacev1.bean.UserCouponDataBean;
import com.telbetro.network.Task;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

//我的钱包
public class MyWalletActivity extends BaseActivity {

    /**
     * Invite dialog overlay: hidden at start, shown by invite_img and hidden by close_dialog_img.
     */
    @BindView(R.id.dialog_layout)
    FrameLayout dialogLayout;

    @BindView(R.id.invite_share_layout)
    LinearLayout shareLayout;

    @BindView(R.id.invite_code)
    TextView tvInviteCode;

    /**
     * Application id passed to WXAPIFactory when the share API is created in setContentView.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    /**
     * Copy text used until the invite response arrives. onNetworkSuccess then rebuilds it with the
     * code and line breaks, so copying earlier gives this form with no code.
     */
    private String inviteString = "我邀请你注册图斑APP啦，现在注册邀请5人即可领取大额优惠" +
            "我的邀请码是" +
            "注册的时候一定要填我的邀请码哦" +
            "下载链接：http://www.app.example:5000/user/downloadApk";

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Built over userCouponList itself, so changing that list is what changes the rows.
     */
    private BaseQuickAdapter<UserCouponDataBean, BaseViewHolder> couponAdapter;

    /**
     * One entry per coupon type, each holding the ids of every user coupon of that type.
     */
    private List<UserCouponDataBean> userCouponList=new ArrayList<>();

    @BindView(R.id.tv_point)
    TextView tv_point;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_wallet)
    TextView tv_wallet;

    /**
     * Views must be bound before initData, because initData uses recyclerView and the invite and
     * coupon responses fill bound views.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.my_wallet_layout);
        ButterKnife.bind(this);
        dialogLayout.setVisibility(View.GONE);

        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        initData();
    }

    private View couponEmptyView;

    private void initData() {
        // Shown by the adapter whenever the list is empty, including before the coupon response
        // arrives.
        couponEmptyView= LayoutInflater.from(this).inflate(R.layout.view_empty_img,null);
        couponAdapter=new BaseQuickAdapter<UserCouponDataBean,BaseViewHolder>(R.layout.coupon_list_item_layout,userCouponList) {
            @Override
            protected void convert(BaseViewHolder helper, UserCouponDataBean item) {
                ImageView ivCouponType=helper.getView(R.id.coupon_type);
                // Type id 1 gets the month image and texts. Any other id gets the year image and
                // texts.
                ivCouponType.setImageResource(item.getId()==1?R.mipmap.coupn_img_month:R.mipmap.coupon_img_year_img);

                SpannableString ss1 = new SpannableString("300元优惠券");
                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#FF421C"));
                // Colours characters 0 to 3 of the label, which is the amount. The span below
                // colours characters 0 to 2.
                ss1.setSpan(foregroundColorSpan1,0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString ss2 = new SpannableString("8折优惠券");
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#FF421C"));
                ss2.setSpan(foregroundColorSpan2,0,2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                helper.setText(R.id.coupon_name,item.getId() == 1 ? ss1:ss2);
                helper.setText(R.id.coupon_des,item.getId()==1?"(限月版使用)":"(限年版使用)");
                // Shows the number of merged coupons of this type; for example, two ids display as
                // "*2".
                helper.setText(R.id.coupon_num,"*"+item.getCouponIds().size());
            }
        };
        couponAdapter.setEmptyView(couponEmptyView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(couponAdapter);


        //获取邀请码
        getInviteCode();
        //获取我的优惠券
        getUserCoupon();
    }

    private void getInviteCode() {
        Task task=new Task();
        task.setServiceTag("GET_INVITE_CODE");
        sendRequest(task);
    }

    private void getUserCoupon(){
        Task task=new Task();
        task.setServiceTag("GET_USER_COUPON_LIST");
        sendRequest(task);
    }


    private void getUserpoint() {
        Task task = new Task();
        task.setServiceTag("GET_USER_POINT");
        sendRequest(task);
    }

    private void getUserMoney() {
        Task task = new Task();
        task.setServiceTag("GET_USER_MONEY");
        sendRequest(task);
    }


    @OnClick(R.id.tv_wallet)
    public void recharge() {
        // This and recharge1 open the same screen, so both the balance text and the recharge label
        // lead to recharge.
        startActivity(new Intent(this, RechargeActivity.class));
    }

    @OnClick(R.id.tv_recharge_balance)
    public void recharge1() {
        startActivity(new Intent(this, RechargeActivity.class));
    }

    @OnClick(R.id.close_dialog_img)
    public void clickDialog(){
        dialogLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.invite_img)
    public void clickInvite(){
        // Only shows the overlay; sharing and copying happen through the buttons inside it.
        dialogLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.back_layout)
    public void clickBack(){finish();}


    @Override
    protected void onResume() {
        // Points and balance are fetched on every resume, so they refresh after coming back from
        // RechargeActivity. The invite code and coupons load only once, in initData.
        super.onResume();
        getUserpoint();
        getUserMoney();
    }

    @Override
    protected void onNetworkSuccess(Task task, Object result) {
        super.onNetworkSuccess(task, result);
        // result is cast according to the tag, so each tag must match the type that its request
        // returns.
        if (task.getServiceTag().equals("GET_INVITE_CODE")){
            inviteInfoBean= (InviteInfoBean) result;
            tvInviteCode.setText(""+inviteInfoBean.getCode());

            String inviteCode=""+inviteInfoBean.getCode();
            inviteString="我邀请你注册图斑APP啦，现在注册邀请5人即可领取大额优惠\n" +
                    "我的邀请码是"+inviteCode+"\n" +
                    "注册的时候一定要填我的邀请码哦\n" +
                    "下载链接：http://www.app.example:5000/user/downloadApk";

            // tvIntegral shows the point value carried by the invite response. It is separate from
            // tv_point, which the GET_USER_POINT response fills.
            tvIntegral.setText(""+inviteInfoBean.getPoint());
        }else if (task.getServiceTag().equals("GET_USER_COUPON_LIST")){
            List<UserCouponBean> list= (List<UserCouponBean>) result;
            // The list is rebuilt from scratch on every response, so a repeated response does not
            // double the counts.
            userCouponList.clear();

            // 按优惠券类型合并，同类优惠券只记录各自的id
            for (UserCouponBean userCouponBean:list) {
                // Groups user coupons by their coupon's id using a linear search. For example,
                // user coupons a, b, c with coupon ids 1, 2, 1 end as two rows, [1: a, c] and [2:
                // b], and the first row shows "*2".
                boolean hasExist=false;
                for (UserCouponDataBean dataBean:userCouponList){
                    if (dataBean.getId()==userCouponBean.getCoupon().getId()){
                        hasExist=true;
                        dataBean.getCouponIds().add(userCouponBean.getId());
                        break;
                    }
                }

                if (!hasExist){
                    UserCouponDataBean userCouponDataBean=new UserCouponDataBean();
                    // The first coupon of a type supplies the name, type, value and discount;
                    // later coupons of that type only add their id.
                    userCouponDataBean.setId(userCouponBean.getCoupon().getId());
                    userCouponDataBean.setName(userCouponBean.getCoupon().getName());
                    userCouponDataBean.setType(userCouponBean.getCoupon().getType());
                    userCouponDataBean.setValue(userCouponBean.getCoupon().getValue());
                    userCouponDataBean.setDiscount(userCouponBean.getCoupon().getDiscount());
                    List<String> strings = new ArrayList<>();
                    strings.add(userCouponBean.getId());

                    userCouponDataBean.setCouponIds(strings);
                    userCouponList.add(userCouponDataBean);
                }
            }
            // The adapter already holds this list; setNewData makes it redraw.
            couponAdapter.setNewData(userCouponList);

        }else if (task.getServiceTag().equals("GET_USER_POINT")) {
            // result is shown through toString, so this branch does not depend on the result's
            // type.
            tv_point.setText("拥有的积分：" + result.toString());
        } else if (task.getServiceTag().equals("GET_USER_MONEY")) {
            tv_wallet.setText(result.toString());
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable e) {
        super.onNetworkError(task, e);
        // Every failed request, whatever its tag, just shows the exception message as a toast.
        ToastMessage(e.getMessage());
    }

    /**
     * Stays null until the invite-code response arrives. Both share handlers check it and show a
     * failure toast instead of sharing.
     */
    private InviteInfoBean inviteInfoBean;

    @OnClick(R.id.invite_wechat_img)
    public void clickWechat(){
        // Shares a webpage whose URL carries the invite code to a single chat (WXSceneSession). A
        // false return from sendReq shows a failure toast.
        if (inviteInfoBean == null) { ToastMessage("分享失败"); return; }
        WXWebpageObject webpageObject=new WXWebpageObject();
        webpageObject.webpageUrl="http://cdn.app.example/gw/register.html?inviteCode="+inviteInfoBean.getCode();
        WXMediaMessage msg=new WXMediaMessage(webpageObject);
        msg.title = "邀请你加入图斑APP";
        msg.description = "我邀请你注册图斑APP啦";
        Bitmap thumb = null;
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        boolean result = api.sendReq(req);
        if (!result){
            ToastMessage("分享失败");
        }
    }

    /**
     * Copies inviteString as plain text. The success toast appears whether or not the invite code
     * has arrived yet.
     */
    @OnClick(R.id.invite_copy_img)
    public void clickCopy() {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData

        ClipData mClipData = ClipData.newPlainText("Label",inviteString);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        ToastMessage("复制成功");
    }

    @OnClick(R.id.invite_wechat_friend_img)
    public void clickWechatFriend(){
        // Same share as clickWechat, but sent to the timeline scene instead of a single chat.
        if (inviteInfoBean == null) { ToastMessage("分享失败"); return; }
        WXWebpageObject webpageObject=new WXWebpageObject();
        webpageObject.webpageUrl="http://cdn.app.example/gw/register.html?inviteCode="+inviteInfoBean.getCode();
        WXMediaMessage msg=new WXMediaMessage(webpageObject);
        msg.title = "邀请你加入图斑APP";
        msg.description = "我邀请你注册图斑APP啦";
        Bitmap thumb =null;
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        boolean result = api.sendReq(req);
        if (!result){
            ToastMessage("分享失败");
        }
    }


    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to type, or returns only the time when type is
        // null; for example, "img" gives "img" followed by the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
