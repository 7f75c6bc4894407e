/*
 * Binds search results, held as SearchResultsCellState items, into four row kinds: best-bet
 * section header, section header, placeholder stub and result cell, chosen by getItemViewType from
 * each item's flags. On bind, handleHeader finishes header and stub rows. Otherwise bindCell fills
 * the texts, best-bet badge and favourite icon, stores the item in searchResultsCellState and
 * hands the holder to bindImage, which reads that stored item, so bindImage must run straight
 * after bindCell. Row taps go to the registered ClickListener, while taps on the favourite icon
 * call IFavouriteService directly.
 */
package com.prirera.interact.searchEverything.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.adapters.CustomHeaderAdapter
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.IFavouriteService
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.searchEverything.model.SearchResultsCellState

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class SearchResultsAdapter(searchResultsCellStateList: ArrayList<SearchResultsCellState>) :
        CustomHeaderAdapter<SearchResultsCellState>() {

    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder matches; each one must
     * stay distinct.
     */
    private var headerViewType = 0
    private val cellViewType = 1
    private val cellStubViewType = 2
    private val bestBetHeaderViewType = 4
    private var clickListener: ClickListener? = null
    private val personType = "Person"
    /**
     * Item most recently bound by bindCell; bindImage reads it instead of taking the item as an
     * argument.
     */
    private lateinit var searchResultsCellState: SearchResultsCellState
    private var query = ""

    init {
        this.setItems(searchResultsCellStateList)
    }

    /**
     * Receives the adapter position and the tapped view for each row tap.
     */
    abstract class ClickListener {
        abstract fun onItemClick(position: Int, v: View?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType === headerViewType) {
            val view =
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.custom_search_view_header_view, parent, false)
            return SectionHeaderViewHolder(view)
        } else if (viewType === bestBetHeaderViewType) {
            val view =
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.search_view_best_bet_header_view, parent, false)
            return SectionHeaderViewHolder(view)
        } else if (viewType === cellStubViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.search_results_each_cell_stub, parent, false)
            initStubViews(view)
            return SearchResultsViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.search_results_each_cell_view, parent, false)
            return SearchResultsViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Headers and stubs are complete after handleHeader; only result cells go on to bindCell
        // and then bindImage.
        if (handleHeader(position, holder)) return
        bindImage(bindCell(holder, position))
    }

    private fun initStubViews(stub: View) {
        super.startAlphaAnimations(stub, R.id.searchTitle, R.id.searchValue, R.id.searchImage, R.id.searchBestBetImage)
    }

    /**
     * Returns 'true' if the item at position is a header (whose title
     * is bound here) or a placeholder, else 'false'
     */
    private fun handleHeader(position: Int, holder: RecyclerView.ViewHolder): Boolean {
        if (headerViewType === getItemViewType(position) || bestBetHeaderViewType === getItemViewType(position)) {
            val sectionHeaderViewHolder = holder as SectionHeaderViewHolder
            val sectionViewModel = items[position]
            sectionHeaderViewHolder.titleTextView.text = sectionViewModel.searchTitleResult
            return true
        } else if (cellStubViewType === getItemViewType(position)) {
            return true
        }
        return false
    }

    private fun bindCell(holder: RecyclerView.ViewHolder, position: Int): SearchResultsViewHolder {
        val itemViewHolder = holder as SearchResultsViewHolder
        searchResultsCellState = items[position]
        // orEmpty turns a null title into an empty string before StringHelper.toDisplayText, so a
        // recycled holder never keeps stale text from an earlier item.
        itemViewHolder.titleView?.text = StringHelper.toDisplayText(searchResultsCellState.searchTitleResult.orEmpty())
        // Results of type "Person" show their job title in the value line; every other type shows
        // searchValueResult.
        if (searchResultsCellState.searchResultType == personType) {
            itemViewHolder.valueView?.text = StringHelper.toDisplayText(searchResultsCellState.searchResultJobTitle.orEmpty())
        } else {
            itemViewHolder.valueView?.text = StringHelper.toDisplayText(searchResultsCellState.searchValueResult.orEmpty())
        }

        // Visibility is set in both branches because holders are recycled; otherwise a badge left
        // from an earlier best-bet item would stay visible.
        if (searchResultsCellState.searchResultIsBestBet) {
            itemViewHolder.bestBetImageView.visibility = View.VISIBLE
        } else {
            itemViewHolder.bestBetImageView.visibility = View.GONE
        }

        // favIconView is null when the layout has no favIcon, so every use of it goes through a
        // safe call.
        itemViewHolder.favIconView?.visibility =
            if (searchResultsCellState.canFavourite) View.VISIBLE else View.GONE

        itemViewHolder.favIconView?.setImageResource(
            if (searchResultsCellState.isFavourite) R.drawable.ic_favourited else R.drawable.ic_favourite)
        if (searchResultsCellState.isFavourite) {
            // Only a favourited icon, with tenant colours available, passes its drawable and the
            // highlight colour to DrawableCompat.setTint.
            itemViewHolder.favIconView?.drawable?.let { drawable ->
                ServiceLocator.getInstance()
                    .require(ITenantInformationService::class.java)
                    .getTenantInfo()?.let { tenantData ->
                        tenantData.tenantColors?.let { colors ->
                            DrawableCompat.setTint(
                                drawable,
                                colors.highlightColor
                            )
                        }
                    }
            }
        }
        // When tapped, the handler reads items[position] and removes the favourite if the item is
        // one, or adds it if not. It does nothing when canFavourite is false or searchResultID is
        // null. The icon is not changed here, only on a later bind.
        itemViewHolder.favIconView?.setOnClickListener { view ->
            val searchResultItem: SearchResultsCellState = this.items[position]
            if (searchResultItem.canFavourite) {
                ServiceLocator.getInstance().require(IFavouriteService::class.java).apply {
                    if (searchResultItem.isFavourite) {
                        searchResultItem.searchResultID?.let { removeFavourite(it) }
                    } else {
                        searchResultItem.searchResultID?.let { addFavourite(it) }

                    }
                }
            }
        }
        return itemViewHolder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Flags are checked in this order. An item with both isSectionBestBet and isSection becomes a
     * best-bet header, and isPlaceholder counts only when neither section flag is set; e.g.
     * isSection=false with isPlaceholder=true gives 2.
     */
    override fun getItemViewType(position: Int): Int {
        val searchResultsCellState = items[position]
        return when {
            searchResultsCellState.isSectionBestBet -> bestBetHeaderViewType
            searchResultsCellState.isSection -> headerViewType
            searchResultsCellState.isPlaceholder -> cellStubViewType
            else -> cellViewType
        }
    }

    fun setClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    /**
     * IDs that ImageHelper.isSpecialAsset accepts get a fixed drawable with no load: the
     * silhouette for "Person" results and broken_asset for the rest. Other IDs go to
     * ImageHelper.loadAssetImage with 5 and the same type-based fallback drawable.
     */
    private fun bindImage(itemViewHolder: SearchResultsViewHolder) {
        when {
            ImageHelper.isSpecialAsset(searchResultsCellState.searchImageAssetID) && searchResultsCellState.searchResultType == personType -> itemViewHolder.imageView.setImageResource(
                R.drawable.person_silhouette
            )
            ImageHelper.isSpecialAsset(searchResultsCellState.searchImageAssetID) && searchResultsCellState.searchResultType != personType -> itemViewHolder.imageView.setImageResource(
                R.drawable.broken_asset
            )
            else -> {
                val defaultDrawable = when (searchResultsCellState.searchResultType) {
                    personType -> R.drawable.person_silhouette
                    else -> R.drawable.broken_asset
                }
                ImageHelper.loadAssetImage(
                    itemViewHolder.imageView,
                    searchResultsCellState.searchImageAssetID,
                    5,
                    defaultDrawable
                )
            }
        }
    }

    /**
     * The title, value and favourite views may be missing from a layout. The image and best-bet
     * views are required, and findViewById!! throws at creation if either is absent.
     */
    inner class SearchResultsViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val titleView: TextView? = view.findViewById(R.id.searchTitle)
        val valueView: TextView? = view.findViewById(R.id.searchValue)
        val imageView: CircleImageView = view.findViewById(R.id.searchImage)!!
        val bestBetImageView: ImageView = view.findViewById(R.id.searchBestBetImage)!!
        val favIconView: ImageView? = view.findViewById(R.id.favIcon)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Taps are ignored while the holder has no adapter position (-1).
            if (adapterPosition >= 0) {
                clickListener?.let {
                    it.onItemClick(adapterPosition, v)
                }
            }
        }
    }
}
