/*
 * Holds the signed-in user's session as a process-wide singleton and mirrors most of its fields
 * into SharedPreferences so they survive restarts. The private constructor restores the fields
 * from preferences, or wipes them through logout() when the stored origin_version or channel no
 * longer matches. set(...) is the full write path after sign-in and logout() the full clear. Most
 * setters update a field and its preference key together. The hasAuthority methods answer
 * permission checks from the in-memory authority set and can show an AuthDialog on refusal.
 */
package com.telbetro.authority.user;

import android.content.Context;

import com.google.gson.Gson;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.CityBean;
import com.telbetro.UserInterfacev1.dialog.AuthDialog;
import com.telbetro.UserInterfacev1.utils.RsaUtil;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.UserInterfacev1.utils.VariantUtil;
import com.telbetro.network.RetrofitUtil;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.util.HashSet;
import java.util.List;

public class User {

    /**
     * Created lazily by getInstance(); every caller shares this one object.
     */
    private static User instance;
    private boolean isLogin;
    private String id;
    private String userSig;
    private String token;
    private String phone;
    private String nickName;
    private int role;
    private String fileDatabaseAddress;//文件数据库服务器的地址
    private String avatar;
    /**
     * Null until logout(), set(...) or clearAuthorities() creates it, or until the constructor
     * loads it for a logged-in user. The hasAuthority checks treat null as empty.
     */
    private HashSet<String> authorities;
    private String areaInfo;//区域信息
    private String unitName;//单位名称
    private CityBean territory;//管辖范围
    /**
     * Held only in memory: no preference key is read or written for it, so a new instance starts
     * with false.
     */
    private boolean haspassword;

    /**
     * The first call builds the user, which loads or clears the saved session, and then calls
     * RetrofitUtil.initUploadServer(). Creation runs under the class lock with a second null
     * check, so it happens once.
     */
    public static User getInstance() {
        if (instance == null) {
            synchronized (User.class) {
                if (instance == null) {
                    instance = new User();
                    RetrofitUtil.initUploadServer();
                }
            }
        }
        return instance;
    }

    private User() {
        // Needs MyApplication.getInstance() to be set already, since every preference access in
        // this class uses its application context.
        Context context = MyApplication.getInstance().getApplicationContext();
        int channel = SharedPreferencesUtil.getInstance(context).getIntSP("channel");
        boolean clear_data = false;
        // Saved data is discarded when the stored origin_version is not 24 or the stored channel
        // differs from VariantUtil.getChannel(). For example, a stored origin_version of 23 takes
        // the clear path even when the channel matches.
        if (SharedPreferencesUtil.getInstance(context).getIntSP("origin_version") != 24 || channel != VariantUtil.getChannel()) {
            clear_data = true;
        }
        // On the clear path, logout() wipes the fields and keys, then the current markers are
        // saved so the next start keeps the session. isLogin stays false here, so the load block
        // below is skipped.
        if (clear_data) {
            logout();
            SharedPreferencesUtil.getInstance(context).putIntSP("origin_version", 24);
            SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext())
                    .putIntSP("channel", VariantUtil.getChannel());
        } else {
            this.isLogin = SharedPreferencesUtil.getInstance(context).getBooleanSP("is_login");
        }
        if (isLogin) {
            this.id = SharedPreferencesUtil.getInstance(context).getStringSP("user_id");
            this.userSig = SharedPreferencesUtil.getInstance(context).getStringSP("user_sig");
            this.phone = SharedPreferencesUtil.getInstance(context).getStringSP("user_phone");
            this.nickName = SharedPreferencesUtil.getInstance(context).getStringSP("user_name");
            this.token = SharedPreferencesUtil.getInstance(context).getStringSP("user_token");
            // A missing user_role key reads back as 4.
            this.role = SharedPreferencesUtil.getInstance(context).getIntSP("user_role", 4);
            this.fileDatabaseAddress = SharedPreferencesUtil.getInstance(context).getStringSP("user_file_address");
            this.avatar = SharedPreferencesUtil.getInstance(context).getStringSP("user_avatar");
            this.authorities = SharedPreferencesUtil.getInstance(context).getStringSetSp("user_authorities");
            this.areaInfo = SharedPreferencesUtil.getInstance(context).getStringSP("user_area_info");
            this.unitName = SharedPreferencesUtil.getInstance(context).getStringSP("user_unit_name");
            // set(...) and setTerritory() store the territory as Gson JSON. For a null territory
            // Gson writes the string "null", which parses back to null here.
            this.territory = new Gson()
                    .fromJson(
                            SharedPreferencesUtil.getInstance(context).getStringSP("user_territory"),
                            CityBean.class);
        }
    }

    public void login(int role, List<String> authorityList) {
    }

    /**
     * Changes and persists only the login flag; the other fields and keys stay as they are.
     */
    public void set(boolean isLogin) {
        this.isLogin = isLogin;
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putBooleanSP("is_login", isLogin);
    }

    /**
     * The TUIKit logout result is ignored, and the local clear below runs straight after the call
     * without waiting for the callback.
     */
    public void logout() {
        TUIKit.logout(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        this.isLogin = false;
        this.id = null;
        this.userSig = null;
        this.token = null;
        this.phone = null;
        this.nickName = null;
        this.role = -1;
        this.fileDatabaseAddress = null;
        this.avatar = null;
        this.areaInfo = null;
        this.unitName = null;
        this.territory = null;
        // Leaves an empty, non-null set so that later authority checks and set(...) can use it
        // directly.
        if (this.authorities == null) {
            this.authorities = new HashSet<>();
        } else {
            this.authorities.clear();
        }
        // Only is_login is written and the user keys are removed, so the constructor sees false
        // and loads nothing. origin_version and channel are left in place.
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putBooleanSP("is_login", false);
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).removeSP("user_id");
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).removeSP("user_sig");
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).removeSP("user_token");
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).removeSP("user_phone");
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).removeSP("user_name");
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).removeSP("user_role");
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).removeSP("user_file_address");
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).removeSP("user_avatar");
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).removeSP("user_authorities");
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).removeSP("user_area_info");
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).removeSP("user_territory");
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).removeSP("user_unit_name");
    }

    /**
     * Replaces the whole session in memory and in preferences, then calls
     * RetrofitUtil.initUploadServer() again, as getInstance() does on first creation.
     */
    public void set(boolean isLogin, String id, String userSig, String phone, String nickName, String token, int role, String fileDatabaseAddress,
                    String avatar, String areaInfo, String unitName, CityBean territory, List<String> authorities) throws Exception {
        this.isLogin = isLogin;
        this.id = id;
        this.userSig = userSig;
        this.token = token;
        this.phone = phone;
        this.nickName = nickName;
        this.role = role;
        this.fileDatabaseAddress = fileDatabaseAddress;
        this.avatar = avatar;
        this.areaInfo = areaInfo;
        this.unitName = unitName;
        this.territory = territory;
        if (this.authorities == null) {
            this.authorities = new HashSet<>();
        }
        // Clearing first means the set holds only the authorities passed here, and a null or empty
        // list leaves none.
        this.authorities.clear();
        if (authorities != null && authorities.size() > 0) {
            for (String authority : authorities) {
                authority = RsaUtil.decrypt(authority);
                // decrypted form is "<user id>;<authority>"
                String[] authority_array = authority.split(";");
                // Each entry must name the same user as the id argument. With id "7", a decrypted
                // "7;order" adds "order", while "8;order" throws. An entry with no ';' fails on
                // authority_array[1] with ArrayIndexOutOfBoundsException.
                if (!authority_array[0].equals(id)) {
                    // When this throws, the fields above are already overwritten and the set holds
                    // only the entries added so far, but nothing has been written to preferences
                    // yet.
                    throw new Exception("用户id不匹配");
                }
                this.authorities.add(authority_array[1]);
            }
        }
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putBooleanSP("is_login", isLogin);
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putStringSP("user_id", id);
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putStringSP("user_sig", userSig);
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putStringSP("user_token", token);
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putStringSP("user_phone", phone);
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putStringSP("user_name", nickName);
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putIntSP("user_role", role);
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putStringSP("user_file_address", fileDatabaseAddress);
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putStringSP("user_avatar", avatar);
        // Stores the decrypted authority names rather than the entries passed in, so the
        // constructor can load them without RsaUtil.
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putStringSetSp("user_authorities", this.authorities);
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putStringSP("user_area_info", areaInfo);
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putStringSP("user_unit_name", unitName);
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext())
                .putStringSP("user_territory", new Gson().toJson(territory));
        RetrofitUtil.initUploadServer();
    }

    /**
     * Like the setters below, writes the new value to its preference key at once so the
     * constructor restores it after a restart.
     */
    public void setRole(int role) {
        this.role = role;
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putIntSP("user_role", role);
    }

    /**
     * Empties the set in place and removes its key, leaving the login state and all other fields
     * untouched.
     */
    public void clearAuthorities() {
        if (this.authorities == null) {
            this.authorities = new HashSet<>();
        } else {
            this.authorities.clear();
        }
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).removeSP("user_authorities");
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getId() {
        return id;
    }

    public String getUserSig() {
        return userSig;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isHaspassword() {
        return haspassword;
    }

    public void setHaspassword(boolean haspassword) {
        this.haspassword = haspassword;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putStringSP("user_name", nickName);
    }

    public int getRole() {
        return role;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putStringSP("user_token", token);
    }

    public String getFileDatabaseAddress() {
        return fileDatabaseAddress;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putStringSP("user_avatar", avatar);
    }


    public String getAreaInfo() {
        return areaInfo;
    }

    public void setAreaInfo(String areaInfo) {
        this.areaInfo = areaInfo;
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putStringSP("user_area_info",areaInfo);
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putStringSP("user_unit_name",unitName);
    }

    public CityBean getTerritory() {
        return territory;
    }

    public void setTerritory(CityBean territory) {
        this.territory = territory;
        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).putStringSP("user_territory",new Gson().toJson(territory));
    }

    public boolean hasAuthority(BaseActivity activity, String authority) {
        return hasAuthority(activity, authority, null, null);
    }

    /**
     * Returns true only when the exact string is in the set; a null set counts as a miss. On a
     * miss with a non-null activity it also shows an AuthDialog with the given title and hint,
     * either of which may be null.
     */
    public boolean hasAuthority(BaseActivity activity, String authority, String title, String hint) {
        if (this.authorities != null && this.authorities.contains(authority)) {
            return true;
        } else {
            if (activity != null) {
                new AuthDialog(activity, title, hint).show();
            }
            return false;
        }
    }

    /**
     * Passes no activity, so a refusal never shows a dialog.
     */
    public boolean hasAuthority(String authority) {
        return hasAuthority(null, authority, null, null);
    }

    /**
     * Checks in argument order, stops at the first match and never shows a dialog. With
     * authorities {"a"}, hasAnyAuthority("b", "a") returns true on the second check, and a call
     * with no arguments returns false.
     */
    public boolean hasAnyAuthority(String... authorities) {
        for (String a : authorities) {
            if (hasAuthority(a)) {
                return true;
            }
        }
        return false;
    }
}
