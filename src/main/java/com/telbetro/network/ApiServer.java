/*
 * Declares the app's REST calls for Retrofit: login and registration, account and device handling,
 * orders, coupons, invites, file and project listings, and usage uploads. Each method returns an
 * Observable that emits the converted response body, and nothing is sent until it is subscribed.
 * Most calls take the Authorization header value as a plain string from the caller; login,
 * register, the code requests, getVersion and getFriendUserDetail send none. Paths that start with
 * a slash resolve from the server root, and the others resolve relative to the base URL's path.
 */
package com.telbetro.network;

import com.telbetro.Struct.UseRecord;
import com.telbetro.Struct.message.FriendUser;
import com.telbetro.UserInterfacev1.bean.BannerBean;
import com.telbetro.UserInterfacev1.bean.CityBean;
import com.telbetro.UserInterfacev1.bean.CouponBean;
import com.telbetro.UserInterfacev1.bean.FileEntity;
import com.telbetro.UserInterfacev1.bean.InviteInfoBean;
import com.telbetro.UserInterfacev1.bean.InvitePersonBean;
import com.telbetro.UserInterfacev1.bean.SimplePage;
import com.telbetro.UserInterfacev1.bean.UserCouponBean;
import com.telbetro.UserInterfacev1.bean.file.DownloadProject;
import com.telbetro.UserInterfacev1.bean.file.TreeFile;
import com.telbetro.UserInterfacev1.bean.file.UploadProject;
import com.telbetro.UserInterfacev1.bean.order.Merchant;
import com.telbetro.UserInterfacev1.bean.order.PayOrder;
import com.telbetro.authority.user.ResponseUserInfo;
import com.telbetro.authority.user.UserBindDeviceInfo;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiServer {
    /**
     * The Authorization value is sent as given; Retrofit leaves the header out if it is null.
     */
    @GET("user/activity/list")
    Observable<List<BannerBean>> getBanner(@Header("Authorization") String token);

    /**
     * pid is sent as a query parameter, and a null pid leaves it out.
     */
    @GET("user/territory/list")
    Observable<List<CityBean>> getCityList(@Header("Authorization") String token, @Query("pid") String pid);

    /**
     * The map becomes the request body, serialized by the converter of the Retrofit instance.
     */
    @POST("user/complain")
    Observable<NoBodyEntity> submitComplain(@Header("Authorization") String token,
                                            @Body Map<String, String> map);


    /**
     * No Authorization header is sent; the map fields form the body and the reply is parsed into
     * ResponseUserInfo.
     */
    @POST("user/login")
    Observable<ResponseUserInfo> login(@Body Map<String, String> map);  //异步方法 等待服务器的响应

    @GET("user/lastOpenTime/update")
    Observable<NoBodyEntity> updateLastOpenTime(@Header("Authorization") String token);

    /**
     * adcode is boxed so that null can be passed, which drops the query parameter.
     */
    @GET("user/lastAdcode/update")
    Observable<NoBodyEntity> updateLastAdcode(@Header("Authorization") String token,
                                              @Query("adcode") Integer adcode);

    @POST("user/scanLogin")
    Observable<NoBodyEntity> scanLogin(@Header("Authorization") String token, @Body Map<String, String> map);

    /**
     * The leading slash makes this path ignore any path segment in the base URL.
     */
    @POST("/user/order/create")
    Observable<PayOrder> createOrder(@Header("Authorization") String authorization,
                                     @Body Map<String, Object> map);

    @POST("/user/order/recharge")
    Observable<PayOrder> rechargeOrder(@Header("Authorization") String authorization,
                                       @Body Map<String, Object> map);

    @GET("/user/order/check")
    Observable<NoBodyEntity> checkOrder(@Header("Authorization") String authorization,
                                        @Query("orderId") String orderId);


    /**
     * Each map entry becomes a query parameter; Retrofit rejects null keys or values in a
     * QueryMap.
     */
    @GET("user/authority/refresh")
    Observable<ResponseUserInfo> refreshAuthority(@Header("Authorization") String authorization, @QueryMap Map<String, String> map);

    @GET("/user/account/getUserMoney")
    Observable<Integer> getUserMoney(@Header("Authorization") String authorization);

    @GET("/user/point/getUserPoints")
    Observable<Integer> getUserPoints(@Header("Authorization") String authorization);

    /**
     * The list of strings is sent as the POST body, not as query parameters.
     */
    @POST("/user/search/maillist")
    Observable<List<FriendUser>> getFriendUserList(@Header("Authorization") String authorization, @Body List<String> map);

    /**
     * No Authorization header is sent; all inputs go through the query map.
     */
    @GET("/user/friendUser/detail")
    Observable<FriendUser> getFriendUserDetail(@QueryMap Map<String, Object> map);

    @GET("/user/getVersion")
    Observable<NoBodyEntity> getVersion();

    @GET("/user/merchant/list")
    Observable<List<Merchant>> getMerchantList(@Header("Authorization") String authorization);

    @GET("/user/device/list")
    Observable<List<UserBindDeviceInfo>> getUserBindDeviceInfo(@Header("Authorization") String authorization);


    @POST("/user/device/change")
    Observable<ResponseUserInfo> changeDevice(@Header("Authorization") String authorization, @Body Map<String, String> map);

    /**
     * Multipart request whose single part the caller builds in full, including its form name and
     * content.
     */
    @Multipart()
    @POST("/user/avatar/upload")
    Observable<HashMap<String, String>> uploadAvatar(@Header("Authorization") String authorization, @Part MultipartBody.Part file);


    @POST("/user/updateUserInfo")
    Observable<NoBodyEntity> updateUserInfo(@Header("Authorization") String authorization, @Body Map<String, Object> map);

    @POST("/user/report/submit")
    Observable<NoBodyEntity> submitReport(@Header("Authorization") String authorization, @Body Map<String, Object> map);

    /**
     * changePwd1 and changePwd differ in path and reply: this one yields NoBodyEntity, the other a
     * Boolean.
     */
    @GET("/user/save")
    Observable<NoBodyEntity> changePwd1(@Header("Authorization") String authorization, @QueryMap Map<String, Object> map);

    @GET("/user/save1")
    Observable<Boolean> changePwd(@Header("Authorization") String authorization, @QueryMap Map<String, Object> map);

    @GET("user/coupon/list")
    Observable<List<UserCouponBean>> getUserCouponList(@Header("Authorization") String authorization);

    @GET("user/activity/coupon/list")
    Observable<List<CouponBean>> getCouponList(@Header("Authorization") String authorization);

    @GET("user/activity/coupon/receive")
    Observable<NoBodyEntity> getCouponReceive(@Header("Authorization") String authorization, @Query("couponId") String couponId);

    /**
     * Uploads a batch of use records as one body; an empty list still makes a request.
     */
    @POST("/user/useRecord/add")
    Observable<NoBodyEntity> uploadUseRecord(@Header("Authorization") String authorization, @Body List<UseRecord> lists);

    @GET("user/activity/invitees")
    Observable<List<InvitePersonBean>> getInviteesList(@Header("Authorization") String authorization);

    @GET("user/invite/info")
    Observable<InviteInfoBean> getInviteCode(@Header("Authorization") String authorization);

    @GET("user/invite/success")
    Observable<NoBodyEntity> setInviteStateSuc(@Header("Authorization") String authorization);

    /**
     * The id query parameter is filled from the pid argument.
     */
    @GET("file/folder/structure")
    Observable<TreeFile> getFileTree(@Header("Authorization") String authorization, @Query("id") String pid);

    @GET("file/getList")
    Observable<List<FileEntity>> getFileList(@Header("Authorization") String authorization, @QueryMap Map<String, String> map);

    @GET("/user/account/changePhone")
    Observable<NoBodyEntity> changePhone(@Header("Authorization") String authorization, @Query("code") String code);

    @GET("/user/account/delete")
    Observable<NoBodyEntity> deleteAccount(@Header("Authorization") String authorization, @Query("code") String code);

    @GET("/code/changePhone")
    Observable<NoBodyEntity> getChangePhoneCode(@Header("Authorization") String authorization, @Query("phone") String phone);

    @GET("/code/deleteAccount")
    Observable<NoBodyEntity> getDeleteAccountCode(@Header("Authorization") String authorization);

    /**
     * The reply is wrapped in SimplePage, though no paging parameters are sent.
     */
    @GET("/manager/project/list")
    Observable<SimplePage<DownloadProject>> getProjectList(@Header("Authorization") String authorization);


    @GET("/manager/project/get")
    Observable<DownloadProject> getProject(@Header("Authorization") String authorization, @Query("id") String id);

    @POST("manager/project/create")
    Observable<UploadProject> createProject(@Header("Authorization") String authorization, @Body Map<String, String> map);


    @GET("/user/project/getFiles")
    Observable<TreeFile> getProjectFiles(@Header("Authorization") String authorization, @Query("id") String id);


    @GET("code/unbindDevice")
    Observable<NoBodyEntity> getUnbindDeviceCode(@Header("Authorization") String authorization);

    @GET("user/getUnbindTime")
    Observable<Integer> getUnbindTime(@Header("Authorization") String authorization);


    /**
     * Registration sends its fields as query parameters on a GET, not in a body.
     */
    @GET("user/register")
    Observable<ResponseUserInfo> register(@QueryMap Map<String, String> map);

    @GET("register/code")
    Observable<NoBodyEntity> getRegisterCode(@QueryMap Map<String, String> map);

    @GET("login/code")
    Observable<NoBodyEntity> getLoginCode(@QueryMap Map<String, String> map);

    /**
     * Needs both the Authorization header and the query map.
     */
    @GET("user/equipment/logout")
    Observable<NoBodyEntity> logout(@Header("Authorization") String authorization, @QueryMap Map<String, String> map);
}
