/*
 * Wraps each server call of the device API in call, which first makes sure a backend token is
 * kept, then runs the request and returns a RemoteResult instead of throwing, checking maintenance
 * on HTTP and IO failures. Several fetches store their answers in the local database or the
 * preferences before returning them. The device id that registerDevice saves is what
 * ensureBackendToken needs, and until one is kept, calls go out without fetching a token. Abo
 * calls pass the user's credentials through renewedCredentials, which first refreshes an expired
 * OAuth2 access token. The download helpers build content groups and pause states locally, without
 * the server.
 */
package app.data

import androidx.work.WorkManager
import app.content.ContentGroupBundle
import app.error.ErrorMapper
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.prefs.LoginHelper
import app.remotelog.LogRequest
import app.ui.DateUtil
import app.ui.DeviceHelper
import at.apa.pdfwlclient.data.model.api.AboCredentials
import at.apa.pdfwlclient.data.model.api.AboPremiumContentResponse
import at.apa.pdfwlclient.data.model.api.AboSettings
import at.apa.pdfwlclient.data.model.api.AboUserInfoResponse
import at.apa.pdfwlclient.data.model.api.AdContentInfo
import at.apa.pdfwlclient.data.model.api.ApplicationSettings
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaRequest
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaResponse
import at.apa.pdfwlclient.data.model.api.AuthTokenRequest
import at.apa.pdfwlclient.data.model.api.AuthTokenResponse
import at.apa.pdfwlclient.data.model.api.BookmarkList
import at.apa.pdfwlclient.data.model.api.BookmarkListChangeTimeResponse
import at.apa.pdfwlclient.data.model.api.BookmarkListRegisterRequest
import at.apa.pdfwlclient.data.model.api.ClientSettingsWrapper
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequest
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.DsgvoPermission
import at.apa.pdfwlclient.data.model.api.IssueDetailsRequestWrapper
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.IssueStatus
import at.apa.pdfwlclient.data.model.api.MultishelfRowConfig
import at.apa.pdfwlclient.data.model.api.PaymentProductInfo
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.data.model.api.RegisterDeviceResponse
import at.apa.pdfwlclient.data.model.api.RestorePaymentsRequest
import at.apa.pdfwlclient.data.model.api.RestorePaymentsResponse
import at.apa.pdfwlclient.data.model.api.ShareLink
import at.apa.pdfwlclient.data.model.api.ShareLinkRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse
import at.apa.pdfwlclient.data.model.api.StatsEvent
import at.apa.pdfwlclient.data.model.api.TopArticlesResponse
import at.apa.pdfwlclient.data.model.api.VerifyPaymentRequest
import at.apa.pdfwlclient.data.model.api.VerifyPaymentResponse
import at.apa.pdfwlclient.data.model.api.Voucher
import at.apa.pdfwlclient.data.remote.ApiService
import at.apa.pdfwlclient.data.remote.OAuth2ApiException
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService
import at.apa.pdfwlclient.data.remote.RemoteLogApiService
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.data.workmanager.DeleteIssuesWorker
import entity.ContentGroup
import entity.LoadableItem
import kotlinx.coroutines.CancellationException
import logging.Logger

/**
 * The app's way to its data: the server calls of the device API (each answered as a [RemoteResult],
 * a failed call as [RemoteResult.Failure] with a [RetrofitException] for HTTP and network errors),
 * the local database ([localDataRepository]) and the error texts ([errorHandler]).
 *
 * The server knows the device by a token: after registration, and whenever the token has run out,
 * one is fetched with the app's keys and the registered device id before the next call.
 */
class DataManager(
    val errorHandler: ErrorMapper,
    val localDataRepository: LocalDataRepository,
    val dateHelper: DateUtil,
    private val apiService: ApiService,
    private val assetsHelper: AssetSettings,
    private val deviceHelper: DeviceHelper,
    private val maintenanceManager: MaintenanceManager,
    private val oAuth2TokenApiService: OAuth2TokenApiService,
    private val preferencesHelper: AppPreferences,
    private val remoteLogApiService: RemoteLogApiService,
    private val workManager: WorkManager,
) {
    companion object {
        /** The download state setIssueDownloadState is given for a paused (stopped) download. */
        const val DOWNLOAD_STATE_PAUSED = 3L
    }

    // ---------------------------------------------------------------------------------------------
    // device, settings and the other calls of the start
    // ---------------------------------------------------------------------------------------------

    /** Registers this device; the id the server gives it is kept for every later call. */
    suspend fun registerDevice(): RemoteResult<RegisterDeviceResponse> = call(withToken = false) {
        // Runs with withToken false, so no backend token is fetched before the device is
        // registered; the request carries the device type, its udid and the user agent.
        val request = RegisterDeviceRequest(deviceHelper.getDeviceType(), deviceHelper.deviceUdid, assetsHelper.getUserAgent())
        apiService.registerDevice(request).also { response ->
            preferencesHelper.deviceId = response.deviceId
            // Clearing the token makes ensureBackendToken fetch a fresh one for the new device id
            // on the next call, since an empty token never counts as valid.
            preferencesHelper.setBackendAuthToken("")
        }
    }

    /** Sends the fields of [device] that are set; the server keeps the others. */
    suspend fun patchDevice(device: Device): RemoteResult<Unit> = call { apiService.patchDevice(device) }

    /** The device as the server has it, stored for the drawer, the statistics and the feedback mail. */
    suspend fun fetchDevice(): RemoteResult<Device> = call {
        // The device answer is written to the database and its two flags to the preferences before
        // it is returned.
        apiService.getDevice().also { device ->
            localDataRepository.insertOrUpdateDevice(device)
            // A null flag from the server counts as false, both for the admin state and for the
            // device log.
            preferencesHelper.setDeviceIsAdmin(device.isAdminDevice == true)
            preferencesHelper.deviceLogActivated = device.isDeviceLog == true
        }
    }

    /**
     * The application settings with their features, abo settings and update info, stored in the
     * database; the statistics tracker's address and key go to the preferences.
     */
    suspend fun fetchApplicationSettings(): RemoteResult<ApplicationSettings> = call {
        apiService.getApplicationSettings(assetsHelper.getAuthType()).also { settings ->
            localDataRepository.insertOrUpdateApplicationSettings(settings)
            // Features and update info are stored only when present; when they are absent,
            // whatever was stored before stays.
            settings.features?.let { localDataRepository.insertOrUpdateApplicationFeatures(it) }
            settings.updateInfo?.let { localDataRepository.insertOrUpdateClientUpdateInfo(it) }
            val storedAboSettings = localDataRepository.getAboSettings()
            // Abo settings are always stored under id 1, and an answer without them deletes the
            // stored ones, so later OAuth2 calls find none and fail with OAuth2ApiException.
            when (val aboSettings = settings.aboSettings) {
                null -> storedAboSettings?.let { localDataRepository.deleteAboSettings(it) }
                else -> localDataRepository.insertOrUpdateAboSettings(aboSettings.apply { aboSettingsId = 1L })
            }
            // The tracker's URL and key are each written only when the answer has them; otherwise
            // the older value stays.
            settings.statisticsTrackerSettings?.let { tracker ->
                tracker.baseUrl?.let { preferencesHelper.apaStatisticsTrackerBaseUrl = it }
                tracker.apiKey?.let { preferencesHelper.apaStatisticsTrackerApiKey = it }
            }
        }
    }

    /** The client app settings; the caller keeps them (ClientSettingsStore). */
    suspend fun fetchClientSettings(): RemoteResult<ClientSettingsWrapper> = call { apiService.getClientSettings() }

    /** The regions with their groups, stored in the database; the region chosen before stays chosen. */
    suspend fun fetchRegions(): RemoteResult<List<Region>> = call {
        apiService.getRegions().also { regions ->
            val selected = localDataRepository.getSelectedRegion()?.shortCut
            regions.forEach { it.isSelected = it.shortCut == selected }
            // Region groups are collected across all regions and deduplicated before being stored,
            // and only then are the regions themselves stored.
            localDataRepository.insertOrUpdateRegionGroups(regions.flatMap { it.regionGroups.orEmpty() }.distinct())
            localDataRepository.insertOrUpdateRegionList(regions)
        }
    }

    /**
     * Both this and fetchMultishelfRowConfigs store the whole list they receive before returning
     * it.
     */
    suspend fun fetchDashboardWidgetConfigs(): RemoteResult<List<DashboardWidgetConfig>> = call {
        apiService.getDashboardWidgetConfig().also { localDataRepository.insertOrUpdateDashboardWidgetConfigList(it) }
    }

    suspend fun fetchMultishelfRowConfigs(): RemoteResult<List<MultishelfRowConfig>> = call {
        apiService.getMultishelfRowConfig().also { localDataRepository.insertOrUpdateMultishelfRowConfigList(it) }
    }

    // ---------------------------------------------------------------------------------------------
    // issues, shelves, dashboard, search
    // ---------------------------------------------------------------------------------------------

    suspend fun getIssueById(issueId: String): RemoteResult<IssueResponse> = call { apiService.getIssueById(issueId) }

    /** The id of the issue of a mutation on a date (yyyy-MM-dd). */
    suspend fun getIssueByMutationShortcut(mutationShortcut: String, date: String?): RemoteResult<Int> =
        call { apiService.getIssueByMutationAndDate(mutationShortcut, date) }

    suspend fun getSubIssues(issueId: String): RemoteResult<List<IssueResponse>> = call { apiService.getSubIssuesById(issueId) }

    suspend fun getPreviousIssueIds(issueId: String): RemoteResult<List<String>> = call { apiService.getPreviousIssueIds(issueId) }

    /**
     * Whether the device may read the issue, and where its packages are. A logged-in user's
     * credentials go along (an OAuth2 session is renewed first when its access token has run out;
     * if that fails the call ends with [OAuth2ApiException]).
     */
    suspend fun getIssueDetails(issueId: String, loginHelper: LoginHelper): RemoteResult<IssueDetailsResponseWrapper> = call {
        // Credentials go along only when the user is logged in; a failed OAuth2 renewal throws,
        // which call turns into a Failure before the issue request is sent.
        val credentials = if (loginHelper.isLoggedIn()) renewedCredentials(loginHelper.aboCredentials) else null
        apiService.getIssueDetails(issueId, IssueDetailsRequestWrapper(credentials))
    }

    suspend fun ensureAboDeviceLimit(): RemoteResult<Unit> = call { apiService.ensureAboDeviceLimit() }

    suspend fun fetchDashboardIssues(request: DashboardIssueRequest): RemoteResult<ShelfIssuesResponse> =
        call { apiService.getDashboardIssues(request) }

    suspend fun getShelfIssues(request: ShelfIssuesRequest): RemoteResult<ShelfIssuesResponse> = call { apiService.getShelfIssues(request) }

    /** Switches the issue active or inactive for all devices (admins only); the answer is the new state. */
    suspend fun toggleIssueStatus(issueId: String): RemoteResult<IssueStatus> = call { apiService.toggleIssueStatus(issueId) }

    suspend fun getDashboardWidgetConfigByKey(key: String): RemoteResult<DashboardWidgetConfig> =
        call { apiService.getDashboardWidgetConfigByKey(key) }

    suspend fun getMultishelfRowConfig(key: String): RemoteResult<MultishelfRowConfig> =
        call { apiService.getMultishelfRowConfigByKey(key) }

    suspend fun getTopArticles(): RemoteResult<List<TopArticlesResponse>> = call { apiService.getTopArticlesForRegion() }

    suspend fun searchArchive(request: ArchiveCriteriaRequest): RemoteResult<ArchiveCriteriaResponse> =
        call { apiService.searchArchive(request) }

    suspend fun getShareLink(request: ShareLinkRequest): RemoteResult<ShareLink> = call { apiService.getSharelink(request) }

    suspend fun loadAdContent(issueId: String): RemoteResult<AdContentInfo> = call { apiService.getAdContentForIssue(issueId) }

    // ---------------------------------------------------------------------------------------------
    // vouchers, abo, consent
    // ---------------------------------------------------------------------------------------------

    suspend fun consumeVoucher(code: String): RemoteResult<Voucher> = call { apiService.consumeVoucher(code) }

    suspend fun getAllVouchersForDevice(validOnly: Boolean): RemoteResult<List<Voucher>> = call { apiService.getAllVouchersForDevice(validOnly) }

    suspend fun consumeVoucherForIssue(code: String, issueId: String): RemoteResult<Voucher> =
        call { apiService.consumeVoucherForIssue(code, issueId) }

    /** The app store products the backend offers, those of one mutation where it is given. */
    suspend fun getPaymentProducts(mutationShortcut: String?): RemoteResult<List<PaymentProductInfo>> =
        call { mutationShortcut?.let { apiService.getPaymentProductsForMutation(it) } ?: apiService.getPaymentProducts() }

    suspend fun verifyPayment(request: VerifyPaymentRequest): RemoteResult<VerifyPaymentResponse> = call { apiService.verifyPayment(request) }

    suspend fun restorePayments(request: RestorePaymentsRequest): RemoteResult<RestorePaymentsResponse> = call { apiService.restorePayment(request) }

    suspend fun postDsgvoPermission(permission: DsgvoPermission): RemoteResult<Unit> = call { apiService.postDsgvoPermission(permission) }

    suspend fun sendStatEvent(event: StatsEvent): RemoteResult<Unit> = call { apiService.sendStatEvent(event) }

    /**
     * The content types the abo may read. On "OK" they are kept with the time of the call, so that
     * PremiumContentChecker asks again only a day later.
     */
    suspend fun fetchPremiumContentTypes(aboCredentials: AboCredentials, loginHelper: LoginHelper): RemoteResult<AboPremiumContentResponse> =
        call {
            // renewedCredentials returns the same credentials object, updated in place when an
            // expired OAuth2 token was renewed.
            apiService.premiumContentTypes(renewedCredentials(aboCredentials) ?: aboCredentials).also { response ->
                if (response.aboResultCode == "OK") {
                    // Only an "OK" answer is kept; the stored time is in epoch milliseconds, so a
                    // day after it is 86,400,000 ms later.
                    preferencesHelper.premiumContentTypes = response.contentTypes.toSet()
                    preferencesHelper.lastPremiumContentTypesCall = System.currentTimeMillis()
                }
            }
        }

    /** Asks the server whether [aboCredentials] are a valid login; "OK" comes with the user's info. */
    suspend fun verifyLogin(aboCredentials: AboCredentials): RemoteResult<AboUserInfoResponse> =
        call { apiService.verifyLogin(renewedCredentials(aboCredentials) ?: aboCredentials) }

    /** Exchanges the code of the OAuth2 login for the session's tokens, at the abo settings' endpoint. */
    suspend fun exchangeOAuth2Code(code: String): RemoteResult<AuthTokenResponse> = call(withToken = false) {
        val aboSettings = localDataRepository.getAboSettings()
        // Without abo settings or an authUrl, the call fails with OAuth2ApiException, which call
        // turns into a Failure.
        val url = aboSettings?.authUrl ?: throw OAuth2ApiException("No OAuth2 token endpoint in the abo settings")
        // The form fields are the client id and secret from the abo settings plus the grant type,
        // the code and the redirect URI; a missing redirect URL is sent as an empty string.
        oAuth2TokenApiService.requestToken(url, oAuth2Fields(aboSettings, "grant_type" to "authorization_code", "code" to code,
            "redirect_uri" to aboSettings.redirectUrl.orEmpty()))
    }

    /**
     * Logs the abo out on the server. With [clearPremiumContentTypes] the content types kept for
     * it are dropped as well; the local logout is the caller's (LoginHelper.logout).
     */
    suspend fun commenceLogout(aboCredentials: AboCredentials, clearPremiumContentTypes: Boolean, loginHelper: LoginHelper): RemoteResult<Unit> =
        call {
            // Setting the timestamp to 0 leaves no recent premium call on record alongside the
            // cleared content types.
            if (clearPremiumContentTypes) {
                preferencesHelper.clearPremiumContentTypes()
                preferencesHelper.lastPremiumContentTypesCall = 0L
            }
            // The logout request gets the credentials as given, with no OAuth2 renewal first.
            apiService.logout(aboCredentials)
        }

    // ---------------------------------------------------------------------------------------------
    // bookmarks
    // ---------------------------------------------------------------------------------------------

    suspend fun registerBookmarkDevice(aboNumber: String): RemoteResult<BookmarkList> =
        call { apiService.registerDeviceForBookmarkList(BookmarkListRegisterRequest(aboNumber)) }

    suspend fun unregisterBookmarkList(listId: String, aboNumber: String): RemoteResult<Unit> =
        call { apiService.unregisterDeviceForBookmarkList(listId, BookmarkListRegisterRequest(aboNumber)) }

    suspend fun fetchBookmarkChangeTime(listId: String): RemoteResult<BookmarkListChangeTimeResponse> =
        call { apiService.getBookmarkListChangeTime(listId) }

    suspend fun syncBookmarkList(bookmarkList: BookmarkList): RemoteResult<BookmarkList> = call { apiService.syncBookmarkList(bookmarkList) }

    // ---------------------------------------------------------------------------------------------
    // remote log
    // ---------------------------------------------------------------------------------------------

    suspend fun sendRemoteLog(log: LogRequest): RemoteResult<Unit> = call(withToken = false) { remoteLogApiService.log(log) }

    // ---------------------------------------------------------------------------------------------
    // downloads and local issues
    // ---------------------------------------------------------------------------------------------

    /** Deletes the issues from the database and the storage, in the background (DeleteIssuesWorker). */
    fun deleteIssues(issueIds: List<String>) {
        // Only the work request is enqueued here; the deletion runs later in WorkManager, so the
        // issues may still exist when this returns.
        workManager.enqueue(DeleteIssuesWorker.createDeleteRequest(issueIds))
    }

    /** Pauses ([DOWNLOAD_STATE_PAUSED]) or resumes (any other state) the downloads of the groups. */
    suspend fun setIssueDownloadState(groupIds: List<String>, state: Long) {
        // State 3 pauses every listed group and any other value, such as 1, resumes them all; an
        // empty list changes nothing.
        groupIds.forEach { localDataRepository.pauseContentGroup(it, state == DOWNLOAD_STATE_PAUSED) }
    }

    /**
     * The download group of an authorised issue: one "issue" item per package URL, in the order the
     * server lists them; a background download ranks below the ones the user started.
     */
    fun createDownloadGroup(details: IssueDetailsResponseWrapper, isBackground: Boolean): ContentGroupBundle {
        val issue = details.issue
        // The group is keyed by the issue id and records the zip size, the formatted issue date
        // and the mutation shortcut.
        val group = ContentGroup(issue.issueId, issue.zipBytes.toLong(), dateHelper.format(issue.issueDate), issue.mutation.shortcut)
        // Item ids are the issue id plus the URL's index, so issue 42 with two URLs gives 42-0 and
        // 42-1. The rank value is 1 for background items and 0 for the others, and the issue.xml
        // path is set only when the issue has a directory. With no URLs, the group has no items.
        val items = details.downloadUrls.orEmpty().mapIndexed { index, url ->
            LoadableItem(
                "${issue.issueId}-$index", url, issue.issueId, false, if (isBackground) 1 else 0, index, "issue", issue.issueDirectory?.let { "$it/issue.xml" },
                issue.firstPageThumbUrl, issue.banderoleUrl, null, issue.thumbWidth.toDouble(), issue.thumbHeight.toDouble(),
                isBackground, details.bezugsartInfo?.bezugsart, issue.statsId, issue.newsItemCount, issue.pageCount,
                issue.hasArticleTiles, issue.issueInfo
            )
        }
        // itemCount is set from the built list, so it always matches the items and is zero when
        // the server listed no URLs.
        return ContentGroupBundle(group.apply { itemCount = items.size }, items)
    }

    // ---------------------------------------------------------------------------------------------
    // private
    // ---------------------------------------------------------------------------------------------

    /**
     * Runs one server call. HTTP and IO errors come back as a Failure with a [RetrofitException] (and
     * make the maintenance status be checked); any other exception as it is.
     */
    private suspend fun <T> call(withToken: Boolean = true, block: suspend () -> T): RemoteResult<T> = try {
        // Calls made with withToken false skip the token step, so a token failure cannot fail
        // them.
        if (withToken) {
            ensureBackendToken()
        }
        // The block's result is wrapped in Success only if neither the token step nor the block
        // throws.
        RemoteResult.Success(block())
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of returning a Failure.
        throw e
    } catch (e: Exception) {
        // Failures from both the token step and the block end here and pass through
        // RetrofitException.from; only a RetrofitException result triggers the maintenance check.
        val failure = RetrofitException.from(e)
        Logger.w(failure, "DataManager -> server call failed: ${failure.message}")
        if (failure is RetrofitException) {
            // checkMaintenance limits itself to one status request a minute, so a burst of failing
            // calls sends at most one.
            maintenanceManager.checkMaintenance()
        }
        RemoteResult.Failure(failure)
    }

    /** Fetches a backend token for the registered device unless a valid one is kept. */
    private suspend fun ensureBackendToken() {
        // Without a registered device id, no token is fetched and the call goes ahead without one.
        val deviceId = preferencesHelper.deviceId ?: return
        val now = System.currentTimeMillis()
        // A kept token is reused while it is non-empty and its expiry, in epoch milliseconds,
        // still lies ahead.
        if (preferencesHelper.getBackendAuthToken().isNotEmpty() && now < preferencesHelper.getBackendAuthTokenExpirationDate()) {
            return
        }
        // The token request sends the app key, the secondary token and the device id; if it
        // throws, call returns a Failure for the whole call.
        val token = apiService.getAuthToken(AuthTokenRequest(assetsHelper.getAppKey(), assetsHelper.getSecondaryToken(), deviceId))
        preferencesHelper.setBackendAuthToken(token.authToken.orEmpty())
        // Expiry is counted from before the request, so expiresInSeconds 3600 gives now plus
        // 3,600,000 ms. A missing token is kept as empty, so the next call tries again.
        preferencesHelper.setBackendAuthTokenExpirationDate(now + token.expiresInSeconds * 1000L)
    }

    /**
     * The credentials with a valid access token. Only an OAuth2 session whose access token has run
     * out is renewed, at the token endpoint of the abo settings; the new tokens are kept.
     */
    private suspend fun renewedCredentials(credentials: AboCredentials?): AboCredentials? {
        val refreshToken = credentials?.refreshToken
        // The credentials come back unchanged, null included, unless they are in an OAUTH2 mode,
        // have a refresh token and their access token's expiry has passed.
        if (credentials?.aboDevMode?.startsWith("OAUTH2") != true || refreshToken.isNullOrEmpty() ||
            System.currentTimeMillis() < credentials.oauth2AccessTokenExpirationDateInMillis
        ) {
            return credentials
        }
        val aboSettings = localDataRepository.getAboSettings() ?: throw OAuth2ApiException("No abo settings for the OAuth2 session")
        // The refresh URL falls back to the login token URL; with neither, the renewal fails.
        val url = aboSettings.authRefreshUrl ?: aboSettings.authUrl ?: throw OAuth2ApiException("No OAuth2 token endpoint in the abo settings")
        val token = try {
            oAuth2TokenApiService.requestToken(url, oAuth2Fields(aboSettings, "grant_type" to "refresh_token", "refresh_token" to refreshToken))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any failure of the token request is wrapped in OAuth2ApiException with the cause
            // kept, so callers see one exception type for a failed renewal.
            throw OAuth2ApiException("Renewing the OAuth2 session failed: ${e.message}", e)
        }
        // Without an access token in the answer, nothing is stored and the renewal fails.
        val accessToken = token.authToken ?: throw OAuth2ApiException("The OAuth2 token endpoint gave no access token")
        // Expiry is in epoch milliseconds, so expiresInSeconds 1800 gives now plus 1,800,000.
        val expiration = System.currentTimeMillis() + token.expiresInSeconds * 1000L
        preferencesHelper.oauth2AccessToken = accessToken
        preferencesHelper.oauth2AccessTokenExpirationDateInMillis = expiration
        // The refresh token is replaced only when the answer brings a new one.
        token.refreshToken?.let { preferencesHelper.oauth2RefreshToken = it }
        // The passed credentials object itself is updated and returned, so the caller's instance
        // carries the new token.
        return credentials.apply {
            this.accessToken = accessToken
            oauth2AccessTokenExpirationDateInMillis = expiration
        }
    }

    /**
     * The client id and secret come first and the given pairs are added after, with a missing id
     * or secret sent as an empty string; a pair with the same key would replace them.
     */
    private fun oAuth2Fields(aboSettings: AboSettings, vararg fields: Pair<String, String>): Map<String, String> =
        mapOf("client_id" to aboSettings.authClientId.orEmpty(), "client_secret" to aboSettings.authClientSecret.orEmpty()) + fields
}
