package com.prirera.interact.personprofile

import com.prirera.interact.mvp.MvpView
import com.prirera.interact.personprofile.viewimpls.ProfileField

interface PersonProfileView : MvpView {
    fun showDefaultProfileImage()
    fun showFollowButton()
    fun showFollowingState()
    fun showGiveAwardsButton()

    // shows the email button
    fun showEmailButton()

    // changes visibility of the call button group
    fun setCallVisible(vis: Boolean)

    // sets the profile image from its asset id
    fun setProfileImage(assetId: Int)

    // updates the view bound to the given profile field with its value
    fun updateProfileField(profileField: ProfileField, value: String?)

    // the phone numbers offered for calling
    fun showPhoneNumbers(workPhone: String?, mobile: String?)
}
