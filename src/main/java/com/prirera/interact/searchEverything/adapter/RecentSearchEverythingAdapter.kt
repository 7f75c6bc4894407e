/*
 * Shows recent searches in a RecyclerView as a flat list of Header and Item rows. getItemViewType
 * returns a layout resource id, and onCreateViewHolder inflates that id directly. CustomViewHolder
 * uses the same id to decide what is clickable: the clear button on a header, or the whole row on
 * a record. Clicks go to a SearchResultsAdapter.ClickListener with only the adapter position, so
 * the listener resolves the row through getItemAt.
 */
package com.prirera.interact.searchEverything.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.main.BaseRecentsSearchAdapter
import com.prirera.interact.searchEverything.model.RecentSearchEverythingRecords

class RecentSearchEverythingAdapter : BaseRecentsSearchAdapter() {
    private var itemList: MutableList<IListItem> = ArrayList()
    private var clickListener: SearchResultsAdapter.ClickListener? = null

    override fun clearList() {
        itemList.clear()
        notifyDataSetChanged()
    }

    /**
     * Keeps the caller's list itself rather than a copy, so a later clearList empties that same
     * ArrayList.
     */
    override fun submitList(itemList: ArrayList<IListItem>) {
        this.itemList = itemList
        notifyDataSetChanged()
    }

    /**
     * Returns the raw row, Header or Item, as Any; the caller casts it.
     */
    fun getItemAt(pos: Int): Any {
        return itemList[pos]
    }

    fun setClickListener(clickListener: SearchResultsAdapter.ClickListener?) {
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return CustomViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = itemList[position]
        if (item is Header) {
            val itemViewBox: TextView = holder.itemView.findViewById(R.id.header)!!
            itemViewBox.text = item.title

            // The clear button takes the tenant highlight colour only when both the tenant info
            // and its colours exist; otherwise it keeps the layout's colour.
            val tenantInformation =
                ServiceLocator.getInstance().require(ITenantInformationService::class.java).getTenantInfo()
            if (tenantInformation != null && tenantInformation.tenantColors != null) {
                val highlightColor = tenantInformation.tenantColors!!.highlightColor

                (holder.itemView.findViewById<TextView>(R.id.clear)!!)
                        .setTextColor(highlightColor)


            }
        } else if (item is Item) {
            val itemViewBox: TextView = holder.itemView.findViewById(R.id.item_text)!!
            itemViewBox.text = item.record.getTerm()

            // The stored type is an int compared with the enum ordinal. Only search-term records
            // set the search icon; other types leave the icon as it is.
            if (item.record.getType() == RecentSearchEverythingRecords.RecordType.SearchEverythingTerm.ordinal) {
                holder.itemView.findViewById<ImageView>(R.id.item_icon)!!.setImageResource(R.drawable.ic_tab_search)
            }

        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = itemList[position]
        return when (item) {
            is Header -> {
                R.layout.recent_search_header_view
            }
            is Item -> {
                R.layout.recent_search_record_view
            }
            else -> {
                // Any row that is neither a Header nor an Item stops here, so submitList must only
                // receive those two kinds.
                throw java.lang.Error("DEV ERROR: Unexpected type")
            }
        }
    }

    inner class CustomViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {

        override fun onClick(v: View) {
            if (clickListener != null) {
                // adapterPosition is -1 (NO_POSITION) while the row is being removed or is not yet
                // laid out; such clicks are dropped.
                if (adapterPosition >= 0) {
                    clickListener!!.onItemClick(adapterPosition, v)
                }
            }
        }

        init {
            // Header rows react only to their clear button, and record rows react to a tap
            // anywhere; viewType is the layout id from getItemViewType.
            when(viewType) {
                R.layout.recent_search_header_view -> {
                    val view = itemView.findViewById<View>(R.id.clear)!!
                    view.setOnClickListener(this)
                }
                R.layout.recent_search_record_view -> {
                    itemView.setOnClickListener(this)
                }
            }
        }
    }
}
