/*
 * Ticks milk so the home screen stays put, then starts home from the Intent that the splash screen
 * recorded. It prints the toolbar title and every button label it finds by walking the view tree,
 * then draws the whole window into a PNG. NATIVE graphics mode makes Robolectric draw real pixels
 * into the bitmap.
 */
package health.app.mrschak.myallergiesscanner

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import health.app.mrschak.myallergiesscanner.splash.SplashScreenActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start: the host's part. Run alone with the README's start command (it is not one of the tests).
 * Opens the launcher, lets its 5 s pass, and reports the home screen reached, with a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample : AppTest() {

    @Test
    fun start() {
        allergies("Milk")
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()

        val root = home.window.decorView
        println("Home screen: " + home.findViewById<TextView>(R.id.text_titre_toolbar).text)
        buttons(root).forEach { println("  button: " + it.text) }
        // No window lays the views out here, so the root is measured and placed at a fixed 1080 by
        // 1920 before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative, so the file lands in a target folder under the working directory.
        val file = File("target/home.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
    }

    /**
     * Depth-first walk: a Button is returned alone, a ViewGroup gives its children's buttons in
     * order, and any other view gives none.
     */
    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
