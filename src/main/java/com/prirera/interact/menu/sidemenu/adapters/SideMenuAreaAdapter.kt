/*
 * Lists the items of one side-menu area in a RecyclerView, one row per entry in the area's items
 * list, each row inflated from the shared top-side-menu section layout. onBindViewHolder hands
 * each holder its item, the area's title and the click callback given to the constructor. The
 * holder fills in the row's title, shows the chevron only when the item has children, and makes a
 * tap call that callback with the item and the area title. AdminOption and Ruler items still take
 * up a row but get no text and no click handler.
 */
package com.prirera.interact.menu.sidemenu.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.databinding.ListItemTopSideMenuSectionBinding
import com.prirera.interact.menu.sidemenu.SideMenuArea
import com.prirera.interact.menu.sidemenu.SideMenuItem
import com.prirera.interact.menu.sidemenu.SideMenuItemType

/**
 * Primary layer items for Side menu
 *
 * @param sideMenuArea area
 */
class SideMenuAreaAdapter(private val sideMenuArea: SideMenuArea, private val sectionClickListener: (SideMenuItem, String?) -> Unit) :
    RecyclerView.Adapter<SideMenuAreaAdapter.SideMenuItemViewHolder>() {

    /**
     * Every row gets the same second argument, the area's own title, so the callback learns which
     * area the tapped item came from rather than receiving the item's title.
     */
    override fun onBindViewHolder(holder: SideMenuItemViewHolder, position: Int) =
        holder.bind(sideMenuArea.items[position], sideMenuArea.title, sectionClickListener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SideMenuItemViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_top_side_menu_section, parent, false)
        return SideMenuItemViewHolder(view)
    }

    /**
     * Counts every item, including AdminOption and Ruler entries that bind leaves as blank rows;
     * an empty items list shows no rows.
     */
    override fun getItemCount() = sideMenuArea.items.size

    class SideMenuItemViewHolder(private val listItem: View) : RecyclerView.ViewHolder(listItem) {

//      region Private Methods

        private fun invokeItemClick(
            onClick: (SideMenuItem, String?) -> Unit,
            sideMenuItem: SideMenuItem,
            s: String?,
            it: View?
        ) {
            // The view argument is ignored; the callback only receives the item and the title
            // captured when the row was bound.
            onClick(sideMenuItem, s)
        }

//      endregion

//      region Public Methods

        fun bind(sideMenuItem: SideMenuItem, previousSectionTitle: String?, onClick: (SideMenuItem, String?) -> Unit) {

            // A binding is created over the holder's view on every bind call, so a recycled row is
            // filled again from scratch.
            val binding = ListItemTopSideMenuSectionBinding.bind(listItem)

            // filter item types
            if (sideMenuItem.itemType == SideMenuItemType.AdminOption || sideMenuItem.itemType == SideMenuItemType.Ruler) {
                // AdminOption and Ruler items still count in getItemCount, but they return here
                // with the title and click listener cleared.
                binding.titleText.text = ""
                // Clearing the listener stops a recycled row from still firing the click of the
                // item it showed before.
                binding.section.setOnClickListener(null)
                return
            }

            // bind text
            binding.titleText.text = sideMenuItem.title

            // add click listeners
            binding.section.setOnClickListener { invokeItemClick(onClick, sideMenuItem, previousSectionTitle, it) }

            // hide arrow if no child items
            if (sideMenuItem.childItems.size == 0) {
                // No children means a tap is a leaf selection that the fragment opens directly, so
                // no arrow is shown; for example, an item with 3 children keeps the chevron
                // VISIBLE.
                binding.chevron.visibility = View.GONE
            } else {
                binding.chevron.visibility = View.VISIBLE
            }
        }

//      endregion
    }
}
