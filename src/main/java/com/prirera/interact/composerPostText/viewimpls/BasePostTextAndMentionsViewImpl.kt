/*
 * Hosts a mention-aware text field above a results list and acts as that field's search callback.
 * The field calls onSearch with the text typed after a mention trigger and an ignore list; the
 * view stores both, requests matches for terms of two or more characters, drops ignored matches
 * and refills the list the adapter shows. Tapping a result writes the mention back into the field,
 * while onSearchCancelled or a touch on the field hides the list. The mentionItems list and the
 * adapter must stay paired, because results are copied into that list in place before the adapter
 * is notified.
 */
package com.prirera.interact.composerPostText.viewimpls

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import bolts.Task
import com.prirera.interact.composerPostText.adapter.MentionsResultsAdapter
import com.prirera.interact.databinding.ViewComposerTextMentionsBinding
import com.prirera.interact.enums.MentionsType
import com.prirera.interact.exceptions.ApiException
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.models.MentionItem
import com.prirera.interact.models.Mentions
import com.prirera.interact.timeline.mentions.MentionIgnore
import com.prirera.interact.views.MentionsEditText
import java.util.ArrayList
import java.util.Locale

@SuppressLint("ClickableViewAccessibility")
class BasePostTextAndMentionsViewImpl(
    context: Context,
    attributes: AttributeSet?
) : LinearLayout(context, attributes), MentionsEditText.IMentionsSearch {

    /**
     * Inflated and attached on first use, which happens in init through setupAdapter.
     */
    private val binding: ViewComposerTextMentionsBinding by lazy {
        ViewComposerTextMentionsBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private var searchTerm: String = ""
    private val ignoreList = ArrayList<MentionIgnore>()
    private val searchTypes = ArrayList<String>()
    private var mentionItems = ArrayList<MentionItem>()
    /**
     * Replaced in setupAdapter together with a fresh mentionItems, so the list being filled is
     * always the one this adapter holds.
     */
    private var resultsAdapter = MentionsResultsAdapter(mentionItems)

    init {
        setupAdapter()
        binding.postTimelineText.mentionSearch = this
        // Returning true while results are showing consumes the touch, so the tap only closes the
        // results and does not reach the field.
        binding.postTimelineText.setOnTouchListener(fun(_: View, _: MotionEvent): Boolean {
            return hideIfVisible()
        })
        toggleKeyboard(true)
        // The order of this list sets the order of types in the query string built in
        // requestMentions.
        searchTypes.add(MentionsType.person.value)
        searchTypes.add(MentionsType.document.value)
        searchTypes.add(MentionsType.team.value)
        searchTypes.add(MentionsType.event.value)
        searchTypes.add(MentionsType.forum.value)
        searchTypes.add(MentionsType.forumdiscussion.value)
        searchTypes.add(MentionsType.forumquestion.value)
        searchTypes.add(MentionsType.forumidea.value)
        searchTypes.add(MentionsType.forumidealist.value)
        searchTypes.add(MentionsType.blog.value)
        searchTypes.add(MentionsType.blogpost.value)
        searchTypes.add(MentionsType.workflow.value)
        searchTypes.add(MentionsType.department.value)
        searchTypes.add(MentionsType.location.value)
        searchTypes.add(MentionsType.company.value)
        searchTypes.add(MentionsType.searchapplication.value)
    }

    private fun initClickListener() {
        resultsAdapter.setOnItemClickListener(object : MentionsResultsAdapter.ClickListener() {
            override fun onItemClick(position: Int, v: View?) {
                val mentionItem = mentionItems[position]
                // Each shown item must carry a name, type and id, or the non-null assertions
                // throw.
                val name = mentionItem.name!!
                val type = mentionItem.type!!
                val id = mentionItem.id!!
                binding.postTimelineText.applyMention(name, type, id)
            }
        })
    }

    private fun isSearchTermLongEnough(): Boolean {
        return searchTerm.length >= 2
    }

    override fun onSearch(searchTerm: String, ignoreList: java.util.ArrayList<MentionIgnore>) {
        // Ignore list and term are stored before requestMentions because it reads searchTerm and
        // the results callback reads ignoreList.
        if (!StringHelper.areStringsEquivalent(searchTerm, this.searchTerm)) {
            this.ignoreList.clear()
            this.ignoreList.addAll(ignoreList)
            this.searchTerm = searchTerm
            requestMentions()
            updateSearchTerm(searchTerm)
            scrollToTop()
            binding.mentionsResultsLayout.visibility = View.VISIBLE
        }
    }

    override fun onSearchCancelled() {
        binding.mentionsResultsLayout.visibility = View.GONE
        // Clearing the term lets the same term trigger a new search after a cancel.
        searchTerm = ""
        mentionItems.clear()
        resultsAdapter.notifyDataSetChanged()
    }

    /**
     * Matches when the item's type, parsed case-insensitively as a MentionsType, and its id both
     * equal an ignore entry's.
     */
    private fun isIgnored(sr: MentionItem): Boolean {
        return ignoreList.filter { item ->
            MentionsType.getEnumIgnoreCase(sr.type) == item.type && sr.id == item.id
        }.isNotEmpty()
    }

    private fun scrollToTop() {
        binding.mentionsResultsRecyclerView.scrollToPosition(0)
    }

    /**
     * True means the results were showing and a cancel was requested.
     */
    private fun hideIfVisible(): Boolean {
        if (binding.mentionsResultsLayout.visibility == View.VISIBLE) {
            binding.postTimelineText.cancelMentionSearch()
            return true
        }
        return false
    }

    private fun setupRecyclerView(mLayoutManager: LinearLayoutManager) {
        binding.mentionsResultsRecyclerView.layoutManager = mLayoutManager
        binding.mentionsResultsRecyclerView.itemAnimator = DefaultItemAnimator()
        binding.mentionsResultsRecyclerView.adapter = resultsAdapter
    }

    private fun requestMentions() {
        // For a one-character term no request is sent and the current results stay as they are.
        if (isSearchTermLongEnough()) {
            // Search types are sent as a comma-separated list without brackets or spaces
            val mentionsTask = Mentions().get(
                searchTerm.lowercase(Locale.ENGLISH),
                searchTypes.toString()
                    .replace("[", "", true)
                    .replace("]", "", true)
                    .replace(", ", ",", true))
            // onSuccess runs only when the request succeeds, while continueWith runs in every
            // case, so a 404 closes the results.
            mentionsTask.onSuccess { task: Task<Mentions?> ->
                showMentionResults(task.result!!)
            }.continueWith {
                if (mentionsTask.isFaulted && (mentionsTask.error as ApiException?)?.code == 404) {
                    binding.postTimelineText.cancelMentionSearch()
                }
            }
        }
    }

    private fun toggleKeyboard(show: Boolean) {
        if (show) {
            binding.postTimelineText.requestFocus()
            KeyboardHelper.showKeyboard((binding.postTimelineText))
        } else {
            KeyboardHelper.hideKeyboard((binding.postTimelineText))
        }
    }

    private fun updateSearchTerm(searchTerm: String) {
        resultsAdapter.updateSearchTerm(searchTerm)
    }

    /**
     * Copies into the existing list instead of replacing it, since the adapter keeps a reference
     * to that list.
     */
    private fun setMentionItems(items: List<MentionItem>) {
        val length = items.size
        mentionItems.clear()
        if (length > 0) {
            // The guard is needed because a do-while loop always runs at least once. For three
            // items, i becomes 1, 2 and 3 and reads indexes 0, 1 and 2.
            var i = 0
            do {
                val mentionItem = items[++i - 1]
                mentionItems.add(mentionItem)
            } while (i < length)
        }
    }

    /**
     * Runs from init, after the field initializers, so the adapter and list built here replace the
     * ones created there.
     */
    private fun setupAdapter() {
        mentionItems = ArrayList()
        resultsAdapter = MentionsResultsAdapter(mentionItems)
        setupRecyclerView(LinearLayoutManager(context))
        initClickListener()
    }

    private fun showMentionResults(mentionResultsList: Mentions) {
        // A zero total closes the results, but the list is still refilled below.
        if (mentionResultsList.totalResults == 0) {
            binding.postTimelineText.cancelMentionSearch()
        }
        // If searchResults is null this yields null and the assertion below throws.
        val filteredResults = mentionResultsList.searchResults
            ?.filter { sr -> !isIgnored(sr) }?.toList()
        setMentionItems(filteredResults!!)
        resultsAdapter.notifyDataSetChanged()
    }
}
