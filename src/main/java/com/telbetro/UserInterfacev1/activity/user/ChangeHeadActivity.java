/*
 * Handles the result of a head-image upload. When a "POST_UPLOAD_HEAD" task succeeds, the returned
 * URL becomes the user's avatar and is pushed to the chat profile. The screen then finishes with
 * RESULT_OK. Errors from any task are shown as a short toast.
 */
package com.telbetro.UserInterfacev1.activity.user;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.authority.user.User;
import com.telbetro.network.Task;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class ChangeHeadActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_change_head);
    }

    public void save() {
    }

    @Override
    protected void onNetworkSuccess(Task task, Object result) {
        super.onNetworkSuccess(task, result);
        if("POST_UPLOAD_HEAD".equals(task.getServiceTag())){
            // The upload result is expected to be the new image URL as a String.
            String url = (String) result;
            User.getInstance().setAvatar(url);
            V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
            v2TIMUserFullInfo.setFaceUrl(User.getInstance().getAvatar());
            // The face URL is read back from the User singleton, so the chat profile gets the
            // value just stored. The callback is null, so the profile update's outcome is not
            // observed.
            V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, null);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable throwable) {
        super.onNetworkError(task, throwable);
        // No tag check here, so an error from any task on this screen is toasted.
        ToastUtil.toastShortMessage(throwable.getMessage());
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
