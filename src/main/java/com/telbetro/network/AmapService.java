/*
 * Retrofit interface for a weather query. All parameters come from the string map, and the reply
 * is parsed into WeatherBean.
 */
package com.telbetro.network;

import com.telbetro.UserInterfacev1.bean.WeatherBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface AmapService {
    /**
     * 高德天气
     *
     * @param query 查询条件
     * @return 高德天气
     */
    @GET("v3/weather/weatherInfo")
    Observable<WeatherBean> getWeatherInfo(@QueryMap Map<String, String> query);
}
