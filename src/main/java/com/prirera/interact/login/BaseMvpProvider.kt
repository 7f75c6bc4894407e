/*
 * Base for login flows that return their result through a Bolts task. requestLogin creates a
 * TaskCompletionSource and either starts the login through the subclass's startLogin, or, once a
 * login has started, re-initialises the attached activity and calls retryLogin. attach holds the
 * BaseLoginActivity weakly. dismiss finishes that activity, resets the started flag and cancels a
 * still-pending task. A dialog aimed at an activity class is shown at once if that activity is
 * current; otherwise it is stored and replayed by showPendingDialog.
 */
package com.prirera.interact.login

import android.content.Intent
import android.os.Bundle
import bolts.Task
import bolts.TaskCompletionSource
import com.prirera.interact.ServiceLocator
import com.prirera.interact.extensions.isPending
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.IDialogService
import java.lang.ref.WeakReference

abstract class BaseMvpProvider<T> : IBaseMvpProvider {

    /**
     * Null until the first requestLogin and replaced only after the previous task completes, so
     * overlapping callers share one task.
     */
    private var completionSource: TaskCompletionSource<T>? = null
    protected val contextService: IContextService = ServiceLocator.getInstance()
        .require(IContextService::class.java)

    private var loginStarted = false
    private var activityRef: WeakReference<BaseLoginActivity>? = null

    /**
     * A value of -1 means no dialog is stored; showPendingDialog replays only when both ids are
     * non-negative.
     */
    private var pendingTitle = -1
    private var pendingBody  = -1
    private var pendingTargetActivity: String? = ""

    protected fun getCompletionSource(): TaskCompletionSource<T>? {
        return completionSource
    }

    /**
     * Without a current activity, the application context needs FLAG_ACTIVITY_NEW_TASK to start an
     * activity.
     */
    protected fun launchActivityWithExtras(clazz: Class<*>, extras: Bundle?) {
        val activity = contextService.currentActivity
        if (activity != null) {
            val intent = Intent(activity, clazz)
            if (extras != null) {
                intent.putExtras(extras)
            }
            activity.startActivity(intent)
        } else {
            val intent = Intent(contextService.appContext, clazz)
            if (extras != null) {
                intent.putExtras(extras)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            contextService.appContext.startActivity(intent)
        }
    }

    fun launchActivity(clazz: Class<*>) {
        launchActivityWithExtras(clazz, null)
    }

    /**
     * Each read calls requestLogin(null), so reading this may start or retry a login.
     */
    val task: Task<T>
        get() = requestLogin(null)

    /**
     * Start a login process. If login information is needed for initialization, provide it using the optional parameter.
     * @param optional null, or the information needed for initialization.
     */
    fun requestLogin(optional: Any?): Task<T> {
        // A new request is only started when none exists yet or the previous one has completed
        if (completionSource == null || completionSource!!.task.isCompleted()) {
            completionSource = TaskCompletionSource()
            if (!this.loginStarted) {
                this.loginStarted = true
                startLogin(optional)
            } else {
                // If no activity is attached or it has been collected, nothing runs and the new
                // task stays pending until dismiss or the subclass completes it.
                val activity = activityRef?.get()
                if (activity != null) {
                    activity.initLogin()
                    retryLogin()
                }
            }
        }
        return completionSource!!.task
    }

    override fun dismiss() {
        loginStarted = false
        activityRef?.get()?.finish()
        activityRef = null
        if (completionSource.isPending) {
            completionSource?.setCancelled()
        }
    }

    override fun attach(act: BaseLoginActivity) {
        activityRef = WeakReference(act)
        loginStarted = true
    }

    override fun showPendingDialog() {
        if (pendingBody >= 0 && pendingTitle >= 0) {
            deferDialog(pendingTitle, pendingBody, pendingTargetActivity)
            pendingTitle = -1
            pendingBody = -1
            pendingTargetActivity = null
        }
    }

    fun deferDialog(title: Int, body: Int, targetActivity: String?) {
        val activity =
            ServiceLocator.getInstance().require(IContextService::class.java).currentActivity
        // Compares the current activity's canonical class name with the target; on a mismatch the
        // dialog is kept for later.
        if (activity != null && activity.javaClass.canonicalName == targetActivity) {
            ServiceLocator.getInstance().require(IDialogService::class.java)
                .showDialog(title, body)
        } else {
            pendingTitle = title
            pendingBody = body
            pendingTargetActivity = targetActivity
        }
    }

}
