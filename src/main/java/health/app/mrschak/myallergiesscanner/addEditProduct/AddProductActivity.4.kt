package health.app.mrschak.myallergiesscanner.addEditProduct

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.hootsuite.nachos.NachoTextView
import com.hootsuite.nachos.validator.ChipifyingNachoValidator
import com.loopj.android.http.RequestParams
import health.app.mrschak.myallergiesscanner.BaseActivity
import health.app.mrschak.myallergiesscanner.R
import health.app.mrschak.myallergiesscanner.addEditProduct.addFromOff.FoodUserClientUsage
import health.app.mrschak.myallergiesscanner.dataBase.MyHistoriqueDatabaseHandler
import health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.TransitionClass
import org.apache.commons.lang3.StringUtils
import java.util.HashMap
import java.util.Locale

// This file shows part 4 of 8 of the AddProductActivity class. This part builds the
// nutrient rows, sets up the chip fields, the language label, the locale parsing,
// the submission flow and the chip value joining. Members used here but declared in
// other parts:
//   private fun dpsToPixel(dps: Int): Int
//   private fun getParams(params: RequestParams)
class AddProductActivity : BaseActivity(), View.OnClickListener {
    private lateinit var name: EditText
    private lateinit var brand: NachoTextView
    private lateinit var packaging: NachoTextView
    private lateinit var categories: NachoTextView
    private lateinit var label: NachoTextView
    private lateinit var originOfIngredients: NachoTextView
    private lateinit var manufacturingPlace: NachoTextView
    private lateinit var embCode: NachoTextView
    private lateinit var countryWherePurchased: NachoTextView
    private lateinit var stores: NachoTextView
    private lateinit var countriesWhereSold: NachoTextView
    private lateinit var tableLayout: TableLayout
    private var starchEditText: CustomValidatingEditTextView? = null
    // Key listener shared by the nutrient fields, accepting decimal numbers
    private val keyListener = object : DigitsKeyListener(false, true) {}
    private lateinit var lastEditText: EditText
    private var sendFrontImage = false
    private var pathImageFrontDownoad: String? = null
    private var sendIngredientsImage = false
    private var pathImageIngredientsDownoad: String? = null
    private var sendNutritionImage = false
    private var pathImageNutritionDownoad: String? = null
    private lateinit var language: TextView
    private var languageCode: String? = null
    private lateinit var productHashMap: HashMap<String, String>
    private var productName: String? = null

    private fun addNutrientRow(position:Int, hint:CharSequence? , preFillValues:Boolean ,value:String? ,unitSelectedIndex: Int):CustomValidatingEditTextView{
        val shortName = AddProductNutritionFactsData.PARAMS_OTHER_NUTRIENTS[position]
        val tableRow = TableRow(this)
        tableRow.setPadding(0,dpsToPixel(10),0,0)
        val customValidatingEditTextView = CustomValidatingEditTextView(this)
        customValidatingEditTextView.setBackgroundResource(R.drawable.bg_edittext_til)
        customValidatingEditTextView.hint = hint
        // The position doubles as the view id, so the previous field's nextFocusDownId can find
        // this row.
        customValidatingEditTextView.id  = position
        val entryName = AddProductNutritionFactsData.getShortName(shortName!!)
        customValidatingEditTextView.entryName = entryName
        customValidatingEditTextView.keyListener = keyListener
        // Links the previous field to this one before this one replaces it as lastEditText, so
        // Next moves down the rows. Only the newest row keeps the Done action.
        lastEditText.nextFocusDownId = customValidatingEditTextView.id
        lastEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        lastEditText = customValidatingEditTextView
        customValidatingEditTextView.imeOptions = EditorInfo.IME_ACTION_DONE
        customValidatingEditTextView.setSingleLine()
        customValidatingEditTextView.gravity = Gravity.CENTER_VERTICAL
        customValidatingEditTextView.requestFocus()
        val params = TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.custom_vaidator_height).toInt())
        params.setMargins(0, dpsToPixel(10), 0, 0)
        customValidatingEditTextView.layoutParams = params
        // Text is set only when prefilling. Otherwise the hint shows.
        if(preFillValues) customValidatingEditTextView.setText(value)
        val textInputLayout = TextInputLayout(this)
        textInputLayout.addView(customValidatingEditTextView)
        textInputLayout.setErrorTextAppearance(R.style.errorText)
        tableRow.addView(textInputLayout)
        val spinner = Spinner(this)
        var adapter: ArrayAdapter<CharSequence> = ArrayAdapter<CharSequence>(
            this,
            android.R.layout.simple_spinner_item,
            resources.getStringArray(R.array.weight_all_units)
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.setBackgroundResource(R.drawable.spinner_weights_grey)
        spinner.adapter = adapter
        spinner.setPadding(dpsToPixel(1),0,0,0)
        val spinnerParams = TableRow.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpsToPixel(35)
        )
        spinnerParams.setMargins(dpsToPixel(8), 0, dpsToPixel(8), dpsToPixel(6))
        spinner.layoutParams = spinnerParams
        tableRow.addView(spinner)
        customValidatingEditTextView.attachedSpinner = spinner
        customValidatingEditTextView.textInputLayout = textInputLayout
        // pH has no unit. INVISIBLE, unlike GONE, keeps the spinner's space so the row lines up
        // with the others.
        if (Nutriments.PH == entryName) {
            spinner.visibility = View.INVISIBLE
        } else if (Nutriments.STARCH == entryName) {
             adapter = ArrayAdapter<CharSequence>(
                 this,
                 android.R.layout.simple_spinner_item,
                 resources.getStringArray(R.array.weights_array)
             )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = adapter
            starchEditText = customValidatingEditTextView
        }
        // Runs after any adapter swap, so unitSelectedIndex indexes the list of the adapter that
        // is finally set.
        if(preFillValues) spinner.setSelection(unitSelectedIndex)
        tableLayout.addView(tableRow)
        return customValidatingEditTextView
    }

    private fun initializeChips() {
        val nachoTextViewArrayList = arrayOf(
            brand,
            packaging,
            categories,
            label,
            originOfIngredients,
            manufacturingPlace,
            embCode,
            countryWherePurchased,
            stores,
            countriesWhereSold
        )
        // Each chip field ends a chip on ','. The validator turns leftover text into chips, so
        // getValues sees them.
        for (nachoTextView in nachoTextViewArrayList) {
            nachoTextView.addChipTerminator(',', 1)
            nachoTextView.setNachoValidator(ChipifyingNachoValidator())
            nachoTextView.enableEditChipOnTouch(
                false,
                true
            )
        }
    }
    private fun setProductLanguage(lang:String?) {
        languageCode = lang
        // Resets the label first so repeated calls do not stack codes. The code is appended after
        // the string resource.
        language.setText(R.string.product_language)
        language.append(languageCode)
    }

    private fun getLocale(locale:String?):Locale{
        return if(locale == null) Locale.getDefault()
        else{
            var resLocale: Locale
            // "fr-CA" gives language "fr" and country "CA". A code with more than one dash leaves
            // the country empty.
            val parts = locale.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val language = parts[0]
            var country = ""
            if (parts.size == 2) country = parts[1]

            // A "+" form such as "b+sr+Latn" takes the language from its second field and the
            // script from its third. Any country comes from the dash split above.
            if (locale.contains("+")) {
                val fullParts =
                    locale.split("\\+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val lang = fullParts[1]
                val script = fullParts[2]
                resLocale = Locale.Builder().setLanguage(lang).setRegion(country).setScript(script).build()
            } else {
                resLocale = Locale(language, country)
            }
            resLocale
        }
    }

    private fun checkIfFilled() {
        productName = name.text.toString()
        val params = RequestParams()
        getParams(params)
        // Each image path goes only when its send flag is set, and otherwise an empty string is
        // passed. The product code from productHashMap identifies the product.
        FoodUserClientUsage().post(
            this,
            params,
            if (sendFrontImage) pathImageFrontDownoad else "",
            if (sendIngredientsImage) pathImageIngredientsDownoad else "",
            if (sendNutritionImage) pathImageNutritionDownoad else "", productHashMap["produit_code"]
        ) { success ->
            if(success)
                // Runs on the main looper, so the database and activity work are on the UI thread
                // after a 1000 ms delay. On failure nothing happens.
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        val db = MyHistoriqueDatabaseHandler(this)
                        // Removes the local history entry before reopening the product from its
                        // code. A missing "produit_code" throws here.
                        db.deleteProduct(productHashMap["produit_code"]!!)
                        val intent = Intent(this, TransitionClass::class.java)
                        val bundle = Bundle()
                        bundle.putString("produit_code", productHashMap["produit_code"]!!)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    },
                    1000
                )
        }
    }

    /**
     * @return  a String where each chips are separated by a ","
     */
    private fun getValues(nachoTextView: NachoTextView): String {
        val chips = nachoTextView.chipValues
        // The chips ["A", "B"] join to "A,B". With no chips the result is "".
        return StringUtils.join(chips, ",")
    }
}
