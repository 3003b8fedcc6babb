/*
 * Lets the user enter a new food product, or correct one when started with edit_or_new set to
 * edit_product, identified by the required produit_code extra, and submits the result through
 * FoodUserClientUsage. In edit mode the GetProduct task downloads the product record in the
 * background, copies each field into productHashMap, saves existing images as temporary JPEG
 * files, and in onPostExecute fills the form, builds rows for extra nutrients and selects units
 * through fillNutrition. productHashMap is the shared state between loading and submitting: it
 * holds the loaded values, and getParams compares the form against it to choose what goes into the
 * request. The views must be bound by initViews before anything reads them, and the product code
 * must be in the map before GetProduct starts. After a successful post the product's local history
 * entry is deleted and TransitionClass opens for the same code.
 */
package health.app.mrschak.myallergiesscanner.addEditProduct

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.DigitsKeyListener
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputLayout
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.hbb20.CountryCodePicker
import com.hootsuite.nachos.NachoTextView
import com.hootsuite.nachos.validator.ChipifyingNachoValidator
import com.loopj.android.http.RequestParams
import com.squareup.picasso.Picasso
import health.app.mrschak.myallergiesscanner.BaseActivity
import health.app.mrschak.myallergiesscanner.R
import health.app.mrschak.myallergiesscanner.addEditProduct.addFromOff.FoodUserClientUsage
import health.app.mrschak.myallergiesscanner.dataBase.MyHistoriqueDatabaseHandler
import health.app.mrschak.myallergiesscanner.myClasses.AllMyStatics
import health.app.mrschak.myallergiesscanner.myClasses.CoroutinesAsyncTask
import health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.TransitionClass
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.HashMap
import java.util.Locale
import org.apache.commons.lang3.StringUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen for entering a product: collapsible sections, three image slots, text extraction from the
 * ingredients image, and nutrient rows added from a list.
 *
 * Serves as the single click listener for every view registered in initViews, so its onClick has
 * to tell those views apart, and any view added to that list needs a matching branch there.
 */
class AddProductActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set in onCreate to the first two characters of the default locale's string form, for example
     * "fr" from "fr_FR".
     */
    private var appLanguageCode = ""
    /**
     * Tappable label showing the product language; a tap opens the language chooser in onClick,
     * and setProductLanguage rewrites its text.
     */
    private lateinit var language: TextView
    /**
     * Lowercased code of the country selected in countryCodePicker when onCreate runs, for example
     * "US" becomes "us".
     */
    private var codeCountry = ""
    private lateinit var countryCodePicker: CountryCodePicker
    private var resultUri: Uri? = null
    /**
     * Filled by GetProduct with nutrients outside the fixed fields, keyed by hyphenated lowercase
     * name such as "vitamin-a", each value being the number, SPLIT_PART and the unit.
     * onPostExecute turns each match into an added row; it stays null when the record has no
     * nutriments object.
     */
    private var nutrutionsToAddLater: HashMap<String, String>? = null
    /**
     * getParams sends "100g" as the nutrition basis when this button is checked and "serving"
     * otherwise; onPostExecute checks one of the two from the loaded nutrition_data_per.
     */
    private lateinit var for100g100ml: RadioButton
    private lateinit var perServing: RadioButton
    /**
     * Each send flag decides whether checkIfFilled hands the matching downloaded image path to the
     * upload or an empty string; GetProduct sets it to false after downloading an image the record
     * already has.
     */
    private var sendFrontImage: Boolean = false
    private var sendIngredientsImage: Boolean = false
    private var sendNutritionImage: Boolean = false
    private var bitmapToBeExtracted: Bitmap? = null
    /**
     * Message on the loading overlay; GetProduct's onPreExecute sets it to the loading string.
     */
    private lateinit var progressbarText: TextView
    /**
     * Set to true by GetProduct when the server answers with status 1.
     */
    private var productFound: Boolean = false
    /**
     * Product language code that getParams sends as "lang"; null until setProductLanguage runs,
     * either from the chooser or from the loaded record's lang.
     */
    private var languageCode: String? = null
    /**
     * Container that addNutrientRow appends every added nutrient row to.
     */
    private lateinit var tableLayout: TableLayout
    /**
     * Hidden while GetProduct loads and shown again at the end of onPostExecute.
     */
    private lateinit var scrollView: ScrollView

    /**
     * Receives the nutrients_array position of every added nutrient row, the same values that go
     * into index.
     */
    private var positions: MutableSet<Int> = mutableSetOf()
    /**
     * Positions in nutrients_array that already have a row; the add-a-nutrient dialog refuses a
     * position found here, and onPostExecute records the rows it builds from the loaded record.
     */
    private val index = HashSet<Int>()

    /**
     * Local file paths of images GetProduct saved through saveAndCrop; checkIfFilled hands a path
     * to the upload only when the matching send flag is set, and each stays null when the record
     * had no such image.
     */
    private var pathImageFrontDownoad: String? = null
    private var pathImageIngredientsDownoad: String? = null
    private var pathImageNutritionDownoad: String? = null

    /**
     * Copy of the name field taken when the user submits.
     */
    private var productName: String? = null

    // Stockage du code produit
    private lateinit var productHashMap: HashMap<String, String>

    /**
     * None of these lateinit views may be read before initViews has assigned it. Reading one
     * earlier throws UninitializedPropertyAccessException rather than returning null.
     *
     * Every lateinit view here must be bound before getParams runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var alcohol: CustomValidatingEditTextView
    /**
     * Shows the barcode label text, a space and the product code.
     */
    private lateinit var barcode: TextView
    private lateinit var brand: NachoTextView
    private lateinit var btnAdd: Button
    private lateinit var btnAddANutrient: Button
    /**
     * Image slots whose tag tells whether a picture is present: the extract button compares the
     * ingredients slot's tag with the placeholder value, and GetProduct replaces the tag after
     * loading a picture.
     */
    private lateinit var btnAddImageFront: ImageView
    private lateinit var btnAddImageIngredients: ImageView
    private lateinit var btnAddImageNutritionFacts: ImageView
    /**
     * Each edit button is made visible by GetProduct once a picture is loaded into the matching
     * slot.
     */
    private lateinit var btnEditImageFront: Button
    private lateinit var btnEditImageIngredients: Button
    private lateinit var btnEditImageNutritionFacts: Button
    private lateinit var btnExtractIngredients: Button
    private lateinit var carbohydrates: CustomValidatingEditTextView
    private lateinit var categories: NachoTextView
    /**
     * When checked, getParams sends the no_nutrition_data flag and none of the nutrient values,
     * and onCreate's listener greys and collapses the nutrition section.
     */
    private lateinit var checkboxNoNutritionData: CheckBox
    private lateinit var countriesWhereSold: NachoTextView
    private lateinit var countryWherePurchased: NachoTextView
    private lateinit var embCode: NachoTextView
    private lateinit var energy: CustomValidatingEditTextView
    private lateinit var fat: CustomValidatingEditTextView
    private lateinit var fiber: CustomValidatingEditTextView
    /**
     * Receives the loaded ingredients text or, after extraction, all text recognised in the
     * ingredients image.
     */
    internal lateinit var ingredientsList: EditText
    private lateinit var label: NachoTextView
    /**
     * End of the focus chain for nutrient fields; it starts as alcohol, and addNutrientRow links
     * each new row after it, so the keyboard's Next action walks through the rows in the order
     * they were added.
     */
    private lateinit var lastEditText: EditText
    private lateinit var link: EditText
    private lateinit var manufacturingPlace: NachoTextView
    private lateinit var name: EditText
    private lateinit var originOfIngredients: NachoTextView
    private lateinit var packaging: NachoTextView
    /**
     * Loading overlay shown by GetProduct's onPreExecute and hidden again in onPostExecute.
     */
    private lateinit var progressbarLayout: RelativeLayout
    private lateinit var proteins: CustomValidatingEditTextView
    private lateinit var quantity: EditText
    private lateinit var salt: CustomValidatingEditTextView
    private lateinit var saturatedFat: CustomValidatingEditTextView
    private lateinit var sectionProductDetailsCard: CardView
    private lateinit var sectionProductDetailsTitle: TextView
    internal lateinit var sectionProductIngredientsCard: CardView
    internal lateinit var sectionProductIngredientsTitle: TextView
    private lateinit var sectionProductManufacturingCard: CardView
    private lateinit var sectionProductManufacturingTitle: TextView
    private lateinit var sectionProductNutritionCard: CardView
    private lateinit var sectionProductNutritionTitle: TextView
    private lateinit var sectionProductPurchasingCard: CardView
    private lateinit var sectionProductPurchasingTitle: TextView
    private lateinit var servingSize: CustomValidatingEditTextView
    private lateinit var sodium: CustomValidatingEditTextView
    /**
     * Unit spinners for the fixed nutrient fields; getParams sends each selected item as the
     * nutrient's unit, and fillNutrition selects the loaded unit in them.
     */
    private lateinit var spinnerCarbohydratesUnit: Spinner
    private lateinit var spinnerEnergyUnit: Spinner
    private lateinit var spinnerFatUnit: Spinner
    private lateinit var spinnerFiberUnit: Spinner
    private lateinit var spinnerProteinsUnit: Spinner
    private lateinit var spinnerSaltUnit: Spinner
    private lateinit var spinnerSaturatedfatUnit: Spinner
    private lateinit var spinnerServingUnit: Spinner
    private lateinit var spinnerSodiumUnit: Spinner
    private lateinit var spinnerSugarsUnit: Spinner
    /**
     * Set by addNutrientRow when the starch row is created; that row's spinner offers
     * weights_array instead of weight_all_units.
     */
    private var starchEditText: CustomValidatingEditTextView? = null
    private lateinit var stores: NachoTextView
    private lateinit var sugars: CustomValidatingEditTextView
    internal lateinit var traces: NachoTextView

    private val MIN_CROP_RESULT_HEIGHT_ACCEPTED_BY_OFF = 160
    private val MIN_CROP_RESULT_WIDTH_ACCEPTED_BY_OFF = 640
    /**
     * Which image slot the user last tapped: "front", "ingredients" or "nutrition"; the add and
     * edit buttons of a slot store the same value.
     */
    private var quelleImage: String? = null
    /**
     * Every dynamically added nutrient field; getParams reads the value and the spinner unit from
     * each one.
     */
    private var allEditViews: MutableSet<CustomValidatingEditTextView> = mutableSetOf()

    // Key listener shared by the nutrient fields, accepting decimal numbers
    private val keyListener = object : DigitsKeyListener(false, true) {}

    /**
     * Binds the views, wires the remaining listeners, reads the required product code and, in edit
     * mode, starts GetProduct; the chip fields are configured last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initViews, because findViewById searches the layout inflated here.
        setContentView(R.layout.activity_add_product)

        // Toolbar title
        val title = getString(R.string.add_new_product_title)
        setToolBarTitle(title)

        // The listeners and label texts set below use views bound here, so this call has to stay
        // ahead of them.
        initViews()


        //Section Nutrition
        sectionProductNutritionTitle.setOnClickListener(this)
        // These two views are not registered in initViews but still go through the same onClick
        // dispatch.
        btnAddANutrient.setOnClickListener(this)

        //On stocke la dernière editText modifiée
        lastEditText = alcohol

        // Lowercased picker country code; the same expression runs again further down with the
        // same result.
        codeCountry = countryCodePicker.selectedCountryNameCode.lowercase(Locale.getDefault())

        //On set le listener pour que si la checkbox est cochée, automatiquement on grise ou on enlève la section des valeurs nutritionnelles
        checkboxNoNutritionData.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Checking greys and disables the nutrition title and hides its card, so the
                // section cannot be opened while the product is marked as having no nutrition
                // data.
                sectionProductNutritionTitle.isEnabled = false
                sectionProductNutritionTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_300))
                sectionProductNutritionCard.visibility = View.GONE
                sectionProductNutritionTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_white_24dp, 0)
            } else {
                // Unchecking re-enables the title and restores its down arrow, but leaves the card
                // hidden until the title is tapped again.
                sectionProductNutritionTitle.isEnabled = true
                sectionProductNutritionTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.black))
                sectionProductNutritionTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_grey_24dp, 0)
            }
        }

        // Two-letter prefix of the default locale's string form, for example "en_US" gives "en".
        appLanguageCode = Locale.getDefault().toString().substring(0, 2)
        codeCountry = countryCodePicker.selectedCountryNameCode.lowercase(Locale.getDefault())

        //Récupération du code barre produit
        val arguments = intent.extras!!
        // Created here, before GetProduct starts, because that task writes into it from its
        // background work.
        productHashMap = HashMap()

        // Both the extras and produit_code are required: a missing one makes the !! throw
        // NullPointerException and onCreate fails.
        productHashMap["produit_code"] = arguments.getString("produit_code")!!

        barcode.text = getString(R.string.txtBarcode)
        language.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down, 0)
        sectionProductDetailsTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up_grey_24dp, 0)
        barcode.append(" ")
        // Code produit
        barcode.append(productHashMap["produit_code"])

        // Only the exact value edit_product loads an existing record; a missing extra defaults to
        // an empty string and leaves a blank form.
        if (arguments.getString("edit_or_new", "") == "edit_product") {
            // Toolbar title
            val toolBarTitle = getString(R.string.edit)
            // Replaces the add title set above when editing an existing product.
            setToolBarTitle(toolBarTitle)

            // The task holds a reference to this activity and writes its fields and views
            // directly.
            val getProduct = GetProduct(this)
            // The request address is the product server base, the API path and the code with a
            // .json suffix; GetProduct reads only this first parameter.
            getProduct.execute(AllMyStatics.productServer() + "/api/v0/product/" + productHashMap["produit_code"] + ".json")
        }

        //Création des NachoTextView
        initializeChips()

      }

    /**
     * Looks up every fixed view in activity_add_product by id, attaches each nutrient field to its
     * unit spinner, and registers the activity as click listener for the section titles, the
     * submit button, the image buttons, the language label and the extract button.
     */
    private fun initViews() {
        sectionProductDetailsTitle = findViewById(R.id.section_product_details_title)
        sectionProductIngredientsTitle = findViewById(R.id.section_product_ingredients_title)
        sectionProductManufacturingTitle = findViewById(R.id.section_product_manufacturing_title)
        sectionProductPurchasingTitle = findViewById(R.id.section_product_purchasing_title)

        btnAdd = findViewById(R.id.btn_add)
        btnAddImageFront = findViewById(R.id.btnAddImageFront)
        btnAddImageIngredients = findViewById(R.id.btnAddImageIngredients)
        btnAddImageNutritionFacts = findViewById(R.id.btnAddImageNutritionFacts)
        language = findViewById(R.id.language)
        btnEditImageFront = findViewById(R.id.btnEditImageFront)
        btnEditImageIngredients = findViewById(R.id.btnEditImageIngredients)
        btnEditImageNutritionFacts = findViewById(R.id.btnEditImageNutritionFacts)
        btnExtractIngredients = findViewById(R.id.btn_extract_ingredients)

        sectionProductNutritionCard = findViewById(R.id.section_product_nutrition_card)

        barcode = findViewById(R.id.barcode)
        sectionProductDetailsCard = findViewById(R.id.section_product_details_card)
        sectionProductIngredientsCard = findViewById(R.id.section_product_ingredients_card)
        sectionProductManufacturingCard = findViewById(R.id.section_product_manufacturing_card)
        sectionProductPurchasingCard = findViewById(R.id.section_product_purchasing_card)

        name = findViewById(R.id.name)
        ingredientsList = findViewById(R.id.ingredients_list)
        originOfIngredients = findViewById(R.id.origin_of_ingredients)
        countryWherePurchased = findViewById(R.id.country_where_purchased)
        servingSize = findViewById(R.id.serving_size)
        tableLayout = findViewById(R.id.table_layout)
        brand = findViewById(R.id.brand)
        packaging = findViewById(R.id.packaging)
        categories = findViewById(R.id.categories)
        label = findViewById(R.id.label)
        manufacturingPlace = findViewById(R.id.manufacturing_place)
        embCode = findViewById(R.id.emb_code)
        stores = findViewById(R.id.stores)
        countriesWhereSold = findViewById(R.id.countries_where_sold)
        progressbarText = findViewById(R.id.progressbar_text)
        progressbarLayout = findViewById(R.id.progressbar_layout)
        scrollView = findViewById(R.id.scrollView)
        sectionProductNutritionTitle = findViewById(R.id.section_product_nutrition_title)
        btnAddANutrient = findViewById(R.id.btn_add_a_nutrient)
        alcohol = findViewById(R.id.alcohol)
        countryCodePicker = findViewById(R.id.country_code_picker)
        checkboxNoNutritionData = findViewById(R.id.checkbox_no_nutrition_data)
        quantity = findViewById(R.id.quantity)
        traces = findViewById(R.id.traces)
        link = findViewById(R.id.link)
        for100g100ml = findViewById(R.id.for100g_100ml)
        energy = findViewById(R.id.energy)
        fat = findViewById(R.id.fat)
        saturatedFat = findViewById(R.id.saturated_fat)
        carbohydrates = findViewById(R.id.carbohydrates)
        spinnerSaturatedfatUnit = findViewById(R.id.spinner_saturatedfat_unit)
        spinnerCarbohydratesUnit = findViewById(R.id.spinner_carbohydrates_unit)
        spinnerEnergyUnit = findViewById(R.id.spinner_energy_unit)
        spinnerServingUnit = findViewById(R.id.spinner_serving_unit)
        sugars = findViewById(R.id.sugars)
        fiber = findViewById(R.id.fiber)
        proteins = findViewById(R.id.proteins)
        salt = findViewById(R.id.salt)
        sodium = findViewById(R.id.sodium)
        spinnerSugarsUnit = findViewById(R.id.spinner_sugars_unit)
        spinnerFiberUnit = findViewById(R.id.spinner_fiber_unit)
        spinnerProteinsUnit = findViewById(R.id.spinner_proteins_unit)
        spinnerSaltUnit = findViewById(R.id.spinner_salt_unit)
        spinnerSodiumUnit = findViewById(R.id.spinner_sodium_unit)
        spinnerFatUnit = findViewById(R.id.spinner_fat_unit)

        perServing = findViewById(R.id.per_serving)

        // Each nutrition field knows its unit spinner, so that a unit loaded in edit mode is
        // selected in it.
        servingSize.attachedSpinner = spinnerServingUnit
        energy.attachedSpinner = spinnerEnergyUnit
        fat.attachedSpinner = spinnerFatUnit
        saturatedFat.attachedSpinner = spinnerSaturatedfatUnit
        carbohydrates.attachedSpinner = spinnerCarbohydratesUnit
        sugars.attachedSpinner = spinnerSugarsUnit
        fiber.attachedSpinner = spinnerFiberUnit
        proteins.attachedSpinner = spinnerProteinsUnit
        salt.attachedSpinner = spinnerSaltUnit
        sodium.attachedSpinner = spinnerSodiumUnit

        // Section titles toggle their card; the nutrition title is registered separately in
        // onCreate.
        sectionProductDetailsTitle.setOnClickListener(this)
        sectionProductIngredientsTitle.setOnClickListener(this)
        sectionProductManufacturingTitle.setOnClickListener(this)
        sectionProductPurchasingTitle.setOnClickListener(this)

        btnAdd.setOnClickListener(this)
        btnAddImageFront.setOnClickListener(this)
        btnAddImageIngredients.setOnClickListener(this)
        btnAddImageNutritionFacts.setOnClickListener(this)
        language.setOnClickListener(this)
        btnEditImageFront.setOnClickListener(this)
        btnEditImageIngredients.setOnClickListener(this)
        btnEditImageNutritionFacts.setOnClickListener(this)
        btnExtractIngredients.setOnClickListener(this)
    }

    /**
     * Dispatches on the clicked view with when, comparing it against each bound view in turn; a
     * view registered as listener but not listed here is ignored silently.
     */
    override fun onClick(v: View) {

        when (v) {
            // Each section title toggles its card open or shut; opening also moves focus to the
            // first field of that section.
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
            // Pending text in every chip field is turned into chips first, so getValues inside
            // getParams sees it among the chip values.
            btnAdd -> {
                chipifyAllUnterminatedTokens()
                checkIfFilled()
            }
            // The image buttons only record which slot was chosen; nothing else happens in this
            // method.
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
            // Lists languages_array by each language's own display name, capitalised, for example
            // "de" shows as "Deutsch".
            language -> {
                val langs = resources.getStringArray(R.array.languages_array)
                val local = arrayOfNulls<String>(langs.size)
                val shortLocal = ArrayList<String>()
                val shortLocalFull = ArrayList<String>()
                // Index of languageCode in languages_array, or 0 when it is null or not listed;
                // that entry starts selected in the dialog.
                var current = 0
                for (i in langs.indices) {
                    if (langs[i] == languageCode) current = i
                    val loc = getLocale(langs[i])
                    // getLocale never returns null, so every entry is kept and positions in
                    // shortLocal and shortLocalFull match those in langs.
                    if (loc != null) {
                        local[i] = StringUtils.capitalize(loc.getDisplayName(loc))
                        shortLocal.add(local[i]!!)
                        shortLocalFull.add(langs[i])
                    }
                }

                // Picking an entry clears the product name, stores the chosen code in languageCode
                // and shows it on the label.
                MaterialDialog.Builder(this)
                    .title(R.string.preference_choose_language_dialog_title)
                    .items(shortLocal)
                    .itemsCallbackSingleChoice(current) { _, _, position, _ ->
                        name.setText(null)
                        val lang = shortLocalFull[position]
                        setProductLanguage(lang)
                        true
                    }
                    .positiveText(R.string.ok_button)
                    .show()
            }
            // Lists nutrients_array; the chosen position p is the row's label index here and the
            // PARAMS_OTHER_NUTRIENTS index inside addNutrientRow, so both lists must keep the same
            // order or the wrong nutrient name is sent.
            btnAddANutrient -> {
                MaterialDialog.Builder(this)
                    .title(R.string.choose_nutrient)
                    .items(R.array.nutrients_array)
                    .itemsCallback { dialog, v, p, text ->
                        if (!index.contains(p)) {
                            // The position is recorded before the row is built, so a second pick
                            // of the same nutrient reaches the toast branch.
                            index.add(p)
                            val customValidatingEditTextView = addNutrientRow(p, text!!, false, null, 0)
                            allEditViews.add(customValidatingEditTextView)
                            positions.add(p)
                        } else {
                            // Duplicate pick: the toast names the nutrient already present and no
                            // row is added.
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
                    // Past the placeholder check the slot must hold a BitmapDrawable, otherwise
                    // this cast throws ClassCastException.
                    val drawable = btnAddImageIngredients.drawable as BitmapDrawable
                    val bitmap = drawable.bitmap
                    val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
                    // Rotation 0 means the bitmap is analysed exactly as displayed.
                    val image: InputImage = InputImage.fromBitmap(bitmap, 0)
                    // Recognition runs asynchronously: on success the listener replaces the whole
                    // ingredients text with everything recognised, and on failure it only logs the
                    // message.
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
     * With inverser true the card is toggled: a hidden card is shown, focused and given an up
     * arrow, a shown one is hidden with a down arrow. With inverser false the card is always
     * opened. GONE removes the card from the layout, so the sections below it move up.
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

    /**
     * Converts dp to pixels by the screen density, rounding to nearest: 10 dp at density 2.625
     * gives 26.25 plus 0.5, that is 26.75, truncated to 26; at density 1.5 it gives 15.5,
     * truncated to 15.
     */
    private fun dpsToPixel(dps: Int): Int {
        val scale = resources.displayMetrics.density
        return (dps * scale + 0.5f).toInt()
    }

    /**
     * Builds one table row for an added nutrient: a validating field wrapped in a TextInputLayout,
     * plus a unit spinner. position indexes PARAMS_OTHER_NUTRIENTS and also becomes the field's
     * view id; with preFillValues true the field gets value and the spinner gets
     * unitSelectedIndex. The returned field already has its spinner and layout attached, and
     * callers add it to allEditViews so that getParams sends it.
     */
    private fun addNutrientRow(position:Int, hint:CharSequence? , preFillValues:Boolean ,value:String? ,unitSelectedIndex: Int):CustomValidatingEditTextView{
        // A null entry at this position makes the !! below throw, so every position offered by
        // nutrients_array needs a parameter here.
        val param = AddProductNutritionFactsData.PARAMS_OTHER_NUTRIENTS[position]
        val tableRow = TableRow(this)
        tableRow.setPadding(0,dpsToPixel(10),0,0)
        val customValidatingEditTextView = CustomValidatingEditTextView(this)
        customValidatingEditTextView.setBackgroundResource(R.drawable.bg_edittext_til)
        customValidatingEditTextView.hint = hint
        // The id is the plain position, for example 5 for the sixth nutrient; nextFocusDownId
        // below points at it.
        customValidatingEditTextView.id  = position
        val entryName = AddProductNutritionFactsData.getShortName(param!!)
        customValidatingEditTextView.entryName = entryName
        customValidatingEditTextView.keyListener = keyListener
        // Chains focus: the previous last field now moves to this one with a Next action, and this
        // field becomes the end of the chain with Done.
        lastEditText.nextFocusDownId = customValidatingEditTextView.id
        lastEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        lastEditText = customValidatingEditTextView
        customValidatingEditTextView.imeOptions = EditorInfo.IME_ACTION_DONE
        customValidatingEditTextView.setSingleLine()
        customValidatingEditTextView.gravity = Gravity.CENTER_VERTICAL
        // Focus moves to the new row as soon as it is built.
        customValidatingEditTextView.requestFocus()
        val params = TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.custom_vaidator_height).toInt())
        params.setMargins(0, dpsToPixel(10), 0, 0)
        customValidatingEditTextView.layoutParams = params
        // In edit mode value is the stored string still holding SPLIT_PART and the unit;
        // fillNutrition later replaces it with the bare number.
        if(preFillValues) customValidatingEditTextView.setText(value)
        val textInputLayout = TextInputLayout(this)
        textInputLayout.addView(customValidatingEditTextView)
        textInputLayout.setErrorTextAppearance(R.style.errorText)
        tableRow.addView(textInputLayout)
        val spinner = Spinner(this)
        // A new row offers the units of weight_all_units unless one of the branches below changes
        // that.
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
        // pH has no unit: INVISIBLE hides the spinner but keeps its space, so the field keeps the
        // same width as in other rows.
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
        // Applied after any adapter swap, so the index refers to the adapter the row ends up with.
        if(preFillValues) spinner.setSelection(unitSelectedIndex)
        tableLayout.addView(tableRow)
        return customValidatingEditTextView
    }

    /**
     * Configures the eleven chip fields so that a typed comma closes a chip and the validator
     * turns leftover text into chips.
     */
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
            countriesWhereSold,
            traces
        )
        // Same fields as chipifyAllUnterminatedTokens; a new chip field has to be added to both
        // lists.
        for (nachoTextView in nachoTextViewArrayList) {
            nachoTextView.addChipTerminator(',', 1)
            nachoTextView.setNachoValidator(ChipifyingNachoValidator())
            nachoTextView.enableEditChipOnTouch(
                false,
                true
            )
        }
    }
    /**
     * Stores the code for getParams and shows it on the label directly after the product_language
     * text, with no separator added here.
     */
    private fun setProductLanguage(lang:String?) {
        languageCode = lang
        language.setText(R.string.product_language)
        language.append(languageCode)
    }

    /**
     * Parses a resource-style language code: "pt-BR" gives language pt and region BR, while
     * "b+sr+Latn" contains no "-", so the region stays empty and the "+" parts give language sr
     * and script Latn. A code with more than one "-" also leaves the region empty, and a code with
     * "+" needs at least three parts. Null yields the default locale.
     */
    private fun getLocale(locale:String?):Locale{
        return if(locale == null) Locale.getDefault()
        else{
            var resLocale: Locale
            val parts = locale.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val language = parts[0]
            var country = ""
            if (parts.size == 2) country = parts[1]

            if (locale.contains("+")) {
                val fullParts =
                    locale.split("\\+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val lang = fullParts[1]
                val script = fullParts[2]
                // Locale.Builder rejects an ill-formed language, region or script with
                // IllformedLocaleException.
                resLocale = Locale.Builder().setLanguage(lang).setRegion(country).setScript(script).build()
            } else {
                resLocale = Locale(language, country)
            }
            resLocale
        }
    }

    /**
     * Submits the form: getParams collects the fields to send, then the post carries them with up
     * to three image paths and the product code. On success, after a one-second delay, the
     * product's local history entry is deleted and TransitionClass opens for the same code; on
     * failure nothing more happens here.
     */
    private fun checkIfFilled() {
        productName = name.text.toString()
        val params = RequestParams()
        getParams(params)
        // An image path is passed only when its send flag is set; otherwise an empty string is
        // passed for that slot.
        FoodUserClientUsage().post(
            this,
            params,
            if (sendFrontImage) pathImageFrontDownoad else "",
            if (sendIngredientsImage) pathImageIngredientsDownoad else "",
            if (sendNutritionImage) pathImageNutritionDownoad else "", productHashMap["produit_code"]
        ) { success ->
            if(success)
                // Posting through a main-looper Handler runs the block on the UI thread, whichever
                // thread reports success.
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        val db = MyHistoriqueDatabaseHandler(this)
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
        // Joins chip values with commas, for example chips Milk and Eggs give "Milk,Eggs"; no
        // chips give an empty string.
        val chips = nachoTextView.chipValues
        return StringUtils.join(chips, ",")
    }

    // Puts into the request only the fields that differ from the loaded product
    private fun getParams(params: RequestParams) {
        // code, lang and imgid go into every request; lang is languageCode, set by the chooser or
        // by the loaded record.
        val code = productHashMap["produit_code"]
        params.put("code", code)
        params.put("lang", languageCode)
        params.put("imgid", "1")

        // For a new product productHashMap holds only produit_code, so each lookup is null and
        // differs from any text: every non-empty field is sent, and the name is sent even when
        // empty.
        if (productHashMap["produit_nom"] != name.text.toString()) {
            params.put("product_name", name.text.toString())
        }
        // The same fixed comment accompanies every submission.
        val comment = "added with the Food Additive Android app"
        params.put("comment", comment)


        // Empty fields are skipped, so clearing a loaded field sends nothing for it.
        if (quantity.text.isNotEmpty()) {
            if (productHashMap["produit_quantity"] != quantity.text.toString()) {
                params.put("quantity", quantity.text)
            }
        }

        // Chip fields compare their raw text with the loaded string but send the chip values
        // joined by getValues.
        if (brand.text.isNotEmpty()) {
            if (productHashMap["produit_brand"] != brand.text.toString()) {
                params.put("brands", getValues(brand))
            }
        }

        if (packaging.text.isNotEmpty()) {
            if (productHashMap["produit_packaging"] != packaging.text.toString()) {
                params.put("packaging", getValues(packaging))
            }
        }

        if (categories.text.isNotEmpty()) {
            if (productHashMap["produit_categories"] != categories.text.toString()) {
                params.put("categories", getValues(categories))
            }
        }

        if (label.text.isNotEmpty()) {
            if (productHashMap["produit_labels"] != label.text.toString()) {
                params.put("labels", getValues(label))
            }
        }

        if (ingredientsList.text.isNotEmpty()) {
            if (productHashMap["produit_ingredients"] != ingredientsList.text.toString()) {
                params.put("ingredients_text", ingredientsList.text.toString())
            }
        }

        if (traces.text.isNotEmpty()) {
            if (productHashMap["produit_traces"] != traces.text.toString()) {
                params.put("traces", getValues(traces))
            }
        }

        if (originOfIngredients.text.isNotEmpty()) {
            if (productHashMap["produit_origine_ingredients"] != originOfIngredients.text.toString()) {
                params.put("origins", getValues(originOfIngredients))
            }
        }

        if (manufacturingPlace.text.isNotEmpty()) {
            if (productHashMap["produit_manufacturing_place"] != manufacturingPlace.text.toString()) {
                params.put("manufacturing_places", getValues(manufacturingPlace))
            }
        }

        if (embCode.text.isNotEmpty()) {
            if (productHashMap["produit_emb_code"] != embCode.text.toString()) {
                params.put("emb_codes", getValues(embCode))
            }
        }

        if (link.text.isNotEmpty()) {
            if (productHashMap["produit_link"] != link.text.toString()) {
                params.put("url", link.text)
            }
        }

        if (countryWherePurchased.text.isNotEmpty()) {
            if (productHashMap["produit_purchased_place"] != countryWherePurchased.text.toString()) {
                params.put("purchase_places", getValues(countryWherePurchased))
            }
        }

        if (stores.text.isNotEmpty()) {
            if (productHashMap["produit_store"] != stores.text.toString()) {
                params.put("stores", getValues(stores))
            }
        }

        if (countriesWhereSold.text.isNotEmpty()) {
            if (productHashMap["produit_country_sold"] != countriesWhereSold.text.toString()) {
                params.put("countries", getValues(countriesWhereSold))
            }
        }


        if (servingSize.text!!.isNotEmpty()) {
            if (productHashMap["produit_serving_size"] != servingSize.text!!.toString()) run {
                // Text and unit are joined without a space, for example 30 with g gives "30g".
                params.put("serving_size", "" + servingSize.text + spinnerServingUnit.selectedItem)
            }
        }

        // When checked, the flag is the only nutrition entry sent; otherwise the basis is sent and
        // then each non-empty nutrient with its spinner unit.
        if (checkboxNoNutritionData.isChecked) {
            params.put("no_nutrition_data", "true")
        } else {
            params.put("nutrition_data_per", if (for100g100ml.isChecked) "100g" else "serving")
            if (energy.text!!.isNotEmpty()) {
                // Loaded nutrient values are stored as the number, SPLIT_PART and the unit, so
                // this comparison is against that combined string.
                if (productHashMap["energy"] != energy.text!!.toString()) run {
                    params.put("nutriment_energy", energy.text.toString())
                    params.put("nutriment_energy_unit", spinnerEnergyUnit.selectedItem)
                }
            }
            if (fat.text!!.isNotEmpty()) {
                if (productHashMap["fat"] != fat.text!!.toString()) run {
                    params.put("nutriment_fat", fat.text)
                    params.put("nutriment_fat_unit", spinnerFatUnit.selectedItem)
                }
            }
            if (saturatedFat.text!!.isNotEmpty()) {
                if (productHashMap["saturated-fat"] != saturatedFat.text!!.toString()) run {
                    params.put("nutriment_saturated-fat", saturatedFat.text)
                    params.put("nutriment_saturated-fat_unit", spinnerSaturatedfatUnit.selectedItem)
                }
            }
            if (carbohydrates.text!!.isNotEmpty()) {
                if (productHashMap["carbohydrates"] != carbohydrates.text!!.toString()) run {
                    params.put("nutriment_carbohydrates", carbohydrates.text)
                    params.put("nutriment_carbohydrates_unit", spinnerCarbohydratesUnit.selectedItem)
                }
            }
            if (sugars.text!!.isNotEmpty()) {
                if (productHashMap["sugars"] != sugars.text!!.toString()) run {
                    params.put("nutriment_sugars", sugars.text)
                    params.put("nutriment_sugars_unit", spinnerSugarsUnit.selectedItem)
                }
            }
            if (fiber.text!!.isNotEmpty()) {
                if (productHashMap["fiber"] != fiber.text!!.toString()) run {
                    params.put("nutriment_fiber", fiber.text)
                    params.put("nutriment_fiber_unit", spinnerFiberUnit.selectedItem)
                }
            }
            if (proteins.text!!.isNotEmpty()) {
                if (productHashMap["proteins"] != proteins.text!!.toString()) run {
                    params.put("nutriment_proteins", proteins.text)
                    params.put("nutriment_proteins_unit", spinnerProteinsUnit.selectedItem)
                }
            }
            if (salt.text!!.isNotEmpty()) {
                if (productHashMap["salt"] != salt.text!!.toString()) run {
                    params.put("nutriment_salt", salt.text)
                    params.put("nutriment_salt_unit", spinnerSaltUnit.selectedItem)
                }
            }
            if (sodium.text!!.isNotEmpty()) {
                if (productHashMap["sodium"] != sodium.text!!.toString()) run {
                    params.put("nutriment_sodium", sodium.text)
                    params.put("nutriment_sodium_unit", spinnerSodiumUnit.selectedItem)
                }
            }
            // Alcohol sends only its value; no unit parameter is added.
            if (alcohol.text!!.isNotEmpty()) {
                if (productHashMap["alcohol"] != alcohol.text!!.toString()) {
                    params.put("nutriment_alcohol", alcohol.text)
                }
            }

            // Rows added from the dialog or from the loaded record: each non-empty one is sent as
            // nutriment_ plus its entryName, and its loaded-value lookup uses the row's own text
            // as key.
            for (i in allEditViews) {
                if (i.text!!.isNotEmpty()) {
                    if (productHashMap[i.text.toString()] != i.text!!.toString()) run {
                        params.put("nutriment_" + i.entryName, i.text)
                        // Every field in allEditViews comes from addNutrientRow, which always
                        // attaches a spinner, so this !! holds for them.
                        params.put("nutriment_" + i.entryName + "_unit", i.attachedSpinner!!.selectedItem)
                    }
                }
            }
        }
    }

    /**
     * Turns text typed after the last comma in each chip field into a chip, so it appears in
     * chipValues at submit.
     */
    private fun chipifyAllUnterminatedTokens() {
        brand.chipifyAllUnterminatedTokens()
        packaging.chipifyAllUnterminatedTokens()
        categories.chipifyAllUnterminatedTokens()
        label.chipifyAllUnterminatedTokens()
        originOfIngredients.chipifyAllUnterminatedTokens()
        manufacturingPlace.chipifyAllUnterminatedTokens()
        traces.chipifyAllUnterminatedTokens()
        embCode.chipifyAllUnterminatedTokens()
        countryWherePurchased.chipifyAllUnterminatedTokens()
        stores.chipifyAllUnterminatedTokens()
        countriesWhereSold.chipifyAllUnterminatedTokens()
    }

    companion object {
        private const val TAG = "ERREUR bitmap"
        /**
         * Separator between a number and its unit in stored nutrition strings, for example "12" +
         * SPLIT_PART + "g"; it also replaces spaces in the serving size, and fillNutrition splits
         * on it.
         */
        private const val SPLIT_PART = "xxx"

        /**
         * Downloads the image at path, decodes it and writes it as a JPEG at quality 100 to
         * name.jpg in the system temporary directory, returning that file's path. It does blocking
         * network I/O and is called only from GetProduct's background work. An IOException is
         * logged, and the same name overwrites the previous file.
         */
        private fun saveAndCrop(path : String, name : String) : String {

            var destination: File? = null
            try {
                val url = URL(path)
                val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
                conn.doInput = true
                conn.connect()
                val input: InputStream = conn.inputStream
                val myBitmap = BitmapFactory.decodeStream(input)
                destination = File(System.getProperty("java.io.tmpdir"), "$name.jpg")
                val out = FileOutputStream(destination!!)
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
                out.close()
            } catch (e: IOException) {
                Log.i(TAG, e.message.toString())
                println(e)
            }
            Log.d("imagesaved", Uri.fromFile(destination!!).path!!)
            return Uri.fromFile(destination).path!!
        }

        /**
         * Scans nutrients_array and returns the entry equal to nutriment, so the result is that
         * same text when it is listed and an empty string otherwise; onPostExecute uses it as the
         * row hint.
         */
        private fun getNutriment (myActivity : AddProductActivity, nutriment: String): String {
            val listNutriments = myActivity.resources?.getStringArray(R.array.nutrients_array)
            var nutrimentString = ""
            listNutriments?.forEach {
                if (it == nutriment) {
                    nutrimentString = it
                }

            }
            return nutrimentString

        }

        /**
         * Fills fields from parallel lists, where the string at index i belongs to the view at
         * index i. Each string is split on SPLIT_PART: "250" + SPLIT_PART + "kJ" gives value 250
         * and unit kJ, and a string without the separator gives unit " ". The unit is selected in
         * the field's spinner, then the field text is set to the bare value.
         */
        private fun fillNutrition ( mYNutritionListViews :ArrayList<CustomValidatingEditTextView> , mYNutritionListString : ArrayList<String>) {

            // Bounded by the views list; GetProduct always appends to both lists together, so
            // their sizes match.
            val strListSize = mYNutritionListViews.size
                for (i in 0 until strListSize ) {

                        val strToSplit  = mYNutritionListString[i]

                        // A stored serving size "30 g" arrives as "30" + SPLIT_PART + "g"; only
                        // the first two pieces are used.
                        val str = strToSplit.split(SPLIT_PART)
                        val strList = str.dropLastWhile { it.isEmpty() }.toTypedArray()
                        val value = strList[0]
                        val unit = if (strList.size > 1) strList[1] else " "
                        // select every spinner entry in turn and keep the one matching the unit
                        mYNutritionListViews[i].attachedSpinner?.let { spinner ->
                            val spinnerCount = spinner.adapter.count
                            var selected = 0
                            for(j in 0 until spinnerCount) {
                                spinner.setSelection(j)
                                // Each index is selected in turn and compared; the last matching
                                // index wins, and with no match the spinner ends on index 0.
                                if (spinner.selectedItem == unit) {
                                    selected = j
                                }
                            }
                            spinner.setSelection(selected)
                        }

                        // Set after the spinner, leaving the field with only the number.
                        mYNutritionListViews[i].setText(value)

                    }
                }
        /**
         * Strips language prefixes from tag lists: "en:" becomes a space and the other listed
         * prefixes are removed, for example "en:organic,fr:bio" gives " organic,bio". Each prefix
         * is used as a regex, which matches it literally because it has no special characters.
         */
        private fun String.replaceLang() : String {
           return this
                .replace("en:".toRegex(), " ")
               .replace("fr:".toRegex(), "")
               .replace("de:".toRegex(), "")
               .replace("es:".toRegex(), "")
               .replace("fr:".toRegex(), "")
               .replace("it:".toRegex(), "")
               .replace("pt:".toRegex(), "")
        }

        /**
         * GetProduct writes productHashMap, the image path fields, the flags and nutrutionsToAddLater from
         * doInBackground, so productHashMap must be initialised before that task starts.
         */
        // Downloads a product record and stores its fields, images and nutrition values in the activity
        private class GetProduct(private var myActivity: AddProductActivity) : CoroutinesAsyncTask<String?, String, String?>()
        {
            /**
             * The product object of the response, used only while doInBackground parses it.
             */
            private lateinit var jsonProduit : JSONObject
            /**
             * Parallel lists handed to fillNutrition: a field and its stored value-and-unit string
             * are always appended together.
             */
            private var mYNutritionListViews = ArrayList<CustomValidatingEditTextView>()
            private var mYNutritionList = ArrayList<String>()

            /**
             * Shows the loading overlay and hides the form until onPostExecute restores them.
             */
            override fun onPreExecute() {
                myActivity.progressbarText.text = myActivity.getString(R.string.loading)
                myActivity.progressbarLayout.setVisibility(View.VISIBLE)
                myActivity.scrollView.setVisibility(View.GONE)
            }

            /**
             * Reads the whole response for params[0] into a string, parses it and, when status is
             * 1, copies each field into productHashMap, defaulting most absent fields to an empty
             * string so that later lookups get text. Images present in the record are saved to
             * temporary files now, and nutrition values are either queued for fillNutrition or
             * kept in nutrutionsToAddLater. It returns null in every case; results reach
             * onPostExecute only through the activity's fields.
             */
            override fun doInBackground(vararg params: String?): String? {

                var connection: HttpURLConnection? = null
                var reader: BufferedReader? = null

                try {
                    val url = URL(params[0])
                    connection = url.openConnection() as HttpURLConnection
                    connection!!.connect()

                    // Read the input stream into a String
                    val inputStream = connection.inputStream
                    reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))

                    val builder = StringBuilder()

                    // Lines are rejoined with a newline each, which the JSON parser skips as
                    // whitespace.
                    reader.lineSequence().forEach { builder.append(it).append("\n") }

                    val json : JSONObject = JSONObject(builder.toString())

                    val status = json.getInt("status") //1 if found

                    // Any other status skips all parsing, and productFound stays false.
                    if (status == 1) {
                        myActivity.productFound = true
                        jsonProduit = json.getJSONObject("product")
                        // For each image URL present, the URL is stored and the image saved now,
                        // while still off the main thread, and the send flag is cleared so
                        // checkIfFilled passes an empty string for that slot.
                        if (jsonProduit.has("image_url")){
                            myActivity.productHashMap["produit_image_path"] = jsonProduit.getString("image_url")
                            myActivity.pathImageFrontDownoad = saveAndCrop(myActivity.productHashMap["produit_image_path"]!!, "imgfront")
                            myActivity.sendFrontImage = false
                        }else myActivity.productHashMap["produit_image_path"] = ""

                        if (jsonProduit.has("product_name")) myActivity.productHashMap["produit_nom"] = jsonProduit.getString("product_name")
                        else myActivity.productHashMap["produit_nom"] = ""

                        // lang has no empty default: when absent the key stays missing, and
                        // onPostExecute checks it for null.
                        if (jsonProduit.has("lang")) myActivity.productHashMap["produit_langage"] = jsonProduit.getString("lang")

                        if (jsonProduit.has("quantity")) myActivity.productHashMap["produit_quantity"] = jsonProduit.getString("quantity")
                        else myActivity.productHashMap["produit_quantity"] = ""
                        if (jsonProduit.has("brands")) myActivity.productHashMap["produit_brand"] = jsonProduit.getString("brands")
                        else myActivity.productHashMap["produit_brand"] = ""
                        // Labels, categories and packaging pass through replaceLang to drop
                        // language prefixes before they are split into chips.
                        if (jsonProduit.has("labels")) myActivity.productHashMap["produit_labels"] = jsonProduit.getString("labels").replaceLang()
                        else myActivity.productHashMap["produit_labels"] = ""
                        if (jsonProduit.has("categories")) myActivity.productHashMap["produit_categories"] = jsonProduit.getString("categories").replaceLang()
                        else myActivity.productHashMap["produit_categories"] = ""
                        if (jsonProduit.has("packaging")) myActivity.productHashMap["produit_packaging"] = jsonProduit.getString("packaging").replaceLang()
                        else myActivity.productHashMap["produit_packaging"] = ""

                        if (jsonProduit.has("image_ingredients_url")){
                            myActivity.productHashMap["produit_image_ingredients_path"] = jsonProduit.getString("image_ingredients_url")
                            myActivity.pathImageIngredientsDownoad = saveAndCrop(myActivity.productHashMap["produit_image_ingredients_path"]!!, "imgingredients")
                            myActivity.sendIngredientsImage = false
                        }else myActivity.productHashMap["produit_image_ingredients_path"] = ""

                        if (jsonProduit.has("ingredients_text")) myActivity.productHashMap["produit_ingredients"] = jsonProduit.getString("ingredients_text")
                        else myActivity.productHashMap["produit_ingredients"] = ""
                        if (jsonProduit.has("traces")) myActivity.productHashMap["produit_traces"] = jsonProduit.getString("traces")
                        else myActivity.productHashMap["produit_traces"] = ""
                        if (jsonProduit.has("origins")) myActivity.productHashMap["produit_origine_ingredients"] = jsonProduit.getString("origins")
                        else myActivity.productHashMap["produit_origine_ingredients"] = ""
                        if (jsonProduit.has("manufacturing_places")) myActivity.productHashMap["produit_manufacturing_place"] = jsonProduit.getString("manufacturing_places")
                        else myActivity.productHashMap["produit_manufacturing_place"] = ""
                        if (jsonProduit.has("emb_codes")) myActivity.productHashMap["produit_emb_code"] = jsonProduit.getString("emb_codes")
                        else myActivity.productHashMap["produit_emb_code"] = ""

                        if (jsonProduit.has("link")) myActivity.productHashMap["produit_link"] = jsonProduit.getString("link")
                        else myActivity.productHashMap["produit_link"] = ""

                        if (jsonProduit.has("purchase_places")) myActivity.productHashMap["produit_purchased_place"] = jsonProduit.getString("purchase_places")
                        else myActivity.productHashMap["produit_purchased_place"] = ""

                        if (jsonProduit.has("stores")) myActivity.productHashMap["produit_store"] = jsonProduit.getString("stores")
                        else myActivity.productHashMap["produit_store"] = ""

                        if (jsonProduit.has("countries")) myActivity.productHashMap["produit_country_sold"] = jsonProduit.getString("countries")
                        else myActivity.productHashMap["produit_country_sold"] = ""

                        // Kept as a string; onPostExecute treats only the value "on" as no
                        // nutrition data.
                        if (jsonProduit.has("no_nutrition_data")) myActivity.productHashMap["produit_no_nutrition_data"] = jsonProduit.getString("no_nutrition_data")
                        else myActivity.productHashMap["produit_no_nutrition_data"] = ""

                        if (jsonProduit.has("image_nutrition_url")){
                            myActivity.productHashMap["produit_image_nutrition_path"] = jsonProduit.getString("image_nutrition_url")
                            myActivity.pathImageNutritionDownoad = saveAndCrop(myActivity.productHashMap["produit_image_nutrition_path"]!!, "imgnutrition")
                            myActivity.sendNutritionImage = false
                        }else myActivity.productHashMap["produit_image_nutrition_path"] = ""


                        if (jsonProduit.has("nutrition_data_per")) myActivity.productHashMap["produit_nutrition_data_per"] = jsonProduit.getString("nutrition_data_per")
                        else myActivity.productHashMap["produit_nutrition_data_per"] = ""

                        // Spaces become SPLIT_PART so that fillNutrition can split the number from
                        // the unit: "30 g" is stored as "30" + SPLIT_PART + "g".
                        if (jsonProduit.has("serving_size")) {
                            val serving_size = jsonProduit.getString("serving_size").replace(" ",SPLIT_PART)
                            myActivity.productHashMap["produit_serving_size"] = serving_size
                            mYNutritionListViews.add(myActivity.servingSize)
                            mYNutritionList.add(myActivity.productHashMap["produit_serving_size"]!!)
                        }else myActivity.productHashMap["produit_serving_size"] = ""

                        // nutriments
                        if (jsonProduit.has("nutriments")){
                            // Each core nutrient present is stored as its value, SPLIT_PART and
                            // its unit, for example energy_value 250 with energy_unit kJ, and its
                            // field is queued together with that string.
                            val nutrimentsJson : JSONObject = jsonProduit.getJSONObject("nutriments")
                            if (nutrimentsJson.has("energy_value")) {
                                myActivity.productHashMap["energy"] = nutrimentsJson.getString("energy_value") + SPLIT_PART + nutrimentsJson.getString("energy_unit")
                                mYNutritionListViews.add(myActivity.energy)
                                mYNutritionList.add(myActivity.productHashMap["energy"]!!)
                            }
                            if (nutrimentsJson.has("fat_value")) {
                                myActivity.productHashMap["fat"] = nutrimentsJson.getString("fat_value") + SPLIT_PART + nutrimentsJson.getString("fat_unit")
                                mYNutritionListViews.add(myActivity.fat)
                                mYNutritionList.add(myActivity.productHashMap["fat"]!!)
                            }
                            if (nutrimentsJson.has("saturated-fat_value")) {
                                myActivity.productHashMap["saturated-fat"] = nutrimentsJson.getString("saturated-fat_value") + SPLIT_PART + nutrimentsJson.getString("saturated-fat_unit")
                                mYNutritionListViews.add(myActivity.saturatedFat)
                                mYNutritionList.add(myActivity.productHashMap["saturated-fat"]!!)
                            }
                            if (nutrimentsJson.has("carbohydrates_value")) {
                                myActivity.productHashMap["carbohydrates"] = nutrimentsJson.getString("carbohydrates_value") + SPLIT_PART + nutrimentsJson.getString("carbohydrates_unit")
                                mYNutritionListViews.add(myActivity.carbohydrates)
                                mYNutritionList.add(myActivity.productHashMap["carbohydrates"]!!)
                            }
                            if (nutrimentsJson.has("sugars_value")) {
                                myActivity.productHashMap["sugars"] = nutrimentsJson.getString("sugars_value") + SPLIT_PART + nutrimentsJson.getString("sugars_unit")
                                mYNutritionListViews.add(myActivity.sugars)
                                mYNutritionList.add(myActivity.productHashMap["sugars"]!!)
                            }
                            if (nutrimentsJson.has("fiber_value")) {
                                myActivity.productHashMap["fiber"] = nutrimentsJson.getString("fiber_value") + SPLIT_PART + nutrimentsJson.getString("fiber_unit")
                                mYNutritionListViews.add(myActivity.fiber)
                                mYNutritionList.add(myActivity.productHashMap["fiber"]!!)
                            }
                            if (nutrimentsJson.has("proteins_value")) {
                                myActivity.productHashMap["proteins"] = nutrimentsJson.getString("proteins_value") + SPLIT_PART + nutrimentsJson.getString("proteins_unit")
                                mYNutritionListViews.add(myActivity.proteins)
                                mYNutritionList.add(myActivity.productHashMap["proteins"]!!)
                            }
                            if (nutrimentsJson.has("salt_value")) {
                                myActivity.productHashMap["salt"] = nutrimentsJson.getString("salt_value") + SPLIT_PART + nutrimentsJson.getString("salt_unit")
                                mYNutritionListViews.add(myActivity.salt)
                                mYNutritionList.add(myActivity.productHashMap["salt"]!!)
                            }
                            if (nutrimentsJson.has("sodium_value")) {
                                myActivity.productHashMap["sodium"] = nutrimentsJson.getString("sodium_value") + SPLIT_PART + nutrimentsJson.getString("sodium_unit")
                                mYNutritionListViews.add(myActivity.sodium)
                                mYNutritionList.add(myActivity.productHashMap["sodium"]!!)
                            }
                            if (nutrimentsJson.has("alcohol_value")) {
                                myActivity.productHashMap["alcohol"] = nutrimentsJson.getString("alcohol_value") + SPLIT_PART + nutrimentsJson.getString("alcohol_unit")
                                mYNutritionListViews.add(myActivity.alcohol)
                                mYNutritionList.add(myActivity.productHashMap["alcohol"]!!)
                            }

                            // nutriments to add later
                            myActivity.nutrutionsToAddLater = HashMap()
                            // Other nutrients are only kept in this map, keyed by name without the
                            // _value suffix; their rows are created in onPostExecute.
                            if (nutrimentsJson.has("alpha-linolenic-acid_value")) myActivity.nutrutionsToAddLater!!["alpha-linolenic-acid"] = nutrimentsJson.getString("alpha-linolenic-acid_value") + SPLIT_PART + nutrimentsJson.getString("alpha-linolenic-acid_unit")
                            if (nutrimentsJson.has("arachidic-acid_value")) myActivity.nutrutionsToAddLater!!["arachidic-acid"] = nutrimentsJson.getString("arachidic-acid_value") + SPLIT_PART + nutrimentsJson.getString("arachidic-acid_unit")
                            if (nutrimentsJson.has("arachidonic-acid_value")) myActivity.nutrutionsToAddLater!!["arachidonic-acid"] = nutrimentsJson.getString("arachidonic-acid_value") + SPLIT_PART + nutrimentsJson.getString("arachidonic-acid_unit")
                            if (nutrimentsJson.has("behenic-acid_value")) myActivity.nutrutionsToAddLater!!["behenic-acid"] = nutrimentsJson.getString("behenic-acid_value") + SPLIT_PART + nutrimentsJson.getString("behenic-acid_unit")
                            if (nutrimentsJson.has("bicarbonate_value")) myActivity.nutrutionsToAddLater!!["bicarbonate"] = nutrimentsJson.getString("bicarbonate_value") + SPLIT_PART + nutrimentsJson.getString("bicarbonate_unit")
                            if (nutrimentsJson.has("biotin_value")) myActivity.nutrutionsToAddLater!!["biotin"] = nutrimentsJson.getString("biotin_value") + SPLIT_PART + nutrimentsJson.getString("biotin_unit")
                            if (nutrimentsJson.has("butyric-acid_value")) myActivity.nutrutionsToAddLater!!["butyric-acid"] = nutrimentsJson.getString("butyric-acid_value") + SPLIT_PART + nutrimentsJson.getString("butyric-acid_unit")
                            if (nutrimentsJson.has("caffeine_value")) myActivity.nutrutionsToAddLater!!["caffeine"] = nutrimentsJson.getString("caffeine_value") + SPLIT_PART + nutrimentsJson.getString("caffeine_unit")
                            if (nutrimentsJson.has("calcium_value")) myActivity.nutrutionsToAddLater!!["calcium"] = nutrimentsJson.getString("calcium_value") + SPLIT_PART + nutrimentsJson.getString("calcium_unit")
                            if (nutrimentsJson.has("capric-acid_value")) myActivity.nutrutionsToAddLater!!["capric-acid"] = nutrimentsJson.getString("capric-acid_value") + SPLIT_PART + nutrimentsJson.getString("capric-acid_unit")
                            if (nutrimentsJson.has("caproic-acid_value")) myActivity.nutrutionsToAddLater!!["caproic-acid"] = nutrimentsJson.getString("caproic-acid_value") + SPLIT_PART + nutrimentsJson.getString("caproic-acid_unit")
                            if (nutrimentsJson.has("caprylic-acid_value")) myActivity.nutrutionsToAddLater!!["caprylic-acid"] = nutrimentsJson.getString("caprylic-acid_value") + SPLIT_PART + nutrimentsJson.getString("caprylic-acid_unit")
                            if (nutrimentsJson.has("casein_value")) myActivity.nutrutionsToAddLater!!["casein"] = nutrimentsJson.getString("casein_value") + SPLIT_PART + nutrimentsJson.getString("casein_unit")
                            if (nutrimentsJson.has("cerotic-acid_value")) myActivity.nutrutionsToAddLater!!["cerotic-acid"] = nutrimentsJson.getString("cerotic-acid_value") + SPLIT_PART + nutrimentsJson.getString("cerotic-acid_unit")
                            if (nutrimentsJson.has("chloride_value")) myActivity.nutrutionsToAddLater!!["chloride"] = nutrimentsJson.getString("chloride_value") + SPLIT_PART + nutrimentsJson.getString("chloride_unit")
                            if (nutrimentsJson.has("cholesterol_value")) myActivity.nutrutionsToAddLater!!["cholesterol"] = nutrimentsJson.getString("cholesterol_value") + SPLIT_PART + nutrimentsJson.getString("cholesterol_unit")
                            if (nutrimentsJson.has("chromium_value")) myActivity.nutrutionsToAddLater!!["chromium"] = nutrimentsJson.getString("chromium_value") + SPLIT_PART + nutrimentsJson.getString("chromium_unit")
                            if (nutrimentsJson.has("copper_value")) myActivity.nutrutionsToAddLater!!["copper"] = nutrimentsJson.getString("copper_value") + SPLIT_PART + nutrimentsJson.getString("copper_unit")
                            if (nutrimentsJson.has("dihomo-gamma-linolenic-acid_value")) myActivity.nutrutionsToAddLater!!["dihomo-gamma-linolenic-acid"] = nutrimentsJson.getString("dihomo-gamma-linolenic-acid_value") + SPLIT_PART + nutrimentsJson.getString("dihomo-gamma-linolenic-acid_unit")
                            if (nutrimentsJson.has("docosahexaenoic-acid_value")) myActivity.nutrutionsToAddLater!!["docosahexaenoic-acid"] = nutrimentsJson.getString("docosahexaenoic-acid_value") + SPLIT_PART + nutrimentsJson.getString("docosahexaenoic-acid_unit")
                            if (nutrimentsJson.has("eicosapentaenoic-acid_value")) myActivity.nutrutionsToAddLater!!["eicosapentaenoic-acid"] = nutrimentsJson.getString("eicosapentaenoic-acid_value") + SPLIT_PART + nutrimentsJson.getString("eicosapentaenoic-acid_unit")
                            if (nutrimentsJson.has("elaidic-acid_value")) myActivity.nutrutionsToAddLater!!["elaidic-acid"] = nutrimentsJson.getString("elaidic-acid_value") + SPLIT_PART + nutrimentsJson.getString("elaidic-acid_unit")
                            if (nutrimentsJson.has("erucic-acid_value")) myActivity.nutrutionsToAddLater!!["erucic-acid"] = nutrimentsJson.getString("erucic-acid_value") + SPLIT_PART + nutrimentsJson.getString("erucic-acid_unit")
                            if (nutrimentsJson.has("fluoride_value")) myActivity.nutrutionsToAddLater!!["fluoride"] = nutrimentsJson.getString("fluoride_value") + SPLIT_PART + nutrimentsJson.getString("fluoride_unit")
                            if (nutrimentsJson.has("fructose_value")) myActivity.nutrutionsToAddLater!!["fructose"] = nutrimentsJson.getString("fructose_value") + SPLIT_PART + nutrimentsJson.getString("fructose_unit")
                            if (nutrimentsJson.has("gamma-linolenic-acid_value")) myActivity.nutrutionsToAddLater!!["gamma-linolenic-acid"] = nutrimentsJson.getString("gamma-linolenic-acid_value") + SPLIT_PART + nutrimentsJson.getString("gamma-linolenic-acid_unit")
                            if (nutrimentsJson.has("glucose_value")) myActivity.nutrutionsToAddLater!!["glucose"] = nutrimentsJson.getString("glucose_value") + SPLIT_PART + nutrimentsJson.getString("glucose_unit")
                            if (nutrimentsJson.has("gondoic-acid_value")) myActivity.nutrutionsToAddLater!!["gondoic-acid"] = nutrimentsJson.getString("gondoic-acid_value") + SPLIT_PART + nutrimentsJson.getString("gondoic-acid_unit")
                            if (nutrimentsJson.has("iodine_value")) myActivity.nutrutionsToAddLater!!["iodine"] = nutrimentsJson.getString("iodine_value") + SPLIT_PART + nutrimentsJson.getString("iodine_unit")
                            if (nutrimentsJson.has("iron_value")) myActivity.nutrutionsToAddLater!!["iron"] = nutrimentsJson.getString("iron_value") + SPLIT_PART + nutrimentsJson.getString("iron_unit")
                            if (nutrimentsJson.has("lactose_value")) myActivity.nutrutionsToAddLater!!["lactose"] = nutrimentsJson.getString("lactose_value") + SPLIT_PART + nutrimentsJson.getString("lactose_unit")
                            if (nutrimentsJson.has("lauric-acid_value")) myActivity.nutrutionsToAddLater!!["lauric-acid"] = nutrimentsJson.getString("lauric-acid_value") + SPLIT_PART + nutrimentsJson.getString("lauric-acid_unit")
                            if (nutrimentsJson.has("lignoceric-acid_value")) myActivity.nutrutionsToAddLater!!["lignoceric-acid"] = nutrimentsJson.getString("lignoceric-acid_value") + SPLIT_PART + nutrimentsJson.getString("lignoceric-acid_unit")
                            if (nutrimentsJson.has("linoleic-acid_value")) myActivity.nutrutionsToAddLater!!["linoleic-acid"] = nutrimentsJson.getString("linoleic-acid_value") + SPLIT_PART + nutrimentsJson.getString("linoleic-acid_unit")
                            if (nutrimentsJson.has("magnesium_value")) myActivity.nutrutionsToAddLater!!["magnesium"] = nutrimentsJson.getString("magnesium_value") + SPLIT_PART + nutrimentsJson.getString("magnesium_unit")
                            if (nutrimentsJson.has("maltodextrins_value")) myActivity.nutrutionsToAddLater!!["maltodextrins"] = nutrimentsJson.getString("maltodextrins_value") + SPLIT_PART + nutrimentsJson.getString("maltodextrins_unit")
                            if (nutrimentsJson.has("maltose_value")) myActivity.nutrutionsToAddLater!!["maltose"] = nutrimentsJson.getString("maltose_value") + SPLIT_PART + nutrimentsJson.getString("maltose_unit")
                            if (nutrimentsJson.has("manganese_value")) myActivity.nutrutionsToAddLater!!["manganese"] = nutrimentsJson.getString("manganese_value") + SPLIT_PART + nutrimentsJson.getString("manganese_unit")
                            if (nutrimentsJson.has("mead-acid_value")) myActivity.nutrutionsToAddLater!!["mead-acid"] = nutrimentsJson.getString("mead-acid_value") + SPLIT_PART + nutrimentsJson.getString("mead-acid_unit")
                            if (nutrimentsJson.has("melissic-acid_value")) myActivity.nutrutionsToAddLater!!["melissic-acid"] = nutrimentsJson.getString("melissic-acid_value") + SPLIT_PART + nutrimentsJson.getString("melissic-acid_unit")
                            if (nutrimentsJson.has("molybdenum_value")) myActivity.nutrutionsToAddLater!!["molybdenum"] = nutrimentsJson.getString("molybdenum_value") + SPLIT_PART + nutrimentsJson.getString("molybdenum_unit")
                            if (nutrimentsJson.has("monounsaturated-fat_value")) myActivity.nutrutionsToAddLater!!["monounsaturated-fat"] = nutrimentsJson.getString("monounsaturated-fat_value") + SPLIT_PART + nutrimentsJson.getString("monounsaturated-fat_unit")
                            if (nutrimentsJson.has("montanic-acid_value")) myActivity.nutrutionsToAddLater!!["montanic-acid"] = nutrimentsJson.getString("montanic-acid_value") + SPLIT_PART + nutrimentsJson.getString("montanic-acid_unit")
                            if (nutrimentsJson.has("myristic-acid_value")) myActivity.nutrutionsToAddLater!!["myristic-acid"] = nutrimentsJson.getString("myristic-acid_value") + SPLIT_PART + nutrimentsJson.getString("myristic-acid_unit")
                            if (nutrimentsJson.has("nervonic-acid_value")) myActivity.nutrutionsToAddLater!!["nervonic-acid"] = nutrimentsJson.getString("nervonic-acid_value") + SPLIT_PART + nutrimentsJson.getString("nervonic-acid_unit")
                            if (nutrimentsJson.has("nucleotides_value")) myActivity.nutrutionsToAddLater!!["nucleotides"] = nutrimentsJson.getString("nucleotides_value") + SPLIT_PART + nutrimentsJson.getString("nucleotides_unit")
                            if (nutrimentsJson.has("oleic-acid_value")) myActivity.nutrutionsToAddLater!!["oleic-acid"] = nutrimentsJson.getString("oleic-acid_value") + SPLIT_PART + nutrimentsJson.getString("oleic-acid_unit")
                            if (nutrimentsJson.has("omega-3-fat_value")) myActivity.nutrutionsToAddLater!!["omega-3-fat"] = nutrimentsJson.getString("omega-3-fat_value") + SPLIT_PART + nutrimentsJson.getString("omega-3-fat_unit")
                            if (nutrimentsJson.has("omega-6-fat_value")) myActivity.nutrutionsToAddLater!!["omega-6-fat"] = nutrimentsJson.getString("omega-6-fat_value") + SPLIT_PART + nutrimentsJson.getString("omega-6-fat_unit")
                            if (nutrimentsJson.has("omega-9-fat_value")) myActivity.nutrutionsToAddLater!!["omega-9-fat"] = nutrimentsJson.getString("omega-9-fat_value") + SPLIT_PART + nutrimentsJson.getString("omega-9-fat_unit")
                            if (nutrimentsJson.has("palmitic-acid_value")) myActivity.nutrutionsToAddLater!!["palmitic-acid"] = nutrimentsJson.getString("palmitic-acid_value") + SPLIT_PART + nutrimentsJson.getString("palmitic-acid_unit")
                            if (nutrimentsJson.has("pantothenic-acid_value")) myActivity.nutrutionsToAddLater!!["pantothenic-acid"] = nutrimentsJson.getString("pantothenic-acid_value") + SPLIT_PART + nutrimentsJson.getString("pantothenic-acid_unit")
                            if (nutrimentsJson.has("ph_value")) myActivity.nutrutionsToAddLater!!["ph"] = nutrimentsJson.getString("ph_value") + SPLIT_PART + nutrimentsJson.getString("ph_unit")
                            if (nutrimentsJson.has("phosphorus_value")) myActivity.nutrutionsToAddLater!!["phosphorus"] = nutrimentsJson.getString("phosphorus_value") + SPLIT_PART + nutrimentsJson.getString("phosphorus_unit")
                            if (nutrimentsJson.has("polyunsaturated-fat_value")) myActivity.nutrutionsToAddLater!!["polyunsaturated-fat"] = nutrimentsJson.getString("polyunsaturated-fat_value") + SPLIT_PART + nutrimentsJson.getString("polyunsaturated-fat_unit")
                            if (nutrimentsJson.has("potassium_value")) myActivity.nutrutionsToAddLater!!["potassium"] = nutrimentsJson.getString("potassium_value") + SPLIT_PART + nutrimentsJson.getString("potassium_unit")
                            if (nutrimentsJson.has("selenium_value")) myActivity.nutrutionsToAddLater!!["selenium"] = nutrimentsJson.getString("selenium_value") + SPLIT_PART + nutrimentsJson.getString("selenium_unit")
                            if (nutrimentsJson.has("serum-proteins_value")) myActivity.nutrutionsToAddLater!!["serum-proteins"] = nutrimentsJson.getString("serum-proteins_value") + SPLIT_PART + nutrimentsJson.getString("serum-proteins_unit")
                            if (nutrimentsJson.has("silica_value")) myActivity.nutrutionsToAddLater!!["silica"] = nutrimentsJson.getString("silica_value") + SPLIT_PART + nutrimentsJson.getString("silica_unit")
                            if (nutrimentsJson.has("starch_value")) myActivity.nutrutionsToAddLater!!["starch"] = nutrimentsJson.getString("starch_value") + SPLIT_PART + nutrimentsJson.getString("starch_unit")
                            if (nutrimentsJson.has("stearic-acid_value")) myActivity.nutrutionsToAddLater!!["stearic-acid"] = nutrimentsJson.getString("stearic-acid_value") + SPLIT_PART + nutrimentsJson.getString("stearic-acid_unit")
                            if (nutrimentsJson.has("sucrose_value")) myActivity.nutrutionsToAddLater!!["sucrose"] = nutrimentsJson.getString("sucrose_value") + SPLIT_PART + nutrimentsJson.getString("sucrose_unit")
                            if (nutrimentsJson.has("taurine_value")) myActivity.nutrutionsToAddLater!!["taurine"] = nutrimentsJson.getString("taurine_value") + SPLIT_PART + nutrimentsJson.getString("taurine_unit")
                            if (nutrimentsJson.has("trans-fat_value")) myActivity.nutrutionsToAddLater!!["trans-fat"] = nutrimentsJson.getString("trans-fat_value") + SPLIT_PART + nutrimentsJson.getString("trans-fat_unit")
                            if (nutrimentsJson.has("vitamin-a_value")) myActivity.nutrutionsToAddLater!!["vitamin-a"] = nutrimentsJson.getString("vitamin-a_value") + SPLIT_PART + nutrimentsJson.getString("vitamin-a_unit")
                            if (nutrimentsJson.has("vitamin-b1_value")) myActivity.nutrutionsToAddLater!!["vitamin-b1"] = nutrimentsJson.getString("vitamin-b1_value") + SPLIT_PART + nutrimentsJson.getString("vitamin-b1_unit")
                            if (nutrimentsJson.has("vitamin-b12_value")) myActivity.nutrutionsToAddLater!!["vitamin-b12"] = nutrimentsJson.getString("vitamin-b12_value") + SPLIT_PART + nutrimentsJson.getString("vitamin-b12_unit")
                            if (nutrimentsJson.has("vitamin-b2_value")) myActivity.nutrutionsToAddLater!!["vitamin-b2"] = nutrimentsJson.getString("vitamin-b2_value") + SPLIT_PART + nutrimentsJson.getString("vitamin-b2_unit")
                            if (nutrimentsJson.has("vitamin-b6_value")) myActivity.nutrutionsToAddLater!!["vitamin-b6"] = nutrimentsJson.getString("vitamin-b6_value") + SPLIT_PART + nutrimentsJson.getString("vitamin-b6_unit")
                            if (nutrimentsJson.has("vitamin-b9_value")) myActivity.nutrutionsToAddLater!!["vitamin-b9"] = nutrimentsJson.getString("vitamin-b9_value") + SPLIT_PART + nutrimentsJson.getString("vitamin-b9_unit")
                            if (nutrimentsJson.has("vitamin-c_value")) myActivity.nutrutionsToAddLater!!["vitamin-c"] = nutrimentsJson.getString("vitamin-c_value") + SPLIT_PART + nutrimentsJson.getString("vitamin-c_unit")
                            if (nutrimentsJson.has("vitamin-d_value")) myActivity.nutrutionsToAddLater!!["vitamin-d"] = nutrimentsJson.getString("vitamin-d_value") + SPLIT_PART + nutrimentsJson.getString("vitamin-d_unit")
                            if (nutrimentsJson.has("vitamin-e_value")) myActivity.nutrutionsToAddLater!!["vitamin-e"] = nutrimentsJson.getString("vitamin-e_value") + SPLIT_PART + nutrimentsJson.getString("vitamin-e_unit")
                            if (nutrimentsJson.has("vitamin-k_value")) myActivity.nutrutionsToAddLater!!["vitamin-k"] = nutrimentsJson.getString("vitamin-k_value") + SPLIT_PART + nutrimentsJson.getString("vitamin-k_unit")
                            if (nutrimentsJson.has("zinc_value")) myActivity.nutrutionsToAddLater!!["zinc"] = nutrimentsJson.getString("zinc_value") + SPLIT_PART + nutrimentsJson.getString("zinc_unit")
                        }
                    }
                } catch (e: MalformedURLException) {
                    // Any of these exceptions ends parsing where it was thrown: fields already
                    // written stay, later ones are left unset. A _value key whose matching _unit
                    // key is absent makes getString throw JSONException this way.
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e : JSONException){
                    e.printStackTrace()
                } finally {
                    // Runs on every path, closing the connection and the reader when they were
                    // opened.
                    connection?.disconnect()
                    try {
                        reader?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                return null
            }

            /**
             * Fills the form from productHashMap on the main thread, builds rows for the extra
             * nutrients, applies the nutrition basis and units through fillNutrition unless the
             * record says there is no nutrition data, and finally swaps the loading overlay for
             * the form.
             */
            override fun onPostExecute(s: String?) {
                super.onPostExecute(s)

                // set product image front
                if (myActivity.productHashMap["produit_image_path"] != null) {
                    // The null check comes first because the !! below would fail on a
                    // missing key. The ingredient and nutrition image paths below have no such
                    // guard and throw on a missing key.
                    if (myActivity.productHashMap["produit_image_path"]!!.isNotEmpty()) {
                        Picasso.get().load(myActivity.productHashMap["produit_image_path"])
                            .into(myActivity.btnAddImageFront)
                        // The new tag marks the slot as showing a loaded picture instead of the
                        // add-photo placeholder.
                        myActivity.btnAddImageFront.tag = "autres"
                        myActivity.btnEditImageFront.visibility = View.VISIBLE
                    }
                }

                // set productLanguage
                if (myActivity.productHashMap["produit_langage"] != null) {
                    // Shows the record's language on the label and makes it the lang sent by
                    // getParams.
                    myActivity.setProductLanguage(myActivity.productHashMap["produit_langage"]!!)
                }

                // set productName
                myActivity.name.setText(myActivity.productHashMap["produit_nom"])
                // set productQuantity
                myActivity.quantity.setText(myActivity.productHashMap["produit_quantity"])
                // set productBrand
                myActivity.brand.setText(myActivity.productHashMap["produit_brand"])

                // set product categories
                myActivity.categories.setText(splitTo(myActivity.productHashMap["produit_categories"]))

                // set product packaging
                myActivity.packaging.setText(splitTo(myActivity.productHashMap["produit_packaging"]))

                // set Product label
                myActivity.label.setText(splitTo(myActivity.productHashMap["produit_labels"]))

                // set product ingredients image
                if ((myActivity.productHashMap["produit_image_ingredients_path"])!!.isNotEmpty()) {
                    // The !! relies on this key, which doInBackground sets to a URL or an empty
                    // string whenever the record was found.
                    Picasso.get().load(myActivity.productHashMap["produit_image_ingredients_path"])
                        .into(myActivity.btnAddImageIngredients)
                    // Replacing the placeholder tag lets the extract button run text recognition
                    // on this picture.
                    myActivity.btnAddImageIngredients.tag = "autres"
                    myActivity.btnEditImageIngredients.visibility = View.VISIBLE
                }

                // set product ingredients
                myActivity.ingredientsList.setText(myActivity.productHashMap["produit_ingredients"])

                // set Product traces
                myActivity.traces.setText(splitTo(myActivity.productHashMap["produit_traces"]))

                // set Origin of ingredients
                myActivity.originOfIngredients.setText(splitTo(myActivity.productHashMap["produit_origine_ingredients"]))

                // set Manufacturing place
                myActivity.manufacturingPlace.setText(splitTo(myActivity.productHashMap["produit_manufacturing_place"]))

                // set Emb codes
                myActivity.embCode.setText(splitTo(myActivity.productHashMap["produit_emb_code"]))

                // set Link
                myActivity.link.setText(myActivity.productHashMap["produit_link"])

                // Country where purchased
                myActivity.countryWherePurchased.setText(splitTo(myActivity.productHashMap["produit_purchased_place"]))

                // Store
                myActivity.stores.setText(splitTo(myActivity.productHashMap["produit_store"]))

                // Countries where sold
                myActivity.countriesWhereSold.setText(splitTo(myActivity.productHashMap["produit_country_sold"]))

                // Nutrition facts => image
                if ((myActivity.productHashMap["produit_image_nutrition_path"])!!.isNotEmpty()) {
                    Picasso.get().load(myActivity.productHashMap["produit_image_nutrition_path"])
                        .into(myActivity.btnAddImageNutritionFacts)
                    myActivity.btnAddImageNutritionFacts.tag = "autres"
                    myActivity.btnEditImageNutritionFacts.visibility = View.VISIBLE
                }

                // Nutrition facts => table
                val nutrimentsList = myActivity.resources.getStringArray(R.array.nutrients_array)

                // For each entry of nutrients_array whose lowercased name is a key of
                // nutrutionsToAddLater, for example an entry Caffeine looked up as caffeine, a
                // prefilled row is created at index i.
                for (i in nutrimentsList.indices) {

                    if (myActivity.nutrutionsToAddLater?.get(nutrimentsList[i].lowercase(Locale.getDefault())) != null) {

                        // The value is read with spaces turned into hyphens, matching the
                        // hyphenated keys written in doInBackground.
                        val value = myActivity.nutrutionsToAddLater?.get(nutrimentsList[i].replace(" ", "-").lowercase(Locale.getDefault()))

                        // The row's position is the nutrient's index i in nutrients_array, recorded
                        // as the add-a-nutrient dialog does, so that nutrient is not added twice.
                        myActivity.index.add(i)
                        myActivity.positions.add(i)

                        // addNutrientRow takes that index to name the row's nutrient.
                        val view = myActivity.addNutrientRow(i, getNutriment(myActivity, nutrimentsList[i]), true, value, 0)
                        myActivity.allEditViews.add(view)

                        // The stored string also becomes its own key in productHashMap and is
                        // queued for fillNutrition, which later splits off the unit.
                        val key = myActivity.nutrutionsToAddLater?.get(nutrimentsList[i].replace(" ", "-").lowercase(Locale.getDefault()))!!
                        myActivity.productHashMap[key] = "$value"
                        mYNutritionListViews.add(view)
                        mYNutritionList.add(myActivity.productHashMap[myActivity.nutrutionsToAddLater?.get(nutrimentsList[i].replace(" ", "-").lowercase(Locale.getDefault()))]!!)
                    }
                }

                // Nutrition facts => data not available
                if (myActivity.productHashMap["produit_no_nutrition_data"] != "on") {

                    // Nutrition facts => image
                    if ((myActivity.productHashMap["produit_image_nutrition_path"])!!.isNotEmpty()) {
                        // This branch runs unless the record marks no nutrition data with "on"; it
                        // loads the nutrition image again and applies the basis and the queued
                        // values.
                        Picasso.get().load(myActivity.productHashMap["produit_image_nutrition_path"])
                            .into(myActivity.btnAddImageNutritionFacts)
                        myActivity.btnAddImageNutritionFacts.tag = "autres"
                        myActivity.btnEditImageNutritionFacts.visibility = View.VISIBLE
                    }

                    // Nutrition facts => serving
                    if (myActivity.productHashMap["produit_nutrition_data_per"] == "100g") {
                        // Only the exact value 100g checks the per-100 g button; anything else,
                        // including an empty value, checks per serving.
                        myActivity.for100g100ml.isChecked = true
                    } else myActivity.perServing.isChecked = true

                    // Nutrition facts => table
                    fillNutrition(mYNutritionListViews, mYNutritionList)

                } else {
                    // The checkbox listener from onCreate greys and collapses the nutrition
                    // section, and fillNutrition is skipped, so the queued fields keep what they
                    // were given.
                    myActivity.checkboxNoNutritionData.isChecked = true
                }

                // Restores the form hidden by onPreExecute.
                myActivity.progressbarLayout.visibility = View.GONE
                myActivity.scrollView.visibility = View.VISIBLE

            }
        }


        /**
         * Turns a comma-separated string into chip values after removing every "null" substring:
         * "Milk,null" becomes "Milk," and then the single entry Milk, since trailing empty pieces
         * are dropped. Empty pieces in the middle, as in "a,,b", are kept. The argument must not
         * be null, or the !! throws.
         */
        private fun splitTo(sToSplit : String?) : ArrayList<String> {
            val arrayList = arrayListOf<String>()
            val str = sToSplit!!.replace("null", "").split(",")
            str.dropLastWhile { it.isEmpty() }.forEach {
                arrayList.add(it)
            }

            return arrayList
        }
    }
}
