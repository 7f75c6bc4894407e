/*
 * An exception with no message or cause, identified only by its class.
 */
package com.prirera.interact.exceptions

class BadTenantException : Exception()
