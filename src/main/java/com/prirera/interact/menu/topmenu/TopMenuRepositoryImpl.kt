/*
 * Each collection of topMenuSections calls the network API afresh. An error status is thrown as
 * HttpException.
 */
package com.prirera.interact.menu.topmenu

import com.prirera.interact.api.INetworkApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

class TopMenuRepositoryImpl(
    private val networkApi: INetworkApi
) : TopMenuRepository {

    override val topMenuSections: Flow<TopMenuResponse> = flow {
        val response = networkApi.getTopMenu()
        if (response.isSuccessful) {
            // A successful response with a null body emits nothing, and the flow completes without
            // a value.
            response.body()?.let { emit(it) }
        } else {
            throw HttpException(response)
        }
    }
}
