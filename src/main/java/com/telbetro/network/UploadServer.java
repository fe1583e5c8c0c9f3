/*
 * Declares two multipart POSTs that differ only in path, project files and general files; each
 * sends the token as the Authorization header and one file part, and emits the FileEntity reply
 * through an Observable.
 */
package com.telbetro.network;

import com.telbetro.UserInterfacev1.bean.FileEntity;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * Retrofit service for the user's file database (base URL = the account's fileDatabaseAddress).
 * The file goes as a multipart part; the map entries (e.g. target folder or project id) become
 * query parameters.
 */
public interface UploadServer {
    @Multipart
    @POST("project/file/upload")
    Observable<FileEntity> uploadProjectFile(@Header("Authorization") String authorization,
                                             @Part MultipartBody.Part file, @QueryMap Map<String, Object> map);

    @Multipart
    @POST("file/upload")
    Observable<FileEntity> uploadFile(@Header("Authorization") String authorization,
                                      @Part MultipartBody.Part file, @QueryMap Map<String, Object> map);
}
