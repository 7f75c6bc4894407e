/*
 * DiffUtil callback for two nullable IComparable lists. Items match when both their id and their
 * runtime class are equivalent, and contents match through contentsEquals. A null entry matches
 * only another null.
 */
package com.prirera.interact.mvp

import androidx.recyclerview.widget.DiffUtil
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.IComparable

class TypeDiffUtilCallback<T : IComparable>
  (newList: List<T?>, oldList: List<T?>) : DiffUtil.Callback() {

  private val newItems = newList
  private val oldItems = oldList

  override fun getOldListSize(): Int = oldItems.size

  override fun getNewListSize(): Int = newItems.size

  /**
   * Two non-null items are the same only if both ids and class canonical names are equivalent per
   * StringHelper; two types that share id "5" still differ.
   */
  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    if ( oldItems[oldItemPosition] == null && newItems[newItemPosition] != null
      || oldItems[oldItemPosition] != null && newItems[newItemPosition] == null) {
      return false
    }

    if (oldItems[oldItemPosition] != null && newItems[newItemPosition] != null) {
      if (!StringHelper.areStringsEquivalent(oldItems[oldItemPosition]?.id, newItems[newItemPosition]?.id)
        || !StringHelper.areStringsEquivalent(oldItems[oldItemPosition]?.javaClass?.canonicalName,
          newItems[newItemPosition]?.javaClass?.canonicalName)) {
        return false
      }
    }

    return  true
  }

  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val old = oldItems[oldItemPosition]
    val new = newItems[newItemPosition]

    return if (old != null && new != null) {
      old.contentsEquals(new)
    } else {
      if (old == null && new == null) {
        true
      } else {
        // Reached only when exactly one side is null: a null old item gives false, otherwise the
        // old item's equals against null decides.
        oldItems[oldItemPosition] == newItems[newItemPosition]
      }
    }
  }
}
