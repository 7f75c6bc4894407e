package com.prirera.interact.helpers

import com.prirera.interact.menu.topmenu.TopMenuSection

object SectionsNormaliser {

    /**
     * Remove modules, and nested modules that are not supported.
     */
    fun normaliseSectionList(sections: List<TopMenuSection>?): List<TopMenuSection> {
        // A null list throws instead of giving an empty result. The copy leaves the caller's list
        // untouched.
        val nonNullList = sections?.toMutableList() ?: throw NullPointerException("The menu sections is empty")

        // Only sections with moduleId -1, 501 or 3256 are kept; every other id is dropped.
        nonNullList.removeAll { item ->
            item.moduleId != -1
                    && item.moduleId != 501
                    && item.moduleId != 3256
        }

        // Recurse on childItems looking for nested unsupported items.
        nonNullList.forEach { item ->
            item.childItems = normaliseSectionList(item.childItems)
        }

        return nonNullList
    }
}
