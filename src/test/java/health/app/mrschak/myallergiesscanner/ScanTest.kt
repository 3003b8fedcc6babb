/*
 * Drives the scanner and details screens through Robolectric and checks the allergen analysis
 * behind them. A barcode, whether fed to the camera callback or typed, becomes an Intent to
 * TransitionClass carrying the "produit_code" extra, which assertOpensDetails checks. The details
 * helper builds that screen directly from such an Intent. The offline case swaps the
 * "product.server" system property and puts it back in a finally block, so later tests see the
 * earlier value.
 */
package health.app.mrschak.myallergiesscanner

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import health.app.mrschak.myallergiesscanner.addEditProduct.AddProductActivity
import health.app.mrschak.myallergiesscanner.dataBase.MyHistoriqueDatabaseHandler
import health.app.mrschak.myallergiesscanner.scan.ScanActivity
import health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.AllergenAnalysis
import health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.TransitionClass
import health.app.mrschak.myallergiesscanner.util.CustomDialogClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

class ScanTest : AppTest() {

    private val butterBiscuits = "3760128500475" // beurre (lait) in its ingredients, fruits à coque in its traces

    /**
     * Builds a ScanActivity, runs it through create, start and resume, and returns the instance.
     */
    private fun scanner() = Robolectric.buildActivity(ScanActivity::class.java).setup().get()

    /**
     * Starts the details screen the way a scan does, with the code in the "produit_code" extra.
     */
    private fun details(code: String) = Robolectric.buildActivity(TransitionClass::class.java,
        Intent(context, TransitionClass::class.java).putExtra("produit_code", code)).setup().get()

    private fun assertOpensDetails(intent: Intent, code: String) {
        assertEquals(TransitionClass::class.java.name, intent.component!!.className)
        assertEquals(code, intent.getStringExtra("produit_code"))
    }

    /**
     * Polls until the newest dialog is the app's custom one, since it appears only after the
     * product lookup; casting earlier could pick up another dialog or none.
     */
    private fun latestDialog(): CustomDialogClass {
        waitUntil { ShadowDialog.getLatestDialog() is CustomDialogClass }
        return ShadowDialog.getLatestDialog() as CustomDialogClass
    }

    @Test
    fun decodedBarcodeOpensDetailsAndTogglesAreSaved() {
        val controller = Robolectric.buildActivity(ScanActivity::class.java).setup()
        val scan = controller.get()
        val view = scan.findViewById<DecoratedBarcodeView>(R.id.barcode_scanner).barcodeView
        // The decode callback is private to BarcodeView, so reflection reads it and the test feeds
        // results straight in, with no camera.
        val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(view) as BarcodeCallback
        // A decode result for the butter biscuits code as EAN-13, carrying no image data.
        val decoded = BarcodeResult(Result(butterBiscuits, null, null, BarcodeFormat.EAN_13), null)
        callback.barcodeResult(decoded)
        // nextStartedActivity consumes the recorded Intent, so the null check below sees only what
        // the repeated frame starts.
        assertOpensDetails(shadowOf(scan).nextStartedActivity, butterBiscuits)
        // The same code seen on the next frames opens nothing more.
        callback.barcodeResult(decoded)
        assertNull(shadowOf(scan).nextStartedActivity)
        // Back from the details, the same product can be scanned again.
        controller.pause().resume()
        callback.barcodeResult(decoded)
        assertOpensDetails(shadowOf(scan).nextStartedActivity, butterBiscuits)

        scan.findViewById<ImageView>(R.id.toggle_flash).performClick()
        scan.findViewById<ImageView>(R.id.button_more).performClick()
        val popup = ScanActivity::class.java.getDeclaredField("popup").apply { isAccessible = true }.get(scan) as PopupMenu
        popup.menu.performIdentifierAction(R.id.toggleBeep, 0)
        popup.menu.performIdentifierAction(R.id.toggleAutofocus, 0)
        // Each default is the opposite of the expected value, so a preference that was never
        // written fails the check: flash and beep on, autofocus off.
        assertEquals(listOf(true, true, false), listOf(prefs.getBoolean("flash", false), prefs.getBoolean("ring", false), prefs.getBoolean("focus", true)))
        // A fresh activity reads the saved choices back into its menu and its camera settings.
        val again = scanner()
        val menu = (ScanActivity::class.java.getDeclaredField("popup").apply { isAccessible = true }.get(again) as PopupMenu).menu
        assertTrue(menu.findItem(R.id.toggleBeep).isChecked)
        assertFalse(menu.findItem(R.id.toggleAutofocus).isChecked)
        assertFalse(again.findViewById<DecoratedBarcodeView>(R.id.barcode_scanner).barcodeView.cameraSettings.isAutoFocusEnabled)
    }

    @Test
    fun typedBarcodeIsCheckedThenOpensDetails() {
        val scan = scanner()
        val field = scan.findViewById<EditText>(R.id.quickView_searchByBarcode)
        // The first two codes must each be rejected with a toast and no navigation; only the last
        // one opens the details.
        for (code in listOf("12", "9781234567897", butterBiscuits)) {
            field.setText(code)
            // Only the Enter key release is dispatched, and that submits the typed code.
            field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
            if (code != butterBiscuits) {
                assertEquals(scan.getString(R.string.txtBarcodeNotValid), ShadowToast.getTextOfLatestToast())
                assertNull(shadowOf(scan).nextStartedActivity)
                // Clears the toast so each rejected code is checked against its own message.
                ShadowToast.reset()
            }
        }
        assertOpensDetails(shadowOf(scan).nextStartedActivity, butterBiscuits)
        // Accepting a typed code also closes the scanner.
        assertTrue(scan.isFinishing)
    }

    @Test
    fun detailsShowTheVerdictOfTheTickedAllergens() {
        allergies("Milk", "Nuts", "Fish")
        val activity = details(butterBiscuits)
        // The pager adapter and the ingredient list appear only once the lookup is done, so the
        // checks wait for both.
        waitUntil { activity.findViewById<ViewPager>(R.id.view_pager).adapter != null && activity.findViewById<View>(R.id.liste_ingredients_scan) != null }
        // Opening the details records the product in the scan history.
        assertTrue(MyHistoriqueDatabaseHandler(context).hasItem(butterBiscuits))
        // Finds each allergen's row from a built id name, e.g. "Milk" gives "layoutMilkToColor",
        // and reads its background colour.
        fun colour(x: String) = (activity.findViewById<LinearLayout>(activity.resources.getIdentifier("layout${x}ToColor", "id", activity.packageName)).background as ColorDrawable).color
        fun res(id: Int) = ContextCompat.getColor(context, id)
        // Milk, found in the ingredients, is red; nuts, found in the traces, are orange; fish,
        // found in neither, is green.
        assertEquals(res(R.color.red_500), colour("Milk"))
        assertEquals(res(R.color.orange_500), colour("Nuts"))
        assertEquals(res(R.color.green_500), colour("Fish"))
        // Cards show only for ticked allergens, so gluten's card is gone and milk's is shown.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cv_card_gluten).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cv_card_milk).visibility)

        val ingredients = activity.findViewById<TextView>(R.id.liste_ingredients_scan).text as Spanned
        // Collects the lowercased text under each red span, giving the words that were
        // highlighted.
        val red = ingredients.getSpans(0, ingredients.length, ForegroundColorSpan::class.java)
            .filter { it.foregroundColor == res(R.color.red_500) }
            .map { ingredients.subSequence(ingredients.getSpanStart(it), ingredients.getSpanEnd(it)).toString().lowercase() }
        assertTrue(red.toString(), red.containsAll(listOf("beurre", "lait")))
        // Gluten is not ticked, so no wheat word may be red.
        assertFalse(red.toString(), red.contains("farine de blé") || red.contains("blé"))
    }

    @Test
    fun unknownBarcodeOffersToAddAndNoConnectionToRetry() {
        // A code that the product server does not know.
        val code = "4006381333931"
        val activity = details(code)
        val dialog = latestDialog()
        // An unknown product is not added to the history.
        assertFalse(MyHistoriqueDatabaseHandler(context).hasItem(code))
        val add = dialog.findViewById<Button>(R.id.btn_dialog_2)
        assertEquals(activity.getString(R.string.add), add.text.toString())
        add.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AddProductActivity::class.java.name, intent.component!!.className)
        assertEquals(code, intent.getStringExtra("produit_code"))
        // The add screen opens in new-product mode with the scanned code.
        assertEquals("new_product", intent.getStringExtra("edit_or_new"))

        val server = System.getProperty("product.server")
        // Binding port 0 and closing the socket at once yields a free local port with nothing
        // listening, so the lookup cannot connect.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("product.server", "http://127.0.0.1:$closedPort/{cc}")
        try {
            // Drops the earlier dialog so that latestDialog waits for the offline one.
            ShadowDialog.reset()
            val offline = details(butterBiscuits)
            val retry = latestDialog().findViewById<Button>(R.id.btn_dialog_2)
            assertEquals(offline.getString(R.string.try_again), retry.text.toString())
            retry.performClick()
            // Try again starts the details screen anew for the same code.
            assertOpensDetails(shadowOf(offline).nextStartedActivity, butterBiscuits)
        } finally {
            System.setProperty("product.server", server)
        }
    }

    @Test
    fun analysisFindsContainsMayContainAndTracesByWholeWord() {
        // Result indexes 0, 1, 2, 4 and 5 are read below as gluten, milk, fish, nuts and peanuts;
        // index 3 is not checked.
        val r = AllergenAnalysis(context).analyse("Sugar, whole MILK powder, praline, laitue, coconut milk", "Peanuts, fish")
        val (gluten, milk, fish) = listOf(r[0], r[1], r[2])
        val (nuts, peanuts) = listOf(r[4], r[5])
        assertEquals(listOf(0, 1, 3, 2, 2), listOf(gluten.state, milk.state, fish.state, nuts.state, peanuts.state))
        // The reported word is lowercase although the text has "MILK".
        assertEquals("milk", milk.explication)
        assertEquals("praline", nuts.explicationDoubtful)
        assertEquals("peanuts", peanuts.explicationTraces)
        assertEquals("fish", fish.traces)
        // "laitue" holds "lait" and "coconut milk" holds "milk", and neither is milk.
        val lettuce = AllergenAnalysis(context).analyse("Laitue, coconut milk, eau", "")
        assertEquals(0, lettuce[1].state)
        // With no ingredients and no traces, the first two entries get state 4, not 0.
        assertEquals(listOf(4, 4), AllergenAnalysis(context).analyse("", "").take(2).map { it.state })
    }
}
