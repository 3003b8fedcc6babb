/*
 * Checks the order and cancellation of CoroutinesAsyncTask. Task returns "unprepared" unless
 * onPreExecute ran first, and records each callback that reaches it. One task completes, with a
 * late cancel that must add nothing. A second task is cancelled right after execute and must get
 * only onCancelled, carrying its result "b".
 */
package health.app.mrschak.myallergiesscanner

import health.app.mrschak.myallergiesscanner.myClasses.CoroutinesAsyncTask
import org.junit.Assert.assertEquals
import org.junit.Test

class CoroutinesAsyncTaskTest : AppTest() {

    /** Works only once onPreExecute has prepared it; notes what reaches the UI thread. */
    private class Task : CoroutinesAsyncTask<String, String, String>() {
        val calls = ArrayList<String>()
        /**
         * prepared is written in onPreExecute and read in doInBackground, which may run on another
         * thread.
         */
        @Volatile private var prepared = false
        override fun onPreExecute() { prepared = true }
        override fun doInBackground(vararg params: String) = if (prepared) params[0] else "unprepared"
        override fun onPostExecute(result: String) { calls.add("post $result") }
        override fun onCancelled(result: String) { calls.add("cancelled $result") }
    }

    @Test
    fun preExecuteComesFirstAndACancelledTaskDeliversNoResult() {
        val done = Task()
        done.execute("a")
        waitUntil { done.calls.isNotEmpty() }
        // Cancelling after completion must not add a second call.
        done.cancel(true)
        val cancelled = Task()
        cancelled.execute("b")
        cancelled.cancel(true)
        waitUntil { cancelled.calls.isNotEmpty() }
        assertEquals(listOf("post a"), done.calls)
        assertEquals(listOf("cancelled b"), cancelled.calls)
    }
}
