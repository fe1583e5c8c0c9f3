/*
 * Lists six fixed report reasons for the user to pick from. Each of the six title layouts has a
 * click method that passes its index to clickTitle. clickTitle opens ReportDetailActivity with the
 * incoming "id" extra and the chosen reason text, then closes this screen.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.content.Intent;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;

public class ReportActivity extends BaseActivity {

    /**
     * Order matches the click methods, which use indices 0 to 5; for example, title_layout3 passes
     * index 2 and gets the third string.
     */
    private String[] titles = {"冒充他人","骚扰他人","发布违法信息","侵犯未成年人权益",
    "账户可能被盗用了","其他"};

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_report);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.back_layout)
    public void clickBack(){
        onBackPressed();
    }



    @OnClick(R.id.title_layout1)
    public void clickTitle1(){
        clickTitle(0);
    }

    @OnClick(R.id.title_layout2)
    public void clickTitle2(){
        clickTitle(1);
    }

    @OnClick(R.id.title_layout3)
    public void clickTitle3(){
        clickTitle(2);
    }

    @OnClick(R.id.title_layout4)
    public void clickTitle4(){
        clickTitle(3);
    }

    @OnClick(R.id.title_layout5)
    public void clickTitle5(){
        clickTitle(4);
    }

    @OnClick(R.id.title_layout6)
    public void clickTitle6(){
        clickTitle(5);
    }


    private void clickTitle(int index){
        Intent intent = new Intent(this,ReportDetailActivity.class);
        // Passes the reported id through unchanged, so ReportDetailActivity can send it as the
        // informant.
        intent.putExtra("id",getIntent().getStringExtra("id"));
        intent.putExtra("title",titles[index]);
        startActivity(intent);
        // Finishing after the start removes this list from the back stack, so leaving the detail
        // screen does not return here.
        finish();
    }


    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
