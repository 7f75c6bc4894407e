/*
 * A marker exception with no message or cause, carrying meaning through its type alone.
 */
package com.prirera.interact.exceptions

class ChangeUrlSelectedException : Exception()
