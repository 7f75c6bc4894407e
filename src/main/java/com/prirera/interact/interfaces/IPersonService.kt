/*
 * Holds the current Person and fetches person profiles by integer id; both fetch methods may
 * return null instead of a Task.
 */
package com.prirera.interact.interfaces

import bolts.Task

import com.prirera.interact.models.Person
import com.prirera.interact.personprofile.PersonProfile

internal interface IPersonService {

    fun getCurrentPerson(): Person?

    fun fetchCurrentPerson(): Task<Person>?

    fun clearPerson()

    fun refreshPerson()

    fun reloadPersonProfile(id: Int)

    fun fetchPersonProfile(id: Int): Task<PersonProfile>?

}
