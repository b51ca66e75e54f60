/*
 * Retrofit interface that refreshes the OAuth2 session at an absolute token URL.
 */
package at.apa.pdfwlclient.data.remote;

import at.apa.pdfwlclient.data.model.api.AuthTokenResponse;

import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit service for the OAuth2 token endpoint named in the abo settings (its URL is absolute,
 * so the base URL is not used). The form carries grant_type, refresh_token and the client id and
 * secret; the answer is the standard token JSON.
 */
public interface OAuth2TokenApiService {

    /**
     * The trailing Continuation makes Retrofit treat this as a Kotlin suspend call. Kotlin callers
     * pass only url and fields and get back the decoded AuthTokenResponse or an exception.
     */
    @FormUrlEncoded
    @POST
    Object requestToken(@Url String url,
                        @FieldMap Map<String, String> fields,
                        Continuation<? super AuthTokenResponse> continuation);
}
