/*
 * Checks the application links reached from the More drawer. The test signs in, opens the drawer,
 * waits for the My links button, and opens the links grid. It then checks the two cells' titles
 * and colours, and checks that tapping a cell hands its address to another app in an ACTION_VIEW
 * intent.
 */
package com.prirera.interact.navigation

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.AppLinksActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.host.find
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The tenant's application links, from the More drawer. */
@RunWith(AppTestRunner::class)
class AppLinksTest {
    private val host = AppHost()

    @Test
    fun myLinksShowsTheActiveLinksAndOpensOne() {
        host.signIn()
        NavigationSteps(host).openMoreDrawer()
        // The button is polled rather than asserted straight away, because it may become visible
        // only after the drawer has opened.
        host.waitFor("My links") { host.view<View>(R.id.btn_my_links).visibility == View.VISIBLE }
        host.click(R.id.btn_my_links)
        host.await<AppLinksActivity>()
        val grid = host.view<RecyclerView>(R.id.applinks_recycler_view)
        // The grid fills in asynchronously, so the test waits for both cells before reading them.
        host.waitFor("links") { grid.childCount == 2 }
        val cells = (0 until grid.childCount).map { grid.getChildAt(it) }
        val titles = cells.map { it.find<TextView>(R.id.title) }
        assertEquals(listOf("Service desk", "Shift rota"), titles.map { it.text.toString() })
        // Colours are compared as ARGB ints. 0xFFFFFFFF.toInt() is -1, which is opaque white.
        assertEquals(0xFFFFFFFF.toInt(), titles[0].currentTextColor)
        assertEquals(0xFF2E86AB.toInt(), (cells[0].find<View>(R.id.mainParent).background as ColorDrawable).color)

        cells[0].performClick()
        // nextStartedActivity takes the oldest start the app recorded off the queue, so each call
        // sees a different intent.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://servicedesk.harbourlights.example/", opened.dataString)
    }
}
