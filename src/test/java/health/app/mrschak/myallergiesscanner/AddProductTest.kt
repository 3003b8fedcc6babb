/*
 * Drives the add and edit product form end to end under Robolectric. Each test opens the details
 * screen for a barcode and follows the second button of its dialog into AddProductActivity. It
 * then fills fields, submits, and reads the stored product back from the local product server over
 * HTTP. submit returns the intent the form starts, and the first test feeds that intent back into
 * a details screen to check the allergy colours. All state lives on the server started by AppTest
 * and in the allergy preferences, so what one submit stores is what the next form or check sees.
 */
package health.app.mrschak.myallergiesscanner

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TableRow
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputLayout
import com.hootsuite.nachos.NachoTextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import health.app.mrschak.myallergiesscanner.addEditProduct.AddProductActivity
import health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.TransitionClass
import health.app.mrschak.myallergiesscanner.util.CustomDialogClass
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Native graphics make decoded bitmaps keep their real pixel sizes, which the 600 px width check
 * on the ingredients photo depends on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddProductTest : AppTest() {

    private val cookies = "0417693022583" // ingredients to be completed; its ingredients photo holds text

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private fun details(intent: Intent) = Robolectric.buildActivity(TransitionClass::class.java, intent).setup().get()

    /** Opens the details of the code, takes the second button of the dialog they show, and opens the form it starts. */
    private fun formFromDetails(code: String): AddProductActivity {
        val details = details(Intent(context, TransitionClass::class.java).putExtra("produit_code", code))
        // The dialog only appears once the details have finished loading, so the test polls for it
        // instead of reading the latest dialog at once.
        waitUntil { ShadowDialog.getLatestDialog() is CustomDialogClass }
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_dialog_2).performClick()
        // nextStartedActivity takes the intent the button started, and building from it runs the
        // form through the same lifecycle as the app.
        val form = Robolectric.buildActivity(AddProductActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        // Clearing the dialog record makes later getLatestDialog calls, as in addNutrient, see
        // only the form's own dialogs and not the details dialog.
        ShadowDialog.reset()
        return form
    }

    /**
     * The clock moves forward 100 ms of looper time on each poll in case the form starts the next
     * screen after a delay. peek leaves the intent in place until the loop ends, and
     * nextStartedActivity then takes it.
     */
    private fun submit(form: AddProductActivity): Intent {
        form.findViewById<Button>(R.id.btn_add).performClick()
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(form).peekNextStartedActivity() != null
        }
        return shadowOf(form).nextStartedActivity
    }

    /**
     * Reads the server's JSON for the code and returns its "product" object. getJSONObject throws
     * if the server sent none.
     */
    private fun onServer(code: String): JSONObject {
        val connection = URL("http://127.0.0.1:${server.port}/world/api/v0/product/$code.json").openConnection() as HttpURLConnection
        return JSONObject(connection.inputStream.reader().readText()).getJSONObject("product")
    }

    /** Picks the nutrient in the "add a nutrient" list, as a tap on its line does. */
    private fun AddProductActivity.addNutrient(name: String) {
        // The list dialog is a MaterialDialog, and its items are matched by their text, so the
        // name must match the shown label exactly.
        findViewById<Button>(R.id.btn_add_a_nutrient).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val position = dialog.items!!.map { it.toString() }.indexOf(name)
        val list = dialog.recyclerView
        list.scrollToPosition(position)
        // Without an exact 1080 x 1920 measure and layout, the list binds no rows and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Each row of table_layout holds a TextInputLayout with the value at child 0 and the unit
     * Spinner at child 1. A different row layout makes these casts fail.
     */
    private fun AddProductActivity.nutrientRow(i: Int): Pair<EditText, Spinner> {
        val row = findViewById<TableLayout>(R.id.table_layout).getChildAt(i) as TableRow
        return (row.getChildAt(0) as TextInputLayout).editText!! to row.getChildAt(1) as Spinner
    }

    private fun AddProductActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun newProductIsSentAndShowsItsVerdict() {
        // Both allergies are met by "wheat flour, milk" below, so both verdict areas are expected
        // in red.
        allergies("Gluten", "Milk")
        val code = "5901234123457"
        val form = formFromDetails(code)
        form.type(R.id.name, "Pancake mix")
        form.type(R.id.brand, "Acme")
        form.type(R.id.ingredients_list, "wheat flour, milk")
        form.type(R.id.traces, "eggs")
        form.type(R.id.categories, "Mixes,Breakfasts")
        form.type(R.id.energy, "1500")
        val intent = submit(form)
        // A successful submit leads back to the details screen of the same code.
        assertEquals(TransitionClass::class.java.name, intent.component!!.className)
        assertEquals(code, intent.getStringExtra("produit_code"))

        val product = onServer(code)
        assertEquals(listOf("Pancake mix", "Acme", "wheat flour, milk", "eggs", "Mixes,Breakfasts"),
            listOf("product_name", "brands", "ingredients_text", "traces", "categories").map { product.getString(it) })
        // The energy typed as text "1500" is stored as the number 1500.0 under energy_value.
        assertEquals(1500.0, product.getJSONObject("nutriments").getDouble("energy_value"), 0.0)

        val shown = details(intent)
        // The verdict layouts are added after the pager gets its adapter, so the test waits for
        // both before reading colours.
        waitUntil { shown.findViewById<ViewPager>(R.id.view_pager).adapter != null && shown.findViewById<LinearLayout>(R.id.layoutMilkToColor) != null }
        val red = ContextCompat.getColor(context, R.color.red_500)
        assertEquals(red, (shown.findViewById<LinearLayout>(R.id.layoutGlutenToColor).background as ColorDrawable).color)
        assertEquals(red, (shown.findViewById<LinearLayout>(R.id.layoutMilkToColor).background as ColorDrawable).color)
    }

    @Test
    fun editFillsTheFormAndExtractsTheIngredientsFromThePhoto() {
        val form = formFromDetails(cookies)
        val photo = form.findViewById<ImageView>(R.id.btnAddImageIngredients)
        waitUntil { (photo.drawable as? BitmapDrawable)?.bitmap?.width == 600 } // the photo, not the 48 px placeholder
        // Categories loaded from the server come back as separate chips.
        assertEquals(listOf("Snacks", "Sweet snacks", "Biscuits"), form.findViewById<NachoTextView>(R.id.categories).chipValues)
        form.findViewById<Button>(R.id.btn_extract_ingredients).performClick()
        // Extracting text from the photo can take much longer than other steps, hence the 60 s
        // limit.
        waitUntil(60000) { form.findViewById<EditText>(R.id.ingredients_list).text.isNotEmpty() }
        assertEquals("Ingredients: wheat flour, milk, sugar", form.findViewById<EditText>(R.id.ingredients_list).text.toString())
        val intent = submit(form)
        assertEquals(cookies, intent.getStringExtra("produit_code"))
        // The extracted text is exactly what reaches the server.
        assertEquals("Ingredients: wheat flour, milk, sugar", onServer(cookies).getString("ingredients_text"))
    }

    @Test
    fun nutrientRowsUnitsAndChipsSurviveAnEdit() {
        val code = "5901234123464"
        val form = formFromDetails(code)
        form.type(R.id.name, "Soup")
        form.type(R.id.traces, "milk, mustard")
        form.type(R.id.manufacturing_place, "France")
        form.type(R.id.energy, "250")
        // Unit index 1 is the one the server later reports as "kcal".
        form.findViewById<Spinner>(R.id.spinner_energy_unit).setSelection(1)
        form.addNutrient("Copper")
        form.nutrientRow(0).first.setText("2")
        // For Copper, unit index 1 is saved as "mg".
        form.nutrientRow(0).second.setSelection(1)
        // A second Copper shows the nutrient_already_added toast and leaves the table at one row.
        form.addNutrient("Copper")
        assertEquals(form.getString(R.string.nutrient_already_added, "Copper"), ShadowToast.getTextOfLatestToast())
        assertEquals(1, form.findViewById<TableLayout>(R.id.table_layout).childCount)

        // The same checks run after the first submit and after an unchanged edit, proving that
        // loading and resending the form loses nothing.
        fun assertKept() {
            val product = onServer(code)
            // Splitting on commas and trimming lets the check pass whether or not the server keeps
            // the space after each comma.
            assertEquals(listOf("milk", "mustard"), product.getString("traces").split(",").map { it.trim() })
            assertEquals("France", product.getString("manufacturing_places"))
            val nutriments = product.getJSONObject("nutriments")
            assertEquals(listOf("250", "kcal", "2", "mg"), listOf("energy_value", "energy_unit", "copper_value", "copper_unit").map { nutriments.getString(it) })
        }
        submit(form)
        assertKept()
        // No ingredients: the details offer to complete the product.
        val edit = formFromDetails(code)
        // The edit form fills in from the server asynchronously, so the test waits for the name
        // before checking the other fields.
        waitUntil { edit.findViewById<EditText>(R.id.name).text.toString() == "Soup" }
        assertEquals(listOf("milk", "mustard"), edit.findViewById<NachoTextView>(R.id.traces).chipValues)
        assertEquals("kcal", edit.findViewById<Spinner>(R.id.spinner_energy_unit).selectedItem)
        assertEquals(listOf("2", "mg"), edit.nutrientRow(0).let { listOf(it.first.text.toString(), it.second.selectedItem) })
        // The duplicate check also covers rows loaded from the server, not only rows added by
        // hand.
        edit.addNutrient("Copper")
        assertEquals(1, edit.findViewById<TableLayout>(R.id.table_layout).childCount)
        submit(edit)
        assertKept()
    }
}
