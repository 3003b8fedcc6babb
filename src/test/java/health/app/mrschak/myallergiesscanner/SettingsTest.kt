/*
 * Checks the allergy, settings and information screens, reading results back from shared
 * preferences, toasts, toolbar titles and started Intents. The allergy choice is saved both as one
 * boolean per allergen and as a "configuration" string. Both the allergy screen and the settings
 * screen refuse to close while nothing is ticked. Language and night mode are global, so
 * englishAndDay resets both after every test. Wherever a recreation or an animation must run
 * before a check, idle moves the main looper forward.
 */
package health.app.mrschak.myallergiesscanner

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import health.app.mrschak.myallergiesscanner.information.InformationActivity
import health.app.mrschak.myallergiesscanner.information.InformationDetailActivity
import health.app.mrschak.myallergiesscanner.myClasses.ExpandableLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Locale

class SettingsTest : AppTest() {

    /**
     * Read when the test instance is made, before any language change, so the After method can
     * restore it.
     */
    private val locale = Locale.getDefault()

    @After
    fun englishAndDay() {
        Locale.setDefault(locale)
        // AppCompat's night mode is process-wide, so leaving it set would change later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /**
     * Moves the main looper's clock forward by ms and runs the tasks that become due, so posted
     * recreations and animations finish.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun title(screen: Activity) = screen.findViewById<TextView>(R.id.text_titre_toolbar).text.toString()
    /**
     * The toast uses a custom layout, and its second child holds the message text.
     */
    private fun toastText() = ((ShadowToast.getLatestToast().view as LinearLayout).getChildAt(1) as TextView).text.toString()
    private fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    @Test
    fun allergiesShowTheSavedChoiceAndSaveIt() {
        allergies("Milk")
        val screen = Robolectric.buildActivity(AllergiesActivity::class.java).setup().get()
        assertTrue(screen.findViewById<CheckBox>(R.id.cb_milk).isChecked)
        assertFalse(screen.findViewById<CheckBox>(R.id.cb_gluten).isChecked)
        // Each click toggles a box: gluten on, milk off.
        click(screen, R.id.cb_gluten)
        click(screen, R.id.cb_milk)
        click(screen, R.id.button_scan)
        assertTrue(screen.isFinishing)
        assertTrue(prefs.getBoolean("AllergyGluten", false))
        assertFalse(prefs.getBoolean("AllergyMilk", true))
        // One character per allergen box, with gluten first; here only gluten is ticked.
        assertEquals("1000000000000000", prefs.getString("configuration", null))
    }

    @Test
    fun allergiesRefuseToLeaveWithNoneTicked() {
        val screen = Robolectric.buildActivity(AllergiesActivity::class.java).setup().get()
        val hint = screen.getString(R.string.select_at_least_one_allergy)
        click(screen, R.id.button_scan)
        assertEquals(hint, toastText())
        ShadowToast.reset()
        // A back press is refused the same way as the button.
        screen.onBackPressedDispatcher.onBackPressed()
        assertEquals(hint, toastText())
        assertFalse(screen.isFinishing)
        // Nothing is saved while the choice is empty.
        assertNull(prefs.getString("configuration", null))
        // Back saves too, once a box is ticked.
        click(screen, R.id.cb_buckwheat)
        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
        // Buckwheat is the last character, so a back press after ticking it saves the choice and
        // closes the screen.
        assertEquals("0000000000000001", prefs.getString("configuration", null))
    }

    @Test
    fun settingsBoxesAreSavedAtOnceAndBackNeedsOne() {
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // With no box ticked, back shows the hint and opens nothing.
        screen.onBackPressedDispatcher.onBackPressed()
        assertEquals(screen.getString(R.string.select_at_least_one_allergy), toastText())
        assertNull(shadowOf(screen).nextStartedActivity)
        click(screen, R.id.cb_sesame)
        // Settings writes a box as soon as it is clicked, with no save step.
        assertTrue(prefs.getBoolean("AllergySesame", false))
        screen.onBackPressedDispatcher.onBackPressed()
        // Once a box is ticked, back returns to the home screen and closes settings.
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun settingsLanguageChangesTheScreens() {
        allergies("Milk")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        // After each language button, the toolbar title reads in that language and the chosen
        // button stays checked.
        for ((id, word) in listOf(R.id.fr to "Paramètres", R.id.ar to "الإعدادات", R.id.es to "Ajustes", R.id.en to "Settings")) {
            click(settings.get(), id)
            idle()
            assertEquals(word, title(settings.get()))
            assertTrue(settings.get().findViewById<RadioButton>(id).isChecked)
        }
        click(settings.get(), R.id.fr)
        idle()
        // An information screen opened after choosing French also shows French, so the choice
        // outlives the settings screen.
        val info = Robolectric.buildActivity(InformationActivity::class.java).setup().get()
        assertEquals("Informations", title(info))
        click(settings.get(), R.id.en)
        idle()
        assertEquals("Information", title(Robolectric.buildActivity(InformationActivity::class.java).setup().get()))
    }

    @Test
    fun settingsDarkModeAndCache() {
        allergies("Milk")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        fun toolbarColour() = (settings.get().findViewById<Toolbar>(R.id.toolbar).background as ColorDrawable).color
        // In day mode the toolbar shows the primary colour.
        assertEquals(context.getColor(R.color.colorPrimary), toolbarColour())
        click(settings.get(), R.id.btnDarkMode)
        // Half a second on the looper lets the mode switch run before the colours are read.
        idle(500)
        assertTrue(prefs.getBoolean("mode_night", false))
        assertEquals(context.getColor(R.color.black), toolbarColour())
        // In night mode the button's label offers to disable it.
        assertEquals(context.getString(R.string.disable), settings.get().findViewById<TextView>(R.id.tvDayNight).text)
        click(settings.get(), R.id.btnDarkMode)
        idle(500)
        assertFalse(prefs.getBoolean("mode_night", true))
        assertEquals(context.getColor(R.color.colorPrimary), toolbarColour())

        // Puts the file in a subfolder, so clearing the cache must remove nested content.
        File(context.cacheDir, "pictures").mkdirs()
        File(context.cacheDir, "pictures/a.png").writeText("x")
        click(settings.get(), R.id.btnCache)
        // After clearing, the cache folder has no entries left, the emptied subfolder included.
        assertEquals(0, context.cacheDir.list()!!.size)
        assertEquals(context.getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun informationCardsOpenTheirPages() {
        val info = Robolectric.buildActivity(InformationActivity::class.java).setup().get()
        click(info, R.id.card_about_allergies)
        val page = Robolectric.buildActivity(InformationDetailActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        assertEquals(info.getString(R.string.information), title(page))
        val cards = ArrayList<View>()
        page.window.decorView.findViewsWithText(cards, page.getString(R.string.info_gluten), View.FIND_VIEWS_WITH_TEXT)
        // Climbs from the gluten title through its parents to the first ExpandableLayout, which is
        // the card holding it.
        val card = generateSequence(cards.single()) { it.parent as? View }.first { it is ExpandableLayout } as ExpandableLayout
        // The page holds 16 such cards under one parent.
        assertEquals(16, (card.parent as ViewGroup).childCount)
        // In each card, the first child's first view is the clickable header and its second view
        // is the content.
        val box = card.getChildAt(0) as ViewGroup
        val content = box.getChildAt(1)
        val arrow = page.findViewById<View>(R.id.arrowImageView0Gluten)
        // A folded card's content has height 0.
        assertEquals(0, content.layoutParams.height)
        box.getChildAt(0).performClick()
        // 700 ms lets the open animation finish.
        idle(700)
        assertTrue(content.layoutParams.height > 0)
        // The arrow turns 180 degrees when the card is open and back to 0 when it is closed.
        assertEquals(180f, arrow.rotation)
        box.getChildAt(0).performClick()
        idle(700)
        assertEquals(0, content.layoutParams.height)
        assertEquals(0f, arrow.rotation)

        click(info, R.id.card_disclaimer)
        val disclaimer = Robolectric.buildActivity(InformationDetailActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        assertEquals(info.getString(R.string.disclaimer), title(disclaimer))
        val text = ArrayList<View>()
        disclaimer.window.decorView.findViewsWithText(text, info.getString(R.string.disclaimer_text), View.FIND_VIEWS_WITH_TEXT)
        // The disclaimer page shows its text exactly once.
        assertEquals(1, text.size)
    }
}
