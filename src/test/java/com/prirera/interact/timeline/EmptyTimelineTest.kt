package com.prirera.interact.timeline

import android.os.SystemClock
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prirera.channel4Moss.R
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The timeline on a tenant with no posts: the list is empty and a pull to refresh ends. */
@RunWith(AppTestRunner::class)
class EmptyTimelineTest {
    private val host = AppHost()

    @Test
    fun pullingAnEmptyTimelineToRefreshStopsTheSpinner() {
        listOf(1001, 1004, 1005).forEach { host.server.removeTimelinePost(it) }
        host.signIn()
        host.view<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_timeline
        host.waitFor("the timeline list") { host.timelineList() != null }
        val list = host.timelineList()!!
        val layout = list.parent as SwipeRefreshLayout
        // The user's pull-to-refresh gesture.
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, list.width / 2f, y, 0))
        }
        host.idle(50)
        assertTrue("the pull started a refresh", layout.isRefreshing)
        // The layout hands the pull to the app when its spinner's view animation ends, which
        // Robolectric does not end: the host does that part.
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        host.waitFor("the refresh to end", 30000) { !layout.isRefreshing }
        assertFalse(host.rows(list).any { it.contains(" posted") })
    }
}
