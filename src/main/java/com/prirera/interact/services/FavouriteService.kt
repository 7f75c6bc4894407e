/*
 * Keeps an in-memory view of the user's favourites that combines the last fetched list with
 * optimistic local changes. addFavourite and removeFavourite record ids in addedIds or removedIds
 * and post a FavouriteChangedEvent at once, then undo that record when the server call fails or is
 * cancelled. getFavourites shares one pending load among its callers, and refreshFavourites serves
 * the cache unless it is empty. A LogoutEvent clears all three collections and cancels a pending
 * load.
 */
package com.prirera.interact.services

import bolts.Task
import bolts.TaskCompletionSource
import com.prirera.interact.ServiceLocator
import com.prirera.interact.events.FavouriteChangedEvent
import com.prirera.interact.events.LogoutEvent
import com.prirera.interact.extensions.registerOnUi
import com.prirera.interact.interfaces.IFavouriteService
import com.prirera.interact.models.favourites.AddFavourite
import com.prirera.interact.models.favourites.DeleteFavourite
import com.prirera.interact.models.favourites.Favourite
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

class FavouriteService : IFavouriteService {

    /**
     * Holds the latest load; getFavourites reuses it while it is unfinished, and onLogOut cancels
     * it.
     */
    private var favouriteTcs : TaskCompletionSource<List<Favourite>>? = null
    private val bus : Bus = ServiceLocator.getInstance().require(Bus::class.java)
    val favourites = mutableListOf<Favourite>()
    val addedIds = mutableSetOf<String>()
    val removedIds = mutableSetOf<String>()

    init {
        bus.registerOnUi(this)
    }

    override fun getFavourites(): Task<List<Favourite>> {
        // A second call during a load gets the same task instead of starting another request.
        if (favouriteTcs != null && !favouriteTcs!!.task.isCompleted) {
            return favouriteTcs!!.task
        }

        val tcs = TaskCompletionSource<List<Favourite>>()
        favouriteTcs = tcs

        Favourite().get().onSuccess {
            // Skips the update when onLogOut has already cancelled this load, so stale data is not
            // restored after logout.
            if (!tcs.task.isCompleted) {
                favourites.clear()
                favourites.addAll(it.result!!.filterNotNull())
                // addedIds is reset once the fetched list replaces the cache, but removedIds is
                // kept so that unconfirmed deletions still hide entries in isFavourite and
                // refreshFavourites.
                addedIds.clear()
            }
        }.continueWith {
            // The try-setters do nothing if tcs was already cancelled; a successful result is an
            // ArrayList copy, so later edits to favourites do not change it.
            if (it.isFaulted) {
                tcs.trySetError(it.error)
            } else if (it.isCancelled) {
                tcs.trySetCancelled()
            } else {
                tcs.trySetResult(ArrayList(favourites))
            }
        }

        return favouriteTcs!!.task
    }

    override fun removeFavourite(id: String): Task<Boolean> {
        addedIds.remove(id)
        removedIds.add(id)
        // The change event below is posted right after the request starts; a cancelled or faulted
        // response posts the id as favourite again and yields false.
        favourites.removeAll { it.id == id }

        val result = DeleteFavourite().get(id).continueWith {
            if (it.isCancelled || it.isFaulted) {
                removedIds.remove(id)
                addedIds.add(id)
                bus.post(FavouriteChangedEvent(id, true))
                return@continueWith false
            } else {
                removedIds.remove(id)
                return@continueWith true
            }
        }
        bus.post(FavouriteChangedEvent(id, false))
        return result
    }

    override fun refreshFavourites() : Task<List<Favourite>>{
        // An empty cache, including one for a user with no favourites, triggers a fetch on every
        // call.
        if (favourites.isNotEmpty()) {
            // We already have the favourites, just return them
            // Make sure to exclude removedIds (that may be awaiting confirmation on server)
            val freshFavourites = favourites.filter { !removedIds.contains(it.id) }
            return Task.forResult(freshFavourites)
        }

        // We need to fetch our favourites
        return getFavourites()
    }

    override fun isFavourite(contentItemId: String): Boolean {
        // removedIds overrides both sources: an id found in favourites and also in removedIds
        // reports false.
        return !removedIds.contains(contentItemId) &&
            (favourites.any{it.id == contentItemId} || addedIds.contains(contentItemId))
    }

    override fun addFavourite(id: String): Task<Boolean> {
        // The favourites list is not touched here, so until the next fetch the id counts as a
        // favourite only through addedIds.
        addedIds.add(id)
        removedIds.remove(id)

        val result = AddFavourite().get(id).continueWith {
            if (it.isCancelled || it.isFaulted) {
                // Only addedIds is rolled back, so an id that was pending removal is not put back
                // into removedIds.
                addedIds.remove(id)
                bus.post(FavouriteChangedEvent(id, false))
                return@continueWith false
            } else {
                return@continueWith true
            }
        }
        bus.post(FavouriteChangedEvent(id, true))
        return result
    }

    @Subscribe
    fun onLogOut(logoutEvent: LogoutEvent) {
        addedIds.clear()
        removedIds.clear()
        favourites.clear()
        // Callers waiting on getFavourites receive a cancelled task; the guard is needed because
        // setCancelled throws on a source that is already completed.
        if(favouriteTcs != null && !favouriteTcs!!.task.isCompleted){
            favouriteTcs!!.setCancelled()
        }
    }
}
