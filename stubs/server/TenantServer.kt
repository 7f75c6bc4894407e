// Stands in for the tenant's server that the app talks to over HTTPS: it serves TenantApi on this
// machine at localhost:PORT, with a certificate made at start and trusted through the JVM's trust
// store settings (javax.net.ssl.trustStore*), never through the app's code. Tests start it with
// TenantServer.start() and type its host as the tenant address; main() starts it beside the app.
package stubs.server

import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

class TenantServer private constructor(private val server: MockWebServer, private val state: TenantState) {

    /** The tenant address the user types, and the ApiDomain /v2/info answers: "localhost:PORT". */
    val host: String get() = "localhost:${server.port}"

    fun shutdown() = server.shutdown()

    // What the app's calls changed, for tests to look at.
    fun analyticsEvents(): List<Map<String, Any?>> = synchronized(state) { state.analyticsEvents.toList() }
    fun pushRegistrations(): List<PushRecord> = synchronized(state) { state.pushRegistrations.toList() }
    fun acknowledgedBroadcasts(personId: Int): List<Int> = synchronized(state) {
        state.seed.broadcasts.filter { personId in it.acknowledgedBy }.map { it.id }
    }
    fun unreadNotifications(personId: Int): List<String> = synchronized(state) {
        state.seed.notifications.filter { it.personId == personId && !it.isRead }.map { it.id }
    }
    /** Gives a person a new notification, as the tenant's other activity would. */
    fun addNotification(personId: Int, title: String) = synchronized(state) { state.notify(personId, "page", title, title, 0, "") }
    fun sentLinks(): List<SentLink> = synchronized(state) { state.sentLinks.toList() }
    fun accountRequests(): List<AccountRequest> = synchronized(state) { state.accountRequests.toList() }
    fun favourites(personId: Int): List<Int> = synchronized(state) { state.favourites[personId]?.toList() ?: emptyList() }
    fun timelinePosts(): List<Post> = synchronized(state) { state.posts.values.toList() }
    fun timelineFile(guid: String): Blob? = synchronized(state) { state.files[guid] }
    fun person(id: Int): Person? = synchronized(state) { state.person(id) }
    fun updatePerson(id: Int, change: (Person) -> Unit) = synchronized(state) { state.person(id)?.let(change) }
    fun asset(id: Int): Blob? = synchronized(state) { state.assets[id] }
    /** The id of the person an access token was issued to (POST /token), or null. */
    fun tokenOwner(accessToken: String?): Int? = synchronized(state) { accessToken?.let { state.accessTokens[it]?.first } }
    fun pagesRead(personId: Int): Set<Int> = synchronized(state) { state.pagesRead[personId]?.toSet() ?: emptySet() }
    fun blogPost(postId: Int): BlogPost? = synchronized(state) { state.blogPosts[postId] }
    fun blogSubscriptions(personId: Int): Set<Int> = synchronized(state) { state.subscriptions[personId]?.toSet() ?: emptySet() }

    /** A timeline post or comment as the server holds it (a copy), or null when it has none. */
    fun timelinePost(id: Int): Post? = synchronized(state) {
        state.posts[id]?.let { Post(it.id, it.parentId, it.actorId, it.recipientId, it.actionText, it.dateTimeOccurred, it.likes.toMutableList()) }
    }

    /** The ids of the comments the server holds on a post, oldest first. */
    fun timelineCommentIds(postId: Int): List<Int> = synchronized(state) {
        state.posts.values.filter { it.parentId == postId }.sortedBy { it.dateTimeOccurred }.map { it.id }
    }

    /** A post that [actorId] made elsewhere at [dateTimeOccurred] (UTC, yyyy-MM-ddTHH:mm:ss); returns its id. */
    fun addTimelinePost(actorId: Int, text: String, dateTimeOccurred: String = TenantState.now(), parentId: Int = 0): Int = synchronized(state) {
        val p = Post(state.newId(), parentId, actorId, state.posts[parentId]?.recipientId ?: actorId, text, dateTimeOccurred)
        state.posts[p.id] = p
        p.id
    }

    /** Removes a post and its comments, as its author would from another device. */
    fun removeTimelinePost(id: Int) = synchronized(state) {
        state.posts.values.removeIf { it.id == id || it.parentId == id }
    }

    /** Gives /v2/info the InTune settings of the seed (off by default), which the MSAL sign-in needs. */
    fun setIntuneEnabled(enabled: Boolean) = synchronized(state) { state.intuneEnabled = enabled }

    /** Adds [count] pages to section [sectionId] (which need not exist), starred by person [favouriteOf] if given; their ids. */
    fun addPages(sectionId: Int, count: Int, favouriteOf: Int? = null): List<Int> = synchronized(state) {
        (1..count).map { n ->
            val p = Page(state.newId(), sectionId, "Notice %03d".format(n), "Notice $n of section $sectionId.", "<p>Notice $n.</p>",
                1, 701, TenantState.now())
            state.seed.pages.add(p)
            favouriteOf?.let { state.favourites.getOrPut(it) { mutableListOf() }.add(p.id) }
            p.id
        }
    }

    /** Takes page [id] off the tenant, as an editor would, so that requests for it are refused (404); returns it for [restorePage]. */
    fun removePage(id: Int): Page = synchronized(state) { state.page(id)!!.also { state.seed.pages.remove(it) } }

    fun restorePage(page: Page) = synchronized(state) { state.seed.pages.add(page) }

    /** Makes the tenant unreachable (or reachable again), as with no network: each connection is dropped at once. */
    fun setOffline(offline: Boolean) = synchronized(state) { state.offline = offline }

    /** Makes every access token issued so far stale, so the next call gets 401 and the app refreshes. */
    fun expireAccessTokens() = synchronized(state) { state.accessTokens.replaceAll { _, v -> v.first to 0L } }

    companion object {
        const val TRUST_STORE_PASSWORD = "tenant-stand-in"

        // MockWebServer logs every request at INFO; kept here so the level setting is not collected.
        private val serverLog = java.util.logging.Logger.getLogger(MockWebServer::class.java.name).apply {
            level = java.util.logging.Level.WARNING
        }

        /** One certificate per JVM, so every server started in it is trusted by the same settings. */
        private val certificate: HeldCertificate by lazy {
            HeldCertificate.Builder()
                .commonName("localhost")
                .addSubjectAlternativeName("localhost")
                .addSubjectAlternativeName("127.0.0.1")
                .build()
        }

        /** The trust store file: the JDK's own CAs plus this server's certificate. */
        val trustStore: File by lazy { writeTrustStore() }

        private fun writeTrustStore(): File {
            val store = KeyStore.getInstance("PKCS12")
            store.load(null, null)
            val cacerts = File(System.getProperty("java.home"), "lib/security/cacerts")
            if (cacerts.isFile) {
                val jdk = KeyStore.getInstance(KeyStore.getDefaultType())
                cacerts.inputStream().use { jdk.load(it, "changeit".toCharArray()) }
                for (alias in jdk.aliases()) if (jdk.isCertificateEntry(alias)) store.setCertificateEntry(alias, jdk.getCertificate(alias))
            }
            store.setCertificateEntry("tenant-stand-in", certificate.certificate)
            val file = File.createTempFile("tenant-trust", ".p12")
            file.deleteOnExit()
            file.outputStream().use { store.store(it, TRUST_STORE_PASSWORD.toCharArray()) }
            return file
        }

        /**
         * Points the JVM's default trust at the trust store, for OkHttp clients and
         * HttpsURLConnection alike. Runs before the app builds its clients, i.e. in start().
         */
        fun installTrust() {
            System.setProperty("javax.net.ssl.trustStore", trustStore.absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            // A default SSL context made before these properties were set keeps its old trust,
            // so the default is made again from them.
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(null as KeyStore?)
            val context = SSLContext.getInstance("TLS")
            context.init(null, tmf.trustManagers, null)
            SSLContext.setDefault(context)
            HttpsURLConnection.setDefaultSSLSocketFactory(context.socketFactory)
        }

        /** Starts a server seeded from tenant-seed.json on the given port (0: any free port). */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): TenantServer {
            installTrust()
            val state = TenantState.load(readSeed())
            val server = MockWebServer()
            val handshake = HandshakeCertificates.Builder().heldCertificate(certificate).build()
            server.useHttps(handshake.sslSocketFactory(), false)
            val ts = TenantServer(server, state)
            server.dispatcher = TenantApi(state) { ts.host }
            server.start(InetAddress.getByName("localhost"), port)
            return ts
        }

        private fun readSeed(): String {
            TenantServer::class.java.getResourceAsStream("/tenant-seed.json")?.use { return it.readBytes().toString(Charsets.UTF_8) }
            return File("stubs/server/tenant-seed.json").readText()
        }

        @JvmStatic
        fun certificate(): X509Certificate = certificate.certificate
    }
}

/**
 * Starts the stand-in beside the app: `TenantServerKt [port [trust-store-file]]`; it runs until
 * stopped. The app's JVM trusts it with -Djavax.net.ssl.trustStore=FILE and the password below.
 */
fun main(args: Array<String>) {
    val server = TenantServer.start(args.getOrNull(0)?.toInt() ?: 8443)
    val store = args.getOrNull(1)?.let { TenantServer.trustStore.copyTo(File(it), true) } ?: TenantServer.trustStore
    println("Tenant server stand-in at https://${server.host}/ (tenant address: ${server.host})")
    println("Trust store: ${store.absolutePath} (PKCS12, password ${TenantServer.TRUST_STORE_PASSWORD})")
    Thread.currentThread().join()
}
