package com.prirera.interact.analytics

import com.prirera.analytics.encoding.BaseAnalyticFieldEncoder

/**
 * Stores each field under its class name, as BaseAnalyticFieldEncoder does.
 */
internal class FieldEncoder : BaseAnalyticFieldEncoder()
