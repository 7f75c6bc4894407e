/*
 * Shows notification cell states in a RecyclerView below the header rows that
 * BroadcastHeaderAdapter manages. Each adapter position is first checked with hasHeaderAt and then
 * turned into an index into items with adjustedPosition, so header rows never reach the
 * notification binding code. getItemViewType sorts rows into header, placeholder stub or full
 * cell. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only full
 * cells: title and summary or plain text, a read or unread background, and a grey or blue type
 * icon. Row taps go to the single ClickListener set through setOnItemClickListener.
 */
package com.prirera.interact.notifications

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.adapters.BroadcastHeaderAdapter
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.notifications.model.NotificationCellState
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList

/**
 * The list passed in is handed to the base class through setItems during construction, so every
 * later lookup goes through the inherited items.
 */
class NotificationsAdapter(
    notificationList: ArrayList<NotificationCellState>,
    private val context: Context
) : BroadcastHeaderAdapter<NotificationCellState>(context) {

    /**
     * View type codes returned by getItemViewType: placeholder items get 1 and real notifications
     * get 0; header rows use the inherited headerId instead.
     */
    private val stubViewType = 1
    private var defaultViewType = 0

    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored until then.
     */
    private var clickListener: ClickListener? = null

    init {
        setItems(notificationList)
    }

    fun setOnItemClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    /**
     * One holder class serves both the stub and the full layout. Every field is nullable, so an id
     * missing from the inflated layout leaves its field null and the ?. calls in onBindViewHolder
     * skip it.
     */
    inner class NotificationsViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val cellParent: View? = itemView.findViewById(R.id.cell_parent)

        val typeIcon: CircleImageView? = itemView.findViewById(R.id.iconType)
        val authorIcon: CircleImageView? = itemView.findViewById(R.id.iconAuthor)
        val author: TextView? = itemView.findViewById(R.id.author)
        val timeAgo: TextView? = itemView.findViewById(R.id.timeAgo)
        val text: TextView? = itemView.findViewById(R.id.text)
        val title: TextView? = itemView.findViewById(R.id.title)
        val summary: TextView? = itemView.findViewById(R.id.summary)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * adapterPosition is negative while the holder has no position, so such taps are dropped.
         * The listener receives the raw adapter position, which counts header rows, so it is not a
         * direct index into items.
         */
        override fun onClick(v: View?) {
            if (adapterPosition >= 0 && clickListener != null) {
                clickListener?.onItemClick(adapterPosition, v)
            }
        }
    }

    interface ClickListener {
        fun onItemClick(position: Int, v: View?)
    }

    /**
     * Read notifications get the grey drawable and unread ones the blue drawable. Both when blocks
     * are expressions over the enum, so a new NotificationType constant will not compile until it
     * is added to both branches.
     */
    private fun getIconResource(type: NotificationType, isRead: Boolean): Int {
        return if (isRead) {
            when (type) {
                NotificationType._default -> R.drawable.ic_not_0_default_grey
                NotificationType.page -> R.drawable.ic_not_1_page_grey
                NotificationType.forum -> R.drawable.ic_not_2_forum_grey
                NotificationType.task -> R.drawable.ic_not_3_task_grey
                NotificationType.person -> R.drawable.ic_not_4_person_grey
                NotificationType.gallery -> R.drawable.ic_not_5_gallery_grey
                NotificationType.trainingmanager -> R.drawable.ic_not_6_trainingmanager_grey
                NotificationType.blog -> R.drawable.ic_not_7_blog_grey
                NotificationType.expense -> R.drawable.ic_not_8_expense_grey
                NotificationType.absencemanager -> R.drawable.ic_not_9_absencemanager_grey
                NotificationType.rewards -> R.drawable.ic_not_10_rewards_grey
                NotificationType.workflow -> R.drawable.ic_not_11_workflow_grey
                NotificationType.team -> R.drawable.ic_not_12_team_grey
                NotificationType.roombooking -> R.drawable.ic_not_13_roombooking_grey
                NotificationType.timeline -> R.drawable.ic_not_14_timeline_grey
                NotificationType.calendar -> R.drawable.ic_not_15_calendar_grey
                NotificationType.mention -> R.drawable.ic_not_16_mention_grey
                NotificationType.supportdesk -> R.drawable.ic_not_17_supportdesk_grey
                NotificationType.login -> R.drawable.ic_not_18_login_grey
                NotificationType.networkdirectory -> R.drawable.ic_not_19_networkdirectory_grey
                NotificationType.securityquestion -> R.drawable.ic_not_20_securityquestion_grey
            }
        } else {
            when (type) {
                NotificationType._default -> R.drawable.ic_not_0_default_blue
                NotificationType.page -> R.drawable.ic_not_1_page_blue
                NotificationType.forum -> R.drawable.ic_not_2_forum_blue
                NotificationType.task -> R.drawable.ic_not_3_task_blue
                NotificationType.person -> R.drawable.ic_not_4_person_blue
                NotificationType.gallery -> R.drawable.ic_not_5_gallery_blue
                NotificationType.trainingmanager -> R.drawable.ic_not_6_trainingmanager_blue
                NotificationType.blog -> R.drawable.ic_not_7_blog_blue
                NotificationType.expense -> R.drawable.ic_not_8_expense_blue
                NotificationType.absencemanager -> R.drawable.ic_not_9_absencemanager_blue
                NotificationType.rewards -> R.drawable.ic_not_10_rewards_blue
                NotificationType.workflow -> R.drawable.ic_not_11_workflow_blue
                NotificationType.team -> R.drawable.ic_not_12_team_blue
                NotificationType.roombooking -> R.drawable.ic_not_13_roombooking_blue
                NotificationType.timeline -> R.drawable.ic_not_14_timeline_blue
                NotificationType.calendar -> R.drawable.ic_not_15_calendar_blue
                NotificationType.mention -> R.drawable.ic_not_16_mention_blue
                NotificationType.supportdesk -> R.drawable.ic_not_17_supportdesk_blue
                NotificationType.login -> R.drawable.ic_not_18_login_blue
                NotificationType.networkdirectory -> R.drawable.ic_not_19_networkdirectory_blue
                NotificationType.securityquestion -> R.drawable.ic_not_20_securityquestion_blue
            }
        }
    }

    /**
     * Passes the stub view and four of its child ids to the base class's startAlphaAnimations.
     * This runs once, when the stub is inflated, and not on each bind.
     */
    private fun configureStub(stub: View) {
        super.startAlphaAnimations(stub, R.id.iconAuthor, R.id.title, R.id.author, R.id.timeAgo)
    }

    /**
     * aPosition is the adapter position including headers; header rows return at once because the
     * base class binds them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, aPosition: Int) {
        // The super adapter is handling binding for headers.
        if (hasHeaderAt(aPosition)) {
            return
        }
        // position indexes items, while aPosition is still used for the view type and the
        // first-card margin check.
        val position = adjustedPosition(aPosition)
        // Placeholder rows keep the stub layout as inflated, so no item data is read for them.
        if (stubViewType == getItemViewType(aPosition)) {
            // Nothing to configure if this is a stub
        } else {

            // Replace the contents of the view with that element
            val holder = holder as NotificationsViewHolder

            val item = items[position]
            // The cast to RecyclerView.LayoutParams only holds if cell_parent sits directly inside
            // the row's root view, which is the view the RecyclerView lays out.
            val parent = holder.cellParent?.parent as View
            val parentParams = parent.layoutParams

            // If this is the first card below the header/topic, we'll apply custom margins.
            val parentLayoutParams = parentParams as RecyclerView.LayoutParams
            // Only the row at adapter position 1 gets the widgets_title_margin top margin, and
            // only while there are broadcasts; every other row is reset to 0. The reset matters
            // because holders are recycled: a holder that showed position 1 and is rebound at
            // position 5 would otherwise keep the margin.
            parentLayoutParams.setMargins(0, if (aPosition == 1 && hasBroadcasts()) context.resources.getDimension(R.dimen.widgets_title_margin).toInt() else 0, 0, 0)
            parent.layoutParams = parentLayoutParams

            holder.author?.text = item.personName
            // A missing date gives an empty string rather than leaving a recycled view's old time
            // on screen.
            holder.timeAgo?.text = item.date?.let { StringHelper.timeAgo(it) } ?: ""

            val summary: CharSequence? = item.summary
            val title: CharSequence? = item.title
            // Plain text is shown only when both title and summary are empty. If either one has
            // content, both views are shown and text is hidden; for example, a title with a null
            // summary still shows both views.
            if (summary.isNullOrEmpty() && title.isNullOrEmpty()) {
                holder.title?.visibility = View.GONE
                holder.summary?.visibility = View.GONE
                holder.text?.visibility = View.VISIBLE
                holder.text?.text = StringHelper.toStrongSpannable(item.text)
            } else {
                holder.title?.visibility = View.VISIBLE
                holder.summary?.visibility = View.VISIBLE
                holder.text?.visibility = View.GONE
                holder.title?.text = StringHelper.toStrongSpannable(item.title)
                holder.summary?.text = StringHelper.toStrongSpannable(item.summary)
            }
            // The background is set in both branches so that a recycled unread cell does not keep
            // its colour when it is bound to a read item.
            if (item.isRead) {
                holder.cellParent?.setBackgroundColor(Color.WHITE)
            } else {
                holder.cellParent?.setBackgroundColor(ContextCompat.getColor(context, R.color.notificationUnreadBackground))
            }
            ImageHelper.loadAssetImage(holder.authorIcon, item.avatarId, 5, R.drawable.person_silhouette)
            // Every non-placeholder item must have a type; a null type throws here.
            holder.typeIcon?.setImageResource(getIconResource(item.type!!, item.isRead))
        }
    }

    /**
     * Headers are checked first because the base class can only create the header holder. The
     * other types get a NotificationsViewHolder over the stub or the full cell layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This is our headerId type and the super headerAdapter in its only capable of creating the header.
        if (hasHeaders() && viewType == headerId) {
            return getHeader()
        }
        // Everything else is our defaultViewType.
        val holder: NotificationsViewHolder
        if (viewType == stubViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.notifications_cell_stub, parent, false)
            configureStub(view)
            holder = NotificationsViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.notifications_cell_view, parent, false)
            holder = NotificationsViewHolder(view)
        }
        return holder
    }

    /**
     * Counts header rows as well as items; for example, 3 items below one header give 4 rows.
     */
    override fun getItemCount(): Int {
        return items.size + headerCount
    }

    /**
     * Header positions are resolved before adjustedPosition is applied, so items is indexed only
     * for non-header rows. An item flagged isPlaceholder maps to the stub type, and any other item
     * maps to the default type.
     */
    override fun getItemViewType(aPosition: Int): Int {
        return if (hasHeaderAt(aPosition)) {
            headerId
        } else {
            val position = adjustedPosition(aPosition)
            if (items[position].isPlaceholder) stubViewType else defaultViewType
        }
    }
}
