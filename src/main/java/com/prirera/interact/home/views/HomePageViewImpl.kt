/*
 * Renders the home page as a LinearLayout holding several parts: a staggered grid of widgets in a
 * RecyclerView, a spinner panel, a no-widgets message, a spacer and a floating button that opens
 * the app links screen. A presenter given through setPresenter supplies the widget list when
 * showWidgets runs, and the other IHomePageView methods switch these parts on and off. The fields
 * panelVisible and noWidgetsVisible are shared state that together decide whether the spacer
 * shows. The view is registered on the event bus only while it is attached to a window.
 */
package com.prirera.interact.home.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.AppLinksActivity
import com.prirera.interact.adapters.layoutmanager.StaggeredWidgetGridLayout
import com.prirera.interact.databinding.ViewHomeBinding
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.home.adapter.WidgetsAdapter
import com.prirera.interact.home.interfaces.IHomePagePresenter
import com.prirera.interact.home.interfaces.IHomePageView
import com.prirera.interact.home.model.WidgetEx
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.ITenantInformationService
import com.squareup.otto.Bus

/**
 * The class refreshes the whole list in showWidgets and onConfigurationChanged, so the lint
 * warning for notifyDataSetChanged is suppressed for the class.
 */
@SuppressLint("NotifyDataSetChanged")
class HomePageViewImpl(context: Context, attributes: AttributeSet?) : LinearLayout(context, attributes),
    IHomePageView
{

    // Multiplier for the RecyclerView's off-screen view cache; with 2 grid columns the cache holds
    // 2 * 10 = 20 item views.
    private val cacheFactor = 10
    // True while the spinner panel is shown; setActivityIndicatorVisible compares against it to
    // act only on a change, and updateInfoVisibility reads it.
    private var panelVisible: Boolean = false
    private var noWidgetsVisible: Boolean = false
    // Inflated on first access, which happens in init, and attached to this layout because
    // attachToParent is true.
    val binding: ViewHomeBinding by lazy { ViewHomeBinding.inflate(LayoutInflater.from(context), this, true) }
    private var presenter: IHomePagePresenter? = null

    private var adapter: WidgetsAdapter


    init {
        // The starting column count is read from the application context's resources, while
        // onConfigurationChanged later reads it from this view's resources.
        val maxGridColumns = ServiceLocator.getInstance()
            .require(IContextService::class.java)
            .appContext
            .resources
            .getInteger(R.integer.maxGridColumns)
        adapter = WidgetsAdapter(context = this.context)
        // Links the swipe-refresh container to the list it wraps.
        binding.swipeRefresh.setRecyclerView(binding.recyclerView)
        binding.recyclerView.setHasFixedSize(false)
        binding.recyclerView.layoutManager = StaggeredWidgetGridLayout(context, maxGridColumns)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.setItemViewCacheSize(maxGridColumns * cacheFactor)
        // The tint follows the tenant highlight colour; when tenant info or its colours are
        // absent, the let yields null and the tint list is set to null.
        binding.myLinksFloatingButton.backgroundTintList =
            ServiceLocator.getInstance().require(ITenantInformationService::class.java).getTenantInfo()?.tenantColors?.let { ColorStateList.valueOf(it.highlightColor) }
        binding.myLinksFloatingButton.setOnClickListener { openAppLinks(context, it) }

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolling up (negative dy) shows the floating button and scrolling down hides
                // it; the isShown checks skip calls when the button is already in that state, and
                // a dy of zero changes nothing.
                if (dy < 0 && !binding.myLinksFloatingButton.isShown) {
                    binding.myLinksFloatingButton.show()
                } else if (dy > 0 && binding.myLinksFloatingButton.isShown) {
                    binding.myLinksFloatingButton.hide()
                }
            }
        })
    }

    companion object {
        private fun openAppLinks(context: Context, v: View) {
            context.startActivity(Intent(context, AppLinksActivity::class.java))
        }
    }

    private fun updateInfoVisibility() {
       // The spacer is hidden only when neither the no-widgets message nor the spinner panel is
       // visible; for example, panelVisible true with noWidgetsVisible false gives VISIBLE.
       binding.spacer.visibility = if (!noWidgetsVisible && !panelVisible) View.GONE else View.VISIBLE
    }

    override fun showWidget(widget: WidgetEx) {
        // If the lookup or the refresh throws ArrayIndexOutOfBoundsException, the exception is
        // swallowed and the list is left as it was.
        try {
            val index = adapter.indexOfWidget(widget)
            adapter.refreshItem(index)
        } catch (ex: ArrayIndexOutOfBoundsException) {
        }
    }

    override fun setActivityIndicatorVisible(visible: Boolean, withText: Boolean) {
        // The message visibility is applied on every call, even when visible matches the current
        // panel state.
        binding.progressBarMessage.visibility = if (withText) View.VISIBLE else View.GONE
        // The panel views and the spacer change only when the state changes, so repeated calls
        // with the same visible value leave them untouched.
        if (visible != panelVisible) {
            binding.spinnerLayout.visibility = if (visible) View.VISIBLE else View.GONE
            binding.progressBar.visibility = if (visible) View.VISIBLE else View.GONE
            panelVisible = visible
            updateInfoVisibility()
        }
    }

    override fun onConfigurationChanged(cfg: Configuration) {
        val mc = resources.getInteger(R.integer.maxGridColumns)
        // The layout manager is rebuilt only when the new column count is above one; with one
        // column the existing layout manager stays.
        if (mc > 1) {
            binding.recyclerView.layoutManager = StaggeredWidgetGridLayout(context, mc)
            adapter.notifyDataSetChanged()
        }
    }

    @RequiresApi
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Hide the soft keyboard while the user drags across the view.
        if (ev?.action == MotionEvent.ACTION_MOVE) {
            // Keyboard state is checked on the root view, while hiding uses this view's window
            // token.
            val v: View = rootView
            if (KeyboardHelper.isKeyboardShown(v)) {
                val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(windowToken, 0)
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the drag.
        return super.dispatchTouchEvent(ev)
    }

    override fun stopRefreshing() {
        binding.swipeRefresh.setRefreshing(false);
    }

    override fun showWidgets() {
        // Without a presenter set through setPresenter, nothing happens; otherwise the adapter is
        // filled and refreshed before the presenter posts its initial tab event.
        presenter?.let {
            adapter.setItems(it.widgets)
            adapter.notifyDataSetChanged()
            it.postInitialTabEvent()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering on attach and unregistering on detach means the bus holds the view only
        // while it is in a window.
        ServiceLocator.getInstance().require(Bus::class.java).register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ServiceLocator.getInstance().require(Bus::class.java).unregister(this)
    }

    fun scrollToTop() {
        binding.recyclerView.smoothScrollToPosition(0)
    }

    override fun setBroadcastsVisibility(visible: Boolean) {
        adapter.setHeaderVisible(visible)
    }

    override fun setNoWidgetsVisible(showNoWidgetsMessage: Boolean) {
        // The no-widgets message and the list are never visible at the same time.
        binding.noWidgets.visibility = if (showNoWidgetsMessage) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (showNoWidgetsMessage) View.GONE else View.VISIBLE
        noWidgetsVisible = showNoWidgetsMessage
        updateInfoVisibility()
    }

    fun setPresenter(presenter: IHomePagePresenter) {
        this.presenter = presenter
    }

}
