/*
 * Declares a single status call whose target URL is chosen per call rather than fixed in an
 * annotation.
 */
package at.apa.pdfwlclient.data.remote;

import at.apa.pdfwlclient.data.model.api.MesStatusRequest;
import at.apa.pdfwlclient.data.model.api.MesStatusResponse;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit service for the maintenance status endpoint.
 */
public interface MaintenanceApiService {

    @POST
    Object getMesStatus(@Body MesStatusRequest mesStatusRequest,
                        @Url String url,
                        Continuation<? super MesStatusResponse> continuation);
}
