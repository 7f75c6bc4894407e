/*
 * Lists one person's blog posts, with the person chosen by the "person_id" int extra.
 * initBlogListing builds the view, adds it to the root layout, and has the presenter attach it and
 * load that person's blogs. Unlike the profile screens, the view is not given a reference back to
 * the presenter here. The toolbar is only installed as the action bar; its title is set later
 * through the public setToolbarTitle.
 */
package com.prirera.interact.activities

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityEmptyWithToolbarBinding
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.personprofile.blog.PersonBlogListingPagePresenter
import com.prirera.interact.personprofile.blog.PersonBlogListingPageViewImpl

class PersonProfileAllBlogsListingActivity : BaseMVPActivity() {

    private val prefsService: ISharedPreferencesService =
        ServiceLocator.instance.require(ISharedPreferencesService::class.java)
    private val viewBinding by lazy { ActivityEmptyWithToolbarBinding.inflate(layoutInflater) }
    override fun getViewBinding(): ViewBinding {
        return viewBinding
    }

    private lateinit var personalBlogListingPageViewImpl: PersonBlogListingPageViewImpl

    private lateinit var personalBlogListingPagePresenter: PersonBlogListingPagePresenter

    /**
     * 初始化 PersonBlogListingPageViewImpl 和 PersonBlogListingPagePresenter
     */
    private fun initBlogListing() {
        personalBlogListingPageViewImpl = PersonBlogListingPageViewImpl(this).apply {
            viewBinding.rootLayout.addView(this)
        }
        // A missing extra gives 0, which is passed to loadPersonBlogs unchanged.
        val userId = intent.getIntExtra("person_id", 0)
        personalBlogListingPagePresenter = PersonBlogListingPagePresenter(this, true).apply {
            attachView(personalBlogListingPageViewImpl)
            loadPersonBlogs(userId)
        }
    }

    /**
     * Public so the person's name can be shown once it is known; the text is personName directly
     * followed by the personal_blog string, so any spacing must come from the resource.
     */
    fun setToolbarTitle(personName: String) {
        viewBinding.toolbar.apply {
            setToolbarTitle(this, personName + getString(R.string.personal_blog))
        }
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        initBlogListing()

        viewBinding.toolbar.apply {
            // No title is set here; the title appears only when setToolbarTitle is called.
            setSupportActionBar(this)
        }

        // Set the toolbar logo
        ImageHelper.loadFromBaseUrl(viewBinding.toolbarLogo,
                                    prefsService.get("app_logo"))
    }
}
