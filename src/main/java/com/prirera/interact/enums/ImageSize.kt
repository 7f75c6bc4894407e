/*
 * Declares an empty singleton object with no members or state.
 */
package com.prirera.interact.enums

object ImageSize
