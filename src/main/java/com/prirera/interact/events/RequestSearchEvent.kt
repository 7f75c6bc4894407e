/*
 * Data class holding one search query; equality compares the query string.
 */
package com.prirera.interact.events

data class RequestSearchEvent(val query: String)
