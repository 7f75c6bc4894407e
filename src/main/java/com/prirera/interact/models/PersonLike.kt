/*
 * Immutable Gson-mapped record of a person who liked something, compared through IComparable by id
 * and by contents.
 */
package com.prirera.interact.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.interfaces.IComparable

class PersonLike(@SerializedName("PersonId") val personId: Int,
                 @SerializedName("PersonAssetId") val personAssetId: Int,
                 @SerializedName("PersonName") val personName: String) : IComparable {

    override val id: String
        get() = personId.toString()

    override fun contentsEquals(other: IComparable): Boolean {
        // Casts other to PersonLike, so any other IComparable type throws ClassCastException; the
        // result is true only when all three fields match.
        val o = other as PersonLike
        return personId == o.personId
                && personAssetId == o.personAssetId
                && personName.equals(o.personName)
    }

}
