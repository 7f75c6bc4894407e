/*
 * Plain exception with no message or cause, told apart only by its type.
 */
package com.prirera.interact.login.magiclinks

class InvalidLoginTokenException : Exception()
