/*
 * Loads a person's profile, then that person's blog posts, and pushes spinner, post list and
 * empty-state updates to the attached view. The profile is fetched only for the name; once its
 * task completes, loadBlogs runs whether or not it succeeded. allBlogs chooses between the full
 * listing of 20 posts without a view-all button and a preview of 5 posts with one.
 */
package com.prirera.interact.personprofile.blog

import android.app.Activity
import android.view.View
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.PersonProfileAllBlogsListingActivity
import com.prirera.interact.blogs.BlogPostItem
import com.prirera.interact.home.adapter.ListWidgetAdapter
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.mvp.BasePresenter

class PersonBlogListingPagePresenter(val activity: Activity, private val allBlogs: Boolean) : BasePresenter<IPersonBlogListingPageView>(), IPersonBlogListingPagePresenter {

    private var blogCount: String = "0"
    private var blogsVisibility = View.GONE
    private val personService = ServiceLocator.instance.require(IPersonService::class.java)

    fun loadPersonBlogs(personId: Int) {
        view?.setProgressBarVisibility(View.VISIBLE)
        personService.fetchPersonProfile(personId)?.continueWith { profileTask ->
            var personName: String? = null
            if (!profileTask.isFaulted && !profileTask.isCancelled) {
                val person = profileTask.result
                personName = person.fullName!!

                // With allBlogs true the host must be a PersonProfileAllBlogsListingActivity, or
                // this cast throws.
                if (allBlogs) {
                    (activity as PersonProfileAllBlogsListingActivity).setToolbarTitle(personName)
                }
            }
            // A failed or cancelled profile fetch still loads the blogs, with an empty name for
            // the no-results text.
            loadBlogs(personId, personName ?: "")
        }
    }

    private fun loadBlogs(personId: Int, personName: String) {
        if (allBlogs){
            blogCount = "20"
            view?.hideViewAllButton()
        } else {
            blogCount = "5"
            view?.setViewAllBlogs(personId)
        }

        // Both values go as strings and are parsed back to ints in getCall, e.g. (42, "5") passes
        // person 42 and a count of 5.
        GetPersonBlogListings().get(personId.toString(), blogCount).continueWith { blogsTask ->

            if (!blogsTask.isCancelled && !blogsTask.isFaulted) {
                val blogsListings = blogsTask.result
                // The fetched list of posts.
                val blogPosts = blogsListings.items

                // A null or empty list leaves blogsVisibility unchanged, so the first load
                // keeps its initial GONE and shows the no-results state.
                if (!blogPosts.isNullOrEmpty()) {
                    view?.setPersonalBlogs(ListWidgetAdapter(activity).apply {
                        setItems(BlogPostItem.toWidgetItems(blogPosts))
                    })

                    blogsVisibility = View.VISIBLE
                }
            } else {
                // A failed or cancelled fetch forces GONE so the no-results state shows, even
                // after an earlier load set VISIBLE.
                blogsVisibility = View.GONE
            }

            // Runs for every outcome, so the spinner ends hidden once the blogs task completes.
            view?.setProgressBarVisibility(View.GONE)
            view?.updateEmptyState(blogsVisibility, personName)
        }
    }
}
