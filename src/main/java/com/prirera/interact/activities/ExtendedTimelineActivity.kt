/*
 * Shows a timeline widget full screen, looked up by the "widgetId" extra, with a compose button in
 * the toolbar. setUpContent ends the activity early when the widget can't be found. Otherwise it
 * builds the toolbar, view and presenter, and tags the presenter with the TimelineExtended sender.
 * The activity subscribes to TimelineWidgetRefreshEvent and refreshes its presenter one second
 * after an event from any other sender, ignoring events tagged with its own sender. The compose
 * button opens ComposerPostTextActivity in the timeline-post state.
 */
package com.prirera.interact.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.composerPostText.ComposerPostTextState
import com.prirera.interact.databinding.ActivityEmptyWithToolbarAndImageBinding
import com.prirera.interact.events.TimelineWidgetRefreshEvent
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.interfaces.IWidgetService
import com.prirera.interact.models.Widget
import com.prirera.interact.timeline.extendedTimeline.presenter.ExtendedTimelinePresenter
import com.prirera.interact.timeline.extendedTimeline.viewimpls.ExtendedTimelineViewImpl
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

class ExtendedTimelineActivity : BaseMVPActivity() {

    private lateinit var presenter: ExtendedTimelinePresenter
    private lateinit var viewImpl: ExtendedTimelineViewImpl
    private val binding: ActivityEmptyWithToolbarAndImageBinding by lazy {
        ActivityEmptyWithToolbarAndImageBinding.inflate(layoutInflater)
    }
    private val sharedPreferencesService =
        ServiceLocator.getInstance().require(ISharedPreferencesService::class.java)

    @RequiresApi
    private fun setUpContent() {
        val widgetId = intent.getStringExtra("widgetId")
        val widget = widgetId?.let { ServiceLocator.getInstance().require(IWidgetService::class.java).getWidget(it) }
        if (widget == null) {
            finish()
            return
        }

        // The toolbar is set up only after the widget lookup succeeds, because it needs the
        // widget's title.
        setUpToolbar(widget)

        viewImpl = ExtendedTimelineViewImpl(this, false)
        binding.rootLayout.addView(viewImpl)

        // This sender value is the one that onPostRefresh filters out, so events tagged with it
        // don't trigger a second refresh here.
        presenter = ExtendedTimelinePresenter(this, TimelineWidgetRefreshEvent.Sender.TimelineExtended)
        presenter.setWidget(widget)
        presenter.bindView(viewImpl)

        // Force configuration to apply now.
        viewImpl.applyConfiguration(applicationContext.resources.configuration)
    }

    @RequiresApi
    private fun setUpToolbar(widget: Widget) {
        // Uses the timeline tab title as the backup value when the widget's title can't be used.
        val title = StringHelper.valueOrBackup(
            widget.getTitle(),
            resources.getString(R.string.tab_title_timeline)
        )
        setToolbarTitle(binding.toolbar, title)
        val addIcon = ContextCompat.getDrawable(
            this@ExtendedTimelineActivity,
            R.drawable.add_button_timeline_black
        )
        // The toolbar logo view becomes the compose button, with an add icon, an accessibility
        // description and a click handler.
        binding.toolbarLogo.setImageDrawable(addIcon)
        binding.toolbarLogo.contentDescription = getString(R.string.cd_create_new_post)
        binding.toolbarLogo.setOnClickListener(this::onComposeClicked)

        // Unlike ExtendedContentActivity, this loads the app logo without checking the API level.
        sharedPreferencesService.get("app_logo")
            .let { ImageHelper.loadFromApiDomain(binding.toolbarAppLogo, it) }
    }

    private fun onComposeClicked(sender: View) {
        val intent = Intent(this, ComposerPostTextActivity::class.java)
        // The composer state is passed by its enum constant's name as a string.
        intent.putExtra("UI_state", ComposerPostTextState.TimelinePost.name)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent, null)
    }

    private fun refreshTimeline() {
        presenter.refresh(false)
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
        ServiceLocator.getInstance().require(Bus::class.java).register(this)
    }

    override fun onMAMDestroy() {
        super.onMAMDestroy()
        // The check is needed because setUpContent can finish before presenter is assigned, and
        // reading an unassigned lateinit property throws UninitializedPropertyAccessException.
        if (::presenter.isInitialized) {
            presenter.unregisterBus()
        }
        // Undoes the registration made in onMAMCreate, so this activity stops receiving refresh
        // events.
        ServiceLocator.getInstance().require(Bus::class.java).unregister(this)
    }

    @Subscribe
    fun onPostRefresh(event: TimelineWidgetRefreshEvent) {
        // Skips events when viewImpl was never assigned or the sender is TimelineExtended. For
        // example, an event from another sender posts refreshTimeline on the view to run 1000 ms
        // later.
        if (::viewImpl.isInitialized && event.sender !== TimelineWidgetRefreshEvent.Sender.TimelineExtended) {
            // Refresh after a short delay.
            viewImpl.postDelayed({ refreshTimeline() }, 1000)
        }
    }
}
