/*
 * Shows one side-menu area as a list inside the hosting activity, built from the arguments that
 * newInstance stores. onViewCreated casts the activity to SideMenuActivityListener and reads the
 * area and the previous title. It then sets up, in order, the header, the back and close buttons,
 * and the RecyclerView. Tapping an item with children passes it to the activity listener to show
 * the next level, while tapping a leaf finishes the activity and hands the item to EventHandler. A
 * missing previous title marks this fragment as the root level.
 */
package com.prirera.interact.menu.sidemenu.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.SideMenuActivityListener
import com.prirera.interact.databinding.FragmentTopAndSideMenuBinding
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.menu.sidemenu.SideMenuArea
import com.prirera.interact.menu.sidemenu.SideMenuItem
import com.prirera.interact.menu.sidemenu.adapters.SideMenuAreaAdapter

/**
 * Side Menu Fragment
 */
class SideMenuAreaFragment : Fragment() {

    //      region Private Properties

    private lateinit var listener: SideMenuActivityListener
    /**
     * Set in onViewCreated from the arguments, falling back to an empty SideMenuArea when none was
     * stored.
     */
    private lateinit var currentSection: SideMenuArea
    /**
     * Read lazily from the arguments on first use; it is null when newInstance got a null title or
     * no arguments exist, and that null marks the root level.
     */
    private val previousSectionTitle by lazy { arguments?.getString("previous-section-title-extra-area") }
    /**
     * Inflated on first access, which happens in onCreateView, and reused by every later access.
     */
    private val binding by lazy { FragmentTopAndSideMenuBinding.inflate(layoutInflater) }

    //      endregion

//      region Private Methods

    private fun dispatchSection(nextSection: SideMenuItem, previousSectionTitle: String?) {
        // listener is assigned in onViewCreated, so this only works once the view has been created
        // and the activity implements SideMenuActivityListener.
        listener.onItemSelected(nextSection, previousSectionTitle)
    }

    /**
     * Handles the selected item and closes the hosting activity
     */
    private fun openSectionAndFinish(section: SideMenuItem) {
        // Leaf items end the menu: the activity is asked to finish, and then EventHandler handles
        // the selected item.
        activity?.finish()
        EventHandler.handleSideMenuItem(section, requireContext())

    }

    private fun updateHeader(isRootSection: Boolean) {
        binding.backButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        if (!isRootSection) {
            // The left chevron icon is only added for non-root levels.
            binding.backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chevron_left, 0, 0, 0)
        }
        // At the root the text is empty; otherwise it is the previous level's title, so an area
        // opened from "Settings" shows that word beside the arrow.
        binding.backButton.text = if (!isRootSection) previousSectionTitle else ""
    }

    private fun setUpClickListeners() {
        // The close icon is shown at every level, root included.
        binding.closeIcon.visibility = View.VISIBLE

        binding.backButton.setOnClickListener(::onBackClicked)
        binding.closeIcon.setOnClickListener(::onCloseClicked)
    }

    private fun onBackClicked(it: View?) {
        // Back delegates to the activity's back handling rather than navigating inside this
        // fragment.
        activity?.onBackPressed()
    }

    private fun onCloseClicked(it: View?) {
        // Close ends the whole side-menu activity from any level.
        activity?.finish()
    }

    private fun setUpRecyclerView(section: SideMenuArea, isRootSection: Boolean) {

        // At the root the area title is hidden; deeper levels show it as a heading.
        if (isRootSection) {
            binding.backButton.text = previousSectionTitle
            binding.title.visibility = View.GONE
        } else {
            binding.title.visibility = View.VISIBLE
            binding.title.text = section.title
        }

        // initialise layout manager
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // create adapter and add click action
        binding.recyclerView.adapter = SideMenuAreaAdapter(section, { selectedSection, title ->
            if (selectedSection.childItems.isNullOrEmpty())
                // isNullOrEmpty treats a null child list like an empty one, so both are handled as
                // leaves and opened directly.
                openSectionAndFinish(selectedSection)
            else dispatchSection(selectedSection, title)
        })
    }

//      endregion

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This cast throws if the hosting activity does not implement SideMenuActivityListener.
        listener = activity as SideMenuActivityListener

        // Missing arguments or a missing key give an empty SideMenuArea instead of a crash.
        currentSection = arguments?.getParcelable("current-section-extra-area") ?: SideMenuArea()
        val isRootSection = previousSectionTitle == null

        // set up UI
        updateHeader(isRootSection)
        setUpClickListeners()
        setUpRecyclerView(currentSection, isRootSection)
    }

    /**
     * Returns the lazily inflated binding root; onViewCreated and the click handlers then work on
     * this same binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        binding.root

//      region Public Methods

    companion object {
        fun newInstance(selectedSection: SideMenuArea, previousSectionTitle: String?) =
            SideMenuAreaFragment().apply {
                // The Bundle capacity of 2 matches the two entries put below.
                arguments = Bundle(2)
                    .apply {
                        // These keys must match the ones read in onViewCreated and in the
                        // previousSectionTitle delegate, or the fragment falls back to an empty
                        // area and root mode.
                        putParcelable("current-section-extra-area", selectedSection)
                        putString("previous-section-title-extra-area", previousSectionTitle)
                    }
            }
    }

//      endregion
}
