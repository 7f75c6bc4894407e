/*
 * Shows another person's profile. The person is chosen by the "person_id" int extra, which reaches
 * the presenter as a string. loadPerson creates the view, adds it to the root layout, and links
 * view and presenter before loading starts. onMAMCreate then sets the toolbar title and loads the
 * app logo.
 */
package com.prirera.interact.activities

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityEmptyWithToolbarBinding
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.personprofile.presenter.PersonProfilePresenter
import com.prirera.interact.personprofile.viewimpls.PersonProfileViewImpl

class PersonProfileActivity : BaseMVPActivity() {

    companion object

    private val prefsService: ISharedPreferencesService =
        ServiceLocator.instance.require(ISharedPreferencesService::class.java)
    private val viewBinding by lazy { ActivityEmptyWithToolbarBinding.inflate(layoutInflater) }
    override fun getViewBinding(): ViewBinding {
        return viewBinding
    }

    private lateinit var presenter: PersonProfilePresenter

    private fun loadPerson() {
        // A missing extra gives 0, which is still loaded as the id "0". This value is an Int until
        // loadProfile converts it.
        val personId = intent.getIntExtra("person_id", 0)

        val personProfileView = PersonProfileViewImpl(
            this, null, supportFragmentManager).also {
            // The view is added to rootLayout before the presenter exists, so it is already on
            // screen when loadProfile is requested.
            viewBinding.rootLayout.addView(it)
        }
        presenter = PersonProfilePresenter(this).also {
            it.attachView(personProfileView)
            // Both directions of the view–presenter link are set before loadProfile, so any result
            // it delivers has a view to render into.
            personProfileView.setPresenter(it)
            it.loadProfile(personId.toString())
        }
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // Runs before the toolbar setup, so the profile load is already requested when the title
        // and logo are applied.
        loadPerson()

        viewBinding.toolbar.apply {
            setupToolbar(this, R.string.person_title)
        }

        // Set the toolbar logo
        ImageHelper.loadFromBaseUrl(viewBinding.toolbarLogo,
                                    prefsService.get("app_logo"))
    }
}
