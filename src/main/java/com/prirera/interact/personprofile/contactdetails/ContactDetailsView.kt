/*
 * The contract the presenter drives: set one contact field by key, show a manager for the viewed
 * person, and bind optional additional fields.
 */
package com.prirera.interact.personprofile.contactdetails

import com.prirera.interact.models.AdditionalFields
import com.prirera.interact.mvp.MvpView
import com.prirera.interact.personprofile.PersonProfile

interface ContactDetailsView : MvpView {
    fun setFieldValue(field: ProfileField, value: String?)
    fun showManager(managerProfile: PersonProfile, personProfile: PersonProfile)
    fun setAdditionalInfo(fields: Map<AdditionalFields, String>?)
}
