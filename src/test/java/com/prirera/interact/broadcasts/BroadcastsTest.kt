package com.prirera.interact.broadcasts

import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.BroadcastsAcknowledgeActivity
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.broadcasts.bannerbroadcasts.BannerBroadcastsViewImpl
import com.prirera.interact.broadcasts.blockingnotifications.BlockingBroadcastDialog
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.host.withoutBiometrics
import com.prirera.interact.search.row
import com.prirera.interact.search.rows
import com.prirera.interact.search.texts
import com.prirera.interact.search.waitShowing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The blocking broadcast dialog and its acknowledgement, the banners dismissed or read. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h1600dp")
class BroadcastsTest {
    private val host = AppHost()

    @Before
    fun device() = withoutBiometrics()

    /**
     * Only a BlockingBroadcastDialog that is still showing counts; any other latest dialog, a
     * dismissed one or none at all gives null.
     */
    private fun blockingDialog(): Dialog? = (ShadowDialog.getLatestDialog() as? BlockingBroadcastDialog)?.takeIf { it.isShowing }

    /** The banners above the home page's widgets. */
    private fun banners(): RecyclerView {
        // Walks the view pager's whole tree and takes the first banner view found; first() throws
        // if none is there yet.
        val all = mutableListOf<BannerBroadcastsViewImpl>()
        fun walk(v: View) {
            if (v is BannerBroadcastsViewImpl) all += v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(host.view<View>(R.id.viewpager))
        return all.first().requireViewById<RecyclerView>(R.id.top_broadcasts_recycler_view)
    }

    /**
     * substringBefore keeps the text before the first " | ", or all of it if there is none; "Quay
     * closure | …" gives "Quay closure".
     */
    private fun bannerTitles() = banners().rows().map { it.substringBefore(" | ") }

    @Test
    fun aBlockingBroadcastIsShownUntilItIsAcknowledged() {
        host.signIn()
        host.waitFor("the blocking broadcast") { blockingDialog() != null }
        val dialog = blockingDialog()!!
        // The dialog shows exactly the title, the body and the action label, in this order.
        assertEquals(listOf("Updated code of conduct", "Please read and acknowledge the updated code of conduct.", "View page"),
            dialog.window!!.decorView.texts())

        dialog.requireViewById<View>(R.id.broadcast_action_button).performClick()
        val ack = host.await<BroadcastsAcknowledgeActivity>()
        host.waitFor("the broadcast page") { ack.requireViewById<View>(R.id.broadcast_ack_button).isShown }
        assertEquals("Updated code of conduct", ack.requireViewById<android.widget.TextView>(R.id.broadcast_title).text.toString())
        // For a blocking broadcast, acknowledge starts disabled and no dismiss button is shown.
        assertFalse(ack.requireViewById<View>(R.id.broadcast_ack_button).isEnabled)
        assertFalse(ack.requireViewById<View>(R.id.broadcast_dismiss_button).isShown)

        // Clicking the prompt ticks the checkbox, which comes before the acknowledge click.
        ack.requireViewById<View>(R.id.broadcast_prompt).performClick()
        assertTrue(ack.requireViewById<CheckBox>(R.id.broadcast_checkbox).isChecked)
        ack.requireViewById<View>(R.id.broadcast_ack_button).performClick()
        host.await<MainActivity>()
        // The server must hold exactly broadcast 1 as acknowledged for id 1.
        assertEquals(listOf(1), host.server.acknowledgedBroadcasts(1))
        assertTrue(ack.isFinishing)
        assertFalse(dialog.isShowing)

        // After a restart, settle lets the startup loads finish before checking that no dialog
        // came back.
        host.restart()
        host.await<MainActivity>()
        host.settle()
        assertEquals(null, blockingDialog())
    }

    @Test
    fun aBroadcastAlreadyAcknowledgedIsNotShown() {
        host.signIn("david.reyes", "Lantern-31")
        host.waitShowing("the banners", { bannerTitles() }) { bannerTitles().isNotEmpty() }
        // Settling after the banners show gives a dialog from the same load time to appear before
        // the null check.
        host.settle()
        assertEquals(null, blockingDialog())
    }

    @Test
    fun aDismissedBannerStaysDismissed() {
        host.signIn()
        host.waitShowing("the banners", { bannerTitles() }) { bannerTitles().size == 2 }
        // Both banners show, in this order.
        assertEquals(listOf("Barbecue on 4 July", "Quay closure"), bannerTitles())
        val quay = banners().row("Quay closure")
        // This banner offers no Read more, only dismiss.
        assertFalse(quay.requireViewById<View>(R.id.broadcastAlertReadMoreButton).isShown)
        quay.requireViewById<View>(R.id.broadcastAlertDismissButton).performClick()
        host.waitShowing("the banner to go", { bannerTitles() }) { bannerTitles() == listOf("Barbecue on 4 July") }

        // The banner must stay gone after a restart and a fresh load, not only on the current
        // screen.
        host.restart()
        host.await<MainActivity>()
        host.waitShowing("the banners", { bannerTitles() }) { bannerTitles().isNotEmpty() }
        host.settle()
        assertEquals(listOf("Barbecue on 4 July"), bannerTitles())
    }

    @Test
    fun readMoreOpensTheBannersPageWhereItCanBeDismissed() {
        host.signIn()
        host.waitShowing("the banners", { bannerTitles() }) { bannerTitles().size == 2 }
        banners().row("Barbecue on 4 July").requireViewById<View>(R.id.broadcastAlertReadMoreButton).performClick()
        val page = host.await<BroadcastsAcknowledgeActivity>()
        host.waitFor("the broadcast page") { page.requireViewById<View>(R.id.broadcast_dismiss_button).isShown }
        assertEquals("Barbecue on 4 July", page.requireViewById<android.widget.TextView>(R.id.broadcast_title).text.toString())
        // A non-blocking broadcast's page offers dismiss instead of acknowledge.
        assertFalse(page.requireViewById<View>(R.id.broadcast_ack_button).isShown)

        page.requireViewById<View>(R.id.broadcast_dismiss_button).performClick()
        host.await<MainActivity>()
        // Dismissing from the page leaves only the other banner on the home screen.
        host.waitShowing("the banner to go", { bannerTitles() }) { bannerTitles() == listOf("Quay closure") }
    }
}
