/*
 * Base class of the app tests. It runs them under Robolectric and starts one ProductServer per
 * test class, reading data from stubs/productserver/data and writing into a new temporary
 * directory. The product.server property points the app at that server, with "{cc}" left in the
 * template. Subclasses share this server, the "preferences" file written by allergies, and the
 * polling loop waitUntil, which lets both the main looper and background threads make progress.
 */
package health.app.mrschak.myallergiesscanner

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.squareup.picasso.PicassoProvider
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import productserver.ProductServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.file.Files

/** Runs the app in Robolectric against the product server stand-in, on this machine. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        lateinit var server: ProductServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // A new temporary directory per class means products posted by one class are not seen
            // by the next.
            server = ProductServer(File("stubs/productserver/data"), Files.createTempDirectory("products").toFile())
            // start(0) picks a free port, which is read back from server.port.
            server.start(0)
            System.setProperty("product.server", "http://127.0.0.1:${server.port}/{cc}")
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }

    val context: Context get() = RuntimeEnvironment.getApplication()
    val prefs get() = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)

    @Before
    fun hostPart() {
        // Registers Picasso's content provider before each test so that image loading in the
        // screens has a context to work with.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    fun allergies(vararg names: String) {
        val editor = prefs.edit()
        // Each name becomes a key such as "AllergyMilk" set to true. Keys are only ever set, never
        // cleared here.
        names.forEach { editor.putBoolean("Allergy$it", true) }
        editor.apply()
    }

    /** Adds or edits a product on the server, as the add-product form sends it. */
    fun post(form: Map<String, String>) {
        val post = URL("http://127.0.0.1:${server.port}/fr/cgi/product_jqm2.pl").openConnection() as HttpURLConnection
        post.doOutput = true
        // Values are URL-encoded but keys are not, and pairs are joined as key=value&key=value.
        post.outputStream.use { out -> out.write(form.map { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }.joinToString("&").toByteArray()) }
        // check throws IllegalStateException unless the reply contains "status":1.
        check(post.inputStream.reader().readText().contains("\"status\":1"))
    }

    /** Lets the main looper and the background work run until the condition holds. */
    fun waitUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // The condition is tested before any idling, so one that already holds returns at once.
        // Otherwise each round drains the main looper and sleeps 20 ms so background threads can
        // run, failing with "timed out" once the time is up.
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
