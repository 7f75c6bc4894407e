package com.prirera.interact.media

import android.Manifest
import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.prirera.channel4Moss.R
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.multipleMediaPicker.GalleryActivity
import com.prirera.interact.multipleMediaPicker.OpenGalleryActivity
import com.prirera.interact.services.UploadServiceForHandlingAttachments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.TenantState

/** Media picked in the gallery (albums, then a grid) come back to the composer as paths. */
@RunWith(AppTestRunner::class)
@Config(shadows = [EnqueuedWork::class])
class GalleryTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host.
     */
    private val host = AppHost()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun device() {
        // This must run before anything touches the app's directories, so that statics made by an
        // earlier test in this JVM lead to this test's directories.
        ProcessDirs.link()
        // This clears the files added by earlier tests. Ids keep counting up, so a uri never
        // points to an earlier test's file.
        MediaStoreStandIn.install()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * This relies on the fragment manager listing the tab fragments in tab order: 0 is images and
     * 1 is videos. The `!!` fails the test if the fragment has no list.
     */
    private fun tabList(gallery: GalleryActivity, tab: Int): RecyclerView =
        gallery.supportFragmentManager.fragments[tab].requireView().findViewById<RecyclerView>(R.id.recycler_view)!!

    @Test
    fun photosPickedFromAnAlbumArePosted() {
        val quay = MediaStoreStandIn.add("quay.png", TenantState.png("#3A7CA5", 16))
        val crane = MediaStoreStandIn.add("crane.png", TenantState.png("#D04040", 16))
        MediaStoreStandIn.add("map.png", TenantState.png("#40A040", 16), "Screenshots")
        host.signIn()
        val composer = host.openComposer()
        host.click(R.id.post_gallery_button)
        val gallery = host.await<GalleryActivity>()
        host.settle()
        val tabs = host.view<TabLayout>(R.id.tabs)
        assertEquals(listOf("Images", "Videos"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Each album row shows the album name and the number of matching files. Camera holds quay
        // and crane, so it shows 2.
        assertEquals(listOf("Screenshots\n1", "Camera\n2"), rows(tabList(gallery, 0)).map { host.screenText(it) })

        // The list is passed in directly, so the list id 0 is not used to find it.
        host.clickRow(0, "Camera", tabList(gallery, 0))
        val album = host.await<OpenGalleryActivity>()
        assertEquals("Camera", album.title.toString())
        // The rows are fetched and laid out again on every tap, so each tap sees the grid as it is
        // now.
        fun tap(item: Int) = host.rows(R.id.recycler_view)[item].performClick()
        assertEquals(2, host.rows(R.id.recycler_view).size)
        // Row 0 (crane) is selected, row 1 (quay) is selected, then the second tap on row 1 clears
        // it, which leaves 1 selected.
        tap(0); tap(1); tap(1)
        assertEquals("1 selected", album.title.toString())
        tap(1)
        assertEquals("2 selected", album.title.toString())
        shadowOf(album).clickMenuItem(R.id.action_open)
        deliverResult(gallery, album)
        assertTrue(gallery.isFinishing)
        // The paths follow the order of the taps: crane first, then quay.
        assertEquals(listOf(MediaStoreStandIn.path(crane), MediaStoreStandIn.path(quay)),
            shadowOf(gallery).resultIntent.getStringArrayListExtra(GalleryActivity.resultKey))

        deliverResult(composer, gallery)
        assertEquals(2, host.rows(R.id.image_video_upload_recycler_view).size)
        host.typeKeys(R.id.post_timeline_text, "Views from the quay")
        host.click(R.id.post_button)
        // The upload only runs here. Without this call the work stays queued, and the post never
        // reaches the server.
        EnqueuedWork.runEnqueued(UploadServiceForHandlingAttachments::class.java)
        host.waitFor("the post") { host.server.timelinePosts().any { it.actionText == "Views from the quay" } }
        val post = host.server.timelinePosts().first { it.actionText == "Views from the quay" }
        assertEquals(listOf("crane.png", "quay.png"), post.files.map { it.title })
        // This relies on TenantState.png giving the same bytes for the same colour and size.
        // files[1] is quay.
        assertTrue(host.server.timelineFile(post.files[1].fileGuid)!!.bytes.contentEquals(TenantState.png("#3A7CA5", 16)))
    }

    @Test
    fun videosHaveTheirOwnTabAndLeavingWithASelectionAsksFirst() {
        MediaStoreStandIn.add("quay.png", TenantState.png("#3A7CA5", 16))
        MediaStoreStandIn.add("tour.mp4", ByteArray(64) { it.toByte() })
        host.signIn()
        val composer = host.openComposer()
        host.click(R.id.post_gallery_button)
        val gallery = host.await<GalleryActivity>()
        host.settle()
        // Tab 1 queries video uris only, so the image is not counted and Camera shows 1.
        assertEquals(listOf("Camera\n1"), rows(tabList(gallery, 1)).map { host.screenText(it) })
        host.clickRow(0, "Camera", tabList(gallery, 1))
        val album = host.await<OpenGalleryActivity>()
        host.rows(R.id.recycler_view).single().performClick()
        assertEquals("1 selected", album.title.toString())
        // Leaving the album with back still gives the gallery a result, but the gallery stays
        // open.
        album.onBackPressed()
        deliverResult(gallery, album)
        assertTrue(!gallery.isFinishing)

        gallery.onBackPressed()
        host.idle()
        assertEquals(app.getString(R.string.dialog_add_timeline_attachments_on_back), dialogMessage())
        // Confirming the prompt finishes the gallery, and the composer below then receives no
        // attachments.
        host.answerDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue(gallery.isFinishing)
        deliverResult(composer, gallery)
        assertEquals(0, host.view<RecyclerView>(R.id.image_video_upload_recycler_view).adapter!!.itemCount)
    }
}
