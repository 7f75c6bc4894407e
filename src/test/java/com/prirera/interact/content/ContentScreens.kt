package com.prirera.interact.content

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.prirera.channel4Moss.R
import com.prirera.interact.home.views.HomePageViewImpl
import com.prirera.interact.host.AppHost

/** The views under [root] (the current screen by default) that pass [test], in layout order. */
fun AppHost.views(root: View = current.window.decorView, test: (View) -> Boolean): List<View> {
    val out = mutableListOf<View>()
    fun walk(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (test(v)) out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(root)
    return out
}

/** The shown text view whose text is [text]. */
fun AppHost.textView(text: String, root: View = current.window.decorView): TextView =
    views(root) { it is TextView && it.text.toString() == text }.firstOrNull() as TextView?
        ?: error("no \"$text\" on ${current.javaClass.simpleName}:\n${screenText()}")

/** The nearest view around [child] that holds a view of id [id]; that view. */
fun <T : View> near(child: View, id: Int): T {
    var p = child.parent as? View
    while (p != null) {
        p.findViewById<T>(id)?.let { return it }
        p = p.parent as? View
    }
    error("no view ${child.resources.getResourceEntryName(id)} near ${(child as? TextView)?.text}")
}

/** The home page's widget list, once the widgets are in. */
fun AppHost.homeList(): RecyclerView {
    waitFor("home widgets") { homeListOrNull()?.let { (it.adapter?.itemCount ?: 0) > 1 } == true }
    settle()
    return homeListOrNull()!!
}

private fun AppHost.homeListOrNull(): RecyclerView? =
    views { it is HomePageViewImpl }.firstOrNull()?.findViewById(R.id.recyclerView)

/** Scrolls [list] until row [i] is at the top (or the list's end is in view), as a user drags it. */
fun AppHost.scrollTo(list: RecyclerView, i: Int) {
    when (val lm = list.layoutManager) {
        is LinearLayoutManager -> lm.scrollToPositionWithOffset(i, 0)
        is StaggeredGridLayoutManager -> lm.scrollToPositionWithOffset(i, 0)
        else -> list.scrollToPosition(i)
    }
    idle(50)
}

/** Scrolls [list] to the row holding [text], as a user does, and returns that row. */
fun AppHost.row(list: RecyclerView, text: String): View {
    for (i in 0 until list.adapter!!.itemCount) {
        scrollTo(list, i)
        idle(50)
        val row = list.findViewHolderForAdapterPosition(i)?.itemView ?: continue
        if (views(row) { it is TextView && it.text.toString() == text }.isNotEmpty()) return row
    }
    error("no row with \"$text\"")
}

/** The texts of the shown rows of [list], scrolled through from top to bottom, one row a line. */
fun AppHost.rows(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount).map { i ->
    scrollTo(list, i)
    idle(50)
    list.findViewHolderForAdapterPosition(i)?.itemView?.let { screenText(it).replace("\n", " | ") } ?: ""
}

/** The title texts (views with id title) on the rows of [list], top to bottom. */
fun AppHost.titles(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount).mapNotNull { i ->
    scrollTo(list, i)
    idle(20)
    list.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<TextView>(R.id.title)?.text?.toString()
}
