package com.prirera.analytics.enums

/// The set of possible login modes recorded by a LoginAnalytic.
enum class LoginMode(val value: String) {
    /// Local login
    Local("Local Login"),

    /// Corporate Identity (SAML)
    Saml("SAML"),
    /// Send a magic link through email
    MagicLinkEmail("Email"),
    /// Send a magic link through SMS
    MagicLinkSms("SMS"),
}
