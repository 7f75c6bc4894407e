/*
 * Callback for search text changes, with a flag telling whether the text was submitted.
 */
package com.prirera.interact.main.interfaces

interface ISearchViewListener {
    fun onSearchTextChanged(newText: String, submit: Boolean)
}
