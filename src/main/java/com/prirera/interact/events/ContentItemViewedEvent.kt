/*
 * Carries the viewed ContentItem as its only state, with no other fields.
 */
package com.prirera.interact.events

import com.prirera.interact.models.ContentItem

class ContentItemViewedEvent(val viewedItem: ContentItem)
