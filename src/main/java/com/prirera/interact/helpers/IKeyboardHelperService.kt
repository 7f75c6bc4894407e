/*
 * Declares an interface with no members, so implementers need nothing.
 */
package com.prirera.interact.helpers

interface IKeyboardHelperService {}
