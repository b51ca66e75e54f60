/*
 * Stand-in for the publisher's other servers (not part of the app): issue downloads (signed,
 * expiring URLs), thumbnails, web pages and share links, the RSS feeds of the dashboard, podcast,
 * videocast (and its videos), news ticker and live content, offline-action zips, the statistic tracker
 * (POST /api/events/saveAll with x-api-key), the remote log (POST <deviceLogUrl>log), the
 * maintenance status (basic auth) and the OAuth authorization and token endpoints of the abo login.
 */
package backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID

class OtherApis(private val store: Store) {

    private val feeds = store.publisher.objOrNull("feeds")!!
    private val lastModified = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.RFC_1123_DATE_TIME)
    private val refreshTokens = HashMap<String, User>()
    private val codes = HashMap<String, User>()

    fun routes() = listOf(
        Route("GET", "/content/issue/(\\d+)\\.zip") { call -> signedOnly(call); zip(Content.issueZip(store, store.issue(call.param(0)), call.base, expires(call))) },
        Route("GET", "/content/page/(\\d+)/(\\d+)\\.zip") { call ->
            signedOnly(call)
            val issue = store.issue(call.param(0))
            zip(Content.pageZip(store, issue, issue.pages.firstOrNull { it.id == call.param(1) } ?: throw Refusal(404, "page_not_found", "No page"), call.base, expires(call)))
        },
        Route("GET", "/content/section/(\\d+)/(\\d+)\\.zip") { call ->
            signedOnly(call)
            val issue = store.issue(call.param(0))
            zip(Content.sectionZip(store, issue, issue.sections.firstOrNull { it.id == call.param(1) } ?: throw Refusal(404, "section_not_found", "No section"), call.base, expires(call)))
        },
        Route("GET", "/content/addon/(\\d+)/(\\d+)\\.zip") { call ->
            signedOnly(call)
            val issue = store.issue(call.param(0))
            val addon = issue.articles.flatMap { it.addons }.firstOrNull { it.id == call.param(1) && it.type == "slideshow" } ?: throw Refusal(404, "addon_not_found", "No add-on")
            zip(Content.slideshowZip(issue, addon))
        },
        Route("GET", "/content/thumb/(\\d+)\\.png") { call -> store.issue(call.param(0)); bytes(Content.png(Store.THUMB_WIDTH, Store.THUMB_HEIGHT, 0x3B82F6), "image/png") },
        Route("GET", "/(.+\\.html)") { call ->
            val page = store.publisher.objOrNull("pages")!!.str(call.param(0)) ?: throw Refusal(404, "not_found", "No page ${call.param(0)}")
            html(page.replace("{base}", call.base))
        },
        Route("GET", "/share/([^/]+)") { call -> html(Content.articleHtml(store.shareLinks[call.param(0)] ?: throw Refusal(404, "not_found", "No such link"))) },
        // feeds
        Route("GET", "/feeds/(news|videos)\\.rss") { call ->
            val feed = feeds.objOrNull(call.param(0))!!
            rss(call, Content.rss(feed.str("title")!!, "", feed.list("items").objects().map { item(it, "<media:thumbnail url=\"{base}/feeds/image/${it.str("guid")}.png\"/>") }))
        },
        Route("GET", "/feeds/podcast\\.rss") { call ->
            val feed = feeds.objOrNull("podcast")!!
            rss(call, Content.rss(feed.str("title")!!, feed.str("description") ?: "", feed.list("items").objects().map {
                item(it, "<itunes:subtitle>${Content.esc(it.str("subtitle") ?: "")}</itunes:subtitle><itunes:duration>${it.str("duration")}</itunes:duration>" +
                    "<enclosure url=\"{base}/feeds/audio/${it.str("guid")}.wav\" type=\"audio/wav\" length=\"${Content.wav(seconds(it)).size}\"/>")
            }, image = "{base}/feeds/image/podcast.png"))
        },
        // the podcast widget's list of channels, each linking to its episode feed
        Route("GET", "/feeds/podcasts\\.rss") { call ->
            val feed = feeds.objOrNull("podcast")!!
            rss(call, Content.rss("Podcasts", "", listOf("<item><title>${Content.esc(feed.str("title")!!)}</title><link>{base}/feeds/podcast.rss</link>" +
                "<media:thumbnail url=\"{base}/feeds/image/podcast.png\"/></item>")))
        },
        Route("GET", "/feeds/newsticker\\.rss") { call ->
            rss(call, Content.rss("News-Ticker", "", feeds.list("newsticker").objects().map {
                "<item><guid>${it.str("guid")}</guid><title>${Content.esc(it.str("title")!!)}</title><link>{base}/feeds/newsticker/${it.str("guid")}.rss</link>" +
                    "<mps:show-premium-icon>${it.bool("showPremiumIcon")}</mps:show-premium-icon><mps:show-free-icon>${it.bool("showFreeIcon")}</mps:show-free-icon></item>"
            }))
        },
        // A news ticker item's guid is its permalink (RSS 2.0), the page the app opens for it.
        Route("GET", "/feeds/newsticker/([^/]+)\\.rss") { call ->
            val channel = feeds.list("newsticker").objects().firstOrNull { it.str("guid") == call.param(0) } ?: throw Refusal(404, "not_found", "No channel")
            rss(call, Content.rss(channel.str("title")!!, "", channel.list("items").objects().map { item(JsonObject(it + ("guid" to kotlinx.serialization.json.JsonPrimitive("${it.str("link")}?item=${it.str("guid")}"))), "<media:content url=\"{base}/feeds/image/${it.str("guid")}.png\" medium=\"image\"/>") }))
        },
        Route("GET", "/feeds/livecontent\\.rss") { call -> rss(call, Content.rss("Live", "", feeds.list("livecontent").objects().map { item(it, "") })) },
        Route("GET", "/feeds/audio/([^/]+)\\.wav") { call ->
            val episode = feeds.objOrNull("podcast")!!.list("items").objects().firstOrNull { it.str("guid") == call.param(0) } ?: throw Refusal(404, "not_found", "No episode")
            bytes(Content.wav(seconds(episode)), "audio/wav")
        },
        Route("GET", "/media/([^/]+)\\.mp4") { call -> bytes(Content.mp4(3, 0x10B981 + call.param(0).hashCode() % 200), "video/mp4") },
        Route("GET", "/feeds/image/([^/]+)\\.png") { call -> bytes(Content.png(160, 90, 0x10B981 + call.param(0).hashCode() % 200), "image/png") },
        Route("GET", "/dashboard/([^/]+)\\.zip") { call ->
            val files = store.publisher.objOrNull("offlineActions")!!.objOrNull(call.param(0)) ?: throw Refusal(404, "not_found", "No offline action")
            Reply(200, "application/zip", Content.zip(files.mapValues { it.value.jsonPrimitive.content.toByteArray() }), mapOf("Last-Modified" to lastModified))
        },
        // statistic tracker, remote log, maintenance, OAuth
        Route("POST", "/api/events/saveAll") { call ->
            val key = store.publisher.objOrNull("applicationSettings")!!.objOrNull("statisticsTrackerSettings")!!.str("apiKey")
            if (call.header("x-api-key") != key) throw Refusal(403, "forbidden", "Wrong API key")
            val events = call.bodyElement() as? JsonArray ?: throw Refusal(422, "validation_failed", "A JSON array of events is expected")
            store.trackerEvents.addAll(events)
            json(obj("saved" to events.size))
        },
        Route("POST", "/remotelog/log") { call ->
            basicAuth(call, "deviceLog")
            store.remoteLogs += call.json()
            noContent()
        },
        Route("POST", "/maintenance/status") { call ->
            basicAuth(call, "emergencyStatus")
            call.bodyElement()
            json(withBase(store.publisher.objOrNull("maintenance")!!, call.base))
        },
        Route("GET", "/oauth/authorize", ::oauthAuthorize),
        Route("POST", "/oauth/token", ::oauthToken),
    ).flatMap { r -> if (r.method == "GET") listOf(r, Route("HEAD", r.regex.pattern, r.handler)) else listOf(r) }

    private fun expires(call: Call) = call.query("expires")!!.toLong()

    /** Downloads need the URL the issue details gave: 403 without a valid signature, 410 once it expired. */
    private fun signedOnly(call: Call) {
        val expires = call.query("expires")?.toLongOrNull()
        if (expires == null || call.query("token") != Content.sign(store, call.path, expires)) throw Refusal(403, "forbidden", "Not a valid download URL")
        if (expires < System.currentTimeMillis() / 1000) throw Refusal(410, "url_expired", "The download URL has expired")
    }

    private fun zip(body: ByteArray) = bytes(body, "application/zip")

    private fun html(text: String) = bytes(text.toByteArray(), "text/html; charset=utf-8")

    private fun rss(call: Call, xml: String) = Reply(200, "application/rss+xml; charset=utf-8", xml.replace("{base}", call.base).toByteArray(), mapOf("Last-Modified" to lastModified))

    private fun seconds(episode: JsonObject) = episode.str("duration")!!.split(":").fold(0) { acc, part -> acc * 60 + part.toInt() }

    private fun item(it: JsonObject, extra: String): String {
        fun tag(name: String, key: String = name) = it.str(key)?.let { v -> "<$name>${Content.esc(v)}</$name>" } ?: ""
        return "<item>" + tag("guid") + tag("title") + tag("link") + tag("description") + tag("category") + tag("pubDate") +
            tag("mps:paid-content-type", "paidContentType") + extra + "</item>"
    }

    private fun basicAuth(call: Call, prefix: String) {
        val settings = store.publisher.objOrNull("applicationSettings")!!
        val expected = "${settings.str(prefix + "Username")}:${settings.str(prefix + "Password")}"
        // Only the exact prefix "Basic " is accepted here, though HTTP treats authentication
        // scheme names case-insensitively, so a header such as "basic dXNlcg==" is refused with
        // 401.
        val given = call.header("Authorization")?.takeIf { it.startsWith("Basic ") }?.let { String(Base64.getDecoder().decode(it.removePrefix("Basic ").trim())) }
        if (given != expected) throw Refusal(401, "unauthorized", "Wrong credentials")
    }

    /**
     * OAuth2 authorization endpoint (code grant): the login form; sent with a user's username and password, it
     * redirects to redirect_uri with a code for the token endpoint (and the client's state).
     */
    private fun oauthAuthorize(call: Call): Reply {
        // This stub redirects to whatever redirect_uri the request names and ignores client_id,
        // response_type and scope, whereas an OAuth 2.0 authorization server checks the redirect
        // URI and client before it issues a code.
        val redirect = call.query("redirect_uri") ?: throw Refusal(400, "invalid_request", "No redirect_uri")
        val user = store.users.firstOrNull { it.username == call.query("username") && it.password == call.query("password") }
            ?: return html("<html><body><form>" + listOf("response_type", "client_id", "redirect_uri", "state", "scope", "code_challenge", "code_challenge_method")
                .mapNotNull { k -> call.query(k)?.let { "<input type=\"hidden\" name=\"$k\" value=\"${Content.esc(it)}\">" } }.joinToString("") +
                "<input name=\"username\"><input name=\"password\" type=\"password\"><button>Anmelden</button></form></body></html>")
        // The code is bound only to the user, so the code_challenge of a PKCE request is carried
        // through the form but never kept, unlike a real OAuth 2.0 server, which stores it with
        // the code.
        val code = UUID.randomUUID().toString().also { codes[it] = user }
        val state = call.query("state")?.let { "&state=" + URLEncoder.encode(it, "UTF-8") } ?: ""
        return Reply(302, headers = mapOf("Location" to redirect + (if ("?" in redirect) "&" else "?") + "code=$code$state"))
    }

    /** OAuth2 token endpoint: grant types "password" (abo username and password), "authorization_code" and "refresh_token". */
    private fun oauthToken(call: Call): Reply {
        val form = if (call.header("Content-Type")?.contains("json") == true) call.json().mapValues { it.value.jsonPrimitive.content }
        else call.bodyText.split("&").filter { "=" in it }.associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val clientId = store.publisher.objOrNull("applicationSettings")!!.objOrNull("aboSettings")!!.str("authClientId")
        if (form["client_id"] != null && form["client_id"] != clientId) throw Refusal(401, "invalid_client", "Unknown client")
        // The authorization_code grant is redeemed without comparing the redirect_uri or a PKCE
        // code_verifier with what the authorize request sent, which the OAuth 2.0 standard
        // requires of a token endpoint; remove still makes each code single use.
        val user = when (form["grant_type"]) {
            "password" -> store.users.firstOrNull { it.username == form["username"] && it.password == form["password"] }
            "authorization_code" -> codes.remove(form["code"])
            "refresh_token" -> refreshTokens[form["refresh_token"]]
            else -> throw Refusal(400, "unsupported_grant_type", "Grant type ${form["grant_type"]} is not supported")
        } ?: throw Refusal(400, "invalid_grant", DeviceApi.WRONG_LOGIN)
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        store.oauthTokens[access] = user
        refreshTokens[refresh] = user
        return json(obj("access_token" to access, "refresh_token" to refresh, "token_type" to "Bearer", "expires_in" to 3600))
    }
}
