/*
 * Declares an empty singleton object; it holds no members or state.
 */
package com.prirera.interact.search

object Filters {
}
