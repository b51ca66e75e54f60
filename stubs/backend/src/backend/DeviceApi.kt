/*
 * Stand-in for the publisher's device REST API (not part of the app): the paths of
 * at.apa.pdfwlclient.data.remote.ApiService, answering with the JSON of the app's DTOs in
 * data/model/api. A device names itself with "Authorization: Bearer <token from auth/token>"
 * or "X-Device-Id: <deviceId>". Payments always answer unpaid: nothing can be bought here.
 */
package backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

class DeviceApi(private val store: Store) {

    private val api = "/device/rest/api"
    private val udids = HashMap<String, String>()
    private val usedVouchers = HashSet<String>()

    fun routes() = listOf(
        Route("GET", "$api/ping") { noContent() },
        Route("POST", "/device/rest/registration/registerDevice", ::registerDevice),
        Route("POST", "$api/auth/token", ::authToken),
        Route("GET", "$api/device") { out(it, store.deviceJson(device(it))) },
        Route("PATCH", "$api/device", ::patchDevice),
        Route("GET", "$api/applicationSettings", ::applicationSettings),
        Route("GET", "$api/settings/clientAppSettings") { call ->
            val app = store.publisher.objOrNull("application")!!
            out(call, JsonObject(app + ("settings" to store.publisher.objOrNull("clientSettings")!!)))
        },
        Route("GET", "$api/region") { call ->
            val groups = store.publisher.list("regionGroups").objects().associateBy { it.str("shortcut") }
            out(call, JsonArray(store.regions.map { r -> JsonObject(r + ("regionGroups" to element(listOfNotNull(groups[r.str("regionGroupShortcut")])))) }))
        },
        Route("GET", "$api/issue/findIdByMutationAndDate", ::findIdByMutationAndDate),
        Route("GET", "$api/issue/([^/]+)") { out(it, store.issueJson(store.issue(it.param(0)), deviceOrNull(it), includeSubIssues = true)) },
        Route("GET", "$api/issue/([^/]+)/subissues") { call ->
            out(call, element(store.issue(call.param(0)).subIssues.map { store.issueJson(it, deviceOrNull(call)) }))
        },
        Route("GET", "$api/issue/([^/]+)/previousIssueIds") { call ->
            val issue = store.issue(call.param(0))
            out(call, element(store.issues.values.filter { it.mutation == issue.mutation && it.date == issue.date && it.version < issue.version }
                .sortedByDescending { it.version }.map { it.id }))
        },
        Route("POST", "$api/issue/([^/]+)/issueDetails", ::issueDetails),
        Route("POST", "$api/issue/([^/]+)/toggleActiveStatus") { call ->
            val issue = store.issue(call.param(0)).apply { active = !active }
            out(call, obj("active" to issue.active))
        },
        Route("POST", "$api/issue/shelf/findByCriteria") { call -> findIssues(call, "multishelfRowConfigs", "multishelfRowConfigId") },
        Route("POST", "$api/issue/dashboard/findByCriteria") { call -> findIssues(call, "dashboardWidgetConfigs", "widgetConfigId") },
        Route("GET", "$api/advt/adContentForIssue", ::adContent),
        Route("POST", "$api/shareLink", ::shareLink),
        Route("GET", "$api/analytics/topArticlesByRegion", ::topArticles),
        Route("POST", "$api/archiveArticle/findByCriteria", ::searchArchive),
        Route("POST", "$api/statsEvent") { call ->
            store.statsEvents += JsonObject(call.json() + ("deviceId" to element(deviceOrNull(call)?.id)) + ("time" to element(Store.now())))
            noContent()
        },
        Route("POST", "$api/dsgvo/dsPermission") { call ->
            val body = call.json()
            device(call).permissions[body.str("permission") ?: throw invalid("permission", "must not be empty")] = body.bool("granted") ?: false
            noContent()
        },
        // abo login
        Route("POST", "$api/abo2/verifyLogin", ::verifyLogin),
        Route("PUT", "$api/abo2/logout") { call ->
            val device = device(call)
            store.users.forEach { it.devices.remove(device.id) }
            device.fields["aboLoggedIn"] = JsonPrimitive(false)
            device.fields.remove("aboId")
            noContent()
        },
        Route("POST", "$api/abo2/premiumContentTypes") { call ->
            val user = store.login(call.json())
            out(call, if (user == null) obj("aboResultCode" to "AUTH_ERROR", "contentTypes" to emptyList<String>(), "customerErrorMessage" to WRONG_LOGIN)
            else obj("aboResultCode" to "OK", "contentTypes" to if (user.subscriptionUntil.isBefore(LocalDate.now())) emptyList() else user.contentTypes))
        },
        Route("POST", "$api/abo2/ensureAboDeviceLimit") { call ->
            val device = device(call)
            val user = device.refusedBy ?: throw Refusal(404, "no_device_limit", "This device was not refused by a device limit")
            while (user.devices.size >= user.maxDevices) store.devices[user.devices.removeAt(0)]?.fields?.set("aboLoggedIn", JsonPrimitive(false))
            admit(user, device)
            noContent()
        },
        // vouchers
        Route("POST", "$api/voucher/([^/]+)/consume") { call -> consumeVoucher(call, null) },
        Route("POST", "$api/voucher/([^/]+)/consumeForIssue/([^/]+)") { call -> consumeVoucher(call, store.issue(call.param(1))) },
        Route("GET", "$api/voucher") { call ->
            val validOnly = call.query("validOnly") == "true"
            out(call, element(device(call).vouchers.filter { !validOnly || valid(it) }.map { voucherJson(it) }))
        },
        // payments: nothing is bought here
        Route("GET", "$api/paymentProduct/findByPlatform") { call -> out(call, element(products(null))) },
        Route("GET", "$api/paymentProduct/findByPlatformAndMutation") { call -> out(call, element(products(call.query("mutationShortcut")))) },
        Route("POST", "$api/payment/verify") { call ->
            val body = call.json()
            out(call, obj("paymentProvider" to body.str("paymentProvider"), "status" to "NOT_PAID", "statusMessage" to "No purchase found for ${body.str("paymentId")}"))
        },
        Route("POST", "$api/payment/restore") { call ->
            out(call, obj("entries" to call.json().strings("paymentIds").map { obj("status" to "NOT_PAID", "statusMessage" to "No purchase found for $it") }))
        },
        // bookmark lists
        Route("POST", "$api/bookmarkList") { call ->
            val aboNumber = call.json().str("aboNumber") ?: throw invalid("aboNumber", "must not be empty")
            val list = store.bookmarkLists.values.firstOrNull { it.aboNumber == aboNumber }
                ?: BookmarkListState(UUID.randomUUID().toString(), aboNumber).also { store.bookmarkLists[it.id] = it }
            list.devices += device(call).id
            out(call, store.bookmarkListJson(list))
        },
        Route("DELETE", "$api/bookmarkList/([^/]+)") { call -> bookmarkList(call.param(0)).devices.remove(device(call).id); noContent() },
        Route("GET", "$api/bookmarkList/([^/]+)/changeTime") { call -> out(call, obj("changeTime" to bookmarkList(call.param(0)).changeTime)) },
        Route("PUT", "$api/bookmarkList", ::syncBookmarkList),
        // dashboard widgets and shelf rows
        Route("GET", "$api/dashboardWidgetConfig") { call -> out(call, element(configs("dashboardWidgetConfigs").map { it.without("mutations") })) },
        Route("GET", "$api/dashboardWidgetConfig/findByKey") { call -> out(call, config(call, "dashboardWidgetConfigs").without("mutations")) },
        Route("GET", "$api/dashboardWidgetConfig/(\\d+)/minIssueDate") { call -> minIssueDate(call, "dashboardWidgetConfigs") },
        Route("GET", "$api/multishelfRowConfig") { call -> out(call, element(configs("multishelfRowConfigs").map { it.without("mutations") })) },
        Route("GET", "$api/multishelfRowConfig/findByKey") { call -> out(call, config(call, "multishelfRowConfigs").without("mutations")) },
        Route("GET", "$api/multishelfRowConfig/(\\d+)/minIssueDate") { call -> minIssueDate(call, "multishelfRowConfigs") },
    )

    private fun out(call: Call, element: JsonElement) = json(withBase(element, call.base))

    private fun invalid(property: String, message: String) = Refusal(422, "validation_failed", "$property $message", listOf(property to message))

    /** The device the request names; 401 without a name, 404 for an unknown device. */
    private fun device(call: Call): Device {
        val auth = call.header("Authorization")
        val id = if (auth != null && auth.startsWith("Bearer ")) {
            store.backendTokens[auth.removePrefix("Bearer ").trim()] ?: throw Refusal(401, "invalid_token", "Unknown token")
        } else call.header("X-Device-Id") ?: throw Refusal(401, "unauthorized", "No device token")
        return store.devices[id] ?: throw Refusal(404, "device_not_found", "No device $id")
    }

    private fun deviceOrNull(call: Call) = try { device(call) } catch (r: Refusal) { null }

    private fun registerDevice(call: Call): Reply {
        val body = call.json()
        val udid = body.str("udid")
        val id = udid?.let { udids[it] }?.takeIf { it in store.devices } ?: UUID.randomUUID().toString().also { id ->
            store.devices[id] = Device(id, mutableMapOf(
                "id" to element(id), "deviceType" to element(body.str("deviceType")), "clientVersion" to element(body.str("clientVersion")),
                "adminDevice" to element(false), "alwaysAuthorized" to element(false), "deviceLog" to element(false), "aboLoggedIn" to element(false),
                "registrationTime" to element(ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")))))
            udid?.let { udids[it] = id }
        }
        return out(call, obj("deviceId" to id))
    }

    private fun authToken(call: Call): Reply {
        val body = call.json()
        val deviceId = body.str("deviceId")
        if (deviceId == null || deviceId !in store.devices) throw Refusal(401, "invalid_device", "Device $deviceId is not registered")
        val token = UUID.randomUUID().toString()
        store.backendTokens[token] = deviceId
        return out(call, obj("access_token" to token, "token_type" to "Bearer", "expires_in" to 3600 * (body.int("preferredTTL") ?: 1)))
    }

    private fun patchDevice(call: Call): Reply {
        val device = device(call)
        val body = call.json()
        body.str("region")?.let { r -> if (store.regions.none { it.str("shortcut") == r }) throw invalid("region", "unknown region $r") }
        PATCHABLE.filter { it in body }.forEach { device.fields[it] = body[it]!! }
        return noContent()
    }

    private fun applicationSettings(call: Call): Reply {
        val settings = store.publisher.objOrNull("applicationSettings")!!
        val mode = call.query("aboDevMode")?.takeIf { it in ABO_DEV_MODES }
            ?: return out(call, settings)
        return out(call, JsonObject(settings + ("aboSettings" to JsonObject(settings.objOrNull("aboSettings")!! + ("authType" to JsonPrimitive(mode))))))
    }

    private fun findIdByMutationAndDate(call: Call): Reply {
        val mutation = call.query("mutationShortcut")
        val date = call.query("issueDate")?.replace("-", "")
        val issue = store.issues.values.filter { it.mutation == mutation && it.date.format(DateTimeFormatter.BASIC_ISO_DATE) == date }
            .maxByOrNull { it.version } ?: throw Refusal(404, "issue_not_found", "No issue of $mutation on $date")
        return json(JsonPrimitive(issue.id.toInt()))
    }

    /**
     * An issue is authorized when it is free, when valid abo credentials of a subscriber of its
     * mutation come along, or when the device consumed a voucher that covers it.
     */
    private fun issueDetails(call: Call): Reply {
        val issue = store.issue(call.param(0))
        val device = deviceOrNull(call)
        val credentials = call.json().objOrNull("aboCredentials")
        val user = store.login(credentials)
        val triedLogin = credentials?.str("username") != null || credentials?.str("accessToken") != null
        if (user != null && device != null) admit(user, device)
        val voucher = store.voucherFor(device, issue)
        val bezugsart = when {
            issue.free -> "FREE"
            user?.subscribes(issue) == true -> "ABO"
            voucher != null -> "VOUCHER"
            device?.fields?.get("alwaysAuthorized") == JsonPrimitive(true) -> "ADMIN"
            else -> null
        }
        val expires = System.currentTimeMillis() / 1000 + 3600
        return out(call, obj(
            "issue" to store.issueJson(issue, device, includeSubIssues = true),
            "authorized" to (bezugsart != null),
            "downloadUrls" to listOf(Content.signed(store, call.base, "/content/issue/${issue.id}.zip", expires)).takeIf { bezugsart != null },
            "bezugsartInfo" to bezugsart?.let { obj("bezugsart" to it, "voucherCode" to voucher?.str("code").takeIf { bezugsart == "VOUCHER" }) },
            "aboResultCode" to when { !triedLogin -> null; user == null -> "AUTH_ERROR"; user.subscribes(issue) -> "OK"; else -> "NO_VALID_ABO" },
            "aboCustomerErrorCode" to when { triedLogin && user == null -> "WRONG_CREDENTIALS"; triedLogin && user?.subscribes(issue) == false -> "NO_VALID_ABO"; else -> null },
            "aboErrorMessage" to when { triedLogin && user == null -> WRONG_LOGIN; triedLogin && user?.subscribes(issue) == false -> "Ihr Abo umfasst diese Ausgabe nicht"; else -> null },
        ))
    }

    /** Logs [device] in to [user]'s account, unless the account's device limit is reached (403 forbidden_devicelimit). */
    private fun admit(user: User, device: Device) {
        if (device.id !in user.devices) {
            if (user.devices.size >= user.maxDevices) {
                device.refusedBy = user
                throw Refusal(403, "forbidden_devicelimit", "Das Abo ist bereits auf ${user.maxDevices} Geräten angemeldet")
            }
            user.devices += device.id
        }
        device.refusedBy = null
        device.fields["aboId"] = JsonPrimitive(user.userId)
        device.fields["aboLoggedIn"] = JsonPrimitive(true)
    }

    private fun verifyLogin(call: Call): Reply {
        val user = store.login(call.json()) ?: return out(call, obj("aboResultCode" to "AUTH_ERROR", "customerErrorMessage" to WRONG_LOGIN, "customerErrorCode" to "WRONG_CREDENTIALS"))
        deviceOrNull(call)?.let { device -> try { admit(user, device) } catch (r: Refusal) { /* refused again when an issue is opened */ } }
        return out(call, obj("aboResultCode" to "OK", "aboUserInfo" to obj("userId" to user.userId, "username" to user.username, "displayName" to user.displayName)))
    }

    private fun configs(kind: String) = store.publisher.list(kind).objects()

    private fun config(call: Call, kind: String) = configs(kind).firstOrNull { it.str("key") == call.query("key") }
        ?: throw Refusal(404, "config_not_found", "No config with key ${call.query("key")}")

    /** The newest version of each issue of the config's mutations, newest first; "LATEST" keeps one per mutation, "REGION" those of the device's region. */
    private fun configIssues(config: JsonObject, mode: String?, device: Device?): List<Issue> {
        val region = store.mutationsOfRegion(store.regionOf(device))
        val issues = store.mainIssues().filter { it.mutation in config.strings("mutations") && !store.superseded(it) }
            .filter { mode != "REGION" || it.mutation in region }
        return if (mode == "LATEST") issues.distinctBy { it.mutation } else issues
    }

    private fun findIssues(call: Call, kind: String, idKey: String): Reply {
        val body = call.json()
        val criteria = body.objOrNull("criteria") ?: JsonObject(emptyMap())
        val config = configs(kind).firstOrNull { it.int("id") == criteria.int(idKey) } ?: throw invalid(idKey, "unknown config ${criteria.int(idKey)}")
        val dateTo = criteria.str("dateTo")?.let { LocalDate.parse(it.take(10)) }
        val device = deviceOrNull(call)
        val issues = configIssues(config, criteria.str("queryMode") ?: config.str("queryMode"), device).filter { dateTo == null || !it.date.isAfter(dateTo) }
        return out(call, page(body, issues) { store.issueJson(it, device, criteria.bool("includeSubIssues") == true) })
    }

    private fun minIssueDate(call: Call, kind: String): Reply {
        val config = configs(kind).firstOrNull { it.int("id") == call.param(0).toInt() } ?: throw Refusal(404, "config_not_found", "No config ${call.param(0)}")
        val min = configIssues(config, null, null).minOfOrNull { it.date } ?: throw Refusal(404, "issue_not_found", "No issues")
        return json(JsonPrimitive(min.toString()))
    }

    /** One page (Spring style: "content" and "page") of [all], as the request's page and size ask. */
    private fun <T> page(request: JsonObject, all: List<T>, map: (T) -> JsonElement): JsonObject {
        val size = (request.int("size") ?: 10).coerceAtLeast(1)
        val number = request.int("page") ?: 0
        val totalPages = (all.size + size - 1) / size
        return obj("content" to all.drop(number * size).take(size).map(map),
            "page" to obj("size" to size, "number" to number, "totalElements" to all.size, "totalPages" to totalPages, "hasNext" to (number + 1 < totalPages)))
    }

    private fun adContent(call: Call): Reply {
        val issueId = call.query("issueId")
        val today = LocalDate.now()
        val campaigns = store.publisher.list("adCampaigns").objects()
            .filter { c -> !today.isBefore(LocalDate.parse(c.str("startDate"))) && !today.isAfter(LocalDate.parse(c.str("endDate"))) }
        val pages = campaigns.flatMap { c ->
            c.list("pages").objects().filter { it.str("issueId") == issueId }
                .map { obj("campaignId" to c.int("id"), "pos" to it.int("pos"), "statsId" to it.str("statsId"), "url" to "{base}/${it.str("page")}") }
        }
        val used = pages.map { it.int("campaignId") }.toSet()
        return out(call, obj("campaigns" to campaigns.filter { it.int("id") in used }.map { it.without("pages") }, "pages" to pages))
    }

    private fun shareLink(call: Call): Reply {
        val body = call.json()
        val issue = store.issue(body.int("issueId")?.toString() ?: throw invalid("issueId", "must not be empty"))
        if (store.superseded(issue)) throw Refusal(410, "issue_old_version", "A newer version of issue ${issue.id} exists")
        val article = issue.articles.firstOrNull { it.id == body.int("newsItemId")?.toString() }
            ?: issue.articles.firstOrNull { it.page.id == body.int("pageId")?.toString() }
            ?: throw Refusal(404, "newsitem_not_found", "No such article in issue ${issue.id}")
        val token = UUID.randomUUID().toString().take(8)
        store.shareLinks[token] = article
        return out(call, obj("url" to "{base}/share/$token"))
    }

    private fun topArticles(call: Call): Reply {
        val device = deviceOrNull(call)
        val mutations = store.mutationsOfRegion(store.regionOf(device))
        val issues = store.mainIssues().filter { it.mutation in mutations && !store.superseded(it) }.distinctBy { it.mutation }
        val articles = issues.flatMap { it.withSubIssues }.flatMap { it.articles }.sortedByDescending { it.views }.take(10)
        return out(call, element(articles.mapIndexed { i, a ->
            obj("rank" to i + 1, "issueId" to a.issue.id.toInt(), "issueDate" to a.issue.date.toString(), "issueName" to a.issue.name,
                "issueMutation" to a.issue.mutation, "newsItemId" to a.id.toInt(), "newsItemCustomKey" to "n${a.id}",
                "newsItemTitle" to a.title, "newsItemLead" to a.lead, "pageId" to a.page.id.toInt())
        }))
    }

    /** Articles holding every word of the expression, most hits first; "psSearchId" keeps a result for its later pages. */
    private fun searchArchive(call: Call): Reply {
        val body = call.json()
        val criteria = body.objOrNull("criteria") ?: throw invalid("criteria", "must not be empty")
        val device = deviceOrNull(call)
        val searchId = criteria.str("psSearchId")?.takeIf { it in store.searches } ?: UUID.randomUUID().toString().also { id ->
            val words = (criteria.str("searchExpression") ?: "").lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
            if (words.isEmpty()) throw invalid("searchExpression", "must not be empty")
            val from = LocalDate.parse(criteria.str("dateFrom")?.take(10) ?: throw invalid("dateFrom", "must not be empty"))
            val to = criteria.str("dateTo")?.let { LocalDate.parse(it.take(10)) } ?: LocalDate.MAX
            val region = criteria.str("region")?.let { store.mutationsOfRegion(it) }
            store.searches[id] = store.issues.values.filter { !store.superseded(it) && !it.date.isBefore(from) && !it.date.isAfter(to) && (region == null || it.mutation in region) }
                .flatMap { it.articles }
                .map { a -> a to words.map { w -> Regex(Regex.escape(w)).findAll(a.plainText.lowercase()).count() } }
                .filter { (_, hits) -> hits.all { it > 0 } }
                .map { (a, hits) -> a to hits.sum() }
                .sortedWith(compareByDescending<Pair<Article, Int>> { it.second }.thenByDescending { it.first.issue.date })
        }
        val result = page(body, store.searches[searchId]!!) { (a, hits) ->
            obj("issueId" to a.issue.id.toInt(), "issueDate" to a.issue.date.toString(), "issueMutation" to a.issue.mutation,
                "firstPageThumbUrl" to "{base}/content/thumb/${a.issue.id}.png", "issuePurchased" to (a.issue.free || store.voucherFor(device, a.issue) != null),
                "issueTitle" to a.issue.name, "mutationFlags" to emptyList<String>(), "newsItemHitCount" to hits, "newsItemId" to a.id.toInt(),
                "newsItemLength" to a.plainText.length, "newsItemText" to a.plainText.take(200), "newsItemTitle" to a.title, "pageId" to a.page.id.toInt())
        }
        return out(call, JsonObject(result + ("psSearchId" to JsonPrimitive(searchId))))
    }

    private fun valid(voucher: JsonObject) = !LocalDate.parse(voucher.str("validTo")).isBefore(LocalDate.now())

    private fun voucherJson(v: JsonObject) = obj("name" to v.str("name"), "code" to v.str("code"), "issuesFrom" to v.str("issuesFrom"), "issuesTo" to v.str("issuesTo"),
        "valid" to valid(v), "mutationMatchMode" to v.str("mutationMatchMode"), "validFrom" to v.str("validFrom"), "validTo" to v.str("validTo"))

    /** Consumes a voucher once, for the device; for one issue it covers just that issue. */
    private fun consumeVoucher(call: Call, issue: Issue?): Reply {
        val device = device(call)
        val code = call.param(0)
        // a refused voucher is 403 with the reason as the app's ErrorMapper reads it
        if (code in usedVouchers) throw Refusal(403, if (device.vouchers.any { it.str("code") == code }) "invalid.already_owned" else "invalid.depleted", "Voucher $code was already used")
        var voucher = store.vouchers[code] ?: throw Refusal(403, "invalid.code", "No voucher $code")
        val today = LocalDate.now()
        if (today.isBefore(LocalDate.parse(voucher.str("validFrom"))) || !valid(voucher)) {
            throw Refusal(403, "invalid.expired", "Voucher $code is not valid today")
        }
        if (issue != null) {
            if (!store.covers(voucher, issue)) throw Refusal(403, "invalid.issue_not_permitted", "Voucher $code does not cover issue ${issue.id}")
            voucher = JsonObject(voucher + mapOf("issuesFrom" to element(issue.date.toString()), "issuesTo" to element(issue.date.toString()), "mutations" to element(listOf(issue.mutation))))
        }
        store.vouchers.remove(code)
        usedVouchers += code
        device.vouchers += voucher
        return out(call, voucherJson(voucher))
    }

    private fun products(mutation: String?) = store.publisher.list("paymentProducts").objects()
        .filter { mutation == null || it.str("mutation") == mutation }.map { it.without("mutation") }

    private fun bookmarkList(id: String) = store.bookmarkLists[id] ?: throw Refusal(404, "bookmarklist_not_found", "No bookmark list $id")

    /**
     * A client whose change time is not older than the server's replaces the list; an older one
     * (another device changed it meanwhile) adds its bookmarks to the server's.
     */
    private fun syncBookmarkList(call: Call): Reply {
        val body = call.json()
        val list = bookmarkList(body.str("id") ?: throw invalid("id", "must not be empty"))
        val items = body.list("bookmarkItems").map { it.jsonObject }.map { item ->
            if (item.int("newsItemId") == null) throw invalid("bookmarkItems.newsItemId", "must not be empty")
            if (item.str("id") != null) item else JsonObject(item + ("id" to JsonPrimitive(UUID.randomUUID().toString())))
        }
        val clientTime = body.str("changeTime")?.let { runCatching { ZonedDateTime.parse(it, Store.CHANGE_TIME) }.getOrNull() }
        val stale = clientTime != null && clientTime.isBefore(ZonedDateTime.parse(list.changeTime, Store.CHANGE_TIME))
        list.items = if (stale) (list.items + items).distinctBy { it.int("newsItemId") } else items
        list.changeTime = Store.now()
        return out(call, store.bookmarkListJson(list))
    }

    companion object {
        const val WRONG_LOGIN = "Benutzername oder Passwort falsch"
        val PATCHABLE = listOf("clientVersion", "deviceType", "locale", "pushToken", "region", "osVersion", "deviceModel")
        val ABO_DEV_MODES = listOf("CUSTOM_PASSWORD", "CUSTOM_TOKEN", "OAUTH2_PASSWORD", "OAUTH2_CODE", "OAUTH2_OIDC")
    }
}
