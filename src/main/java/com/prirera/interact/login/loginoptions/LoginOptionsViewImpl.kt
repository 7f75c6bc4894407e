/*
 * Builds the login options screen by inflating its layout into itself and wiring the local login
 * button at construction. Once setPresenter runs, it appends one button per SAML provider, then
 * the email and SMS magic link buttons, and shows or hides the secondary link. Every click is
 * forwarded to the presenter, which must be set before any button is pressed. applyTenantTheme
 * tints controls and loads a branding logo when one exists.
 */
package com.prirera.interact.login.loginoptions

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.google.android.material.button.MaterialButton
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityLoginOptionsBinding
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.ITenantInformationService

class LoginOptionsViewImpl(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), ILoginOptionsView {

    private lateinit var presenter: ILoginOptionsPresenter
    /**
     * Read once at construction; null when tenant info or colors are missing, and then buttons
     * keep their styled background.
     */
    private val tenantColor = ServiceLocator.getInstance().require(ITenantInformationService::class.java).getTenantInfo()?.tenantColors?.highlightColor

    /**
     * attachToRoot is true, so the layout becomes children of this view; the init block forces the
     * first inflation.
     */
    val binding: ActivityLoginOptionsBinding by lazy {
        ActivityLoginOptionsBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        // set click handlers
        setupLocalLoginButton()
        this.binding.toolbar.navigationIcon?.colorFilter = BlendModeColorFilterCompat
            .createBlendModeColorFilterCompat(
                ContextCompat.getColor(context, R.color.login_navigation_back_button),
                BlendModeCompat.SRC_ATOP
            )
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    private fun setupLocalLoginButton() {
        binding.loginoptionsLocalLogin.setOnClickListener { onLocalLoginClicked(it) }
    }

    private fun onLocalLoginClicked(v: View) {
        presenter.onLocalLoginSelected()
    }

    private fun setupSecondaryLink() {
        // A hidden link is taken out of layout and gets no text or listener.
        if (!presenter.shouldShowLoginLink()) {
            binding.loginOptionsLink.visibility = View.GONE
            return
        }
        binding.loginOptionsLink.text = presenter.loginLinkText
        binding.loginOptionsLink.setOnClickListener { onSecondaryLinkClicked(it) }
    }

    private fun onSecondaryLinkClicked(view: View) {
        presenter.openLoginLink()
    }

    /**
     * Email passes 1 and SMS passes 2 to both the title lookup and onMagicLinkSelected, so those
     * numbers must stay matched.
     */
    private fun addLoginButtons() {
        // sets up magic link buttons
        if (presenter.isEmailAuthenticationEnabled()) {
            createStyledButton().apply {
                text = presenter.getSignInOptionTitle(1)
                setOnClickListener { onEmailLoginClicked(it) }
                binding.frame.addView(this, binding.frame.childCount)
            }
        }

        if (presenter.isSmsAuthenticationEnabled()) {
            createStyledButton().apply {
                text = presenter.getSignInOptionTitle(2)
                setOnClickListener { onSmsLoginClicked(it) }
                binding.frame.addView(this, binding.frame.childCount)
            }
        }
    }

    private fun onEmailLoginClicked(view: View) {
        presenter.onMagicLinkSelected(1)
    }

    private fun onSmsLoginClicked(view: View) {
        presenter.onMagicLinkSelected(2)
    }

    private fun addOptionButtons() {
        // Runs only for a positive count, giving indices 0 to count-1, e.g. count 3 yields 0, 1
        // and 2; each listener captures its own index.
        presenter.samlProviderCount.takeIf { count -> count > 0 }?.let { count ->
            var current = 0
            do {
                val index = current++
                val button = createStyledButton()
                button.text = presenter.getSamlProviderName(index)
                button.setOnClickListener { onOptionButtonClicked(index, it) }
                binding.frame.addView(button)
            } while (current < count)
        }
    }

    private fun onOptionButtonClicked(index: Int, view: View) {
        presenter.loginWithSamlProvider(index)
    }

    /**
     * The padding dimension serves as both bottom margin and horizontal padding; long names are
     * cut in the middle on one line.
     */
    private fun createStyledButton(): MaterialButton {
        val horizontalPadding = resources.getDimension(R.dimen.login_button_padding).toInt()

        val button = MaterialButton(
            ContextThemeWrapper(context, R.style.AppTheme_MaterialButtonLogin)
        ).apply {
                val params = LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
                params.bottomMargin = horizontalPadding
                layoutParams = params
                setPadding(horizontalPadding, 0, horizontalPadding, 0)
                ellipsize = TextUtils.TruncateAt.MIDDLE
                maxLines = 1
                elevation = 0f
            }
        tenantColor?.apply { button.background?.setTint(this)}
        return button
    }

    /**
     * Text colors come from the presenter's tenantColor, button tints from this view's own field.
     * Returns true only for a non-empty presenter logo, which is then loaded and the splash
     * overlay hidden.
     */
    fun applyTenantTheme(): Boolean {
        if (tenantColor != null) {
            (binding.loginoptionsLocalLogin.background.setTint(tenantColor))
        }
        binding.howDoYouWantToLogin.setTextColor(presenter.tenantColor)
        binding.loginOptionsLink.setTextColor(presenter.tenantColor)

        val imageNotSet = "" == presenter.loginLogo
        if (!imageNotSet) {
            ImageHelper.loadFromBaseUrl(binding.brandingLoginLogo, presenter.loginLogo)
            // White text is swapped for colorPrimaryDark only on the path where a logo is present.
            if (presenter.tenantColor == android.graphics.Color.WHITE) {
                binding.howDoYouWantToLogin.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                binding.loginOptionsLink.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            }
            binding.splashOverlayLayout.root.visibility = View.GONE
        }
        return !imageNotSet
    }

    /**
     * SAML buttons are added first, so the magic link buttons, appended at the end of the frame,
     * follow them.
     */
    fun setPresenter(presenter: ILoginOptionsPresenter) {
        this.presenter = presenter

        addOptionButtons()
        addLoginButtons()
        setupSecondaryLink()
    }
}
