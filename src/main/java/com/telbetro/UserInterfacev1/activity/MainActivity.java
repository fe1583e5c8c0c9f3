package com.telbetro.UserInterfacev1.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.NaviSetting;
import com.telbetro.DataEngine.SecretManager;
import com.telbetro.Platform.Devices;
import com.telbetro.Struct.UseRecord;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.mainSetting.LoginActivity;
import com.telbetro.UserInterfacev1.activity.mainSetting.OfflineAuthorizeActivity;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.base.BaseFragment;
import com.telbetro.UserInterfacev1.fragment.main.HomeFragment;
import com.telbetro.UserInterfacev1.fragment.main.MessageFragment;
import com.telbetro.UserInterfacev1.fragment.main.MineFragment;
import com.telbetro.UserInterfacev1.listener.MyUnreadWatcher;
import com.telbetro.UserInterfacev1.utils.AlarmUtil;
import com.telbetro.UserInterfacev1.utils.RsaUtil;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
import com.telbetro.UserInterfacev1.utils.VariantUtil;
import com.telbetro.authority.user.User;
import com.telbetro.network.Task;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements ConversationManagerKit.MessageUnreadWatcher {
    private int currentcount=0;
    private boolean isExit = false;
    private Handler mHandler;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag=false;
        MyUnreadWatcher.getInstance().removeMyMessageUnreadWatcher(this);
    }

    @Override
    protected void setContentView() {
        flag=true;
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        fragments = new ArrayList<>();
        messageFragment=new MessageFragment();
        fragments.add(new HomeFragment());
        fragments.add(messageFragment);
        fragments.add(new MineFragment());

        adapter = new PageAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                changeState(position);
            }
        });
        MyUnreadWatcher.getInstance().addMyMessageUnreadWatcher(this);

        if (User.getInstance().isLogin()) {
            updateUseTime();
            refreshAccount();
            if(PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                uploadUseRecord();
            }
        }
        mHandler = new Handler(Looper.getMainLooper());

        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        NaviSetting.updatePrivacyShow(this,true,true);
        NaviSetting.updatePrivacyAgree(this,true);
        try {
            AMapNavi.getInstance(getApplicationContext());
        } catch (AMapException e) {
            e.printStackTrace();
            ToastUtil.toastShortMessage(e.getErrorMessage());
        }
        if(VariantUtil.getChannel() == 1)
        {
            if (!User.getInstance().isLogin())
            {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }
        else if (VariantUtil.getChannel() == 2 )
        {
            if (!User.getInstance().isLogin()) {
                Intent intent = new Intent(this, OfflineAuthorizeActivity.class);
                startActivity(intent);
            }
        }
        getVersion();
    }

    public void getVersion()
    {
        try
        {
            Task task;
            HashMap<String, Object> Vmap = new HashMap<>();

            task = new Task();
            task.setServiceTag("GET_VERSION");
            task.setRequestObject(Vmap);
            sendRequest(task);
        }
        catch (Exception ignore) {
        }
    }

    private void refreshAccount()
    {
        try
        {
            Task task = new Task();
            task.setServiceTag("GET_AUTHORITY_REFRESH");
            HashMap<String, Object> map = new HashMap<String, Object>();
            //其中，map是你要发送的法数据集合
            map.put("platform", "android");
            map.put("androidId", RsaUtil.encrypt(Devices.getAndroidId(MainActivity.this)));
            String deviceId = null;
            if(PermissionUtils.checkPermission(MyApplication.getInstance().getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                deviceId = SecretManager.getInstance().getDeviceId(User.getInstance().getPhone(), Build.MANUFACTURER,Build.MODEL);
            }
            if (deviceId != null) {
                map.put("deviceId", RsaUtil.encrypt(deviceId));
            }
            map.put("manufacturer", Build.MANUFACTURER);
            map.put("model", Build.MODEL);

            task.setRequestObject(map);
            sendRequest(task);
        }
        catch (Exception ignore) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @BindView(R.id.view_pager) ViewPager2 viewPager;


    PageAdapter adapter;
    List<BaseFragment> fragments;

    @OnClick(R.id.home_layout)
    public void clickHome(){
        changeState(0);
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.download_layout)
    public void clickDownload(){
        changeState(1);
        viewPager.setCurrentItem(1);
    }

    @OnClick(R.id.message_layout)
    public void clickMessage(){
        changeState(1);
        viewPager.setCurrentItem(1);
    }

    @OnClick(R.id.mine_layout)
    public void clickMine(){
        changeState(2);
        viewPager.setCurrentItem(2);
    }



    @BindView(R.id.home_img) ImageView homeImg;
    @BindView(R.id.download_img) ImageView downloadImg;
    @BindView(R.id.message_img) ImageView messageImg;
    @BindView(R.id.mine_img) ImageView mineImg;
    @BindView(R.id.home_text)TextView homeText;
    @BindView(R.id.download_text)TextView downloadText;
    @BindView(R.id.message_text)TextView messageText;
    @BindView(R.id.mine_text)TextView mineText;
    @BindView(R.id.message_unread_text) UnreadCountTextView unreadCountTextView;

    private int state;
    public static boolean flag=false;
    private MessageFragment messageFragment;
    /**
     * 修改Bottom的显示状态
     * @param to
     */
    private void changeState( int to ){
        if(state==to) return;

        switch (state){
            case 0:
                //首页相关的重置
                homeImg.setImageResource(R.mipmap.home_unchoose);
                homeText.setTextColor(Color.parseColor("#66696D"));
                break;
            case 1:
                messageImg.setImageResource(R.mipmap.message_unchoose);
                messageText.setTextColor(Color.parseColor("#66696D"));
                break;
           case 2:
               mineImg.setImageResource(R.mipmap.mine_unchoose);
               mineText.setTextColor(Color.parseColor("#66696D"));
               break;
        }
        state=to;
        switch (state){
            case 0:
                homeImg.setImageResource(R.mipmap.home_choose);
                homeText.setTextColor(Color.parseColor("#367AFF"));
                break;
            case 1:
                messageImg.setImageResource(R.mipmap.message_choose);
                messageText.setTextColor(Color.parseColor("#367AFF"));
                break;
            case 2:
                mineImg.setImageResource(R.mipmap.mine_choose);
                mineText.setTextColor(Color.parseColor("#367AFF"));
        }
    }


    public class PageAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {
        public PageAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);

        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    @Override
    protected void afterCheckAuth() {
        super.afterCheckAuth();
        AlarmUtil.startAuthAlarm(this);
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return true;
    }

    @Override
    public void onBackPressed() {
        boolean isBack = fragments.get(viewPager.getCurrentItem()).onBackPressed();
        if (!isBack){
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        isExit = false; // 取消退出
                    }
                }, 2000);
            } else {
                finish();
            }
        }
    }
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent("connection_change"); //发送状态变化广播
            getApplicationContext().sendBroadcast(intent);
        }
    };
    @Override
    public void updateUnread(int count) {
        if( count > 0 ){
            if(currentcount!=count&&messageFragment!=null) {
                currentcount=count;
                messageFragment.refresh();
            }
            unreadCountTextView.setVisibility(View.VISIBLE);
        }else {
            currentcount = 0;
            unreadCountTextView.setVisibility(View.GONE);
        }
        String  s = "" + count;
        if (count > 99) {
            s = "99+";
        }
        unreadCountTextView.setText(s);
    }

    private void updateUseTime() {
        Task task = new Task();
        task.setServiceTag("GET_UPDATE_USE_TIME");
        sendRequest(task);
    }

    private void uploadUseRecord() {
        HashMap<Long, UseRecord> map = SecretManager.getInstance().getUseRecords();
        long uid = SecretManager.getInstance().createUseRecord();
        UseRecordUtils.getInstance().setId(uid);
        List<UseRecord> list = new ArrayList<>();
        for (UseRecord record : map.values()) {
            list.add(record);
        }
        Task task = new Task();
        task.setServiceTag("GET_UPLOAD_USE_RECORD");
        task.setInfo("ids", map.keySet());
        task.setRequestObject(list);
        sendRequest(task);
    }

    @Override
    protected void onNetworkSuccess(Task task, Object responseObject) {
        super.onNetworkSuccess(task, responseObject);
        if ("GET_UPLOAD_USE_RECORD".equals(task.getServiceTag())) {
            Set<Long> keys = (Set<Long>) task.getInfo("ids");
            for (long key : keys) {
                SecretManager.getInstance().deleteUseRecord(key);
            }
        }else if ("GET_VERSION".equals(task.getServiceTag())) {
        }
    }

    /**
     * Results of what the tabs start through this activity (the new project's picture) go back to
     * the home tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragments.get(0).onActivityResult(requestCode, resultCode, data);
    }

    private void notifyStatusChange() {
        mHandler.removeCallbacks(updateRunnable);
        mHandler.postDelayed(updateRunnable, 500);
    }
}
