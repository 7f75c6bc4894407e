/*
 * Loads the side menu for one fixed section from the network API as a cold flow, so every
 * collection sends a new request.
 */
package com.prirera.interact.menu.sidemenu

import com.prirera.interact.api.INetworkApi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import retrofit2.HttpException

class SideMenuRepositoryImpl(
    private val networkApi: INetworkApi,
    private val sectionId: Int
) : SideMenuRepository {
    override val sideMenuSections: Flow<SideMenuResponse> = flow {
        val result = networkApi.getSideMenu(sectionId)
        if (result.isSuccessful) {
            // Get successful response
            val sideMenuResponse = result.body()
            // A successful response with no body emits nothing, and the flow then completes empty.
            if (sideMenuResponse != null) emit(sideMenuResponse)
        } else {
            // An error status fails the collector with this exception.
            throw HttpException(result)
        }
    }
}
