/*
 * Exposes the tenant URL as a task that completes once the tenant URL screen supplies a value.
 * startLogin opens that screen, setTenantUrl stores and publishes the result, retryLogin shows the
 * connection-failure dialog, and dismiss closes the screen with a slide-up animation.
 */
package com.prirera.interact.login.tenantUrl

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.TenantUrlActivity
import com.prirera.interact.extensions.isPending
import com.prirera.interact.interfaces.IDialogService
import com.prirera.interact.interfaces.ISecureTokenService
import com.prirera.interact.interfaces.ITenantUrlProvider
import com.prirera.interact.login.BaseMvpProvider

class TenantUrlProvider : BaseMvpProvider<String>(), ITenantUrlProvider {
    /**
     * Returns the base provider's task, which setTenantUrl completes.
     */
    override fun getTenantUrl() = task

    override fun startLogin(data: Any?) {
        // The data argument is ignored.
        launchActivity(TenantUrlActivity::class.java)
    }

    override fun retryLogin() {
        ServiceLocator.getInstance().require(IDialogService::class.java)
                .showDialog(R.string.unableToConnect, R.string.tenantUrl_failMessage)
    }

    /**
     * Synchronized so the pending check and setResult cannot interleave between two threads.
     */
    @Synchronized override fun setTenantUrl(url: String?) {
        // Only a call made while the completion source is pending counts; later calls neither
        // overwrite the stored value nor complete the task again.
        if (getCompletionSource().isPending) {
            // A null url still completes the task with a null result but is not written to secure
            // storage.
            if (url != null) {
                ServiceLocator.getInstance().require(ISecureTokenService::class.java)
                        .putValue("tenantWebUrl", url)
            }
            getCompletionSource()?.setResult(url)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Runs only when an activity is current, applying the slide-up animation to that
        // activity's pending transition.
        contextService.currentActivity?.run {
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }
}
