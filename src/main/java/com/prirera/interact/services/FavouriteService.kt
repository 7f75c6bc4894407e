package com.prirera.interact.services

import bolts.Task
import bolts.TaskCompletionSource
import com.prirera.interact.ServiceLocator
import com.prirera.interact.events.FavouriteChangedEvent
import com.prirera.interact.events.LogoutEvent
import com.prirera.interact.extensions.postOnUiThread
import com.prirera.interact.interfaces.IFavouriteService
import com.prirera.interact.models.favourites.AddFavourite
import com.prirera.interact.models.favourites.DeleteFavourite
import com.prirera.interact.models.favourites.Favourite
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

/**
 * Keeps the server list plus locally changed ids, so adds and removes show at once, before the
 * server answers.
 */
class FavouriteService : IFavouriteService {

    private var favouriteTcs : TaskCompletionSource<List<Favourite>>? = null
    private val bus : Bus = ServiceLocator.getInstance().require(Bus::class.java)
    val favourites = mutableListOf<Favourite>()
    val addedIds = mutableSetOf<String>()
    val removedIds = mutableSetOf<String>()

    init {
        // onLogOut is an Otto @Subscribe handler and is only called on instances registered with
        // this bus.
        bus.postOnUiThread(this)
    }

    override fun getFavourites2(): Task<List<Favourite>> {
        val task : Task<List<Favourite>>

        // Calls made while the current source passes this check share its task; otherwise a new
        // source and a new fetch replace it.
        if (favouriteTcs != null && !favouriteTcs!!.a().t()) {
            task = favouriteTcs!!.a()
            return task
        }

        favouriteTcs = TaskCompletionSource()

        Favourite().get().v {
            favourites.clear()
            favourites.addAll(it.q())
            // Added ids are dropped once the server list is loaded; removedIds stays, so refreshes
            // keep hiding pending deletions.
            addedIds.clear()
        }.i {
            // A copy is handed out, so later edits to favourites don't change the list callers
            // received.
            favouriteTcs!!.d(ArrayList(favourites))
        }

        task = favouriteTcs!!.a()
        return task
    }

    override fun removeFavourite2(id: String): Task<Boolean> {
        addedIds.remove(id)
        removedIds.add(id)
        // The change event below is posted right after the request starts; a response matching s()
        // or u() posts the id as favourite again and yields false.
        favourites.removeAll { it.id == id }

        val result = DeleteFavourite().get(id).i {
            if (it.s() || it.u()) {
                bus.i(FavouriteChangedEvent(id, true))
                return@i false
            } else {
                removedIds.remove(id)
                return@i true
            }
        }
        bus.i(FavouriteChangedEvent(id, false))
        return result
    }

    override fun refreshFavourites2() : Task<List<Favourite>>{
        // An empty list always goes to the server.
        if (favourites.isNotEmpty()) {
            // We already have the favourites, just return them
            // Make sure to exclude removedIds (that may be awaiting confirmation on server)
            val freshFavourites = favourites.filter { !removedIds.contains(it.id) }
            return Task.o(freshFavourites)
        }

        // We need to fetch our favourites
        return getFavourites2()
    }

    override fun isFavourite2(contentItemId: String): Boolean {
        // addedIds covers ids added since the last load.
        return favourites.any{it.id == contentItemId} || addedIds.contains(contentItemId)
    }

    override fun addFavourite2(id: String): Task<Boolean> {
        // Adding cancels any pending removal of the same id.
        addedIds.add(id)
        removedIds.remove(id)

        val result = AddFavourite().get(id).i {
            if (it.s() || it.u()) {
                bus.i(FavouriteChangedEvent(id, false))
                return@i false
            } else {
                return@i true
            }
        }
        bus.i(FavouriteChangedEvent(id, true))
        return result
    }

    @Subscribe
    fun onLogOut(logoutEvent: LogoutEvent) {
        addedIds.clear()
        removedIds.clear()
        favourites.clear()
        if(favouriteTcs != null && !favouriteTcs!!.a().t()){
            favouriteTcs!!.b()
        }
    }
}
