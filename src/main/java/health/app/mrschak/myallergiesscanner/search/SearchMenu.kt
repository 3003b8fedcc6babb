/*
 * Builds a search screen where the user types a product name and picks a country, shows the
 * allergens stored as enabled in the "preferences" shared preferences, and opens
 * SearchListOfProductsActivity with the query. onCreate binds the views, sets up the banner
 * through initAdviews and then MyFunctions.initAdMob, loads the sixteen allergy flags, renders
 * them with checkAllergens and only then attaches the listeners. The flags are read only in
 * onCreate, so a preference changed while this activity is alive is not picked up until it is
 * recreated. Both the Enter key and the search button go through searchFor, which reads the field
 * text and pays at the moment it is called.
 */
package health.app.mrschak.myallergiesscanner.search

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.gms.ads.AdView
import com.hbb20.CountryCodePicker

import health.app.mrschak.myallergiesscanner.BaseActivityWithAds
import health.app.mrschak.myallergiesscanner.R
import health.app.mrschak.myallergiesscanner.myClasses.MyFunctions

import java.util.Locale

class SearchMenu : BaseActivityWithAds() {

    /**
     * Lowercase country name code from the picker, sent to the result screen under the key "pays";
     * it is refreshed on every country change.
     */
    private lateinit var pays: String

    private lateinit var ad_view_container: FrameLayout
    private lateinit var tvNotContain: TextView

    private lateinit var edittextNomProduit: EditText
    private lateinit var countryCodePicker: CountryCodePicker

    private lateinit var buttonSearch: Button

    /**
     * Each flag mirrors one boolean preference under an "Allergy…" key; etatSoja is the one whose
     * key name differs, being read and sent as "AllergySoybeans".
     */
    private var etatGluten: Boolean = false
    private var etatMilk: Boolean = false
    private var etatFish: Boolean = false
    private var etatCrustacean: Boolean = false
    private var etatNuts: Boolean = false
    private var etatPeanuts: Boolean = false
    private var etatEggs: Boolean = false
    private var etatSoja: Boolean = false
    private var etatCelery: Boolean = false
    private var etatMustard: Boolean = false
    private var etatSesame: Boolean = false
    private var etatLupin: Boolean = false
    private var etatMolluscs: Boolean = false
    private var etatSulfites: Boolean = false
    private var etatCorn: Boolean = false
    private var etatBuckwheat: Boolean = false



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_menu)

        setToolBarTitle(getString (R.string.search))

        countryCodePicker= findViewById(R.id.country_code_picker)
        edittextNomProduit = findViewById(R.id.edittext_nom_produit)
        buttonSearch = findViewById(R.id.button_search)
        ad_view_container = findViewById(R.id.ad_view_container)
        tvNotContain = findViewById(R.id.tv_not_contain)


        val functions= MyFunctions(this)


        // Init Ads
        initAdviews()
        // The returned value is stored back so later layout passes see the updated state.
        initialLayoutComplete = functions.initAdMob(this, adViewContainer, adView, initialLayoutComplete, adSize, AD_UNIT_ID_BANNER)


        prefs= getSharedPreferences("preferences", MODE_PRIVATE)!!
        // Seeds pays from the picker's initial selection, since the change listener only fires on
        // later changes; for example a code of "FR" becomes "fr".
        pays=countryCodePicker.selectedCountryNameCode.lowercase(Locale.getDefault())


        // Allergy Status
        etatGluten = prefs?.getBoolean("AllergyGluten", false)!!
        etatMilk = prefs?.getBoolean("AllergyMilk", false)!!
        etatFish = prefs?.getBoolean("AllergyFish", false)!!
        etatCrustacean = prefs?.getBoolean("AllergyCrustacean", false)!!
        etatNuts = prefs?.getBoolean("AllergyNuts", false)!!
        etatPeanuts = prefs?.getBoolean("AllergyPeanuts", false)!!
        etatEggs = prefs?.getBoolean("AllergyEggs", false)!!
        etatSoja = prefs?.getBoolean("AllergySoybeans", false)!!
        etatCelery = prefs?.getBoolean("AllergyCelery", false)!!
        etatMustard = prefs?.getBoolean("AllergyMustard", false)!!
        etatSesame = prefs?.getBoolean("AllergySesame", false)!!
        etatLupin = prefs?.getBoolean("AllergyLupin", false)!!
        etatMolluscs = prefs?.getBoolean("AllergyMolluscs", false)!!
        etatSulfites = prefs?.getBoolean("AllergySulfites", false)!!
        etatCorn = prefs?.getBoolean("AllergyCorn", false)!!
        etatBuckwheat = prefs?.getBoolean("AllergyBuckwheat", false)!!

        // Runs after every flag has been loaded, because it only reads the flag fields.
        checkAllergens()


        // ---------------------Listeners----------------------------------------------------------


        countryCodePicker.setOnCountryChangeListener {
            pays=countryCodePicker.selectedCountryNameCode.lowercase(Locale.getDefault())
        }


        // Only ACTION_UP triggers a search, so one Enter press, which delivers both a down and an
        // up event, starts a single search; returning true consumes that up event.
        edittextNomProduit.setOnKeyListener { _, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.action == KeyEvent.ACTION_UP)) {
                searchFor()
                return@setOnKeyListener true
            }
            false
        }


        buttonSearch.setOnClickListener {
            searchFor()
         }



    }


    /**
     * Builds one "⤷ name" line per enabled flag, in the fixed order below, and shows the result in
     * tvNotContain. For example, with gluten and eggs enabled the text is two lines, gluten then
     * eggs; with no flag enabled it is an empty string.
     */
    private fun checkAllergens() {

        var noAllergen = ""

        if (etatGluten) { noAllergen += "⤷ " + getString (R.string.gluten) + "\n" }
        if (etatMilk) { noAllergen += "⤷ " + getString (R.string.milk) +"\n" }
        if (etatFish) { noAllergen += "⤷ " + getString (R.string.fish) +"\n" }
        if (etatCrustacean) { noAllergen += "⤷ " + getString (R.string.crustaceans) +"\n" }
        if (etatNuts) { noAllergen += "⤷ " + getString (R.string.nuts) +"\n" }
        if (etatPeanuts) { noAllergen += "⤷ " + getString (R.string.peanuts) +"\n" }
        if (etatEggs) { noAllergen += "⤷ " + getString (R.string.eggs) +"\n" }
        if (etatSoja) { noAllergen += "⤷ " + getString (R.string.soybeans) +"\n" }
        if (etatCelery) { noAllergen += "⤷ " + getString (R.string.celery) +"\n" }
        if (etatMustard) { noAllergen += "⤷ " + getString (R.string.mustard) +"\n" }
        if (etatSesame) { noAllergen += "⤷ " + getString (R.string.sesame_seeds) +"\n" }
        if (etatLupin) { noAllergen += "⤷ " + getString (R.string.lupin) +"\n" }
        if (etatMolluscs) { noAllergen += "⤷ " + getString (R.string.molluscs) +"\n" }
        if (etatSulfites) { noAllergen += "⤷ " + getString (R.string.sulfites) +"\n" }
        if (etatCorn) { noAllergen += "⤷ " + getString (R.string.corn) +"\n" }
        if (etatBuckwheat) { noAllergen += "⤷ " + getString (R.string.buckwheat) +"\n" }

        tvNotContain.text = noAllergen

    }


    /**
     * Packs the country, the raw product text and all sixteen flags into one bundle. The flag keys
     * match the preference keys read in onCreate. An empty field is still sent, as an empty
     * string.
     */
    private fun searchFor () {
        val intent = Intent(this, SearchListOfProductsActivity::class.java)

        val bundle = Bundle()

        bundle.putString ("pays", pays)
        bundle.putString ("produit_nom", edittextNomProduit.text.toString())


        bundle.putBoolean("AllergyGluten", etatGluten)
        bundle.putBoolean("AllergyCrustacean", etatCrustacean)
        bundle.putBoolean("AllergyEggs", etatEggs)
        bundle.putBoolean("AllergyFish", etatFish)
        bundle.putBoolean("AllergyPeanuts", etatPeanuts)
        bundle.putBoolean("AllergySoybeans", etatSoja)
        bundle.putBoolean("AllergyMilk", etatMilk)
        bundle.putBoolean("AllergyNuts", etatNuts)
        bundle.putBoolean("AllergyCelery", etatCelery)
        bundle.putBoolean("AllergyMustard", etatMustard)
        bundle.putBoolean("AllergySesame", etatSesame)
        bundle.putBoolean("AllergyLupin", etatLupin)
        bundle.putBoolean("AllergyMolluscs", etatMolluscs)
        bundle.putBoolean("AllergySulfites", etatSulfites)
        bundle.putBoolean("AllergyCorn", etatCorn)
        bundle.putBoolean("AllergyBuckwheat", etatBuckwheat)

        intent.putExtras (bundle)

        // Passing the scene transition options lets the result screen use an activity transition
        // animation.
        this.startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(this).toBundle())


    }


    /**
     * Creates the banner view that initAdMob later places. It must run after ad_view_container is
     * bound in onCreate, since it copies that view into adViewContainer.
     */
    private fun initAdviews (){
        //AdMob
        //Banner
        adViewContainer = ad_view_container
        adView = AdView(this)
        adView.adUnitId = AD_UNIT_ID_BANNER
        adView.adSize = adSize
    }



    companion object {

        //Constants
        private const val AD_UNIT_ID_BANNER = "ca-app-pub-0000000000000000/0000000000"

    }

}
