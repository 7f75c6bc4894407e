/*
 * Presents the list of people who liked a timeline item. registerBus creates the adapter, so it
 * must run before attachView or setTimelineItem, which both use the lateinit adapter.
 * setTimelineItem turns the item's personLikes into PersonData and hands them to the adapter. A
 * row tap is resolved against the same people list to open that person's profile.
 */
package com.prirera.interact.timeline.peopleWhoLike

import com.prirera.interact.ServiceLocator
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.mvp.BasePresenter
import com.squareup.otto.Bus

class PeopleWhoLikePresenter : BasePresenter<PeopleWhoLikeViewImpl>(), IPeopleWhoLikePresenter {

    private lateinit var adapter: PeopleWhoLikeAdapter
    private var item : TimelineItem? = null
    /**
     * The list handed to the adapter, so the positions it reports index this list.
     */
    private val people: MutableList<PersonData> = ArrayList()

    override fun attachView(view: PeopleWhoLikeViewImpl) {
        super.attachView(view)
        view.setUpList(adapter, this)
        // Infinite scrolling is turned off once the list is wired to the view.
        adapter.infiniteScroll = false
    }

    fun registerBus() {
        ServiceLocator.instance.require<Bus>().register(this)

        adapter = PeopleWhoLikeAdapter(this)

    }

    override fun onItemClick(position: Int) {
        // Does nothing when no view is attached, since the view's context is needed to open the
        // profile.
        view?.let {
            val person = people.get(position)

            EventHandler.openPersonProfile(person.personId, it.context)
        }
    }

    fun unregisterBus() {
        ServiceLocator.instance.require<Bus>().unregister(this)
    }

    fun setTimelineItem(timelineItem: TimelineItem) {
        item = timelineItem.copy()
        // convert each personLike into persondata
        timelineItem.personLikes?.forEach {
            people.add(PersonData(it.personId, it.personAssetId, it.personName))
        }
        adapter.setItems(people)
    }
}
