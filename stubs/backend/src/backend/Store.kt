/*
 * Stand-in for the publisher's backend data (not part of the app): the issues, users, vouchers
 * and settings of the data folder (stubs/backend/data), and what clients post to it (devices,
 * tokens, logins, consumed vouchers, bookmark lists, statistics, logs), kept while the server runs.
 */
package backend

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

class Addon(val id: String, json: JsonObject) {
    val type = json.str("type")!!
    val url = json.str("url")
    val captions = json.strings("captions")
}

class Article(val id: String, val issue: Issue, val page: Page, json: JsonObject) {
    val title = json.str("title")!!
    val lead = json.str("lead") ?: ""
    val text = json.strings("text")
    val views = json.int("views") ?: 0
    val addons = json.list("addons").mapIndexed { k, a -> Addon("$id${k + 1}", a.jsonObject) }
    val plainText get() = (listOf(title, lead) + text).joinToString("\n\n")
}

/** A page; an ad page with a [popover] (its files by name) has a directory of its own, where they lie. */
class Page(val id: String, val number: Int, val chapter: String, val popover: Map<String, String> = emptyMap()) {
    val articles = ArrayList<Article>()
    val adDirectory get() = if (popover.isEmpty()) null else "ad_$id"
}

class Section(val id: String, val title: String, val articles: List<Article>)

/** An issue of the data folder, or one of its sub-issues (then [parent] is set). */
class Issue(json: JsonObject, val parent: Issue?) {
    val id = json.str("issueId")!!
    val date: LocalDate = LocalDate.parse(json.str("date"))
    val mutation = json.str("mutation")!!
    val name = json.str("name")!!
    val version = json.int("version") ?: 1
    val free: Boolean = json.bool("free") ?: parent?.free ?: false
    val tags = json.strings("tags")
    val directory = mutation + "_" + date.format(DateTimeFormatter.BASIC_ISO_DATE)
    val pages = json.list("pages").mapIndexed { n, p ->
        Page(id + "%02d".format(n + 1), n + 1, p.jsonObject.str("chapter")!!, p.jsonObject.objOrNull("popover")?.mapValues { it.value.jsonPrimitive.content } ?: emptyMap())
    }
    val articles: List<Article>
    val sections: List<Section>
    val subIssues: List<Issue>
    var active = true

    init {
        var k = 0
        articles = json.list("pages").zip(pages).flatMap { (p, page) ->
            p.jsonObject.list("articles").map { Article(id + "%03d".format(++k), this, page, it.jsonObject).also(page.articles::add) }
        }
        sections = pages.filter { it.adDirectory == null }.map { it.chapter }.distinct().mapIndexed { s, chapter ->
            Section(id + "9%02d".format(s + 1), chapter, articles.filter { it.page.chapter == chapter })
        }
        subIssues = json.list("subIssues").map { Issue(it.jsonObject, this) }
    }

    /** The issue with all its sub-issues, as the issue zip holds them. */
    val withSubIssues: List<Issue> get() = listOf(this) + subIssues
}

class User(json: JsonObject) {
    val userId = json.str("userId")!!
    val username = json.str("username")!!
    val password = json.str("password")!!
    val displayName = json.str("displayName")
    val subscriptionUntil: LocalDate = LocalDate.parse(json.str("subscriptionUntil"))
    val mutations = json.strings("mutations")
    val contentTypes = json.strings("contentTypes")
    val maxDevices = json.int("maxDevices") ?: 1
    /** Devices logged in with this account, oldest first. */
    val devices = ArrayList<String>()

    fun subscribes(issue: Issue) = !subscriptionUntil.isBefore(LocalDate.now()) && issue.mutation in mutations
}

class Device(val id: String, val fields: MutableMap<String, JsonElement>) {
    /** Vouchers this device consumed. */
    val vouchers = ArrayList<JsonObject>()
    /** The account whose device limit refused this device last (ensureAboDeviceLimit frees a place). */
    var refusedBy: User? = null
    val permissions = HashMap<String, Boolean>()
}

class BookmarkListState(val id: String, val aboNumber: String) {
    val devices = LinkedHashSet<String>()
    var items: List<JsonObject> = emptyList()
    var changeTime: String = Store.now()
    val createTime: String = changeTime
}

class Store(dataDir: File) {
    var publisher = Json.parseToJsonElement(File(dataDir, "publisher.json").readText()).jsonObject
    /** Every issue and sub-issue by id. */
    val issues: Map<String, Issue> = Json.parseToJsonElement(File(dataDir, "issues.json").readText()).jsonArray.objects()
        .map { Issue(it, null) }.flatMap { it.withSubIssues }.associateBy { it.id }
    val users = publisher.list("users").map { User(it.jsonObject) }
    val mutations = publisher.list("mutations").associate { it.jsonObject.str("shortcut")!! to it.jsonObject }
    val regions = publisher.list("regions").objects()
    /** Vouchers that nobody has consumed yet, by code. */
    val vouchers = publisher.list("vouchers").objects().associateBy { it.str("code")!! }.toMutableMap()
    val devices = HashMap<String, Device>()
    val backendTokens = HashMap<String, String>()
    val oauthTokens = HashMap<String, User>()
    val bookmarkLists = HashMap<String, BookmarkListState>()
    val shareLinks = HashMap<String, Article>()
    val searches = HashMap<String, List<Pair<Article, Int>>>()
    val statsEvents = ArrayList<JsonObject>()
    val trackerEvents = ArrayList<JsonElement>()
    val remoteLogs = ArrayList<JsonObject>()
    val secret = UUID.randomUUID().toString()
    private val zipSizes = HashMap<String, Int>()

    fun issue(id: String) = issues[id] ?: throw Refusal(404, "issue_not_found", "No issue $id")

    /** Main issues (no sub-issues), newest first. */
    fun mainIssues() = issues.values.filter { it.parent == null }.sortedWith(compareByDescending<Issue> { it.date }.thenByDescending { it.version })

    /** Whether a newer version of [issue] (same mutation and date) exists. */
    fun superseded(issue: Issue) = issues.values.any { it.mutation == issue.mutation && it.date == issue.date && it.version > issue.version }

    fun regionOf(device: Device?) = device?.fields?.get("region")?.let { (it as? kotlinx.serialization.json.JsonPrimitive)?.content }
        ?: regions.first { it.bool("defaultRegion") == true }.str("shortcut")!!

    fun mutationsOfRegion(region: String) = mutations.values.filter { it.str("region") == region }.map { it.str("shortcut")!! }

    /** Valid abo credentials (username and password, or an OAuth access token) give their account. */
    fun login(credentials: JsonObject?): User? {
        credentials ?: return null
        credentials.str("accessToken")?.let { token -> oauthTokens[token]?.let { return it } }
        return users.firstOrNull { it.username == credentials.str("username") && it.password == credentials.str("password") }
    }

    /** Whether [voucher] covers [issue]: its date range, its mutations, and still valid. */
    fun covers(voucher: JsonObject, issue: Issue) =
        !issue.date.isBefore(LocalDate.parse(voucher.str("issuesFrom"))) && !issue.date.isAfter(LocalDate.parse(voucher.str("issuesTo"))) &&
            issue.mutation in voucher.strings("mutations") && !LocalDate.parse(voucher.str("validTo")).isBefore(LocalDate.now())

    /** The voucher of [device] that covers [issue], if any. */
    fun voucherFor(device: Device?, issue: Issue) = device?.vouchers?.firstOrNull { covers(it, issue) }

    fun deviceJson(device: Device) = JsonObject(device.fields)

    fun issueJson(issue: Issue, device: Device?, includeSubIssues: Boolean = false): JsonObject = obj(
        "issueId" to issue.id,
        "issueDate" to issue.date.toString(),
        "issueName" to issue.name,
        "firstPageThumbUrl" to "{base}/content/thumb/${issue.id}.png",
        "mutation" to obj("shortcut" to issue.mutation, "name" to mutations[issue.mutation]?.str("name")),
        "active" to issue.active,
        "alreadyPurchased" to (voucherFor(device, issue) != null),
        "contentTypes" to listOf("PDF", "HTML"),
        "hasSubIssues" to issue.subIssues.isNotEmpty(),
        "issueDirectory" to issue.directory,
        "issueVersion" to issue.version,
        "newsItemCount" to issue.articles.size,
        "pageCount" to issue.pages.size,
        "subIssues" to issue.subIssues.map { issueJson(it, device) }.takeIf { includeSubIssues && it.isNotEmpty() },
        "statsId" to "issue-${issue.id}",
        "thumbHeight" to THUMB_HEIGHT,
        "thumbWidth" to THUMB_WIDTH,
        "zipBytes" to zipSizes.getOrPut(issue.id) { Content.issueZip(this, issue, "", Long.MAX_VALUE).size },
        "hasArticleTiles" to true,
        "tags" to issue.tags,
    )

    fun bookmarkListJson(list: BookmarkListState) = obj(
        "id" to list.id, "changeTime" to list.changeTime, "createTime" to list.createTime, "bookmarkItems" to JsonArray(list.items))

    companion object {
        const val THUMB_WIDTH = 60
        const val THUMB_HEIGHT = 84
        val CHANGE_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        fun now(): String = ZonedDateTime.now().format(CHANGE_TIME)
    }
}
