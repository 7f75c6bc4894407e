/*
 * Drives a person profile screen: loadProfile fetches the profile, fills the attached view, logs
 * the visit and checks whether the give-awards button should appear. The fetched personProfile is
 * shared state that every action method reads, so follow, unfollow, callPerson, sendEmail and
 * openGiveAwards must only run after loadProfile has set it. Mobile settings loaded while the view
 * is filled decide the follow and email buttons and set quickEmailEnabled, which later gates
 * sendEmail. Follow changes go through request objects and then reload the profile from the person
 * service.
 */
package com.prirera.interact.personprofile.presenter

import android.content.Context
import android.content.Intent

import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.GiveAwardsActivity
import com.prirera.interact.activities.PersonProfileInfo
import com.prirera.interact.awards.models.MyProfileRewardsStats
import com.prirera.interact.extensions.normalizeOrEmpty
import com.prirera.interact.helpers.AssetsHelper
import com.prirera.interact.helpers.IProfileHelper
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.interfaces.IWidgetService
import com.prirera.interact.mvp.BasePresenter
import com.prirera.interact.personprofile.FollowPerson
import com.prirera.interact.personprofile.PersonProfile
import com.prirera.interact.personprofile.PersonProfileView
import com.prirera.interact.personprofile.UnFollowPerson
import com.prirera.interact.personprofile.viewimpls.ProfileField

class PersonProfilePresenter (private val context: Context)
    : BasePresenter<PersonProfileView>(), IPersonProfilePresenter {

    /**
     * Set only in loadProfile's success callback, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var personProfile: PersonProfile
    private lateinit var myProfileRewardsStats: MyProfileRewardsStats
    private val personService: IPersonService = ServiceLocator.getInstance().require(IPersonService::class.java)
    private val profileHelper: IProfileHelper = ServiceLocator.getInstance().require(IProfileHelper::class.java)
    private val analyticsService: IAnalyticsService = ServiceLocator.getInstance().require(IAnalyticsService::class.java)
    /**
     * Stays false until the mobile settings load, so sendEmail does nothing before then.
     */
    private var quickEmailEnabled: Boolean = false

    private fun populateFields() {
        // With no view attached, none of the fields are updated.
        val view = view ?: return

        view.updateProfileField(ProfileField.NAME, personProfile.fullName)
        view.updateProfileField(ProfileField.JOB, personProfile.jobTitle)

        // Null or empty pronouns show nothing; otherwise "they/them", for example, is shown as
        // "(they/them)".
        personProfile.pronouns?.run {

            if (this.isNotEmpty()) {
                view.updateProfileField(ProfileField.PRONOUNS, "($this)")
            }
        }

        ServiceLocator.getInstance().require(IWidgetService::class.java).loadMobileSettings(
        ).onSuccess {


            if (it.result.showFollowUnfollow) {
                view.showFollowButton()

                // The following state only appears alongside the follow button, so it stays hidden
                // when the settings turn follow off.
                if (personProfile.isFollowing) {
                    view.showFollowingState()
                }
            }

            quickEmailEnabled = it.result.quickEmailEnabled

            if (quickEmailEnabled) {
                val email = personProfile.email
                if (!email.isNullOrEmpty()) {
                    view.showEmailButton()
                }
            }
        }

        // Call is shown if either raw number has non-blank text; a blank mobile with a work phone
        // still shows it.
        val canCall = !personProfile.mobile.isNullOrBlank() || !personProfile.workPhone.isNullOrBlank()

        view.setCallVisible(canCall)
    }

    private fun loadProfileImage() {
        // Placeholder asset IDs get the built-in default image instead of a loaded one.
        if (!ImageHelper.isPlaceholderAsset(personProfile.assetId)) {
            view?.setProfileImage(personProfile.assetId)
        } else {
            view?.showDefaultProfileImage()
        }
    }

    override fun follow() {
        FollowPerson()[personProfile.id.toString()].continueWith {
            // The reload is chained after the request so the profile picks up the new follow
            // state; the id must be non-null here.
            personService.reloadPersonProfile(personProfile.id!!)
        }
    }

    override fun callNumber(number: String) {
        profileHelper.dialPhone(context, number)
    }

    override fun openGiveAwards() {
        val intent = Intent(context, GiveAwardsActivity::class.java)

        val fullName = personProfile.fullName
        val firstName = personProfile.firstName
        val jobTitle = personProfile.jobTitle
        val assetId = personProfile.assetId
        val id = personProfile.id

        val p = PersonProfileInfo(fullName, firstName, jobTitle, assetId, id)

        val jsonPerson = AssetsHelper.toJson(p)

        intent.putExtra("person_profile", jsonPerson)
        // Needed to start an activity from a Context that may not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    override fun sendEmail() {
        if (quickEmailEnabled) {
            profileHelper.sendEmail(context, personProfile.email)
        }
    }

    fun loadProfile(personID: String) {
        // personID must be numeric or toInt throws; a null task ends loading with the view
        // untouched.
        val task = personService.fetchPersonProfile(personID.toInt()) ?: return

        task.onSuccess {
            personProfile = task.result
            loadProfileImage()
            populateFields()
            analyticsService.logProfileView(personID)

            // Stats are fetched for the current person, not for the profile being viewed.
            MyProfileRewardsStats()[personService.getCurrentPerson()?.id.toString()].continueWith {
                task ->
                myProfileRewardsStats = task.result

                // The flag is nullable, so null and false both leave the button hidden.
                if (myProfileRewardsStats.displayGiveRewardPoints == true) {
                    view?.showGiveAwardsButton()
                }
            }
        }
    }

    override fun callPerson() {
        val workPhoneNumber = personProfile.workPhone.normalizeOrEmpty()
        val mobilePhoneNumber = personProfile.mobile.normalizeOrEmpty()

        // With both numbers the view offers a choice, and with one number it dials directly. For
        // example, work 5550100 and an empty mobile dials the work phone; with neither number
        // nothing happens.
        when {
            workPhoneNumber.isNotEmpty() && mobilePhoneNumber.isNotEmpty() -> view?.showPhoneNumbers(workPhoneNumber, mobilePhoneNumber)
            workPhoneNumber.isNotEmpty() -> callNumber(workPhoneNumber)
            mobilePhoneNumber.isNotEmpty() -> callNumber(mobilePhoneNumber)
        }
    }

    override fun unfollow() {
        UnFollowPerson()[personProfile.id.toString()].continueWith {
            personService.reloadPersonProfile(personProfile.id!!)
        }
    }
}
