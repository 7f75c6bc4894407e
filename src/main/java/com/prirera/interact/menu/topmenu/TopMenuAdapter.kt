/*
 * Shows the child sections of one menu section as RecyclerView rows. The adapter keeps no list of
 * its own and reads section.childItems on every count and bind. Each holder shows a child's title,
 * shows a chevron when that child has children of its own, and on tap reports the child together
 * with this adapter section's title.
 */
package com.prirera.interact.menu.topmenu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.databinding.ListItemTopSideMenuSectionBinding

class TopMenuAdapter(
    private val section: TopMenuSection,
    private val onSectionClicked: (TopMenuSection, String?) -> Unit
) : RecyclerView.Adapter<TopMenuAdapter.TopMenuViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopMenuViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val listItem = inflater.inflate(R.layout.list_item_top_side_menu_section, parent, false)

        return TopMenuViewHolder(listItem)
    }

    override fun onBindViewHolder(holder: TopMenuViewHolder, position: Int) {
        // Rows are only requested below getItemCount, so get stays in range; a null child list
        // gives a count of 0, so no binds happen.
        section.childItems?.get(position)?.let {
            // The adapter section's own title goes to every row as the previous title, which the
            // fragment passes on when it opens a deeper level.
            holder.bind(it, section.title, onSectionClicked)
        }
    }

    override fun getItemCount(): Int = section.childItems?.size ?: 0


    class TopMenuViewHolder(private val listItem: View) : RecyclerView.ViewHolder(listItem) {

        fun bind(
            topMenuSection: TopMenuSection,
            previousSectionTitle: String?,
            onClick: (TopMenuSection, String?) -> Unit
        ) {
            // Binding to the existing row view on each bind reuses the inflated layout of a
            // recycled holder rather than inflating again.
            val listBinding = ListItemTopSideMenuSectionBinding.bind(listItem)
            listBinding.apply {
                titleText.text = topMenuSection.title.orEmpty()
                // Inside apply, section is the row's view from the binding, not the adapter's
                // property, which this nested holder class cannot reach.
                section.setOnClickListener {
                    onClick(topMenuSection, previousSectionTitle)
                }
                // Hides the chevron only when a row's child list is null or empty; any other row shows it,
                // also on a recycled row that hid it before.
                if (topMenuSection.childItems.isNullOrEmpty()) {
                    chevron.visibility = View.GONE
                } else {
                    chevron.visibility = View.VISIBLE
                }
            }
        }
    }
}
