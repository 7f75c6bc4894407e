// Stands in for the tenant's data store: people, pages, timeline, blogs, notifications, broadcasts,
// sign-in records and uploads. Seeded from tenant-seed.json and changed only by the calls the app
// makes (TenantApi) and the few switches TenantServer offers to tests.
package stubs.server

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.zip.CRC32
import java.util.zip.Deflater

class Person(
    var id: Int = 0,
    var username: String = "",
    var password: String = "",
    var twoFactorCode: String? = null,
    var email: String = "",
    var firstName: String = "",
    var lastName: String = "",
    var jobTitle: String = "",
    var primaryCompany: String = "",
    var primaryDepartment: String = "",
    var primaryLocation: String = "",
    var workPhone: String = "",
    var extension: String = "",
    var mobile: String = "",
    var pronouns: String = "",
    var managerId: Int = 0,
    var assetId: Int = 0,
    var additionalFields: MutableMap<String, String> = mutableMapOf(),
    var follows: MutableSet<Int> = mutableSetOf(),
    var allowance: Int = 0,
    var awarded: Int = 0,
    var received: Int = 0,
    var spent: Int = 0
) {
    val fullName get() = "$firstName $lastName"
}

class FieldDef(var key: String = "", var name: String = "", var typeId: Int = 1)

class RewardSettings(
    var awardTitle: String = "",
    var displayGiveRewardPoints: Boolean = false,
    var displaySpendRewardPoints: Boolean = false
)

class Section(
    var id: Int = 0,
    var title: String = "",
    var description: String = "",
    var parentId: Int = 0,
    var links: MutableList<MenuLink> = mutableListOf()
) {
    val url get() = "/Interact/Pages/Section/Default.aspx?Section=$id"
}

class MenuLink(var title: String = "", var url: String = "", var menuType: String = "Link")

class Page(
    var id: Int = 0,
    var sectionId: Int = 0,
    var title: String = "",
    var summary: String = "",
    var body: String = "",
    var authorId: Int = 0,
    var assetId: Int = 0,
    var dateAdded: String = "",
    var dateUpdated: String = "",
    var isKey: Boolean = false,
    var mandatoryRead: Boolean = false,
    var likes: MutableList<Int> = mutableListOf(),
    var commentCount: Int = 0
) {
    val url get() = "/Interact/Pages/Content/Document.aspx?id=$id"
}

class WidgetDef(
    var id: String = "",
    var title: String = "",
    var widgetType: String = "",
    var layoutName: String = "",
    var sectionId: Int = 0,
    var source: String = "",
    var siteViewItemLimit: Int = 0,
    var showSummary: Boolean = true
)

/** A stored file: an upload, or one made from the seed (a colour gives a PNG, a text a text file). */
class Blob(val name: String, val contentType: String, val bytes: ByteArray)

class FileRef(
    var attachmentId: Int = 0,
    var fileGuid: String = "",
    var title: String = "",
    var colour: String? = null,
    var text: String? = null,
    var size: Long = 0,
    var extension: String = ""
)

/** A timeline post (parentId 0) or a comment on one; both are timeline actions sharing ids. */
class Post(
    var id: Int = 0,
    var parentId: Int = 0,
    var actorId: Int = 0,
    var recipientId: Int = 0,
    var actionText: String = "",
    var dateTimeOccurred: String = "",
    var likes: MutableList<Int> = mutableListOf(),
    var files: MutableList<FileRef> = mutableListOf(),
    var comments: MutableList<Post> = mutableListOf()
)

class BlogComment(
    var actionId: Int = 0,
    var actorId: Int = 0,
    var data: String = "",
    var date: String = "",
    var likes: MutableList<Int> = mutableListOf(),
    var files: MutableList<FileRef> = mutableListOf(),
    var replies: MutableList<BlogComment> = mutableListOf()
)

class BlogPost(
    var postId: Int = 0,
    var title: String = "",
    var summary: String = "",
    var body: String = "",
    var dateAdded: String = "",
    var isFeatured: Boolean = false,
    var minutesToRead: Int = 1,
    var assetId: Int = 0,
    var templateId: Int = 0,
    var likes: MutableList<Int> = mutableListOf(),
    var comments: MutableList<BlogComment> = mutableListOf()
) {
    @Transient var blog: Blog? = null
}

class Blog(var blogId: Int = 0, var ownerId: Int = 0, var posts: MutableList<BlogPost> = mutableListOf())

class Notice(
    var id: String = "",
    var personId: Int = 0,
    var type: String = "_default",
    var subType: String = "",
    var title: String = "",
    var text: String = "",
    var summary: String = "",
    var initiatorId: Int = 0,
    var webLink: String = "",
    var generatedDate: String = "",
    var isRead: Boolean = false,
    var isMandatory: Boolean = false
)

class Broadcast(
    var id: Int = 0,
    var kind: String = "Banner",
    var title: String = "",
    var message: String = "",
    var allowDismiss: Boolean = true,
    var requiresAcknowledgement: Boolean = false,
    var pageId: Int = 0,
    var acknowledgedBy: MutableSet<Int> = mutableSetOf()
)

class AppLink(
    var id: Int = 0,
    var title: String = "",
    var url: String = "",
    var target: String = "_blank",
    var assetId: Int = 0,
    var textColour: String = "",
    var backgroundColour: String = "",
    var iconUrl: String = "",
    var active: Boolean = true
)

class AppLinks(var applicationSide: String = "", var links: MutableList<AppLink> = mutableListOf())

/** The seed file, as Gson reads it (keys are the PascalCase of these names). */
class Seed(
    var tenantInfo: JsonObject = JsonObject(),
    var inTune: JsonObject? = null,
    var shortCodes: MutableList<String> = mutableListOf(),
    var mobileSettings: JsonObject = JsonObject(),
    var rewards: RewardSettings = RewardSettings(),
    var assets: MutableMap<String, String> = mutableMapOf(),
    var additionalFields: MutableList<FieldDef> = mutableListOf(),
    var people: MutableList<Person> = mutableListOf(),
    var sections: MutableList<Section> = mutableListOf(),
    var topMenuLinks: MutableList<MenuLink> = mutableListOf(),
    var pages: MutableList<Page> = mutableListOf(),
    var favourites: MutableMap<String, MutableList<Int>> = mutableMapOf(),
    var homepages: MutableMap<String, MutableList<WidgetDef>> = mutableMapOf(),
    var timeline: MutableList<Post> = mutableListOf(),
    var blogs: MutableList<Blog> = mutableListOf(),
    var blogSubscriptions: MutableMap<String, MutableList<Int>> = mutableMapOf(),
    var notifications: MutableList<Notice> = mutableListOf(),
    var broadcasts: MutableList<Broadcast> = mutableListOf(),
    var applicationLinks: AppLinks = AppLinks()
)

class SentLink(val channel: String, val address: String, val personId: Int, val code: String, val link: String)
class AccountRequest(val kind: String, val email: String, val personId: Int?)
class PushRecord(val handle: String, val personId: Int)

class TenantState(val seed: Seed) {
    val people get() = seed.people
    val posts = LinkedHashMap<Int, Post>()
    val blogPosts = LinkedHashMap<Int, BlogPost>()
    val favourites = HashMap<Int, MutableList<Int>>()
    val subscriptions = HashMap<Int, MutableSet<Int>>()
    val pagesRead = HashMap<Int, MutableSet<Int>>()
    val assets = HashMap<Int, Blob>()
    val files = HashMap<String, Blob>()
    var intuneEnabled = false
    var offline = false

    // sign-in records: token -> person id (access tokens also keep their expiry time)
    val accessTokens = HashMap<String, Pair<Int, Long>>()
    val refreshTokens = HashMap<String, Int>()
    val loginTokens = HashMap<String, Int>()
    val webSessions = HashMap<String, Int>()
    val magicCodes = HashMap<String, Int>()

    // what the app's calls left behind, for tests to look at
    val sentLinks = mutableListOf<SentLink>()
    val accountRequests = mutableListOf<AccountRequest>()
    val pushRegistrations = mutableListOf<PushRecord>()
    val analyticsEvents = mutableListOf<Map<String, Any?>>()

    private var nextId = 10000
    private val random = SecureRandom()

    init {
        for (p in seed.timeline) addPost(p)
        for (b in seed.blogs) for (bp in b.posts) {
            bp.blog = b
            blogPosts[bp.postId] = bp
            for (c in bp.comments) {
                seedFiles(c.files)
                for (r in c.replies) seedFiles(r.files)
            }
        }
        seed.favourites.forEach { (k, v) -> favourites[k.toInt()] = v }
        seed.blogSubscriptions.forEach { (k, v) -> subscriptions[k.toInt()] = v.toMutableSet() }
        val ids = posts.keys + blogPosts.values.flatMap { bp -> bp.comments.flatMap { c -> c.replies.map { it.actionId } + c.actionId } }
        nextId = maxOf(nextId, (ids.maxOrNull() ?: 0) + 1)
    }

    private fun addPost(p: Post) {
        posts[p.id] = p
        if (p.recipientId == 0) p.recipientId = p.actorId
        seedFiles(p.files)
        for (c in p.comments) {
            c.parentId = p.id
            addPost(c)
        }
        p.comments.clear()
    }

    private fun seedFiles(refs: List<FileRef>) {
        for (f in refs) {
            if (f.fileGuid.isEmpty()) f.fileGuid = newGuid()
            if (f.attachmentId == 0) f.attachmentId = newId()
            val ext = f.title.substringAfterLast('.', "").lowercase(Locale.ENGLISH)
            f.extension = if (ext.isEmpty()) "" else ".$ext"
            val blob = if (f.colour != null) Blob(f.title, "image/png", png(f.colour!!, 480))
                else Blob(f.title, contentTypeOf(f.title), (f.text ?: "").toByteArray())
            f.size = blob.bytes.size.toLong()
            files[f.fileGuid] = blob
        }
    }

    fun newId() = nextId++
    fun newGuid(): String = java.util.UUID.randomUUID().toString()

    /** A random URL-safe token; 24 random bytes give 32 characters, far below the app's 117-byte limit. */
    fun newToken(prefix: String): String {
        val b = ByteArray(24)
        random.nextBytes(b)
        return prefix + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b)
    }

    fun person(id: Int) = seed.people.firstOrNull { it.id == id }
    fun page(id: Int) = seed.pages.firstOrNull { it.id == id }
    fun section(id: Int) = seed.sections.firstOrNull { it.id == id }

    fun findWidget(id: String): WidgetDef? = seed.homepages.values.flatten().firstOrNull { it.id == id }

    /** The section and all its descendants. */
    fun sectionTree(id: Int): Set<Int> {
        val out = mutableSetOf(id)
        var added = true
        while (added) {
            added = seed.sections.filter { it.parentId in out && it.id !in out }.map { out.add(it.id) }.isNotEmpty()
        }
        return out
    }

    fun topSectionOf(sectionId: Int): Int {
        var s = section(sectionId) ?: return -1
        while (s.parentId != 0) s = section(s.parentId) ?: break
        return s.id
    }

    fun notify(personId: Int, type: String, title: String, text: String, initiatorId: Int, webLink: String) {
        if (personId == initiatorId || person(personId) == null) return
        seed.notifications.add(Notice("n${newId()}", personId, type, "", title, text, text, initiatorId, webLink, now()))
    }

    companion object {
        private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()

        fun load(json: String) = TenantState(gson.fromJson(json, Seed::class.java))

        fun now(): String = format(Date())

        fun format(d: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(d)

        fun contentTypeOf(name: String): String = when (name.substringAfterLast('.', "").lowercase(Locale.ENGLISH)) {
            "png" -> "image/png"
            "jpg", "jpeg" -> "image/jpeg"
            "gif" -> "image/gif"
            "mp4" -> "video/mp4"
            "pdf" -> "application/pdf"
            "txt" -> "text/plain"
            "html", "htm" -> "text/html"
            else -> "application/octet-stream"
        }

        /** A square PNG of one colour (#RRGGBB), written without any imaging library. */
        fun png(colour: String, side: Int): ByteArray {
            val rgb = colour.removePrefix("#").toInt(16)
            val row = ByteArray(1 + side * 3)
            for (x in 0 until side) {
                row[1 + x * 3] = (rgb shr 16).toByte(); row[2 + x * 3] = (rgb shr 8).toByte(); row[3 + x * 3] = rgb.toByte()
            }
            val raw = java.io.ByteArrayOutputStream()
            repeat(side) { raw.write(row) }
            val deflater = Deflater()
            deflater.setInput(raw.toByteArray()); deflater.finish()
            val z = java.io.ByteArrayOutputStream()
            val buf = ByteArray(8192)
            while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf))
            val out = java.io.ByteArrayOutputStream()
            out.write(byteArrayOf(137.toByte(), 80, 78, 71, 13, 10, 26, 10))
            fun chunk(type: String, data: ByteArray) {
                val d = java.io.DataOutputStream(out)
                d.writeInt(data.size)
                val td = type.toByteArray() + data
                d.write(td)
                d.writeInt(CRC32().apply { update(td) }.value.toInt())
            }
            val ihdr = java.nio.ByteBuffer.allocate(13).putInt(side).putInt(side).put(8).put(2).put(0).put(0).put(0).array()
            chunk("IHDR", ihdr)
            chunk("IDAT", z.toByteArray())
            chunk("IEND", ByteArray(0))
            return out.toByteArray()
        }
    }
}
