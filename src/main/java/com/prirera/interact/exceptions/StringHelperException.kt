/*
 * Wraps a cause with a message that has the current tenant name appended, fetched through the
 * service locator while the exception is built.
 */
package com.prirera.interact.exceptions

import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.ITenantInformationService

class StringHelperException(message: String, cause: Throwable) : Exception(buildTenantMessage(message), cause) {
    companion object {
        /**
         * Runs before the superclass constructor, so "Load failed" becomes "Load failed ### For
         * tenant: " plus the tenant name.
         */
        private fun buildTenantMessage(message: String): String {
            return message + " ### For tenant: " +
                    ServiceLocator.instance.require<ITenantInformationService>().getTenantName()
        }
    }
}
