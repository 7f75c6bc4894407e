package com.prirera.interact.people

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.appcompat.widget.Toolbar
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.MyProfileActivity
import com.prirera.interact.activities.PersonProfileActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.find
import com.prirera.interact.peopleDirectory.viewimpls.PeopleDirectoryViewImpl
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The steps a user takes through the people screens, shared by the people tests. */
internal class PeopleSteps(val host: AppHost) {

    /** The visible TextView showing exactly [text] under [root], or null. */
    fun find(text: String, root: View = host.current.window.decorView): TextView? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(text, root.getChildAt(i))?.let { return it }
        return null
    }

    /** Taps the row or button that shows [text]: the nearest view around it that takes clicks. */
    fun tap(text: String, root: View = host.current.window.decorView) {
        host.waitFor("'$text'") { find(text, root) != null }
        var v: View? = find(text, root)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        check(v!!.performClick()) { "'$text' took no click" }
        host.idle()
    }

    /** The newest dialog of type [T] (an alert or a bottom sheet), once it shows. */
    inline fun <reified T : Dialog> dialog(): T {
        host.waitFor("a ${T::class.java.simpleName}") { ShadowDialog.getShownDialogs().lastOrNull { it is T }?.isShowing == true }
        return ShadowDialog.getShownDialogs().last { it is T } as T
    }

    /** The people directory in the People tab of the main screen, once its first page shows. */
    fun openPeopleTab(): PeopleDirectoryViewImpl {
        host.click(R.id.action_address_book)
        var people: View = host.view(R.id.people_directory_recycler_view)
        while (people !is PeopleDirectoryViewImpl) people = people.parent as View
        host.waitFor("people") { find("Ann Hughes", people) != null }
        return people
    }

    /** The names the directory lists, top to bottom, with its section headers. */
    fun names(people: PeopleDirectoryViewImpl): List<String> {
        val list = people.find<ViewGroup>(R.id.people_directory_recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .map { (it.findViewById<TextView>(R.id.personName) ?: it.find(R.id.title)).text.toString() }
    }

    /** From the main screen: the profile of [name], through the People tab. */
    fun openProfile(name: String): PersonProfileActivity {
        val people = openPeopleTab()
        tap(name, people)
        val profile = host.await<PersonProfileActivity>()
        host.waitFor("profile of $name") { find(name) != null }
        host.settle()
        return profile
    }

    /** From the main screen: My profile, through the More drawer (the profile icon in the toolbar). */
    fun openMyProfile(): MyProfileActivity {
        val icon = host.view<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_action_more).actionView!!
        host.waitFor("profile icon") { icon.hasOnClickListeners() }
        icon.performClick()
        val drawer = host.view<DrawerLayout>(R.id.drawer)
        // The display's frames drive the drawer's slide (DrawerLayout.computeScroll); Robolectric draws none.
        host.waitFor("drawer open") { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.END) }
        host.click(R.id.btn_my_profile)
        val me = host.await<MyProfileActivity>()
        host.waitFor("my details") { find("ann.hughes@harbourlights.example") != null }
        return me
    }

    /**
     * As the system does for an activity started for a result: [answer] plays the other app (or the
     * app's own screen) and gives its result, which goes back to [caller].
     */
    fun answer(caller: Activity, answer: (Intent) -> Pair<Int, Intent?>) {
        host.waitFor("an activity started for a result") { shadowOf(caller).peekNextStartedActivityForResult() != null }
        val request = shadowOf(caller).nextStartedActivityForResult.intent
        val (code, data) = answer(request)
        shadowOf(caller).receiveResult(request, code, data)
        host.idle()
    }

    /** Gives the app what the user grants in the system's permission dialog, and its answer. */
    fun grantRequestedPermissions(activity: Activity, grant: Boolean = true) {
        host.waitFor("a permission request") { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(activity).nextStartedActivityForResult // the system's permission screen, answered here
        if (grant) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val results = IntArray(request.requestedPermissions.size) { if (grant) 0 else -1 }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
        host.idle()
    }
}
