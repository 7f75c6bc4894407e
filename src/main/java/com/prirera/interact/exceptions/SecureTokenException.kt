/*
 * An exception whose nullable message is passed straight to Exception.
 */
package com.prirera.interact.exceptions

class SecureTokenException(msg: String?) : Exception(msg) {
}
