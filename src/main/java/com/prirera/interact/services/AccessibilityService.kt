/*
 * Speaks a string resource aloud through the platform accessibility framework by sending an
 * announcement event. The application context is looked up once from the service locator when the
 * object is built.
 */
package com.prirera.interact.services

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.IContextService

class AccessibilityService : IAccessibilityService {

    private val context: Context = ServiceLocator.getInstance().require(IContextService::class.java).appContext

    override fun announce(id: Int) {
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Checked first, so no event is built or sent while no accessibility service is running.
        if (am.isEnabled) {
            val event = AccessibilityEvent.obtain()
            event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            event.text.add(context.getString(id))
            am.sendAccessibilityEvent(event)
        }
    }

}
