package com.prirera.interact.services

import android.content.Context
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.IContextService

/**
 * Base for services that need the application context. It is looked up from IContextService on
 * each use, so the service may be created before IContextService is bound.
 */
abstract class BaseAppContextService {

    protected val appContext: Context
        get() = ServiceLocator.instance.require(IContextService::class.java).appContext
}
