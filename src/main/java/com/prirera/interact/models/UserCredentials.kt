/*
 * Pairs a username with a password as two read-only strings.
 */
package com.prirera.interact.models

class UserCredentials(val username: String, val password: String)
