/*
 * Declares one form-encoded POST whose map entries are sent as form fields; each subscription to
 * the returned Observable performs the request and emits the parsed reply map once.
 */
package com.telbetro.network;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit service for Baidu table recognition. The map holds the form fields (access_token and
 * the base64 image); the reply is read as a plain map.
 */
public interface BaiduServer {
    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/table")
    Observable<HashMap<String, Object>> getForm(@FieldMap HashMap<String, String> map);
}
