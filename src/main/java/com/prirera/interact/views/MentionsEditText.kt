/*
 * Keeps an editable field that shows each mention by its display text while a nested parser holds
 * the full text, in which every mention is written as @[title](type:id). Each edit goes from
 * onTextChanged into MentionsParser.applyEdit, which maps display offsets to markup offsets
 * through Paragraph and rebuilds fullText. afterTextChanged then rewrites the field from that text
 * through syncTextWithParser. While the edited word starts with '@' and has at least three more
 * chars, the listener gets onSearch and the field shrinks to two lines; applyMention later swaps
 * that word for markup, and cancelMentionSearch restores the height.
 */
package com.prirera.interact.views

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.annotation.VisibleForTesting
import com.prirera.interact.enums.MentionsType
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.timeline.mentions.MentionIgnore
import java.util.regex.Pattern

class MentionsEditText : CustomEditText, TextWatcher {
    /**
     * Number of lines kept visible while a search is open; the height becomes lineHeight times
     * this value.
     */
    private val visibleLines = 2
    /**
     * Last Paragraph returned by the parser; the start of each of its mentions is an offset in the
     * displayed text, not in the markup.
     */
    private var paragraph = Paragraph()
    /**
     * When this is null, onTextChanged ignores edits entirely.
     */
    private var parser: MentionsParser? = MentionsParser()
    /**
     * Set only around the insert in insertMention: the parser still receives that edit, but search
     * detection is skipped.
     */
    private var suppressWatcher: Boolean = false
    /**
     * Height from the first layout that had layout params; a finished search restores it.
     */
    private var savedHeight : Int? = null
    private var searchQuery: String = ""
    /**
     * Display offset of the open search's '@', or -1 when no search is open. cancelMentionSearch
     * acts only when this is not negative.
     */
    private var mentionStart: Int = -1
    var mentionSearch : IMentionsSearch? = null
    /**
     * Set by onTextChanged and cleared only by syncTextWithParser, so the field's own rewrite is
     * not parsed a second time.
     */
    private var updatingText = false
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        // The empty text is set before the listener is added, so it never reaches the parser.
        setText(SpannableStringBuilder(""))
        addTextChangedListener(this)
        updatingText = false
    }

    /**
     * onSearch gets the typed term without the '@' and the mentions already in the text, so the
     * host can leave those out of its results.
     */
    public interface IMentionsSearch{
        fun onSearch(searchTerm : String, ignoreList: ArrayList<MentionIgnore>)
        fun onSearchCancelled()
    }

    /**
     * Yields one MentionIgnore per mention of the current paragraph, in text order. Duplicate
     * mentions give duplicate entries, and no mentions give an empty list.
     */
    private fun buildIgnoreList(): ArrayList<MentionIgnore>{
        val ignoreList = ArrayList<MentionIgnore>()
        for(m in paragraph.mentions)
            ignoreList.add(MentionIgnore(m.type,m.mentionId))

        return ignoreList
    }

    /**
     * Replaces the field content with text derived from the parser's fullText and places the
     * caret, wrapped in a batch edit so the input method sees a single change.
     */
    private fun syncTextWithParser() {
        updatingText = true
        beginBatchEdit()

        val sel = selectionStart
        // With offsets -1 and 0, this matches only a caret strictly inside a mention's display
        // text. For a mention at 5 with display "Ann", a caret at 6 moves to 8, while a caret at 5
        // stays.
        val currMention = paragraph.findMention(sel, -1, 0)
        val start = if (currMention != null) currMention.start + currMention.displayText.length else sel

        val tenantText = StringHelper.toTenantMentionText(parser?.fullText)
        // Keeps the caret from being placed past the end when the new text is shorter.
        var clampedStart = if (start > tenantText.length) tenantText.length else start

        if (text is SpannableStringBuilder) {
            val editText = text as SpannableStringBuilder
            // Spans are stripped and the content replaced only when StringHelper.spannedEquals
            // reports a difference.
            val spansChanged = !StringHelper.spannedEquals(editText, tenantText)
            if (spansChanged) {
                StringHelper.removeLinkAndStyleSpans(editText)
                text!!.replace(0, text!!.length, tenantText)

                if (selectionStart == selectionEnd) {
                   // Handles a collapsed caret that sits before a space char, or at the end after
                   // a non-space char.
                   val mustUpdate = (selectionStart < text!!.length && Character.isSpaceChar(text.toString()[selectionStart]))
                            || (selectionStart == text!!.length && selectionStart > 0 &&
                            !Character.isSpaceChar(text.toString()[selectionStart - 1]))
                    if(mustUpdate) {
                        // The word bounds around the caret are passed to the input method as the
                        // candidate span, and input is restarted. The method returns early,
                        // skipping setSelection, but it still closes the batch and clears the
                        // flag.
                        val selectionStart = StringHelper.findWordStart(text.toString(), selectionStart - 1)
                        val selectionEnd = StringHelper.findWordEnd(text.toString(), selectionEnd)

                        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.updateSelection(this, this@MentionsEditText.selectionStart,
                            this@MentionsEditText.selectionEnd, selectionStart, selectionEnd);
                        imm.restartInput(this@MentionsEditText)

                        endBatchEdit()
                        updatingText = false
                        return
                    }
                }
            }
        } else {
            // Any other Editable is compared as a plain string.
            if (text != null && text.toString() != tenantText.toString()) {
                text!!.replace(0, text!!.length, tenantText)
            }
        }

        // Reached only when the input-method branch above did not return.
        setSelection(clampedStart)
        endBatchEdit()
        updatingText = false
    }

    public fun cancelMentionSearch(){
        if (mentionStart >= 0) {
            mentionStart = -1
            searchQuery = ""
            mentionSearch?.onSearchCancelled()
            // Restores the height saved in onLayout; it stays unchanged if no layout has happened
            // yet.
            if(savedHeight != null)
                layoutParams.height = savedHeight as Int
        }
    }

    /**
     * Writes the markup plus a trailing space at a display index. The caret goes after it, clamped
     * to the field length, because the rewrite that runs during the insert can leave the field
     * shorter than index plus the markup.
     */
    public fun insertMention(index: Int, displayableStr: String, type: MentionsType, id: Int) {
        suppressWatcher = true
        val substr = "@[${displayableStr}](${type.value}:${id}) "
        text!!.insert(index, substr)
        suppressWatcher = false
        setSelection(minOf(index + substr.length, text!!.length))
    }

    override fun afterTextChanged(s: Editable?) {
        // Runs after every change, including those for which onTextChanged returned early.
        syncTextWithParser()
    }

    /**
     * The type string is resolved ignoring case. The parser replaces the search word before the
     * caret, the field is rewritten, and only then is the search closed.
     */
    public fun applyMention(title: String, type: String, id: String) {
        val type = MentionsType.getEnumIgnoreCase(type)
        val insertText = "@[$title](${type?.value}:$id)"

        paragraph = parser!!.replaceSearchText(selectionStart, text.toString(), insertText.toString(), title)

        syncTextWithParser()

        cancelMentionSearch()
    }

    public fun getFullText(): String {
        // Returns the markup form, not the displayed text.
        return parser!!.fullText
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Saves the height only once, so shrinking during a search never overwrites it.
        if(savedHeight == null && layoutParams != null)
            savedHeight = layoutParams.height
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (updatingText) {
            return
        }

        if (parser == null) {
            return
        }

        updatingText = true

        // The parser is updated before the suppressWatcher check, so suppressed inserts still
        // reach fullText.
        paragraph = parser!!.applyEdit(s!!, start, before, count)

        var mentionStart = start
        var currText : String

        // With no open search, the word at the edit is taken, with newlines and tabs treated as
        // spaces. With an open search, the text runs from the last '@' at or before start to the
        // end of the inserted chars.
        if(searchQuery.isEmpty()) {
            currText = StringHelper.extractWordAt(s.toString().replace("\n", " ").replace("\t", " "), start)
        } else {
            // Example: after typing 'n' at 6 into "hi @an", '@' is at 3 and subSequence(3, 7) is
            // "@ann".
            mentionStart = s.lastIndexOf('@', start)

            if(mentionStart >= 0)
                currText = s.subSequence(mentionStart, start + count).toString()
            else
                currText = ""
        }

        if (suppressWatcher)
            return

        // '@' plus at least three chars opens or updates a search. Anything shorter, or a word
        // without '@', closes it.
        if(currText.isNotEmpty() && currText[0] == '@' && currText.length >= 4) {
            val searchTerm = currText.substringAfter("@")
            this.searchQuery = searchTerm
            this.mentionStart = mentionStart

            mentionSearch?.onSearch(searchTerm, buildIgnoreList())
            layoutParams.height = (lineHeight * visibleLines)
        } else {
            cancelMentionSearch()
        }
    }



    @VisibleForTesting
    public class MentionsParser {
        /**
         * Groups 1, 2 and 3 are the display text, type and id. Their lazy quantifiers keep one
         * match from running into the next mention.
         */
        private var mentionPattern: Pattern = Pattern.compile(mentionRegex)
        var fullText = ""
            private set
        private var paragraph = Paragraph()
        /**
         * After a parse, this holds the collapsed display text, which applyEdit uses as the text
         * before the edit.
         */
        private var currentText : String? = null

        companion object{
            private const val mentionRegex = "@\\[(.*?)\\]\\((.*?):(.*?)\\)"
        }

        /**
         * Pulls mentions out one at a time, collapsing each into its display text, until none is
         * left. backingString keeps the markup text that was passed in.
         */
        private fun parseInto(p : Paragraph, text : String?) : Paragraph {
            currentText = text
            var m : Mention? = extractNextMention(p)
            while(m != null){
                p.addMention(m)
                m = extractNextMention(p)
            }

            if(text != null)
                p.backingString = text

            return p
        }

        private fun parseText(text : String) : Paragraph{
            val p = Paragraph()
            return parseInto(p, text)
        }

        private fun extractNextMention(p: Paragraph) : Mention?{
            if(currentText == null || currentText!!.isEmpty())
                return null

            val matcher = mentionPattern.matcher(currentText)

            // Sums the markup growth of the mentions found so far, which turns a collapsed index
            // into a markup index. Example: for "@[Ann](x:7) hi @[Bo](x:9)", Ann is at 0 with a
            // gain of 8, and Bo is then found at 7, so its expandedIndex is 15.
            var expandedIndexModifier = 0
            for(m in p.mentions)
                expandedIndexModifier += m.length - m.displayText.length

            if(matcher.find()){
                try {
                    val displayText = matcher.group(1) ?: throw IllegalArgumentException("group 1 missing")
                    val type = matcher.group(2) ?: throw IllegalArgumentException("group 2 missing")
                    val id = matcher.group(3) ?: throw IllegalArgumentException("group 3 missing")
                    val index = matcher.start()
                    val length = matcher.group(0)?.length
                        ?: throw IllegalArgumentException("group 0 missing")

                    // A type that does not resolve makes this return null, which ends the scan, so
                    // later markup stays unparsed.
                    val mentionType = MentionsType.getEnumIgnoreCase(type)
                        ?: throw IllegalArgumentException("no MentionsType enum found that matches '$type'")

                    val m = Mention(id, index, index + expandedIndexModifier, length, mentionType, displayText)
                    // Collapsing this match makes the next find return the following mention.
                    currentText = StringBuilder(currentText!!).delete(index, index + length).insert(index, displayText).toString()
                    return m
                } catch (e: IllegalArgumentException) { return null }
            }
            return null
        }

        /**
         * Trims the reported edit against the previous display text before touching fullText, then
         * applies the deletion and insertion at markup offsets.
         */
        public fun applyEdit(input: CharSequence, startOffset: Int, lengthBefore: Int, lengthAfter: Int) : Paragraph{
            var offset = startOffset
            var isReplace = false
            var count = lengthAfter
            var before = lengthBefore

            var c : CharSequence = currentText ?: input

            var s: CharSequence = input
            // Growth that keeps the old chars as a prefix becomes a pure insert. Example: old
            // "hel" and new "hello" at 0 (before 3, count 5) become insert "lo" at 3 with before
            // 0.
            if(count > before){
                val cFr = offset + before
                val beginning = c.subSequence(offset, cFr).toString()

                val cTo = offset + count
                val dropBegin = input.subSequence(offset, cTo).toString().indexOf(beginning)
                if(dropBegin != -1){
                    if(dropBegin == 0){
                        s =input.subSequence(cFr, cTo).toString()
                        offset += before
                        count -= before
                        before -= before
                    } else {
                        s = input.subSequence(offset, cTo).toString()
                    }
                } else {
                    s = input.subSequence(offset, cTo).toString()
                }
            } else if(before > count){
                val cFr = offset + before
                val beginning = c.subSequence(offset, cFr).toString()

                val cTo = offset + count
                s = input.subSequence(offset, cTo).toString()

                if(beginning.indexOf(s) == 0){
                    offset += count
                    before -= count
                    count -= count
                }
            } else if(before == count){
                val cFr = offset + before
                val beginning = c.subSequence(offset, cFr).toString()

                val cTo = offset + count
                if(beginning == input.subSequence(offset, cTo).toString()){
                    isReplace = true
                    s = ""
                    before = 0
                } else {
                    s = input.subSequence(offset, cTo).toString()
                }
            }

            // Computed against the paragraph before the edit and reused for the insert below.
            val adjustedIndex = paragraph.toExpandedIndex(offset)
            if(before > 0){
                // A deletion starting inside a mention turns that mention into plain display text,
                // deletes there, reparses and returns.
                if(paragraph.isInMention(offset)){
                    if(paragraph.isInMentionRange(offset, 0, -1)){
                        val mention = paragraph.findMentionAt(offset)!!
                        val sb = StringBuilder(fullText)
                        // toExpandedIndex adds 2 for "@[" inside a mention. Once the markup is
                        // collapsed, the display text begins at expandedIndex, so 2 is taken off.
                        val begin = paragraph.toExpandedIndex(offset)-2
                        fullText = sb.delete(mention.expandedIndex, mention.expandedIndex+mention.length)
                            .insert(mention.expandedIndex, mention.displayText)
                            .delete(begin, begin+before).toString()
                        paragraph = parseText(fullText)
                        return paragraph
                    }
                } else {
                    fullText = StringBuilder(fullText).delete(adjustedIndex, adjustedIndex + before).toString()
                    paragraph = parseText(fullText)
                }
            }

            if(count > 0 || isReplace){
                if(s.length >= count){
                    if(paragraph.isInMention(offset)){
                        val mention = paragraph.findMentionAt(offset)
                        val sb = StringBuilder(fullText)
                        // Typing after a mention's first char turns the mention into plain text
                        // and inserts at the matching position.
                        if(paragraph.isInMentionRange(offset,-1, -1)){
                            val begin = paragraph.toExpandedIndex(offset)-2
                            fullText = sb.delete(mention!!.expandedIndex, mention.expandedIndex + mention.length)
                                .insert(mention.expandedIndex, mention.displayText).insert(begin, s).toString()
                            paragraph = parseText(fullText)
                            return paragraph
                        } else {
                            // Typing at a mention's first char inserts before its markup, so the
                            // mention survives.
                            fullText = sb.insert(mention!!.expandedIndex, s).toString()
                            paragraph = parseText(fullText)
                        }
                    } else {
                        fullText = StringBuilder(fullText).insert(adjustedIndex, s).toString()
                        paragraph = parseText(fullText)
                    }
                }
            }

            return paragraph
        }

        public fun replaceSearchText(offset: Int, oldString: String, newString: CharSequence, title : String) : Paragraph {
            val startIndex = oldString.lastIndexOf('@', offset)
            if(startIndex >= 0) {
                val endIndex = startIndex + 1

                val s = oldString.substring(endIndex)

                val r = oldString.substring(endIndex, endIndex + StringHelper.commonPrefixLength(s, title))

                val index = paragraph.toExpandedIndex(endIndex - 1)
                val sb = StringBuffer(fullText)
                fullText = sb.delete(index, index + r.length + 1).insert(index, newString).toString()
            }
            paragraph = parseText(fullText)
            return paragraph
        }
    }

    @VisibleForTesting
    public class Mention(val mentionId: String, val start: Int, val expandedIndex: Int, val length: Int, val type: MentionsType, val displayText: String) {

        fun containsIndex(ind: Int): Boolean {
            return ind >= start && ind < start + displayText.length
        }

        fun isBefore(ind: Int): Boolean {
            return ind < start
        }

        fun isAfter(ind: Int): Boolean {
            return start + displayText.length <= ind
        }
    }

    @VisibleForTesting
    public class Paragraph{
        /**
         * Filled in text order; toExpandedIndex relies on that order.
         */
        val mentions = ArrayList<Mention>()
        var backingString = ""
        fun addMention(m: Mention){
            mentions.add(m)
        }

        // Maps an index in the displayed text to the matching index in the expanded mention markup
        public fun toExpandedIndex(collapsedIndex: Int): Int {
            // Text before the first mention needs no shift.
            if (mentions.size == 0 || collapsedIndex < mentions[0].start)
                return collapsedIndex
            var i = 0
            while (i <= mentions.size - 1) {
                val m = mentions[i]
                val isLast = i == mentions.size - 1
                val withinCurrent = m.containsIndex(collapsedIndex)
                val beyondCurrent = m.isAfter(collapsedIndex)
                // This is true when the index lies before the next mention's start, or when m is
                // the last mention.
                val notBeforeNext = isLast || mentions[i + 1].isBefore(collapsedIndex)

                if (withinCurrent)
                    // Inside a mention, the 2 skips the "@[" ahead of the display text. Example:
                    // for Bo at 7 with expandedIndex 15, index 8 maps to 18.
                    return collapsedIndex - m.start + m.expandedIndex + 2
                else if (beyondCurrent && notBeforeNext)
                    // Between mentions, the index shifts by the total growth through m. Example:
                    // with Ann (start 0, display 3, length 11), index 4 maps to 4 - 3 + 11 = 12.
                    return collapsedIndex - m.start - m.displayText.length + m.expandedIndex + m.length
                i++
            }
            return collapsedIndex
        }

        public fun findMentionAt(spannedIndex: Int): Mention?{
            return findMention(spannedIndex, 0, 0)
        }

        /**
         * A mention matches when the index plus startOffset is at or after its start and the index
         * plus endOffset is before its display end; the first match is returned.
         */
        public fun findMention(spannedIndex: Int, startOffset : Int, endOffset: Int) : Mention?{
            for(m in mentions){
                if(spannedIndex+startOffset >= m.start && spannedIndex+endOffset < m.start+m.displayText.length)
                    return m
            }
            return null
        }

        public fun isInMention(spannedIndex: Int) : Boolean{
            return isInMentionRange(spannedIndex, 0, 0)
        }

        public fun isInMentionRange(spannedIndex: Int, startOffset : Int, endOffset: Int) : Boolean{
            for(m in mentions){
                if(spannedIndex+startOffset >= m.start && spannedIndex+endOffset < m.start+m.displayText.length)
                    return true
            }
            return false
        }
    }
}
