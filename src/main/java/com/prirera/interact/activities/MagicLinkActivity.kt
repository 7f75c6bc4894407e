/*
 * Runs the magic-link sign-in screen. It either asks for an email address or a phone number to
 * request a link, or redeems a link the activity was opened with. The screen state comes from the
 * "UI_state" intent extra and defaults to Redeem. That state is handed to a MagicLinksPresenter,
 * and this activity is attached to it as its IMagicLinksView. Input listeners push text and submit
 * actions into the presenter, and updateUiForState redraws every view from the presenter's state,
 * busy flag and keyboard flag. A global layout listener, registered only between onStart and
 * onStop, tracks the soft keyboard, recentres the scroll view and adjusts its bottom margin.
 */
package com.prirera.interact.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityMagicLinksBinding
import com.prirera.interact.extensions.onTextChanged
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.helpers.PopupHelper
import com.prirera.interact.helpers.ViewHelper
import com.prirera.interact.interfaces.IMagicLinksProvider
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.login.BaseLoginActivity
import com.prirera.interact.login.magiclinks.IMagicLinksView
import com.prirera.interact.login.magiclinks.MagicLinkState
import com.prirera.interact.login.magiclinks.MagicLinkState.Email
import com.prirera.interact.login.magiclinks.MagicLinkState.Failed
import com.prirera.interact.login.magiclinks.MagicLinkState.Redeem
import com.prirera.interact.login.magiclinks.MagicLinkState.Sms
import com.prirera.interact.login.magiclinks.MagicLinksPresenter

class MagicLinkActivity : BaseLoginActivity(), IMagicLinksView {
    companion object

    private lateinit var presenter: MagicLinksPresenter
    /**
     * Read once when the activity is constructed and null when the service has no tenant info or
     * colours. A null value skips the country-picker tint and leaves the enabled confirm button
     * untinted, while the title colour comes from presenter.tenantColor instead.
     */
    private val tenantColor: Int? = ServiceLocator.instance
        .require(ITenantInformationService::class.java)
        .getTenantInfo()
        ?.tenantColors
        ?.highlightColor

    /**
     * Inflated on first access; getViewBinding returns this same instance, so the base class and
     * this class work on the same views.
     */
    private val binding by lazy { ActivityMagicLinksBinding.inflate(layoutInflater) }
    /**
     * Assigned once by createLayoutListener; the identical instance must be passed to add in
     * onStart and remove in onStop for unregistering to work.
     */
    private lateinit var layoutListener: ViewTreeObserver.OnGlobalLayoutListener

    ///////////// MAINTAINING ACTIVITY /////////////
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        // Attaches this activity to the magic-links provider before any state is read or any
        // presenter exists.
        ServiceLocator.instance
            .require(IMagicLinksProvider::class.java)
            .attach(this)

        val state = readMagicLinkState(intent)
        // The presenter must exist before setupViews, because styleInputs reads
        // presenter.tenantColor and presenter.logoUrl.
        presenter = MagicLinksPresenter(state)
        presenter.attachView(this)

        setupViews()
        // The screen is drawn for the state before a Redeem token is handled, so the redeem
        // message is already visible when login starts.
        updateUiForState()
        if (state == Redeem) {
            handleMagicLinkIntent(intent)
        }
        // Runs after updateUiForState, so on first display its tints replace the email tint that
        // showEmailState has just set.
        applyTheme()
    }

    /**
     * Hook to be notified when a new Intent is delivered to the activity,
     * e.g. when the user clicks on the Magic Link.
     */
    override fun onMAMNewIntent(intent: Intent?) {
        super.onMAMNewIntent(intent)

        // A null intent is ignored and the presenter keeps its previous state.
        if (intent == null) return

        val state = readMagicLinkState(intent)
        // The existing presenter is kept and only its state is swapped. For example, a link tapped
        // while the Email screen is open arrives without the extra, becomes Redeem and has its
        // token handled.
        presenter.state = state
        updateUiForState()
        if (state == Redeem) {
            handleMagicLinkIntent(intent)
        }
    }

    override fun onStart() {
        super.onStart()
        // Listen for layout changes to detect the keyboard
        binding.magicLinkInputScrollview.rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onStop() {
        super.onStop()
        // Removing the listener here stops keyboard tracking and scroll posts while the activity
        // is not visible.
        binding.magicLinkInputScrollview.rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    ///////////// CONFIGURING ACTIVITY /////////////
    private fun setupViews() {
        val toolbar = binding.toolbar
        setToolbarTitle(toolbar, "")

        // Must run before onStart, which registers layoutListener; an unassigned lateinit would
        // throw there.
        createLayoutListener()
        setListeners()
        setupCountryPicker()
        styleInputs()
    }

    // Tints the back button and the inputs, switching to the light look when the tenant has a logo
    private fun applyTheme() {
        // SRC_ATOP keeps the icon's shape and fills it with the back-button colour.
        binding.toolbar.navigationIcon?.setColorFilter(
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                ContextCompat.getColor(this, R.color.login_navigation_back_button), BlendModeCompat.SRC_ATOP))
        binding.magicLinkInputEmail.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(this, R.color.login_edittext_background))
        binding.magicLinkInputPhoneNumber.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(this, R.color.login_edittext_background))
        // In this branch the logo is loaded, both inputs get the grey tint and the splash overlay
        // is hidden.
        if (presenter.logoUrl != "") {
            ImageHelper.loadFromBaseUrl(binding.brandingLoginLogo, presenter.logoUrl)
            binding.magicLinkInputEmail.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.lightGreyBackground))
            binding.magicLinkInputPhoneNumber.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.lightGreyBackground))
            binding.splashOverlayLayout.root.visibility = View.GONE
        }
    }

    override fun getViewBinding(): ActivityMagicLinksBinding = binding

    private fun readMagicLinkState(intent: Intent): MagicLinkState {
        // The extra must match an enum constant name exactly (for example "Sms" gives Sms); any
        // other name makes valueOf throw IllegalArgumentException, and a missing extra gives
        // Redeem.
        return intent.getStringExtra("UI_state")?.let {
            MagicLinkState.valueOf(it)
        } ?: MagicLinkState.Redeem
    }

    ///////////// HANDLING INPUT /////////////

    override fun showPopup(message: Int, title: Int?) {
        // Without a title only the message resource is shown.
        if (title == null) {
            PopupHelper.showMessage(this, message)
        } else {
            PopupHelper.showTitledMessage(this, message, title)
        }
    }

    override fun navigateToSplash() {
        val intent = Intent(this, SplashActivity::class.java)
        startActivity(intent)
        // Finishing removes this screen, so back from the splash does not return here.
        finish()
    }

    override fun initLogin()  {
        // Delegates straight to the presenter's failure handling.
        presenter.onLoginFailed()
    }

    override fun updateUiForState() {
        // Set before the state branch; showFailedState later forces it to GONE regardless.
        binding.progressBar.visibility = if (presenter.isBusy()) View.VISIBLE else View.GONE
        binding.brandingLoginLogo.visibility = if (presenter.isKeyboardShown) View.GONE else View.VISIBLE
        // Each of the four MagicLinkState values has its own branch.
        when (presenter.state) {
            Redeem -> showRedeemState()
            Email -> showEmailState()
            Sms -> showSmsState()
            Failed -> showFailedState()
        }
    }

    private fun showRedeemState() {
        // Redeem shows only the login message and hides all inputs.
        binding.magicLinkInputScrollview.visibility = View.GONE
        binding.magicLinkLoginMessage.visibility = View.VISIBLE
    }

    private fun showEmailState() {
        binding.magicLinkInputEmail.visibility = View.VISIBLE
        binding.magicLinkInputPhoneNumber.visibility = View.GONE
        binding.countryCodeFrameLayout.visibility = View.GONE
        binding.magicLinkInputTitle.setText(R.string.enterYourEmail)
        binding.magicLinkInputScrollview.visibility = View.VISIBLE
        binding.magicLinkLoginMessage.visibility = View.GONE
        // While busy, the field is disabled and the button stays off; otherwise the button needs
        // canSubmit.
        binding.magicLinkInputEmail.isEnabled = !presenter.isBusy()
        binding.magicLinkInputBtnConfirm.isEnabled = presenter.canSubmit() && !presenter.isBusy()
        binding.magicLinkInputEmail.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(this, R.color.login_edittext_background))
        // Must follow the isEnabled assignment, because the tint is chosen from the button's
        // current enabled flag.
        updateRedeemButtonTint()
    }

    private fun showSmsState() {
        binding.magicLinkInputEmail.visibility = View.GONE
        binding.magicLinkInputPhoneNumber.visibility = View.VISIBLE
        binding.countryCodeFrameLayout.visibility = View.VISIBLE
        binding.magicLinkInputScrollview.visibility = View.VISIBLE
        binding.magicLinkLoginMessage.visibility = View.GONE
        // Same busy and canSubmit rules as the email state, applied to the phone field.
        binding.magicLinkInputPhoneNumber.isEnabled = !presenter.isBusy()
        binding.magicLinkInputBtnConfirm.isEnabled = presenter.canSubmit() && !presenter.isBusy()
        binding.magicLinkInputTitle.setText(R.string.magic_link_enter_mobile_number)
        updateRedeemButtonTint()
    }

    private fun showFailedState() {
        presenter.onLoadingChanged(false)
        binding.progressBar.visibility = View.GONE
        binding.magicLinkInputScrollview.visibility = View.GONE
        binding.magicLinkLoginMessage.visibility = View.VISIBLE
        binding.magicLinkLoginMessage.setText(R.string.magic_link_login_denied)
    }

    // Drop the bottom margin of the scroll view while the keyboard is shown
    private fun updateScrollMargin(isKeyboardShown: Boolean) {
        (binding.magicLinkInputScrollview.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The layout params object is changed in place: 0 while the keyboard is up, otherwise
            // 36 dp converted by ViewHelper.dpToPx.
            bottomMargin = if (isKeyboardShown) 0 else ViewHelper.dpToPx(36)
        }
    }

    private fun styleInputs() {
        binding.magicLinkInputTitle.setTextColor(presenter.tenantColor)
        if (presenter.logoUrl != "") {
            // Replaces the scroll content background with a drawable built from the login_text
            // colour resource.
            binding.magicLinksSvContent.background = ContextCompat.getDrawable(this, R.color.login_text)
            ImageHelper.loadFromBaseUrl(binding.brandingLoginLogo, presenter.logoUrl)
            binding.magicLinkInputEmail.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.lightGreyBackground))
            binding.magicLinkInputPhoneNumber.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.lightGreyBackground))
            binding.splashOverlayLayout.root.visibility = View.GONE
            // Only in the logo branch, a white tenant colour is replaced by colorPrimaryDark for
            // the title text.
            if (presenter.tenantColor == Color.WHITE) {
                binding.magicLinkInputTitle.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
            }
        }
        // tinting the country picker with the tenant colour
        tenantColor?.let {
            binding.countryCodePicker.setArrowColor(it)
            binding.countryCodePicker.setContentColor(it)
            binding.countryCodePicker.setFastScrollerBubbleColor(it)
        }
    }

    // Tint the confirm button according to whether it is enabled
    private fun updateRedeemButtonTint() {
        // When the button is enabled but tenantColor is null, the existing tint is left unchanged.
        if (binding.magicLinkInputBtnConfirm.isEnabled) {
            tenantColor?.let {
                binding.magicLinkInputBtnConfirm.background?.setTint(it)
            }
        } else {
            binding.magicLinkInputBtnConfirm.background?.setTint(ContextCompat.getColor(this, R.color.textGrey))
        }
    }

    override fun onBackPressed() {
        // super is not called, so back only runs presenter.cancelLogin and the default finish does
        // not happen here.
        presenter.cancelLogin()
    }

    private fun setupCountryPicker() {
        // default to GB for a British locale, otherwise US
        if (resources.configuration.locales.get(0).country == "GB") {
            binding.countryCodePicker.setDefaultCountryUsingNameCode("GB")
        } else {
            binding.countryCodePicker.setDefaultCountryUsingNameCode("US")
        }
        // Applies the default country that was just chosen as the current selection.
        binding.countryCodePicker.resetToDefaultCountry()
    }

    private fun createLayoutListener() {
        // Runs on every global layout pass of the root view, not only when the keyboard opens or
        // closes.
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            // This keeps the content centered when the keyboard opens.
            binding.magicLinkInputScrollview.postDelayed({
                // Posting defers the scroll until after the current layout pass. For example,
                // content 1200 px tall in an 800 px scroll view scrolls to y = 200.
                binding.magicLinkInputScrollview.smoothScrollTo(0,
                    (binding.magicLinksSvContent.height - binding.magicLinkInputScrollview.height) / 2)
            }, 0)

            // Trigger the event only once instead of constantly each time
            // the layouting engine runs its course.
            val isKeyboardShown = KeyboardHelper.isKeyboardShown(binding.magicLinksSvContent)
            // presenter.isKeyboardShown also hides the logo in updateUiForState.
            if (isKeyboardShown != presenter.isKeyboardShown) presenter.isKeyboardShown = isKeyboardShown
            // The margin is written on every pass, even when the keyboard flag has not changed.
            updateScrollMargin(isKeyboardShown)
        }
    }

    private fun setListeners() {
        // Every edit is forwarded, so the presenter always holds the field's current text.
        binding.magicLinkInputEmail.onTextChanged { s ->
            presenter.setEmail(s)
        }
        binding.magicLinkInputEmail.setOnEditorActionListener { _, actionId, _ ->
            handleEditorAction(actionId)
        }
        // Phone edits go through submitPhoneNumber so the country code is sent with the number.
        binding.magicLinkInputPhoneNumber.onTextChanged { s ->
            submitPhoneNumber(s)
        }
        binding.countryCodePicker.setOnCountryChangeListener {
            // pick up on a country change so the phone number
            // is resubmitted with the newly selected country code
            submitPhoneNumber()
        }
        binding.magicLinkInputPhoneNumber.setOnEditorActionListener { _, actionId, _ ->
            handleEditorAction(actionId)
        }
        binding.magicLinkInputBtnConfirm.setOnClickListener {
            // Same submit path as the Done key in handleEditorAction.
            presenter.submit()
        }
    }

    private fun handleEditorAction(actionId: Int): Boolean {
        // handle the done event
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            // Returning true marks Done as consumed; any other action returns false so the default
            // editor handling runs.
            presenter.submit()
            return true
        }
        return false
    }

    private fun handleMagicLinkIntent(intent: Intent) {
        // Handling clicking on the magic link.
        val appLinkData: Uri? = intent.data
        // With no data URI or no "t" query parameter, nothing happens and the presenter's token
        // stays as it was.
        val token = appLinkData?.getQueryParameter("t") ?: return
        presenter.token = token
        // The token must be set first, because the login attempt follows at once.
        presenter.tryPerformLogin()
    }

    ///////////// TALKING UPWARDS /////////////
    private fun submitPhoneNumber(text: String? = null) {
        // With no text given, the field's current text is used, or "" if it has none. For example,
        // a country change to +44 with "123" typed calls updatePhone("+44", "123").
        presenter.updatePhone(binding.countryCodePicker.selectedCountryCodeWithPlus,
            text ?: binding.magicLinkInputPhoneNumber.text?.toString() ?: "")
    }
}
