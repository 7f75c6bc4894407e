package com.prirera.interact.helpers

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.format.DateUtils
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.enums.MentionsType
import com.prirera.interact.exceptions.StringHelperException
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.ITenantInformationService
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.apache.commons.text.StringEscapeUtils
import org.json.JSONException

/**
 * Static class containing various String Helper functions.
 */
object StringHelper {

    /**
     * Special mentions have no tap action.
     */
    private fun onSpecialMentionClick() {
    }

    /**
     * Returns a [SpannableStringBuilder] where any mentions in the [rawString] are marked up with the default Tenant Color.
     */
    fun toTenantMentionText(rawString: String?): SpannableStringBuilder {
        // Throws NullPointerException if tenant information has not been loaded.
        val tenantInfo = ServiceLocator.getInstance().require(ITenantInformationService::class.java).getTenantInfo()!!
        return buildMentionText(rawString, tenantInfo.tenantColors.highlightColor, true, true)
    }

    /**
     *  Converts mention tokens of the form @[targetname](type:id) into HTML anchors which point to the entity with the given id using the name supplied,
     *  and marks them up as tappable links.
     */
    fun toMentionTextWithLinks(rawString: String?): SpannableStringBuilder {
        if (rawString.isNullOrEmpty()) {
            return SpannableStringBuilder(rawString)
        } else {
            val sb = StringBuffer()
            val p = Pattern.compile("@\\[(.*?)\\]\\((.*?):(.*?)\\)")
            val matcher = p.matcher(rawString)
            val modalContext = ServiceLocator.getInstance().require(IContextService::class.java).appContext
            val linkColor = ServiceLocator.getInstance().require(ITenantInformationService::class.java).getTenantInfo()!!.tenantColors.highlightColor
            val ssb = SpannableStringBuilder()
            var lastCharSequence = 0
            while (matcher.find()) {
                // sb is cleared per match, so it holds only the gap since the previous match plus
                // the replacement.
                sb.setLength(0)
                var displayableStr: String? = matcher.group(1)
                val type: String? = matcher.group(2)
                val id: String? = matcher.group(3)
                if (displayableStr == null) {
                    displayableStr = ""
                    }
                val formattedAnchor = buildMentionAnchor(displayableStr, type ?: "", id ?: "")

                // appendReplacement reads '$' and '\' in the replacement as group references and
                // escapes, so the anchor is quoted to copy a display name or id literally.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(formattedAnchor))
                // Text from the previous match end to this match start is appended before the
                // anchor, so the anchor starts at ssb.length + (matcher.start() -
                // lastCharSequence). For "Hi @[Ann]...", the match starts at 3 with nothing before
                // it, so the span starts at 3.
                val subLayoutStart = ssb.length + matcher.start() - lastCharSequence
                ssb.append(sb)
                // isUnlinkableType matches case-insensitively, but buildMentionAnchor matches type
                // exactly. A type can be linkable here yet render as plain text.
                if (!isUnlinkableType(type ?: "")) {
                    val li = LinkSpan(linkColor) { onMentionTap(type, id) }
                    ssb.setSpan(li, subLayoutStart, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    val li = LinkSpan(Color.BLACK) { onSpecialMentionTap() }
                    ssb.setSpan(li, subLayoutStart, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                ssb.setSpan(StyleSpan(Typeface.BOLD), subLayoutStart, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                lastCharSequence = matcher.end()
            }

            sb.setLength(0)
            matcher.appendTail(sb)
            ssb.append(sb.toString())

            // Linkify web URLs and give them bold text and the link color
            Linkify.addLinks(ssb, Linkify.WEB_URLS)
            // Linkify runs on the finished text, so URL positions are final. Each URLSpan is
            // swapped for bold plus a LinkSpan and then removed, leaving one tap handler per URL.
            val urlSpans = ssb.getSpans(0, ssb.length, URLSpan::class.java)

            for (urlSpan in urlSpans) {
                val li = LinkSpan(linkColor) { onUrlTap(urlSpan, modalContext) }
                ssb.setSpan(StyleSpan(Typeface.BOLD), ssb.getSpanStart(urlSpan), ssb.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.setSpan(li, ssb.getSpanStart(urlSpan), ssb.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.removeSpan(urlSpan)
            }
            return ssb
        }
    }

    /**
     *  Determines whether a certain mention type should not receive tap events.
     */
    private fun isUnlinkableType(typeString: String): Boolean {
        val mType = MentionsType.getEnumIgnoreCase(typeString)
        return (mType == MentionsType.all ||
                mType == MentionsType.forumidealist ||
                mType == MentionsType.forumquestion ||
                mType == MentionsType.forumidea ||
                mType == MentionsType.forumdiscussion ||
                mType == MentionsType.profilepost ||
                mType == MentionsType.profilecomment ||
                mType == MentionsType.group ||
                mType == MentionsType.workflow ||
                mType == MentionsType.site ||
                mType == MentionsType.topmenusection ||
                mType == MentionsType.sidemenuitem ||
                mType == MentionsType.teamsection ||
                mType == MentionsType.galleryimage ||
                mType == MentionsType.externalcontact ||
                mType == MentionsType.blog ||
                mType == MentionsType.category ||
                mType == MentionsType.calendar ||
                mType == MentionsType.teamblog ||
                mType == MentionsType.teamblogpost ||
                mType == MentionsType.externallink ||
                mType == MentionsType.media ||
                mType == MentionsType.sharepointpage ||
                mType == MentionsType.searchapplication ||
                mType == MentionsType.forumpost ||
                mType == MentionsType.persona)
    }

    /**
     * Opens the tapped mention.
     */
    private fun onMentionTap(type: String?, id: String?) {
        val entityId = id ?: ""
        EventHandler.openMention(MentionsType.getEnumIgnoreCase(type), entityId)
    }

    /**
     * Special mentions have no tap action.
     */
    private fun onSpecialMentionTap() {
    }

    /**
     * Opens the URL of a [URLSpan] which has been added by the Linkify utility.
     *
     * @param urlSpan: The URLSpan whose URL is opened.
     * @param modalContext: A context to use for your link opening requirements.
     */
    private fun onUrlTap(urlSpan: URLSpan, modalContext: Context) {
        EventHandler.openLink(urlSpan.url, modalContext)
    }

    /**
     * Interprets a URL click event, which has been added by the Linkify utility
     */
    private fun onUrlClick(urlSpan: URLSpan, modalContext: Context) {
        EventHandler.openLink(urlSpan.url, modalContext)
    }

    /**
     * Returns a [SpannableStringBuilder] where any mentions in the [rawString] are marked up.  If [tapEnable] is set, any displayable regions and non-special mentions
     * will be marked up with [linkColor] and non-special mentions are given a tap event handler.  Otherwise the regions are marked up with the default Black text color,
     * and non-special mentions will not be marked up.  Finally, if [includeOtherLinks] is set, any other raw
     * hyperlinks in the string will be rendered as links (according to the mention style) and given a tap event handler .
     */
    private fun buildMentionText(rawString: String?, linkColor: Int, tapEnable: Boolean, includeOtherLinks: Boolean): SpannableStringBuilder {
        if (rawString.isNullOrEmpty()){
            return SpannableStringBuilder(rawString)
        } else {
            val sb = StringBuffer()
            val p = Pattern.compile("@\\[(.*?)\\]\\((.*?):(.*?)\\)")
            val matcher = p.matcher(rawString)

            val modalContext = ServiceLocator.getInstance().require(IContextService::class.java).appContext
                // Shadows the parameter, so mentions and URLs are black whenever taps are
                // disabled.
                val linkColor = if (tapEnable) linkColor else Color.BLACK
                val ssb = SpannableStringBuilder()

                var lastCharSequence = 0

                while (matcher.find()) {
                    sb.setLength(0)
                    var displayableStr: String? = matcher.group(1) ?: ""
                    val type: String? = matcher.group(2)
                    val id: String? = matcher.group(3)

                    // The name is quoted before appendReplacement, so '$' and '\' in it are copied
                    // literally rather than read as group references and escapes.
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(displayableStr ?: ""))
                    // The span start is the current length plus the gap copied since the previous
                    // match. In "Hi @[Ann](Person:7) there", the match starts at 3, so "Ann" gets
                    // spans over 3..6.
                    val subLayoutStart = ssb.length + matcher.start() - lastCharSequence
                    ssb.append(sb)

                    // Special types always get a black LinkSpan with no action, even when taps are
                    // disabled. Linkable types get a LinkSpan only when tapEnable is set. A null
                    // type gets neither.
                    if (type != null) {
                        if (!isUnlinkableType(type)) {
                            if (tapEnable) {
                                val li = LinkSpan(linkColor) { onMentionClick(type, id) }
                                ssb.setSpan(li, subLayoutStart, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        } else {
                            val li = LinkSpan(Color.BLACK) { onSpecialMentionClick() }
                            ssb.setSpan(li, subLayoutStart, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }

                    // Every mention is bold, whatever its type or tapEnable.
                    ssb.setSpan(StyleSpan(Typeface.BOLD), subLayoutStart, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    lastCharSequence = matcher.end()
                }

                sb.setLength(0)
                matcher.appendTail(sb)
                ssb.append(sb.toString())

                // Linkify runs after mentions are built, so URL positions refer to the final text.
                // Each URLSpan is replaced by bold and a LinkSpan.
                if (includeOtherLinks) {
                    // Linkify web URLs and give them bold text and the link color
                    Linkify.addLinks(ssb, Linkify.WEB_URLS)
                    val urlSpans = ssb.getSpans(0, ssb.length, URLSpan::class.java)
                    for (urlSpan in urlSpans) {
                        val li = LinkSpan(linkColor) { onUrlClick(urlSpan, modalContext) }
                        ssb.setSpan(StyleSpan(Typeface.BOLD), ssb.getSpanStart(urlSpan), ssb.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        ssb.setSpan(li, ssb.getSpanStart(urlSpan), ssb.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        ssb.removeSpan(urlSpan)
                    }
                }
            return ssb
        }
    }

    /**
     * Returns a [SpannableStringBuilder] where any mentions in the [rawString] are shown in bold black text without tap handlers.
     */
    fun toPlainMentionText(rawString: String): SpannableStringBuilder {
        // linkColor is unused here because tapEnable is false.
        return buildMentionText(rawString, linkColor = 0, tapEnable = false, includeOtherLinks = false)
    }

    /**
     * Opens the clicked mention.
     */
    private fun onMentionClick(type: String, id: String?) {
        val entityId = id ?: ""
        EventHandler.openMention(MentionsType.getEnumIgnoreCase(type), entityId)
    }

    /**
     * Converts a string into a [SpannableString], and applies relevant markup for <strong> tags
     */
    @JvmStatic
    fun toStrongSpannable(sourceStr: String?): SpannableString {
        if (sourceStr != null) {
            var sourceString: String = sourceStr
            // Empty strong pairs and line breaks are removed before spaces are collapsed.
            // toDisplayText collapses spaces too, so doing the same here keeps match offsets in
            // the source close to positions in the display text.
            sourceString = stripEmptyStrong(sourceString)
            sourceString = stripLineBreaks(sourceString)
            sourceString = collapseStrongSpaces(sourceString)
            sourceString = trimWhitespace(sourceString)
            val pattern = Pattern.compile("(?s)<strong\\b[^>]*>(.*?)</strong>")
            val matcher = pattern.matcher(sourceString)
            var lastSubStringLength = 0
            val displayableText: CharSequence = toDisplayText(sourceString)
            val result = SpannableString(displayableText)
            // A section whose computed range passes the end of the display text throws
            // IndexOutOfBoundsException. It is logged, and the spans set before it are kept.
            try {
                while (matcher.find()) {
                    val section = matcher.group()
                    // lastSubStringLength is zero or negative: the running total of markup removed
                    // by earlier bold sections. For "a <strong>b</strong> c <strong>d</strong>",
                    // the first section (18 chars) becomes "b", giving -17, so the second match at
                    // 23 lands at 6, the "d" in "a b c d".
                    val startPosition = matcher.start() + lastSubStringLength

                    // Tags with attributes, such as <strong class="x">, match the pattern but are
                    // skipped. They get no bold and do not change lastSubStringLength.
                    if (section.lowercase(Locale.getDefault()).startsWith("<strong>") && section.lowercase(Locale.getDefault()).endsWith("</strong>")) {

                        val subString = htmlToSpanned(section).toString()
                        result.setSpan(StyleSpan(Typeface.BOLD), startPosition, startPosition + subString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        //lastSubStringLength is going to be the tags we've removed by placing the keyword in to a span
                        lastSubStringLength += subString.length - section.length
                    }
                }
            } catch (e: IndexOutOfBoundsException) {
                //Log this event, we need to know of it, but won't halt the UI
                ServiceLocator.getInstance().require(IAnalyticsService::class.java).logError(StringHelperException(sourceString, e))
            }

            return result
        }else{
            // Null input gives an empty SpannableString with no spans.
            return SpannableString(toDisplayText(""))
        }
    }


    /**
     * Converts HTML into displayable text with runs of spaces collapsed.
     */
    fun toDisplayText(sourceString: String): CharSequence {
        return collapseStrongSpaces(htmlToSpanned(sourceString).toString())
    }

    /**
     * A null span substitutes text without styling. One span object should not be shared by two
     * Regions, because setSpan on a span already attached moves it.
     */
    class Region {
        val placeholder: String
        val span: Any?
        val replacement: String
        constructor(placeholder: String, replacement: String) {
            this.placeholder = placeholder
            this.replacement = replacement
            this.span = null
        }
        constructor(placeholder: String, replacement: String, span: Any?) {
            this.placeholder = placeholder
            this.replacement = replacement
            this.span = span
        }
    }

    /**
     * Given a template with {placeholders}, this method substitutes each placeholder with the
     * replacement of the matching Region and applies that Region's span to the substituted text.
     */
    fun applyRegions(sourceString: String?, regions: List<Region>?): SpannableStringBuilder {
        val sourceStringNormalized = sourceString ?: ""
        val formatString = "(\\{[^}]+\\})"
        val pattern = Pattern.compile(formatString)
        val matcher = pattern.matcher(sourceStringNormalized)
        val ssb = SpannableStringBuilder()
        val sb = StringBuffer()

        var lastCharSequence = 0
        while (matcher.find()) {
            sb.setLength(0)
            val placeholder = matcher.group()
            // If no Region has this placeholder, neither the matcher's append position nor
            // lastCharSequence moves. The next appendReplacement or appendTail copies the
            // placeholder verbatim, and later span offsets stay correct.
            val matchFound = regions?.firstOrNull{it.placeholder == placeholder}?.let{
                val replacement = it.replacement
                // Replacement strings are read by Matcher, so '$' and '\' in them must be escaped
                // to appear literally.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement))
                val subLayoutStart = ssb.length + matcher.start() - lastCharSequence
                ssb.append(sb)
                if (it.span != null) {
                    ssb.setSpan(it.span, subLayoutStart, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                lastCharSequence = matcher.end()
            }
            if (matchFound == null) {
                ssb.append(sb.toString())
            }
        }

        sb.setLength(0)
        matcher.appendTail(sb)
        ssb.append(sb.toString())
        return ssb
    }

    /**
     * Returns a relative time string for [then], measured from the current UTC date.
     */
    fun timeAgo(then: Date): String {
        return formatRelativeTime(currentDate(), then)
    }

    /**
     * Returns a [String] describing the relative time between [now] and [then].
     * When less than two minutes, displays "Just now".  Above this, according to the returned string
     * from a call to [DateUtils.getRelativeTimeSpanString] with a 1 minute minimum resolution.
     */
    fun formatRelativeTime(now:Date, then:Date) : String{
        val contextService = ServiceLocator.getInstance().require(IContextService::class.java)
        // Differences under 120 seconds, including negative ones for future dates, show "just
        // now".
        val secondsDifference = TimeUnit.MILLISECONDS.toSeconds(now.time - then.time)
        return if(secondsDifference < 120){
            contextService.getString(R.string.time_justnow)
        }else
            DateUtils.getRelativeTimeSpanString(then.time, now.time, DateUtils.MINUTE_IN_MILLIS, 0).toString()
    }

    /**
     * Provides the current date in UTC time.
     */
    private fun currentDate():Date{
        // The timestamp has no milliseconds, so the current date is whole seconds.
        return parseUtcDate(currentTimestamp())
    }

    /**
     * Provides the current UTC timestamp in the format "yyyy-MM-dd'T'HH:mm:ss"
     */
    fun currentTimestamp(): String {
        // A fixed locale keeps digits and field order independent of the device locale.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return simpleDateFormat.format(Date())
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun htmlToSpanned(html:String?): Spanned{
        return if (html== null) SpannableString("") else Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    }

    fun <T> fromJson(json:String?, type: Type?) : T?{
        var returnValue : T? = null
        val gson = GsonBuilder().create()
        try {
            // Gson returns null for null json.
            returnValue = gson.fromJson(json, type)
        } catch (e: JsonParseException) {
            e.printStackTrace()
        }
        return returnValue
    }


    fun valueOrBackup(preferredString: String?, backupIfNull: String):String{
        // An empty preferredString also falls back to backupIfNull.
        return if (preferredString.isNullOrEmpty())
            backupIfNull
        else
            preferredString
    }

    /**
     * Given two strings, finds the length of the longest common first substrings.
     */
    @JvmStatic
    fun commonPrefixLength(shorterStr: String?, longerStr: String?) : Int{

        if (shorterStr.isNullOrEmpty() || longerStr.isNullOrEmpty())
            return 0

        val s1 = shorterStr.lowercase(Locale.getDefault())
        val s2 = longerStr.lowercase(Locale.getDefault())
        // The comparison ignores case. For "ab" and "xxAB", the prefix "ab" is found at offset 2
        // and the result is 2.
        val prefixLength = matchingPrefixLength(s1, s2)
        var firstCommonSubstring = s1.substring(0,prefixLength)
        //let's see the offset and start our match from that point
        var offset = s2.indexOf(firstCommonSubstring)
        offset = if (offset > 0) offset else 0
        (0 until firstCommonSubstring.length).forEach {
            if (firstCommonSubstring[it] != s2[it + offset])
                return it
        }

        return firstCommonSubstring.length
    }

    /**
     * Returns the length of the longest prefix of [shorterStr] that occurs in [longerStr], ignoring case.
     */
    private fun matchingPrefixLength(shorterStr: String, longerStr: String): Int {
        val s1 = shorterStr.lowercase(Locale.getDefault())
        val s2 = longerStr.lowercase(Locale.getDefault())

        var charactersFound = 0
        // This stops at the first prefix not found anywhere in the longer string. "abc" in "xabz"
        // gives 2.
        for ( i in 1 .. s1.length) {
            val prefix = s1.substring(0,i)
            if (s2.contains(prefix))
                charactersFound ++
            else{
                return charactersFound
            }
        }
        return charactersFound
    }

    @JvmStatic
    fun parseUtcDate(string: String?): Date {
        if (string == null){
            // Null input and unparseable input both give the epoch, Date(0).
            return Date(0)
        }
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val returnVal: Date
        try {
            val date: Date? = simpleDateFormat.parse(string)
            val calendar = Calendar.getInstance()
            if (date != null) {
                calendar.time = date
                // Calendar keeps the instant when its zone changes, so the returned Date is the
                // instant as parsed by simpleDateFormat.
                calendar.timeZone = TimeZone.getTimeZone("UTC")
            }
            returnVal = calendar.time
        } catch( e: ParseException){
            return Date(0)
        }
        return returnVal
    }

    /**
     * Given a HTML Sequence, this method processes it according to the following rules:
     *               - Decodes the string, and returns it decoded if the leaveStrongFormatting flag is true and the string contains the <strong> tag
     *               - Otherwise escapes newlines and returns the displayable text of the processed paragraph
     * */
    @JvmStatic
    @JvmOverloads
    fun normalizeHtml(string: String?, leaveStrongFormatting: Boolean = false): String? {
        if (string.isNullOrEmpty()){
            return string
        }
        // Unescaped twice, so double-escaped input is decoded as well
        val unescapedString = StringEscapeUtils.unescapeHtml4(
            StringEscapeUtils.unescapeHtml4(string)
        )
        val stringLCFormatted = unescapedString.lowercase(Locale.getDefault())
        // The check runs on the decoded, lowercased text, so an encoded strong tag counts once
        // decoded.
        if (stringLCFormatted.contains("<strong>") && leaveStrongFormatting ) {
            return unescapedString
        }
        else
        {
            // Html.fromHtml turns raw newlines into spaces, so they become <br /> to survive as
            // line breaks.
            val preservedString = unescapedString.replace("\n","<br />")
            val displayableString = htmlToSpanned(preservedString).toString()
            return displayableString
        }
    }

    /**
     * Works out if two strings are equivalent, treating null and empty strings as equal.
     */
    @JvmStatic
    fun areStringsEquivalent(a: String?, b: String?): Boolean {
        return when {
            // Null and "" count as equal to each other.
            a.isNullOrEmpty() && b.isNullOrEmpty() -> true
            a.isNullOrEmpty() || b.isNullOrEmpty() -> false
            else -> a == b
        }
    }


    /**
     * Removes the <strong> and </strong> tags and keeps the text between them. Null stays null.
     */
    fun stripStrongMarkup(sourceString: String?): String? {
        return sourceString?.replace("(?i)</?strong>".toRegex(), "")
    }

    private fun stripEmptyStrong(sourceString: String) : String {

        val pattern ="<strong></strong>".toRegex()
        return pattern.replace(sourceString,"")
    }

    private fun stripLineBreaks(sourceString: String?) : String {

        val pattern ="<br />".toRegex()
        val firstPassString = pattern.replace(sourceString!!,"")

        val secondPattern ="<br>".toRegex()
        return secondPattern.replace(firstPassString,"")
    }

    fun collapseStrongSpaces(sourceString: String?): String {
        var firstPassString = sourceString!!
        val firstPassPattern = "[ ]+".toRegex()
        // Runs are collapsed first, so the tag rules only ever strip one space. Only ' ' is
        // collapsed, not tabs or newlines. "<strong> a  </strong>" becomes "<strong>a</strong>".
        firstPassString = firstPassPattern.replace(firstPassString," ")
        val firstPassPatternClosedTag = "[ ]+(</strong>)".toRegex()
        firstPassString = firstPassPatternClosedTag.replace(firstPassString,"</strong>")
        val firstPassPatternOpenTag = "(<strong>[ ]+)".toRegex()
        return firstPassPatternOpenTag.replace(firstPassString,"<strong>")
    }

    /**
     * Utility method to determine whether two strings have the same text content and SpanStyles
     */
    fun spannedEquals(a: SpannableStringBuilder, b : SpannableStringBuilder):Boolean{
        // Two empty builders are equal whatever their spans.
        return when{
            (a.isEmpty() && b.isEmpty()) -> true
            (a.isEmpty() && b.isNotEmpty()) || (a.isNotEmpty() && b.isEmpty()) -> false
            else -> {
                val contentEquivalent = areStringsEquivalent(a.toString(),b.toString())
                val spanEquivalent = haveSameLinkSpans(a, b)
                contentEquivalent && spanEquivalent
            }
        }
    }

    /**
     * Checks whether two SpannableStringBuilders have the same number of LinkSpans and that both have the same spans applied
     */
    private fun haveSameLinkSpans(ssba: SpannableStringBuilder, ssbb: SpannableStringBuilder): Boolean {
        val spansa = ssba.getSpans(0, ssba.length-1, LinkSpan::class.java)
        val spansb = ssbb.getSpans(0, ssbb.length-1, LinkSpan::class.java)
        if (spansa == null && spansb == null)
            return true
        else if ((spansa == null && spansb != null) || (spansa != null && spansb == null)) return false
        else
            if (spansa.count() == spansb.count())
            {
                // Spans are paired by the order getSpans returns them. Only start and end are
                // compared, not colour or tap action.
                if (spansa.indices.any { ssba.getSpanStart(spansa[it]) != ssbb.getSpanStart(spansb[it]) || ssba.getSpanEnd(spansa[it]) != ssbb.getSpanEnd(spansb[it]) }) return false
            }
            else return false

        return true
    }

    /**
     * This utility method trims all whitespace characters (Chars <= 32) from both ends of the string and removes newlines
     */
    fun trimWhitespace(sourceString: String?): String {
        // Trims every char up to ' ', including control characters, from both ends, then drops
        // inner '\n'. Inner '\r' stays.
        val clippedString = sourceString!!.trim { it <= ' ' }
        val pattern = "\n".toRegex()
        return pattern.replace(clippedString,"")
    }

    /**
     * Returns the start index of the word surrounding [indx]
     */
    @JvmStatic
    fun findWordStart(str: String, indx: Int): Int {

        // An index past the end, or at the end right after a space, returns length - 1.
        if ((indx > str.length || (indx == str.length && indx > 0 && Character.isSpaceChar(str[indx-1]))) && str.isNotEmpty())
            return str.length-1

        val modifiedIndexLeft = if (str.isEmpty()) 0 else indx

        val modifiedStartIndex = if (modifiedIndexLeft == str.length && modifiedIndexLeft > 0 && !Character.isSpaceChar(str[modifiedIndexLeft-1])) modifiedIndexLeft-1 else modifiedIndexLeft

        when {
            modifiedStartIndex == str.length || str.isEmpty() -> return 0
            // A negative index is returned unchanged.
            modifiedStartIndex < 0 -> return indx
            else -> {

                // For "ab cd" at 4, the scan passes 'd' and 'c' and stops at the space after 'b',
                // returning 3.
                var lastSpaceIndex = indx
                for (i in modifiedStartIndex downTo 0){
                    // Stop at a space which starts the string or follows a non-space character
                    if (Character.isSpaceChar(str[i]) && (i == 0 || i > 0 && !Character.isSpaceChar(str[i-1])))
                        return lastSpaceIndex
                    else
                        lastSpaceIndex = i
                }
                return lastSpaceIndex
            }
        }
    }

    /**
     * Returns the end index (exclusive) of the word surrounding [index]
     */
    @JvmStatic
    fun findWordEnd(s: String, index: Int): Int {

        // Beyond the end, or at the end after a space, this returns length - 1 (0 for an empty
        // string).
        if (index > s.length || (index == s.length && index > 0 && Character.isSpaceChar(s[index-1])))
            return if (s.isNotEmpty()) s.length-1 else 0

        var wordEnd = index
        // Scans forward to the first space. For "ab cd" at 3, the result is 5; an index on a space
        // returns that index.
        for (i in index until s.length) {
            if (Character.isSpaceChar(s[i]))
                break
            wordEnd++
        }
        return wordEnd
    }

    @JvmStatic
    fun extractWordAt(s:String, index:Int) : String{
        val firstIndex = findWordStart(s, index)
        val lastIndex = findWordEnd(s, index)
        val word = s.substring(firstIndex, lastIndex)
        return word.trim { it <= ' ' }
    }

    /**
     * Utility method to remove MentionTap navigation links and StyleSpans from a Spannable
     */
    fun removeLinkAndStyleSpans(ssb: SpannableStringBuilder): SpannableStringBuilder {

        val linkSpans = ssb.getSpans(0, ssb.length-1, LinkSpan::class.java)

        // This mutates and returns the builder passed in.
        for ( i in linkSpans )
            ssb.removeSpan(i)

        val styleSpans = ssb.getSpans(0, ssb.length-1, StyleSpan::class.java)

        for ( i in styleSpans )
            ssb.removeSpan(i)

        return ssb
    }

    /**
     * Concatenates two strings with a bullet as a separator.
     */
    fun joinWithBullet(first:String?, second:String?):String{
        // "a" and "b" give "a • b". If one is null the other is returned, and if both are null the
        // result is "".
        return  if ((first != null) && (second != null))
            "$first \u2022 $second"
        else
            first ?: second ?: ""
    }


    private fun buildMentionAnchor(displayableStr: String, type: String, id: String): String {
        // Types are matched case-sensitively. Any other type, including "", yields only the
        // display name with no anchor.
        return when (type) {
            "Document" -> "<a class=\"mention\" contenteditable=\"false\" data-personid=\"${id}\" data-type=\"${type}\" href=\"/Portal/Pages/Content/Document.aspx?id=${id}\">${displayableStr}</a>"
            "Forum" -> "<a class=\"mention\" contenteditable=\"false\" data-personid=\"${id}\" data-type=\"${type}\" href=\"/Portal/Pages/Modules/Forum/Forum.aspx?id=${id}\">${displayableStr}</a>"
            "Person" -> "<a class=\"mention\" contenteditable=\"false\" data-personid=\"${id}\" data-type=\"${type}\" href=\"/person/${id}\">${displayableStr}</a>"
            "Event" -> "<a class=\"mention\" contenteditable=\"false\" data-personid=\"${id}\" data-type=\"${type}\" href=\"/Portal/Pages/Modules/Calendar/Event.aspx?id=${id}\">${displayableStr}</a>"
            "SearchApplication" -> "<a class=\"mention\" contenteditable=\"false\" data-personid=\"${id}\" data-type=\"${type}\" href=\"/person/${id}\">${displayableStr}</a>"
            "BlogPost" -> "<a class=\"mention\" contenteditable=\"false\" data-personid=\"${id}\" data-type=\"${type}\" href=\"/blog/post/${id}\">${displayableStr}</a>"
            "Company", "Department", "Team", "Location" -> "<a class=\"mention\" contenteditable=\"false\" data-personid=\"${id}\" data-type=\"${type}\" href=\"/Portal/Pages/Modules/Networkdirectory/Entry.aspx?${id}\">${displayableStr}</a>"
            else -> displayableStr
        }
    }

    /**
     * Builds a left-aligned [StaticLayout] for [title] without extra line spacing.
     */
    @JvmStatic
    fun createStaticLayout(title: String, paint: TextPaint?, width: Int, includePadding: Boolean): StaticLayout {
        // Throws NullPointerException when paint is null. Line spacing is exactly the font's own.
        return StaticLayout.Builder.obtain(title, 0, title.length, paint!!, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(0.0f, 1.0f)
            .setIncludePad(includePadding)
            .build()
    }
}
