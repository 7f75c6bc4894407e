/*
 * Describes one configurable block of the home screen: its JSON id, title, layout name, widget
 * type and the address its items load from. A local position holds its place in the list. isSame
 * decides whether two widgets describe the same block.
 */
package com.prirera.interact.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.helpers.StringHelper

open class Widget {

    @SerializedName("DataUrl")
    private var dataUrl: String? = null

    /**
     * lateinit, so reading layout or type before Gson sets them throws; isSame reads both.
     */
    @SerializedName("LayoutName")
    lateinit var layout: String

    @SerializedName("WidgetType")
    lateinit var type: String

    @SerializedName("Id")
    private var id: String? = ""

    @SerializedName("Title")
    private var title: String? = ""

    /**
     * position has no serialized name.
     */
    private var position: Int = 0

    fun getDataUrl(): String? {
        return dataUrl
    }

    fun getId(): String? {
        return id
    }

    fun getTitle(): String? {
        return title
    }

    fun getPosition(): Int {
        return position
    }

    fun setDataUrl(dataUrl: String?) {
        this.dataUrl = dataUrl
    }

    fun setId(id: String?) {
        this.id = id
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    companion object {
        /**
         * Position is left out, so the same widget moved to another slot still counts as the same.
         */
        fun isSame(first: Widget, second: Widget): Boolean {
            return   (
               StringHelper.areStringsEquivalent(first.getId(), second.getId()) &&
               StringHelper.areStringsEquivalent(first.getTitle(), second.getTitle()) &&
               StringHelper.areStringsEquivalent(first.type, second.type) &&
               StringHelper.areStringsEquivalent(first.layout, second.layout) &&
               StringHelper.areStringsEquivalent(first.getDataUrl(), second.getDataUrl())
            )
        }
    }
}
