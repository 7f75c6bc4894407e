/*
 * Empty exception type with no message or cause, so callers can only tell it apart by its class.
 */
package com.prirera.interact.login.twoFactorAuth.exceptions

class LoginNeedsRegistrationException : Exception()
