// Stand-in for Tencent IM SDK (not served): group option constants used by the app.
package com.tencent.imsdk.group;

public class GroupInfo {
    public static final int GROUP_ADD_OPTION_FORBID = 0, GROUP_ADD_OPTION_AUTH = 1, GROUP_ADD_OPTION_ALLOW_ANY = 2;
}
