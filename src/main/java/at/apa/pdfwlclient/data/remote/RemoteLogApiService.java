package at.apa.pdfwlclient.data.remote;

import app.remotelog.LogRequest;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit service that posts log entries as JSON to the {@code log} endpoint.
 */
public interface RemoteLogApiService {

    /**
     * No leading slash, so "log" is appended to the base URL's path, and that path must end in a
     * slash to keep its last segment.
     */
    @POST("log")
    @Headers("Content-Type: application/json")
    Object log(
            @Body LogRequest logRequest,
            Continuation<? super Unit> continuation);
}
