/*
 * Renders one blocking notification as a title, an HTML-derived description and a single action
 * button. showNotification fills these and picks the button's label and tint. The click handler
 * repeats the same page test to choose between opening the acknowledge screen and dismissing the
 * broadcast, both through IBroadcastsService.
 */
package com.prirera.interact.broadcasts.blockingnotifications

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.broadcasts.IBroadcastsService
import com.prirera.interact.broadcasts.blockingnotifications.model.BlockingNotifications
import com.prirera.interact.databinding.ViewBlockingBroadcastsBinding
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.ITenantInformationService

@SuppressLint("ViewConstructor")
class BlockingBroadcastsViewImpl(
    val activity: Activity,
    attrs: AttributeSet?
) :
    LinearLayout(activity, attrs), BlockingBroadcastsView {

    /**
     * Inflated into this layout on first access, which happens in init through setupListeners, so
     * the child views exist before showNotification runs.
     */
    private val binding: ViewBlockingBroadcastsBinding by lazy {
        ViewBlockingBroadcastsBinding.inflate(LayoutInflater.from(activity), this, true)
    }

    init {
        setupListeners()
        setBackgroundColor(Color.TRANSPARENT)
    }

    private fun setupListeners() {
        binding.actionButton.setOnClickListener { view -> onActionButtonClick(view) }
    }

    private fun onActionButtonClick(view: View) {
        val broadcastsService = ServiceLocator.getInstance().require(IBroadcastsService::class.java)
        // Before showNotification there is nothing to act on, since blockingNotifications is lateinit.
        if (!::blockingNotifications.isInitialized) return
        // This page test must match the one in showNotification so the button's label fits its
        // action.
        if (blockingNotifications.isLinksToPage || blockingNotifications.pageUrl.isNotEmpty()) {
            // Passes false as the second argument; both branches act on the numeric broadcastId,
            // not on the String id used for comparisons.
            broadcastsService.openAcknowledgeActivity(blockingNotifications.broadcastId, false)
        } else {
            broadcastsService.dismissBlocking(blockingNotifications.broadcastId)
        }
    }

    private lateinit var blockingNotifications: BlockingNotifications

    fun showNotification(blockingNotifications: BlockingNotifications) {
        this.blockingNotifications = blockingNotifications
        binding.titleText.text = blockingNotifications.title
        // The message is parsed as HTML into styled text, then trimmed of leading and trailing
        // whitespace.
        binding.descriptionText.text =
            StringHelper.htmlToSpanned(blockingNotifications.message).trim()

        // Example: isLinksToPage false with pageUrl "x" still counts as a page, giving the
        // view_page label and the tenant highlight tint; only false with an empty pageUrl yields
        // the dismiss label and the fixed blocking-background tint.
        if (blockingNotifications.isLinksToPage || blockingNotifications.pageUrl.isNotEmpty()) {
            binding.actionButton.text = context.getString(R.string.view_page)
            val tenantInformationService =
                ServiceLocator.getInstance().require(ITenantInformationService::class.java)
            // With no tenant info or no colors the tint is set to null.
            binding.actionButton.backgroundTintList =
                tenantInformationService.getTenantInfo()?.tenantColors?.let {
                    ColorStateList.valueOf(it.highlightColor)
                }
        } else {
            binding.actionButton.text = context.getString(R.string.dismiss)
            // The colour resource is resolved against this view's context.
            binding.actionButton.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    R.color.broadcast_blocking_background
                )
            )
        }
    }
}
