package com.prirera.interact.blogs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.BlogPostExpandedActivity
import com.prirera.interact.activities.BlogsListingPageActivity
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.withoutBiometrics

/** The shown TextView under this view whose text holds [text]. */
fun View.textView(text: String): TextView? {
    if (this is TextView && isShown && text in this.text.toString()) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).textView(text)?.let { return it }
    return null
}

/** The list row (a RecyclerView's child) under this view that shows [text]. */
fun View.row(text: String): View? {
    var v: View = textView(text) ?: return null
    while (v.parent !is RecyclerView) v = v.parent as? View ?: return null
    return v
}

/** Signs in and opens the blogs page through the app's link handling, once its sections are in. */
fun AppHost.openBlogs(user: String = "ann.hughes", password: String = "Beacon-2024"): BlogsListingPageActivity {
    withoutBiometrics()
    val main = signIn(user, password)
    EventHandler.openUrl("/blog", main)
    val listing = await<BlogsListingPageActivity>()
    waitFor("the blog sections") { view<View>(R.id.spinnerLayout).visibility == View.GONE }
    return listing
}

/** Opens the post [title] from the latest blogs, once its comments are in. */
fun AppHost.openPost(title: String): BlogPostExpandedActivity {
    openBlogs()
    check(view<View>(R.id.latest_blogs_latest).row(title)!!.performClick())
    return awaitPost()
}

fun AppHost.awaitPost(): BlogPostExpandedActivity {
    val post = await<BlogPostExpandedActivity>()
    waitFor("the post's comments") { view<View>(R.id.progressBar).visibility == View.GONE }
    return post
}

/** The comments list of the post on screen. */
fun AppHost.comments(): View = view(R.id.blog_comments)

fun AppHost.commentRow(text: String): View = comments().row(text) ?: error("no row \"$text\" in:\n${screenText(comments())}")

/** Types [text] at the end of the field, as the keyboard does. */
fun AppHost.typeOn(id: Int, text: String) {
    view<EditText>(id).append(text)
    idle()
}

/** Draws the screen once, as a device does each frame; a drawer's slide moves on as it is drawn. */
fun AppHost.drawFrame() = current.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
