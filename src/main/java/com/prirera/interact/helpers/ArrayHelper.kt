package com.prirera.interact.helpers

/**
 * A null list counts as empty here.
 */
object ArrayHelper {

    /**
     * Same size and every element of each list found in the other, in any order.
     */
    fun hasSameElements(first: List<Any?>?, second: List<Any?>?): Boolean {
        val a = first ?: emptyList<Any?>()
        val b = second ?: emptyList<Any?>()
        return a.size == b.size && a.containsAll(b) && b.containsAll(a)
    }

    fun hasSameElementsInOrder(first: List<Any?>?, second: List<Any?>?): Boolean {
        return (first ?: emptyList<Any?>()) == (second ?: emptyList<Any?>())
    }

    fun <T> areListsEquivalent(first: List<T>?, second: List<T>?): Boolean {
        return hasSameElementsInOrder(first, second)
    }
}
