/*
 * Fetches a person's profile through the person service and pushes the contact fields, the manager
 * and the additional fields to the attached view. The remaining methods act on the stored profile
 * to email, dial, copy or open the manager. personProfile is set only inside loadPerson's success
 * callback, so each action method needs a finished load.
 */
package com.prirera.interact.personprofile.contactdetails

import android.content.Context
import com.prirera.interact.ServiceLocator
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.helpers.IProfileHelper
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.mvp.BasePresenter
import com.prirera.interact.personprofile.PersonProfile

class ContactDetailsPresenter(private val context: Context) : BasePresenter<ContactDetailsView>(), IContactDetailsPresenter {
    private val personService = ServiceLocator.getInstance().require(IPersonService::class.java)
    private val profileHelper = ServiceLocator.getInstance().require(IProfileHelper::class.java)
    private lateinit var personProfile: PersonProfile

    private fun bindPersonFields() {
        // With no attached view nothing is bound, but the profile stays stored for the action
        // methods.
        val view = view ?: return
        val profile = personProfile

        view.setFieldValue(ProfileField.Email, profile.email)
        view.setFieldValue(ProfileField.WorkPhone, profile.workPhone)
        view.setFieldValue(ProfileField.Extension, profile.phoneExtension)
        view.setFieldValue(ProfileField.Mobile, profile.mobile)
        view.setFieldValue(ProfileField.PrimaryDept, profile.primaryDepartment)
        view.setFieldValue(ProfileField.PrimaryCompany, profile.primaryCompany)
        view.setFieldValue(ProfileField.PrimaryLocation, profile.primaryLocation)
    }

    private fun loadManager() {
        val profile = personProfile

        // A managerID of 0 skips the lookup, so showManager is never called and the manager
        // section keeps its initial state.
        if (profile.managerID != 0)
            personService.fetchPersonProfile(profile.managerID)?.onSuccess {
                val manager = it.result
                // The viewed person is passed as well, so the view can say whose manager this is.
                view?.showManager(manager, personProfile)
            }
    }

    fun sendEmail() = profileHelper.sendEmail(context, personProfile.email)

    fun callMobile() = dialNumber(personProfile.mobile!!)

    fun callWorkPhone() = dialNumber(personProfile.workPhone!!)

    fun dialNumber(number: String) = profileHelper.dialPhone(context, number)

    fun openManagerProfile() = EventHandler.openPersonProfile(personProfile.managerID, context)

    fun loadPerson(personID: String) {
        // personID must parse as an Int, or toInt throws NumberFormatException. If the service
        // returns null, no callback runs.
        personService.fetchPersonProfile(personID.toInt())?.onSuccess {
            personProfile = it.result
            bindPersonFields()
            // The fields are bound before the manager fetch starts, so contact data appears even
            // if that second fetch never succeeds.
            loadManager()
            view?.setAdditionalInfo(personProfile.additionalFieldsExt)
        }
    }

    fun copyMobile() = profileHelper.copyText(personProfile.mobile!!)

    fun copyWorkPhone() = profileHelper.copyText(personProfile.workPhone!!)

    fun copyEmail() = profileHelper.copyText(personProfile.email!!)
}
