/*
 * Tests the history screen against products viewed through the details screen. Viewing a product
 * stores it in the history database, and open builds HistoryScanActivity with a "history" extra
 * choosing the list: "history", "favorite" or "unfavorite". rows() lays the list out at a fixed
 * size and keeps only rows that still have an adapter position. The database and the "favorite"
 * and "unfavorite" preference sets are shared by the details screen and every list, so a tap in
 * one must show up in the others.
 */
package health.app.mrschak.myallergiesscanner

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import health.app.mrschak.myallergiesscanner.dataBase.MyHistoriqueDatabaseHandler
import health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.TransitionClass
import health.app.mrschak.myallergiesscanner.scan.historic.HistoryScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class HistoryTest : AppTest() {

    private val yogurt = "3261459002183"
    private val chocolate = "5016247031856"
    private val soy = "8437019255602"

    /** Views a product as the app does: its details screen stores it in the history. */
    private fun view(code: String): TransitionClass {
        val intent = Intent(context, TransitionClass::class.java).putExtra("produit_code", code)
        val details = Robolectric.buildActivity(TransitionClass::class.java, intent).setup()
        waitUntil {
            // Storage in the history and the pager's adapter are set up separately, so the test
            // waits for both.
            MyHistoriqueDatabaseHandler(context).hasItem(code) &&
                details.get().findViewById<ViewPager>(R.id.view_pager).adapter != null
        }
        return details.get()
    }

    private fun open(which: String): HistoryScanActivity {
        val intent = Intent(context, HistoryScanActivity::class.java).putExtra("history", which)
        val screen = Robolectric.buildActivity(HistoryScanActivity::class.java, intent).setup().get()
        // Idling lets the list load its rows before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    private fun rows(screen: HistoryScanActivity): List<View> {
        val list = screen.findViewById<RecyclerView>(R.id.my_recycler_view)
        // measure(0, 0) gives both dimensions an unspecified spec, and the layout at 1080 x 1920
        // then creates the visible children.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Rows being removed stay as children until their animation ends; they have no position.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { list.getChildAdapterPosition(it) >= 0 }
    }

    private fun answer(screen: HistoryScanActivity, button: Int) {
        // The menu button opens a confirmation AlertDialog, and the chosen button answers it.
        shadowOf(screen).clickMenuItem(R.id.history_btn)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun name(row: View) = row.findViewById<TextView>(R.id.nom_produit).text.toString()
    /**
     * createdFromResId tells which drawable resource an icon was made from.
     */
    private fun icon(row: View, id: Int) = shadowOf(row.findViewById<ImageView>(id).drawable).createdFromResId
    private fun names(which: String) = rows(open(which)).map(::name)

    @Test
    fun historyListsFavouritesUnwantedDeleteAndClear() {
        allergies("Milk")
        // The products are viewed as yogurt, chocolate, soy and listed in reverse, so the last
        // viewed comes first.
        listOf(yogurt, chocolate, soy).forEach(::view)
        val screen = open("history")
        var rows = rows(screen)
        assertEquals(listOf("Boisson au soja nature", "Milk chocolate with hazelnuts", "Yaourt nature au lait entier"), rows.map(::name))
        assertTrue(rows[0].findViewById<TextView>(R.id.date_ajout).text.startsWith(screen.getString(R.string.date_ajout)))
        assertEquals(screen.getString(R.string.history), screen.findViewById<TextView>(R.id.text_titre_toolbar).text)
        val picture = rows[0].findViewById<ImageView>(R.id.image_produit)
        // The product picture loads asynchronously, so the test waits for it.
        waitUntil { picture.drawable != null }

        // A tap opens the product's details.
        rows[1].findViewById<View>(R.id.fram_clickable).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(TransitionClass::class.java.name, next.component!!.className)
        assertEquals(chocolate, next.getStringExtra("produit_code"))

        // The star of the chocolate and the ban of the yogurt; both icons of a row agree.
        rows[1].findViewById<View>(R.id.favorite_button).performClick()
        rows[2].findViewById<View>(R.id.unwanted_button).performClick()
        assertEquals(R.drawable.ic_star_on, icon(rows[1], R.id.favorite_button2))
        assertEquals(R.drawable.ic_unwanted_on, icon(rows[2], R.id.unwanted_button2))
        assertEquals(R.drawable.ic_star_off, icon(rows[0], R.id.favorite_button))
        assertEquals(listOf("Milk chocolate with hazelnuts"), names("favorite"))
        assertEquals(listOf("Yaourt nature au lait entier"), names("unfavorite"))
        // A second tap takes it out again.
        rows[2].findViewById<View>(R.id.unwanted_button).performClick()
        assertEquals(R.drawable.ic_unwanted_off, icon(rows[2], R.id.unwanted_button2))
        assertEquals(emptyList<String>(), names("unfavorite"))

        // The bin deletes the row from the list and the database, with its toast.
        rows[0].findViewById<View>(R.id.image_delete).performClick()
        val toast = ShadowToast.getLatestToast().view as LinearLayout
        assertEquals("Boisson au soja nature  " + screen.getString(R.string.deleted), (toast.getChildAt(1) as TextView).text)
        assertFalse(MyHistoriqueDatabaseHandler(context).hasItem(soy))
        rows = rows(screen)
        assertEquals(listOf("Milk chocolate with hazelnuts", "Yaourt nature au lait entier"), rows.map(::name))

        // Clear asks first: "no" keeps the rows, "yes" empties the list and shows the empty message.
        val empty = screen.findViewById<View>(R.id.database_vide)
        // The negative answer keeps both rows and leaves the empty message hidden.
        answer(screen, AlertDialog.BUTTON_NEGATIVE)
        assertEquals(2, rows(screen).size)
        assertEquals(View.GONE, empty.visibility)
        answer(screen, AlertDialog.BUTTON_POSITIVE)
        assertEquals(0, rows(screen).size)
        assertEquals(View.VISIBLE, empty.visibility)
        assertTrue(MyHistoriqueDatabaseHandler(context).getAllMyHistorique().isEmpty())

        // With no row, the menu shakes the empty message and asks nothing.
        val dialog = ShadowDialog.getLatestDialog()
        shadowOf(screen).clickMenuItem(R.id.history_btn)
        // The animation on the empty message is the shake.
        assertNotNull(empty.animation)
        assertTrue(ShadowDialog.getLatestDialog() === dialog && !dialog.isShowing)
    }

    @Test
    fun detailsStarAndBanShowInTheRowAndLastDeleteEmptiesTheList() {
        allergies("Milk")
        val details = view(yogurt)
        details.findViewById<View>(R.id.btn_favorite).performClick()
        // The star and ban set on the details screen must show in both icons of the row.
        details.findViewById<View>(R.id.btn_unwanted).performClick()
        assertEquals(R.drawable.ic_star_on, shadowOf(details.findViewById<ImageView>(R.id.btn_favorite).drawable).createdFromResId)
        val screen = open("history")
        val row = rows(screen).single()
        assertEquals(listOf(R.drawable.ic_star_on, R.drawable.ic_star_on, R.drawable.ic_unwanted_on, R.drawable.ic_unwanted_on),
            listOf(R.id.favorite_button, R.id.favorite_button2, R.id.unwanted_button, R.id.unwanted_button2).map { icon(row, it) })
        row.findViewById<View>(R.id.favorite_button).performClick()
        assertEquals(R.drawable.ic_star_off, icon(row, R.id.favorite_button2))
        // Un-starring leaves an empty but present favorite set, while the ban of the yogurt stays
        // in unfavorite.
        assertEquals(emptySet<String>(), prefs.getStringSet("favorite", null))
        assertEquals(setOf(yogurt), prefs.getStringSet("unfavorite", null))

        row.findViewById<View>(R.id.image_delete).performClick()
        assertEquals(0, rows(screen).size)
        assertFalse(MyHistoriqueDatabaseHandler(context).hasItem(yogurt))
        // Deleting the last row starts a new history screen, and building it shows the empty
        // message.
        val emptyScreen = Robolectric.buildActivity(HistoryScanActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals(View.VISIBLE, emptyScreen.findViewById<View>(R.id.database_vide).visibility)
    }
}
