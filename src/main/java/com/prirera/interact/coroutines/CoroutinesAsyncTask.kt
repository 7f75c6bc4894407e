package com.prirera.interact.coroutines

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs like AsyncTask: doInBackground on a background thread, then onPostExecute on the main
 * thread with its result. A task cancelled before it finishes skips onPostExecute.
 */
abstract class CoroutinesAsyncTask<Params, Progress, Result>(private val taskName: String) {

    private var job: Job? = null

    var status: Constant.Status = Constant.Status.PENDING
        private set

    @Volatile
    var isCancelled: Boolean = false
        private set

    abstract fun doInBackground(vararg params: Params?): Result

    open fun onProgressUpdate(vararg values: Progress?) {}

    open fun onPostExecute(result: Result?) {}

    fun execute(vararg params: Params?) {
        status = Constant.Status.RUNNING
        job = CoroutineScope(Dispatchers.Main + CoroutineName(taskName)).launch {
            val result = withContext(Dispatchers.IO) { doInBackground(*params) }
            status = Constant.Status.FINISHED
            if (!isCancelled) onPostExecute(result)
        }
    }

    /**
     * With mayInterruptIfRunning the running work is cancelled too; otherwise it runs on and can
     * check isCancelled.
     */
    fun cancel(mayInterruptIfRunning: Boolean) {
        isCancelled = true
        if (mayInterruptIfRunning) job?.cancel()
    }
}
