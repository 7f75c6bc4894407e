/*
 * Shows the child items of one selected side-menu item as rows, using the same row layout and
 * binding rules as the area-level list. Each row is bound with a child, the parent item's title
 * and the constructor's click callback. bind sets the title, wires up the tap and toggles the
 * chevron by whether that child has children of its own. AdminOption and Ruler children keep their
 * row but get no text and no listener.
 */
package com.prirera.interact.menu.sidemenu.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.databinding.ListItemTopSideMenuSectionBinding
import com.prirera.interact.menu.sidemenu.SideMenuItem
import com.prirera.interact.menu.sidemenu.SideMenuItemType

/**
 * Secondary layer items for Side menu including subsections and items
 *
 * @param sideMenuItem selected section.
 */
class SideMenuItemAdapter(
    private val sideMenuItem: SideMenuItem,
    private val sectionClickListener: (SideMenuItem, String?) -> Unit
) :
    RecyclerView.Adapter<SideMenuItemAdapter.SideMenuChildItemViewHolder>() {


    /**
     * The parent item's title is passed for every row, so a tap reports the child together with
     * the title of the level it was chosen from.
     */
    override fun onBindViewHolder(holder: SideMenuChildItemViewHolder, position: Int) =
        holder.bind(sideMenuItem.childItems[position], sideMenuItem.title, sectionClickListener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SideMenuChildItemViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_top_side_menu_section, parent, false)
        return SideMenuChildItemViewHolder(view)
    }

    /**
     * The row count equals the size of the child list, blank AdminOption and Ruler rows included;
     * no children means an empty list.
     */
    override fun getItemCount() = sideMenuItem.childItems.size

    class SideMenuChildItemViewHolder(private val listItem: View) : RecyclerView.ViewHolder(listItem) {

//      region Private Methods

        private fun invokeItemClick(
            onClick: (SideMenuItem, String?) -> Unit,
            sideMenuItem: SideMenuItem,
            s: String?,
            it: View?
        ) {
            // Forwards only the item and the title; the tapped view is not used.
            onClick(sideMenuItem, s)
        }

//      endregion

//      region Public Methods

        fun bind(sideMenuItem: SideMenuItem, previousSectionTitle: String?, onClick: (SideMenuItem, String?) -> Unit) {

            // A fresh binding is made over the possibly recycled row view each time.
            val binding = ListItemTopSideMenuSectionBinding.bind(listItem)

            // filter item types
            if (sideMenuItem.itemType == SideMenuItemType.AdminOption || sideMenuItem.itemType == SideMenuItemType.Ruler) {
                // Setting the text to null leaves the TextView empty, so a recycled row does not
                // keep an earlier title.
                binding.titleText.text = null
                // With the listener removed, taps on this row do nothing.
                binding.section.setOnClickListener(null)
                return
            }

            // bind text
            binding.titleText.text = sideMenuItem.title

            // add click listeners
            binding.section.setOnClickListener { invokeItemClick(onClick, sideMenuItem, previousSectionTitle, it) }

            // The chevron shows when the child has sub-items and is GONE, taking no space, when it
            // has none.
            if (sideMenuItem.childItems.size == 0) {
                binding.chevron.visibility = View.GONE
            } else {
                binding.chevron.visibility = View.VISIBLE
            }

        }

//      endregion
    }
}
