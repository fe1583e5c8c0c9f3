// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.config;

/** Custom emoji groups (none are configured by the app). */
public class CustomFaceConfig {
}
