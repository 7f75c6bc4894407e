// Stands in for the tenant's web API: GET /v2/info, the short code lookup GET /api/shortcode/{code}
// (a seeded code names this server's host), POST /token, the calls of the app's
// api/INetworkApi, the analytics library's POST /api/analytics, the SAML page (/saml,
// /generateapitoken), the web sign-on page /redirector with the pages it leads to, and the assets
// under /api/asset. Every answer is computed from TenantState and the request.
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URLDecoder
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer

class TenantApi(private val state: TenantState, private val host: () -> String) : Dispatcher() {

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val tokenLifetimeMs = 3600_000L

    private class Fail(val code: Int, message: String) : Exception(message)

    /** One request: its method, path segments (empty ones dropped), query, headers and body. */
    private inner class Call(val r: RecordedRequest) {
        val method = r.method ?: "GET"
        val url = r.requestUrl!!
        val seg = url.pathSegments.filter { it.isNotEmpty() }
        val body: String by lazy { r.body.clone().readUtf8() }
        val me: Person? by lazy {
            val auth = r.getHeader("Authorization") ?: ""
            if (!auth.startsWith("Bearer ")) return@lazy null
            val (id, expiry) = state.accessTokens[auth.removePrefix("Bearer ").trim()] ?: return@lazy null
            if (expiry < System.currentTimeMillis()) null else state.person(id)
        }
        val cookiePerson: Person? by lazy {
            val cookies = r.getHeader("Cookie") ?: ""
            cookies.split(';').map { it.trim() }.filter { it.startsWith("TenantSession=") }
                .firstNotNullOfOrNull { state.webSessions[it.removePrefix("TenantSession=")] }?.let { state.person(it) }
        }

        fun q(name: String): String? = url.queryParameter(name)
        fun qi(name: String, default: Int): Int = q(name)?.toIntOrNull() ?: default
        fun json(): JsonObject = try { JsonParser.parseString(body).asJsonObject } catch (e: Exception) { throw Fail(400, "JSON object expected") }
        fun form(): Map<String, String> = body.split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

        /** Matches "api/people/{id}" against the path; returns the named parts, or null. */
        fun match(m: String, pattern: String): Map<String, String>? {
            if (!method.equals(m, true)) return null
            val p = pattern.split('/')
            if (p.size != seg.size) return null
            val out = HashMap<String, String>()
            for (i in p.indices) {
                if (p[i].startsWith("{")) out[p[i].trim('{', '}')] = seg[i]
                else if (!p[i].equals(seg[i], true)) return null
            }
            return out
        }
    }

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(state) {
        if (state.offline) return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
        val c = Call(request)
        try {
            route(c)
        } catch (e: Fail) {
            json(e.code, mapOf("Message" to e.message))
        } catch (e: NumberFormatException) {
            json(400, mapOf("Message" to "Number expected"))
        }
    }

    // region responses

    private fun json(code: Int, body: Any?) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    private fun ok(body: Any?) = json(200, body)
    private fun empty() = MockResponse().setResponseCode(200)
    private fun html(code: Int, body: String) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "text/html; charset=utf-8").setBody(body)

    private fun blob(b: Blob) = MockResponse().setResponseCode(200).setHeader("Content-Type", b.contentType)
        .setHeader("Content-Disposition", "inline; filename=\"${b.name}\"").setBody(Buffer().write(b.bytes))

    private fun tokenError(error: String, description: String) =
        json(400, mapOf("error" to error, "error_description" to description))

    private fun unauthorized() = json(401, mapOf("Message" to "Authorization has been denied for this request."))
    private fun notFound(what: String): Nothing = throw Fail(404, "$what not found")

    // endregion

    private fun route(c: Call): MockResponse {
        c.match("GET", "v2/info")?.let { return tenantInfo() }
        c.match("GET", "api/shortcode/{code}")?.let { return shortCode(it["code"]!!) }
        c.match("POST", "token")?.let { return token(c) }
        c.match("POST", "api/auth/email-link")?.let { return magicLink(c, "email") }
        c.match("POST", "api/auth/sms-link")?.let { return magicLink(c, "sms") }
        c.match("POST", "api/account/forgotpassword")?.let { return accountRequest(c, "password") }
        c.match("POST", "api/account/forgotusername")?.let { return accountRequest(c, "username") }
        c.match("GET", "saml")?.let { return saml(c) }
        c.match("GET", "generateapitoken")?.let { return samlToken(c) }
        c.match("GET", "redirector")?.let { return redirector(c) }
        c.match("GET", "Interact/Pages/Content/Document.aspx")?.let { return webPage(c) }
        c.match("POST", "api/analytics")?.let { return analytics(c) }
        c.match("GET", "api/asset/timeline/{guid}")?.let { return timelineFile(c, it["guid"]!!) }
        c.match("GET", "api/asset/{id}")?.let { return asset(c, it["id"]!!) }

        val me = c.me ?: return unauthorized()

        c.match("GET", "mobile/settings")?.let { return ok(state.seed.mobileSettings) }
        c.match("POST", "mobile/register")?.let { return push(c, me, true) }
        c.match("DELETE", "mobile/register")?.let { return push(c, me, false) }
        c.match("GET", "api/logintoken")?.let {
            val t = state.newToken("lt.")
            state.loginTokens[t] = me.id
            return ok(mapOf("login_token" to t))
        }
        c.match("POST", "api/asset/upload/assets")?.let { return uploadAsset(c) }

        // people
        c.match("GET", "api/people/me")?.let { return ok(personJson(me, true)) }
        c.match("GET", "api/people")?.let { return people(c) }
        c.match("GET", "api/people/{id}")?.let { return ok(profileJson(personOr404(it["id"]!!), me)) }
        c.match("PUT", "api/people/followers/{id}")?.let { return follow(me, it["id"]!!, true) }
        c.match("DELETE", "api/people/followers/{id}")?.let { return follow(me, it["id"]!!, false) }
        c.match("PUT", "api/people/{id}/profile-picture")?.let { return profilePicture(c, me, it["id"]!!) }
        c.match("GET", "api/people/{id}/reward/stats")?.let { return ok(rewardStats(personOr404(it["id"]!!))) }
        c.match("PUT", "api/people/{id}/reward/award")?.let { return award(c, me, it["id"]!!) }
        c.match("GET", "api/additionalfields")?.let {
            return ok(state.seed.additionalFields.map { f -> mapOf("Key" to f.key, "Name" to f.name, "TypeId" to f.typeId) })
        }

        // notifications
        c.match("GET", "api/notification")?.let { return notifications(c, me) }
        c.match("GET", "api/notification/count")?.let {
            return ok(mapOf("Count" to state.seed.notifications.count { n -> n.personId == me.id && !n.isRead }))
        }
        c.match("PUT", "api/notification/{id}/markasread")?.let { return markNotification(me, it["id"]!!, true) }
        c.match("PUT", "api/notification/{id}/markasunread")?.let { return markNotification(me, it["id"]!!, false) }
        c.match("POST", "api/notification/markallasread")?.let {
            state.seed.notifications.filter { n -> n.personId == me.id }.forEach { n -> n.isRead = true }
            return empty()
        }

        // pages, home page, menus
        c.match("GET", "api/page/favourites")?.let { return favourites(me) }
        c.match("PUT", "api/page/{id}/favourites")?.let { return favourite(me, it["id"]!!, true) }
        c.match("DELETE", "api/page/{id}/favourites")?.let { return favourite(me, it["id"]!!, false) }
        c.match("GET", "api/homepage/{id}/layout")?.let { return layout(it["id"]!!) }
        c.match("GET", "api/widget/mobile-content/{id}")?.let { return content(c, me, it["id"]!!) }
        c.match("GET", "api/mandatoryread")?.let { return mandatoryReads(me) }
        c.match("GET", "api/navigation/top-menu")?.let { return topMenu() }
        c.match("GET", "api/section/{id}/side-menu")?.let { return sideMenu(it["id"]!!) }
        c.match("GET", "api/application-links")?.let { return appLinks() }
        c.match("GET", "api/search")?.let { return search(c) }
        c.match("GET", "api/mention")?.let { return mentions(c) }

        // timeline
        c.match("GET", "api/widget/mobile-timeline/{id}")?.let { return timeline(c, me, it["id"]!!) }
        c.match("POST", "api/timeline")?.let { return createPost(me, jsonText(c.body), emptyList()) }
        c.match("POST", "api/timelinev2")?.let { return postWithFiles(c, me) }
        c.match("DELETE", "api/timeline/{id}")?.let { return deleteAction(me, it["id"]!!) }
        c.match("PUT", "api/timeline/{id}/like")?.let { return likeAction(me, it["id"]!!, true) }
        c.match("DELETE", "api/timeline/{id}/unlike")?.let { return likeAction(me, it["id"]!!, false) }
        c.match("GET", "api/timeline/{id}/comment")?.let { return comments(me, it["id"]!!) }
        c.match("POST", "api/timeline/{id}/comment")?.let { return addComment(me, it["id"]!!, jsonText(c.body)) }

        // blogs
        c.match("GET", "api/blog/blog-post/latest")?.let {
            return ok(blogList(state.blogPosts.values.sortedByDescending { p -> p.dateAdded }, c.qi("offset", 0), c.qi("limit", 10), me))
        }
        c.match("GET", "api/blog/blog-post/featured")?.let {
            return ok(blogList(state.blogPosts.values.filter { p -> p.isFeatured }.sortedByDescending { p -> p.dateAdded }, 0, c.qi("limit", 4), me))
        }
        c.match("GET", "api/blog/blog-post/subscribed")?.let {
            val mine = state.subscriptions[me.id] ?: emptySet<Int>()
            val posts = state.blogPosts.values.filter { p -> p.blog!!.blogId in mine }.sortedByDescending { p -> p.dateAdded }
            return ok(blogList(posts, c.qi("offset", 0), c.qi("limit", 6), me))
        }
        c.match("GET", "api/blog/{blog}/blog-post/{post}")?.let { return ok(blogPostJson(blogPost(it), me)) }
        c.match("POST", "api/blog/{blog}/blog-post/{post}/like")?.let { return like(blogPost(it).likes, me, true) }
        c.match("DELETE", "api/blog/{blog}/blog-post/{post}/like")?.let { return like(blogPost(it).likes, me, false) }
        c.match("GET", "api/blog/{blog}/blog-post/{post}/comment")?.let { return blogComments(c, me, blogPost(it)) }
        c.match("POST", "api/blog/{blog}/blog-post/{post}/comment")?.let { return addBlogComment(c, me, blogPost(it)) }
        c.match("GET", "api/blog/{blog}/blog-post/{post}/comment/{comment}/reply")?.let { p ->
            return blogReplies(c, me, blogPost(p), blogComment(blogPost(p), p["comment"]!!))
        }
        c.match("POST", "api/blog/{blog}/blog-post/{post}/comment/{comment}/attachment")?.let { p ->
            return blogAttachments(c, blogPost(p), p["comment"]!!)
        }
        c.match("POST", "api/blog/{blog}/blog-post/{post}/comment/{comment}/like")?.let { p ->
            return like(blogComment(blogPost(p), p["comment"]!!).likes, me, true)
        }
        c.match("DELETE", "api/blog/{blog}/blog-post/{post}/comment/{comment}/like")?.let { p ->
            return like(blogComment(blogPost(p), p["comment"]!!).likes, me, false)
        }
        c.match("POST", "api/blog/{blog}/blog-post/{post}/comment/{comment}/reply/{reply}/like")?.let { p ->
            return like(blogReply(p).likes, me, true)
        }
        c.match("DELETE", "api/blog/{blog}/blog-post/{post}/comment/{comment}/reply/{reply}/like")?.let { p ->
            return like(blogReply(p).likes, me, false)
        }
        c.match("POST", "api/blog/{blog}/person/{id}/subscribe")?.let { return subscribe(it, true) }
        c.match("POST", "api/blog/{blog}/person/{id}/unsubscribe")?.let { return subscribe(it, false) }
        c.match("GET", "api/blog/{blog}/person/{id}/is-subscribed")?.let {
            val blog = blogOr404(it["blog"]!!)
            return ok(state.subscriptions[personOr404(it["id"]!!).id]?.contains(blog.blogId) == true)
        }
        c.match("GET", "api/person/{id}/blog-post")?.let { return personBlogs(c, me, it["id"]!!) }

        // broadcasts
        c.match("GET", "api/broadcasts/me")?.let { return broadcasts(me) }
        c.match("GET", "api/broadcasts/{id}/page")?.let { return broadcastPage(me, it["id"]!!) }
        c.match("POST", "api/broadcasts/{id}/page/acknowledge")?.let {
            val b = state.seed.broadcasts.firstOrNull { b -> b.id.toString() == it["id"] } ?: notFound("Broadcast")
            b.acknowledgedBy.add(me.id)
            return empty()
        }

        notFound("Resource ${c.url.encodedPath}")
    }

    // region sign-in

    private fun tenantInfo(): MockResponse {
        val info = state.seed.tenantInfo.deepCopy()
        info.addProperty("ApiDomain", host())
        val intune = state.seed.inTune
        if (state.intuneEnabled && intune != null) {
            info.add("InTune", JsonObject().apply {
                for (k in listOf("ClientId", "TenantId", "LoginScope")) intune.get(k)?.let { add(k, it) }
            })
        }
        return ok(info)
    }

    /** The short code lookup: a seeded short code names this server's own host as the tenant's domain. */
    private fun shortCode(code: String): MockResponse {
        val found = code in state.seed.shortCodes
        return ok(mapOf("found" to found, "code" to code, "domain" to if (found) host() else "",
            "message" to if (found) "" else "No tenant has the short code $code."))
    }

    private fun issueTokens(p: Person, refresh: String? = null): MockResponse {
        val access = state.newToken("at.")
        state.accessTokens[access] = p.id to System.currentTimeMillis() + tokenLifetimeMs
        // A refresh token is kept as issued, because the app stores it only for interactive
        // sign-ins and keeps using that one after refreshing.
        val rt = refresh ?: state.newToken("rt.").also { state.refreshTokens[it] = p.id }
        return ok(mapOf("access_token" to access, "refresh_token" to rt, "token_type" to "bearer",
            "expires_in" to (tokenLifetimeMs / 1000 - 1).toString()))
    }

    private fun token(c: Call): MockResponse {
        val f = c.form()
        return when (f["grant_type"]) {
            "password" -> {
                val name = f["username"]?.trim() ?: ""
                val p = state.people.firstOrNull { it.username.equals(name, true) || it.email.equals(name, true) }
                if (p == null || p.password != f["password"]) return tokenError("invalid_grant", "The user name or password is incorrect.")
                val code = p.twoFactorCode
                if (code != null) {
                    val otp = c.r.getHeader("X-OTP")
                    if (otp.isNullOrEmpty()) return tokenError("invalid_2fa", "A two-factor code is required.")
                    if (otp.trim() != code) return tokenError("invalid_2fa", "The two-factor code is incorrect.")
                }
                issueTokens(p)
            }
            "refresh_token" -> {
                val rt = f["refresh_token"] ?: ""
                val id = state.refreshTokens[rt] ?: return tokenError("invalid_grant", "The refresh token is invalid.")
                issueTokens(state.person(id)!!, rt)
            }
            "authorization_code" -> {
                val id = state.magicCodes.remove(f["code"] ?: "")
                if (id == null || f["context"] != "magiclink") return tokenError("invalid_grant", "The sign-in link is invalid or has been used.")
                issueTokens(state.person(id)!!)
            }
            "urn:ietf:params:oauth:grant-type:token-exchange" -> {
                // The directory sign-in stand-in makes tokens that carry no identity, so an MSAL
                // token is taken as the person named in the tenant's InTune settings.
                val user = state.seed.inTune?.get("Username")?.asString
                val p = state.people.firstOrNull { it.username.equals(user, true) }
                if (!state.intuneEnabled || p == null || f["subject_token_type"] != "msal" || f["subject_token"].isNullOrEmpty())
                    return tokenError("invalid_grant", "The token could not be exchanged.")
                issueTokens(p)
            }
            else -> tokenError("unsupported_grant_type", "Unknown grant type.")
        }
    }

    private fun magicLink(c: Call, channel: String): MockResponse {
        val body = c.json()
        val consumer = body.get("consumer")?.asString ?: ""
        val address = body.get(if (channel == "email") "emailAddress" else "mobileNumber")?.asString ?: throw Fail(400, "Address missing")
        val digits = { s: String -> s.filter { it.isDigit() }.trimStart('0') }
        val p = if (channel == "email") state.people.firstOrNull { it.email.equals(address.trim(), true) }
            else state.people.firstOrNull { digits(it.mobile).isNotEmpty() && digits(it.mobile) == digits(address) }
        // An unknown address is answered like a known one, and no link is made.
        if (p != null) {
            val code = state.newToken("ml.")
            state.magicCodes[code] = p.id
            state.sentLinks.add(SentLink(channel, address, p.id, code, "${consumer.ifEmpty { "https" }}://login?t=$code"))
        }
        return empty()
    }

    private fun accountRequest(c: Call, kind: String): MockResponse {
        val email = c.json().get("Email")?.asString ?: throw Fail(400, "Email missing")
        state.accountRequests.add(AccountRequest(kind, email, state.people.firstOrNull { it.email.equals(email, true) }?.id))
        return empty()
    }

    /** The SAML provider's sign-in page: HTTP Basic credentials of a person, then on to returnUrl. */
    private fun saml(c: Call): MockResponse {
        val provider = state.seed.tenantInfo.getAsJsonArray("SamlProviders")?.map { it.asJsonObject }
            ?.firstOrNull { it.get("Urn")?.asString == c.q("EntityId") } ?: return html(404, "<html><body>Unknown identity provider</body></html>")
        val p = basicPerson(c) ?: c.cookiePerson
            ?: return html(401, "<html><body>Sign in required</body></html>")
                .setHeader("WWW-Authenticate", "Basic realm=\"${provider.get("DisplayName")?.asString ?: "SSO"}\"")
        val session = state.newToken("ws.")
        state.webSessions[session] = p.id
        return MockResponse().setResponseCode(302).setHeader("Location", c.q("returnUrl") ?: "/generateapitoken")
            .addHeader("Set-Cookie", "TenantSession=$session; Path=/; Secure; HttpOnly")
    }

    /** The page the SAML flow ends on; the app reads the token from the input's value attribute. */
    private fun samlToken(c: Call): MockResponse {
        val p = c.cookiePerson ?: basicPerson(c) ?: return html(401, "<html><body>Sign in required</body></html>")
        val t = state.newToken("st.")
        state.refreshTokens[t] = p.id
        return html(200, "<html><body><form><input type=\"hidden\" name=\"token\" value=\"$t\"></form></body></html>")
    }

    private fun basicPerson(c: Call): Person? {
        val auth = c.r.getHeader("Authorization") ?: return null
        if (!auth.startsWith("Basic ")) return null
        val pair = try { String(java.util.Base64.getDecoder().decode(auth.removePrefix("Basic ").trim())) } catch (e: Exception) { return null }
        val p = state.people.firstOrNull { it.username.equals(pair.substringBefore(':'), true) || it.email.equals(pair.substringBefore(':'), true) }
        return if (p != null && p.password == pair.substringAfter(':')) p else null
    }

    private fun redirector(c: Call): MockResponse {
        val id = state.loginTokens.remove(c.q("token") ?: "") ?: return html(401, "<html><body>Sign in required</body></html>")
        val session = state.newToken("ws.")
        state.webSessions[session] = id
        // The app may prefix an absolute returnUrl with the tenant again; the last absolute URL
        // in it is the page meant.
        val ret = c.q("returnUrl") ?: "/"
        val target = ret.lastIndexOf("https://").let { i -> if (i > 0) ret.substring(i) else ret }
        return MockResponse().setResponseCode(302).setHeader("Location", target)
            .addHeader("Set-Cookie", "TenantSession=$session; Path=/; Secure; HttpOnly")
    }

    private fun webPage(c: Call): MockResponse {
        val p = c.cookiePerson ?: c.me
            ?: return MockResponse().setResponseCode(302).setHeader("Location", "/redirector?returnUrl=" +
                java.net.URLEncoder.encode(c.url.toString(), "UTF-8"))
        val page = state.page(c.qi("id", 0)) ?: return html(404, "<html><body>Page not found</body></html>")
        state.pagesRead.getOrPut(p.id) { mutableSetOf() }.add(page.id)
        return html(200, "<html><head><title>${page.title}</title></head><body><h1>${page.title}</h1>${page.body}</body></html>")
    }

    // endregion

    // region assets and uploads

    private fun analytics(c: Call): MockResponse {
        fun response(code: Int, error: String?) = json(code, mapOf("HasErrors" to (error != null), "Item" to (error == null),
            "StatusCode" to code, "IsSuccessStatusCode" to (error == null), "ErrorMessages" to listOfNotNull(error), "Message" to (error ?: "")))
        val me = c.me ?: return response(401, "Authorization has been denied for this request.")
        val event = try { JsonParser.parseString(c.body).asJsonObject } catch (e: Exception) { return response(400, "JSON object expected") }
        @Suppress("UNCHECKED_CAST")
        val map = gson.fromJson(event, Map::class.java) as Map<String, Any?>
        state.analyticsEvents.add(map + mapOf("_PersonId" to me.id, "_Tenant" to (c.r.getHeader("X-Tenant") ?: "")))
        return response(200, null)
    }

    private fun asset(c: Call, idText: String): MockResponse {
        val id = idText.toInt()
        val path = "/api/asset/$id"
        val public = listOf("LoginLogo", "AppLogo").any { state.seed.tenantInfo.get(it)?.asString?.substringBefore('?') == path }
        if (!public && c.me == null) return unauthorized()
        state.assets[id]?.let { return blob(it) }
        val colour = state.seed.assets[id.toString()] ?: notFound("Asset")
        val size = (c.qi("size", 3).coerceIn(1, 8)) * 32
        return blob(Blob("$id.png", "image/png", TenantState.png(colour, size)))
    }

    private fun timelineFile(c: Call, guid: String): MockResponse {
        if (c.me == null) return unauthorized()
        return blob(state.files[guid] ?: notFound("File"))
    }

    private class Part(val name: String, val fileName: String?, val contentType: String?, val bytes: ByteArray)

    private fun parts(c: Call): List<Part> {
        val type = c.r.getHeader("Content-Type")?.toMediaType() ?: throw Fail(400, "Multipart body expected")
        val boundary = type.parameter("boundary") ?: throw Fail(400, "Multipart body expected")
        val out = mutableListOf<Part>()
        MultipartReader(c.r.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: ""
                fun param(n: String) = Regex("$n=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                out.add(Part(param("name") ?: "", param("filename"), part.headers["Content-Type"], part.body.readByteArray()))
            }
        }
        return out
    }

    private fun storeFile(p: Part): FileRef {
        val name = p.fileName ?: "file"
        val type = p.contentType?.takeIf { it.isNotEmpty() && it != "application/octet-stream" } ?: TenantState.contentTypeOf(name)
        val f = FileRef(state.newId(), state.newGuid(), name)
        val ext = name.substringAfterLast('.', "")
        f.extension = if (ext.isEmpty()) "" else ".${ext.lowercase(Locale.ENGLISH)}"
        f.size = p.bytes.size.toLong()
        state.files[f.fileGuid] = Blob(name, type, p.bytes)
        return f
    }

    private fun uploadAsset(c: Call): MockResponse {
        val part = parts(c).firstOrNull { it.fileName != null }
            ?: return ok(mapOf("Succeeded" to false, "ErrorMessage" to "No file was sent."))
        val id = state.newId()
        state.assets[id] = Blob(part.fileName!!, part.contentType ?: TenantState.contentTypeOf(part.fileName), part.bytes)
        return ok(mapOf("AssetId" to id, "Succeeded" to true))
    }

    private fun fileJson(f: FileRef, objectId: Int) = mapOf("AttachmentId" to f.attachmentId, "FileGuid" to f.fileGuid,
        "Path" to "/api/asset/timeline/${f.fileGuid}", "Title" to f.title, "Size" to f.size, "Extension" to f.extension,
        "ObjectId" to objectId, "ObjectTypeId" to 0)

    // endregion

    // region people

    private fun personOr404(idText: String) = state.person(idText.toInt()) ?: notFound("Person")

    private fun personJson(p: Person, withFields: Boolean): Map<String, Any?> {
        val m = linkedMapOf<String, Any?>("Id" to p.id, "AssetId" to p.assetId, "FirstName" to p.firstName,
            "LastName" to p.lastName, "FullName" to p.fullName, "JobTitle" to p.jobTitle, "Email" to p.email,
            "Mobile" to p.mobile, "WorkPhone" to p.workPhone, "Extension" to p.extension, "PrimaryCompany" to p.primaryCompany,
            "PrimaryDepartment" to p.primaryDepartment, "PrimaryLocation" to p.primaryLocation, "Pronouns" to p.pronouns,
            "ManagerId" to p.managerId)
        // The app matches a person's fields to the definitions by the definition's Name.
        if (withFields) m["AdditionalFields"] = p.additionalFields.mapKeys { (k, _) -> state.seed.additionalFields.firstOrNull { it.key == k }?.name ?: k }
        return m
    }

    private fun profileJson(p: Person, viewer: Person) = personJson(p, true) + mapOf(
        "Following" to p.follows.size,
        "Followers" to state.people.count { p.id in it.follows },
        "IsFollowing" to (p.id in viewer.follows))

    private fun people(c: Call): MockResponse {
        val term = c.q("searchTerm")?.trim()?.lowercase(Locale.ENGLISH)
        val all = state.people.sortedBy { it.fullName.lowercase(Locale.ENGLISH) }.filter { p ->
            term.isNullOrEmpty() || listOf(p.fullName, p.jobTitle, p.primaryDepartment, p.primaryLocation, p.email)
                .any { it.lowercase(Locale.ENGLISH).contains(term) }
        }
        val offset = c.qi("offset", 0)
        val limit = c.qi("limit", 50)
        return ok(mapOf("Limit" to limit, "Offset" to offset, "TotalResults" to all.size,
            "Results" to all.drop(offset).take(limit).map { personJson(it, false) }))
    }

    private fun follow(me: Person, idText: String, on: Boolean): MockResponse {
        val p = personOr404(idText)
        if (p.id == me.id) throw Fail(400, "You cannot follow yourself.")
        if (on && me.follows.add(p.id)) state.notify(p.id, "person", "New follower", "${me.fullName} is now following you", me.id, "/person/${me.id}")
        if (!on) me.follows.remove(p.id)
        return ok(profileJson(p, me))
    }

    private fun profilePicture(c: Call, me: Person, idText: String): MockResponse {
        val p = personOr404(idText)
        if (p.id != me.id) throw Fail(403, "Only your own picture can be changed.")
        val assetId = c.json().get("AssetId")?.asString?.toInt() ?: throw Fail(400, "AssetId missing")
        if (assetId != 0 && !state.assets.containsKey(assetId) && !state.seed.assets.containsKey(assetId.toString())) notFound("Asset")
        p.assetId = assetId
        return ok(true)
    }

    private fun rewardStats(p: Person): Map<String, Any?> {
        val r = state.seed.rewards
        return mapOf("PersonId" to p.id, "ToGive" to p.allowance - p.awarded, "AwardTitle" to r.awardTitle,
            "DisplayGiveRewardPoints" to r.displayGiveRewardPoints)
    }

    private fun award(c: Call, me: Person, idText: String): MockResponse {
        val p = personOr404(idText)
        val body = c.json()
        val total = body.get("Total")?.asInt ?: throw Fail(400, "Total missing")
        val reason = body.get("Reason")?.asString ?: ""
        if (p.id == me.id) throw Fail(400, "You cannot award yourself.")
        if (total <= 0 || total > me.allowance - me.awarded) throw Fail(400, "You have ${me.allowance - me.awarded} to give.")
        me.awarded += total
        p.received += total
        val id = state.newId()
        state.notify(p.id, "rewards", "You received ${state.seed.rewards.awardTitle}", "${me.fullName} gave you $total: $reason", me.id, "/person/${me.id}")
        return ok(mapOf("PersonId" to p.id, "AwardId" to id, "RecipientFullName" to p.fullName, "AwarderFullName" to me.fullName,
            "Reason" to reason, "Total" to total, "AwardedById" to me.id, "DateAdded" to TenantState.now(), "Active" to true))
    }

    // endregion

    // region notifications

    private fun notifications(c: Call, me: Person): MockResponse {
        val limit = c.qi("limit", 20)
        val offset = c.qi("offset", 0)
        val unreadOnly = c.q("unreadOnly") == "true"
        val list = state.seed.notifications.filter { it.personId == me.id && (!unreadOnly || !it.isRead) }
            .sortedByDescending { it.generatedDate }.drop(offset).take(limit)
        return ok(list.map { n ->
            val initiator = state.person(n.initiatorId)
            mapOf("Id" to n.id, "AvatarId" to (initiator?.assetId ?: 0), "Text" to n.text, "Title" to n.title,
                "Summary" to n.summary, "InitiatorId" to n.initiatorId, "InitiatorName" to initiator?.fullName, "Type" to n.type,
                "SubType" to n.subType, "WebLink" to n.webLink, "GeneratedDate" to n.generatedDate, "IsRead" to n.isRead,
                "IsMandatory" to n.isMandatory)
        })
    }

    private fun markNotification(me: Person, id: String, read: Boolean): MockResponse {
        val n = state.seed.notifications.firstOrNull { it.id == id && it.personId == me.id } ?: notFound("Notification")
        n.isRead = read
        return empty()
    }

    // endregion

    // region pages, widgets, menus, search

    private fun pageItem(p: Page): Map<String, Any?> {
        val author = state.person(p.authorId)
        return mapOf("Id" to p.id.toString(), "Title" to p.title, "Url" to p.url, "Author" to (author?.fullName ?: ""),
            "AuthorId" to p.authorId, "Summary" to p.summary, "AssetId" to p.assetId, "Type" to "Document",
            "StartDateUtc" to p.dateAdded, "LikeCount" to p.likes.size, "CommentCount" to p.commentCount,
            "IsMandatoryRead" to p.mandatoryRead)
    }

    private fun blogItem(b: BlogPost): Map<String, Any?> {
        val owner = state.person(b.blog!!.ownerId)
        return mapOf("Id" to b.postId.toString(), "Title" to b.title, "Url" to "/blog/${b.blog!!.blogId}/post/${b.postId}",
            "Author" to (owner?.fullName ?: ""), "AuthorId" to b.blog!!.ownerId, "Summary" to b.summary, "AssetId" to b.assetId,
            "Type" to "BlogPost", "StartDateUtc" to b.dateAdded, "LikeCount" to b.likes.size, "CommentCount" to blogCommentCount(b))
    }

    private fun favourites(me: Person): MockResponse {
        val ids = state.favourites[me.id] ?: mutableListOf()
        return ok(ids.mapNotNull { state.page(it) }.map { p ->
            val author = state.person(p.authorId)
            mapOf("Id" to p.id.toString(), "Name" to p.title, "Summary" to p.summary, "Url" to p.url,
                "AuthorName" to (author?.fullName ?: ""), "AuthorId" to p.authorId.toString(), "AssetId" to p.assetId,
                "PersonImage" to author?.let { "/api/asset/${it.assetId}?size=3" }, "DateAdded" to p.dateAdded,
                "DateAddedUtc" to p.dateAdded, "LastUpdatedDateUtc" to p.dateUpdated.ifEmpty { p.dateAdded })
        })
    }

    private fun favourite(me: Person, idText: String, on: Boolean): MockResponse {
        val page = state.page(idText.toInt()) ?: notFound("Page")
        val list = state.favourites.getOrPut(me.id) { mutableListOf() }
        if (on && page.id !in list) list.add(page.id)
        if (!on) list.remove(page.id)
        return ok(true)
    }

    private fun layout(idText: String): MockResponse {
        val widgets = state.seed.homepages[idText] ?: notFound("Home page")
        return ok(mapOf("Widgets" to widgets.map { w ->
            val kind = if (w.widgetType == "mobile_timeline") "mobile-timeline" else "mobile-content"
            mapOf("Id" to w.id, "Title" to w.title, "WidgetType" to w.widgetType, "LayoutName" to w.layoutName,
                "DataUrl" to if (w.widgetType == "mandatoryreads") "/api/mandatoryread" else "/api/widget/$kind/${w.id}")
        }))
    }

    private fun content(c: Call, me: Person, id: String): MockResponse {
        val w = state.findWidget(id)?.takeIf { it.widgetType == "mobile_content" } ?: notFound("Widget")
        val items: List<Map<String, Any?>> = if (w.source == "blogs")
            state.blogPosts.values.sortedByDescending { it.dateAdded }.map { blogItem(it) }
        else {
            val sections = state.sectionTree(w.sectionId)
            state.seed.pages.filter { it.sectionId in sections }.sortedByDescending { it.dateAdded }.map { pageItem(it) }
        }
        val offset = c.qi("offset", 0)
        val limit = c.qi("limit", items.size)
        return ok(mapOf(
            "Result" to mapOf("Info" to mapOf("Offset" to offset, "Limit" to limit, "TotalRecords" to items.size),
                "Items" to items.drop(offset).take(limit)),
            "Settings" to mapOf("SiteViewItemLimit" to w.siteViewItemLimit, "ShowSummary" to w.showSummary,
                "KeyPages" to false, "RandomiseContent" to false)))
    }

    private fun mandatoryReads(me: Person): MockResponse {
        val read = state.pagesRead[me.id] ?: emptySet<Int>()
        return ok(state.seed.pages.filter { it.mandatoryRead && it.id !in read }.sortedByDescending { it.dateAdded }.map { p ->
            val author = state.person(p.authorId)
            mapOf("AssetId" to p.assetId, "AuthorAssetId" to (author?.assetId ?: 0), "DateAddedUtc" to p.dateAdded,
                "PageId" to p.id, "Title" to p.title, "Summary" to p.summary, "AuthorFullName" to (author?.fullName ?: ""))
        })
    }

    private fun topMenu(): MockResponse {
        fun section(s: Section, child: Boolean): Map<String, Any?> = mapOf("Url" to s.url, "Title" to s.title,
            "Description" to s.description, "IsChild" to child, "MenuType" to "ContentArea", "SectionId" to s.id,
            "ChildItems" to state.seed.sections.filter { it.parentId == s.id }.map { section(it, true) })
        val sections = state.seed.sections.filter { it.parentId == 0 }.map { section(it, false) } +
            state.seed.topMenuLinks.map { l -> mapOf("Url" to l.url, "Title" to l.title, "IsChild" to false, "MenuType" to l.menuType, "ChildItems" to emptyList<Any>()) }
        return ok(mapOf("Sections" to sections))
    }

    private fun sideMenu(idText: String): MockResponse {
        val s = state.section(idText.toInt()) ?: notFound("Section")
        val items = state.seed.sections.filter { it.parentId == s.id }.map { sub ->
            mapOf("Title" to sub.title, "Type" to "category", "SectionId" to sub.id, "Url" to sub.url)
        } + state.seed.pages.filter { it.sectionId == s.id }.sortedBy { it.title }.map { p ->
            mapOf("Title" to p.title, "Type" to "internallink", "SectionId" to s.id, "Url" to p.url, "AssetId" to p.assetId)
        } + s.links.map { l -> mapOf("Title" to l.title, "Type" to "externallink", "Url" to l.url) }
        return ok(mapOf("Type" to "section", "Areas" to listOf(mapOf("SectionId" to s.id, "Title" to s.title,
            "Type" to "category", "ExpandedByDefault" to true, "Items" to items))))
    }

    private fun appLinks(): MockResponse {
        val links = state.seed.applicationLinks.links.filter { it.active }.map { l ->
            mapOf("Id" to l.id, "Title" to l.title, "Url" to l.url, "Target" to l.target, "AssetId" to l.assetId,
                "TextColour" to l.textColour, "BackgroundColour" to l.backgroundColour, "IconUrl" to l.iconUrl, "Active" to l.active)
        }
        return ok(mapOf("HasResults" to links.isNotEmpty(), "Items" to listOf(mapOf("ApplicationLinks" to links,
            "ApplicationSide" to state.seed.applicationLinks.applicationSide, "count" to links.size))))
    }

    private class Hit(val type: String, val date: String, val text: List<String>, val best: Boolean, val section: Int, val json: Map<String, Any?>)

    private fun search(c: Call): MockResponse {
        val term = (c.q("searchTerm") ?: "").trim().lowercase(Locale.ENGLISH)
        val all = term.isEmpty() || term == "*"
        val types = (c.q("type") ?: "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val excluded = (c.q("excludedTypes") ?: "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val sectionId = c.q("sectionId")?.toInt()
        val sections = sectionId?.let { if (c.q("includeChildSections") == "true") state.sectionTree(it) else setOf(it) }
        val hits = mutableListOf<Hit>()
        for (p in state.seed.pages) {
            val author = state.person(p.authorId)
            hits.add(Hit("Page", p.dateAdded, listOf(p.title, p.summary, p.body), p.isKey, p.sectionId, mapOf(
                "Id" to p.id.toString(), "Title" to p.title, "Summary" to p.summary, "Type" to "Page", "Url" to p.url,
                "AvatarId" to p.assetId, "Author" to author?.fullName, "AuthorId" to p.authorId, "DateAdded" to p.dateAdded,
                "NoOfLikes" to p.likes.size, "NoOfComments" to p.commentCount, "TopSectionId" to state.topSectionOf(p.sectionId))))
        }
        for (p in state.people) hits.add(Hit("Person", "", listOf(p.fullName, p.jobTitle, p.primaryDepartment, p.email), false, -1, mapOf(
            "Id" to p.id.toString(), "Title" to p.fullName, "Summary" to p.primaryDepartment, "Type" to "Person",
            "Url" to "/person/${p.id}", "AvatarId" to p.assetId, "JobTitle" to p.jobTitle)))
        for (b in state.blogPosts.values) {
            val owner = state.person(b.blog!!.ownerId)
            hits.add(Hit("Blog Post", b.dateAdded, listOf(b.title, b.summary, b.body), false, -1, mapOf(
                "Id" to b.postId.toString(), "Title" to b.title, "Summary" to b.summary, "Type" to "Blog Post",
                "Url" to "/blog/${b.blog!!.blogId}/post/${b.postId}", "AvatarId" to b.assetId, "Author" to owner?.fullName,
                "AuthorId" to b.blog!!.ownerId, "DateAdded" to b.dateAdded, "NoOfLikes" to b.likes.size,
                "NoOfComments" to blogCommentCount(b))))
        }
        val matched = hits.filter { h ->
            (all || h.text.any { it.lowercase(Locale.ENGLISH).contains(term) }) &&
                (types.isEmpty() || h.type in types) && h.type !in excluded &&
                (sections == null || h.section in sections)
        }
        val sortBy = (c.q("sortBy") ?: c.q("sortby") ?: "").lowercase(Locale.ENGLISH)
        val sorted = if (sortBy == "datedesc") matched.sortedByDescending { it.date }
            else matched.sortedWith(compareByDescending<Hit> { it.best && !all }
                .thenByDescending { !all && it.text[0].lowercase(Locale.ENGLISH).contains(term) })
        val offset = c.qi("offset", 0)
        val limit = c.qi("limit", 20)
        return ok(mapOf(
            "Results" to sorted.drop(offset).take(limit).map { h -> h.json + mapOf("IsBestBet" to (h.best && !all)) },
            "TotalResults" to matched.size, "SearchTerm" to (c.q("searchTerm") ?: "")))
    }

    private fun mentions(c: Call): MockResponse {
        val term = (c.q("searchTerm") ?: "").trim().lowercase(Locale.ENGLISH)
        val types = (c.q("filterTypes") ?: "").split(',').map { it.trim().lowercase(Locale.ENGLISH) }.filter { it.isNotEmpty() }
        val people = if (types.isEmpty() || "all" in types || "person" in types)
            state.people.filter { it.fullName.lowercase(Locale.ENGLISH).contains(term) } else emptyList()
        return ok(mapOf("SearchTerm" to (c.q("searchTerm") ?: ""), "TotalResults" to people.size,
            "SearchResults" to people.map { p -> mapOf("ID" to p.id.toString(), "Type" to "Person", "Name" to p.fullName,
                "Avatar" to p.assetId.toString(), "MentionFormatString" to "@[${p.fullName}](person:${p.id})") }))
    }

    // endregion

    // region timeline

    private fun jsonText(body: String): String {
        // Retrofit's Gson converter sends a String body as a JSON string literal.
        val text = try { JsonParser.parseString(body).let { if (it.isJsonPrimitive) it.asString else body } } catch (e: Exception) { body }
        if (text.isBlank()) throw Fail(400, "The text is empty.")
        return text
    }

    private fun childrenOf(p: Post) = state.posts.values.filter { it.parentId == p.id }

    private fun timelineItemJson(p: Post, viewer: Person): Map<String, Any?> {
        val actor = state.person(p.actorId)
        val recipient = state.person(p.recipientId)
        val comment = p.parentId != 0
        val verb = if (comment) "commented" else "posted"
        val self = p.actorId == p.recipientId
        return mapOf("Id" to p.id.toString(), "LikeCount" to p.likes.size, "CommentCount" to childrenOf(p).size,
            "AssetId" to (actor?.assetId ?: 0), "DateTimeOccurred" to p.dateTimeOccurred,
            "NotificationText" to if (self) "{ActorTitle} {Verb}" else "{ActorTitle} {Verb} on {RecipientTitle}",
            "CompiledNotification" to if (self) "<strong>${actor?.fullName}</strong> $verb"
                else "<strong>${actor?.fullName}</strong> $verb on <strong>${recipient?.fullName}</strong>",
            "ActionText" to p.actionText, "ActorId" to p.actorId, "ActorTitle" to actor?.fullName, "ActorLink" to "/person/${p.actorId}",
            "RecipientId" to p.recipientId, "RecipientTitle" to recipient?.fullName, "RecipientLink" to "/person/${p.recipientId}",
            "RecipientTypeId" to 1, "RecipientType" to "Person", "RecipientAssetId" to (recipient?.assetId ?: 0),
            "ActionType" to if (comment) "Comment" else "Post", "Verb" to verb, "CanComment" to !comment, "CanLike" to true,
            "IsPrivate" to false, "IsLikedByMe" to (viewer.id in p.likes),
            "Files" to p.files.map { fileJson(it, p.id) },
            "PersonLikes" to p.likes.mapNotNull { state.person(it) }.map { l ->
                mapOf("PersonId" to l.id, "PersonAssetId" to l.assetId, "PersonName" to l.fullName) })
    }

    private fun timeline(c: Call, me: Person, id: String): MockResponse {
        state.findWidget(id)?.takeIf { it.widgetType == "mobile_timeline" } ?: notFound("Widget")
        val limit = c.qi("limit", 20)
        val max = c.q("max")
        val all = state.posts.values.filter { it.parentId == 0 }.sortedByDescending { it.dateTimeOccurred }
        val page = all.filter { max == null || it.dateTimeOccurred < max }.take(limit)
        return ok(mapOf("Result" to mapOf("Items" to page.map { timelineItemJson(it, me) })))
    }

    private fun postWithFiles(c: Call, me: Person): MockResponse {
        val parts = parts(c)
        val message = parts.firstOrNull { it.name == "message" }?.let { String(it.bytes) } ?: ""
        return createPost(me, message, parts.filter { it.fileName != null })
    }

    private fun createPost(me: Person, text: String, files: List<Part>): MockResponse {
        if (text.isBlank()) throw Fail(400, "The text is empty.")
        val p = Post(state.newId(), 0, me.id, me.id, text, TenantState.now())
        p.files.addAll(files.map { storeFile(it) })
        state.posts[p.id] = p
        mentionNotices(me, text, "/person/${me.id}")
        return ok(mapOf("Id" to p.id, "TypeId" to 1, "AssetId" to me.assetId, "RecipientTypeId" to 1, "ActorId" to me.id,
            "ActorTitle" to me.fullName, "ActorLink" to "/person/${me.id}", "RecipientId" to me.id, "RecipientTitle" to me.fullName,
            "RecipientLink" to "/person/${me.id}", "RecipientType" to "Person", "ActionType" to "Post", "ActionText" to text,
            "NotificationText" to "{ActorTitle} {Verb}", "IsPrivate" to false, "DateTimeOccurred" to p.dateTimeOccurred,
            "RecipientAssetId" to me.assetId, "LikeCount" to 0, "CommentCount" to 0, "CanComment" to true, "CanLike" to true,
            "IsLikedByMe" to false, "Files" to p.files.map { f -> mapOf("AttachmentId" to f.attachmentId, "Size" to f.size,
                "FileGuid" to f.fileGuid, "Extension" to f.extension, "Path" to "/api/asset/timeline/${f.fileGuid}", "Title" to f.title) }))
    }

    /** Mentions are written "@[Name](person:Id)"; each person mentioned gets a notification. */
    private fun mentionNotices(me: Person, text: String, link: String) {
        Regex("@\\[([^\\]]*)\\]\\(person:(\\d+)\\)", RegexOption.IGNORE_CASE).findAll(text).forEach { m ->
            state.notify(m.groupValues[2].toInt(), "mention", "You were mentioned", "${me.fullName} mentioned you", me.id, link)
        }
    }

    private fun postOr404(idText: String) = state.posts[idText.toInt()] ?: notFound("Timeline item")

    private fun deleteAction(me: Person, idText: String): MockResponse {
        val p = postOr404(idText)
        val parent = state.posts[p.parentId]
        if (p.actorId != me.id && parent?.actorId != me.id) throw Fail(403, "Only your own items can be deleted.")
        childrenOf(p).forEach { state.posts.remove(it.id) }
        state.posts.remove(p.id)
        return ok(true)
    }

    private fun likeAction(me: Person, idText: String, on: Boolean): MockResponse {
        val p = postOr404(idText)
        if (on && me.id !in p.likes) {
            p.likes.add(me.id)
            state.notify(p.actorId, "timeline", "New like", "${me.fullName} likes your ${if (p.parentId == 0) "post" else "comment"}", me.id, "/person/${p.recipientId}")
        }
        if (!on) p.likes.remove(me.id)
        return ok(timelineItemJson(p, me))
    }

    private fun comments(me: Person, idText: String): MockResponse {
        val p = postOr404(idText)
        return ok(childrenOf(p).sortedBy { it.dateTimeOccurred }.map { cm ->
            val actor = state.person(cm.actorId)
            mapOf("ActionId" to cm.id, "ActionText" to cm.actionText, "ActorId" to cm.actorId, "ActorTitle" to actor?.fullName,
                "AssetId" to (actor?.assetId ?: 0), "DateTimeOccurred" to cm.dateTimeOccurred, "Likes" to cm.likes.size,
                "LikeText" to if (me.id in cm.likes) "Unlike" else "Like",
                "LikeSummary" to if (cm.likes.size == 1) "1 like" else "${cm.likes.size} likes")
        })
    }

    private fun addComment(me: Person, idText: String, text: String): MockResponse {
        val parent = postOr404(idText)
        if (parent.parentId != 0) throw Fail(400, "Comments cannot be commented on.")
        val cm = Post(state.newId(), parent.id, me.id, parent.recipientId, text, TenantState.now())
        state.posts[cm.id] = cm
        state.notify(parent.actorId, "timeline", "New comment", "${me.fullName} commented on your post", me.id, "/person/${parent.recipientId}")
        mentionNotices(me, text, "/person/${parent.recipientId}")
        // The answer is the post with its new counts, which the app shows.
        return ok(timelineItemJson(parent, me))
    }

    // endregion

    // region blogs

    private fun blogOr404(idText: String) = state.seed.blogs.firstOrNull { it.blogId == idText.toInt() } ?: notFound("Blog")

    /** The app sends blog id 0 for most blog calls; a post is then found by its own id. */
    private fun blogPost(p: Map<String, String>): BlogPost {
        val post = state.blogPosts[p["post"]!!.toInt()] ?: notFound("Blog post")
        val blogId = p["blog"]!!.toInt()
        if (blogId != 0 && blogId != post.blog!!.blogId) notFound("Blog post")
        return post
    }

    private fun blogComment(post: BlogPost, idText: String) =
        post.comments.firstOrNull { it.actionId == idText.toInt() } ?: notFound("Comment")

    private fun blogReply(p: Map<String, String>) =
        blogComment(blogPost(p), p["comment"]!!).replies.firstOrNull { it.actionId == p["reply"]!!.toInt() } ?: notFound("Reply")

    private fun blogCommentCount(b: BlogPost) = b.comments.size + b.comments.sumOf { it.replies.size }

    private fun like(likes: MutableList<Int>, me: Person, on: Boolean): MockResponse {
        if (on && me.id !in likes) likes.add(me.id)
        if (!on) likes.remove(me.id)
        return empty()
    }

    private fun blogPostJson(b: BlogPost, me: Person): Map<String, Any?> {
        val o = state.person(b.blog!!.ownerId)
        return mapOf("AssetId" to b.assetId, "DateAdded" to b.dateAdded, "BlogId" to b.blog!!.blogId, "PostId" to b.postId,
            "Summary" to b.summary, "Title" to b.title, "Body" to b.body, "IsLiked" to (me.id in b.likes),
            "Stats" to mapOf("Likes" to b.likes.size, "Comments" to blogCommentCount(b), "Shares" to 0),
            "Owner" to mapOf("Id" to (o?.id ?: 0), "AssetId" to (o?.assetId ?: 0), "Name" to (o?.fullName ?: ""),
                "JobTitle" to (o?.jobTitle ?: ""), "PrimaryDepartment" to (o?.primaryDepartment ?: ""),
                "PrimaryLocation" to (o?.primaryLocation ?: ""), "PrimaryCompany" to (o?.primaryCompany ?: "")))
    }

    private fun blogList(posts: List<BlogPost>, offset: Int, limit: Int, me: Person) = mapOf(
        "Items" to posts.drop(offset).take(limit).map { blogPostJson(it, me) }, "HasResults" to posts.isNotEmpty(),
        "Info" to mapOf("TotalResults" to posts.size, "Limit" to limit, "Offset" to offset))

    private fun ordered(list: List<BlogComment>, c: Call): List<BlogComment> {
        val sorted = if (c.q("sortBy").equals("ascending", true)) list.sortedBy { it.date } else list.sortedByDescending { it.date }
        return sorted.take(c.qi("limit", 50))
    }

    private fun blogComments(c: Call, me: Person, b: BlogPost): MockResponse {
        val items = ordered(b.comments, c).map { cm ->
            val actor = state.person(cm.actorId)
            // BlogComment is a data class used as a map key, so each of its non-null fields is sent.
            mapOf("ActionId" to cm.actionId, "ActorName" to (actor?.fullName ?: ""), "ActorId" to cm.actorId,
                "AssetId" to (actor?.assetId ?: 0), "TargetId" to b.postId, "TargetType" to "BlogPost", "TargetName" to b.title,
                "TargetAssetId" to b.assetId, "LikeCount" to cm.likes.size, "LikedByPersonIds" to cm.likes.map { it.toString() },
                "CommentCount" to cm.replies.size, "ActionType" to "Comment", "Data" to cm.data, "AddedDate" to cm.date,
                "CanLike" to true, "CanComment" to true, "UpdatedDate" to cm.date, "LocationName" to "",
                "LocationId" to b.blog!!.blogId, "LocationType" to "Blog", "SourceLanguageCode" to "en",
                "CanDelete" to (cm.actorId == me.id),
                "Attachments" to cm.files.map { fileJson(it, cm.actionId) },
                "AdditionalData" to mapOf("Likes" to cm.likes.mapNotNull { state.person(it) }.map { l ->
                    mapOf("PersonId" to l.id, "PersonName" to l.fullName, "Date" to cm.date) },
                    "CommentActions" to emptyList<Any>(), "AggregateActors" to emptyList<Any>()))
        }
        return ok(mapOf("Items" to items, "HasResults" to items.isNotEmpty(),
            "Info" to mapOf("TotalResults" to b.comments.size, "Limit" to c.qi("limit", 50), "Offset" to 0)))
    }

    private fun blogReplies(c: Call, me: Person, b: BlogPost, cm: BlogComment): MockResponse {
        val items = ordered(cm.replies, c).map { r ->
            val actor = state.person(r.actorId)
            mapOf("ActionId" to r.actionId, "LikeCount" to r.likes.size, "AssetId" to (actor?.assetId ?: 0),
                "DateTimeOccurred" to r.date, "Data" to r.data, "ActorId" to r.actorId, "ActorName" to (actor?.fullName ?: ""),
                "RecipientId" to b.postId, "IsLikedByMe" to (me.id in r.likes), "CanLike" to true, "CanDelete" to (r.actorId == me.id))
        }
        return ok(mapOf("Items" to items, "HasResults" to items.isNotEmpty(),
            "Info" to mapOf("TotalResults" to cm.replies.size, "Limit" to c.qi("limit", 50), "Offset" to 0)))
    }

    /** One endpoint for comments and replies: a parentId in the body makes a reply to that comment. */
    private fun addBlogComment(c: Call, me: Person, b: BlogPost): MockResponse {
        val body = c.json()
        val text = body.get("actionText")?.asString ?: ""
        if (text.isBlank()) throw Fail(400, "The text is empty.")
        val parentId = body.get("parentId")?.asInt ?: 0
        val cm = BlogComment(state.newId(), me.id, text, TenantState.now())
        if (parentId != 0) blogComment(b, parentId.toString()).replies.add(cm) else b.comments.add(cm)
        state.notify(b.blog!!.ownerId, "blog", "New comment", "${me.fullName} commented on ${b.title}", me.id, "/blog/${b.blog!!.blogId}/post/${b.postId}")
        return ok(mapOf("ActionId" to cm.actionId, "ActorId" to me.id, "ActorName" to me.fullName, "ActorLink" to "/person/${me.id}",
            "AssetId" to me.assetId, "Data" to text, "DateTimeOccurred" to cm.date, "LikeCount" to 0, "CommentCount" to 0,
            "ParentId" to parentId, "RecipientId" to b.postId, "RecipientTitle" to b.title, "CanLike" to true,
            "CanComment" to (parentId == 0), "CanDelete" to true, "IsLikedByMe" to false))
    }

    private fun blogAttachments(c: Call, b: BlogPost, commentId: String): MockResponse {
        val cm = b.comments.firstOrNull { it.actionId == commentId.toInt() }
            ?: b.comments.flatMap { it.replies }.firstOrNull { it.actionId == commentId.toInt() } ?: notFound("Comment")
        val stored = parts(c).filter { it.fileName != null }.map { storeFile(it) }
        cm.files.addAll(stored)
        // The app reads one attachment back; the first file sent is answered.
        val f = stored.firstOrNull() ?: return ok(emptyMap<String, Any>())
        return ok(mapOf("AttachmentId" to f.attachmentId, "Extension" to f.extension, "Size" to f.size, "FileGuid" to f.fileGuid,
            "Path" to "/api/asset/timeline/${f.fileGuid}", "Title" to f.title))
    }

    private fun subscribe(p: Map<String, String>, on: Boolean): MockResponse {
        val blog = blogOr404(p["blog"]!!)
        val person = personOr404(p["id"]!!)
        val set = state.subscriptions.getOrPut(person.id) { mutableSetOf() }
        if (on) set.add(blog.blogId) else set.remove(blog.blogId)
        return empty()
    }

    private fun personBlogs(c: Call, me: Person, idText: String): MockResponse {
        val person = personOr404(idText)
        val posts = state.blogPosts.values.filter { it.blog!!.ownerId == person.id }.sortedByDescending { it.dateAdded }
        return ok(mapOf("HasResults" to posts.isNotEmpty(), "Items" to posts.take(c.qi("limit", 20)).map { blogPostJson(it, me) },
            "Info" to mapOf("TotalResults" to posts.size, "Limit" to c.qi("limit", 20), "Offset" to 0)))
    }

    // endregion

    // region broadcasts and push

    private fun broadcastJson(b: Broadcast, me: Person) = mapOf("Id" to b.id, "Title" to b.title, "Message" to b.message,
        "AllowDismiss" to b.allowDismiss, "LinksToPage" to (b.pageId != 0), "Acknowledged" to (me.id in b.acknowledgedBy),
        "RequiresAcknowledgement" to b.requiresAcknowledgement, "PageUrl" to (state.page(b.pageId)?.url ?: ""))

    private fun broadcasts(me: Person) = ok(mapOf(
        "BannerNotifications" to state.seed.broadcasts.filter { it.kind == "Banner" }.map { broadcastJson(it, me) },
        "BlockingNotifications" to state.seed.broadcasts.filter { it.kind == "Blocking" }.map { broadcastJson(it, me) }))

    private fun broadcastPage(me: Person, id: String): MockResponse {
        val b = state.seed.broadcasts.firstOrNull { it.id.toString() == id } ?: notFound("Broadcast")
        val page = state.page(b.pageId)
        return ok(mapOf("BroadcastId" to b.id, "BroadcastTitle" to b.title, "PageBody" to (page?.body ?: b.message),
            "PageUrl" to (page?.url ?: ""), "AcknowledgeUrl" to "/api/broadcasts/${b.id}/page/acknowledge",
            "TrackAcknowledgements" to b.requiresAcknowledgement, "CurrentUserHasAcknowledged" to (me.id in b.acknowledgedBy)))
    }

    private fun push(c: Call, me: Person, register: Boolean): MockResponse {
        val handle = c.json().get("PnsHandle")?.asString ?: throw Fail(400, "PnsHandle missing")
        state.pushRegistrations.removeAll { it.handle == handle }
        if (register) state.pushRegistrations.add(PushRecord(handle, me.id))
        return empty()
    }

    // endregion
}
