package health.app.mrschak.myallergiesscanner.addEditProduct

import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.afollestad.materialdialogs.MaterialDialog
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.hootsuite.nachos.NachoTextView
import health.app.mrschak.myallergiesscanner.BaseActivity
import health.app.mrschak.myallergiesscanner.R
import org.apache.commons.lang3.StringUtils

/**
 * Screen for entering a product: collapsible sections, three image slots, text extraction from the
 * ingredients image, and nutrient rows added from a list.
 */
class AddProductActivity : BaseActivity(), View.OnClickListener {
    private var languageCode: String? = null
    private lateinit var sectionProductDetailsCard: CardView
    private lateinit var sectionProductDetailsTitle:  TextView
    private lateinit var sectionProductIngredientsCard: CardView
    private lateinit var sectionProductIngredientsTitle: TextView
    private lateinit var sectionProductManufacturingCard: CardView
    private lateinit var sectionProductManufacturingTitle: TextView
    private lateinit var sectionProductPurchasingCard: CardView
    private lateinit var sectionProductPurchasingTitle: TextView
    private lateinit var sectionProductNutritionCard: CardView
    private lateinit var sectionProductNutritionTitle: TextView
    private lateinit var btnAdd: Button
    private lateinit var language: TextView
    private lateinit var name: EditText
    private lateinit var ingredientsList: EditText
    private lateinit var originOfIngredients: NachoTextView
    private lateinit var btnAddImageFront: ImageView
    private lateinit var btnEditImageFront: Button
    private lateinit var btnAddImageIngredients: ImageView
    private lateinit var btnEditImageIngredients: Button
    private lateinit var btnAddImageNutritionFacts: ImageView
    private lateinit var btnEditImageNutritionFacts: Button
    private lateinit var countryWherePurchased: NachoTextView
    private lateinit var servingSize: CustomValidatingEditTextView
    private lateinit var btnAddANutrient: Button
    private lateinit var btnExtractIngredients: Button
    /**
     * Records which image slot ("front", "ingredients" or "nutrition") the next picture is for;
     * the add and edit buttons of a slot set the same value.
     */
    private var quelleImage: String? = null
    private var allEditViews: MutableSet<CustomValidatingEditTextView> = HashSet()
    private var positions: MutableSet<Int> = HashSet()
    /**
     * Positions in nutrients_array that already have a row, so each nutrient is added at most
     * once.
     */
    private val index = HashSet<Int>()

    override fun onClick(v: View) {

        when (v) {
            sectionProductDetailsTitle -> {
                setVisibility(sectionProductDetailsCard, name, sectionProductDetailsTitle, true)
            }

            sectionProductIngredientsTitle -> {
                setVisibility(sectionProductIngredientsCard, ingredientsList, sectionProductIngredientsTitle, true)
            }
            sectionProductManufacturingTitle -> {
                setVisibility(sectionProductManufacturingCard, originOfIngredients, sectionProductManufacturingTitle, true)
            }
            sectionProductPurchasingTitle -> {
                setVisibility(sectionProductPurchasingCard, countryWherePurchased, sectionProductPurchasingTitle, true)
            }
            sectionProductNutritionTitle -> {
                setVisibility(sectionProductNutritionCard, servingSize, sectionProductNutritionTitle, true)
            }
            btnAdd -> {
                // Runs before checkIfFilled so the check sees the result of the chip conversion.
                chipifyAllUnterminatedTokens()
                checkIfFilled()
            }
            btnAddImageFront -> {
                quelleImage = "front"
            }
            btnEditImageFront -> {
                quelleImage = "front"
            }
            btnAddImageIngredients -> {
                quelleImage = "ingredients"
            }
            btnEditImageIngredients -> {
                quelleImage = "ingredients"
            }
            btnAddImageNutritionFacts -> {
                quelleImage = "nutrition"
            }
            btnEditImageNutritionFacts -> {
                quelleImage = "nutrition"
            }
            language -> {
                val langs = resources.getStringArray(R.array.languages_array)
                val local = arrayOfNulls<String>(langs.size)
                val shortLocal = ArrayList<String>()
                val shortLocalFull = ArrayList<String>()
                // Stays 0 when languageCode is null or not in languages_array, so the first item
                // is preselected.
                var current = 0
                for (i in langs.indices) {
                    if (langs[i] == languageCode) current = i
                    val loc = getLocale(langs[i])
                    // Languages with no locale are skipped, so shortLocal and shortLocalFull stay
                    // index-aligned and a dialog position maps to shortLocalFull.
                    if (loc != null) {
                        local[i] = StringUtils.capitalize(loc.getDisplayName(loc))
                        shortLocal.add(local[i]!!)
                        shortLocalFull.add(langs[i])
                    }
                }

                MaterialDialog.Builder(this)
                    .title(R.string.preference_choose_language_dialog_title)
                    .items(shortLocal)
                    .itemsCallbackSingleChoice(current) { _, _, position, _ ->
                        name.setText(null)
                        val lang = shortLocalFull[position]
                        setProductLanguage(lang)
                        // Returning true accepts the selection.
                        true
                    }
                    .positiveText(R.string.ok_button)
                    .show()
            }
            btnAddANutrient -> {
                MaterialDialog.Builder(this)
                    .title(R.string.choose_nutrient)
                    .items(R.array.nutrients_array)
                    .itemsCallback { dialog, v, p, text ->
                        if (!index.contains(p)) {
                            index.add(p)
                            val customValidatingEditTextView = addNutrientRow(p, text!!, false, null, 0)
                            allEditViews.add(customValidatingEditTextView)
                            positions.add(p)
                        } else {
                            val myStringArray = resources.getStringArray(R.array.nutrients_array)
                            Toast.makeText(this, getString(R.string.nutrient_already_added, myStringArray[p]), Toast.LENGTH_SHORT).show()
                        }
                    }
                    .show()
            }
            btnExtractIngredients ->{
                val TAG = "xyzw"
                // The placeholder tag means no picture of the ingredients has been taken yet
                if (btnAddImageIngredients.tag.toString() == "R.drawable.ic_add_a_photo_black_48dp") {
                    Toast.makeText(this, "please take picture of the ingredients list, before trying to extract", Toast.LENGTH_LONG).show()
                } else {
                    // The cast requires the ingredients image to hold a BitmapDrawable.
                    val drawable = btnAddImageIngredients.drawable as BitmapDrawable
                    val bitmap = drawable.bitmap
                    val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
                    // Rotation 0: the bitmap is recognised as it is, without turning it.
                    val image: InputImage = InputImage.fromBitmap(bitmap, 0)
                    // Recognition runs asynchronously. On success all recognised text replaces the
                    // ingredients field; on failure the message is only logged and the field is
                    // left as it was.
                    val result = recognizer.process(image)
                        .addOnSuccessListener { visionText ->
                            Log.i(TAG, visionText.text)
                            ingredientsList.setText(visionText.text)
                        }
                        .addOnFailureListener { e ->
                            Log.i(TAG + " error", e.message.toString())
                        }
                }
            }
        }
    }

    /**
     * With inverser true a click toggles the section; with false it always opens it. Focus moves
     * to the field only when the section opens, and the arrow icon shows up when open and down
     * when closed.
     */
    private fun setVisibility(sectionCard: CardView, focusable: EditText, sectionTitle: TextView, inverser: Boolean) {
        if (inverser) {
            if (sectionCard.visibility != View.VISIBLE) {
                sectionCard.visibility = View.VISIBLE
                focusable.requestFocus()
                sectionTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up_grey_24dp, 0)
            } else {
                sectionCard.visibility = View.GONE
                sectionTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_grey_24dp, 0)
            }
        } else {
            sectionCard.visibility = View.VISIBLE
            focusable.requestFocus()
            sectionTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up_grey_24dp, 0)
        }
    }

    private fun dpsToPixel(dps: Int): Int {
        val scale = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 is
        // 4.5 + 0.5 = 5 px.
        return (dps * scale + 0.5f).toInt()
    }
}
