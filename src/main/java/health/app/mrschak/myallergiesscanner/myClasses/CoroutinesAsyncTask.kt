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

    @Volatile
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

        // onPreExecute runs on the calling UI thread, before the background work starts
        onPreExecute()

        // Start doInBackground
        GlobalScope.launch(Dispatchers.Default) {
            val result = doInBackground(*params)
            // Status is set before the switch to Main, so a later cancel or execute sees FINISHED.
            status = Constant.Status.FINISHED

            // switch to Main to run onPostExecute
            withContext(Dispatchers.Main) {
                Log.d("Alpha", "after do in back " + status.name + "--" + isCancelled)

                // A cancel that arrives before this point hands the result to onCancelled instead.
                if (!isCancelled) {
                    onPostExecute(result)
                } else {
                    onCancelled(result)
                }
            }
        }

    }

    /**
     * Marks the task FINISHED so execute cannot start it afterwards. As with AsyncTask, a running
     * background work ends with onCancelled instead of onPostExecute; doInBackground can read
     * isCancelled to stop early.
     */
    fun cancel(mayInterruptIfRunning: Boolean) {
        isCancelled = true
        status = Constant.Status.FINISHED
        Log.d("Alpha", "after cancel " + status.name + "--" + isCancelled)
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
