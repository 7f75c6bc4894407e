/*
 * A LinearLayout that inflates the contact-details layout into itself and fills it from presenter
 * calls. Each ProfileField maps to one text view, and its row is hidden when the value is null or
 * empty. The manager section appears only through showManager. Clicks and long clicks on the
 * email, phone, mobile and manager rows call back into the presenter, so setPresenter must run
 * before the user taps. The email row is wired only when the mobile settings load succeeds with
 * quick email enabled.
 */
package com.prirera.interact.personprofile.contactdetails

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ViewPersonContactDetailsBinding
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.IWidgetService
import com.prirera.interact.models.AdditionalFields
import com.prirera.interact.personprofile.PersonAdditionalFields
import com.prirera.interact.personprofile.PersonProfile

class ContactDetailsViewImpl(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), ContactDetailsView {
    private lateinit var presenter: ContactDetailsPresenter

    /**
     * It is inflated with attachToRoot true, so the layout's views become children of this layout
     * on first access, which happens during init.
     */
    private val binding: ViewPersonContactDetailsBinding by lazy { ViewPersonContactDetailsBinding.inflate(LayoutInflater.from(context), this, true) }

    /**
     * Used as an expression without else, this when must cover every ProfileField, so a new field
     * needs a mapping here.
     */
    private fun getFieldView(field: ProfileField) = when (field) {
        ProfileField.Email -> binding.personEmailValue
        ProfileField.WorkPhone -> binding.personWorkPhoneValue
        ProfileField.Extension -> binding.personExtensionValue
        ProfileField.Mobile -> binding.personMobileValue
        ProfileField.PrimaryDept -> binding.personDepartmentValue
        ProfileField.PrimaryCompany -> binding.personCompanyValue
        ProfileField.PrimaryLocation -> binding.personMainLocationValue
    }

    /**
     * The listeners are set at construction, before setPresenter; they read presenter only when
     * they fire.
     */
    init {
        setOnClickListenersForViews()
    }

    private fun setOnClickListenersForViews() {

        binding.managerLayout.setOnClickListener { presenter.openManagerProfile() }
        // The email listeners are attached only in this success callback; if the load fails or
        // quick email is off, the email row gets no listeners.
        ServiceLocator.getInstance().require(IWidgetService::class.java).loadMobileSettings().onSuccess {
            val settings = it.result
            if (settings.quickEmailEnabled) {
                binding.emailDetailsLayout.setClickListeners(
                    onClick = {
                        presenter.sendEmail()
                    },
                    onLongClick = {
                        presenter.copyEmail()
                    }
                )
            }
        }
        binding.workPhoneLayout.setClickListeners(
            onClick = {
                presenter.callWorkPhone()
            },
            onLongClick = {
                presenter.copyWorkPhone()
            })

        binding.mobileLayout.setClickListeners(
            onClick = {
                presenter.callMobile()
            },
            onLongClick = {
                presenter.copyMobile()
            })
    }

    private fun View.setClickListeners(onClick: () -> Unit, onLongClick: () -> Unit) {
        setOnClickListener {
            onClick()
        }

        // Returning true consumes the long press, so no ordinary click fires after it.
        setOnLongClickListener {
            onLongClick()
            true
        }
    }

    override fun showManager(managerProfile: PersonProfile, personProfile: PersonProfile) = with(binding) {
        managerHeader.isVisible = true
        managerLayout.isVisible = true

        // The header is formatted with the viewed person's first name, not the manager's.
        val headerText = context.getString(R.string.personManager, personProfile.firstName)
        managerName.text = managerProfile.fullName
        managerJobTitle.text = managerProfile.jobTitle
        managerHeader.text = headerText
        ImageHelper.loadAssetImage(managerImage, managerProfile.assetId, 5, R.drawable.person_silhouette)
    }

    override fun setFieldValue(field: ProfileField, value: String?) {
        val view = getFieldView(field)
        view.text = value

        // Hiding the parent hides the whole row. For example, an empty mobile hides its row, and a
        // later non-empty value shows it again.
        val parent = view.parent as View?
        val hasValue = !(value.isNullOrEmpty())

        // The field's row is shown or hidden with its value, unless the parent is the shared profile layout
        if (parent != null && parent.id != R.id.person_profile_constraint)
            parent.isVisible = hasValue

        view.isVisible = hasValue
    }

    override fun setAdditionalInfo(fields: Map<AdditionalFields, String>?) {
        // A null or empty map leaves the additional-info layout untouched, so any earlier content
        // stays.
        if (!fields.isNullOrEmpty()) {
            val layout = binding.additionalInfo.root
            PersonAdditionalFields.bindAdditionalFields(context, fields, layout)
        }
    }

    fun setPresenter(presenter: ContactDetailsPresenter) {
        this.presenter = presenter
    }
}
