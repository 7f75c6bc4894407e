/*
 * Declares an empty singleton object with no members defined.
 */
package com.prirera.interact.constants

object ScreenNames
