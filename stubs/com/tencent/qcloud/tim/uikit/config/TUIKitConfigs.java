// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.config;

import com.tencent.imsdk.v2.V2TIMSDKConfig;

public class TUIKitConfigs {
    private static final TUIKitConfigs INSTANCE = new TUIKitConfigs();
    private GeneralConfig generalConfig = new GeneralConfig();
    private CustomFaceConfig customFaceConfig = new CustomFaceConfig();
    private V2TIMSDKConfig sdkConfig = new V2TIMSDKConfig();

    private TUIKitConfigs() {}

    public static TUIKitConfigs getConfigs() { return INSTANCE; }
    public GeneralConfig getGeneralConfig() { return generalConfig; }
    public TUIKitConfigs setGeneralConfig(GeneralConfig c) { if (c != null) generalConfig = c; return this; }
    public CustomFaceConfig getCustomFaceConfig() { return customFaceConfig; }
    public TUIKitConfigs setCustomFaceConfig(CustomFaceConfig c) { customFaceConfig = c; return this; }
    public V2TIMSDKConfig getSdkConfig() { return sdkConfig; }
    public TUIKitConfigs setSdkConfig(V2TIMSDKConfig c) { sdkConfig = c; return this; }
}
