package com.prirera.interact.awards

import android.app.Activity
import android.content.Intent

import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.GiveAwardsActivity
import com.prirera.interact.activities.PersonProfileInfo
import com.prirera.interact.awards.models.MyProfileRewardsStats
import com.prirera.interact.helpers.AssetsHelper
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.mvp.BasePresenter

/**
 * Handles all of the logic for the GiveAwardsActivity.
 */
class GiveAwardsPresenter(val activity: Activity) : BasePresenter<GiveAwardsView>(), IGiveAwardsPresenter {

    private lateinit var myProfileRewardsStats: MyProfileRewardsStats
    private lateinit var personProfileInfo: PersonProfileInfo

    /**
     * Retrieves the awards person details from the server and sets them to the view.
     */
    fun loadAwards() {
        val intent: Intent = activity.intent
        val personProfile = intent.getStringExtra("person_profile")
        // personProfileInfo must already be set before the stats callback below reads it. A
        // missing or empty extra leaves it unset, or keeps the value from an earlier call.
        if (!personProfile.isNullOrEmpty()) {
            // The !! throws if the JSON parses to null.
            personProfileInfo = AssetsHelper.fromJson(personProfile, PersonProfileInfo::class.java)!!
        }
        MyProfileRewardsStats().get(ServiceLocator.instance.require(IPersonService::class.java).getCurrentPerson()?.id.toString())
                .continueWith {
                    myProfileRewardsStats = it.getResult() ?: return@continueWith
                    view?.setProfileImage(personProfileInfo.personProfileImage)
                    view?.showPersonDetails(personProfileInfo.personFullName, personProfileInfo.personJobTitle)
                    view?.showAwardsToGive(myProfileRewardsStats.toGive, myProfileRewardsStats.awardTitle, personProfileInfo.personFirstName, personProfileInfo.personId)
                    (activity as GiveAwardsActivity).setAwardTitle(myProfileRewardsStats.awardTitle)
                }
    }
}
