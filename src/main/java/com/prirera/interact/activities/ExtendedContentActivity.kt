/*
 * Shows the extended content of a single widget, looked up through IWidgetService by the
 * "widgetId" intent extra. setUpContent ends the activity when there is no id or no matching
 * widget. Otherwise it titles the toolbar, adds the content view to the root layout, and creates a
 * presenter that registers on the bus, receives the widget and attaches the view. On API 26 and
 * above the app logo is loaded into the toolbar. Configuration changes are passed to the view.
 */
package com.prirera.interact.activities

import android.content.res.Configuration
import android.os.Bundle
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.content.extendedContent.presenter.ExtendedContentPresenter
import com.prirera.interact.content.extendedContent.viewimpls.ExtendedContentViewImpl
import com.prirera.interact.databinding.ActivityEmptyWithToolbarAndImageBinding
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.interfaces.IWidgetService
import com.squareup.otto.Bus

class ExtendedContentActivity : BaseMVPActivity() {


    private lateinit var presenter: ExtendedContentPresenter
    private lateinit var viewImpl: ExtendedContentViewImpl
    /**
     * Inflated lazily on first access. getViewBinding exposes this same instance.
     */
    private val binding: ActivityEmptyWithToolbarAndImageBinding by lazy {
        ActivityEmptyWithToolbarAndImageBinding.inflate(layoutInflater)
    }
    private val sharedPreferencesService =
        ServiceLocator.getInstance().require(ISharedPreferencesService::class.java)

    private fun setUpContent() {
        val widgetId = intent.getStringExtra("widgetId")
        val widget = widgetId?.let { ServiceLocator.getInstance().require(IWidgetService::class.java).getWidget(it) }
        // The early return leaves presenter and viewImpl unassigned, and the rest of onMAMCreate
        // still runs after finish().
        if (widget == null) {
            finish()
            return
        }

        // Uses the localized content string when the widget has no title.
        val title = widget.getTitle() ?: getString(R.string.content)
        setToolbarTitle(binding.toolbar, title)

        viewImpl = ExtendedContentViewImpl(this, null)
        binding.rootLayout.addView(viewImpl)

        presenter = ExtendedContentPresenter(this)
        // The presenter is registered on the bus and given the widget before the view is attached.
        presenter.registerBus()
        presenter.initWidget(widget)
        presenter.attachView(viewImpl)

        // Force configuration to apply now.
        viewImpl.applyConfiguration(applicationContext.resources.configuration)
    }

    override fun getViewBinding(): ActivityEmptyWithToolbarAndImageBinding {
        return binding
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewImpl.applyConfiguration(newConfig)
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setUpContent()

        // The logo is loaded only on Android O (API 26) and above; on older versions the toolbar
        // image is left as inflated.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            sharedPreferencesService.get("app_logo")
                .let { ImageHelper.loadFromApiDomain(binding.toolbarAppLogo, it) }
        }

        // The activity's own bus registration is undone in onMAMDestroy.
        ServiceLocator.getInstance().require(Bus::class.java).register(this)
    }

    override fun onMAMDestroy() {
        super.onMAMDestroy()
        ServiceLocator.getInstance().require(Bus::class.java).unregister(this)
    }
}
