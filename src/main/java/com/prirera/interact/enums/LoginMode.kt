/*
 * Lists four login modes: local, SAML, and magic links by email or SMS.
 */
package com.prirera.interact.enums

enum class LoginMode {
    local,
    saml,
    magicLinkEmail,
    magicLinkSms
}
