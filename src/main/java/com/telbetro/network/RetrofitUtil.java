/*
 * Builds Retrofit service proxies for the app's backends and routes each Task to the matching call
 * by its service tag. init() creates the fixed-host proxies held in static fields, each on an
 * OkHttpClient that stamps every request with a timestamp header. initUploadServer() separately
 * builds the upload proxy from the address stored on the current User. getObservable(Task) reads
 * the task's tag, casts its request object to the type the chosen endpoint takes, adds a bearer
 * token from User where needed, and returns the Observable without subscribing. Both init methods
 * must run before getObservable, or the field it dereferences is still null.
 */
package com.telbetro.network;

import static com.telbetro.network.ServiceTag.*;

import android.util.Log;

import com.telbetro.authority.user.User;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {
    /**
     * The proxies are shared static state: init() fills every field except uploadServer, which
     * only initUploadServer() sets, and each stays null until its initializer runs.
     */
    private static ApiServer apiServer;
    private static AltitudeService altitudeService;
    /**
     * Rebuilt on every initUploadServer() call, and reset to null when the stored address is
     * missing or not http(s), so upload calls always follow the latest user data.
     */
    private static UploadServer uploadServer;
    private static DownloadServer downloadServer;
    private static BaiduServer baiduServer;
    private static AmapService amapService;

    /**
     * The setting "server.url" points every service at another server (the replacement server on
     * this machine); without it each keeps its own host.
     */
    private static String url(String host) {
        // When the property is unset, getProperty returns the host passed in, so init() uses each
        // service's own base URL unchanged.
        return System.getProperty("server.url", host);
    }

    /**
     * Creates the five fixed-host proxies; calling it again replaces them with proxies on fresh
     * clients. Every base URL goes through url(), so one system property redirects them all at
     * once.
     */
    public static void init() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Application interceptors run in the order added, so the timestamp header is already on
        // the request by the time the log interceptor sees it.
        builder.addInterceptor(getHeaderInterceptor())
               .addInterceptor(getLogInterceptor())
               .connectTimeout(15, TimeUnit.SECONDS);
        // Retrofit asks converter factories in the order they were added, so
        // NullOnEmptyConverterFactory gets each response body before Gson does; swapping the two
        // would give Gson the first chance.
        apiServer = new Retrofit.Builder()
                .baseUrl(url("http://203.0.113.10:8888/"))
                //使用自定义的转换工厂
                .addConverterFactory(new NullOnEmptyConverterFactory())
                //使用Gson转换器工厂
                .addConverterFactory(GsonConverterFactory.create())
                //使用RxJava工厂
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build()
                .create(ApiServer.class);

        // The download client leaves out the log interceptor, so only the header interceptor and
        // the 15-second connect timeout apply; read and write timeouts stay at OkHttp's defaults.
        OkHttpClient.Builder builder2 = new OkHttpClient.Builder();
        builder2.addInterceptor(getHeaderInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS);
        downloadServer = new Retrofit.Builder()
                .baseUrl(url("http://203.0.113.10:8888/"))
                //使用自定义的转换工厂
                .addConverterFactory(new NullOnEmptyConverterFactory())
                //使用Gson转换器工厂
                .addConverterFactory(GsonConverterFactory.create())
                //使用RxJava工厂
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder2.build())
                .build()
                .create(DownloadServer.class);

        // builder4 carries a 20-second connect timeout and is built three times below; each
        // build() returns a separate OkHttpClient with the same interceptors, used by baiduServer,
        // altitudeService and amapService.
        OkHttpClient.Builder builder4 = new OkHttpClient.Builder();
        builder4.addInterceptor(getHeaderInterceptor())
                .addInterceptor(getLogInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS);
        baiduServer = new Retrofit.Builder()
                .baseUrl(url("https://aip.baidubce.com/"))
                //使用自定义的转换工厂
                .addConverterFactory(new NullOnEmptyConverterFactory())
                //使用Gson转换器工厂
                .addConverterFactory(GsonConverterFactory.create())
                //使用RxJava工厂
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder4.build())
                .build()
                .create(BaiduServer.class);

        // Shares builder4's settings, so altitude calls get the same timestamp header and
        // 20-second connect timeout as baiduServer.
        altitudeService = new Retrofit.Builder()
                .baseUrl(url("https://api.airmap.com/"))
                //使用自定义的转换工厂
                .addConverterFactory(new NullOnEmptyConverterFactory())
                //使用Gson转换器工厂
                .addConverterFactory(GsonConverterFactory.create())
                //使用RxJava工厂
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder4.build())
                .build()
                .create(AltitudeService.class);

        amapService = new Retrofit.Builder()
                .baseUrl(url("https://restapi.amap.com/"))
                //使用自定义的转换工厂
                .addConverterFactory(new NullOnEmptyConverterFactory())
                //使用Gson转换器工厂
                .addConverterFactory(GsonConverterFactory.create())
                //使用RxJava工厂
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder4.build())
                .build()
                .create(AmapService.class);
    }

    /**
     * Builds uploadServer from the file-database address on the User singleton, reflecting only
     * the value present when it is called.
     */
    public static void initUploadServer() {
        String fileDatabaseAddress = User.getInstance().getFileDatabaseAddress();
        // The scheme check is a case-sensitive prefix test, so an address starting with HTTPS: in
        // capitals is rejected just like null, and uploadServer is cleared rather than left at its
        // previous value.
        if (fileDatabaseAddress == null ||
                !(fileDatabaseAddress.startsWith("http:") ||
                        fileDatabaseAddress.startsWith("https:"))) {
            uploadServer = null;
            return;
        }

        OkHttpClient.Builder builder3 = new OkHttpClient.Builder();
        builder3.addInterceptor(getHeaderInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS);
        // Retrofit rejects a base URL whose path does not end in a slash, so one is appended: an
        // address ending in /files becomes /files/, while one already ending in / is kept.
        if (!fileDatabaseAddress.endsWith("/")) {
            fileDatabaseAddress += "/";
        }
        uploadServer = new Retrofit.Builder()
                .baseUrl(fileDatabaseAddress)
                //使用自定义的转换工厂
                .addConverterFactory(new NullOnEmptyConverterFactory())
                //使用Gson转换器工厂
                .addConverterFactory(GsonConverterFactory.create())
                //使用RxJava工厂
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder3.build())
                .build()
                .create(UploadServer.class);

    }

    /**
     * Level NONE makes the interceptor pass every request and response through without writing
     * anything; raising the level here changes logging for the api client and all three builder4
     * clients.
     */
    private static Interceptor getLogInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.level(HttpLoggingInterceptor.Level.NONE);
        return httpLoggingInterceptor;
    }

    /**
     * Each request passing through is rebuilt with a timestamp header holding the current epoch
     * milliseconds, read at send time rather than when the client is built.
     */
    private static Interceptor getHeaderInterceptor() {
        return chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder();
            // header() replaces any timestamp header already present instead of adding a second
            // one, so the request always carries a single value.
            requestBuilder.header("timestamp", "" + System.currentTimeMillis());
            // Method and body are carried over from the original request, so POST and multipart
            // uploads reach the server with their bodies intact.
            requestBuilder.method(original.method(), original.body());
            return chain.proceed(requestBuilder.build());
        };
    }

    /**
     * Compares the task's tag with each ServiceTag constant in turn, calling equals on the
     * constant so a null tag falls through to the final return. The request object's class depends
     * on the tag: a Map or HashMap, a String, a List, an Integer or a MultipartBody.Part. An
     * object of the wrong class makes the cast throw ClassCastException here, before any request
     * is made. Nothing is sent until the caller subscribes to the returned Observable.
     */
    public static Observable getObservable(Task task) {
        if (GET_REGISTER_CODE.equals(task.getServiceTag())) {
            // The registration and login calls pass no bearer token.
            return apiServer.getRegisterCode((Map<String, String>) task.getRequestObject());
        } else if (POST_REGISTER.equals(task.getServiceTag())) {
            return apiServer.register((Map<String, String>) task.getRequestObject());
        } else if (GET_LOGIN_CODE.equals(task.getServiceTag())) {
            return apiServer.getLoginCode((Map<String, String>) task.getRequestObject());
        } else if (POST_LOGIN.equals(task.getServiceTag())) {
            return apiServer.login((Map<String, String>) task.getRequestObject());
        } else if (POST_COMPLAIN.equals(task.getServiceTag())) {
            // From here most calls prefix the User's stored token with Bearer; the token is read
            // at each call, so one that changes after login is picked up without rebuilding the
            // proxies.
            return apiServer.submitComplain("Bearer " + User.getInstance().getToken(),
                    (Map<String, String>) task.getRequestObject());
        } else if (GET_AUTHORITY_REFRESH.equals(task.getServiceTag())) {
            return apiServer.refreshAuthority("Bearer " + User.getInstance().getToken(),
                    (Map<String, String>) task.getRequestObject());
        } else if (GET_UNBIND_DEVICE_CODE.equals(task.getServiceTag())) {
            return apiServer.getUnbindDeviceCode("Bearer " + User.getInstance().getToken());
        } else if (GET_LOGOUT_DEVICE.equals(task.getServiceTag())) {
            return apiServer.logout("Bearer " + User.getInstance().getToken(),
                    (HashMap<String, String>) task.getRequestObject());
        } else if (POST_SCAN_LOGIN.equals(task.getServiceTag())) {
            return apiServer.scanLogin("Bearer " + User.getInstance().getToken(),
                    (HashMap<String, String>) task.getRequestObject());
        } else if (GET_UNBIND_TIME.equals(task.getServiceTag())) {
            return apiServer.getUnbindTime("Bearer " + User.getInstance().getToken());
        } else if (GET_FILE_LIST.equals(task.getServiceTag())) {
            return apiServer.getFileList("Bearer " + User.getInstance().getToken(),
                    (HashMap<String, String>) task.getRequestObject());
        } else if (GET_DOWNLOAD_FILE.equals(task.getServiceTag())) {
            // Downloads go through downloadServer, whose client has no log interceptor, with the
            // String request object passed straight to downloadFile.
            return downloadServer.downloadFile("Bearer " + User.getInstance().getToken(),
                    (String) task.getRequestObject());
        } else if (GET_FILE_TREE.equals(task.getServiceTag())) {
            return apiServer.getFileTree("Bearer " + User.getInstance().getToken(),
                    (String) task.getRequestObject());
        } else if (POST_UPLOAD_PROJECT_FILE.equals(task.getServiceTag())) {
            // Upload tags use uploadServer, which is null unless initUploadServer() accepted an
            // http or https address; the file part comes from task.getInfo with key body, the
            // remaining fields from the request object.
            return uploadServer.uploadProjectFile("Bearer " + User.getInstance().getToken(),
                    (MultipartBody.Part) task.getInfo("body"),
                    (Map<String, Object>) task.getRequestObject());
        } else if (POST_CREATE_PROJECT.equals(task.getServiceTag())) {
            return apiServer.createProject("Bearer " + User.getInstance().getToken(),
                    (Map<String, String>) task.getRequestObject());
        } else if (GET_PROJECT_FILES.equals(task.getServiceTag())) {
            return apiServer.getProjectFiles("Bearer " + User.getInstance().getToken(),
                    (String) task.getRequestObject());
        } else if (GET_PROJECT_LIST.equals(task.getServiceTag())) {
            return apiServer.getProjectList("Bearer " + User.getInstance().getToken());
        } else if (GET_PROJECT.equals(task.getServiceTag())) {
            return apiServer.getProject("Bearer " + User.getInstance().getToken(),
                    (String) task.getRequestObject());
        } else if (POST_UPLOAD_FILE.equals(task.getServiceTag())) {
            return uploadServer.uploadFile("Bearer " + User.getInstance().getToken(),
                    (MultipartBody.Part) task.getInfo("body"),
                    (Map<String, Object>) task.getRequestObject());
        } else if (POST_CREATE_ORDER.equals(task.getServiceTag())) {
            return apiServer.createOrder("Bearer " + User.getInstance().getToken(),
                    (Map<String, Object>) task.getRequestObject());
        } else if (GET_CHECK_ORDER.equals(task.getServiceTag())) {
            return apiServer.checkOrder("Bearer " + User.getInstance().getToken(),
                    (String) task.getRequestObject());
        } else if (GET_MERCHANT_LIST.equals(task.getServiceTag())) {
            return apiServer.getMerchantList("Bearer " + User.getInstance().getToken());
        } else if (POST_RECOGNIZE_FORM.equals(task.getServiceTag())) {
            // The recognition request goes to baiduServer with the map alone and no bearer token;
            // this cast requires a HashMap, not just any Map.
            HashMap<String, String> map = (HashMap<String, String>) task.getRequestObject();
            return baiduServer.getForm(map);
        } else if (POST_UPDATE_USER_INFO.equals(task.getServiceTag())) {
            HashMap<String, Object> mapObjs = (HashMap<String, Object>) task.getRequestObject();
            return apiServer.updateUserInfo("Bearer " + User.getInstance().getToken(), mapObjs);
        } else if (POST_UPLOAD_HEAD.equals(task.getServiceTag())) {
            // Unlike the two file uploads, the avatar part is the request object itself rather
            // than an info entry.
            MultipartBody.Part body = (MultipartBody.Part) task.getRequestObject();
            return apiServer.uploadAvatar("Bearer " + User.getInstance().getToken(), body);
        } else if (GET_FRIEND_USER_LIST.equals(task.getServiceTag())) {
            return apiServer.getFriendUserList("Bearer " + User.getInstance().getToken(),
                    (List<String>) task.getRequestObject());
        } else if (GET_FRIEND_USER_DETAIL.equals(task.getServiceTag())) {
            // Friend detail is sent without a token, unlike the friend list above, and altitude
            // lookups below likewise pass only their HashMap.
            return apiServer.getFriendUserDetail((HashMap<String, Object>) task.getRequestObject());
        } else if (GET_ALTITUDE_INFO.equals(task.getServiceTag())) {
            return altitudeService.getAltitudeInfo((HashMap<String, Object>) task.getRequestObject());
        } else if (GET_BIND_DEVICE_INFO.equals(task.getServiceTag())) {
            return apiServer.getUserBindDeviceInfo("Bearer " + User.getInstance().getToken());
        } else if (GET_CITY_LIST_INFO.equals(task.getServiceTag())) {
            return apiServer.getCityList("Bearer " + User.getInstance().getToken(),
                    (String) task.getRequestObject());
        } else if (GET_BANNER.equals(task.getServiceTag())) {
            return apiServer.getBanner("Bearer " + User.getInstance().getToken());
        } else if (GET_INVITE_CODE.equals(task.getServiceTag())) {
            return apiServer.getInviteCode("Bearer " + User.getInstance().getToken());
        } else if (GET_COUPON_LIST.equals(task.getServiceTag())) {
            return apiServer.getCouponList("Bearer " + User.getInstance().getToken());
        } else if (GET_COUPON_RECEIVE.equals(task.getServiceTag())) {
            return apiServer.getCouponReceive("Bearer " + User.getInstance().getToken(),
                    (String) task.getRequestObject());
        } else if (GET_USER_COUPON_LIST.equals(task.getServiceTag())) {
            return apiServer.getUserCouponList("Bearer " + User.getInstance().getToken());
        } else if (SET_INVITE_SUCCESS.equals(task.getServiceTag())) {
            return apiServer.setInviteStateSuc("Bearer " + User.getInstance().getToken());
        } else if (GET_INVITE_PERSON_LIST.equals(task.getServiceTag())) {
            return apiServer.getInviteesList("Bearer " + User.getInstance().getToken());
        } else if (GET_UPDATE_USE_TIME.equals(task.getServiceTag())) {
            return apiServer.updateLastOpenTime("Bearer " + User.getInstance().getToken());
        } else if (POST_UPLOAD_USE_RECORD.equals(task.getServiceTag())) {
            // The raw List cast checks only that the object is a List; its elements go to the
            // converter as they are.
            return apiServer.uploadUseRecord("Bearer " + User.getInstance().getToken(),
                    (List) task.getRequestObject());
        } else if (POST_SUBMIT_REPORT.equals(task.getServiceTag())) {
            return apiServer.submitReport("Bearer " + User.getInstance().getToken(),
                    (HashMap<String, Object>) task.getRequestObject());
        } else if (POST_CHANGE_DEVICE.equals(task.getServiceTag())) {
            return apiServer.changeDevice("Bearer " + User.getInstance().getToken(),
                    (HashMap<String, String>) task.getRequestObject());
        } else if (GET_DELETE_ACCOUNT_CODE.equals(task.getServiceTag())) {
            return apiServer.getDeleteAccountCode("Bearer " + User.getInstance().getToken());
        } else if (GET_DELETE_ACCOUNT.equals(task.getServiceTag())) {
            return apiServer.deleteAccount("Bearer " + User.getInstance().getToken(),
                    (String) task.getRequestObject());
        } else if (GET_UPDATE_ADCODE.equals(task.getServiceTag())) {
            // The Integer cast fails on a Long or String request object, while a null object
            // passes the cast and is handed on as null.
            return apiServer.updateLastAdcode("Bearer " + User.getInstance().getToken(), (Integer) task.getRequestObject());
        } else if (GET_CHANGE_PHONE_CODE.equals(task.getServiceTag())) {
            return apiServer.getChangePhoneCode("Bearer " + User.getInstance().getToken(),
                    (String) task.getRequestObject());
        } else if (GET_CHANGE_PHONE.equals(task.getServiceTag())) {
            return apiServer.changePhone("Bearer " + User.getInstance().getToken(),
                    (String) task.getRequestObject());
        } else if (GET_USER_POINT.equals(task.getServiceTag())) {
            return apiServer.getUserPoints("Bearer " + User.getInstance().getToken());
        } else if (GET_USER_MONEY.equals(task.getServiceTag())) {
            return apiServer.getUserMoney("Bearer " + User.getInstance().getToken());
        } else if (POST_RECHARGE_ORDER.equals(task.getServiceTag())) {
            Log.e("=======","***---");
            return apiServer.rechargeOrder("Bearer " + User.getInstance().getToken(),
                    (Map<String, Object>) task.getRequestObject());
        }else if (POST_CHANGE_PWD.equals(task.getServiceTag())) {
            return apiServer.changePwd1("Bearer " + User.getInstance().getToken(),
                    (Map<String, Object>) task.getRequestObject());
        }else if (POST_CHANGE_PWD1.equals(task.getServiceTag())) {
            return apiServer.changePwd("Bearer " + User.getInstance().getToken(),
                    (Map<String, Object>) task.getRequestObject());
        }else if (GET_VERSION.equals(task.getServiceTag())) {
            Log.e("=========getToken=","Bearer ***");
            // The version check takes no token argument.
            return apiServer.getVersion();
        }
        // Any tag not matched above, including null, yields null instead of an Observable, so
        // callers must check the result before subscribing.
        return null;
    }
}
