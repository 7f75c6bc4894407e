/*
 * Backs a RecyclerView list of people that mixes section headers, placeholder cells and person
 * cells, all held as PersonCellState items in the base adapter's items list. getItemViewType picks
 * the cell kind from each item's flags, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. Person cells wait on mobile settings to decide whether to show the
 * quick email button. Cell and quick email clicks go to the ClickListener with the adapter
 * position. loadAssetIds fetches the current person and redraws that person's row with a new image
 * asset.
 */
package com.prirera.interact.peopleDirectory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import bolts.Task

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.adapters.BroadcastHeaderAdapter
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.interfaces.IWidgetService
import com.prirera.interact.models.MobileSettings
import com.prirera.interact.models.Person
import com.prirera.interact.peopleDirectory.model.PersonCellState

import de.hdodenhof.circleimageview.CircleImageView

class PeopleDirectoryAdapter(personList: ArrayList<PersonCellState>, private val context: Context)
    : BroadcastHeaderAdapter<PersonCellState>(context, false) {

    /**
     * The header view type is the layout resource id itself, so onCreateViewHolder inflates
     * viewType directly; it must stay distinct from the plain integers 1 and 2 below.
     */
    private val sectionHeaderType = R.layout.widget_heading
    private val personType = 1
    private val personStubType = 2

    private var clickListener: ClickListener? = null

    /**
     * Resolved once per adapter; onBindViewHolder asks it for mobile settings on every person
     * bind.
     */
    private var widgetService: IWidgetService = ServiceLocator.instance.require(IWidgetService::class.java)

    init {
        setItems(personList)
    }

    interface ClickListener {
        fun onItemClick(position: Int, v: View?)

        fun onQuickEmailClick(position: Int, v: View?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            sectionHeaderType -> {
                val v = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                SectionHeaderViewHolder(v)
            }
            personStubType -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.people_directory_each_cell_stub, parent, false)
                // Placeholder views are handed to startAlphaAnimations here, at creation, because
                // onBindViewHolder never binds them.
                super.startAlphaAnimations(v, R.id.personName, R.id.personJobTitle, R.id.personImage)
                PersonViewHolder(v)
            }
            else -> {
                // Covers personType and any other unmatched type value.
                val v = LayoutInflater.from(parent.context).inflate(R.layout.people_directory_each_cell_view, parent, false)
                PersonViewHolder(v)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Section items reuse the personName field as their heading text.
        if(sectionHeaderType == getItemViewType(position)) {
            val sectionHeaderViewHolder = (holder as SectionHeaderViewHolder)
            val sectionState = items[position]

            sectionHeaderViewHolder.titleView.text = sectionState.personName
        } else if(personStubType == getItemViewType(position)) {
            return
        } else {
            val itemViewHolder = (holder as PersonViewHolder)
            val cellState = items[position]

            itemViewHolder.nameView.text = cellState.personName
            itemViewHolder.jobTitleView.text = cellState.personJobTitle
            itemViewHolder.quickEmailButton?.contentDescription = holder.itemView.context.resources.getString(R.string.cd_quick_email_format, cellState.personName)

            // Settings arrive asynchronously, and the continuation runs on the UI thread, by which
            // time the holder may have been recycled. The result is applied only if the holder
            // still has a position and the item there is the same object it was bound with. For
            // example, a holder is bound to row 3 and then rebound to row 10 before the task
            // finishes. It sees that items[10] !== the row-3 state and skips, leaving the row-10
            // continuation to set the button.
            widgetService.loadMobileSettings().continueWith({ task ->
                val boundPosition = itemViewHolder.adapterPosition
                if (boundPosition >= 0 && items.getOrNull(boundPosition) === cellState) {
                    updateQuickEmailButton(cellState, itemViewHolder, task)
                }
            }, Task.UI_THREAD_EXECUTOR)

            ImageHelper.loadAssetImage(itemViewHolder.imageView, cellState.personProfileImageAssetID, 5, R.drawable.person_silhouette)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Checked in this order, so an item flagged as both section and placeholder is treated
            // as a section.
            items[position].isSection -> sectionHeaderType
            (items[position]).isPlaceholder -> personStubType
            else -> personType
        }
    }

    // The quick email button is only usable when the person has an email and the feature is enabled
    private fun updateQuickEmailButton(cellState: PersonCellState, itemViewHolder: PersonViewHolder, task: Task<MobileSettings>) {
        // INVISIBLE rather than GONE keeps the button's layout space in both states.
        if (cellState.personEmail.isNullOrEmpty() || !task.result.quickEmailEnabled) {
            itemViewHolder.quickEmailButton?.visibility = View.INVISIBLE
            itemViewHolder.quickEmailButton?.isEnabled = false
            itemViewHolder.quickEmailButton?.isClickable = false
        } else {
            itemViewHolder.quickEmailButton?.visibility = View.VISIBLE
            itemViewHolder.quickEmailButton?.isEnabled = true
            itemViewHolder.quickEmailButton?.isClickable = true
        }
    }

    /**
     * Shared by placeholder and person layouts. Both must contain personName, personJobTitle and
     * personImage, or the !! asserts throw. quick_email_button may be absent and is handled as
     * nullable throughout.
     */
    inner class PersonViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val nameView: TextView = view.findViewById(R.id.personName)!!
        val jobTitleView: TextView = view.findViewById(R.id.personJobTitle)!!
        val imageView: CircleImageView = view.findViewById(R.id.personImage)!!
        val quickEmailButton: ImageView? = view.findViewById(R.id.quick_email_button)

        init {
            view.setOnClickListener(this)

            // The keyboard is hidden before the listener sees the quick email click.
            quickEmailButton?.setOnClickListener {
                KeyboardHelper.hideKeyboard(view.rootView)
                clickListener?.onQuickEmailClick(adapterPosition, view)
            }
        }

        override fun onClick(v: View?) {
            // adapterPosition is -1 (RecyclerView.NO_POSITION) when the holder has no current
            // position, such as while its item is being removed; such clicks are dropped.
            if (adapterPosition >= 0) {
                clickListener?.onItemClick(adapterPosition, v)
            }
        }

    }

    /**
     * Until this is called, clickListener is null and every click is ignored.
     */
    fun setClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    inner class SectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)!!
    }

    /**
     * When fetchCurrentPerson returns null nothing happens; otherwise the result is applied in
     * updatePersonAssetId.
     */
    fun loadAssetIds() {
        ServiceLocator.instance.require(IPersonService::class.java)
                .fetchCurrentPerson()
                ?.continueWith { task -> updatePersonAssetId(task) }
    }

    private fun updatePersonAssetId(task: Task<Person>) {
        // single throws unless exactly one item has the fetched person's id, so the current person
        // must appear once in the list. The matching row is then redrawn, and onBindViewHolder
        // loads the image for the new asset id.
        val cellState = items.single { item -> item.personID == task.result.id }
        cellState.personProfileImageAssetID = task.result.assetId
        notifyItemChanged(this.items.indexOf(cellState))
    }
}
