/*
 * Wraps whichever body converter follows it so that a zero-length body becomes null instead of
 * being handed to the next converter.
 */
package com.telbetro.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** Converts an empty response body to null; any other body goes to the next converter (Gson). */
public class NullOnEmptyConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Works only when added before the Gson factory, since nextResponseBodyConverter searches
        // just the factories registered after this one.
        final Converter<ResponseBody, Object> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return body -> body.contentLength() == 0 ? null : delegate.convert(body);
    }
}
