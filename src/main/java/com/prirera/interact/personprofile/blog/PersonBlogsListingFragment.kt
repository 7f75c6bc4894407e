/*
 * Hosts the blog preview in a fragment: onViewCreated builds the presenter with allBlogs false and
 * registers on the event bus, and createContent adds a new list view to the root layout, attaches
 * it and starts the load. createContent reads the lateinit presenter, so onViewCreated must have
 * set it first with a non-null context.
 */
package com.prirera.interact.personprofile.blog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.FragmentEmptyRootBinding
import com.prirera.interact.fragments.BaseFragment
import com.squareup.otto.Bus

class PersonBlogsListingFragment : BaseFragment<PersonBlogListingPageViewImpl>() {

    private val binding: FragmentEmptyRootBinding by lazy {
        FragmentEmptyRootBinding.inflate(layoutInflater)
    }

    private lateinit var presenter: PersonBlogListingPagePresenter

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated.
        ServiceLocator.instance.require(Bus::class.java).unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let { mContext ->
            presenter = PersonBlogListingPagePresenter(mContext as Activity, false)
        }

        ServiceLocator.instance.require(Bus::class.java).register(this)
    }

    override fun createContent(firstLoadingFragment: Boolean, context: Context): PersonBlogListingPageViewImpl {
        // A missing person_id extra yields 0, which is still sent as the person id.
        val personId = (context as Activity).intent.getIntExtra("person_id", 0)

        val view = PersonBlogListingPageViewImpl(context, null)
        binding.layout.addView(view)

        presenter.attachView(view)
        presenter.loadPersonBlogs(personId)

        return view
    }

    override fun createViewBinding(): FragmentEmptyRootBinding = binding

    override fun getSearchQuery(): String {
        return "Contact Details"
    }
}
