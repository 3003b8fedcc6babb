/*
 * Initialises Lingver once when the application process starts, before any activity is created.
 */
package health.app.mrschak.myallergiesscanner.util

import android.app.Application

import com.yariksoffice.lingver.Lingver

class MyApplication: Application() {
    override fun onCreate() {
        super.onCreate()
        Lingver.init(this)
    }
}
