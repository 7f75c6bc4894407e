/*
 * An Android LinearLayout that draws the local login screen, passes typed credentials to a
 * presenter and redraws its widgets from presenter state in refresh. The presenter is lateinit, so
 * setPresenter must run before any text change or click reaches the view; it copies the
 * presenter's username into the field and calls refresh. onStart and onStop add and remove a
 * global layout listener that checks for the soft keyboard, stores its visibility in the presenter
 * and re-centres the scroll view. A help bottom sheet leads to an email prompt that calls
 * sendRecoveryEmail, with a flag that separates username reminders from password resets.
 */
package com.prirera.interact.login.locallogin

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityLocalLoginBinding
import com.prirera.interact.databinding.BottomDialogNeedHelpBinding
import com.prirera.interact.databinding.DialogEnterEmailBinding
import com.prirera.interact.extensions.onTextChanged
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.helpers.ViewHelper
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.views.BottomSheetDialogFullHeight

class LocalLoginViewImpl(context: Context, attributes: AttributeSet?) :
    LinearLayout(context, attributes), ILocalLoginView {

    private lateinit var presenter: ILocalLoginPresenter
    /**
     * Inflated with attachToRoot set to true, so the first access, in init, adds the login layout
     * as this view's child.
     */
    private val binding by lazy {
        ActivityLocalLoginBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    /**
     * layoutListener is initialised only after this block has run, so it must not be used here;
     * only onStart and onStop touch it.
     */
    init {
        bindListeners()
        // These lambdas read presenter only when the text changes, so typing before setPresenter
        // would fail on the uninitialised lateinit.
        binding.usernameEditText.onTextChanged { text -> presenter.username = text }
        binding.passwordEditText.onTextChanged { text -> presenter.setPassword(text) }
        applyTintColors()
    }

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        onGlobalLayout()
    }

    /**
     * Scrolls so the content's midpoint sits at the viewport's midpoint: content 1200px tall in an
     * 800px scroll view gives a target of (1200 - 800) / 2 = 200.
     */
    private fun scrollToCenter() {
        binding.localloginScrollview.smoothScrollTo(
            0,
            (binding.localloginSvContent.height - binding.localloginScrollview.height) / 2
        )
    }

    @SuppressLint("InflateParams")
    private fun bindListeners() {

        binding.localoginBtnNext.setOnClickListener { onLoginClicked(it) }
        binding.passwordEditText.setOnEditorActionListener { v, action, e ->
            onEditorAction(
                v,
                action,
                e
            )
        }
        binding.btnNeedHelp.setOnClickListener { v -> showNeedHelpDialog(v) }
    }

    private fun showNeedHelpDialog(view: View) {

        // Wrapping the context in AppTheme gives the inflated sheet, the email layout and the
        // AlertDialog that theme, whatever the host context's theme is.
        val themeWrapper = ContextThemeWrapper(context, R.style.AppTheme)
        val bottomDialogLayoutBinding =
            BottomDialogNeedHelpBinding.inflate(
                LayoutInflater.from(themeWrapper),
                null,
                false
            )
        val bottomDialogLayout = bottomDialogLayoutBinding.root
        val needHelpBottomSheetDialog =
            BottomSheetDialogFullHeight(themeWrapper, bottomDialogLayout)

        needHelpBottomSheetDialog.show()

        // Each call builds one new builder and email field that both sheet entries share; the
        // tapped entry sets its own title and OK handler just before show.
        val alertBuilder = AlertDialog.Builder(themeWrapper)

        // Not cancelable, so only the Cancel or OK button closes the prompt.
        alertBuilder.setCancelable(false)
        alertBuilder.setMessage(R.string.enterYourEmail)
        alertBuilder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }

        val dialogViewBinding =
            DialogEnterEmailBinding.inflate(LayoutInflater.from(themeWrapper), null, false)
        val emailEditText = dialogViewBinding.emailEditText
        alertBuilder.setView(dialogViewBinding.root)

        bottomDialogLayoutBinding.usernameReminder.setOnClickListener { showUsernameReminder(needHelpBottomSheetDialog, alertBuilder, emailEditText, it) }
        bottomDialogLayoutBinding.forgottenPassword.setOnClickListener { showForgottenPasswordDialog(needHelpBottomSheetDialog, alertBuilder, emailEditText, it) }

    }

    /**
     * The bottom sheet is dismissed before the alert is shown, so the two never appear on screen
     * together.
     */
    private fun showUsernameReminder(needHelpBottomSheetDialog: BottomSheetDialogFullHeight, builder: AlertDialog.Builder, editText: EditText, view: View) {
        needHelpBottomSheetDialog.dismiss()
        builder.setTitle(R.string.usernameReminder)
        builder.setPositiveButton(R.string.btnOk) { dialog, which -> onUsernameReminderConfirmed(editText, dialog, which) }
        builder.show()
    }

    private fun showForgottenPasswordDialog(needHelpBottomSheetDialog: BottomSheetDialogFullHeight, builder: AlertDialog.Builder, editText: EditText, view: View) {
        needHelpBottomSheetDialog.dismiss()
        builder.setTitle(R.string.forgottenPassword)
        builder.setPositiveButton(R.string.btnOk) { dialog, which -> onForgottenPasswordConfirmed(editText, dialog, which) }
        builder.show()
    }

    /**
     * The email is trimmed before sending; true marks the request as a username reminder, and
     * onForgottenPasswordConfirmed passes false for a password reset.
     */
    private fun onUsernameReminderConfirmed(editText: EditText, dialog: DialogInterface, which: Int) {
        val emailInput = editText.text.toString()
        presenter.sendRecoveryEmail(emailInput.trim(), true)
    }

    private fun onForgottenPasswordConfirmed(editText: EditText, dialog: DialogInterface, which: Int) {
        val emailInput = editText.text.toString()
        presenter.sendRecoveryEmail(emailInput.trim(), false)
    }

    private fun applyTintColors() {
        binding.usernameEditText.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.login_edittext_background))
        binding.passwordEditText.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.login_edittext_background))
        // navigationIcon may be null, which skips the tint; SRC_ATOP recolours only the icon's
        // opaque pixels.
        binding.toolbar.navigationIcon?.colorFilter=
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                ContextCompat.getColor(context, R.color.login_navigation_back_button), BlendModeCompat.SRC_ATOP)
    }

    private fun onLoginClicked(view: View) {
        presenter.submit()
    }

    /**
     * Returns true only when the form is submittable and the key is Done; in every other case it
     * returns false and leaves the action to the editor's default handling.
     */
    private fun onEditorAction(view: TextView, action: Int, event: KeyEvent?): Boolean {
        val submitted = presenter.isSubmittable && action == EditorInfo.IME_ACTION_DONE
        if (submitted) {
            presenter.submit()
        }
        return submitted
    }

    /**
     * While busy, both fields are disabled, Next is hidden and the progress bar shows; otherwise
     * Next is enabled exactly when the presenter reports it submittable.
     */
    override fun refresh() {
        binding.passwordEditText.isEnabled = !presenter.isBusy
        binding.usernameEditText.isEnabled = !presenter.isBusy

        binding.localoginBtnNext.visibility = if (presenter.isBusy) GONE else VISIBLE
        binding.localoginBtnNext.isEnabled = presenter.isSubmittable
        binding.localoginBtnNext.isClickable = presenter.isSubmittable

        // The tenant highlight is applied only when tenant info and its colors exist; if not, the
        // button keeps whatever tint it had before, which could be the grey from an earlier
        // non-submittable state.
        if (presenter.isSubmittable) {
            val tenantInfoService =
                ServiceLocator.getInstance().require(ITenantInformationService::class.java)
            val tenantInfo = tenantInfoService.getTenantInfo()

            val tenantColors = tenantInfo?.tenantColors
            if (tenantColors != null) {
                val highlightColor = tenantColors.highlightColor
                binding.localoginBtnNext.background?.setTint(highlightColor)
            }
        } else {
            binding.localoginBtnNext.background?.setTint(ContextCompat.getColor(context, R.color.textGrey))
        }

        binding.progressBar.visibility = if (presenter.isBusy) VISIBLE else GONE

        // The help button follows the progress bar, so it can't be clicked while a submit is in
        // progress.
        binding.btnNeedHelp.isClickable = binding.progressBar.visibility != VISIBLE

        // Hide logo when keyboard is active
        binding.brandingLoginLogo.visibility = if (!presenter.isKeyboardVisible) VISIBLE else GONE
    }

    /**
     * The text colours are set first in every case; with a null or empty loginLogo it returns
     * false at once, leaving the splash overlay visible and the field tints unchanged.
     */
    fun applyBranding():Boolean {
        binding.localLoginText.setTextColor(presenter.tenantColor)
        binding.btnNeedHelp.setTextColor(presenter.tenantColor)
        if(presenter.loginLogo == null || presenter.loginLogo == "")
            return false
        ImageHelper.loadFromBaseUrl(binding.brandingLoginLogo, presenter.loginLogo)
        // White tenant text is replaced with colorPrimaryDark on both text views.
        if(presenter.tenantColor == android.graphics.Color.WHITE){
            binding.btnNeedHelp.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            binding.localLoginText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
        }
        binding.usernameEditText.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.lightGreyBackground))
        binding.passwordEditText.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.lightGreyBackground))
        // Hiding the splash overlay and returning true tells the caller that branding was applied.
        binding.splashOverlayLayout.root.visibility = GONE
        return true
    }


    override fun onStart() {
        // The listener is added to the root view's observer, so it also sees keyboard-driven
        // resizes, and onStop must remove the same instance.
        binding.localloginScrollview.rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onStop() {
        binding.localloginScrollview.rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    private fun onGlobalLayout() {


        // Scroll once the current layout pass has finished
        val delay = 0L
        binding.localloginScrollview.postDelayed({ scrollToCenter() }, delay)

        // Pass keyboard visibility changes on to the presenter
        val rootView = this.rootView
        val keyboardIsVisible = KeyboardHelper.isKeyboardShown(rootView)

        // The presenter is written only when the detected visibility differs from its stored
        // value, not on every layout pass.
        if (keyboardIsVisible != presenter.isKeyboardVisible) {
            presenter.isKeyboardVisible = keyboardIsVisible // Update old state with new state
        }

        // The cast requires the scroll view's parent to be a ConstraintLayout; the 36dp bottom
        // margin is dropped while the keyboard is visible.
        val layoutParams = binding.localloginScrollview.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin =
            if (keyboardIsVisible) 0 else ViewHelper.dpToPx(36)
    }


    /**
     * Assigns the presenter first, because setText below can fire the username listener, which
     * writes back to presenter.username.
     */
    fun setPresenter(presenter: ILocalLoginPresenter) {
        this.presenter = presenter
        binding.usernameEditText.setText(this.presenter.username)

        refresh()
    }
}
