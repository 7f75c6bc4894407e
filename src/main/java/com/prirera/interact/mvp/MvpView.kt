/*
 * Marker type bounding which views presenters may attach to.
 */
package com.prirera.interact.mvp

interface MvpView
