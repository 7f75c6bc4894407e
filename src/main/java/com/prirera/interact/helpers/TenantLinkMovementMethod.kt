package com.prirera.interact.helpers

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.ITenantInformationService

/**
 * Simple MovementMethod which is a variation on LinkMovementMethod. It will handle
 * URLSpan clicks, but will try to resolve any tenant links which are contained in the URL and
 * will follow them inside the app.
 */
class TenantLinkMovementMethod private constructor() : LinkMovementMethod() {

    companion object {
        /**
         * A single shared instance, because the class holds no per-view state.
         */
        private val instance = TenantLinkMovementMethod()

        fun getInstance(): TenantLinkMovementMethod = instance
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {

        // Links open only when the finger lifts. Other actions, and taps that miss a tenant link,
        // fall through to LinkMovementMethod.
        if (event.action == MotionEvent.ACTION_UP) {

            // Character offset under the touch point; any URLSpan covering it is the tapped link.
            val off = widget.getOffsetForPosition(event.x, event.y)

            val spans = buffer.getSpans(off, off, URLSpan::class.java)

            if (spans.isNotEmpty()) {
                // If spans overlap, only the first is checked.
                val url = spans[0].url

                // The tenant name is read on every tap, so a change is seen on the next one.
                val tenantName = ServiceLocator.getInstance().require(ITenantInformationService::class.java).getTenantName()

                // If the URL's host is the tenant name, we will handle this.
                val prefix = "https://$tenantName"
                if (!tenantName.isNullOrEmpty() && url.startsWith(prefix) &&
                    (url.length == prefix.length || prefix.endsWith("/") || url[prefix.length] in "/?#:")) {
                    val context = widget.context
                    EventHandler.openLink(url, context)
                    // Consuming the event stops LinkMovementMethod from also opening the URL.
                    return true
                }
            }
        }

        return super.onTouchEvent(widget, buffer, event)
    }
}
