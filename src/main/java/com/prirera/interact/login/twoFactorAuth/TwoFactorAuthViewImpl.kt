/*
 * Custom layout for the two-factor screen that inflates its binding on first use. It forwards
 * typing, the next button and the keyboard action to the presenter, and refresh redraws every
 * widget from presenter state. setPresenter must run before any listener fires or refresh is
 * called, because presenter is lateinit. onStart and onStop add and remove a global layout
 * listener that tracks the soft keyboard, so the logo can be hidden while it is shown.
 */
package com.prirera.interact.login.twoFactorAuth

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityTwoFactorAuthBinding
import com.prirera.interact.extensions.onTextChanged
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.interfaces.ITenantInformationService

class TwoFactorAuthViewImpl(context: Context, attributes: AttributeSet?) : LinearLayout(context, attributes), ITwoFactorAuthView {

    private lateinit var presenter: ITwoFactorAuthPresenter

    /**
     * Inflated and attached to this layout on first access, which happens during init through
     * bindListeners.
     */
    private val bindingLazy = lazy {
        ActivityTwoFactorAuthBinding.inflate(LayoutInflater.from(context), this, true)
    }
    private val binding get() = bindingLazy.value

    // Tells the presenter when the soft keyboard appears or disappears
    private val keyboardListener = ViewTreeObserver.OnGlobalLayoutListener {
        val visible = KeyboardHelper.isKeyboardShown(rootView)

        // The setter triggers a refresh, so comparing first means it runs only on an actual change
        // rather than on every layout pass.
        if (visible != presenter.isKeyboardVisible) {
            presenter.isKeyboardVisible = visible
        }
    }

    init {
        bindListeners()

        binding.twoFactorEditText.onTextChanged { presenter.setCode(it) }
    }

    private fun bindListeners() {
        binding.twoFactorBtnNext.setOnClickListener {
            presenter.submit()
        }

        binding.twoFactorEditText.setOnEditorActionListener { _, actionId, _ ->
            if (presenter.isSubmitEnabled && actionId == EditorInfo.IME_ACTION_NEXT) {
                presenter.submit()
                true
            } else {
                false
            }
        }
    }

    override fun refresh() {
        // Busy state locks input and swaps the next button for the progress spinner set below.
        binding.twoFactorEditText.isEnabled = !presenter.isBusy

        binding.twoFactorBtnNext.visibility = if (presenter.isBusy) View.GONE else View.VISIBLE

        if (presenter.isSubmitEnabled) {
            // An enabled button takes the tenant highlight colour, or keeps its current tint when
            // none is set; a disabled button turns grey.
            val tenantInfo = ServiceLocator.instance.require<ITenantInformationService>().getTenantInfo()
            val highlightColor = tenantInfo?.tenantColors?.highlightColor
            if (highlightColor != null) {
                binding.twoFactorBtnNext.background?.setTint(highlightColor)
            }
        } else {
            binding.twoFactorBtnNext.background?.setTint(ContextCompat.getColor(context, R.color.textGrey))
        }

        binding.twoFactorBtnNext.isEnabled = presenter.isSubmitEnabled
        binding.twoFactorBtnNext.isClickable = presenter.isSubmitEnabled
        binding.twoFactorProgress.visibility = if (presenter.isBusy) View.VISIBLE else View.GONE
        binding.brandingLoginLogo.visibility = if (presenter.isKeyboardVisible) View.GONE else View.VISIBLE

    }

    override fun onStart() {
        binding.twoFactorScrollView.rootView.viewTreeObserver
            .addOnGlobalLayoutListener(keyboardListener)
    }

    override fun onStop() {
        binding.twoFactorScrollView.rootView.viewTreeObserver
            .removeOnGlobalLayoutListener(keyboardListener)
    }

    fun setPresenter(presenter: ITwoFactorAuthPresenter) {
        this.presenter = presenter
        // Draw once so the view matches the new presenter's state straight away.
        this@TwoFactorAuthViewImpl.refresh()
    }

    /**
     * Returns true only when a logo URL exists; the logo then loads, the splash overlay hides, and
     * a white title switches to colorPrimaryDark.
     */
    fun applyLogo(): Boolean {
        binding.pleaseEnterMfaCode.setTextColor(presenter.titleColor)
        if (presenter.loginLogo != "") {
            ImageHelper.loadFromBaseUrl(binding.brandingLoginLogo, presenter.loginLogo)
            binding.splashOverlay.root.visibility = GONE
            if (presenter.titleColor == Color.WHITE) {
                binding.pleaseEnterMfaCode.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            }
            return true
        }
        return false
    }
}
