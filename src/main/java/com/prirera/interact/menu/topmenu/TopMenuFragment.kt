/*
 * Shows one level of the top menu, built from the arguments that newInstance stores. onCreateView
 * returns the lazily inflated binding. onViewCreated then reads the section and previous title,
 * sets up the header and fills the list. A tap on a row with no children closes the activity and
 * hands the row to EventHandler. A tap on a row with children goes to the host activity through
 * TopMenuActivityListener. A null previous title marks the root level.
 */
package com.prirera.interact.menu.topmenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.TopMenuActivityListener
import com.prirera.interact.databinding.FragmentTopAndSideMenuBinding
import com.prirera.interact.helpers.EventHandler

class TopMenuFragment : Fragment() {

    private lateinit var currentSection: TopMenuSection
    private lateinit var listener: TopMenuActivityListener

    /**
     * Null when the argument is absent or was stored as null, and that null is what makes this
     * level count as root.
     */
    private val previousSectionTitle by lazy {
        arguments?.getString(PREVIOUS_SECTION_TITLE_EXTRA)
    }

    /**
     * The binding is created on first access in onCreateView, so onViewCreated and the click
     * handlers all work on the same views.
     */
    private val binding by lazy {
        FragmentTopAndSideMenuBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This cast throws ClassCastException if the host activity does not implement
        // TopMenuActivityListener.
        listener = activity as TopMenuActivityListener
        // A missing argument falls back to an empty TopMenuSection().
        currentSection =
            arguments?.getParcelable(CURRENT_SECTION_EXTRA) ?: TopMenuSection()

        val isRootSection = previousSectionTitle == null
        // updateHeader must run before setUpRecyclerView: on the root level, setUpRecyclerView
        // overwrites the back button's empty text and accent colour with the root title and black.
        updateHeader(isRootSection)
        bindClickListeners()
        setUpRecyclerView(currentSection, isRootSection)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        return binding.root
    }

    private fun setUpRecyclerView(section: TopMenuSection, rootSection: Boolean) {
        if (rootSection) {
            binding.backButton.text = getString(R.string.top_menu_root_title)
            binding.backButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.textBlack))
            binding.title.visibility = View.GONE
        } else {
            binding.title.visibility = View.VISIBLE
            binding.title.text = section.title
        }
        // The adapter gets the possibly rebuilt section, so any self row becomes position 0.
        val items = prependSelfSection(section)
        binding.recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The tapped row's childItems decide the action: a null or empty list finishes with that
        // row, and any other list asks the activity for the next level.
        binding.recyclerView.adapter =
            TopMenuAdapter(items) { tappedItem: TopMenuSection, previousSectionTitle: String? ->
                if (tappedItem.childItems.isNullOrEmpty()) {
                    finishWithSection(tappedItem)
                } else {
                    notifySectionSelected(tappedItem, previousSectionTitle)
                }
            }
    }

    private fun prependSelfSection(currentSection: TopMenuSection): TopMenuSection {
        // Rebuilding applies only to a section whose child list is not null and whose title
        // differs from the root title string.
        if (currentSection.childItems != null && currentSection.title != getString(R.string.top_menu_root_title)) {

            // With a URL, a copy of the section with null children goes first, so tapping it acts
            // as a leaf. For example, News with a URL and children [A, B] yields rows [News, A,
            // B].
            if (!currentSection.url.isNullOrEmpty()) {
                val childItemsWithSelf = mutableListOf(
                    TopMenuSection(
                        url = currentSection.url,
                        title = currentSection.title,
                        childItems = null,
                        isChild = currentSection.isChild,
                        description = currentSection.description,
                        menuType = currentSection.menuType,
                        sectionId = currentSection.sectionId,
                        moduleId = currentSection.moduleId
                    )
                )
                childItemsWithSelf.addAll(currentSection.childItems.orEmpty())
                return TopMenuSection(
                    url = currentSection.url,
                    title = currentSection.title,
                    childItems = childItemsWithSelf,
                    isChild = currentSection.isChild,
                    description = currentSection.description,
                    menuType = currentSection.menuType,
                    sectionId = currentSection.sectionId,
                    moduleId = currentSection.moduleId
                )
            } else {
                // Without a URL, the result is a copy with the same fields and the same child
                // list, so the rows match the original.
                return TopMenuSection(
                    url = currentSection.url,
                    title = currentSection.title,
                    childItems = currentSection.childItems,
                    isChild = currentSection.isChild,
                    description = currentSection.description,
                    menuType = currentSection.menuType,
                    sectionId = currentSection.sectionId,
                    moduleId = currentSection.moduleId
                )
            }
        }
        // Root-titled sections and sections with null children are returned unchanged.
        return currentSection
    }

    private fun notifySectionSelected(nextSection: TopMenuSection, previousTitle: String?) {
        listener.onSectionSelected(nextSection, previousTitle)
    }

    /**
     * Closes the host activity, then passes the leaf section and this fragment's context to
     * EventHandler.
     */
    private fun finishWithSection(section: TopMenuSection) {
        activity?.finish()

        EventHandler.handleTopMenuItem(section, requireContext())
    }

    private fun bindClickListeners() {
        binding.closeIcon.visibility = View.VISIBLE

        binding.backButton.setOnClickListener {
            // The back button uses the activity's back handling, which decides whether to leave
            // this level or the screen.
            activity?.onBackPressed()
        }
        binding.closeIcon.setOnClickListener {
            activity?.finish()
        }
    }

    private fun updateHeader(isRootSection: Boolean) {
        binding.backButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        if (!isRootSection) {
            // Only non-root levels show the left chevron; no setter here removes it.
            binding.backButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_chevron_left,
                0,
                0,
                0
            )
        }

        // On the root level this empty text is later replaced in setUpRecyclerView.
        val title = if (isRootSection) "" else previousSectionTitle
        binding.backButton.text = title
    }

    companion object {
        private const val CURRENT_SECTION_EXTRA = "current-section-extra"
        const val PREVIOUS_SECTION_TITLE_EXTRA = "previous-section-title-extra"

        fun newInstance(
            selectedSection: TopMenuSection,
            previousSectionTitle: String?
        ): TopMenuFragment {
            return TopMenuFragment().apply {
                // The bundle is sized for the two entries put into it.
                arguments = Bundle(2).apply {
                    putParcelable(CURRENT_SECTION_EXTRA, selectedSection)
                    putString(PREVIOUS_SECTION_TITLE_EXTRA, previousSectionTitle)
                }
            }
        }
    }
}
