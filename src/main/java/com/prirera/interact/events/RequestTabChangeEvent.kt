/*
 * Data class holding one tab index; equality and hashing use it.
 */
package com.prirera.interact.events

data class RequestTabChangeEvent(val tabIndex: Int)
