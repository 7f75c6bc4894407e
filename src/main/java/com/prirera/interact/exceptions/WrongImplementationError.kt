/*
 * Extends Throwable directly, so catch blocks for Exception never catch it.
 */
package com.prirera.interact.exceptions

class WrongImplementationError(msg: String) : Throwable(msg)
