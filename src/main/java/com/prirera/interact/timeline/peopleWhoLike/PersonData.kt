/*
 * Holds one liker's id, asset id and name. contentsEquals compares all three, with names going
 * through StringHelper, and id exposes the person id as a string. Passing any other IComparable
 * type makes the cast throw.
 */
package com.prirera.interact.timeline.peopleWhoLike

import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.IComparable

class PersonData(val personId : Int, var assetId : Int, var name : String) : IComparable {
    override fun contentsEquals(other: IComparable): Boolean {
        val otherData : PersonData = other as PersonData;

        val same = personId == otherData.personId
                 && assetId == otherData.assetId
                 && StringHelper.areStringsEquivalent(name, otherData.name)

        return same;
    }

   override val id: String get() { return personId.toString() }

}
