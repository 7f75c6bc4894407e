/*
 * Binds a list of banner notifications to RecyclerView rows, using one layout for every row, and
 * forwards taps on each row's read-more and dismiss controls to a single listener. The adapter
 * stores the list object it is given, so rows read whatever the caller later puts in that list.
 * Each view holder looks up its widgets once, when it is created. Click handlers find the banner
 * by the holder's current adapter position at the moment of the tap.
 */
package com.prirera.interact.broadcasts.bannerbroadcasts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.broadcasts.blockingnotifications.model.BannerNotifications
import com.prirera.interact.interfaces.ITenantInformationService

class BannerBroadcastsAdapter(bannerList: ArrayList<BannerNotifications>) : RecyclerView.Adapter<ViewHolder>() {

    private val viewType: Int = 1
    private var listener: BannerBroadcastsAdapter.ClickListener? = null
    /**
     * This is the same list object the caller passed, so edits made through the caller's reference
     * show up here.
     */
    private var banners: List<BannerNotifications> = bannerList

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val banner = banners[position]

        (holder as BannerNotificationsViewHolder).titleText?.text = banner.title
        holder.messageText?.text = banner.message

        // Dismiss shows only when dismissal is allowed and no acknowledgement is required; for
        // example, isAllowDismiss true with isRequiresAcknowledgement true hides it.
        if (banner.isAllowDismiss && !banner.isRequiresAcknowledgement) {
            holder.dismissButton?.visibility = View.VISIBLE
        } else {
            holder.dismissButton?.visibility = View.GONE
        }

        // Read more shows if either condition holds, so a banner with isLinksToPage false but a
        // non-empty pageUrl still gets the button.
        if (banner.isLinksToPage || banner.pageUrl.isNotEmpty()) {
            holder.readMoreButton?.visibility = View.VISIBLE
        } else {
            holder.readMoreButton?.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        BannerNotificationsViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.banner_broadcast_each_cell_view, parent, false)
        )

    /**
     * Every position reports the same type, which matches onCreateViewHolder inflating one layout
     * whatever viewType it receives.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    /**
     * Until this is called, listener is null and taps on either button do nothing.
     */
    fun setClickListener(clickListener: ClickListener) {
        this.listener = clickListener
    }

    override fun getItemCount(): Int {
        return banners.count()
    }

    inner class BannerNotificationsViewHolder(view: View) : ViewHolder(view) {
        var titleText: TextView? = null
            private set
        var messageText: TextView? = null
            private set
        var readMoreButton: Button? = null
            private set
        var dismissButton: ImageView? = null
            private set
        private var outerLayout: ConstraintLayout? = null

        init {
            titleText = view.findViewById(R.id.broadcastAlertTitleText)
            messageText = view.findViewById(R.id.broadcastAlertMessageText)
            readMoreButton = view.findViewById(R.id.broadcastAlertReadMoreButton)
            dismissButton = view.findViewById(R.id.broadcastAlertDismissButton)
            outerLayout = view.findViewById(R.id.broadcastAlertOuter)

            // The tint is applied once per created holder, not on each bind; if tenant info or its
            // colors are absent, the button keeps its layout background.
            val tenantColors = ServiceLocator.getInstance().require(ITenantInformationService::class.java).getTenantInfo()
                ?.tenantColors
            if (tenantColors != null) {
                val color = tenantColors.highlightColor
                readMoreButton?.background?.setTint(color)
            }

            readMoreButton?.setOnClickListener {
                val position = adapterPosition
                // A holder that is being removed or not yet laid out reports NO_POSITION, which
                // would otherwise index banners at -1.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                this@BannerBroadcastsAdapter.listener?.onUrlClick(
                    position,
                    view,
                    banners[position].pageUrl
                )
            }
            dismissButton?.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                this@BannerBroadcastsAdapter.listener?.onDismissClick(adapterPosition, view)
            }
        }
    }

    /**
     * The hosting view implements this; the positions passed are adapter positions into the same
     * list the adapter reads.
     */
    abstract class ClickListener {
        abstract fun onDismissClick(position: Int, v: View?)
        abstract fun onUrlClick(position: Int, v: View?, urlString: String)
    }
}
