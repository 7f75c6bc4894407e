/*
 * Follows a person: the first parameter is parsed as an integer id, and the call yields a
 * PersonProfile.
 */
package com.prirera.interact.personprofile

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class FollowPerson : Requestable<PersonProfile>() {
    override fun getCall(api: INetworkApi, vararg params: String): Call<PersonProfile> {
        return api.followPerson(params[0].toInt()) as Call<PersonProfile>
    }
}
