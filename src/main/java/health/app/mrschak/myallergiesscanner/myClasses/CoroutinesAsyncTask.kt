package health.app.mrschak.myallergiesscanner.myClasses

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Coroutine version of the AsyncTask lifecycle. Status moves PENDING to RUNNING to FINISHED, and a
 * task runs at most once.
 */
abstract class CoroutinesAsyncTask<Params, Progress, Result> {

    internal var isCancelled = false
    var status = Constant.Status.PENDING

    abstract fun doInBackground(vararg params: Params): Result

    open fun onPreExecute() {}

    open fun onPostExecute(result: Result) {}

    open fun onProgressUpdate(vararg values: Progress) {}

    open fun onCancelled(result: Result) {}


    fun execute(vararg params: Params) {

        // Check execute only once
        when (status) {
            // A second execute throws instead of starting another background run.
            Constant.Status.RUNNING -> throw IllegalStateException("Cannot execute task: the task is already running.")
            Constant.Status.FINISHED -> throw IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)")
            else -> {}
        }

        status = Constant.Status.RUNNING

        // Start by executing onPreExecute on UI
        GlobalScope.launch(Dispatchers.Main) {
            onPreExecute()
        }

        // Start doInBackground
        GlobalScope.launch(Dispatchers.Default) {
            val result = doInBackground(*params)
            // Status is set before the switch to Main, so a later cancel or execute sees FINISHED.
            status = Constant.Status.FINISHED

            // switch to Main to run onPostExecute
            withContext(Dispatchers.Main) {
                Log.d("Alpha", "after do in back " + status.name + "--" + isCancelled)

                // A cancel that arrives before this point suppresses the real result.
                if (!isCancelled) {
                    onPostExecute(result)
                }
            }
        }

    }

    /**
     * Marks the task FINISHED so execute cannot start it afterwards, then posts onPostExecute with
     * null on Main.
     */
    fun cancel(mayInterruptIfRunning: Boolean) {
        isCancelled = true
        status = Constant.Status.FINISHED
        // switch to Main to run onPostExecute
        GlobalScope.launch(Dispatchers.Main) {
            // here is where the difference lies (from AsyncTask).
            // Normally onPostExecute won't be called if cancelled.
            // Here onPostExecute is called even if cancelled.
            Log.d("Alpha", "after cancel " + status.name + "--" + isCancelled)

            @Suppress("UNCHECKED_CAST")
            onPostExecute(null as Result)
        }
    }

    fun publishProgress(vararg progress: Progress) {
        // switch to Main to run onProgressUpdate
        GlobalScope.launch(Dispatchers.Main) {
            // Progress posted after cancel is dropped.
            if (!isCancelled) {
                onProgressUpdate(*progress)
            }
        }
    }
}
