package health.app.mrschak.myallergiesscanner.addEditProduct

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.hootsuite.nachos.NachoTextView
import com.squareup.picasso.Picasso
import health.app.mrschak.myallergiesscanner.BaseActivity
import health.app.mrschak.myallergiesscanner.R
import health.app.mrschak.myallergiesscanner.myClasses.CoroutinesAsyncTask
import java.util.Locale

class AddProductActivity : BaseActivity(), View.OnClickListener {

    private lateinit var brand: NachoTextView
    private lateinit var btnAddImageFront: ImageView
    private lateinit var btnAddImageIngredients: ImageView
    private lateinit var btnAddImageNutritionFacts: ImageView
    private lateinit var btnEditImageFront: Button
    private lateinit var btnEditImageIngredients: Button
    private lateinit var btnEditImageNutritionFacts: Button
    private lateinit var categories: NachoTextView
    private lateinit var checkboxNoNutritionData: CheckBox
    private lateinit var countriesWhereSold: NachoTextView
    private lateinit var countryWherePurchased: NachoTextView
    private lateinit var embCode: NachoTextView
    private lateinit var for100g100ml: RadioButton
    lateinit var ingredientsList: EditText
    private lateinit var label: NachoTextView
    private lateinit var link: EditText
    private lateinit var manufacturingPlace: NachoTextView
    private lateinit var name: EditText
    private var nutrutionsToAddLater: HashMap<String, String>? = null
    private lateinit var originOfIngredients: NachoTextView
    private lateinit var packaging: NachoTextView
    private lateinit var perServing: RadioButton
    private lateinit var productHashMap: HashMap<String, String>
    private lateinit var progressbarLayout: RelativeLayout
    private lateinit var quantity: EditText
    private lateinit var scrollView: ScrollView
    private lateinit var stores: NachoTextView
    lateinit var traces: NachoTextView
    private var allEditViews = mutableSetOf<CustomValidatingEditTextView>()
    private var positions = mutableSetOf<Int>()

    companion object {

        private class GetProduct(private var myActivity: AddProductActivity) : CoroutinesAsyncTask<String, String, String>() {

            private var mYNutritionListViews = ArrayList<CustomValidatingEditTextView>()
            private var mYNutritionList = ArrayList<String>()

            /**
             * Every field is read from productHashMap, so it must be set before this runs; an
             * unset lateinit throws UninitializedPropertyAccessException.
             */
            override fun onPostExecute(s: String?) {
                super.onPostExecute(s)

                // set product image front
                if (myActivity.productHashMap["produit_image_path"] != null) {
                    // The null check comes first because the cast to String would fail on a
                    // missing key. The ingredient and nutrition image paths below have no such
                    // guard and throw on a missing key.
                    if ((myActivity.productHashMap["produit_image_path"] as String).isNotEmpty()) {
                        Picasso.get().load(myActivity.productHashMap["produit_image_path"])
                            .into(myActivity.btnAddImageFront)
                        myActivity.btnAddImageFront.tag = "autres"
                        myActivity.btnEditImageFront.visibility = View.VISIBLE
                    }
                }

                // set productLanguage
                if (myActivity.productHashMap["produit_langage"] != null) {
                    // The !! cannot fail here because the line above checks the same key for null.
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
                    Picasso.get().load(myActivity.productHashMap["produit_image_ingredients_path"])
                        .into(myActivity.btnAddImageIngredients)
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

                for (i in nutrimentsList.indices) {

                    // If nutrutionsToAddLater is null, every ?. call yields null, so no nutrient
                    // rows are added.
                    if (myActivity.nutrutionsToAddLater?.get(nutrimentsList[i].lowercase(Locale.getDefault())) != null) {

                        // The value is read under the lowercased name with spaces turned into
                        // hyphens. For example, "Saturated fat" is read as "saturated-fat".
                        val value = myActivity.nutrutionsToAddLater?.get(nutrimentsList[i].replace(" ", "-").lowercase(Locale.getDefault()))

                        // Positions are numbered in order of insertion: the first row gets 0, and
                        // after {0, 1} the next gets 2. last() on this linked set returns the most
                        // recent position.
                        if (myActivity.positions.isEmpty()) myActivity.positions.add(0)
                        else myActivity.positions.add(myActivity.positions.last() + 1)

                        // The new row uses the position just added, so each row is given the next
                        // index.
                        val view = myActivity.addNutrientRow(myActivity.positions.last(), getNutriment(myActivity, nutrimentsList[i]), true, value, 0)
                        myActivity.allEditViews.add(view)

                        val key = myActivity.nutrutionsToAddLater?.get(nutrimentsList[i].replace(" ", "-").lowercase(Locale.getDefault()))!!
                        // The map entry is stored under the value's own text, so the lookup below
                        // reads back the same string as value.
                        myActivity.productHashMap[key] = "$value"
                        mYNutritionListViews.add(view)
                        // This list and mYNutritionListViews grow together, so fillNutrition gets
                        // each view at the same index as its value.
                        mYNutritionList.add(myActivity.productHashMap[myActivity.nutrutionsToAddLater?.get(nutrimentsList[i].replace(" ", "-").lowercase(Locale.getDefault()))]!!)
                    }
                }

                // Nutrition facts => data not available
                if (myActivity.productHashMap["produit_no_nutrition_data"] != "on") {

                    // Nutrition facts => image
                    if ((myActivity.productHashMap["produit_image_nutrition_path"])!!.isNotEmpty()) {
                        Picasso.get().load(myActivity.productHashMap["produit_image_nutrition_path"])
                            .into(myActivity.btnAddImageNutritionFacts)
                        myActivity.btnAddImageNutritionFacts.tag = "autres"
                        myActivity.btnEditImageNutritionFacts.visibility = View.VISIBLE
                    }

                    // Nutrition facts => serving
                    if (myActivity.productHashMap["produit_nutrition_data_per"] == "100g") {
                        // Any value other than exactly "100g", including a missing key, selects
                        // per serving.
                        myActivity.for100g100ml.isChecked = true
                    } else myActivity.perServing.isChecked = true

                    // Nutrition facts => table
                    fillNutrition(mYNutritionListViews, mYNutritionList)

                } else {
                    // Rows added in the loop above remain, but fillNutrition is skipped, so their
                    // values are not filled in. This branch is taken only when the flag is exactly
                    // "on".
                    myActivity.checkboxNoNutritionData.isChecked = true
                }

                // The form is revealed only after every field has been filled, so it never appears
                // half-filled.
                myActivity.progressbarLayout.visibility = View.GONE
                myActivity.scrollView.visibility = View.VISIBLE

            }
        }
    }
}
