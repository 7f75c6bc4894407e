package com.prirera.interact.media

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.prirera.interact.activities.ComposerPostTextActivity
import com.prirera.interact.host.AppHost
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files

/**
 * The device's media store ("media" authority): images and videos put on the device by a test, with
 * the columns the gallery and the composer read. [size] stands for what the provider reports.
 */
class MediaStoreStandIn : ContentProvider() {
    class Item(val id: Long, val file: File, val album: String, val video: Boolean, val size: Long)

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val video = uri.pathSegments.contains("video")
        val id = uri.lastPathSegment?.toLongOrNull()
        val rows = items.filter { it.video == video && (id == null || it.id == id) && (selection == null || it.album == args!![0]) }.reversed()
        val columns = projection ?: arrayOf("_id", "_data", "bucket_display_name", "_display_name", "_size")
        return MatrixCursor(columns).apply {
            for (r in rows) addRow(columns.map { c ->
                when (c) {
                    "_id" -> r.id; "_data" -> r.file.path; "bucket_display_name" -> r.album
                    "_display_name" -> r.file.name; "_size" -> r.size; else -> null
                }
            })
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val item = items.first { it.id == uri.lastPathSegment!!.toLong() }
        return ParcelFileDescriptor.open(item.file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        private val items = mutableListOf<Item>()
        /** Ids stay unique across the tests of a JVM, as on a device: the app caches copies by uri. */
        private var nextId = 1L

        fun install() {
            items.clear()
            Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")
        }

        /** Puts a file with [bytes] in [album] on the device and returns its media store uri. */
        fun add(name: String, bytes: ByteArray, album: String = "Camera", size: Long = bytes.size.toLong()): Uri {
            val dir = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/$album").apply { mkdirs() }
            val file = File(dir, name).apply { writeBytes(bytes) }
            val video = name.endsWith(".mp4")
            val item = Item(nextId++, file, album, video, size)
            items.add(item)
            return Uri.parse("content://media/external/${if (video) "video" else "images"}/media/${item.id}")
        }

        fun path(uri: Uri): String = items.first { it.id == uri.lastPathSegment!!.toLong() }.file.path
    }
}

/** Opens the composer for a new post, with the extras the timeline's add button passes. */
fun AppHost.openComposer(intent: Intent = Intent().putExtra("UI_state", "TimelinePost")): ComposerPostTextActivity {
    val from = current
    from.startActivity(intent.setClass(from, ComposerPostTextActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    return await<ComposerPostTextActivity>().also { settle() }
}

/** Hands [caller] the result [finished] set, as the system does when an activity started for a result ends. */
fun deliverResult(caller: Activity, finished: Activity) {
    val started = shadowOf(caller).nextStartedActivityForResult
    shadowOf(caller).receiveResult(started.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
}

/** The rows of the list [listId], all laid out, as a user scrolling through it sees them. */
fun AppHost.rows(listId: Int): List<View> = rows(view<RecyclerView>(listId))

fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, 480, list.measuredHeight)
    return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
}

/** The text each row of the list [listId] shows. */
fun AppHost.rowTexts(listId: Int): List<String> = rows(listId).map { screenText(it) }

/** Clicks the row of the list [listId] (or of [list]) that shows [text]. */
fun AppHost.clickRow(listId: Int, text: String, list: RecyclerView = view(listId)) {
    val row = rows(list).firstOrNull { screenText(it).contains(text) } ?: error("no row $text")
    check(row.performClick()) { "row $text took no click" }
    idle()
}

/** The message of the dialog now shown, or null. */
fun dialogMessage(): String? {
    val dialog = ShadowDialog.getLatestDialog() as? AlertDialog ?: return null
    return if (dialog.isShowing) dialog.findViewById<TextView>(android.R.id.message)?.text?.toString() else null
}

fun AppHost.answerDialog(which: Int) {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
    idle()
}

/** A back camera, its recording profile and its camera2 description, as a phone has them. */
fun installCamera() {
    val app = RuntimeEnvironment.getApplication()
    org.robolectric.shadows.ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo().apply {
        facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
    org.robolectric.shadows.ShadowCamcorderProfile.addProfile(0, android.media.CamcorderProfile.QUALITY_720P,
        org.robolectric.shadows.ShadowCamcorderProfile.createProfile(30, 1, 2, 2, 12000000, 30, 1280, 720, 3, 96000, 44100, 1))
    val characteristics = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics()
    shadowOf(characteristics).set(android.hardware.camera2.CameraCharacteristics.SENSOR_ORIENTATION, 90)
    shadowOf(app.getSystemService(android.hardware.camera2.CameraManager::class.java)).addCamera("0", characteristics)
}

/** Types [text] key by key at the cursor, as a keyboard does. */
fun AppHost.typeKeys(id: Int, text: String) {
    val edit = view<android.widget.EditText>(id)
    for (c in text) {
        edit.text.insert(edit.selectionEnd, c.toString())
        idle()
    }
}

/**
 * One process's directories. The app's statics made in a JVM's first test (the upload and download
 * services' context and directories) keep that test's directories, as a process keeps its own, while
 * Robolectric gives each test new ones: the first test's directory is made to lead to this test's.
 */
object ProcessDirs {
    private var first: File? = null

    fun link() {
        val root = RuntimeEnvironment.getApplication().dataDir.parentFile!!
        val first = first ?: return run { this.first = root }
        if (Files.isSymbolicLink(first.toPath())) Files.delete(first.toPath()) else first.deleteRecursively()
        Files.createSymbolicLink(first.toPath(), root.toPath())
    }
}

/** Waits until the app asks the system for an activity with [action] (another app's), and returns that intent. */
fun AppHost.awaitStarted(action: String, timeoutMs: Long = 30000): Intent {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        idle()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        if (started?.action == action) return started
        check(System.currentTimeMillis() < end) { "timed out waiting for $action" }
        Thread.sleep(10)
    }
}
