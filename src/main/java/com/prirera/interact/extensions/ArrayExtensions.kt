/*
 * List extensions on a nullable receiver that pass both lists to ArrayHelper, comparing elements
 * with or without regard to order.
 */
package com.prirera.interact.extensions

import com.prirera.interact.helpers.ArrayHelper

fun List<Any?>?.hasSameElements(other: List<Any>): Boolean =
    ArrayHelper.hasSameElements(this, other)

fun List<Any?>?.hasSameElementsInOrder(other: List<Any>): Boolean =
    ArrayHelper.hasSameElementsInOrder(this, other)
