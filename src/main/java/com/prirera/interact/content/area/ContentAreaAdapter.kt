/*
 * Shows a RecyclerView list of search result cells, where each cell is either a loading
 * placeholder or a filled content cell. getItemViewType returns a layout resource id, and
 * onCreateViewHolder inflates that id directly, so the view type and the layout are the same
 * value. Placeholder rows start fade animations when they are created and are never bound. Normal
 * rows take their text, likes, image and favourite state from the SearchResultsCellState at their
 * position. Tapping a cell opens its URL, and tapping the favourite icon goes through
 * onFavouriteClicked to the favourite service.
 */
package com.prirera.interact.content.area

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
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.LikesCommentsHelper
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.IFavouriteService
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.searchEverything.model.SearchResultsCellState
import java.util.ArrayList

/**
 * App specific implementation of the @see CustomHeaderAdapter to show a list of
 * content cells.
 */
class ContentAreaAdapter(searchResultsCellStateList: ArrayList<SearchResultsCellState>) :
    CustomHeaderAdapter<SearchResultsCellState>() {

    /**
     * Layout for filled cells; its resource id also serves as the view type.
     */
    private val normalLayoutId = R.layout.widget_vertical_list_content_cell_normal
    private val stubLayoutId = R.layout.widget_vertical_list_content_cell_stub

    /**
     * The list passed to the constructor becomes the adapter's items through the superclass
     * setItems.
     */
    init {
        setItems(searchResultsCellStateList)
    }

    //see the superclass
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // viewType is a layout id from getItemViewType, so comparing it with stubLayoutId selects
        // the placeholder branch.
        if (stubLayoutId == viewType) {
            val stubView = layoutInflater.inflate(viewType, parent, false)
            // Animations start once for each created holder rather than on each bind, because stub
            // rows skip binding.
            startStubAnimations(stubView)
            return ItemViewHolder(stubView)
        } else {
            val normalView = layoutInflater.inflate(viewType, parent, false)
            return ItemViewHolder(normalView)
        }
    }

    //see the superclass
    override fun getItemCount(): Int {
        return items.size
    }

    //used in onCreateViewHolder when the rows in the list are stubs..
    //starts the alpha animations on the stub views
    private fun startStubAnimations(stubLayoutBaseView: View) {
        super.startAlphaAnimations(
            stubLayoutBaseView,
            R.id.title, R.id.summary, R.id.image, R.id.author
        )
    }

    /**
     * Returns a layout id rather than a small index: a placeholder item gives stubLayoutId, and
     * any other item gives normalLayoutId.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].isPlaceholder) stubLayoutId else normalLayoutId
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //skip stub
        if (!isStubPosition(position))
            bindCell(holder as ItemViewHolder, position)
    }

    private fun bindCell(vh: ItemViewHolder, position: Int) {
        val itemValue: SearchResultsCellState = items[position]

        // Each text field passes through StringHelper.toStrongSpannable. The views are nullable,
        // so if a layout lacks an id, that field is simply left unset.
        vh.titleView?.text = StringHelper.toStrongSpannable(itemValue.searchTitleResult)
        vh.summaryView?.text = StringHelper.toStrongSpannable(itemValue.searchValueResult)
        vh.authorView?.text = StringHelper.toStrongSpannable(itemValue.searchResultJobTitle)
        vh.likesView?.text = LikesCommentsHelper
            .formatLikesAndComments(
                itemValue.noOfLikes,
                itemValue.noOfComments,
                vh.rootView.context,
                false
            )

        ImageHelper.let {
            // Special asset ids get the tenant placeholder drawable directly, while other ids are
            // loaded through ImageHelper.loadAssetImage with that same drawable passed in.
            if (it.isSpecialAsset(itemValue.searchImageAssetID)) {
                vh.imageView?.setImageResource(R.drawable.tenant_placeholder)
            } else {
                it.loadAssetImage(
                    vh.imageView,
                    itemValue.searchImageAssetID,
                    5,
                    R.drawable.tenant_placeholder
                )
            }

            // The favourite icon is hidden entirely for items that cannot be favourited.
            vh.favouriteView?.visibility = if (itemValue.canFavourite) View.VISIBLE else View.GONE
            vh.favouriteView?.setImageResource(if (itemValue.isFavourite) R.drawable.ic_favourited else R.drawable.ic_favourite)
            // Favourited icons are tinted with the tenant highlight colour; if the tenant info or
            // its colours are null, the drawable stays untinted.
            if (itemValue.isFavourite) {
                vh.favouriteView?.drawable?.let { drawable ->
                    ServiceLocator.instance.require(ITenantInformationService::class.java).getTenantInfo()
                        ?.tenantColors?.let { tenantColors ->
                            DrawableCompat.setTint(drawable, tenantColors.highlightColor)
                        }
                }
            }
            // The content description names the action a tap will take: remove when the item is
            // already favourited, add otherwise.
            vh.favouriteView?.contentDescription = vh.rootView.context.getString(
                if (itemValue.isFavourite) R.string.cd_favourites_remove else R.string.cd_favourites_add
            )
        }
    }

    /**
     * Works out the view type again, so a position is a stub exactly when its item is a
     * placeholder.
     */
    private fun isStubPosition(position: Int) =
        stubLayoutId == getItemViewType(position)

    /**
     * Our ViewHolder for a single content cell.
     *
     * It handles clicks on the cell and on its favourite icon.
     */
    inner class ItemViewHolder(baseView: View) : RecyclerView.ViewHolder(baseView),
        View.OnClickListener {

        val rootView = baseView

        var titleView: TextView? = null
        var summaryView: TextView? = null
        var imageView: ImageView? = null
        var authorView: TextView? = null
        var likesView: TextView? = null
        var favouriteView: ImageView? = null

        // The ids are looked up once per holder; findViewById returns null for an id that is
        // absent from the inflated layout, which is why every field is nullable.
        init {
            //look up the cell views
            titleView = baseView.findViewById(R.id.title)
            summaryView = baseView.findViewById(R.id.summary)
            imageView = baseView.findViewById(R.id.image)
            authorView = baseView.findViewById(R.id.authorName)
            likesView = baseView.findViewById(R.id.likesAndComments)
            favouriteView = baseView.findViewById(R.id.favouriteImage)

            // The whole cell takes clicks through onClick, but neither the cell nor the favourite
            // icon takes focus.
            baseView.isClickable = true
            baseView.isFocusable = false
            baseView.setOnClickListener(this)

            favouriteView?.isFocusable = false
            // Favourite taps go to the adapter with the position from adapterPosition; a negative value is
            // ignored there.
            favouriteView?.setOnClickListener {
                onFavouriteClicked(this@ItemViewHolder.adapterPosition)
            }

            // Clipping to the outline makes the image follow the view's outline shape.
            if (imageView != null)
                imageView!!.clipToOutline = true
        }

        //onClick opens the link of the tapped cell
        override fun onClick(v: View?) {
            // A negative adapterPosition is ignored instead of being used to index items.
            if (adapterPosition < 0) {
                return
            }
            val item = items[adapterPosition]
            // Requires a non-null searchResultURL, because a null one throws here; the result
            // title is passed along with the link.
            EventHandler.openLinkWithTitle(
                item.searchResultURL!!,
                v?.context,
                item.searchTitleResult
            )
        }
    }

    /**
     * Toggles the favourite on the service side: a favourited item is removed and any other item
     * is added. Nothing happens when the item cannot be favourited or has no searchResultID, and
     * the item itself is not changed here.
     */
    fun onFavouriteClicked(position: Int) {
        if (position < 0) {
            return
        }
        items[position].let { item ->
            if (item.canFavourite) {
                ServiceLocator.instance.require(IFavouriteService::class.java)
                    .let { favouriteService ->
                        if (item.isFavourite) {
                            item.searchResultID?.let { resultId -> favouriteService.removeFavourite(resultId) }
                        } else {
                            item.searchResultID?.let { resultId -> favouriteService.addFavourite(resultId) }
                        }
                    }
            }

        }
    }
}
