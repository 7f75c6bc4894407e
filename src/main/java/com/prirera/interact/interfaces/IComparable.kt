/*
 * Identifies items by a string id and compares their contents with another IComparable.
 */
package com.prirera.interact.interfaces

interface IComparable {

    val id: String

    fun contentsEquals(other: IComparable): Boolean
}
