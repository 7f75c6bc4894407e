/*
 * Builds the tenant URL screen inside a root layout and wires its widgets to an
 * ITenantUrlPresenter attached later through setPresenter. When no tenant is known, the content is
 * animated in over the splash layout after a short delay and wired as the transition starts;
 * otherwise it replaces the root's children at once. A global layout listener, added in setup and
 * onStart and removed in onStop, re-centres the scroll view after layout changes.
 */
package com.prirera.interact.login.tenantUrl

import android.content.Context
import android.content.res.ColorStateList
import android.transition.Scene
import android.transition.TransitionInflater
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityTenantUrlBinding
import com.prirera.interact.databinding.ActivityTenantUrlRootBinding
import com.prirera.interact.extensions.addOnTransitionStart
import com.prirera.interact.extensions.onTextChanged
import com.prirera.interact.helpers.DeviceHelper
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.login.ILoginMvpView
import com.prirera.interact.views.CustomEditText

/** Binds to the presenter. This class does 2 things:
 * 1. When the presenter reports that its state has changed, it redraws the UI from that state.
 * 2. Binds UI elements to presenter handlers, e.g. when a user presses the next button, call [ITenantUrlPresenter.submit] **/
class TenantUrlViewImpl(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs),
        CustomEditText.IEditViewListener,
        ILoginMvpView,
        ITenantUrlView {

    /**
     * Null until setPresenter is called; render does nothing until then.
     */
    private var presenter: ITenantUrlPresenter? = null
    /**
     * Kept so the same instance can be removed in onStop and so addLayoutListener can tell it is
     * already registered.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Lazy, but it is forced during construction because the next property's initializer inflates
     * into its root.
     */
    private val tenantUrlRootBinding by lazy { ActivityTenantUrlRootBinding.inflate(LayoutInflater.from(context), this, true) }
    /**
     * Inflated without attaching; it is added to the root later, either directly or as the target
     * of a scene transition.
     */
    private val tenantUrlBinding = ActivityTenantUrlBinding
            .inflate(LayoutInflater.from(context), tenantUrlRootBinding.root, false)

    init {
        // With no tenant recorded, the splash stays visible and the form is swapped in by
        // animation; otherwise the form is shown immediately.
        if (ServiceLocator.getInstance().require(ITenantInformationService::class.java).isTenantMissing()) {
            showWithSplashDelay()
        } else {
            setupWithoutSplash()
        }
    }

    private fun setupWithoutSplash() {
        val root = tenantUrlRootBinding.boundRoot
        // Empties boundRoot, then adds the form to the binding's root view.
        root.removeAllViews()
        tenantUrlRootBinding.root.addView(tenantUrlBinding.root)

        setupViews()
    }

    private fun showWithSplashDelay() {
        // The splash is replaced 250 milliseconds after construction.
        postDelayed({ animateSplashIntoPlace() }, 250)
    }

    private fun setupViews() {
        bindListeners()

        tenantUrlBinding.tenantEditText.onTextChanged { presenter?.updateUrl(it) }

        tenantUrlBinding.versionText.text = DeviceHelper.appVersion
        tenantUrlBinding.tenantEditText.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.login_edittext_background))

        // Shows the presenter's URL if one is already attached; otherwise setPresenter fills it in
        // later.
        refreshUrlText()

        addLayoutListener()
        render()
    }

    private fun animateSplashIntoPlace() {
        // Entering this scene replaces boundRoot's children with the form, animated by the
        // inflated transition.
        val scene = Scene(tenantUrlRootBinding.boundRoot, tenantUrlBinding.root)
        val transition = TransitionInflater.from(context)
                .inflateTransition(R.transition.change_position_transform)

        // Wiring happens at transition start, so listeners and text are in place while the form
        // animates in.
        transition.addOnTransitionStart { setupViews() }

        TransitionManager.go(scene, transition)
    }

    private fun addLayoutListener() {
        // Guards against registering twice when both setupViews and onStart run.
        if (layoutListener == null) {
            layoutListener = ViewTreeObserver.OnGlobalLayoutListener(::onGlobalLayout)

            tenantUrlBinding.scrollView.rootView.viewTreeObserver
                .addOnGlobalLayoutListener(layoutListener)
        }
    }

    private fun refreshUrlText() {
        tenantUrlBinding.tenantEditText.setText(presenter?.getUrl())
    }

    private fun removeLayoutListener() {
        if (layoutListener != null) {
            tenantUrlBinding.scrollView.rootView?.viewTreeObserver
                    ?.removeOnGlobalLayoutListener(layoutListener)

            layoutListener = null
        }
    }

    private fun onGlobalLayout() {
        // Posting defers the scroll to a later turn of the message loop instead of scrolling
        // inside the layout callback.
        tenantUrlBinding.scrollView.postDelayed({ scrollToCenter() }, 0)
    }

    private fun scrollToCenter() {
        tenantUrlBinding.run {
            // Centres the content: with a 1000 px container in a 600 px scroll view, the target is
            // (1000 - 600) / 2 = 200.
            scrollView.smoothScrollTo(0, (rootContainer.height - scrollView.height) / 2)
        }
    }

    override fun render() {
        val p = presenter ?: return

        tenantUrlBinding.progressBar.visibility = if (p.isLoading()) View.VISIBLE else View.GONE
        tenantUrlBinding.nextButton.isEnabled = p.isSubmitEnabled()

        // Focus hides the help text, version and logo; losing focus shows them again.
        val isNotFocused = !p.isFocused()

        tenantUrlBinding.helpText.visibility = if (isNotFocused) View.VISIBLE else View.GONE
        tenantUrlBinding.versionText.visibility = if (isNotFocused) View.VISIBLE else View.GONE
        tenantUrlBinding.brandingLoginLogo.visibility = if (isNotFocused) View.VISIBLE else View.GONE
    }

    private fun bindListeners() {
        tenantUrlBinding.run {
            nextButton.setOnClickListener { onSubmitClick(it) }
            // This view receives the edit text's touch and keyboard-dismiss callbacks, which set
            // focus on the presenter.
            tenantEditText.setListener(this@TenantUrlViewImpl)
            tenantEditText.setOnEditorActionListener { textView, action, event -> onEditorAction(textView, action, event) }
        }
    }

    private fun onSubmitClick(view: View) {
        presenter?.submit()
    }

    private fun onEditorAction(textView: TextView?, action: Int, event: KeyEvent?): Boolean {
        // Only the keyboard's Next action submits, and only when the button would be enabled;
        // returning true consumes the action, while false leaves it to default handling.
        if (presenter!!.isSubmitEnabled() && action == EditorInfo.IME_ACTION_NEXT) {
            presenter!!.submit()
            return true
        }

        return false
    }

    override fun onTouchWithoutKeyboard() {
        // A touch without the keyboard marks the field focused, and dismissing the keyboard clears
        // focus.
        presenter?.setFocused(true)
    }

    override fun onKeyboardDismissed() {
        presenter?.setFocused(false)
    }

    override fun onStart() {
        addLayoutListener()
    }

    override fun onStop() {
        removeLayoutListener()
    }

    fun setPresenter(presenter: ITenantUrlPresenter) {
        this.presenter = presenter
        // Setup may have run before a presenter existed, so the edit text is refreshed from the
        // presenter here.
        refreshUrlText()
    }

    companion object
}
