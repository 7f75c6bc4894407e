/*
 * Shows one level of a nested side menu built from a SideMenuItem and its children, and sends each
 * tap either to the hosting activity or to EventHandler. newInstance packs the section and the
 * parent's title into the arguments. onViewCreated unpacks them and treats a null parent title as
 * the root level, then styles the header, wires the back and close buttons and fills the list.
 * Tapping a child with no childItems closes the activity and hands that child to EventHandler. A
 * child that has childItems is passed, with its title, to SideMenuActivityListener.onItemSelected.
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
import com.prirera.interact.menu.sidemenu.SideMenuItem
import com.prirera.interact.menu.sidemenu.adapters.SideMenuItemAdapter

class SideMenuItemFragment : Fragment() {

	/**
	 * This is null when newInstance was given no parent title, and onViewCreated reads that as the
	 * root level.
	 */
	private val previousSectionTitle: String? by lazy {
		arguments?.getString("previous-section-title-extra-item")
	}

	/**
	 * The binding is inflated once per fragment instance from the fragment's own layoutInflater,
	 * so onCreateView ignores its inflater and container and returns this same root.
	 */
	private val binding by lazy {
		FragmentTopAndSideMenuBinding.inflate(layoutInflater)
	}

	private lateinit var listener: SideMenuActivityListener
	private lateinit var currentSection: SideMenuItem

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
		// Falls back to an empty SideMenuItem when the arguments or the entry are missing; the key
		// must match the one written in newInstance.
		currentSection = arguments?.getParcelable("current-section-extra-item") ?: SideMenuItem()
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

		// Only nested levels get the left chevron, next to the parent's title set just below.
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

	private fun setUpRecyclerView(currentSection: SideMenuItem, isRootSection: Boolean) {

		// At the root the header title is hidden, while nested levels show the current section's
		// title there.
		if (isRootSection) {
			binding.backButton.text = previousSectionTitle
			binding.title.visibility = View.GONE
		} else {
			binding.title.visibility = View.VISIBLE
			binding.title.text = currentSection.title
		}

		binding.recyclerView.apply {
			layoutManager = LinearLayoutManager(
				context,
				LinearLayoutManager.VERTICAL,
				false
			)

			// The adapter reports each tapped child with a title string, which is passed on
			// unchanged to the listener.
			adapter = SideMenuItemAdapter(
				currentSection
			) { nextSection, nextSectionTitle ->

				// Sections without children trigger their action, others open a nested menu
				if (nextSection.childItems.isNullOrEmpty()) {
					completeWithSection(nextSection)
				} else {
					notifyListener(nextSection, nextSectionTitle)
				}
			}
		}

	}

	/**
	 * This is reached from the adapter callback only for sections that have childItems, so it
	 * hands the activity a section it can open as a deeper level.
	 */
	private fun notifyListener(nextSection: SideMenuItem, nextSectionTitle: String?) {
		if (nextSection.childItems.isNullOrEmpty()) {
			listener.onItemSelected(nextSection, nextSectionTitle)
		} else {
			listener.onItemSelected(nextSection, nextSectionTitle)
		}
	}

	private fun completeWithSection(nextSection: SideMenuItem) {
		// finish() only requests closing, so the fragment is still attached and requireContext()
		// on the next line still works.
		activity?.finish()
		EventHandler.handleSideMenuItem(nextSection, requireContext())
	}

	companion object {
		fun newInstance(
				selectedSection: SideMenuItem,
				previousSectionTitle: String?
		): SideMenuItemFragment {
			return SideMenuItemFragment().apply {
				// The capacity of two matches the two entries below, and a null
				// previousSectionTitle is stored as given to mark the root level.
				arguments = Bundle(2).apply {
					putParcelable(
						"current-section-extra-item",
						selectedSection
					)
					putString(
						"previous-section-title-extra-item",
						previousSectionTitle
					)
				}
			}
		}
	}
}
