/*
 * Abstract RecyclerView adapter base whose rows are section headers or recent records, both marked
 * by IListItem; subclasses supply how a mixed list is replaced or cleared.
 */
package com.prirera.interact.main

import androidx.recyclerview.widget.RecyclerView
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.models.IBaseRecentRecord

abstract class BaseRecentsSearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface IListItem

    class Header(stringId: Int) : IListItem {
        /**
         * The string is resolved once, when the Header is built, through the service locator.
         */
        val title = ServiceLocator.getInstance().require(IContextService::class.java).getString(stringId)
    }

    class Item(val record: IBaseRecentRecord) : IListItem

    /**
     * The list can mix Header and Item entries.
     */
    abstract fun submitList(newList: ArrayList<IListItem>)

    abstract fun clearList()
}
