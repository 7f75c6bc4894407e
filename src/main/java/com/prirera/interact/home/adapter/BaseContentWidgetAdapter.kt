/*
 * Binds ContentItem rows in a home widget list: title, summary, like and comment stats, the
 * favourite icon, the author and the asset image. Like and favourite changes arrive over the bus
 * only while the adapter is attached to a RecyclerView, and the row with the matching id is
 * redrawn. Tapping the image adds or removes a favourite through IFavouriteService and announces
 * success for accessibility, while tapping item detail opens the author's profile. Subclasses
 * change binding and image size by overriding bindContentItem and getImageSize.
 */
package com.prirera.interact.home.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import bolts.Task
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.events.BlogPostItemChangedEvent
import com.prirera.interact.events.FavouriteChangedEvent
import com.prirera.interact.extensions.isDocument
import com.prirera.interact.extensions.isFavourite
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.LikesCommentsHelper
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.IFavouriteService
import com.prirera.interact.models.ContentItem
import com.prirera.interact.services.IAccessibilityService
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

open class BaseContentWidgetAdapter constructor(c: Context) : WidgetAdapter(c, false) {
    /**
     * A separate listener object is registered, so only these handlers follow the attach and
     * detach cycle.
     */
    inner class BusListener {
        @Suppress("unused")
        @Subscribe
        fun onLikeChanged(e: BlogPostItemChangedEvent) {
            // indexOfItem gives -1 for an item this widget does not show, so that event is
            // ignored.
            val index = indexOfItem(e.item.id)
            if (index >= 0) {
                notifyItemChanged(index)
            }
        }

        @Suppress("unused")
        @Subscribe
        fun onFavouriteChanged(e: FavouriteChangedEvent) {
            val index = indexOfItem(e.itemId)
            if (index >= 0) {
                notifyItemChanged(index)
            }
        }
    }

    private val bus = ServiceLocator.getInstance().require(Bus::class.java)
    private val busListener = BusListener()
    private val accessibilityService = ServiceLocator.getInstance().require(IAccessibilityService::class.java)

    /**
     * Every item is cast to ContentItem, so the list must hold only ContentItem; the result is the
     * first matching index or -1.
     */
    fun indexOfItem(id: String) = items.indexOfFirst { (it as ContentItem).id == id }

    protected open fun bindContentItem(item: ContentItem, itemViewHolder: ItemViewHolder, position: Int) {
        itemViewHolder.title?.text = item.title
        itemViewHolder.summary?.text = item.summary

        val contextService = ServiceLocator.getInstance().require(IContextService::class.java)

        val statsString = LikesCommentsHelper.formatContentItemStats(item, contextService.appContext)
        itemViewHolder.likesAndComments?.text = statsString
        // The stats line is hidden entirely when the formatter returns nothing to show.
        itemViewHolder.likesAndComments?.visibility = if (statsString.isEmpty()) View.GONE else View.VISIBLE

        // The favourite icon is only visible for documents, but its state is set for every item.
        itemViewHolder.favouriteImage?.visibility = if (item.isDocument) View.VISIBLE else View.GONE
        itemViewHolder.setFavouriteState(item.isFavourite)

        itemViewHolder.authorName?.text = item.author
        itemViewHolder.image?.let {
            // getImageSize lets subclasses pick the size passed to the loader: 8 here, and 7 in
            // the horizontal adapter.
            ImageHelper.loadAssetImage(it, item.assetId, getImageSize(position), R.drawable.placeholder_image_cell)
        }

        refreshCustomText(itemViewHolder.title)
    }

    override fun onItemDetailClick(position: Int) {
        val item = items[position] as ContentItem
        EventHandler.openPersonProfile(item.authorId, context)
    }

    override fun onImageClick(position: Int) {
        val service = ServiceLocator.getInstance().require(IFavouriteService::class.java)
        val item = items[position] as ContentItem

        // The current isFavourite value decides between remove and add; the success callbacks only
        // announce, and the row is redrawn only when a FavouriteChangedEvent reaches BusListener.
        if (item.isFavourite) {
            service.removeFavourite(item.id).onSuccess { this.onFavouriteRemovedResult(it) }
        } else {
            service.addFavourite(item.id).onSuccess { this.onFavouriteAddedResult(it) }
        }
    }

    private fun onFavouriteRemovedResult(task: Task<Boolean>) {
        // The announcement is made only when the service task reports true.
        if (task.result) {
            accessibilityService.announce(R.string.cd_favourite_removed)
        }
    }

    private fun onFavouriteAddedResult(task: Task<Boolean>) {
        if (task.result) {
            accessibilityService.announce(R.string.cd_favourite_added)
        }
    }

    open protected fun getImageSize(position: Int) : Int{
        return 8
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Registration on attach, paired with unregistration on detach, keeps bus updates limited
        // to when the list is on screen.
        bus.register(busListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every position is treated as a content item, so subclasses that add footer positions
        // must filter them out before calling this.
        val itemViewHolder = holder as ItemViewHolder
        bindContentItem(items[position] as ContentItem, itemViewHolder, position)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        bus.unregister(busListener)
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
