/*
 * Provides a base RecyclerView adapter for widget item lists, built on the broadcast-header
 * adapter. It ties the list's lifetime to a widget registered with the widget service and sends
 * clicks on item rows to overridable hooks. Attaching to a RecyclerView marks widgetId as the
 * selected widget and detaching removes it, so widgetId must be set before the adapter is
 * attached. Rows are inflated using the view type directly as a layout id. Each row is wrapped in
 * an inner view holder that finds optional views by id, wires their click listeners to the
 * adapter's hook methods, and updates like and favourite state.
 */
package com.prirera.interact.home.adapter

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.adapters.BroadcastHeaderAdapter
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.home.interfaces.IWidgetItem
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.interfaces.IWidgetService
import com.prirera.interact.models.Widget
import com.prirera.interact.views.CustomTextView
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Subclasses supply the item view types and the binding; the constructor flag is passed straight
 * to the base adapter.
 */
abstract class WidgetAdapter(val context: Context, showBroadcastBanner: Boolean)
    : BroadcastHeaderAdapter<IWidgetItem>(context, showBroadcastBanner) {

    /**
     * Used to identify the widget id
     */
    var widgetId : String? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // Each attach marks this widget as the selected widget. When widgetId is null,
        // neither this nor the removal on detach runs.
        widgetId?.let { widgetId ->
            ServiceLocator.instance.require(IWidgetService::class.java).setSelectedWidget(widgetId)
        }
    }

    /**
     * The viewType is passed to inflate as a layout resource id, so every view type this adapter
     * reports must be a layout id; a plain constant would fail to inflate.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(viewType, parent, false)

        return ItemViewHolder(itemView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        // Remove the widget when it's finished viewing
        widgetId?.let {
            ServiceLocator.instance.require(IWidgetService::class.java).removeWidget(it)
        }
    }

    /**
     * Empty by default; subclasses override it to fill a widget row hosted in WidgetsAdapter.
     */
    open fun bindWidget(widgetViewHolder : WidgetsAdapter.WidgetViewHolder, widget: Widget, widgetsAdapter : WidgetsAdapter){}

    /**
     * Only a CustomTextView is refreshed; any other TextView, or null, is ignored.
     */
    fun refreshCustomText(tv: TextView?) {
        if (tv is CustomTextView) {
            tv.refresh()
        }
    }

    open fun onItemClick(position: Int){
        // adapterPosition is RecyclerView.NO_POSITION (-1) when the holder is no longer tied to an
        // item, for example during a removal, so such clicks are dropped instead of indexing items
        // with -1.
        if (position < 0) return

        val item = items[position]
        EventHandler.openWidgetItem(item)
    }

    /**
     * This and the next two click hooks do nothing unless a subclass overrides them.
     */
    open fun onItemDetailClick(position: Int){

    }

    open fun onImageClick(position: Int){

    }

    open fun onOptionsClick(view: View, position: Int){

    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Every lookup is nullable because the layouts inflated by onCreateViewHolder may omit any
         * of these ids; a missing view simply gets no listener or state.
         */
        val title: TextView? = itemView.findViewById(R.id.title)
        val summary: TextView? = itemView.findViewById(R.id.summary)
        val image: ImageView? = itemView.findViewById(R.id.image)
        val authorIcon: CircleImageView? = itemView.findViewById(R.id.authorIcon)
        val authorName: TextView? = itemView.findViewById(R.id.authorName)
        val timeAgo: TextView? = itemView.findViewById(R.id.timeAgo)
        val likesAndComments: TextView? = itemView.findViewById(R.id.likesAndComments)
        val favouriteImage: ImageView? = itemView.findViewById(R.id.favouriteImage)
        val likeButton: ImageView? = itemView.findViewById(R.id.button_like)
        val mediaAttachments: RecyclerView? = itemView.findViewById(R.id.mediaAttachmentsRecyclerView)
        val documentAttachments: LinearLayout? = itemView.findViewById(R.id.documentAndOtherAttachmentsLinearLayout)
        val showAllAttachments: CardView? = itemView.findViewById(R.id.show_all_attachments)
        val seeAllText: TextView? = itemView.findViewById(R.id.see_all_text)
        val options: View? = itemView.findViewById(R.id.options)
        val pendingPostOverlay: View? = itemView.findViewById(R.id.pending_post_overlay)

        /**
         * The whole row and the show-all attachments card go to onItemClick, the favourite icon to
         * onImageClick, and author name, time and icon to onItemDetailClick. The options view goes
         * to onOptionsClick along with the tapped view. Positions are read at click time, so they
         * follow later inserts and moves.
         */
        init {
            itemView.setOnClickListener(this)
            this.favouriteImage?.setOnClickListener { onImageClick(adapterPosition) }

            this.authorName?.setOnClickListener { onItemDetailClick(adapterPosition) }
            this.timeAgo?.setOnClickListener { onItemDetailClick(adapterPosition) }
            this.authorIcon?.setOnClickListener { onItemDetailClick(adapterPosition) }
            this.options?.setOnClickListener { onOptionsClick(it, adapterPosition) }
            this.showAllAttachments?.setOnClickListener(this)

            // Clips drawing to the view's outline, so a shaped background such as rounded corners
            // also trims the picture.
            this.image?.clipToOutline = true
        }

        override fun onClick(v: View?) {
            onItemClick(adapterPosition)
        }

        /**
         * Only the content description changes here; the like button's image is left as it is.
         */
        fun setLikedState(liked: Boolean) {
            likeButton?.contentDescription = if (liked) {
                itemView.context.resources.getString(R.string.cd_like_remove)
            } else {
                itemView.context.resources.getString(R.string.cd_like_add)
            }
        }

        fun setFavouriteState(favourited: Boolean) {
            // Get resources
            val resources: Resources = itemView.context.resources
            // Set the favourite content description
            favouriteImage?.contentDescription = if (favourited) {
                resources.getString(R.string.cd_favourites_remove)
            } else {
                resources.getString(R.string.cd_favourites_add)
            }

            // Swap out the drawable
            val drawableId = if (favourited) { R.drawable.ic_favourited } else { R.drawable.ic_favourite }

            favouriteImage?.setImageResource(drawableId)

            // Tint is applied only in the favourited state and only when the tenant info has a
            // highlight colour. Otherwise the icon keeps its drawable's own colours; for example,
            // unfavouriting swaps to ic_favourite without tinting it.
            if(favourited) {
                favouriteImage?.drawable?.let { drawable ->
                    val color = ServiceLocator.instance.require(ITenantInformationService::class.java)
                            .getTenantInfo()
                            ?.tenantColors
                            ?.highlightColor
                    if(color != null) {
                        DrawableCompat.setTint(drawable, color)
                    }
                }
            }
        }
    }
}
