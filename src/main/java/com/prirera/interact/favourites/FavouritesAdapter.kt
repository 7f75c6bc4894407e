/*
 * Feeds a RecyclerView with favourites cells of three kinds: header, placeholder stub and normal
 * item, chosen per position from flags on each FavouritesCellState. onCreateViewHolder inflates
 * one layout per view type and starts a pulse animation on stubs. onBindViewHolder fills in the
 * header title, or an item's image, texts and favourite icon, and leaves stubs unbound. Row,
 * favourite icon and author clicks go to the ClickListener given to setClickListener, along with
 * the holder's current adapter position. setItems swaps in a copy of the new list and redraws
 * every row.
 */
package com.prirera.interact.favourites

import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.adapters.BaseMvpAdapter
import com.prirera.interact.favourites.model.FavouritesCellState
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.views.CustomTextView

class FavouritesAdapter(list: ArrayList<FavouritesCellState>, private val context: Context) : BaseMvpAdapter<FavouritesCellState>() {

    /**
     * Holds the constructor's ArrayList itself, not a copy, until setItems first replaces it, so
     * the caller's changes to that list show up on later binds.
     */
    private var cells: List<FavouritesCellState> = list
    private var clickListener: ClickListener? = null

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder, so the three values must stay distinct.
     */
    private val normalType: Int = 0
    private val stubType: Int = 1
    private val headerType = 2

    /**
     * One interpolator instance is shared by every stub animation this adapter starts.
     */
    private val interpolator: TimeInterpolator = AccelerateDecelerateInterpolator()

    fun setClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    override fun setItems(newList: List<FavouritesCellState>) {
        // Copying keeps later edits to the caller's list from changing the adapter's size without
        // a notify, and notifyDataSetChanged then rebinds every row.
        this.cells = ArrayList(newList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (headerType == getItemViewType(position)) {
            holder.let { vh ->
                val viewHolder = vh as FavouritesViewHolder
                viewHolder.summaryView?.text = context.getString(R.string.pages_favourites_title)
            }
        } else if (stubType != getItemViewType(position)) {
            holder.let { vh ->
                val viewHolder = vh as FavouritesViewHolder
                val item = cells[position]

                // A non-null assetId takes precedence; otherwise the person image is loaded. Both
                // paths use default_image as the placeholder.
                item.assetId?.let {
                    ImageHelper.loadAssetImage(viewHolder.iconView, it, 8, R.drawable.default_image)
                } ?: kotlin.run {
                    ImageHelper.loadFromApiDomain(viewHolder.iconView, item.personImage, null, errorPlaceholder = R.drawable.default_image)
                }

                viewHolder.summaryView?.text = item.summary

                viewHolder.authorView?.text = item.author
                // With no author, the author line is hidden and the title gets 4 lines instead of
                // 3, so the freed space is used.
                viewHolder.authorView?.visibility = if (item.author.isNullOrEmpty()) View.GONE else View.VISIBLE

                viewHolder.titleView?.maxPrimaryLines = if (item.author.isNullOrEmpty()) 4 else 3
                viewHolder.titleView?.text = item.title

                viewHolder.updateFavouriteIcon(item.isFavourite)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if (viewType == headerType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.favourite_cell_header, parent, false)
            FavouritesViewHolder(view)
        } else if (viewType == stubType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.favourite_cell_stub, parent, false)
            animateStubCell(view)
            FavouritesViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.favourite_cell_normal, parent, false)
            FavouritesViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return cells.size
    }

    override fun getItemViewType(position: Int): Int {
        // The placeholder flag is checked first, so a cell flagged as both placeholder and header
        // is shown as a stub.
        return if (cells[position].isPlaceholder) {
            stubType
        } else {
            if (cells[position].isHeader) {
                headerType
            } else {
                normalType
            }
        }
    }

    private fun animateStubCell(stub: View) {
        // A scale of 0 or below skips the animation. Otherwise the duration is 500 ms times the
        // scale, so a scale of 1.5 gives 750 ms.
        val animationScale = getAnimationScale(stub.context)
        if (animationScale > 0f) {
            val pulseAnim = AnimatorSet()
            // The icon, title, author and summary views of the stub layout are animated together
            // as one set.
            pulseAnim.playTogether(
                createPulseAnimator(stub.findViewById<View>(R.id.icon)),
                createPulseAnimator(stub.findViewById<View>(R.id.title)),
                createPulseAnimator(stub.findViewById<View>(R.id.author)),
                createPulseAnimator(stub.findViewById<View>(R.id.summary))
            )
            pulseAnim.interpolator = interpolator
            pulseAnim.duration = (500 * animationScale).toLong()

            // Started once, when the holder is created, not on each bind.
            pulseAnim.start()
        }
    }

    /**
     * Each callback gets the holder's adapter position and the row's root view, or the clicked
     * view for onItemClick.
     */
    interface ClickListener {
        fun onItemClick(position: Int, v: View?)
        fun onFavouriteClick(position: Int, v: View?)
        fun onAuthorClick(position: Int, v: View?)
    }

    /**
     * Declared inner so its click handlers can reach the adapter's clickListener.
     */
    inner class FavouritesViewHolder : RecyclerView.ViewHolder, View.OnClickListener {
        /**
         * Looked up by id and nullable, because the header and stub layouts need not contain every
         * view. That is why each use goes through ?.
         */
        val iconView: ImageView? = itemView.findViewById(R.id.icon)
        val titleView: CustomTextView? = itemView.findViewById(R.id.title)
        val summaryView: TextView? = itemView.findViewById(R.id.summary)
        val authorView: TextView? = itemView.findViewById(R.id.author)
        private val favouriteImageView: ImageView? = itemView.findViewById(R.id.favouriteImage)

        constructor(itemView: View) : super(itemView) {
            itemView.setOnClickListener(this)
            iconView?.clipToOutline = true
            favouriteImageView?.setOnClickListener { invokeFavouriteClick(itemView, it) }
            authorView?.setOnClickListener { invokeAuthorClick(itemView, it) }
        }

        /**
         * Calls are dropped while adapterPosition is negative.
         */
        private fun invokeFavouriteClick(rootView: View, view: View) {
            if (adapterPosition >= 0) {
                // Passes the row's root view, not the favourite icon that was tapped.
                clickListener?.onFavouriteClick(adapterPosition, rootView)
            }
        }

        private fun invokeAuthorClick(rootView: View, view: View) {
            if (adapterPosition >= 0) {
                clickListener?.onAuthorClick(adapterPosition, rootView)
            }
        }

        fun updateFavouriteIcon(isFavourite: Boolean) {
            val resources = favouriteImageView?.context?.resources
            // The content description and the drawable are both picked from isFavourite, so screen
            // readers announce the action a tap will perform.
            favouriteImageView?.contentDescription = if (isFavourite) {
                resources?.getString(R.string.cd_favourites_remove)
            } else {
                resources?.getString(R.string.cd_favourites_add)
            }

            favouriteImageView?.setImageResource(
                if (isFavourite) {
                    R.drawable.ic_favourited
                } else {
                    R.drawable.ic_favourite
                }
            )

            // When favourited, tint the icon with the tenant colour
            if (isFavourite) {
                // If the tenant info is null, the favourited icon stays untinted.
                favouriteImageView?.drawable?.let { drawable ->
                    ServiceLocator.instance.require(ITenantInformationService::class.java).getTenantInfo()?.let { tenantInfo ->
                        DrawableCompat.setTint(drawable, tenantInfo.tenantColors.highlightColor)
                    }
                }
            }
        }

        override fun onClick(v: View?) {
            // A negative position means the holder is not tied to an adapter item, so the click is
            // ignored.
            if (adapterPosition >= 0) {
                clickListener?.onItemClick(adapterPosition, v)
            }
        }
    }
}
