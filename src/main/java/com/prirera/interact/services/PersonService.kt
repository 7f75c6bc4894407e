/*
 * Caches the signed-in person, other users' profiles and one shared list of additional field
 * definitions, all loaded through bolts tasks. Concurrent callers share one TaskCompletionSource
 * per request. A person or profile load first obtains the field definitions, then fetches its own
 * data and maps its raw name/value pairs onto those definitions. Each completion callback checks
 * isPending on its source first, so a source already cancelled by logout or clearing is not
 * completed again. A LogoutEvent on the bus resets every cache and cancels pending work, and a
 * reload that changes the person's asset id posts a ProfilePictureChangedEvent.
 */
package com.prirera.interact.services

import androidx.collection.SparseArrayCompat
import bolts.TaskCompletionSource
import com.prirera.interact.ServiceLocator
import com.prirera.interact.events.LogoutEvent
import com.prirera.interact.events.ProfilePictureChangedEvent
import com.prirera.interact.extensions.isPending
import com.prirera.interact.extensions.registerOnUi
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.models.AdditionalFields
import com.prirera.interact.models.Person
import com.prirera.interact.personprofile.PersonProfile
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

/**
 * <p class="note">person info</p>
 *
 */
class PersonService : IPersonService {

    /**
     * Shared by every fetchCurrentPerson call while a load runs, and replaced only once it is no
     * longer pending.
     */
    private var personTcs: TaskCompletionSource<Person>? = null
    /**
     * One pending fetch of the field definitions, reused by both the person path and the profile
     * path.
     */
    private var additionalFieldsTcs: TaskCompletionSource<MutableList<AdditionalFields>>? = null

    /**
     * Cached current person. It is null after logout or clearPerson, but stays readable while
     * refreshPerson reloads.
     */
    private var me: Person? = null
    /**
     * Once set, loadAdditionalFields answers from this list without any request, until onLogOut
     * nulls it.
     */
    private var additionalFields: MutableList<AdditionalFields>? = null
    private var isClearing = false
    /**
     * Set by refreshPerson to bypass the cache, and cleared only after a successful reload with
     * fields applied.
     */
    private var isStale = false

    /**
     * Completed profiles keyed by user id, filled by onProfileLoaded and emptied by clearPerson or
     * reloadPersonProfile.
     */
    private val profiles: SparseArrayCompat<PersonProfile> = SparseArrayCompat()
    /**
     * One source per user id. An entry stays after it completes and is replaced on the next
     * uncached fetch.
     */
    private val pendingProfiles: SparseArrayCompat<TaskCompletionSource<PersonProfile>> = SparseArrayCompat()

    /**
     * load profile additional fields
     */
    private fun loadAdditionalFields(): bolts.Task<MutableList<AdditionalFields>> {
        // A cached list returns an already-completed task, so callers' continuations need no
        // network round trip.
        additionalFields?.let {
            return bolts.Task.forResult(it)
        }

        // A still-pending source is reused, but the request below is issued on every call that
        // reaches here. Later results find the source completed and are ignored by
        // onAdditionalFieldsLoaded.
        if (!additionalFieldsTcs.isPending) {
            additionalFieldsTcs = TaskCompletionSource()
        }

        AdditionalFields().get().continueWith {
            onAdditionalFieldsLoaded(it as bolts.Task<MutableList<AdditionalFields>>)
        }

        return additionalFieldsTcs!!.task
    }

    /**
     * match additional fields to person information
     */
    private fun mapAdditionalFields(
        additionalFieldsBase: MutableList<AdditionalFields>,
        additionalFieldsOfPerson: Set<Map.Entry<String, String>>
    ): Map<AdditionalFields, String> {
        // For example, definitions named "dept" and "floor" with person entries {dept=Sales,
        // nick=Bo} give {deptDefinition=Sales}. Entries with no definition of the same name are
        // dropped, and find picks the first definition when names repeat.
        val mappedFields = mutableMapOf<AdditionalFields, String>()
        additionalFieldsOfPerson.forEach { entry ->
            additionalFieldsBase.find { entry.key == it.name }?.let {
                mappedFields[it] = entry.value
            }
        }

        return mappedFields
    }

    /**
     * callback on additional fields loaded
     */
    private fun onAdditionalFieldsLoaded(task: bolts.Task<MutableList<AdditionalFields>>) {
        if (!additionalFieldsTcs.isPending) {
            return
        }

        when {
            task.isFaulted -> additionalFieldsTcs?.setError(task.error)
            task.isCancelled -> additionalFieldsTcs?.setCancelled()
            else -> {
                // The list is cached before the source resolves, so continuations that call
                // loadAdditionalFields again get the cached result.
                additionalFields = task.result
                additionalFieldsTcs?.setResult(task.result)
            }
        }
    }

    /**
     * callback on profile additional fields load complete
     */
    private fun onProfileAdditionalFieldsLoaded(
        userId: Int,
        tcs: TaskCompletionSource<PersonProfile>,
        task: bolts.Task<MutableList<AdditionalFields>>
    ) {
        if (!tcs.isPending) {
            return
        }

        when {
            task.isFaulted -> tcs.setError(task.error)
            task.isCancelled -> tcs.setCancelled()
            else -> PersonProfile().get(userId.toString()).continueWith {
                onProfileLoaded(userId, tcs, it, task.result)
            }
        }
    }

    /**
     * on person loaded callback
     */
    private fun onPersonLoaded(task: bolts.Task<Person?>) {
        if (!personTcs.isPending) {
            return
        }

        when {
            task.isFaulted -> personTcs?.setError(task.error)
            task.isCancelled -> personTcs?.setCancelled()
            else -> loadAdditionalFields().continueWith {
                onPersonWithAdditionalFields(it, task.result!!)
            }
        }
    }

    /**
     * apply additional fields to person data
     */
    private fun applyAdditionalFields(person: Person, fields: MutableList<AdditionalFields>) {
        // onPersonWithAdditionalFields assigns me = newMe before calling this, so me's raw fields
        // are the new person's, and me is what the source resolves with.
        person.additionalFieldsExt = mapAdditionalFields(fields, me?.additionalFields!!.entries)
        if (personTcs.isPending) {
            personTcs?.setResult(me)
        }
    }

    /**
     * on person loaded callback with additional fields
     */
    private fun onPersonWithAdditionalFields(task: bolts.Task<MutableList<AdditionalFields>>, newMe: Person) {
        if (!personTcs.isPending) {
            return
        }

        when {
            task.isFaulted -> personTcs?.setError(task.error)
            task.isCancelled -> personTcs?.setCancelled()
            else -> {
                val oldMe = me
                me = newMe
                applyAdditionalFields(newMe, task.result!!)
                isStale = false
                // The event fires only when a previous person existed and the asset id differs, so
                // the first load after logout or clearPerson posts nothing.
                if (oldMe != null && oldMe.assetId != newMe.assetId) {
                    ServiceLocator.getInstance().require(Bus::class.java).post(ProfilePictureChangedEvent())
                }
            }
        }
    }

    /**
     * profile loaded callback
     */
    private fun onProfileLoaded(
        userId: Int,
        tcs: TaskCompletionSource<PersonProfile>,
        task: bolts.Task<PersonProfile>,
        fields: MutableList<AdditionalFields>
    ) {
        when {
            task.isFaulted -> tcs.setError(task.error)
            task.isCancelled -> tcs.setCancelled()
            else -> {
                val profile = task.result
                // The mapped profile is cached even when its source was already cancelled, so a
                // later fetch for this id can return it directly.
                profile.additionalFieldsExt = mapAdditionalFields(fields, profile.additionalFields!!.entries)
                profiles.put(userId, profile)

                if (tcs.isPending) {
                    tcs.setResult(profile)
                }
            }
        }
    }

    /**
     * drop the cached profile and fetch it again
     *
     * @param id selected user id
     */
    override fun reloadPersonProfile(id: Int) {
        // Dropping the cache forces a fetch, unless a pending request for this id exists, in which
        // case that request is reused. The returned task is discarded, so callers learn of the
        // result through a later fetchPersonProfile.
        profiles.remove(id)
        fetchPersonProfile(id)
    }

    /**
     * fetch authorized user
     */
    override fun fetchCurrentPerson(): bolts.Task<Person>? {
        // The cache is bypassed only after refreshPerson marks it stale.
        if (me != null && !isStale) {
            return bolts.Task.forResult(me)
        }

        if (!personTcs.isPending) {
            personTcs = TaskCompletionSource()
        }

        // The captured source lets a reply be ignored if personTcs was replaced by a newer load
        // after this request was sent.
        val tcs = personTcs
        Person().get().continueWith {
            if (personTcs === tcs) onPersonLoaded(it)
        }

        return personTcs!!.task
    }

    /**
     * load user data for selected user id
     *
     * @param id target user id
     */
    override fun fetchPersonProfile(id: Int): bolts.Task<PersonProfile>? {
        // While clearPerson is emptying the maps, new requests are cancelled rather than
        // registered.
        if (isClearing) {
            return bolts.Task.cancelled()
        }

        val cached = profiles[id]
        if (cached != null) {
            return bolts.Task.forResult(cached)
        }

        // Callers asking for an id that is already loading share its task instead of starting a
        // second load.
        pendingProfiles[id]?.let {
            if (it.isPending) {
                return it.task
            }
        }

        val tcs = TaskCompletionSource<PersonProfile>()
        // The source is registered before loading starts, so clearPerson can cancel it while it is
        // still in flight.
        pendingProfiles.put(id, tcs)

        loadAdditionalFields().continueWith {
            onProfileAdditionalFieldsLoaded(id, tcs, it)
        }

        return tcs.task
    }

    override fun getCurrentPerson(): Person? {
        return me
    }

    override fun refreshPerson() {
        // Unlike clearPerson, this keeps `me` readable through getCurrentPerson until the reload
        // finishes.
        isStale = true
        // If a load is already pending, this issues another request that completes the same shared
        // source.
        fetchCurrentPerson()
    }

    /**
     * clear caches
     */
    override fun clearPerson() {
        me = null
        // The flag is raised before cancelling, so any continuation of a cancelled task that asks
        // for a profile gets a cancelled task instead of adding to the map being emptied.
        isClearing = true

        val size = pendingProfiles.size()
        if (size > 0) {
            for (i in 0 until size) {
                val tcs = pendingProfiles.valueAt(i)
                if (!tcs.task.isCompleted) {
                    tcs.setCancelled()
                }
            }
        }

        // Sources that had already completed are dropped without change, together with all cached
        // profiles.
        pendingProfiles.clear()
        profiles.clear()
        isClearing = false
    }

    /**
     * logout event listener and cleaner
     */
    @Subscribe
    fun onLogOut(logoutEvent: LogoutEvent) {
        me = null
        // The person source is cancelled but kept, so pending fetchCurrentPerson callers see
        // cancellation and a later call creates a fresh source.
        if (personTcs.isPending) {
            personTcs!!.setCancelled()
        }

        additionalFields = null
        if (additionalFieldsTcs.isPending) {
            additionalFieldsTcs!!.setCancelled()
        }

        // clearPerson nulls me again and also cancels and empties the profile maps.
        clearPerson()
    }

    init {
        // Registration is what lets onLogOut receive LogoutEvent, so the caches cannot be reset by
        // logout before construction.
        ServiceLocator.getInstance().require(Bus::class.java).registerOnUi(this)
    }
}
