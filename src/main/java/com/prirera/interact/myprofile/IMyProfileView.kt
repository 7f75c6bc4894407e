/*
 * Display operations the my-profile presenter drives: profile fields, additional info, the manager
 * profile, and the profile image shown by asset id, bitmap or placeholder, plus progress and
 * edit-option visibility.
 */
package com.prirera.interact.myprofile

import android.graphics.Bitmap
import com.prirera.interact.models.AdditionalFields
import com.prirera.interact.models.Person
import com.prirera.interact.mvp.MvpView
import com.prirera.interact.personprofile.PersonProfile

interface IMyProfileView: MvpView  {
    fun showManagerProfile(managerProfile: PersonProfile, person: Person)
    fun showProfilePictureOptions()
    fun showPlaceholderImage()
    fun showContactDetailsHeader()
    fun setProfileField(field: ProfileField, value: String?)
    fun setAdditionalInfo(additionalFields: Map<AdditionalFields, String>)
    fun setChangeProfileImageVisibility(visible: Boolean)
    fun setImageAssetId(id: Int)
    fun setImageBitmap(bitmap: Bitmap)
    fun setProgressVisibility(visible: Boolean)
}
