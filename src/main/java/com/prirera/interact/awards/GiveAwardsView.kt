/*
 * Display calls the presenter makes on the give-awards screen; every parameter is nullable, so
 * implementations must tolerate missing values.
 */
package com.prirera.interact.awards

import com.prirera.interact.mvp.MvpView

/**
 * GiveAwards view interface.
 */
interface GiveAwardsView : MvpView {
    fun showPersonDetails(name: String?, jobRole: String?)

    fun showAwardsToGive(noOfAwardsToGive: Int?, awardTitle: String?, firstName: String?, personID: Int?)

    fun setProfileImage(assetId: Int?)
}
