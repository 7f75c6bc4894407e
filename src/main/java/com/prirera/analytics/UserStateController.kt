/*
 * Registers with the user state when constructed and remembers the latest user ID it reports. It
 * adds that ID as a field on each event, and adds nothing while the ID is null.
 */
package com.prirera.analytics

import com.prirera.analytics.events.Analytic
import com.prirera.analytics.fields.UserIdField
import com.prirera.analytics.interfaces.IAnalyticUserState
import com.prirera.analytics.interfaces.IFieldBuilder
import com.prirera.analytics.interfaces.UserStateObserver

internal class UserStateController(userState: IAnalyticUserState): UserStateObserver, IFieldBuilder {
    private var userId: Int? = null

    init {
        userState.addObserver(this)
    }
    override fun onUserChanged(userId: Int?) {
        this.userId = userId
    }

    override fun addFields(analytic: Analytic) {
        userId?.let {
            analytic.fields.add(UserIdField(it))
        }
    }
}
