/*
 * An exception with neither message nor cause, recognised only by its class.
 */
package com.prirera.interact.exceptions

class LoginOptionsSelectedException : Exception()
