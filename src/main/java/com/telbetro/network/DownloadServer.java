/*
 * One streamed GET: with @Streaming Retrofit hands over the body unbuffered, so the subscriber
 * must read and close it, and the token travels as the Authorization header.
 */
package com.telbetro.network;

import io.reactivex.Observable;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/** Retrofit service that downloads a file by its URL (absolute, or relative to the base URL). */
public interface DownloadServer {
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Header("Authorization") String authorization, @Url String url);
}
