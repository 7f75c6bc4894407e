/*
 * Login event that carries the chosen login mode as an extra field.
 */
package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent
import com.prirera.analytics.enums.LoginMode
import com.prirera.analytics.fields.AdditionalField

/** Authenticated event indicating a successful session login */
class LoginAnalytic(loginType: LoginMode): Analytic(AnalyticEvent.Login) {
    init {
        // Stores the mode's text, such as "SAML", rather than the enum constant.
        fields.add(AdditionalField(loginType.value))
    }
}
