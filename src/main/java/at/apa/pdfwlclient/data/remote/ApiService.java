/*
 * Declares the backend calls the app makes, for Retrofit to build into a working client at
 * runtime. Each annotation gives the HTTP verb and a path. @Path values fill the braces in that
 * path, @Query values become URL parameters, and @Body objects are serialized by the configured
 * converter. Every path starts with a slash, so it resolves against the host root of the base URL
 * and not against any path the base URL carries. A non-2xx response makes the suspended call throw
 * instead of returning a value.
 */
package at.apa.pdfwlclient.data.remote;

import at.apa.pdfwlclient.data.model.api.AboCredentials;
import at.apa.pdfwlclient.data.model.api.AboPremiumContentResponse;
import at.apa.pdfwlclient.data.model.api.AboUserInfoResponse;
import at.apa.pdfwlclient.data.model.api.AdContentInfo;
import at.apa.pdfwlclient.data.model.api.ApplicationSettings;
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaRequest;
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaResponse;
import at.apa.pdfwlclient.data.model.api.AuthTokenRequest;
import at.apa.pdfwlclient.data.model.api.AuthTokenResponse;
import at.apa.pdfwlclient.data.model.api.BookmarkList;
import at.apa.pdfwlclient.data.model.api.BookmarkListChangeTimeResponse;
import at.apa.pdfwlclient.data.model.api.BookmarkListRegisterRequest;
import at.apa.pdfwlclient.data.model.api.ClientSettingsWrapper;
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequest;
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig;
import at.apa.pdfwlclient.data.model.api.Device;
import at.apa.pdfwlclient.data.model.api.DsgvoPermission;
import at.apa.pdfwlclient.data.model.api.IssueDetailsRequestWrapper;
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper;
import at.apa.pdfwlclient.data.model.api.IssueResponse;
import at.apa.pdfwlclient.data.model.api.IssueStatus;
import at.apa.pdfwlclient.data.model.api.MultishelfRowConfig;
import at.apa.pdfwlclient.data.model.api.PaymentProductInfo;
import at.apa.pdfwlclient.data.model.api.Region;
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest;
import at.apa.pdfwlclient.data.model.api.RegisterDeviceResponse;
import at.apa.pdfwlclient.data.model.api.RestorePaymentsRequest;
import at.apa.pdfwlclient.data.model.api.RestorePaymentsResponse;
import at.apa.pdfwlclient.data.model.api.ShareLink;
import at.apa.pdfwlclient.data.model.api.ShareLinkRequest;
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest;
import at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse;
import at.apa.pdfwlclient.data.model.api.StatsEvent;
import at.apa.pdfwlclient.data.model.api.TopArticlesResponse;
import at.apa.pdfwlclient.data.model.api.VerifyPaymentRequest;
import at.apa.pdfwlclient.data.model.api.VerifyPaymentResponse;
import at.apa.pdfwlclient.data.model.api.Voucher;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit service for the device REST API.
 *
 * <p>All methods are Kotlin {@code suspend fun} bindings: each takes a
 * trailing {@code Continuation} parameter and returns {@code Object}.
 */
public interface ApiService {

    /**
     * Yields the issue id as an Integer, whereas the other issue calls take the id as a String, so
     * it must be turned into text before it can be used with them.
     */
    @GET("/device/rest/api/issue/findIdByMutationAndDate")
    Object getIssueByMutationAndDate(
            @Query("mutationShortcut") String mutationShortcut,
            @Query("issueDate") String issueDate,
            Continuation<? super Integer> continuation);

    /**
     * A null issueId fails before any request is sent, because path values may not be null.
     */
    @GET("/device/rest/api/issue/{issueId}")
    Object getIssueById(@Path("issueId") String issueId, Continuation<? super IssueResponse> continuation);

    /**
     * The parameter is named parentIssueId but binds to the {issueId} placeholder: binding follows
     * the annotation string, not the Java name.
     */
    @GET("/device/rest/api/issue/{issueId}/subissues")
    Object getSubIssuesById(
            @Path("issueId") String parentIssueId,
            Continuation<? super List<IssueResponse>> continuation);

    /**
     * Only ids come back, as strings, in the form getIssueById accepts.
     */
    @GET("/device/rest/api/issue/{issueId}/previousIssueIds")
    Object getPreviousIssueIds(
            @Path("issueId") String issueId,
            Continuation<? super List<String>> continuation);

    /**
     * Here the issue id travels as a query parameter, not in the path as in the issue calls above.
     */
    @GET("/device/rest/api/advt/adContentForIssue")
    Object getAdContentForIssue(
            @Query("issueId") String issueId,
            Continuation<? super AdContentInfo> continuation);

    /**
     * Despite its get prefix this is a POST: the request object is serialized as the body, and the
     * link comes back in the response.
     */
    @POST("/device/rest/api/shareLink")
    Object getSharelink(
            @Body ShareLinkRequest body,
            Continuation<? super ShareLink> continuation);

    /**
     * Shelf and dashboard queries share the ShelfIssuesResponse result type, so one model parses
     * both.
     */
    @POST("/device/rest/api/issue/shelf/findByCriteria")
    Object getShelfIssues(
            @Body ShelfIssuesRequest body,
            Continuation<? super ShelfIssuesResponse> continuation);

    @POST("/device/rest/api/issue/dashboard/findByCriteria")
    Object getDashboardIssues(
            @Body DashboardIssueRequest body,
            Continuation<? super ShelfIssuesResponse> continuation);

    @GET("/device/rest/api/region")
    Object getRegions(Continuation<? super List<Region>> continuation);

    /**
     * Restore and verify each send a typed payment request and get a typed result back. A failure
     * surfaces as an exception from the suspended call.
     */
    @POST("/device/rest/api/payment/restore")
    Object restorePayment(
            @Body RestorePaymentsRequest body,
            Continuation<? super RestorePaymentsResponse> continuation);

    @POST("/device/rest/api/payment/verify")
    Object verifyPayment(
            @Body VerifyPaymentRequest body,
            Continuation<? super VerifyPaymentResponse> continuation);

    /**
     * The abo2 calls send the same AboCredentials body. Logout uses PUT and yields Unit, so only
     * success or failure matters there.
     */
    @POST("/device/rest/api/abo2/premiumContentTypes")
    Object premiumContentTypes(
            @Body AboCredentials body,
            Continuation<? super AboPremiumContentResponse> continuation);

    @PUT("/device/rest/api/abo2/logout")
    Object logout(
            @Body AboCredentials body,
            Continuation<? super Unit> continuation);

    @POST("/device/rest/api/abo2/verifyLogin")
    Object verifyLogin(
            @Body AboCredentials body,
            Continuation<? super AboUserInfoResponse> continuation);

    /**
     * A POST with no body and no parameters. The result is Unit, so the outcome shows only in
     * whether the call throws.
     */
    @POST("/device/rest/api/abo2/ensureAboDeviceLimit")
    Object ensureAboDeviceLimit(Continuation<? super Unit> continuation);

    @GET("/device/rest/api/analytics/topArticlesByRegion")
    Object getTopArticlesForRegion(Continuation<? super List<TopArticlesResponse>> continuation);

    /**
     * Reads the device record. patchDevice below sends the same Device type back with PATCH.
     */
    @GET("/device/rest/api/device")
    Object getDevice(Continuation<? super Device> continuation);

    @PATCH("/device/rest/api/device")
    Object patchDevice(
            @Body Device body,
            Continuation<? super Unit> continuation);

    /**
     * This path sits under /device/rest/registration rather than /device/rest/api, unlike the
     * other paths in this interface.
     */
    @POST("/device/rest/registration/registerDevice")
    Object registerDevice(
            @Body RegisterDeviceRequest body,
            Continuation<? super RegisterDeviceResponse> continuation);

    /**
     * The Unit result means a stats event returns no data, but an HTTP error still throws.
     */
    @POST("/device/rest/api/statsEvent")
    Object sendStatEvent(
            @Body StatsEvent body,
            Continuation<? super Unit> continuation);

    /**
     * The voucher code goes into the path percent-encoded, so characters such as spaces cannot
     * break the path structure.
     */
    @POST("/device/rest/api/voucher/{code}/consume")
    Object consumeVoucher(
            @Path("code") String code,
            Continuation<? super Voucher> continuation);

    /**
     * Two placeholders, each filled from its own annotated argument. The order of the Java
     * parameters does not affect which placeholder each one fills.
     */
    @POST("/device/rest/api/voucher/{code}/consumeForIssue/{issueId}")
    Object consumeVoucherForIssue(
            @Path("code") String code,
            @Path("issueId") String issueId,
            Continuation<? super Voucher> continuation);

    /**
     * The boolean is written as its text, for example validOnly=true.
     */
    @GET("/device/rest/api/voucher")
    Object getAllVouchersForDevice(
            @Query("validOnly") boolean validOnly,
            Continuation<? super List<Voucher>> continuation);

    /**
     * A null aboDevMode drops the parameter from the URL rather than sending an empty value.
     */
    @GET("/device/rest/api/applicationSettings")
    Object getApplicationSettings(
            @Query("aboDevMode") String aboDevMode,
            Continuation<? super ApplicationSettings> continuation);

    @GET("/device/rest/api/paymentProduct/findByPlatform")
    Object getPaymentProducts(Continuation<? super List<PaymentProductInfo>> continuation);

    /**
     * The same resource as findByPlatform, narrowed by a mutation shortcut query parameter.
     */
    @GET("/device/rest/api/paymentProduct/findByPlatformAndMutation")
    Object getPaymentProductsForMutation(
            @Query("mutationShortcut") String mutationShortcut,
            Continuation<? super List<PaymentProductInfo>> continuation);

    @POST("/device/rest/api/auth/token")
    Object getAuthToken(
            @Body AuthTokenRequest body,
            Continuation<? super AuthTokenResponse> continuation);

    @GET("/device/rest/api/settings/clientAppSettings")
    Object getClientSettings(Continuation<? super ClientSettingsWrapper> continuation);

    /**
     * Uses the generic HTTP annotation because a plain DELETE annotation cannot carry a body;
     * hasBody = true lets the registration request go with it. publicationId fills {id}.
     */
    @HTTP(method = "DELETE", path = "/device/rest/api/bookmarkList/{id}", hasBody = true)
    Object unregisterDeviceForBookmarkList(
            @Path("id") String publicationId,
            @Body BookmarkListRegisterRequest body,
            Continuation<? super Unit> continuation);

    /**
     * Posts the same request type as the unregister call, without an id in the path. Its
     * BookmarkList result is the type syncBookmarkList takes as its body.
     */
    @POST("/device/rest/api/bookmarkList")
    Object registerDeviceForBookmarkList(
            @Body BookmarkListRegisterRequest body,
            Continuation<? super BookmarkList> continuation);

    /**
     * Only a change time comes back. The {id} placeholder is filled from publicationId.
     */
    @GET("/device/rest/api/bookmarkList/{id}/changeTime")
    Object getBookmarkListChangeTime(
            @Path("id") String publicationId,
            Continuation<? super BookmarkListChangeTimeResponse> continuation);

    /**
     * Sends the whole list with PUT and receives a BookmarkList in return.
     */
    @PUT("/device/rest/api/bookmarkList")
    Object syncBookmarkList(
            @Body BookmarkList body,
            Continuation<? super BookmarkList> continuation);

    @GET("/device/rest/api/dashboardWidgetConfig")
    Object getDashboardWidgetConfig(Continuation<? super List<DashboardWidgetConfig>> continuation);

    /**
     * dashboardWidgeyKey is sent as the key query parameter.
     */
    @GET("/device/rest/api/dashboardWidgetConfig/findByKey")
    Object getDashboardWidgetConfigByKey(
            @Query("key") String dashboardWidgeyKey,
            Continuation<? super DashboardWidgetConfig> continuation);

    /**
     * The int id is written as decimal text: 42 gives /dashboardWidgetConfig/42/minIssueDate. The
     * date arrives as a plain String.
     */
    @GET("/device/rest/api/dashboardWidgetConfig/{id}/minIssueDate")
    Object getDashboardMinDate(
            @Path("id") int id,
            Continuation<? super String> continuation);

    /**
     * These three calls mirror the dashboard widget config calls: a full list, a lookup by key,
     * and a min-date keyed by an int id.
     */
    @GET("/device/rest/api/multishelfRowConfig")
    Object getMultishelfRowConfig(Continuation<? super List<MultishelfRowConfig>> continuation);

    @GET("/device/rest/api/multishelfRowConfig/findByKey")
    Object getMultishelfRowConfigByKey(
            @Query("key") String multishelfRowConfigKey,
            Continuation<? super MultishelfRowConfig> continuation);

    @GET("/device/rest/api/multishelfRowConfig/{id}/minIssueDate")
    Object getMultishelfMinDate(
            @Path("id") int id,
            Continuation<? super String> continuation);

    /**
     * uuid binds to {issueId}. Each call is a separate POST whose response carries the resulting
     * IssueStatus.
     */
    @POST("/device/rest/api/issue/{issueId}/toggleActiveStatus")
    Object toggleIssueStatus(
            @Path("issueId") String uuid,
            Continuation<? super IssueStatus> continuation);

    @POST("/device/rest/api/archiveArticle/findByCriteria")
    Object searchArchive(
            @Body ArchiveCriteriaRequest body,
            Continuation<? super ArchiveCriteriaResponse> continuation);

    @POST("/device/rest/api/dsgvo/dsPermission")
    Object postDsgvoPermission(
            @Body DsgvoPermission body,
            Continuation<? super Unit> continuation);

    /**
     * Combines a path id with a body: the URL names the issue, while the request details travel in
     * the wrapper.
     */
    @POST("/device/rest/api/issue/{issueId}/issueDetails")
    Object getIssueDetails(
            @Path("issueId") String issueId,
            @Body IssueDetailsRequestWrapper body,
            Continuation<? super IssueDetailsResponseWrapper> continuation);
}
