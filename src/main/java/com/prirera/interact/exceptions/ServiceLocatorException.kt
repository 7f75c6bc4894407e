/*
 * An exception carrying only a nullable message, handed unchanged to Exception.
 */
package com.prirera.interact.exceptions

class ServiceLocatorException(msg: String?) : Exception(msg)
