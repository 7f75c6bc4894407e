/*
 * Shows one level of a side menu built from a SideMenuResponse, listing its SideMenuArea entries
 * and sending taps to the hosting activity or to EventHandler. It follows the same argument,
 * header and button flow as the item menu, but reads its arguments under its own keys. Tapping an
 * area with no items closes the activity, converts the area into a SideMenuItem and hands it to
 * EventHandler. An area that has items is passed, with its title, to
 * SideMenuActivityListener.onAreaSelected.
 */
package com.prirera.interact.menu.sidemenu.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.SideMenuActivityListener
import com.prirera.interact.databinding.FragmentTopAndSideMenuBinding
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.menu.sidemenu.SideMenuArea
import com.prirera.interact.menu.sidemenu.SideMenuItem
import com.prirera.interact.menu.sidemenu.SideMenuResponse
import com.prirera.interact.menu.sidemenu.adapters.SideMenuResponseAdapter

class SideMenuResponseFragment : Fragment() {

	/**
	 * This is null for the first level shown, because newInstance was given no parent title.
	 */
	private val previousSectionTitle: String? by lazy {
		arguments?.getString("previous-section-title-extra")
	}

	/**
	 * The binding is inflated once and reused, so onCreateView returns the same root without using
	 * its inflater or container.
	 */
	private val binding by lazy {
		FragmentTopAndSideMenuBinding.inflate(layoutInflater)
	}

	private lateinit var listener: SideMenuActivityListener
	private lateinit var currentSection: SideMenuResponse

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
	): ConstraintLayout {
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The host activity must implement SideMenuActivityListener, or this cast throws
		// ClassCastException.
		listener = activity as SideMenuActivityListener
		// Uses an empty SideMenuResponse when no arguments were set; the key must match the one in
		// newInstance, which differs from the item fragment's key.
		currentSection = arguments?.getParcelable("current-section-extra") ?: SideMenuResponse()
		val isRootSection: Boolean = previousSectionTitle == null

		updateTitle(isRootSection)
		bindClickListeners()
		setUpRecyclerView(currentSection, isRootSection)

	}

	private fun updateTitle(isRootSection: Boolean) {

		binding.backButton.setTextColor(
			ContextCompat.getColor(
				requireContext(),
				R.color.colorAccent
			)
		)

		// The chevron is added only below the root, where the button carries the parent's title.
		if (!isRootSection) {
			binding.backButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_chevron_left,
				0,
				0,
				0
			)
		}
		binding.backButton.text = if (isRootSection) "" else previousSectionTitle

	}

	private fun bindClickListeners() {
		binding.closeIcon.visibility = View.VISIBLE
		binding.backButton.setOnClickListener(::onBackClicked)
		binding.closeIcon.setOnClickListener(::onCloseClicked)
	}

	private fun onBackClicked(view: View) {
		// Back navigation is left to the activity's own back handling.
		activity?.onBackPressed()
	}

	private fun onCloseClicked(view: View) {
		activity?.finish()
	}

	private fun setUpRecyclerView(currentSection: SideMenuResponse, isRootSection: Boolean) {

		if (isRootSection) {
			binding.backButton.text = previousSectionTitle
			binding.title.visibility = View.GONE
		} else {
			// On nested levels the title view is made visible, but its text is not set here.
			binding.title.visibility = View.VISIBLE
		}

		binding.recyclerView.apply {
			layoutManager = LinearLayoutManager(
				context,
				LinearLayoutManager.VERTICAL,
				false
			)

			// The adapter calls back with the tapped SideMenuArea and a title that is forwarded to
			// the listener for the next level.
			adapter = SideMenuResponseAdapter(
				currentSection
			) { nextSection, nextSectionTitle ->

				// Areas without items trigger their action, others open a nested menu
				if (nextSection.items.isNullOrEmpty()) {
					completeWithSection(nextSection)
				} else {
					notifyListener(nextSection, nextSectionTitle)
				}
			}
		}

	}

	/**
	 * The adapter callback reaches this only for areas that have items, so the activity receives
	 * an area it can open as a nested level.
	 */
	private fun notifyListener(nextSection: SideMenuArea, nextSectionTitle: String?) {
		if (nextSection.items.isNullOrEmpty()) {
			listener.onAreaSelected(nextSection, nextSectionTitle)
		} else {
			listener.onAreaSelected(nextSection, nextSectionTitle)
		}
	}

	private fun completeWithSection(nextSection: SideMenuArea) {
		// finish() only requests closing, so requireContext() below still has the attached
		// activity.
		activity?.finish()
		// Copies the area's title, items, sectionId and type into a SideMenuItem, filling the
		// other positions with 0 and empty strings, so EventHandler.handleSideMenuItem handles
		// areas the same way as items.
		val sideMenuItem = SideMenuItem(
			nextSection.title,
			nextSection.items,
			0,
			"",
			nextSection.sectionId,
			nextSection.type,
			""
		)
		EventHandler.handleSideMenuItem(
			sideMenuItem,
			requireContext()
		)
	}

	companion object {
		fun newInstance(
				selectedSection: SideMenuResponse,
				previousSectionTitle: String?
		): SideMenuResponseFragment {
			return SideMenuResponseFragment().apply {
				// The two entries are the response and the parent title, and passing null for the
				// title makes the new fragment show itself as the root.
				arguments = Bundle(2).apply {
					putParcelable(
						"current-section-extra",
						selectedSection
					)
					putString(
						"previous-section-title-extra",
						previousSectionTitle
					)
				}
			}
		}
	}
}
