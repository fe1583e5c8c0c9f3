/*
 * Retrofit interface for one GET elevation query. The caller's map supplies all parameters, and
 * the reply is parsed into AltitudeBean.
 */
package com.telbetro.network;

import com.telbetro.UserInterfacev1.bean.AltitudeBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface AltitudeService {
    /**
     * 海拔查询
     *
     * @param query 查询条件
     * @return 海拔信息
     */
    @GET("elevation/v1/ele/")
    Observable<AltitudeBean> getAltitudeInfo(@QueryMap Map<String, Object> query);
}
