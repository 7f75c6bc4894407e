/*
 * Declares IKeyboardHelperService's implementation with no members of its own.
 */
package com.prirera.interact.helpers

class KeyboardHelperService: IKeyboardHelperService {
}
