/*
 * Sorts link URLs into navigation section types and provides small string helpers for paths, hosts
 * and tenant checks. resolveSectionType reduces the URL to its path with toRelativePath and then
 * tests a fixed chain of case-insensitive regexes. The first match wins, so specific patterns must
 * come before broader ones. Each classification fetches the tenant service from the ServiceLocator
 * into a lateinit field that signInPattern reads.
 */
package com.prirera.interact.helpers

import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.navigation.SectionType
import com.prirera.interact.navigation.SectionTypeAllBlogs
import com.prirera.interact.navigation.SectionTypeBlogPost
import com.prirera.interact.navigation.SectionTypeCategory
import com.prirera.interact.navigation.SectionTypeEmail
import com.prirera.interact.navigation.SectionTypePersonProfile
import com.prirera.interact.navigation.SectionTypePersonalBlogs
import com.prirera.interact.navigation.SectionTypeSearch
import com.prirera.interact.navigation.SectionTypeTabSwap
import com.prirera.interact.navigation.SectionTypeTelephone
import com.prirera.interact.navigation.SectionTypeUnsupported
import com.prirera.interact.navigation.SectionTypeWebView
import java.net.URL
import java.util.Locale
import java.util.regex.Pattern

object UrlHelper {
    private lateinit var tenantInfoService: ITenantInformationService
    /**
     * These fragments are joined with '|' into one alternation, so each entry is regex syntax:
     * composer\\.aspx escapes its dot, and composer/upload|composer\\.aspx adds two alternatives.
     * Entries with a leading slash need that slash before the word, while bare ones match anywhere
     * in the path, even inside longer words.
     */
    private val unsupportedUrls = arrayOf(
        "admin",
        "footballv4",
        "analytics",
        "composer/upload|composer\\.aspx",
        "content/media",
        "expenses",
        "contacts",
        "absencebooking2",
        "roombooking",
        "networkdirectory",
        "developer",
        "/gettingstarted",
        "/umi",
        "/cmm2",
        "/trainingmanager",
        "/poll",
        "/sharepointconnection",
        "/shorturl",
        "/systemtext",
        "/manageipaddresses",
        "/managehomepages",
        "/developerframework"
    )
    private val organogramPattern =
        Pattern.compile("^.*?(organogram|organagram).*$", Pattern.CASE_INSENSITIVE)
    private val unsupportedPattern =
        Pattern.compile("^.*?(${unsupportedUrls.joinToString("|")}).*$", Pattern.CASE_INSENSITIVE)
    private val homepagePattern = Pattern
        .compile(
            "^.*?(default\\.aspx\\?homepage=|/home|/#home).*$",
            Pattern.CASE_INSENSITIVE
        )
    private val skipInteractionPattern = Pattern
        .compile(
            "^.*?(Modules/Directory/Entry\\.aspx\\?person=\\d+\\&timeline(|comment)\\d+).*$",
            Pattern.CASE_INSENSITIVE
        )
    private val searchPattern = Pattern
        .compile("^.*?(/search).*$", Pattern.CASE_INSENSITIVE)
    private val peopleDirectoryPattern = Pattern
        .compile(
            "^.*?(modules/directory/|/Pages/Section/Default.aspx\\?Section=2641|/person).*$",
            Pattern.CASE_INSENSITIVE
        )
    private val teamsDirectoryPattern = Pattern
        .compile("^.*?(Pages/\\S+(?:Section|subsection)=7059).*$", Pattern.CASE_INSENSITIVE)
    private val notificationsPattern = Pattern
        .compile("^.*?(notifications).*$", Pattern.CASE_INSENSITIVE)
    private val mandatoryReadPattern = Pattern
        .compile("^.*?(mandatoryread).*$", Pattern.CASE_INSENSITIVE)
    private val categoryPattern = Pattern
        .compile(
            "^.*?(pages/section/sub|pages/section/[\\S]*listing|/Pages/Section/Default.aspx[\\S]+Section=[\\d]+).*$",
            Pattern.CASE_INSENSITIVE
        )
    private val blogPostPattern = Pattern
        .compile(
            "^.*?(((?:/blog/\\d+/post/)|(?:/blog/post/))(\\d+)).*$",
            Pattern.CASE_INSENSITIVE
        )
    private val allBlogsPattern = Pattern
        .compile("^.*?(/blog).*$", Pattern.CASE_INSENSITIVE)
    private val personalBlogsPattern = Pattern
        .compile("^.*?(/person/\\d+\\?section=blog).*$", Pattern.CASE_INSENSITIVE)
    /**
     * The pattern is anchored right after the digits, so /person/7 matches but
     * /person/7?section=blog or /person/7/about does not; those fall through to the personal blog
     * or directory checks.
     */
    private val personProfilePattern = Pattern
        .compile(
            "^.*?(/person/\\d+|Modules/Directory/Entry.aspx\\?person=\\d+)$",
            Pattern.CASE_INSENSITIVE
        )

    // Path of an absolute URL, the input itself if already relative, or "" if it can't be parsed
    private fun toRelativePath(url: String): String {
        var path = url
        try {
            if (!path.startsWith("/")) {
                val relative = URL(path).path
                val pos = if (relative.isEmpty()) path.length else path.indexOf(relative, path.indexOf("//") + 2)
                path = path.substring(pos)
            }
        } catch (e: Exception) {
            // The resulting "" matches none of the path patterns, so only the checks on the full
            // URL can then apply.
            path = ""
        }
        return path
    }

    private fun signInPattern(): Pattern {
        // Rebuilt from the current tenant name on each call and matched against the full URL with
        // http or https. It throws if called before resolveSectionType has assigned
        // tenantInfoService.
        return Pattern.compile("^https?://${tenantInfoService.getTenantName()}/SignIn.*$")
    }

    // Returns everything from the first '/' on, or null if there is none after the first character
    fun stripAuthority(fullUrl: String?): String? {
        if (fullUrl == null) {
            return null
        }
        val authorityLength = fullUrl.indexOf("/")
        if (authorityLength <= 0) {
            return null
        }
        // For example, host/a/b?q gives /a/b?q, while /a gives null because its slash is at index
        // 0.
        return fullUrl.substring(authorityLength)
    }

    fun resolveSectionType(url: String): SectionType {
        val relativePath = toRelativePath(url)
        tenantInfoService =
            ServiceLocator.instance.require(ITenantInformationService::class.java)
        // The order matters. Organogram links are unsupported anywhere, blog posts come before the
        // broader /blog, Section=7059 comes before the category pattern that also matches it, and
        // profiles come before the directory's /person.
        return if (organogramPattern.matcher(relativePath).matches()) {
            SectionTypeUnsupported(url)
        } else if (signInPattern().matcher(url).matches()) {
            SectionTypeWebView(url)
        } else if (unsupportedPattern.matcher(relativePath).matches()) {
            SectionTypeUnsupported(url)
        } else if (blogPostPattern.matcher(relativePath).matches()) {
            SectionTypeBlogPost(url)
        } else if (allBlogsPattern.matcher(relativePath).matches()) {
            SectionTypeAllBlogs(url)
        } else if (teamsDirectoryPattern.matcher(relativePath).matches()) {
            // Discards the incoming link and opens Communities, appended to getTenantBaseUrl with
            // no separator added.
            val url = "${tenantInfoService.getTenantBaseUrl()}Communities"
            SectionTypeWebView(url)
        } else if (skipInteractionPattern.matcher(relativePath).matches()) {
            SectionTypeWebView(url, true)
        } else if (personProfilePattern.matcher(relativePath).matches()) {
            SectionTypePersonProfile(url)
        } else if (personalBlogsPattern.matcher(relativePath).matches()) {
            SectionTypePersonalBlogs(url)
        } else if (peopleDirectoryPattern.matcher(relativePath).matches()) {
            // second argument is the tab index to switch to
            SectionTypeTabSwap(url, 2)
        } else if (mandatoryReadPattern.matcher(relativePath).matches()) {
            SectionTypeTabSwap(url, 0)
        } else if (notificationsPattern.matcher(relativePath).matches()) {
            SectionTypeTabSwap(url, 3)
        } else if (homepagePattern.matcher(relativePath).matches()) {
            SectionTypeTabSwap(url, 0)
        } else if (categoryPattern.matcher(relativePath).matches()) {
            SectionTypeCategory(url)
        } else if (searchPattern.matcher(relativePath).matches()) {
            SectionTypeSearch(url)
        } else if (url.lowercase(Locale.ENGLISH).startsWith("mailto:")) {
            SectionTypeEmail(url)
        } else if (url.lowercase(Locale.ENGLISH).startsWith("tel:")) {
            SectionTypeTelephone(url)
        } else {
            SectionTypeWebView(url)
        }
    }

    /**
     * True when [url] is the tenant's root, "https://" and [tenantName], or a path under it; a host
     * that only starts with the tenant's name does not count. Case is ignored.
     */
    fun isTenantUrl(url: String, tenantName: String?): Boolean {
        val tenantRoot = "https://$tenantName"
        return url.equals(tenantRoot, ignoreCase = true) || url.startsWith("$tenantRoot/", ignoreCase = true)
    }

    fun extractHost(inputUrl: String?): String {
        var s = inputUrl ?: ""
        s = s.lowercase(Locale.ENGLISH).trim()
        val start = s.indexOf("://")
        if (start >= 0) {
            s = s.substring(start + 3)
        }
        val end = s.indexOf("/")
        if (end > 0) {
            s = s.substring(0, end)
        }
        return s
    }
}
