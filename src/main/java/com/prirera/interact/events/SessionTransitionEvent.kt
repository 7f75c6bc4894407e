/*
 * Data class holding one flag telling whether a session is starting.
 */
package com.prirera.interact.events

data class SessionTransitionEvent(val isStarting: Boolean)
