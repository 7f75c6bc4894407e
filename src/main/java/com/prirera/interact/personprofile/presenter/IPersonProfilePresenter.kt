/*
 * Actions a person profile screen forwards to its presenter when the user taps.
 */
package com.prirera.interact.personprofile.presenter

interface IPersonProfilePresenter {
    fun follow()
    fun callNumber(number: String)
    fun openGiveAwards()
    fun sendEmail()
    fun callPerson()
    fun unfollow()
}
