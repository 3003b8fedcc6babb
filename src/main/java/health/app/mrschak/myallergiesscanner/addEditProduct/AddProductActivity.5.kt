package health.app.mrschak.myallergiesscanner.addEditProduct

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import com.hootsuite.nachos.NachoTextView
import com.loopj.android.http.RequestParams
import health.app.mrschak.myallergiesscanner.BaseActivity
import java.util.HashMap

class AddProductActivity : BaseActivity(), View.OnClickListener {

    /**
     * Every lateinit view here must be bound before getParams runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var allEditViews: Set<CustomValidatingEditTextView>
    private lateinit var productHashMap: HashMap<String, String>

    private lateinit var name: EditText
    private lateinit var quantity: EditText
    lateinit var ingredientsList: android.widget.EditText
    private lateinit var brand: com.hootsuite.nachos.NachoTextView
    private lateinit var countriesWhereSold: com.hootsuite.nachos.NachoTextView
    private lateinit var label: com.hootsuite.nachos.NachoTextView
    private lateinit var packaging: com.hootsuite.nachos.NachoTextView
    private lateinit var categories: com.hootsuite.nachos.NachoTextView
    private lateinit var countryWherePurchased: com.hootsuite.nachos.NachoTextView
    private lateinit var stores: com.hootsuite.nachos.NachoTextView
    lateinit var traces: com.hootsuite.nachos.NachoTextView
    private lateinit var originOfIngredients: com.hootsuite.nachos.NachoTextView
    private lateinit var manufacturingPlace: com.hootsuite.nachos.NachoTextView
    private lateinit var embCode: com.hootsuite.nachos.NachoTextView
    private lateinit var for100g100ml: RadioButton
    private lateinit var link: EditText
    private var languageCode: String? = null

    private lateinit var servingSize: CustomValidatingEditTextView
    private lateinit var energy: CustomValidatingEditTextView
    private lateinit var fat: CustomValidatingEditTextView
    private lateinit var saturatedFat: CustomValidatingEditTextView
    private lateinit var carbohydrates: CustomValidatingEditTextView
    private lateinit var sugars: CustomValidatingEditTextView
    private lateinit var fiber: CustomValidatingEditTextView
    private lateinit var proteins: CustomValidatingEditTextView
    private lateinit var salt: CustomValidatingEditTextView
    private lateinit var sodium: CustomValidatingEditTextView
    private lateinit var alcohol: CustomValidatingEditTextView
    private lateinit var spinnerServingUnit: Spinner
    private lateinit var spinnerEnergyUnit: Spinner
    private lateinit var spinnerFatUnit: Spinner
    private lateinit var spinnerSaturatedfatUnit: Spinner
    private lateinit var spinnerCarbohydratesUnit: Spinner
    private lateinit var spinnerSugarsUnit: Spinner
    private lateinit var spinnerFiberUnit: Spinner
    private lateinit var spinnerProteinsUnit: Spinner
    private lateinit var spinnerSaltUnit: Spinner
    private lateinit var spinnerSodiumUnit: Spinner

    private lateinit var checkboxNoNutritionData: CheckBox

    // Puts into the request only the fields that differ from the loaded product
    private fun getParams(params: RequestParams) {
        // The code, lang and imgid fields are always sent, even when no other field differs.
        val code = productHashMap["produit_code"]
        params.put("code", code)
        params.put("lang", languageCode)
        params.put("imgid", "1")

        // Unlike the fields below, the name is not skipped when empty, so clearing it sends an
        // empty product_name.
        if (productHashMap["produit_nom"] != name.text.toString()) {
            params.put("product_name", name.text.toString())
        }
        // Every request carries this fixed comment.
        val comment = "added with the Food Additive Android app"
        params.put("comment", comment)


        // Empty fields are never sent, so clearing one in the form leaves the stored value
        // unchanged.
        if (quantity.text.isNotEmpty()) {
            if (productHashMap["produit_quantity"] != quantity.text.toString()) {
                params.put("quantity", quantity.text)
            }
        }

        if (brand.text.isNotEmpty()) {
            if (productHashMap["produit_brand"] != brand.text.toString()) {
                // The comparison uses the raw chip text, but the value sent comes from getValues.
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
                // Traces are sent as raw text, not through getValues like the other chip fields.
                params.put("traces", traces.text.toString())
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
                // Number and unit are joined into one string, e.g. "30" with "g" selected gives
                // "30g". Only the number is compared with the stored value.
                params.put("serving_size", "" + servingSize.text + spinnerServingUnit.selectedItem)
            }
        }

        // When this box is ticked, no nutriment or nutrition_data_per is sent, whatever the
        // nutrient views hold.
        if (checkboxNoNutritionData.isChecked) {
            params.put("no_nutrition_data", "true")
        } else {
            // This is sent whenever the box is unticked, even if no nutriment below has changed.
            params.put("nutrition_data_per", if (for100g100ml.isChecked) "100g" else "serving")
            if (energy.text!!.isNotEmpty()) {
                // The value and its unit are sent as a pair, so changing only the unit spinner
                // sends nothing.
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
            if (alcohol.text!!.isNotEmpty()) {
                if (productHashMap["alcohol"] != alcohol.text!!.toString()) {
                    params.put("nutriment_alcohol", alcohol.text)
                }
            }

            // Extra nutriments come from allEditViews and are keyed by entryName, so an entryName
            // of "iron" sends "nutriment_iron" and "nutriment_iron_unit". Every view in the set
            // needs an attached spinner, or the !! throws.
            for (i in allEditViews) {
                if (i.text!!.isNotEmpty()) {
                    if (productHashMap[i.text.toString()] != i.text!!.toString()) run {
                        params.put("nutriment_" + i.entryName, i.text)
                        params.put("nutriment_" + i.entryName + "_unit", i.attachedSpinner!!.selectedItem)
                    }
                }
            }
        }
    }

}
