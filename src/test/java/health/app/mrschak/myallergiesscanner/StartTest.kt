/*
 * Follows the way into the app: the splash screen's five-second delay, the first-launch jump to
 * the allergy screen, the home buttons and the quit dialog. Each navigation is checked through the
 * Intent that Robolectric records. nextStartedActivity consumes that Intent, while
 * peekNextStartedActivity only looks at it. Tests that expect to stay on the home screen tick an
 * allergy first, because with none ticked home opens the allergy screen.
 */
package health.app.mrschak.myallergiesscanner

import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import health.app.mrschak.myallergiesscanner.information.InformationActivity
import health.app.mrschak.myallergiesscanner.scan.ScanActivity
import health.app.mrschak.myallergiesscanner.scan.historic.HistoryScanActivity
import health.app.mrschak.myallergiesscanner.search.SearchMenu
import health.app.mrschak.myallergiesscanner.splash.SplashScreenActivity
import java.time.Duration

class StartTest : AppTest() {

    @Test
    fun splashOpensHomeAfterFiveSeconds() {
        allergies("Milk")
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // peek leaves the record in place; nothing may start before the delay has passed.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashLeftBeforeFiveSecondsOpensHomeOnReturn() {
        allergies("Milk")
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        // The splash is paused and stopped before the delay ends, so the time that passes starts
        // nothing.
        splash.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(null, shadowOf(splash.get()).peekNextStartedActivity())
        // Coming back to the splash opens home at once, with no further wait.
        splash.restart().resume()
        assertEquals(MainActivity::class.java.name, shadowOf(splash.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun firstLaunchOpensAllergies() {
        // With no allergy saved, home sends the user straight to the allergy screen.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(AllergiesActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun homeButtonsOpenTheirScreens() {
        allergies("Gluten")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(null, shadowOf(home).peekNextStartedActivity())
        assertEquals(home.getString(R.string.app_name), home.findViewById<TextView>(R.id.text_titre_toolbar).text.toString())
        val expected = mapOf(
            R.id.btn_search to SearchMenu::class.java, R.id.btn_allergies to AllergiesActivity::class.java,
            R.id.btn_settings to SettingsActivity::class.java, R.id.btn_information to InformationActivity::class.java
        )
        for ((id, screen) in expected) {
            home.findViewById<Button>(id).performClick()
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
        // History, favourites and unwanted items all open one screen, told apart by the "history"
        // extra.
        for ((id, which) in mapOf(R.id.btn_history to "history", R.id.btn_favorites to "favorite", R.id.btn_unwanted to "unfavorite")) {
            home.findViewById<Button>(id).performClick()
            val intent = shadowOf(home).nextStartedActivity
            assertEquals(HistoryScanActivity::class.java.name, intent.component!!.className)
            assertEquals(which, intent.getStringExtra("history"))
        }
        // The scanner opens once the camera is allowed.
        home.findViewById<Button>(R.id.btn_scan).performClick()
        // Without camera permission, the button first asks for it, which Robolectric records as a
        // permission-request Intent.
        assertTrue(shadowOf(home).nextStartedActivity.action!!.endsWith("REQUEST_PERMISSIONS"))
        shadowOf(home.application).grantPermissions(android.Manifest.permission.CAMERA)
        // A granted result (0 is PackageManager.PERMISSION_GRANTED) for request code 1 leads on to
        // the scanner.
        home.onRequestPermissionsResult(1, arrayOf(android.Manifest.permission.CAMERA), intArrayOf(0))
        assertEquals(ScanActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun backAsksBeforeQuitting() {
        allergies("Gluten")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.onBackPressedDispatcher.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        // button2 dismisses the dialog, and the home screen stays open.
        dialog.findViewById<Button>(R.id.button2).performClick()
        assertTrue(!home.isFinishing)
        home.onBackPressedDispatcher.onBackPressed()
        // next_button confirms the choice, and home finishes.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.next_button).performClick()
        assertTrue(home.isFinishing)
    }
}
