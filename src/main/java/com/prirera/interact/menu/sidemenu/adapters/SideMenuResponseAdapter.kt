/*
 * Builds the top level of the side menu, with one row per area in the response, each bound through
 * the shared section layout. Each holder sets the area's title, shows the chevron only when the
 * area has items, and on tap calls the constructor's callback with the area and a title. Unlike
 * the lower levels, this adapter does no item-type filtering, so every area is shown and
 * clickable.
 */
package com.prirera.interact.menu.sidemenu.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.databinding.ListItemTopSideMenuSectionBinding
import com.prirera.interact.menu.sidemenu.SideMenuArea
import com.prirera.interact.menu.sidemenu.SideMenuResponse

/**
 * Top layer sections for Side Menu
 */
class SideMenuResponseAdapter(
    private val sideMenuResponse: SideMenuResponse,
    private val sectionClickListener: (SideMenuArea, String?) -> Unit
) :
    RecyclerView.Adapter<SideMenuResponseAdapter.SideMenuResponseViewHolder>() {

    /**
     * The second argument is the tapped area's own title, not a parent's, because this top layer
     * has no level above it.
     */
    override fun onBindViewHolder(holder: SideMenuResponseViewHolder, position: Int) =
        holder.bind(sideMenuResponse.areas[position], sideMenuResponse.areas[position].title, sectionClickListener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SideMenuResponseViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_top_side_menu_section, parent, false)
        return SideMenuResponseViewHolder(view)
    }

    /**
     * One row per area; an empty areas list gives an empty menu.
     */
    override fun getItemCount() = sideMenuResponse.areas.size

    class SideMenuResponseViewHolder(private val listItem: View) : RecyclerView.ViewHolder(listItem) {

//      region Private Methods

        private fun invokeItemClick(
            onClick: (SideMenuArea, String?) -> Unit,
            sideMenuArea: SideMenuArea,
            s: String?,
            it: View?
        ) {
            // The view parameter is unused; only the area and its title reach the callback.
            onClick(sideMenuArea, s)
        }

//      endregion

//      region Public Methods

        fun bind(sideMenuArea: SideMenuArea, previousSectionTitle: String?, onClick: (SideMenuArea, String?) -> Unit) {

            // bind text
            val binding = ListItemTopSideMenuSectionBinding.bind(listItem)
            binding.titleText.text = sideMenuArea.title

            // add click listeners
            binding.section.setOnClickListener { invokeItemClick(onClick, sideMenuArea, previousSectionTitle, it) }

            // hide arrow if no child items
            if (sideMenuArea.items.size == 0) {
                // An area with no items gets no arrow: 0 items gives GONE, and 2 items gives
                // VISIBLE.
                binding.chevron.visibility = View.GONE
            } else {
                binding.chevron.visibility = View.VISIBLE
            }

        }

//      endregion
    }
}
