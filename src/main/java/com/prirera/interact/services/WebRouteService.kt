/*
 * Builds a tenant redirector URL that carries the user's login token and an encoded return URL,
 * and delivers it through a Bolts task. resolveRouteWithDomain waits for the token, uses
 * buildReturnUrl to prefix relative targets with the tenant host, then completes the task. If the
 * chain fails or is cancelled, it shows a network error dialog and fails or cancels the returned
 * task.
 */
package com.prirera.interact.services

import bolts.Task
import bolts.TaskCompletionSource
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.IDialogService
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.interfaces.IWebRouteService
import com.prirera.interact.models.LoginToken
import java.net.URLEncoder

public class WebRouteService : IWebRouteService {

    private val tenantInformationService : ITenantInformationService
    private val dialogService : IDialogService

    init {
        tenantInformationService = ServiceLocator.getInstance().require<ITenantInformationService>(ITenantInformationService::class.java)
        dialogService = ServiceLocator.getInstance().require<IDialogService>(IDialogService::class.java)
    }

    /**
     * Relative URLs are prefixed with the tenant here; an absolute URL is kept as it is.
     */
    override fun resolveRoute(url: String): Task<String> {
        return resolveRouteWithDomain(url, true)
    }

    override fun resolveRouteWithDomain(url: String, compileUrlWithDomain : Boolean): Task<String> {
        var tcs = TaskCompletionSource<String>()

        LoginToken().get().continueWithTask { tokenTask ->
            val token = URLEncoder.encode(tokenTask.result.token, "utf-8")
            val tenant = "https://" + tenantInformationService.getTenantName()
            var returnUrl = buildReturnUrl(url, tenant)

            val updatedUrl = "$tenant/redirector?token=$token&returnUrl=$returnUrl"

            tcs.setResult(updatedUrl)

            // Returning the token task hands its fault or cancel state to the next step; on
            // success the result has already been set.
            tokenTask
        }.continueWith {

            // The dialog appears before the returned task is failed or cancelled.
            if (it.isCancelled || it.isFaulted) {
                dialogService.showDialog(R.string.network_error_title, R.string.network_error_message)
            }

            if (it.isFaulted) {
                tcs.setError(it.error)
            } else if (it.isCancelled) {
                tcs.setCancelled()
            }
        }

        return tcs.task
    }

    private fun buildReturnUrl(url: String, tenant: String) : String{
        val decodedUrl: String
        // A relative path always gets the tenant prefix. An absolute URL already holds its domain,
        // so it is kept unchanged.
        if (url.startsWith("https://", true) || url.startsWith("http://", true)) {
            decodedUrl = url
        } else {
            decodedUrl = tenant + url
        }

        return URLEncoder.encode(decodedUrl, "utf-8")
    }

    companion object
}
