// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);
    void onError(String module, int errCode, String errMsg);
}
