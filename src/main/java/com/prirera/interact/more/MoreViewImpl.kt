/*
 * Shows the More screen: profile fields, avatar, app version, the biometric switch and the
 * navigation buttons, tinted with the tenant's highlight color. The presenter pushes data in
 * through the public setters, and setPresenter wires every click and the switch back to it.
 * setPresenter must run before the view is attached to a window. Attach and detach register and
 * unregister that presenter on the Otto bus, so its subscribe methods receive events only while
 * this view is on a window.
 */
package com.prirera.interact.more

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.FragmentMoreBinding
import com.prirera.interact.helpers.DeviceHelper
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.mvp.MvpView
import com.squareup.otto.Bus

class MoreViewImpl(context: Context, attr: AttributeSet?) : LinearLayout(context, attr), MvpView {
    /**
     * Lazy, but first read in init, which inflates the layout and adds it as children of this
     * LinearLayout.
     */
    private val binding: FragmentMoreBinding by lazy { FragmentMoreBinding.inflate(LayoutInflater.from(context), this, true) }
    private lateinit var presenter: IMorePresenter

    init {
        binding.versionText.text = DeviceHelper.appVersion
        bindTenantColors()
    }

    private fun bindTenantColors() {
        val tenantInformationService = ServiceLocator.getInstance().require(ITenantInformationService::class.java)

        // Null when the tenant info, its colors or the highlight color is missing. That null is
        // still passed on below and clears the drawable tint.
        val colorList = tenantInformationService.getTenantInfo()?.tenantColors?.highlightColor?.let {
            ColorStateList.valueOf(
                it
            )
        }
        TextViewCompat.setCompoundDrawableTintList(binding.btnMyProfile, colorList)
        TextViewCompat.setCompoundDrawableTintList(binding.btnMyLinks, colorList)
        TextViewCompat.setCompoundDrawableTintList(binding.btnFavourites, colorList)
        TextViewCompat.setCompoundDrawableTintList(binding.btnMyBlog, colorList)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Reads the lateinit presenter, so attaching before setPresenter throws
        // UninitializedPropertyAccessException.
        ServiceLocator.getInstance().require(Bus::class.java).register(presenter)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        ServiceLocator.getInstance().require(Bus::class.java).unregister(presenter)
    }

    private fun getFieldView(field: SideProfileField): TextView {
        // The when is an expression over the enum, so a new SideProfileField value will not
        // compile until it gets a branch here.
        return when (field) {
            SideProfileField.Name -> binding.personName
            SideProfileField.JobTitle -> binding.personJobTitle
            SideProfileField.Pronouns -> binding.personPronouns
        }
    }

    fun setBiometricForcedOn(forcedOn: Boolean) {
        // when forced on, check the switch and don't let it be turned off
        if (forcedOn) {
            // Once setPresenter has run, this write calls presenter.setBiometricEnabled(true) if
            // the switch was unchecked.
            binding.biometricIdSwitch.isChecked = true
            binding.biometricIdSwitch.isEnabled = false
        }
    }

    /**
     * presenter.isBiometricEnabled is read only when available is true.
     */
    fun setBiometricsAvailable(available: Boolean) {
        binding.biometricIdText.setText(R.string.require_biometric_id)
        if (available) {
            binding.biometricIdSwitch.isEnabled = true
            binding.biometricDisabledMessage.visibility = GONE
            binding.biometricIdSwitch.isChecked = presenter.isBiometricEnabled
        } else {
            binding.biometricIdSwitch.isEnabled = false
            binding.biometricDisabledMessage.visibility = VISIBLE
        }
    }

    fun setMyLinksVisible(visible: Boolean) {
        // The divider follows the button's visibility.
        val visibility = if (visible) VISIBLE else GONE
        binding.btnMyLinks.visibility = visibility
        binding.myLinksDivider.visibility = visibility
    }

    fun scrollToTop() {
        binding.scrollView.scrollTo(0, 0)
    }

    fun refreshTenantColors() {
        bindTenantColors()
    }

    fun setPresenter(morePresenter: IMorePresenter) {
        presenter = morePresenter

        binding.btnLogout.setOnClickListener { presenter.logout() }
        binding.btnFavourites.setOnClickListener { presenter.openFavourites() }
        binding.btnMyProfile.setOnClickListener { presenter.openMyProfile() }
        binding.btnMyLinks.setOnClickListener { presenter.openAppLinks() }
        binding.btnMyBlog.setOnClickListener { presenter.openMyBlog() }

        binding.biometricIdSwitch.setOnCheckedChangeListener { _, checked -> presenter.setBiometricEnabled(checked) }

        // Reapplies the tenant tint that init already set.
        refreshTenantColors()
    }

    fun loadAvatar(assetId: Int) {
        ImageHelper.loadAssetImage(binding.personImage, assetId, 5, R.drawable.person_silhouette)
    }

    fun setField(field: SideProfileField, value: String?) {
        val view = getFieldView(field)
        view.text = value
        // A null or empty value hides the view; e.g. a person with no job title leaves
        // personJobTitle GONE.
        view.visibility = if (value.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setBiometricSwitchChecked(shouldCheck: Boolean) {
        binding.biometricIdSwitch.isChecked = shouldCheck
        // Always re-enables the switch, undoing a forced-on lock or the disable from
        // setBiometricsAvailable(false). Once setPresenter has run, a change in checked state
        // reaches presenter.setBiometricEnabled just like a tap.
        binding.biometricIdSwitch.isEnabled = true
    }
}
