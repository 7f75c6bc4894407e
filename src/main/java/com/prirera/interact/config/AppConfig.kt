/*
 * Declares an empty singleton object with no members yet.
 */
package com.prirera.interact.config

object AppConfig
