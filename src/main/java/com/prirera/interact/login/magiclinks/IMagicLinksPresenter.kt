/*
 * Marker type for the magic link presenter; it declares no members.
 */
package com.prirera.interact.login.magiclinks

interface IMagicLinksPresenter {
}
