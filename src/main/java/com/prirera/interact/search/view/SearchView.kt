/*
 * Builds the search screen inside a FrameLayout and serves as the MVP view for an
 * ISearchPresenter. The host wires it up through setPresenter, setRecentAdapter, setupResultsList,
 * setupChipListeners and setupScrollListener. Chip toggles recolour every chip and pass a
 * comma-separated list of type names to presenter.onFilterChanged. The recents list, the
 * no-recents message, the results list and the no-results page are switched by setRecentVisibility
 * and setNoResultsVisibility, which read each other's visibility states. A global layout listener
 * moves the no-recents message's bottom anchor to a guideline while the keyboard is up.
 * setPresenter must run before any chip toggle or visibility change, and setupScrollListener must
 * run before release, because both set lateinit fields.
 */
package com.prirera.interact.search.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.FragmentSearchBinding
import com.prirera.interact.extensions.getGuidelinePercent
import com.prirera.interact.helpers.EndlessRecyclerViewScrollListener
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.helpers.ViewHelper
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.main.BaseRecentsSearchAdapter
import com.prirera.interact.mvp.MvpView
import com.prirera.interact.search.ISearchFragmentHost
import com.prirera.interact.search.presenter.ISearchPresenter

class SearchView(
    context: Context,
) : FrameLayout(context), MvpView {

    /**
     * Inflation is lazy and attaches the layout to this FrameLayout, so the view stays empty until
     * something first reads binding.
     */
    val binding: FragmentSearchBinding by lazy {
        FragmentSearchBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Lateinit, so filterByType or setRecentVisibility called before setPresenter throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: ISearchPresenter

    /**
     * Scroll listener attached to the results and recents lists
     */
    private lateinit var scrollListener: RecyclerView.OnScrollListener

    /**
     * Layout Change Listener to bound to the expanded view to determine when the keyboard is being used
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = CustomViewTreeObserver(this)

    /**
     * The SearchView that is being used for the keyboard, to help with layout changes on keyboard displays
     */
    var searchView: androidx.appcompat.widget.SearchView? = null

    /**
     * Inner class so it can read the outer binding and searchView. Its height helpers cast the
     * context to AppCompatActivity and force-unwrap supportActionBar, so the view needs an
     * activity context that has a support action bar.
     */
    inner class CustomViewTreeObserver constructor(
        private val rootView: View,
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Get the visible height (i.e.) above the keyboard
         */
        private fun getVisibleHeight() = with(rootView.context as AppCompatActivity) {
            Rect().run {
                // Fills the Rect with the part of the window not covered by the keyboard. For
                // example, a 1200 px frame minus a 150 px action bar gives 1050.
                window.decorView.rootView.getWindowVisibleDisplayFrame(this)
                height() - supportActionBar!!.height
            }
        }

        /**
         * Get the available height (i.e.) not including status bar/action bar/bottom nav etc.
         */
        private fun getAvailableHeight() = with(with(rootView.context as AppCompatActivity) {
            // Starts from the full decor height and takes away the system bars and action bar. The
            // outer with block then removes the bottom navigation. For example, 2000 - 80 - 120 -
            // 150 = 1650, and 1650 - 140 = 1510.
            window.decorView.rootView.height - ViewHelper.getStatusBarHeight() - ViewHelper.getNavigationBarHeight() - supportActionBar!!.height
        }) {
            this - ViewHelper.getBottomNavigationHeight()
        }

        /**
         * Updates the NoRecents constraint to the new bottom constraint, only requesting layout if changed
         */
        private fun View.updateConstraint(newBottomId: Int) {
            // Edits the layout params in place and requests layout only when the anchor really
            // changes. Calling requestLayout on every callback would start another layout pass,
            // which fires onGlobalLayout again.
            val updatedLayoutConstraints = binding.noRecents.layoutParams as ConstraintLayout.LayoutParams
            if (updatedLayoutConstraints.bottomToTop != newBottomId) {
                updatedLayoutConstraints.bottomToTop = newBottomId
                this.requestLayout()
            }
        }

        override fun onGlobalLayout() {
            // Uses KeyboardHelper when a SearchView has been assigned. Otherwise it falls back to
            // the host's isSearchOpen, and to false if the context is not an ISearchFragmentHost.
            val isKeyboardShown = if (searchView != null) {
                KeyboardHelper.isKeyboardShown(searchView!!)
            } else {
                with(rootView.context) {
                    if (this is ISearchFragmentHost) {
                        this.isSearchOpen()
                    } else {
                        false
                    }
                }
            }
            val visibleHeight = getVisibleHeight()
            // The chips sit above the message, so the message has to fit into the space that is
            // left below them.
            val visibleHeightWithoutChips = visibleHeight - binding.chipHolder.height

            val availableHeight = getAvailableHeight()
            // The message is pinned to the guideline only when the keyboard is up and the message
            // fits. In every other case its bottom goes back to search_parent.
            if (isKeyboardShown && visibleHeightWithoutChips >= binding.noRecents.height) {

                // This is float division, so a zero available height gives Infinity and not an
                // exception. For example, 1050 / 1510 is about 0.695.
                val guidelinePercent = visibleHeight / availableHeight.toFloat()
                // The percent is set only when it differs, so a relayout happens only when the
                // value changes.
                if (binding.bottomGuideline.getGuidelinePercent() != guidelinePercent) {
                    binding.bottomGuideline.setGuidelinePercent(guidelinePercent)
                }
                binding.noRecents.updateConstraint(R.id.bottomGuideline)
            } else {
                binding.noRecents.updateConstraint(R.id.search_parent)
            }
        }
    }

    /**
     * Sets the adapter for the filter's recent data
     */
    fun setRecentAdapter(recentSearchAdapter: BaseRecentsSearchAdapter) {
        // Each call installs a new LinearLayoutManager along with the adapter.
        binding.recentSearches.layoutManager = LinearLayoutManager(context)
        binding.recentSearches.adapter = recentSearchAdapter
    }

    /**
     * Sets up the results list pointing to the assigned layoutManager, adapter, and listener
     */
    fun setupResultsList(
        layoutManager: LinearLayoutManager,
        listener: EndlessRecyclerViewScrollListener,
        searchResultsAdapter: RecyclerView.Adapter<*>,
    ) {
        binding.searchResultsRecyclerView.layoutManager = layoutManager
        binding.searchResultsRecyclerView.itemAnimator = DefaultItemAnimator()
        binding.searchResultsRecyclerView.adapter = searchResultsAdapter
        // This adds the listener rather than replacing it, so repeated calls stack listeners.
        // release clears all of them from this list.
        binding.searchResultsRecyclerView.addOnScrollListener(listener)
    }

    /**
     * Determines if the noResults page should be visible
     */
    fun setNoResultsVisibility(isVisible: Boolean) {
        // Showing no-results makes the results list INVISIBLE, which keeps its layout space. When
        // no-results is hidden, the results list is shown only if neither the recents list nor the
        // no-recents message is VISIBLE.
        binding.noResults.setVisibility(if (isVisible) VISIBLE else GONE)

        if (isVisible) {
            binding.searchResultsRecyclerView.visibility = View.INVISIBLE
        } else {
            val isRecentsShown = binding.recentSearches.visibility == VISIBLE
            val isNoRecentsMessageShown = binding.noRecents.visibility == VISIBLE

            // For example, recents VISIBLE gives isRecentsShown true, so the results list is set
            // to GONE.
            val isResultsListVisible = !(isRecentsShown || isNoRecentsMessageShown)
            binding.searchResultsRecyclerView.visibility = (if (isResultsListVisible) VISIBLE else GONE)
        }
    }

    /**
     * Sets up the content descriptions and the checked listeners of the filter chips
     */
    fun setupChipListeners() {
        // Descriptions are built once from the chip text at setup time.
        updateChipDescriptions()

        // Every chip passes its fixed comma-separated type names to the presenter, both when it is
        // checked and when it is unchecked.
        binding.filterPeople.setOnCheckedChangeListener { _, isChecked ->
            filterByType("Person,Profile Post,Profile Comment", isChecked)
        }
        binding.filterBlog.setOnCheckedChangeListener { _, isChecked ->
            filterByType("Blog,Blog Post", isChecked)
        }
        binding.filterPage.setOnCheckedChangeListener { _, isChecked ->
            filterByType("Page,Document", isChecked)
        }
        binding.filterTeam.setOnCheckedChangeListener { _, isChecked ->
            filterByType("Team,Team Section,Team Blog,Team Blog Post", isChecked)
        }
        binding.filterEvent.setOnCheckedChangeListener { _, isChecked ->
            filterByType("Event", isChecked)
        }
        binding.filterForum.setOnCheckedChangeListener { _, isChecked ->
            filterByType(
                "Forum,Forum Discussion,Forum Question,Forum Ideas Board,Forum Ideas List,Forum Post",
                isChecked
            )
        }
        binding.filterOther.setOnCheckedChangeListener { _, isChecked ->
            filterByType(
                "Company,Location,Group,Department,Workflow,Site,Content Area,Side Menu Item,Gallery,Gallery Image,External Contact,Category,Calendar,Link,Media,SharePoint Page,Search Application",
                isChecked
            )
        }
    }

    /**
     * Updates all of the content descriptions for the chips for accessibility
     */
    private fun updateChipDescriptions() {
        // The chip's current text is the single format argument of cd_chip_filter_format.
        binding.filterPeople.contentDescription = resources.getString(
            R.string.cd_chip_filter_format,
            binding.filterPeople.text
        )
        binding.filterBlog.contentDescription = resources.getString(
            R.string.cd_chip_filter_format,
            binding.filterBlog.text
        )
        binding.filterPage.contentDescription = resources.getString(
            R.string.cd_chip_filter_format,
            binding.filterPage.text
        )
        binding.filterTeam.contentDescription = resources.getString(
            R.string.cd_chip_filter_format,
            binding.filterTeam.text
        )
        binding.filterEvent.contentDescription = resources.getString(
            R.string.cd_chip_filter_format,
            binding.filterEvent.text
        )
        binding.filterForum.contentDescription = resources.getString(
            R.string.cd_chip_filter_format,
            binding.filterForum.text
        )
        binding.filterOther.contentDescription = resources.getString(
            R.string.cd_chip_filter_format,
            binding.filterOther.text
        )
    }

    /**
     * Filters the results of the type provided
     */
    private fun filterByType(type: String, isChecked: Boolean) {
        // All chips are recoloured on each toggle before the presenter is told about the filter
        // change.
        applyChipColors()
        presenter.onFilterChanged(type, isChecked)
    }

    /**
     * Applies the colors to the chip based on the tenant colors
     */
    private fun applyChipColors() {
        // The order matches the state arrays below: grey for unchecked and white70 for checked.
        val iconColors = intArrayOf(
            ContextCompat.getColor(context, R.color.iconGrey),
            ContextCompat.getColor(context, R.color.textWhite70)
        )

        // A negative state attribute matches views where that state is not set, so the first entry
        // covers unchecked chips.
        val iconTint = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
            ), iconColors
        )
        val checkedStates = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )

        // Read from the ServiceLocator on every toggle. If the tenant info, the colours or the
        // highlight colour is missing, this is null.
        val tenantHighlightColor: Int? =
            ServiceLocator.getInstance().require(ITenantInformationService::class.java).getTenantInfo()
                ?.tenantColors?.highlightColor
        val backgroundColorArray = tenantHighlightColor?.let {
            intArrayOf(
                ContextCompat.getColor(context, R.color.lightGreyBackground),
                it
            )
        }
        // With no highlight colour, null is passed as the background colour of every chip.
        val chipBackgroundColor = backgroundColorArray?.let { ColorStateList(checkedStates, it) }

        binding.filterPeople.setChipIconTint(iconTint)
        binding.filterPeople.setChipBackgroundColor(chipBackgroundColor)

        binding.filterBlog.setChipIconTint(iconTint)
        binding.filterBlog.setChipBackgroundColor(chipBackgroundColor)

        binding.filterPage.setChipIconTint(iconTint)
        binding.filterPage.setChipBackgroundColor(chipBackgroundColor)

        binding.filterTeam.setChipIconTint(iconTint)
        binding.filterTeam.setChipBackgroundColor(chipBackgroundColor)

        binding.filterEvent.setChipIconTint(iconTint)
        binding.filterEvent.setChipBackgroundColor(chipBackgroundColor)

        binding.filterForum.setChipIconTint(iconTint)
        binding.filterForum.setChipBackgroundColor(chipBackgroundColor)

        binding.filterOther.setChipIconTint(iconTint)
        binding.filterOther.setChipBackgroundColor(chipBackgroundColor)
    }

    /**
     * Sets the presenter and bases the UI based on that presenter UI values
     */
    fun setPresenter(p: ISearchPresenter) {
        // Must be called before the visibility and filter methods, which all use presenter.
        presenter = p
        binding.searchNorecentsTitle.text = resources.getString(presenter.noRecentsTitleRes)
        binding.searchNorecentsBody.text = resources.getString(presenter.noRecentsBodyRes)
        context?.let { safeContext ->
            binding.searchNorecentsIcon.setImageDrawable(
                AppCompatResources.getDrawable(
                    safeContext,
                    presenter.emptyIconRes
                )
            )
        }
    }

    /**
     * Sets the recent visibility
     * If we are going to hide them, show results
     * If we are going to show them, hide results
     */
    fun setRecentVisibility(isVisible: Boolean) {
        // With no recent items, the recents list becomes INVISIBLE and the no-recents message is
        // shown. The later setNoResultsVisibility(false) then hides no-results and, because one of
        // the two is VISIBLE, keeps the results list GONE.
        if (isVisible) {
            val isRecentEmpty = !presenter.hasRecentItems()
            binding.recentSearches.visibility = if (isRecentEmpty) INVISIBLE else VISIBLE
            binding.searchResultsRecyclerView.visibility = GONE
            binding.noRecents.visibility = if (isRecentEmpty) VISIBLE else GONE
            setNoResultsVisibility(false)
        } else {
            // Hiding recents leaves the no-results page as it is.
            binding.recentSearches.visibility = GONE
            binding.searchResultsRecyclerView.visibility = VISIBLE
            binding.noRecents.visibility = GONE
        }
    }

    /**
     * Adds the scroll listener to both the results and the recents lists and registers the layout listener
     */
    fun setupScrollListener(listener: RecyclerView.OnScrollListener) {
        // The listener is stored so that release can remove it from the recents list later.
        scrollListener = listener
        binding.searchResultsRecyclerView.addOnScrollListener(scrollListener)
        binding.recentSearches.addOnScrollListener(scrollListener)

        // Keyboard-driven repositioning of the no-recents message starts only after this
        // registration.
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Hides the recents and shows the results page
     */
    fun showResults() {
        setRecentVisibility(false)
        // The results list is scrolled back to the top each time it is shown.
        binding.searchResultsRecyclerView.scrollToPosition(0)
    }

    /**
     * Removes any and all listeners from the views
     */
    fun release() {
        // This removes every scroll listener from the results list, including the one added in
        // setupResultsList. The recents list loses only the stored listener.
        binding.searchResultsRecyclerView.clearOnScrollListeners()
        binding.recentSearches.removeOnScrollListener(scrollListener)
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        // With searchView cleared, any later layout callback falls back to the host's
        // isSearchOpen.
        searchView = null
    }
}
