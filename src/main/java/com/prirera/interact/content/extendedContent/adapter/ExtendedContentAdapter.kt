/*
 * Renders ContentCell items in a RecyclerView either as pulsing placeholder stubs or as full cards
 * with author, summary, counts, image and a favourite toggle. Favourite taps call
 * IFavouriteService and, when the request succeeds and the holder still shows the same cell,
 * update the icon and announce the change for accessibility. While attached to a recycler the
 * adapter is registered on the Otto bus, and FavouriteChangedEvent updates matching cells and
 * rebinds them. Row taps and author-name taps are forwarded to ExtendedContentPresenter.
 */
package com.prirera.interact.content.extendedContent.adapter

import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import bolts.Task
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.adapters.BaseMvpAdapter
import com.prirera.interact.content.extendedContent.models.ContentCell
import com.prirera.interact.content.extendedContent.presenter.ExtendedContentPresenter
import com.prirera.interact.events.FavouriteChangedEvent
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.IFavouriteService
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.services.IAccessibilityService
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

class ExtendedContentAdapter(private val presenter: ExtendedContentPresenter) : BaseMvpAdapter<ContentCell>() {
    /**
     * Both view-type values come from getViewType, which picks stubViewType for cells flagged
     * isPlaceholder.
     */
    private val normalViewType = 1
    private val stubViewType = 2
    /**
     * One interpolator is shared by every stub animation this adapter starts.
     */
    private var interpolator: TimeInterpolator = AccelerateDecelerateInterpolator()
    private val accessibilityService = ServiceLocator.instance.require(IAccessibilityService::class.java)

    /**
     * --------------------------------------------------------------------------------------------
     *  Overridden methods
     * --------------------------------------------------------------------------------------------
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Registration is paired with unregister in onDetachedFromRecyclerView, so favourite
        // events are received only while attached.
        ServiceLocator.instance.require(Bus::class.java).register(this)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        ServiceLocator.instance.require(Bus::class.java).unregister(this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)

        // Stub view. Do nothing
        if (viewType == stubViewType) return

        // Safe for both view types, since onCreateViewHolder builds this holder class for stubs
        // and normal cells alike.
        val viewHolder = holder as ExtendedContentViewHolder
        val cell = items[position]

        viewHolder.summary?.text = cell.summary
        viewHolder.likesAndComments?.text = cell.likesAndComments
        viewHolder.authorName?.text = cell.author
        ImageHelper.loadAssetImage(viewHolder.image, cell.assetId, 8, R.drawable.img_placeholder)

        viewHolder.setFavouriteState(cell.isFavourite)

        // Favouriting
        viewHolder.favouriteImage?.visibility = if (cell.canFavourite) View.VISIBLE else View.GONE
        // The listener is replaced on every bind so a recycled holder always toggles the cell it
        // currently shows.
        viewHolder.favouriteImage?.setOnClickListener {
            toggleFavourite(cell, viewHolder)
        }

        viewHolder.bindAuthorId(cell.authorId)

        // Empty strings collapse the view instead of leaving a blank line.
        viewHolder.summary?.visibility = if (cell.summary.isEmpty()) View.GONE else View.VISIBLE
        viewHolder.likesAndComments?.visibility = if (cell.likesAndComments.isEmpty()) View.GONE else View.VISIBLE

        viewHolder.title?.text = cell.title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == stubViewType) {
            val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.widget_vertical_list_content_cell_stub, parent, false)
            // The stub pulse starts once, when the holder is created, not on each bind.
            animateStub(view)
            ExtendedContentViewHolder(view)
        } else {
            val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.widget_vertical_list_content_cell_normal, parent, false)
            ExtendedContentViewHolder(view)
        }
    }

    override fun getViewType(position: Int): Int {
        return if (items[position].isPlaceholder) {
            stubViewType
        } else {
            normalViewType
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return getViewType(position)
    }

    /**
     * --------------------------------------------------------------------------------------------
     *  Private methods
     * --------------------------------------------------------------------------------------------
     */
    private fun animateStub(stub: View) {
        // With an animation scale of 0 no animator is started; otherwise the duration scales, e.g.
        // 0.5 gives 500 * 0.5 = 250 ms.
        val animScale = getAnimationScale(stub.context)
        if (animScale > 0) {
            val set = AnimatorSet()
            set.playTogether(
                    createPulseAnimator(stub.findViewById(R.id.author)),
                    createPulseAnimator(stub.findViewById(R.id.timeAgo)),
                    createPulseAnimator(stub.findViewById(R.id.title)),
                    createPulseAnimator(stub.findViewById(R.id.summary))
            )
            set.interpolator = interpolator
            set.duration = (500L * animScale).toLong()
            set.start()
        }
    }

    private fun toggleFavourite(cell: ContentCell, holder: ExtendedContentViewHolder) {
        val service = ServiceLocator.instance.require(IFavouriteService::class.java)

        // The add or remove choice uses the cell's flag at tap time; only the holder's icon
        // changes here, as cell.isFavourite is written only in onFavouriteChanged.
        if (cell.isFavourite) {
            service.removeFavourite(cell.id).continueWith {
                // The identity check skips the UI update when the holder has been recycled to
                // another cell or has no position (getOrNull returns null for -1) by the time the
                // request finishes.
                if (items.getOrNull(holder.adapterPosition) === cell) this.onFavouriteRemoved(holder, it)
            }
        } else {
            service.addFavourite(cell.id).continueWith {
                if (items.getOrNull(holder.adapterPosition) === cell) this.onFavouriteAdded(holder, it)
            }
        }
    }

    private fun onFavouriteRemoved(holder: ExtendedContentViewHolder, task: Task<Boolean>) {
        // A false result leaves the icon unchanged and announces nothing.
        if (task.result) {
            holder.setFavouriteState(false)
            accessibilityService.announce(R.string.cd_favourite_removed)
        }
    }

    private fun onFavouriteAdded(holder: ExtendedContentViewHolder, task: Task<Boolean>) {
        if (task.result) {
            holder.setFavouriteState(true)
            accessibilityService.announce(R.string.cd_favourite_added)
        }
    }

    /**
     * --------------------------------------------------------------------------------------------
     *  Otto subscribers
     * --------------------------------------------------------------------------------------------
     */
    @Subscribe
    fun onFavouriteChanged(e: FavouriteChangedEvent) {
        // Each cell whose id matches is updated and rebound, so duplicates of the same item all
        // change.
        for (cell in items) {
            if (cell.id == e.itemId) {
                cell.isFavourite = e.isFavourite
                notifyItemChanged(items.indexOf(cell))
            }
        }
    }

    /**
     * --------------------------------------------------------------------------------------------
     *  ViewHolder
     * --------------------------------------------------------------------------------------------
     */
    inner class ExtendedContentViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val authorName: TextView? = view.findViewById(R.id.authorName)
        val title: TextView? = view.findViewById(R.id.title)
        /**
         * Read when the author name is tapped, so a click always uses the id from the latest bind.
         */
        private var authorId: Int = -1

        var summary: TextView? = view.findViewById(R.id.summary)
        var likesAndComments: TextView? = view.findViewById(R.id.likesAndComments)
        val favouriteImage: ImageView? = view.findViewById(R.id.favouriteImage)

        val image: ImageView? = view.findViewById(R.id.image)

        init {
            view.setOnClickListener(this)
            // Clips the image to the view's outline, so its drawing follows the outline's shape.
            image?.clipToOutline = true
        }

        private fun setupAuthorClick(view: View?) {
            view?.isClickable = true
            // The name is clickable but kept out of focus traversal.
            view?.isFocusable = false
            view?.setOnClickListener {
                presenter.openAuthorProfile(authorId)
            }
        }

        fun bindAuthorId(newAuthorId: Int) {
            // -1 means no author. Ids of 0 or more replace authorId and make the author name
            // clickable; otherwise both are cleared.
            if (newAuthorId > -1) {
                authorId = newAuthorId

                setupAuthorClick(authorName)
            } else {
                authorId = -1
                authorName?.setOnClickListener(null)
                // Cleared after removing the listener, because setOnClickListener makes the view
                // clickable even when passed null.
                authorName?.isClickable = false
            }
        }

        fun setFavouriteState(isFavourite: Boolean) {
            val resources = favouriteImage?.context?.resources

            // The description names the action a tap performs, not the current state.
            favouriteImage?.contentDescription = if (isFavourite) {
                resources?.getString(R.string.cd_favourites_remove)
            } else {
                resources?.getString(R.string.cd_favourites_add)
            }

            val imageId = if (isFavourite) R.drawable.ic_favourited else R.drawable.ic_favourite
            favouriteImage?.setImageResource(imageId)

            if (isFavourite) {
                // The highlight tint is applied only to the favourited icon; without a drawable or
                // tenant colours the icon is left untinted.
                val drawable = favouriteImage?.drawable ?: return
                val tenantColors = ServiceLocator.instance.require(ITenantInformationService::class.java)
                        .getTenantInfo()?.tenantColors ?: return
                DrawableCompat.setTint(drawable, tenantColors.highlightColor)
            }
        }

        override fun onClick(v: View?) {
            // A holder without a valid position, or a cell without a content item, produces no
            // click.
            val item = items.getOrNull(adapterPosition)?.contentItem
            if (item != null) {
                presenter.onItemClick(item)
            }
        }
    }
}
