/*
 * Lets the user pick which of sixteen allergens they react to, stores the choices in the
 * "preferences" SharedPreferences file and shows a banner ad under the form. onCreate restores
 * each checkbox from its Boolean key, then gives the scan button and the back action the same
 * rule: at least one box must be ticked before anything is saved. saveAllergiesPreferences writes
 * every key, plus a "configuration" string built by MyFunctions.getConfig, in one apply. The
 * banner is loaded once, after the ad container's first layout pass, through fields inherited from
 * BaseActivityWithAds.
 */
package health.app.mrschak.myallergiesscanner

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.content.SharedPreferences
import androidx.activity.addCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import health.app.mrschak.myallergiesscanner.myClasses.MyFunctions

/**
 * Each allergen has one CheckBox field and one preference key, but the key names differ from the
 * field names (cb_soja pairs with "AllergySoybeans", cb_moutarde with "AllergyMustard",
 * cb_sulphite with "AllergySulfites"). Load and save must therefore be edited together.
 */
class AllergiesActivity : BaseActivityWithAds() {

    companion object {
        private const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    }

    private lateinit var adviewContainer: FrameLayout

    private lateinit var cb_crustaceans:CheckBox
    private lateinit var cb_eggs:CheckBox
    private lateinit var cb_fish:CheckBox
    private lateinit var cb_peanuts:CheckBox
    private lateinit var cb_soja:CheckBox
    private lateinit var cb_milk:CheckBox
    private lateinit var cb_nuts:CheckBox
    private lateinit var cb_gluten:CheckBox
    private lateinit var cb_celery:CheckBox
    private lateinit var cb_moutarde:CheckBox
    private lateinit var cb_sesame:CheckBox
    private lateinit var cb_lupin:CheckBox
    private lateinit var cb_mollusc:CheckBox
    private lateinit var cb_sulphite:CheckBox
    private lateinit var cb_corn:CheckBox
    private lateinit var cb_buckwheat:CheckBox

    /**
     * Gets a fresh editor on every save, and nothing outside saveAllergiesPreferences uses it.
     */
    private lateinit var editor: SharedPreferences.Editor
    private lateinit var button_scan: Button
    private lateinit var myFunctions:MyFunctions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allergies)
        setToolBarTitle(getString(R.string.allergies))

        // Built here but applied only after MobileAds.initialize, through setRequestConfiguration
        // below.
        val req = RequestConfiguration.Builder().setTestDeviceIds(listOf("658EA4C5EAC369A97710D81E590A8A38")).build()
        myFunctions = MyFunctions(this)

        // Initialize AdView
        adviewContainer = findViewById(R.id.ad_view_container)
        // Hands the container to the base class field of the same name.
        adViewContainer = adviewContainer
        MobileAds.initialize(this) {}
        MobileAds.setRequestConfiguration(req)
        adView = AdView(this)
        adviewContainer.addView(adView)
        // The listener fires on every layout pass. The initialLayoutComplete flag lets only the
        // first pass load the banner, so later relayouts do not request another ad.
        adviewContainer.viewTreeObserver.addOnGlobalLayoutListener {
            if (!initialLayoutComplete) {
                initialLayoutComplete = true
                loadBanner()
            }
        }

        // This is the same file name that saveAllergiesPreferences reopens by name, so renaming
        // one without the other would make saved choices vanish on the next visit.
        prefs = getSharedPreferences("preferences", MODE_PRIVATE)

        cb_gluten      = findViewById(R.id.cb_gluten)
        cb_crustaceans = findViewById(R.id.cb_crustaceans)
        cb_eggs        = findViewById(R.id.cb_eggs)
        cb_fish        = findViewById(R.id.cb_fish)
        cb_peanuts     = findViewById(R.id.cb_peanuts)
        cb_soja        = findViewById(R.id.cb_soja)
        cb_milk        = findViewById(R.id.cb_milk)
        cb_nuts        = findViewById(R.id.cb_nuts)
        cb_celery      = findViewById(R.id.cb_celery)
        cb_moutarde    = findViewById(R.id.cb_moutarde)
        cb_sesame      = findViewById(R.id.cb_sesame)
        cb_lupin       = findViewById(R.id.cb_lupin)
        cb_mollusc     = findViewById(R.id.cb_mollusc)
        cb_sulphite    = findViewById(R.id.cb_sulphite)
        cb_corn        = findViewById(R.id.cb_corn)
        cb_buckwheat   = findViewById(R.id.cb_buckwheat)
        button_scan    = findViewById(R.id.button_scan)

        // A key that was never saved reads as false, so on first run every box starts unticked and
        // both exits refuse to save until one is ticked.
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyGluten", false),     cb_gluten)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyCrustacean", false), cb_crustaceans)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyEggs", false),       cb_eggs)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyFish", false),       cb_fish)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyPeanuts", false),    cb_peanuts)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergySoybeans", false),   cb_soja)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyMilk", false),       cb_milk)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyNuts", false),       cb_nuts)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyCelery", false),     cb_celery)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyMustard", false),    cb_moutarde)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergySesame", false),     cb_sesame)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyLupin", false),      cb_lupin)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyMolluscs", false),   cb_mollusc)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergySulfites", false),   cb_sulphite)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyCorn", false),       cb_corn)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyBuckwheat", false),  cb_buckwheat)

        button_scan.setOnClickListener {
            // All sixteen negations are ANDed. If only milk is ticked, !cb_milk.isChecked is
            // false, the whole test is false and the save goes ahead. If every box is clear, each
            // term is true and the toast is shown.
            if (!cb_gluten.isChecked && !cb_milk.isChecked && !cb_fish.isChecked &&
                !cb_crustaceans.isChecked && !cb_nuts.isChecked && !cb_peanuts.isChecked &&
                !cb_eggs.isChecked && !cb_soja.isChecked && !cb_celery.isChecked &&
                !cb_moutarde.isChecked && !cb_sesame.isChecked && !cb_lupin.isChecked &&
                !cb_mollusc.isChecked && !cb_sulphite.isChecked && !cb_corn.isChecked &&
                !cb_buckwheat.isChecked) {
                // An all-clear form is refused here and the click ends, so no preference is
                // written.
                myFunctions.showToast(cb_gluten, getString(R.string.select_at_least_one_allergy), R.drawable.information)
                return@setOnClickListener
            }
            saveAllergiesPreferences()
            // The dispatcher routes this to the enabled callback registered below, which checks
            // the boxes again, saves and calls finish().
            onBackPressedDispatcher.onBackPressed()
        }

        // addCallback registers the callback enabled, so it takes over the back action while this
        // activity lives. With nothing ticked it only shows the toast, which keeps the user on
        // this screen until a box is ticked.
        onBackPressedDispatcher.addCallback(this) {
            if (!cb_gluten.isChecked && !cb_milk.isChecked && !cb_fish.isChecked &&
                !cb_crustaceans.isChecked && !cb_nuts.isChecked && !cb_peanuts.isChecked &&
                !cb_eggs.isChecked && !cb_soja.isChecked && !cb_celery.isChecked &&
                !cb_moutarde.isChecked && !cb_sesame.isChecked && !cb_lupin.isChecked &&
                !cb_mollusc.isChecked && !cb_sulphite.isChecked && !cb_corn.isChecked &&
                !cb_buckwheat.isChecked) {
                myFunctions.showToast(cb_gluten, getString(R.string.select_at_least_one_allergy), R.drawable.information)
            } else {
                saveAllergiesPreferences()
                // finish() is called directly because this callback consumes the back event;
                // without it the screen would stay open.
                finish()
            }
        }
    }

    private fun saveAllergiesPreferences() {
        // Opens a new editor on the "preferences" file on each call. The sixteen keys written
        // below must match the ones read in onCreate.
        editor = getSharedPreferences("preferences", MODE_PRIVATE).edit()

        editor.putBoolean("AllergyGluten",     cb_gluten.isChecked)
        editor.putBoolean("AllergyCrustacean", cb_crustaceans.isChecked)
        editor.putBoolean("AllergyEggs",       cb_eggs.isChecked)
        editor.putBoolean("AllergyFish",       cb_fish.isChecked)
        editor.putBoolean("AllergyPeanuts",    cb_peanuts.isChecked)
        editor.putBoolean("AllergySoybeans",   cb_soja.isChecked)
        editor.putBoolean("AllergyMilk",       cb_milk.isChecked)
        editor.putBoolean("AllergyNuts",       cb_nuts.isChecked)
        editor.putBoolean("AllergyCelery",     cb_celery.isChecked)
        editor.putBoolean("AllergyMustard",    cb_moutarde.isChecked)
        editor.putBoolean("AllergySesame",     cb_sesame.isChecked)
        editor.putBoolean("AllergyLupin",      cb_lupin.isChecked)
        editor.putBoolean("AllergyMolluscs",   cb_mollusc.isChecked)
        editor.putBoolean("AllergySulfites",   cb_sulphite.isChecked)
        editor.putBoolean("AllergyCorn",       cb_corn.isChecked)
        editor.putBoolean("AllergyBuckwheat",  cb_buckwheat.isChecked)

        // Pending edits are not visible in prefs yet, so build the configuration from the checkboxes
        val configuration = myFunctions.getConfig(
            cb_gluten.isChecked,
            cb_crustaceans.isChecked,
            cb_eggs.isChecked,
            cb_fish.isChecked,
            cb_peanuts.isChecked,
            cb_soja.isChecked,
            cb_milk.isChecked,
            cb_nuts.isChecked,
            cb_celery.isChecked,
            cb_moutarde.isChecked,
            cb_sesame.isChecked,
            cb_lupin.isChecked,
            cb_mollusc.isChecked,
            cb_sulphite.isChecked,
            cb_corn.isChecked,
            cb_buckwheat.isChecked
        )
        // getConfig takes sixteen positional Booleans in a fixed order. Swapping two arguments
        // would still compile but would silently pair the wrong allergens, so keep this order. The
        // result is stored beside the flags in the same edit.
        editor.putString("configuration", configuration)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the caller can close the activity right after.
        editor.apply()
    }

    /**
     * The unit id and size are set before loadAd, because an AdView needs both before it can load.
     * adSize comes from the base class.
     */
    private fun loadBanner() {
        adView.adUnitId = AD_UNIT_ID
        adView.setAdSize(adSize)
        adView.loadAd(AdRequest.Builder().build())
    }
}
