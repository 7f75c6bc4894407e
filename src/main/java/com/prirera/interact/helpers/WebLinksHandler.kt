/*
 * Opens a link either in an external app through an ACTION_VIEW intent or in the in-app
 * WebViewActivity, which receives the URL and an optional title as extras; both routes launch
 * through startActivityMaybeNewTask.
 */
package com.prirera.interact.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.prirera.interact.activities.WebViewActivity
import com.prirera.interact.extensions.startActivityMaybeNewTask

object WebLinksHandler {
    fun openInBrowser(url: String, context: Context) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivityMaybeNewTask(browserIntent)
    }

    fun openInWebView(url: String, context: Context, title: String?) {
        val launchIntent = Intent(context, WebViewActivity::class.java).apply {
            putExtra("extra.url", url)
            title?.let { putExtra("extra.title", it) }
        }
        context.startActivityMaybeNewTask(launchIntent)
    }
}
