/*
 * Runs a Runnable on the background side of a CoroutinesAsyncTask, optionally after sleeping, and
 * reports no progress or result. The one-argument constructor sets a negative delay, which skips
 * the sleep. A cancellation seen after the sleep, or an interrupt during it, ends the task without
 * running the Runnable.
 */
package com.prirera.interact.helpers

import com.prirera.interact.coroutines.CoroutinesAsyncTask
import kotlin.properties.Delegates

class HelperTask() : CoroutinesAsyncTask<Int, Int, String>("HelperTask") {

    lateinit var runnable: Runnable
    /**
     * Reading this before a secondary constructor assigns it throws, so the no-argument
     * constructor alone leaves the task unusable.
     */
    private var delayMs: Long by Delegates.notNull()

    override fun doInBackground(vararg params: Int?): String {

        try {

            // Wait for the requested delay, if any
            if (delayMs >= 0) {

                Thread.sleep(delayMs)
            }

            if (this.isCancelled) return ""

            runnable.run()

        } catch (e: InterruptedException) {

            // no-op
        }

        return ""
    }

    constructor(r: Runnable) : this() {
        runnable = r
        delayMs = -1L
    }

    constructor(r: Runnable, delayMs: Long) : this() {
        runnable = r
        this.delayMs = delayMs
    }

    override fun onProgressUpdate(vararg values: Int?) = Unit

    override fun onPostExecute(result: String?) = Unit
}
