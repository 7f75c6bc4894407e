/*
 * Shows one broadcast, banner or blocking, chosen by id from the intent extras. It fetches the
 * broadcast's page and renders its HTML body in a web view. A checkbox plus an acknowledge button,
 * or a dismiss button, then calls the broadcast service. The web view client reports loading and
 * first-page state through callbacks, which drive setLoading and setViewVisibility. Bus events
 * carrying the current broadcast lists finish the screen once this id is no longer in the list for
 * its kind. Web view history survives recreation through saved state.
 */
package com.prirera.interact.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import bolts.Task
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.broadcasts.IBroadcastsService
import com.prirera.interact.broadcasts.blockingnotifications.model.BroadcastPage
import com.prirera.interact.broadcasts.events.BroadcastsChangedEvent
import com.prirera.interact.databinding.ActivityBroadcastAcknowledgeBinding
import com.prirera.interact.helpers.CustomWebViewClient
import com.prirera.interact.helpers.DeviceHelper
import com.prirera.interact.interfaces.ITenantInformationService
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

class BroadcastsAcknowledgeActivity : BaseActivity() {
    /**
     * These four fields are filled from intent extras in onMAMCreate; a missing extra gives false
     * or 0.
     */
    private var isBanner: Boolean = false
    private var notificationId: Int = 0
    private var requiresAck: Boolean = false
    private var allowDismiss: Boolean = false

    private val broadcastsService: IBroadcastsService = ServiceLocator.getInstance().require(
        IBroadcastsService::class.java)

    /**
     * Resolved when the activity is constructed; it is null when there is no tenant info or
     * highlight colour, and then every tint using it is skipped.
     */
    private val tenantColor: Int? = ServiceLocator.getInstance()
            .require(ITenantInformationService::class.java)
            .getTenantInfo()
            ?.tenantColors
            ?.highlightColor

    /**
     * isOnFirstPage comes from the web view client callback; false hides every action control.
     * The checkbox listener is set again on each call.
     */
    private fun setViewVisibility(isOnFirstPage: Boolean) {
        binding.broadcastDismissButton.visibility =
            if (canDismiss() && isOnFirstPage) View.VISIBLE else View.GONE
        binding.broadcastCheckbox.visibility =
            if (requiresAck && isOnFirstPage) View.VISIBLE else View.GONE
        binding.broadcastPrompt.visibility =
            if (requiresAck && isOnFirstPage) View.VISIBLE else View.GONE
        binding.broadcastAckButton.visibility =
            if (requiresAck && isOnFirstPage) View.VISIBLE else View.GONE
        // The acknowledge button is enabled only while the checkbox is ticked.
        binding.broadcastAckButton.isEnabled = binding.broadcastCheckbox.isChecked
        binding.broadcastCheckbox.setOnCheckedChangeListener { buttonView: CompoundButton,
                                                               isChecked: Boolean
            -> onCheckedChanged(buttonView, isChecked) }
        if (binding.broadcastAckButton.isEnabled) {
            // Only an enabled button gets the tenant tint here; the grey for the unticked state is
            // applied in onCheckedChanged.
            tenantColor?.let { binding.broadcastAckButton.background.setTint(it) }
        }
        binding.broadcastDivider.visibility =
            if ((canDismiss() || requiresAck) && isOnFirstPage) View.VISIBLE else View.GONE
    }


    /**
     * A ticked box tints both the checkbox and the button with the tenant colour when one exists;
     * an unticked box turns both textGrey.
     */
    private fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        binding.broadcastAckButton.isEnabled = isChecked
        if (binding.broadcastAckButton.isEnabled) {
            tenantColor?.let { binding.broadcastCheckbox.buttonDrawable?.setTint(it) }
            tenantColor?.let { binding.broadcastAckButton.background.setTint(it) }
        } else {
            binding.broadcastCheckbox.buttonDrawable?.setTint(
                ContextCompat.getColor(this, R.color.textGrey))
            binding.broadcastAckButton.background.setTint(
                ContextCompat.getColor(this, R.color.textGrey))
        }
    }


    private fun setUpClickListeners() {
        binding.broadcastAckButton.setOnClickListener { view: View -> onAcknowledgeClick(view) }
        binding.broadcastDismissButton.setOnClickListener { view: View -> onDismissClick(view) }
        // Tapping the prompt text toggles the checkbox, which fires onCheckedChanged through the
        // listener set in setViewVisibility.
        binding.broadcastPrompt.setOnClickListener { view: View -> onCheckToggleClick(view) }
    }

    private fun onAcknowledgeClick(view: View) {
        // No result is handled here; the screen closes only through the bus handlers when this id
        // drops out of the lists.
        setLoading(true)
        broadcastsService.acknowledge(notificationId, isBanner)
    }

    private fun onDismissClick(view: View) {
        setLoading(true)
        if (isBanner) {
            broadcastsService.dismissBanner(notificationId)
        } else {
            broadcastsService.dismissBlocking(notificationId)
        }
    }

    private fun onCheckToggleClick(view: View) {
        binding.broadcastCheckbox.toggle()
    }

    /**
     * The acknowledge button tracks the checkbox whether or not loading is shown, while dismiss
     * and the checkbox are locked during loading.
     */
    private fun setLoading(visible: Boolean) {
        binding.progressBar.visibility = if (visible) View.VISIBLE else View.GONE
        binding.broadcastAckButton.isEnabled = binding.broadcastCheckbox.isChecked
        binding.broadcastDismissButton.isEnabled = !visible
        binding.broadcastCheckbox.isEnabled = !visible
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadBroadcastPage() {
        setLoading(true)
        // The id is sent as a string, and the continuation receives the finished task.
        BroadcastPage().get(notificationId.toString()).onSuccess { onBroadcastPageLoaded(it) }
    }

    private fun onBroadcastPageLoaded(task: Task<*>) {
        // The task result is cast to BroadcastPage, the type this fetch is expected to produce.
        val broadcastPage = task.result as BroadcastPage
        binding.broadcastTitle.text = broadcastPage.broadcastTitle
        setViewVisibility(true)
        val tenantInfo = ServiceLocator
                .getInstance()
                .require(
                        ITenantInformationService::class.java)
                .getTenantInfo()
        val baseUrl = if (tenantInfo == null) "" else "https://" + tenantInfo.apiDomain + '/'
        binding.broadcastWebView.settings.javaScriptEnabled = true
        // The layout direction follows the device, so right-to-left text renders correctly.
        val direction = if (DeviceHelper.isRtl) "rtl" else "ltr"

        // The body is wrapped in a full HTML document, and the style caps images at 100% width
        // with auto height so they scale down to the web view's width.
        binding.broadcastWebView.loadDataWithBaseURL(
            baseUrl,
            "<html dir=\"" + direction + "\" lang=\"\">" + "<body>" + broadcastPage.pageBody + "<style>" + "img {" + "\n" + "max-width: 100%;" + "\n" + "height: auto;" + "\n" + "}" + "\n" + "</style>" + "</body></html>",
            "text/html",
            "utf-8",
            null
        )
        // Each callback receives a Boolean vararg array, and the handlers below read only its
        // first flag.
        binding.broadcastWebView.webViewClient =
            CustomWebViewClient(binding.broadcastWebView,
                false,
                { onLoadingCallback(it) },
                { onVisibilityCallback(it) },
                binding.broadcastScrollView)
    }

    private fun onLoadingCallback(it: Array<out Boolean>) {
        setLoading(it[0])
    }

    private fun onVisibilityCallback(it: Array<out Boolean>) {
        setViewVisibility(it[0])
    }

    /**
     * Needing an acknowledgement always rules out dismissing. A blocking broadcast can be
     * dismissed otherwise, while a banner also needs allowDismiss; for example, a banner with
     * requiresAck false and allowDismiss false returns false.
     */
    private fun canDismiss(): Boolean {
        return if (isBanner) {
            !requiresAck && allowDismiss
        } else {
            !requiresAck
        }
    }


    override fun getViewBinding(): ActivityBroadcastAcknowledgeBinding {
        return binding
    }

    override fun onBackPressed() {
        // Back first walks the web view's history, and it leaves the screen only when there is
        // nothing to go back to.
        if (binding.broadcastWebView.canGoBack()) {
            binding.broadcastWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @Subscribe
    fun onBlockingUpdate(ev: BroadcastsChangedEvent.BlockingBroadcastsChangedEvent) {
        // An empty list, or one without this id, finishes the screen.
        if (!isBanner &&
            ev.notifications.filter {
                it -> it.broadcastId == notificationId }.isEmpty()
        ) {
            finish()
        }
    }

    @Subscribe
    fun onBroadcastUpdate(ev: BroadcastsChangedEvent.BannerBroadcastsChangedEvent) {
        // The banner counterpart of onBlockingUpdate; each handler ignores events of the other
        // kind.
        if (isBanner &&
            ev.notifications.filter { it -> it.broadcastId == notificationId
            }.isEmpty()
        ) {
            finish()
        }
    }



    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // Restores the history stored by onMAMSaveInstanceState.
            binding.broadcastWebView.restoreState(savedInstanceState)
        }

        setUpClickListeners()

        isBanner = intent.getBooleanExtra("extra.isBanner", false)
        notificationId = intent.getIntExtra(
            "extra.id", 0)
        requiresAck = intent.getBooleanExtra(
            "extra.requiresAck",
            false)
        allowDismiss = intent.getBooleanExtra(
            "extra.allowDismiss",
            false)
        // Must come after the extras are read, because the fetch and the visibility rules use
        // notificationId, requiresAck and the other flags.
        loadBroadcastPage()
        ServiceLocator.getInstance().require(
            Bus::class.java).register(this)
    }

    override fun onMAMDestroy() {
        super.onMAMDestroy()
        ServiceLocator.getInstance().require(
            Bus::class.java).unregister(this)
    }

    override fun onMAMSaveInstanceState(outState: Bundle) {
        super.onMAMSaveInstanceState(outState)
        // Pairs with restoreState in onMAMCreate.
        binding.broadcastWebView.saveState(outState)
    }
    companion object {

    }
    private val binding: ActivityBroadcastAcknowledgeBinding by lazy {
        ActivityBroadcastAcknowledgeBinding.inflate(layoutInflater) }
}
