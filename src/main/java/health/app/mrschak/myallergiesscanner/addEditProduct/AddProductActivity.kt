package health.app.mrschak.myallergiesscanner.addEditProduct

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.hbb20.CountryCodePicker
import com.hootsuite.nachos.NachoTextView
import health.app.mrschak.myallergiesscanner.BaseActivity
import health.app.mrschak.myallergiesscanner.R
import java.util.Locale

class AddProductActivity : BaseActivity(), View.OnClickListener {

    private var appLanguageCode = ""
    private lateinit var language: TextView
    private var codeCountry = ""
    private lateinit var countryCodePicker: CountryCodePicker
    private var resultUri: Uri? = null
    private var nutrutionsToAddLater: HashMap<String, String>? = null
    private lateinit var for100g100ml: RadioButton
    private lateinit var perServing: RadioButton
    private var sendFrontImage: Boolean = false
    private var sendIngredientsImage: Boolean = false
    private var sendNutritionImage: Boolean = false
    private var bitmapToBeExtracted: Bitmap? = null
    private lateinit var progressbarText: TextView
    private var productFound: Boolean = false
    private var languageCode: String? = null
    private lateinit var tableLayout: TableLayout
    private lateinit var scrollView: ScrollView

    private var positions: MutableSet<Int> = mutableSetOf()
    private val index = HashSet<Int>()

    private var pathImageFrontDownoad: String = ""
    private var pathImageIngredientsDownoad: String = ""
    private var pathImageNutritionDownoad: String = ""

    private var productName = ""

    // Stockage du code produit
    private lateinit var productHashMap: HashMap<String, String>

    private lateinit var alcohol: CustomValidatingEditTextView
    private lateinit var barcode: TextView
    private lateinit var brand: NachoTextView
    private lateinit var btnAdd: Button
    private lateinit var btnAddANutrient: Button
    private lateinit var btnAddImageFront: ImageView
    private lateinit var btnAddImageIngredients: ImageView
    private lateinit var btnAddImageNutritionFacts: ImageView
    private lateinit var btnEditImageFront: Button
    private lateinit var btnEditImageIngredients: Button
    private lateinit var btnEditImageNutritionFacts: Button
    private lateinit var btnExtractIngredients: Button
    private lateinit var carbohydrates: CustomValidatingEditTextView
    private lateinit var categories: NachoTextView
    private lateinit var checkboxNoNutritionData: CheckBox
    private lateinit var countriesWhereSold: NachoTextView
    private lateinit var countryWherePurchased: NachoTextView
    private lateinit var embCode: NachoTextView
    private lateinit var energy: CustomValidatingEditTextView
    private lateinit var fat: CustomValidatingEditTextView
    private lateinit var fiber: CustomValidatingEditTextView
    lateinit var ingredientsList: EditText
    private lateinit var label: NachoTextView
    private lateinit var lastEditText: EditText
    private lateinit var link: EditText
    private lateinit var manufacturingPlace: NachoTextView
    private lateinit var name: EditText
    private lateinit var originOfIngredients: NachoTextView
    private lateinit var packaging: NachoTextView
    private lateinit var progressbarLayout: RelativeLayout
    private lateinit var proteins: CustomValidatingEditTextView
    private lateinit var quantity: EditText
    private lateinit var salt: CustomValidatingEditTextView
    private lateinit var saturatedFat: CustomValidatingEditTextView
    private lateinit var sectionProductDetailsCard: CardView
    private lateinit var sectionProductDetailsTitle: TextView
    lateinit var sectionProductIngredientsCard: CardView
    lateinit var sectionProductIngredientsTitle: TextView
    private lateinit var sectionProductManufacturingCard: CardView
    private lateinit var sectionProductManufacturingTitle: TextView
    private lateinit var sectionProductNutritionCard: CardView
    private lateinit var sectionProductNutritionTitle: TextView
    private lateinit var sectionProductPurchasingCard: CardView
    private lateinit var sectionProductPurchasingTitle: TextView
    private lateinit var servingSize: CustomValidatingEditTextView
    private lateinit var sodium: CustomValidatingEditTextView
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
    private lateinit var starchEditText: CustomValidatingEditTextView
    private lateinit var stores: NachoTextView
    private lateinit var sugars: CustomValidatingEditTextView
    lateinit var traces: NachoTextView

    /**
     * Crop results must be at least 160 pixels high and 640 pixels wide to meet this limit.
     */
    private val MIN_CROP_RESULT_HEIGHT_ACCEPTED_BY_OFF = 160
    private val MIN_CROP_RESULT_WIDTH_ACCEPTED_BY_OFF = 640
    private var quelleImage = ""
    private var allEditViews: MutableSet<CustomValidatingEditTextView> = mutableSetOf()

    // Écouteur de touches partagé par les champs de saisie
    private val keyListener = object : View.OnKeyListener {
        // Returning false never consumes a key event, so each field keeps its default key
        // handling.
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean = false
    }

    companion object {
        private const val TAG = "ERREUR bitmap"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_product)

        // Toolbar title
        val title = getString(R.string.add_new_product_title)
        setToolBarTitle(title)

        // Views are lateinit and are assigned here, so every listener and field access below must
        // come after this call.
        initViews()


        //Section Nutrition
        sectionProductNutritionTitle.setOnClickListener(this)
        // The activity itself handles these clicks through its View.OnClickListener
        // implementation.
        btnAddANutrient.setOnClickListener(this)

        //On stocke la dernière editText modifiée
        lastEditText = alcohol

        // The picker's code is lowercased, so "FR" becomes "fr".
        codeCountry = countryCodePicker.selectedCountryNameCode.lowercase(Locale.getDefault())

        //On set le listener pour que si la checkbox est cochée, automatiquement on grise ou on enlève la section des valeurs nutritionnelles
        checkboxNoNutritionData.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Disabling the title stops it from reopening the nutrition card while the box is
                // checked.
                sectionProductNutritionTitle.isEnabled = false
                sectionProductNutritionTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_300))
                sectionProductNutritionCard.visibility = View.GONE
                sectionProductNutritionTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_white_24dp, 0)
            } else {
                // Unchecking restores the title's clickability, color and arrow, but leaves the
                // card's visibility as it is.
                sectionProductNutritionTitle.isEnabled = true
                sectionProductNutritionTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.black))
                sectionProductNutritionTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_grey_24dp, 0)
            }
        }

        // Locale.toString() starts with the language, so "fr_FR" gives "fr". A locale string
        // shorter than two characters makes substring throw.
        appLanguageCode = Locale.getDefault().toString().substring(0, 2)
        codeCountry = countryCodePicker.selectedCountryNameCode.lowercase(Locale.getDefault())

        //Récupération du code barre produit
        val arguments = intent.extras!!
        // The map is created only here. Any read of productHashMap before onCreate reaches this
        // line throws.
        productHashMap = HashMap()

        // The activity must be started with a "produit_code" string extra. The !! on the extras
        // above and on this value throws if either is missing.
        productHashMap["produit_code"] = arguments.getString("produit_code")!!

        barcode.text = getString(R.string.txtBarcode)
        language.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down, 0)
        sectionProductDetailsTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up_grey_24dp, 0)
        // The view ends up as the label, a space, then the code, for example "<label> 12345".
        barcode.append(" ")
        // Code produit
        barcode.append(productHashMap["produit_code"])

        // A missing "edit_or_new" extra defaults to "", so the screen opens as a new product and
        // keeps the title set earlier.
        if (arguments.getString("edit_or_new", "") == "edit_product") {
            // Toolbar title
            val toolBarTitle = getString(R.string.edit)
            // This replaces the title set at the start of onCreate.
            setToolBarTitle(toolBarTitle)

            val getProduct = GetProduct(this)
            // The barcode is put straight into the Open Food Facts URL, so a code of 12345
            // requests .../api/v0/product/12345.json. Only the edit flow fetches existing data.
            getProduct.execute("https://world.openfoodfacts.org/api/v0/product/" + productHashMap["produit_code"] + ".json")
        }

        //Création des NachoTextView
        initializeChips()

      }

}
