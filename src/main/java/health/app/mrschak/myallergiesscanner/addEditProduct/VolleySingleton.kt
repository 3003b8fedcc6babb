package health.app.mrschak.myallergiesscanner.addEditProduct

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class VolleySingleton(context: Context) {
    // Delegated property (lazy is thread-safe by default)
    private val requestQueue: RequestQueue by lazy {
        // Using the application context keeps this long-lived queue from holding an Activity alive
        // after it is destroyed.
        Volley.newRequestQueue(context.applicationContext)
    }

    // Method to add a request to the request queue
    fun <T> addToRequestQueue(req: Request<T>) {
        requestQueue.add(req)
    }

    companion object {
        // Thread-safe, double-checked locking Singleton pattern
        @Volatile
        private var INSTANCE: VolleySingleton? = null

        // Public method to get the Singleton instance
        fun getInstance(context: Context): VolleySingleton {
            return INSTANCE ?: synchronized(this) {
                // Checked again under the lock so that two threads which both saw null still
                // create only one instance.
                INSTANCE ?: VolleySingleton(context).also {
                    INSTANCE = it
                }
            }
        }
    }
}
