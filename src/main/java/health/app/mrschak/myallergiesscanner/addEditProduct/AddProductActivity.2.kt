package health.app.mrschak.myallergiesscanner.addEditProduct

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
import com.hbb20.CountryCodePicker
import com.hootsuite.nachos.NachoTextView
import health.app.mrschak.myallergiesscanner.BaseActivity
import health.app.mrschak.myallergiesscanner.R

/**
 * Serves as the single click listener for every view registered in initViews, so its onClick has
 * to tell those views apart, and any view added to that list needs a matching branch there.
 */
class AddProductActivity : BaseActivity(), View.OnClickListener {
    /**
     * None of these lateinit views may be read before initViews has assigned it. Reading one
     * earlier throws UninitializedPropertyAccessException rather than returning null.
     */
    private lateinit var barcode: TextView
    private lateinit var quantity: EditText
    /**
     * Internal rather than private, so other code in this module can reach this field without a
     * getter. The same applies to traces and the ingredients section title and card.
     */
    internal lateinit var ingredientsList: EditText
    private lateinit var name: EditText
    private lateinit var brand: NachoTextView
    private lateinit var label: NachoTextView
    private lateinit var manufacturingPlace: NachoTextView
    private lateinit var originOfIngredients: NachoTextView
    private lateinit var countryWherePurchased: NachoTextView
    private lateinit var categories: NachoTextView
    private lateinit var packaging: NachoTextView
    internal lateinit var traces: NachoTextView
    private lateinit var servingSize: CustomValidatingEditTextView
    private lateinit var link: EditText
    private lateinit var embCode: NachoTextView
    private lateinit var stores: NachoTextView
    private lateinit var countriesWhereSold: NachoTextView
    private lateinit var countryCodePicker: CountryCodePicker
    private lateinit var btnAdd: Button
    private lateinit var language: TextView
    private lateinit var btnAddImageFront: ImageView
    private lateinit var btnAddImageIngredients: ImageView
    private lateinit var btnAddImageNutritionFacts: ImageView
    private lateinit var btnEditImageFront: Button
    private lateinit var btnEditImageIngredients: Button
    private lateinit var btnEditImageNutritionFacts: Button
    private lateinit var btnExtractIngredients: Button
    // Nutrition
    private lateinit var for100g100ml: RadioButton
    private lateinit var perServing: RadioButton
    private lateinit var energy: CustomValidatingEditTextView
    private lateinit var spinnerEnergyUnit: Spinner
    private lateinit var fat: CustomValidatingEditTextView
    private lateinit var spinnerFatUnit: Spinner
    private lateinit var saturatedFat: CustomValidatingEditTextView
    private lateinit var spinnerSaturatedfatUnit: Spinner
    private lateinit var carbohydrates: CustomValidatingEditTextView
    private lateinit var spinnerCarbohydratesUnit: Spinner
    private lateinit var sugars: CustomValidatingEditTextView
    private lateinit var spinnerSugarsUnit: Spinner
    private lateinit var fiber: CustomValidatingEditTextView
    private lateinit var spinnerFiberUnit: Spinner
    private lateinit var proteins: CustomValidatingEditTextView
    private lateinit var spinnerProteinsUnit: Spinner
    private lateinit var salt: CustomValidatingEditTextView
    private lateinit var spinnerSaltUnit: Spinner
    private lateinit var sodium: CustomValidatingEditTextView
    private lateinit var spinnerSodiumUnit: Spinner
    private lateinit var alcohol: CustomValidatingEditTextView
    private lateinit var spinnerServingUnit: Spinner
    private lateinit var btnAddANutrient: Button
    private lateinit var checkboxNoNutritionData: CheckBox
    // Section titles
    private lateinit var sectionProductDetailsTitle: TextView
    internal lateinit var sectionProductIngredientsTitle: TextView
    private lateinit var sectionProductNutritionTitle: TextView
    private lateinit var sectionProductManufacturingTitle: TextView
    private lateinit var sectionProductPurchasingTitle: TextView
    // Card views
    private lateinit var sectionProductDetailsCard: CardView
    internal lateinit var sectionProductIngredientsCard: CardView
    private lateinit var sectionProductNutritionCard: CardView
    private lateinit var sectionProductManufacturingCard: CardView
    private lateinit var sectionProductPurchasingCard: CardView
    // Layouts
    private lateinit var tableLayout: TableLayout
    private lateinit var progressbarText: TextView
    private lateinit var progressbarLayout: RelativeLayout
    private lateinit var scrollView: ScrollView


    /**
     * Must run after the activity's layout has been set, because findViewById only searches the
     * inflated view tree. Each id must exist in that layout, and the element's type must match the
     * declared field type. Otherwise the lookup yields null or fails with a ClassCastException
     * once the field is used.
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

        // The fields are assigned in no particular grouping. What matters is that every field used
        // later, including this one, is assigned somewhere in this method before anything reads
        // it.
        perServing = findViewById(R.id.per_serving)

        // Listeners are attached only after every lookup above, because calling setOnClickListener
        // on a field that has not been assigned yet would throw. Only these four section titles
        // react to taps here. The nutrition section title is looked up but gets no listener in
        // this method.
        sectionProductDetailsTitle.setOnClickListener(this)
        sectionProductIngredientsTitle.setOnClickListener(this)
        sectionProductManufacturingTitle.setOnClickListener(this)
        sectionProductPurchasingTitle.setOnClickListener(this)

        // These views all pass the activity itself as the listener, so a tap on any of them goes
        // to the same onClick. Views looked up above but left out of this list never reach onClick
        // at all.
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

}
