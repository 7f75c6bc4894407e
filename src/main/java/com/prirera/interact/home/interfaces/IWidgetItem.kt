/*
 * Marker type for any entry a home page widget can list.
 */
package com.prirera.interact.home.interfaces

interface IWidgetItem
