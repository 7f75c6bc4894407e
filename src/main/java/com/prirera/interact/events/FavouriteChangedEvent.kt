/*
 * Pairs an item id with a favourite flag exposed as a JVM field.
 */
package com.prirera.interact.events

class FavouriteChangedEvent(val itemId: String, @JvmField val isFavourite: Boolean)
