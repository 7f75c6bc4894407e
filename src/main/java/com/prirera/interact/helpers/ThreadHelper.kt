/*
 * Hands work to HelperTask, either at once or after a delay, or posts it to the main looper.
 */
package com.prirera.interact.helpers

import android.os.Handler
import android.os.Looper

object ThreadHelper {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runInBackground(r: () -> Unit) {
        val task = HelperTask {
            r.invoke()
        }

        task.execute()
    }

    fun scheduleDelayed(r: Runnable, delayMs: Long): HelperTask {
        val task = HelperTask(r, delayMs)

        task.execute()

        return task
    }

    fun postToMain(r: Runnable) {
        mainHandler.post(r)
    }
}
