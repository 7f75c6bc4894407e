/*
 * Actions the my-profile screen forwards to its presenter: copies, photos and navigation.
 */
package com.prirera.interact.myprofile

interface IMyProfilePresenter {
    fun copyMobile()
    fun copyEmail()
    fun onTakePhotoClicked()
    fun onChangeProfileImageClicked()
    fun copyWorkPhone()
    fun openManagerProfile()
    fun onPickPhotoClicked()
    fun onRemovePhotoClicked()
}
