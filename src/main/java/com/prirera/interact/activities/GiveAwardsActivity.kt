/*
 * Hosts the screen for giving awards. On create it sets the toolbar as the action bar, loads the
 * logo from the "app_logo" preference, adds a GiveAwardsViewImpl to the root layout, and then
 * creates a GiveAwardsPresenter, attaches that view and loads the awards. The view must be built
 * before initPresenter runs, since attachView reads the lateinit view field. setAwardTitle builds
 * the toolbar title from a format string, and back presses may ask for confirmation.
 */
package com.prirera.interact.activities

import android.os.Bundle
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.awards.GiveAwardsPresenter
import com.prirera.interact.awards.GiveAwardsViewImpl
import com.prirera.interact.databinding.ActivityEmptyWithToolbarBinding
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.helpers.PopupHelper
import com.prirera.interact.interfaces.ISharedPreferencesService

class GiveAwardsActivity: BaseMVPActivity() {

    companion object

    private lateinit var giveAwardsPresenter: GiveAwardsPresenter
    private lateinit var giveAwardsViewImpl: GiveAwardsViewImpl

    /**
     * Resolved at construction, so ISharedPreferencesService must already be registered in
     * ServiceLocator when this activity is created.
     */
    private val sharedPreferences: ISharedPreferencesService =
        ServiceLocator.instance.require(ISharedPreferencesService::class.java)

    private val binding by lazy { ActivityEmptyWithToolbarBinding.inflate(layoutInflater) }

    override fun getViewBinding(): ActivityEmptyWithToolbarBinding {
        return binding
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        this.setSupportActionBar(binding.toolbar)
        ImageHelper.loadFromBaseUrl(binding.toolbarLogo,
            sharedPreferences.get("app_logo")
        )

        initViewImpl()
        initPresenter()
    }

    private fun initPresenter() {
        giveAwardsPresenter = GiveAwardsPresenter(this)
        giveAwardsPresenter.attachView(giveAwardsViewImpl)
        giveAwardsPresenter.loadAwards()
    }

    private fun initViewImpl() {
        giveAwardsViewImpl = GiveAwardsViewImpl(this, null)
        binding.rootLayout.addView(giveAwardsViewImpl)
    }

    /**
     * A null or empty title fills the give_awards_title placeholder with the generic awards
     * string. Any other title is used with the optional_s string appended, so a title "Star"
     * becomes "Star" followed by that suffix.
     */
    fun setAwardTitle(awardTitle:String?) {
        if(awardTitle.isNullOrEmpty()) {
            setToolbarTitle(binding.toolbar, getString(R.string.give_awards_title,
                getString(R.string.awards)
            ))
        } else {
            setToolbarTitle(binding.toolbar, getString(R.string.give_awards_title,
                awardTitle + getString(R.string.optional_s)
            ))
        }
    }

    /**
     * The keyboard is hidden in both branches. A null text counts as empty, because the comparison
     * with true is false for null, so the activity leaves at once. Only non-empty reason text
     * opens the yes/no dialog, and the lambda passed to that dialog is what calls
     * super.onBackPressed.
     */
    override fun onBackPressed() {
        KeyboardHelper.hideKeyboard(binding.rootLayout)

        // Ask for confirmation before leaving when text has been entered.
        when {
            (giveAwardsViewImpl.binding.reasonForAwardText.text?.isNotEmpty() != true) -> super.onBackPressed()
            else -> PopupHelper.showYesNoDialog(
                this,
                resources.getString(R.string.dialog_add_on_back_awards)
            ) {
                super.onBackPressed()
            }
        }
    }

}
