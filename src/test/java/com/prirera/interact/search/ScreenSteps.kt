package com.prirera.interact.search

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.host.AppHost

/** Taps a tab of the main screen's bottom bar, as a user does. */
fun AppHost.openTab(id: Int) {
    check(view<View>(id).performClick()) { "the tab took no click" }
    settle()
}

/** The texts a view shows, in order. */
fun View.texts(): List<String> {
    if (visibility != View.VISIBLE) return emptyList()
    val own = if (this is TextView && text.isNotBlank()) listOf(text.toString()) else emptyList()
    return own + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() } else emptyList()
}

/** The rows a list shows, in order. */
fun RecyclerView.rowViews(): List<View> =
    (0 until childCount).map { getChildAt(it) }.sortedBy { getChildAdapterPosition(it) }

/** Each row's texts joined by " | ". */
fun RecyclerView.rows(): List<String> = rowViews().map { it.texts().joinToString(" | ") }.filter { it.isNotEmpty() }

/** The row that shows [text]. */
fun RecyclerView.row(text: String): View = rowViews().firstOrNull { text in it.texts() }
    ?: error("no row \"$text\" in ${rows()}")

/** The search field that the Search tab puts into the toolbar. */
fun AppHost.searchBar(): androidx.appcompat.widget.SearchView {
    val toolbar = view<ViewGroup>(R.id.toolbar)
    return (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
        .filterIsInstance<androidx.appcompat.widget.SearchView>().first { it.isShown }
}

/** As waitFor, and when it times out, says what [seen] gave then. */
fun AppHost.waitShowing(what: String, seen: () -> Any?, condition: () -> Boolean) =
    try { waitFor(what, condition = condition) } catch (e: IllegalStateException) { throw AssertionError("${e.message}; saw ${seen()}") }
