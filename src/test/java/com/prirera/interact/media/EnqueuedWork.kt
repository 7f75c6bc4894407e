package com.prirera.interact.media

import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.content.Intent
import androidx.core.app.JobIntentService
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler

/**
 * The system's part for JobIntentServices: the job scheduler keeps the work the app enqueues (Robolectric's
 * drops it), and [runEnqueued] hands each intent to a new service as the system's job would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class EnqueuedWork : ShadowJobScheduler.ShadowJobSchedulerImpl() {
    @Implementation
    override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        synchronized(pending) { pending.add(job.service.className to work.intent) }
        return super.enqueue(job, work)
    }

    companion object {
        private val pending = mutableListOf<Pair<String, Intent>>()

        /** Runs the work enqueued for [service] so far, and returns the intents it ran. */
        fun <T : JobIntentService> runEnqueued(service: Class<T>): List<Intent> {
            val work = synchronized(pending) { pending.filter { it.first == service.name }.also { pending.removeAll(it) } }
            val onHandleWork = service.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            for ((_, intent) in work) {
                val controller = Robolectric.buildService(service).create()
                onHandleWork.invoke(controller.get(), intent)
                controller.destroy()
            }
            return work.map { it.second }
        }
    }
}
