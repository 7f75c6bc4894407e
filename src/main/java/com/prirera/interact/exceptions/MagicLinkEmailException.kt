/*
 * A marker exception without message or cause, told apart purely by type.
 */
package com.prirera.interact.exceptions

class MagicLinkEmailException : Exception()
