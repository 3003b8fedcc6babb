package health.app.mrschak.myallergiesscanner.addEditProduct

import android.view.View
import health.app.mrschak.myallergiesscanner.BaseActivity
import health.app.mrschak.myallergiesscanner.myClasses.CoroutinesAsyncTask
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

/**
 * GetProduct writes productHashMap, the image path fields, the flags and nutrutionsToAddLater from
 * doInBackground, so productHashMap must be initialised before that task starts.
 */
class AddProductActivity : BaseActivity(), View.OnClickListener {

    // nutrition
    private lateinit var servingSize : CustomValidatingEditTextView
    private lateinit var energy : CustomValidatingEditTextView
    private lateinit var fat : CustomValidatingEditTextView
    private lateinit var saturatedFat : CustomValidatingEditTextView
    private lateinit var carbohydrates : CustomValidatingEditTextView
    private lateinit var sugars : CustomValidatingEditTextView
    private lateinit var fiber : CustomValidatingEditTextView
    private lateinit var proteins : CustomValidatingEditTextView
    private lateinit var salt : CustomValidatingEditTextView
    private lateinit var sodium : CustomValidatingEditTextView
    private lateinit var alcohol : CustomValidatingEditTextView

    // hashmap for downloading
    private lateinit var productHashMap : HashMap<String, String>
    /**
     * These three paths are set only from the result of saveAndCrop, and each stays null when its
     * image URL is missing from the response.
     */
    private var pathImageFrontDownoad: String? = null
    private var pathImageIngredientsDownoad: String? = null
    private var pathImageNutritionDownoad: String? = null
    /**
     * This holds nutriments that have no input view of their own, keyed by lowercase name and
     * stored as value-xxx-unit.
     */
    private var nutrutionsToAddLater : HashMap<String, String>? = null
    /**
     * This stays false until a response arrives with a status of 1.
     */
    private var productFound = false
    private var sendFrontImage = false
    private var sendIngredientsImage = false
    private var sendNutritionImage = false

    /**
     * GetProduct is a nested class, not an inner one, so its only link to the activity is the
     * myActivity reference passed in its constructor.
     */
    companion object {
        // Downloads a product record and stores its fields, images and nutrition values in the activity
        private class GetProduct(private var myActivity: AddProductActivity) : CoroutinesAsyncTask<String, String, String>()
        {
            /**
             * jsonProduit is assigned only when the status is 1. Reading it on any other path
             * throws UninitializedPropertyAccessException.
             */
            private lateinit var jsonProduit : JSONObject
            private var mYNutritionListViews = ArrayList<CustomValidatingEditTextView>()
            private var mYNutritionList = ArrayList<String>()
            /**
             * The first parameter must be the URL to fetch; any further parameters are ignored.
             */
            override fun doInBackground(vararg params: String?): String? {

                var connection: HttpURLConnection? = null
                var reader: BufferedReader? = null

                try {
                    val url = URL(params[0])
                    // For an HTTP error status, reading inputStream throws an IOException such as
                    // FileNotFoundException, which the IOException catch below handles.
                    connection = url.openConnection() as HttpURLConnection
                    connection!!.connect()

                    // Read the input stream into a String
                    val inputStream = connection.inputStream
                    // The body is always decoded as UTF-8, whatever charset the response headers
                    // name.
                    reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))

                    val builder = StringBuilder()

                    // A newline is added after every line, including the last one. JSONObject
                    // skips surrounding whitespace, so the extra newline does not affect parsing.
                    reader.lineSequence().forEach { builder.append(it).append("\n") }

                    val json : JSONObject = JSONObject(builder.toString())

                    // A missing or non-integer "status" throws JSONException, which is caught
                    // below, so productFound stays false and nothing in productHashMap is written.
                    val status = json.getInt("status") //1 if found

                    // Any status other than 1 leaves every activity field as it was, and the task
                    // still returns null.
                    if (status == 1) {
                        // This is set before the product body is parsed, so it stays true even
                        // when a later JSONException stops parsing partway through.
                        myActivity.productFound = true
                        jsonProduit = json.getJSONObject("product")
                        if (jsonProduit.has("lang")) {
                            val lang = jsonProduit.getString("lang")
                            myActivity.setProductLanguage(lang)
                        }
                        if (jsonProduit.has("image_url")){
                            myActivity.productHashMap["produit_image_path"] = jsonProduit.getString("image_url")
                            // The returned path is kept separately from the URL in productHashMap.
                            // It stays null when the response has no "image_url".
                            myActivity.pathImageFrontDownoad = saveAndCrop(myActivity.productHashMap["produit_image_path"]!!, "imgfront")
                            // Each image flag is set to false only when its image URL came back in
                            // the response; otherwise the flag keeps its current value.
                            myActivity.sendFrontImage = false
                        }else myActivity.productHashMap["produit_image_path"] = ""

                        if (jsonProduit.has("product_name")) myActivity.productHashMap["produit_nom"] = jsonProduit.getString("product_name")
                        else myActivity.productHashMap["produit_nom"] = ""

                        // This is the only product key with no empty-string fallback. When "lang"
                        // is absent, "produit_langage" is never put in the map, so a lookup
                        // returns null.
                        if (jsonProduit.has("lang")) myActivity.productHashMap["produit_langage"] = jsonProduit.getString("lang")

                        if (jsonProduit.has("quantity")) myActivity.productHashMap["produit_quantity"] = jsonProduit.getString("quantity")
                        else myActivity.productHashMap["produit_quantity"] = ""
                        if (jsonProduit.has("brands")) myActivity.productHashMap["produit_brand"] = jsonProduit.getString("brands")
                        else myActivity.productHashMap["produit_brand"] = ""
                        // replaceLang() is applied only to labels, categories and packaging; the
                        // other text fields are stored as received.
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

                        // The value is stored exactly as getString returns it, including the text
                        // form of a number or boolean.
                        if (jsonProduit.has("no_nutrition_data")) myActivity.productHashMap["produit_no_nutrition_data"] = jsonProduit.getString("no_nutrition_data")
                        else myActivity.productHashMap["produit_no_nutrition_data"] = ""

                        if (jsonProduit.has("image_nutrition_url")){
                            myActivity.productHashMap["produit_image_nutrition_path"] = jsonProduit.getString("image_nutrition_url")
                            myActivity.pathImageNutritionDownoad = saveAndCrop(myActivity.productHashMap["produit_image_nutrition_path"]!!, "imgnutrition")
                            myActivity.sendNutritionImage = false
                        }else myActivity.productHashMap["produit_image_nutrition_path"] = ""


                        if (jsonProduit.has("nutrition_data_per")) myActivity.productHashMap["produit_nutrition_data_per"] = jsonProduit.getString("nutrition_data_per")
                        else myActivity.productHashMap["produit_nutrition_data_per"] = ""

                        if (jsonProduit.has("serving_size")) {
                            // Every space becomes "xxx" so the text matches the value-xxx-unit
                            // form used for nutriments. "30 g" becomes "30xxxg", and "1 cup (240
                            // ml)" becomes "1xxxcupxxx(240xxxml)".
                            val serving_size = jsonProduit.getString("serving_size").replace(" ","xxx")
                            myActivity.productHashMap["produit_serving_size"] = serving_size
                            // mYNutritionListViews and mYNutritionList are parallel lists: the
                            // view at index i pairs with the value at index i. An entry is added
                            // only when its field is present, and the order follows the checks
                            // below.
                            mYNutritionListViews.add(myActivity.servingSize)
                            mYNutritionList.add(myActivity.productHashMap["produit_serving_size"]!!)
                        }else myActivity.productHashMap["produit_serving_size"] = ""

                        // nutriments
                        if (jsonProduit.has("nutriments")){
                            // getJSONObject throws JSONException if "nutriments" exists but is not
                            // an object, which ends parsing at this point.
                            val nutrimentsJson : JSONObject = jsonProduit.getJSONObject("nutriments")
                            // Every "_value" key read here needs its matching "_unit" key. If the
                            // unit is missing, getString throws, the catch below ends parsing, and
                            // later nutriments and nutrutionsToAddLater entries stay unset while
                            // earlier ones remain written.
                            if (nutrimentsJson.has("energy_value")) {
                                // Each nutriment is stored as value, "xxx", unit. For example,
                                // energy_value 250 with energy_unit "kcal" becomes "250xxxkcal".
                                // getString turns a numeric value into its text form, and a
                                // missing "_unit" key throws JSONException.
                                myActivity.productHashMap["energy"] = nutrimentsJson.getString("energy_value") + "xxx" + nutrimentsJson.getString("energy_unit")
                                mYNutritionListViews.add(myActivity.energy)
                                mYNutritionList.add(myActivity.productHashMap["energy"]!!)
                            }
                            if (nutrimentsJson.has("fat_value")) {
                                myActivity.productHashMap["fat"] = nutrimentsJson.getString("fat_value") + "xxx" + nutrimentsJson.getString("fat_unit")
                                mYNutritionListViews.add(myActivity.fat)
                                mYNutritionList.add(myActivity.productHashMap["fat"]!!)
                            }
                            if (nutrimentsJson.has("saturated-fat_value")) {
                                myActivity.productHashMap["saturated-fat"] = nutrimentsJson.getString("saturated-fat_value") + "xxx" + nutrimentsJson.getString("saturated-fat_unit")
                                mYNutritionListViews.add(myActivity.saturatedFat)
                                mYNutritionList.add(myActivity.productHashMap["saturated-fat"]!!)
                            }
                            if (nutrimentsJson.has("carbohydrates_value")) {
                                myActivity.productHashMap["carbohydrates"] = nutrimentsJson.getString("carbohydrates_value") + "xxx" + nutrimentsJson.getString("carbohydrates_unit")
                                mYNutritionListViews.add(myActivity.carbohydrates)
                                mYNutritionList.add(myActivity.productHashMap["carbohydrates"]!!)
                            }
                            if (nutrimentsJson.has("sugars_value")) {
                                myActivity.productHashMap["sugars"] = nutrimentsJson.getString("sugars_value") + "xxx" + nutrimentsJson.getString("sugars_unit")
                                mYNutritionListViews.add(myActivity.sugars)
                                mYNutritionList.add(myActivity.productHashMap["sugars"]!!)
                            }
                            if (nutrimentsJson.has("fiber_value")) {
                                myActivity.productHashMap["fiber"] = nutrimentsJson.getString("fiber_value") + "xxx" + nutrimentsJson.getString("fiber_unit")
                                mYNutritionListViews.add(myActivity.fiber)
                                mYNutritionList.add(myActivity.productHashMap["fiber"]!!)
                            }
                            if (nutrimentsJson.has("proteins_value")) {
                                myActivity.productHashMap["proteins"] = nutrimentsJson.getString("proteins_value") + "xxx" + nutrimentsJson.getString("proteins_unit")
                                mYNutritionListViews.add(myActivity.proteins)
                                mYNutritionList.add(myActivity.productHashMap["proteins"]!!)
                            }
                            if (nutrimentsJson.has("salt_value")) {
                                myActivity.productHashMap["salt"] = nutrimentsJson.getString("salt_value") + "xxx" + nutrimentsJson.getString("salt_unit")
                                mYNutritionListViews.add(myActivity.salt)
                                mYNutritionList.add(myActivity.productHashMap["salt"]!!)
                            }
                            if (nutrimentsJson.has("sodium_value")) {
                                myActivity.productHashMap["sodium"] = nutrimentsJson.getString("sodium_value") + "xxx" + nutrimentsJson.getString("sodium_unit")
                                mYNutritionListViews.add(myActivity.sodium)
                                mYNutritionList.add(myActivity.productHashMap["sodium"]!!)
                            }
                            if (nutrimentsJson.has("alcohol_value")) {
                                myActivity.productHashMap["alcohol"] = nutrimentsJson.getString("alcohol_value") + "xxx" + nutrimentsJson.getString("alcohol_unit")
                                mYNutritionListViews.add(myActivity.alcohol)
                                mYNutritionList.add(myActivity.productHashMap["alcohol"]!!)
                            }

                            // nutriments to add later
                            myActivity.nutrutionsToAddLater = HashMap()
                            if (nutrimentsJson.has("alpha-linolenic-acid_value")) myActivity.nutrutionsToAddLater!!["alpha-linolenic-acid"] = nutrimentsJson.getString("alpha-linolenic-acid_value") + "xxx" + nutrimentsJson.getString("alpha-linolenic-acid_unit")
                            if (nutrimentsJson.has("arachidic-acid_value")) myActivity.nutrutionsToAddLater!!["arachidic-acid"] = nutrimentsJson.getString("arachidic-acid_value") + "xxx" + nutrimentsJson.getString("arachidic-acid_unit")
                            if (nutrimentsJson.has("arachidonic-acid_value")) myActivity.nutrutionsToAddLater!!["arachidonic-acid"] = nutrimentsJson.getString("arachidonic-acid_value") + "xxx" + nutrimentsJson.getString("arachidonic-acid_unit")
                            if (nutrimentsJson.has("behenic-acid_value")) myActivity.nutrutionsToAddLater!!["behenic-acid"] = nutrimentsJson.getString("behenic-acid_value") + "xxx" + nutrimentsJson.getString("behenic-acid_unit")
                            if (nutrimentsJson.has("bicarbonate_value")) myActivity.nutrutionsToAddLater!!["bicarbonate"] = nutrimentsJson.getString("bicarbonate_value") + "xxx" + nutrimentsJson.getString("bicarbonate_unit")
                            if (nutrimentsJson.has("biotin_value")) myActivity.nutrutionsToAddLater!!["biotin"] = nutrimentsJson.getString("biotin_value") + "xxx" + nutrimentsJson.getString("biotin_unit")
                            if (nutrimentsJson.has("butyric-acid_value")) myActivity.nutrutionsToAddLater!!["butyric-acid"] = nutrimentsJson.getString("butyric-acid_value") + "xxx" + nutrimentsJson.getString("butyric-acid_unit")
                            if (nutrimentsJson.has("caffeine_value")) myActivity.nutrutionsToAddLater!!["caffeine"] = nutrimentsJson.getString("caffeine_value") + "xxx" + nutrimentsJson.getString("caffeine_unit")
                            if (nutrimentsJson.has("calcium_value")) myActivity.nutrutionsToAddLater!!["calcium"] = nutrimentsJson.getString("calcium_value") + "xxx" + nutrimentsJson.getString("calcium_unit")
                            if (nutrimentsJson.has("capric-acid_value")) myActivity.nutrutionsToAddLater!!["capric-acid"] = nutrimentsJson.getString("capric-acid_value") + "xxx" + nutrimentsJson.getString("capric-acid_unit")
                            if (nutrimentsJson.has("caproic-acid_value")) myActivity.nutrutionsToAddLater!!["caproic-acid"] = nutrimentsJson.getString("caproic-acid_value") + "xxx" + nutrimentsJson.getString("caproic-acid_unit")
                            if (nutrimentsJson.has("caprylic-acid_value")) myActivity.nutrutionsToAddLater!!["caprylic-acid"] = nutrimentsJson.getString("caprylic-acid_value") + "xxx" + nutrimentsJson.getString("caprylic-acid_unit")
                            if (nutrimentsJson.has("casein_value")) myActivity.nutrutionsToAddLater!!["casein"] = nutrimentsJson.getString("casein_value") + "xxx" + nutrimentsJson.getString("casein_unit")
                            if (nutrimentsJson.has("cerotic-acid_value")) myActivity.nutrutionsToAddLater!!["cerotic-acid"] = nutrimentsJson.getString("cerotic-acid_value") + "xxx" + nutrimentsJson.getString("cerotic-acid_unit")
                            if (nutrimentsJson.has("chloride_value")) myActivity.nutrutionsToAddLater!!["chloride"] = nutrimentsJson.getString("chloride_value") + "xxx" + nutrimentsJson.getString("chloride_unit")
                            if (nutrimentsJson.has("cholesterol_value")) myActivity.nutrutionsToAddLater!!["cholesterol"] = nutrimentsJson.getString("cholesterol_value") + "xxx" + nutrimentsJson.getString("cholesterol_unit")
                            if (nutrimentsJson.has("chromium_value")) myActivity.nutrutionsToAddLater!!["chromium"] = nutrimentsJson.getString("chromium_value") + "xxx" + nutrimentsJson.getString("chromium_unit")
                            // The response key is capitalised as "Copper_value" and "Copper_unit",
                            // while the stored key is lowercase "copper". Lookups are
                            // case-sensitive, so both spellings must stay as they are.
                            if (nutrimentsJson.has("Copper_value")) myActivity.nutrutionsToAddLater!!["copper"] = nutrimentsJson.getString("Copper_value") + "xxx" + nutrimentsJson.getString("Copper_unit")
                            if (nutrimentsJson.has("dihomo-gamma-linolenic-acid_value")) myActivity.nutrutionsToAddLater!!["dihomo-gamma-linolenic-acid"] = nutrimentsJson.getString("dihomo-gamma-linolenic-acid_value") + "xxx" + nutrimentsJson.getString("dihomo-gamma-linolenic-acid_unit")
                            if (nutrimentsJson.has("docosahexaenoic-acid_value")) myActivity.nutrutionsToAddLater!!["docosahexaenoic-acid"] = nutrimentsJson.getString("docosahexaenoic-acid_value") + "xxx" + nutrimentsJson.getString("docosahexaenoic-acid_unit")
                            if (nutrimentsJson.has("eicosapentaenoic-acid_value")) myActivity.nutrutionsToAddLater!!["eicosapentaenoic-acid"] = nutrimentsJson.getString("eicosapentaenoic-acid_value") + "xxx" + nutrimentsJson.getString("eicosapentaenoic-acid_unit")
                            if (nutrimentsJson.has("elaidic-acid_value")) myActivity.nutrutionsToAddLater!!["elaidic-acid"] = nutrimentsJson.getString("elaidic-acid_value") + "xxx" + nutrimentsJson.getString("elaidic-acid_unit")
                            if (nutrimentsJson.has("erucic-acid_value")) myActivity.nutrutionsToAddLater!!["erucic-acid"] = nutrimentsJson.getString("erucic-acid_value") + "xxx" + nutrimentsJson.getString("erucic-acid_unit")
                            if (nutrimentsJson.has("fluoride_value")) myActivity.nutrutionsToAddLater!!["fluoride"] = nutrimentsJson.getString("fluoride_value") + "xxx" + nutrimentsJson.getString("fluoride_unit")
                            if (nutrimentsJson.has("fructose_value")) myActivity.nutrutionsToAddLater!!["fructose"] = nutrimentsJson.getString("fructose_value") + "xxx" + nutrimentsJson.getString("fructose_unit")
                            if (nutrimentsJson.has("gamma-linolenic-acid_value")) myActivity.nutrutionsToAddLater!!["gamma-linolenic-acid"] = nutrimentsJson.getString("gamma-linolenic-acid_value") + "xxx" + nutrimentsJson.getString("gamma-linolenic-acid_unit")
                            if (nutrimentsJson.has("glucose_value")) myActivity.nutrutionsToAddLater!!["glucose"] = nutrimentsJson.getString("glucose_value") + "xxx" + nutrimentsJson.getString("glucose_unit")
                            if (nutrimentsJson.has("gondoic-acid_value")) myActivity.nutrutionsToAddLater!!["gondoic-acid"] = nutrimentsJson.getString("gondoic-acid_value") + "xxx" + nutrimentsJson.getString("gondoic-acid_unit")
                            if (nutrimentsJson.has("iodine_value")) myActivity.nutrutionsToAddLater!!["iodine"] = nutrimentsJson.getString("iodine_value") + "xxx" + nutrimentsJson.getString("iodine_unit")
                            if (nutrimentsJson.has("iron_value")) myActivity.nutrutionsToAddLater!!["iron"] = nutrimentsJson.getString("iron_value") + "xxx" + nutrimentsJson.getString("iron_unit")
                            if (nutrimentsJson.has("lactose_value")) myActivity.nutrutionsToAddLater!!["lactose"] = nutrimentsJson.getString("lactose_value") + "xxx" + nutrimentsJson.getString("lactose_unit")
                            if (nutrimentsJson.has("lauric-acid_value")) myActivity.nutrutionsToAddLater!!["lauric-acid"] = nutrimentsJson.getString("lauric-acid_value") + "xxx" + nutrimentsJson.getString("lauric-acid_unit")
                            if (nutrimentsJson.has("lignoceric-acid_value")) myActivity.nutrutionsToAddLater!!["lignoceric-acid"] = nutrimentsJson.getString("lignoceric-acid_value") + "xxx" + nutrimentsJson.getString("lignoceric-acid_unit")
                            if (nutrimentsJson.has("linoleic-acid_value")) myActivity.nutrutionsToAddLater!!["linoleic-acid"] = nutrimentsJson.getString("linoleic-acid_value") + "xxx" + nutrimentsJson.getString("linoleic-acid_unit")
                            if (nutrimentsJson.has("magnesium_value")) myActivity.nutrutionsToAddLater!!["magnesium"] = nutrimentsJson.getString("magnesium_value") + "xxx" + nutrimentsJson.getString("magnesium_unit")
                            if (nutrimentsJson.has("maltodextrins_value")) myActivity.nutrutionsToAddLater!!["maltodextrins"] = nutrimentsJson.getString("maltodextrins_value") + "xxx" + nutrimentsJson.getString("maltodextrins_unit")
                            if (nutrimentsJson.has("maltose_value")) myActivity.nutrutionsToAddLater!!["maltose"] = nutrimentsJson.getString("maltose_value") + "xxx" + nutrimentsJson.getString("maltose_unit")
                            if (nutrimentsJson.has("manganese_value")) myActivity.nutrutionsToAddLater!!["manganese"] = nutrimentsJson.getString("manganese_value") + "xxx" + nutrimentsJson.getString("manganese_unit")
                            if (nutrimentsJson.has("mead-acid_value")) myActivity.nutrutionsToAddLater!!["mead-acid"] = nutrimentsJson.getString("mead-acid_value") + "xxx" + nutrimentsJson.getString("mead-acid_unit")
                            if (nutrimentsJson.has("melissic-acid_value")) myActivity.nutrutionsToAddLater!!["melissic-acid"] = nutrimentsJson.getString("melissic-acid_value") + "xxx" + nutrimentsJson.getString("melissic-acid_unit")
                            if (nutrimentsJson.has("molybdenum_value")) myActivity.nutrutionsToAddLater!!["molybdenum"] = nutrimentsJson.getString("molybdenum_value") + "xxx" + nutrimentsJson.getString("molybdenum_unit")
                            if (nutrimentsJson.has("monounsaturated-fat_value")) myActivity.nutrutionsToAddLater!!["monounsaturated-fat"] = nutrimentsJson.getString("monounsaturated-fat_value") + "xxx" + nutrimentsJson.getString("monounsaturated-fat_unit")
                            if (nutrimentsJson.has("montanic-acid_value")) myActivity.nutrutionsToAddLater!!["montanic-acid"] = nutrimentsJson.getString("montanic-acid_value") + "xxx" + nutrimentsJson.getString("montanic-acid_unit")
                            if (nutrimentsJson.has("myristic-acid_value")) myActivity.nutrutionsToAddLater!!["myristic-acid"] = nutrimentsJson.getString("myristic-acid_value") + "xxx" + nutrimentsJson.getString("myristic-acid_unit")
                            if (nutrimentsJson.has("nervonic-acid_value")) myActivity.nutrutionsToAddLater!!["nervonic-acid"] = nutrimentsJson.getString("nervonic-acid_value") + "xxx" + nutrimentsJson.getString("nervonic-acid_unit")
                            if (nutrimentsJson.has("nucleotides_value")) myActivity.nutrutionsToAddLater!!["nucleotides"] = nutrimentsJson.getString("nucleotides_value") + "xxx" + nutrimentsJson.getString("nucleotides_unit")
                            if (nutrimentsJson.has("oleic-acid_value")) myActivity.nutrutionsToAddLater!!["oleic-acid"] = nutrimentsJson.getString("oleic-acid_value") + "xxx" + nutrimentsJson.getString("oleic-acid_unit")
                            if (nutrimentsJson.has("omega-3-fat_value")) myActivity.nutrutionsToAddLater!!["omega-3-fat"] = nutrimentsJson.getString("omega-3-fat_value") + "xxx" + nutrimentsJson.getString("omega-3-fat_unit")
                            if (nutrimentsJson.has("omega-6-fat_value")) myActivity.nutrutionsToAddLater!!["omega-6-fat"] = nutrimentsJson.getString("omega-6-fat_value") + "xxx" + nutrimentsJson.getString("omega-6-fat_unit")
                            if (nutrimentsJson.has("omega-9-fat_value")) myActivity.nutrutionsToAddLater!!["omega-9-fat"] = nutrimentsJson.getString("omega-9-fat_value") + "xxx" + nutrimentsJson.getString("omega-9-fat_unit")
                            if (nutrimentsJson.has("palmitic-acid_value")) myActivity.nutrutionsToAddLater!!["palmitic-acid"] = nutrimentsJson.getString("palmitic-acid_value") + "xxx" + nutrimentsJson.getString("palmitic-acid_unit")
                            if (nutrimentsJson.has("pantothenic-acid_value")) myActivity.nutrutionsToAddLater!!["pantothenic-acid"] = nutrimentsJson.getString("pantothenic-acid_value") + "xxx" + nutrimentsJson.getString("pantothenic-acid_unit")
                            if (nutrimentsJson.has("ph_value")) myActivity.nutrutionsToAddLater!!["ph"] = nutrimentsJson.getString("ph_value") + "xxx" + nutrimentsJson.getString("ph_unit")
                            if (nutrimentsJson.has("phosphorus_value")) myActivity.nutrutionsToAddLater!!["phosphorus"] = nutrimentsJson.getString("phosphorus_value") + "xxx" + nutrimentsJson.getString("phosphorus_unit")
                            if (nutrimentsJson.has("polyunsaturated-fat_value")) myActivity.nutrutionsToAddLater!!["polyunsaturated-fat"] = nutrimentsJson.getString("polyunsaturated-fat_value") + "xxx" + nutrimentsJson.getString("polyunsaturated-fat_unit")
                            if (nutrimentsJson.has("potassium_value")) myActivity.nutrutionsToAddLater!!["potassium"] = nutrimentsJson.getString("potassium_value") + "xxx" + nutrimentsJson.getString("potassium_unit")
                            if (nutrimentsJson.has("selenium_value")) myActivity.nutrutionsToAddLater!!["selenium"] = nutrimentsJson.getString("selenium_value") + "xxx" + nutrimentsJson.getString("selenium_unit")
                            if (nutrimentsJson.has("serum-proteins_value")) myActivity.nutrutionsToAddLater!!["serum-proteins"] = nutrimentsJson.getString("serum-proteins_value") + "xxx" + nutrimentsJson.getString("serum-proteins_unit")
                            if (nutrimentsJson.has("silica_value")) myActivity.nutrutionsToAddLater!!["silica"] = nutrimentsJson.getString("silica_value") + "xxx" + nutrimentsJson.getString("silica_unit")
                            if (nutrimentsJson.has("starch_value")) myActivity.nutrutionsToAddLater!!["starch"] = nutrimentsJson.getString("starch_value") + "xxx" + nutrimentsJson.getString("starch_unit")
                            if (nutrimentsJson.has("stearic-acid_value")) myActivity.nutrutionsToAddLater!!["stearic-acid"] = nutrimentsJson.getString("stearic-acid_value") + "xxx" + nutrimentsJson.getString("stearic-acid_unit")
                            if (nutrimentsJson.has("sucrose_value")) myActivity.nutrutionsToAddLater!!["sucrose"] = nutrimentsJson.getString("sucrose_value") + "xxx" + nutrimentsJson.getString("sucrose_unit")
                            if (nutrimentsJson.has("taurine_value")) myActivity.nutrutionsToAddLater!!["taurine"] = nutrimentsJson.getString("taurine_value") + "xxx" + nutrimentsJson.getString("taurine_unit")
                            if (nutrimentsJson.has("trans-fat_value")) myActivity.nutrutionsToAddLater!!["trans-fat"] = nutrimentsJson.getString("trans-fat_value") + "xxx" + nutrimentsJson.getString("trans-fat_unit")
                            if (nutrimentsJson.has("vitamin-a_value")) myActivity.nutrutionsToAddLater!!["vitamin-a"] = nutrimentsJson.getString("vitamin-a_value") + "xxx" + nutrimentsJson.getString("vitamin-a_unit")
                            if (nutrimentsJson.has("vitamin-b1_value")) myActivity.nutrutionsToAddLater!!["vitamin-b1"] = nutrimentsJson.getString("vitamin-b1_value") + "xxx" + nutrimentsJson.getString("vitamin-b1_unit")
                            if (nutrimentsJson.has("vitamin-b12_value")) myActivity.nutrutionsToAddLater!!["vitamin-b12"] = nutrimentsJson.getString("vitamin-b12_value") + "xxx" + nutrimentsJson.getString("vitamin-b12_unit")
                            if (nutrimentsJson.has("vitamin-b2_value")) myActivity.nutrutionsToAddLater!!["vitamin-b2"] = nutrimentsJson.getString("vitamin-b2_value") + "xxx" + nutrimentsJson.getString("vitamin-b2_unit")
                            if (nutrimentsJson.has("vitamin-b6_value")) myActivity.nutrutionsToAddLater!!["vitamin-b6"] = nutrimentsJson.getString("vitamin-b6_value") + "xxx" + nutrimentsJson.getString("vitamin-b6_unit")
                            if (nutrimentsJson.has("vitamin-b9_value")) myActivity.nutrutionsToAddLater!!["vitamin-b9"] = nutrimentsJson.getString("vitamin-b9_value") + "xxx" + nutrimentsJson.getString("vitamin-b9_unit")
                            if (nutrimentsJson.has("vitamin-c_value")) myActivity.nutrutionsToAddLater!!["vitamin-c"] = nutrimentsJson.getString("vitamin-c_value") + "xxx" + nutrimentsJson.getString("vitamin-c_unit")
                            if (nutrimentsJson.has("vitamin-d_value")) myActivity.nutrutionsToAddLater!!["vitamin-d"] = nutrimentsJson.getString("vitamin-d_value") + "xxx" + nutrimentsJson.getString("vitamin-d_unit")
                            if (nutrimentsJson.has("vitamin-e_value")) myActivity.nutrutionsToAddLater!!["vitamin-e"] = nutrimentsJson.getString("vitamin-e_value") + "xxx" + nutrimentsJson.getString("vitamin-e_unit")
                            if (nutrimentsJson.has("vitamin-k_value")) myActivity.nutrutionsToAddLater!!["vitamin-k"] = nutrimentsJson.getString("vitamin-k_value") + "xxx" + nutrimentsJson.getString("vitamin-k_unit")
                            if (nutrimentsJson.has("zinc_value")) myActivity.nutrutionsToAddLater!!["zinc"] = nutrimentsJson.getString("zinc_value") + "xxx" + nutrimentsJson.getString("zinc_unit")
                        }
                    }
                } catch (e: MalformedURLException) {
                    // All three exceptions are printed and swallowed, so a bad URL, a network
                    // error and malformed JSON cannot be told apart after the task returns.
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e : JSONException){
                    e.printStackTrace()
                } finally {
                    // This runs whether reading succeeded or failed. disconnect is always called
                    // before the reader is closed.
                    connection?.disconnect()
                    // A failure to close the reader is only printed; it does not change the null
                    // result.
                    try {
                        reader?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                // The result is always null, whether the download worked or not. The outcome is
                // reported only through productFound and the activity fields written above.
                return null
            }
        }
    }
}
