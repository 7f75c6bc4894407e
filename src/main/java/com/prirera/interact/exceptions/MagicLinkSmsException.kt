/*
 * A message-less exception type whose only information is the class itself.
 */
package com.prirera.interact.exceptions

class MagicLinkSmsException : Exception()
