/*
 * A message-less IOException subtype, so handlers catching IOException also catch it.
 */
package com.prirera.interact.exceptions

import java.io.IOException

class NoNetworkException : IOException()
