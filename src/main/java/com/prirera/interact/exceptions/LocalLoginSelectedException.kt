/*
 * A message-less exception type that callers distinguish solely by catching this class.
 */
package com.prirera.interact.exceptions

class LocalLoginSelectedException : Exception()
