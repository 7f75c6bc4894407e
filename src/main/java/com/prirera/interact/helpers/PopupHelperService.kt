/*
 * Declares a PopupHelperService implementing IPopupHelperService, with no body of its own.
 */
package com.prirera.interact.helpers

class PopupHelperService : IPopupHelperService
