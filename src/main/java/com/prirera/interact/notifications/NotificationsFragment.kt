/*
 * Hosts the notifications screen: a NotificationsViewImpl placed in an empty root binding and
 * driven by a NotificationsPresenter. The presenter is built in onViewCreated and has to exist
 * before createContent runs. The fragment listens on the Bus from onStart until onDestroy. An
 * InitialTabLoadedEvent starts initContent, and each push event refreshes the presenter.
 */
package com.prirera.interact.notifications

import android.content.Context
import android.os.Bundle
import android.view.View
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.FragmentEmptyRootBinding
import com.prirera.interact.events.InitialTabLoadedEvent
import com.prirera.interact.events.PushReceivedEvent
import com.prirera.interact.fragments.BaseFragment
import com.prirera.interact.notifications.presenter.NotificationsPresenter
import com.prirera.interact.notifications.viewimpls.NotificationsViewImpl
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

class NotificationsFragment : BaseFragment<NotificationsViewImpl>() {

    override fun getSearchQuery() = "Notifications"

    private lateinit var presenter: NotificationsPresenter

    private lateinit var notificationsViewImpl: NotificationsViewImpl

    /**
     * Keeps register and unregister paired: onStart can run many times, but the fragment registers
     * with the Bus only once until onDestroy clears the flag.
     */
    private var registered = false

    /**
     * Lazy, so createViewBinding and createContent share one binding instance, and the view is
     * added to the same layout that the base class receives.
     */
    private val _binding by lazy {
        FragmentEmptyRootBinding.inflate(layoutInflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (registered) {
            ServiceLocator.instance.require<Bus>().unregister(this)
            registered = false
        }
    }

    @Subscribe
    fun onInitialTabLoaded(event: InitialTabLoadedEvent) {
        initContent()
    }

    @Subscribe
    fun onPushReceived(pushEvent: PushReceivedEvent) {
        presenter.refresh()
    }

    override fun onStart() {
        super.onStart()
        if (!registered) {
            ServiceLocator.instance.require<Bus>().register(this)
            registered = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is only created when a context is present; createContent relies on it.
        context?.let { presenter = NotificationsPresenter(it) }
    }

    override fun scrollToTop() {
        // Does nothing until createContent has assigned the view.
        if (::notificationsViewImpl.isInitialized) {
            notificationsViewImpl.scrollToTop()
        }
    }

    /**
     * The view is added to the layout and attached to the presenter, and it receives the presenter
     * before the no-argument attachView call at the end.
     */
    override fun createContent(firstLoadingFragment: Boolean, context: Context): NotificationsViewImpl {
        notificationsViewImpl = NotificationsViewImpl(context, null)
        _binding.layout.addView(notificationsViewImpl)
        presenter.setFirstTab(firstLoadingFragment)
        presenter.attachView(notificationsViewImpl)
        notificationsViewImpl.setPresenter(presenter)

        presenter.attachView()

        return notificationsViewImpl
    }

    override fun createViewBinding(): FragmentEmptyRootBinding {
        return _binding
    }
}
