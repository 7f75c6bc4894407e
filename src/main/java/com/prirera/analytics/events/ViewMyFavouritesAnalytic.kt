package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent

/** Authenticated event indicating user viewed own favourites : Start ->  View  -> End :: */
class ViewMyFavouritesAnalytic: Analytic(AnalyticEvent.MyFavourites)
