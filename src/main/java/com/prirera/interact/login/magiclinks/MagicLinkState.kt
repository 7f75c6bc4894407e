/*
 * Screen modes of the magic link flow; their names also travel as strings in extras.
 */
package com.prirera.interact.login.magiclinks

enum class MagicLinkState {
    Email,
    Sms,
    Redeem,
    Failed
}
