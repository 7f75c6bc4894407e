/*
 * Declares an empty presenter interface with no members for the awards screen.
 */
package com.prirera.interact.awards

interface IGiveAwardsPresenter
