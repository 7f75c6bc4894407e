/*
 * Hosts the contact-details screen. When the view is created it builds a presenter from the
 * fragment's context and registers the fragment on the event bus, and it unregisters when the view
 * is destroyed. createContent reads the person id from the activity's intent, adds a new
 * contact-details view to the lazily inflated empty-root layout, links the presenter and the view,
 * and starts the load.
 */
package com.prirera.interact.personprofile.contactdetails

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.FragmentEmptyRootBinding
import com.prirera.interact.fragments.BaseFragment
import com.squareup.otto.Bus

class ContactDetailsFragment : BaseFragment<ContactDetailsViewImpl>() {
    private lateinit var contactDetailsPresenter: ContactDetailsPresenter

    private val _binding: FragmentEmptyRootBinding by lazy { FragmentEmptyRootBinding.inflate(layoutInflater) }

    override fun getSearchQuery(): String = "Contact Details"

    override fun onDestroyView() {
        super.onDestroyView()
        ServiceLocator.getInstance().require(Bus::class.java).unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            contactDetailsPresenter = ContactDetailsPresenter(it)
        }
        ServiceLocator.getInstance().require(Bus::class.java).register(this)
    }

    override fun createContent(firstLoadingFragment: Boolean, context: Context): ContactDetailsViewImpl {
        // If the extra is missing this yields 0, which is passed on as the string "0".
        val personID = (context as Activity).intent.getIntExtra("person_id", 0)

        val viewImpl = ContactDetailsViewImpl(context, null)
        _binding.layout.addView(viewImpl)

        // This needs the presenter created in onViewCreated; attaching before loadPerson lets the
        // load callback find the view.
        contactDetailsPresenter.attachView(viewImpl)
        viewImpl.setPresenter(contactDetailsPresenter)

        contactDetailsPresenter.loadPerson(personID.toString())
        return viewImpl
    }

    override fun createViewBinding(): FragmentEmptyRootBinding = _binding
}
