/*
 * Shows a settings screen where the user picks allergens, the app language and dark mode, can
 * clear the cache, and sees a banner ad. onCreate binds the views and restores each control from
 * the private "preferences" store. Only after that does it attach listeners, so restoring state
 * writes nothing back and checking the language group does not recreate the activity in a loop.
 * Every allergen toggle and the dark mode button write through one shared editor and apply at
 * once. Language and dark mode changes recreate the activity, which reads its state again from
 * scratch. Back is refused until at least one allergen is checked; otherwise it opens MainActivity
 * and finishes this screen.
 */
package health.app.mrschak.myallergiesscanner

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.animation.LinearInterpolator
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.yariksoffice.lingver.Lingver

import health.app.mrschak.myallergiesscanner.myClasses.MyFunctions

import java.io.File

class SettingsActivity : BaseActivityWithAds() {

    private lateinit var fr: RadioButton
    private lateinit var ar: RadioButton
    private lateinit var es: RadioButton
    private lateinit var groupLang: RadioGroup
    private lateinit var cb_gluten : CheckBox
    private lateinit var cb_crustaceans : CheckBox
    private lateinit var cb_eggs : CheckBox
    private lateinit var cb_fish : CheckBox
    private lateinit var cb_peanuts : CheckBox
    private lateinit var cb_soja : CheckBox
    private lateinit var cb_milk : CheckBox
    private lateinit var cb_celery : CheckBox
    private lateinit var cb_nuts : CheckBox
    private lateinit var cb_moutarde : CheckBox
    private lateinit var cb_sesame : CheckBox
    private lateinit var cb_lupin : CheckBox
    private lateinit var cb_mollusc : CheckBox
    private lateinit var cb_sulphite : CheckBox
    private lateinit var cb_corn : CheckBox
    private lateinit var cb_buckwheat : CheckBox
    private lateinit var imageDayNight : ImageView
    private lateinit var tvDayNight : TextView
    private lateinit var tvEnableDarkmode : TextView
    private lateinit var btnEnableDarkmode : LinearLayout
    private lateinit var clearCache : LinearLayout
    /**
     * One editor shared by all allergen listeners and the dark mode button; each apply commits
     * every pending put, no matter which control made it.
     */
    private lateinit var editor: SharedPreferences.Editor
    private lateinit var adviewContainer: FrameLayout
    private var darkModeChanged=false

    companion object {
        // Identifiant du bloc d'annonces
        private const val AD_UNIT_ID = "YOUR_AD_UNIT_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        /*===================================================
            @summary Finding Views
        =====================================================*/
        val title = this.getString(R.string.settings)
        setToolBarTitle(title)
        cb_gluten = findViewById(R.id.cb_gluten)
        cb_crustaceans = findViewById(R.id.cb_crustaceans)
        cb_eggs = findViewById(R.id.cb_eggs)
        cb_fish = findViewById(R.id.cb_fish)
        cb_peanuts = findViewById(R.id.cb_peanuts)
        cb_soja = findViewById(R.id.cb_soja)
        cb_milk = findViewById(R.id.cb_milk)
        cb_nuts = findViewById(R.id.cb_nuts)
        cb_celery = findViewById(R.id.cb_celery)
        cb_moutarde = findViewById(R.id.cb_moutarde)
        cb_sesame = findViewById(R.id.cb_sesame)
        cb_lupin = findViewById(R.id.cb_lupin)
        cb_mollusc = findViewById(R.id.cb_mollusc)
        cb_sulphite = findViewById(R.id.cb_sulphite)
        cb_corn = findViewById(R.id.cb_corn)
        cb_buckwheat = findViewById(R.id.cb_buckwheat)
        adviewContainer = findViewById(R.id.ad_view_container)
        clearCache = findViewById(R.id.btnCache)
        imageDayNight = findViewById(R.id.imageDayNight)
        btnEnableDarkmode = findViewById(R.id.btnDarkMode)
        tvDayNight=findViewById(R.id.tvDayNight)
        imageDayNight = findViewById(R.id.imageDayNight)
        groupLang = findViewById(R.id.group_lang)
        tvEnableDarkmode = findViewById(R.id.tv_enable_darkmode)
        fr=findViewById(R.id.fr)
        ar=findViewById(R.id.ar)
        es=findViewById(R.id.es)
        val myFunctions = MyFunctions(this)
        // Load banner
        // Créer un AdView.
        adviewContainer.let { adViewContainer ->
            this.adViewContainer = adViewContainer
            // Initialiser le SDK Mobile Ads.
            MobileAds.initialize(this) {}
            // Test device configuration is set before any request is built in loadBanner.
            MobileAds.setRequestConfiguration(
                RequestConfiguration.Builder()
                    .setTestDeviceIds(listOf("YOUR_TEST_DEVICE_ID"))
                    .build()
            )
            adView = AdView(this)
            adViewContainer.addView(adView)
            // The global layout listener fires on every layout pass, so the initialLayoutComplete
            // flag limits the banner load to the first pass.
            adViewContainer.viewTreeObserver.addOnGlobalLayoutListener {
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true
                    loadBanner()
                }
            }
        }
        // SharedPreferences
        this.prefs = this.getSharedPreferences("preferences", Context.MODE_PRIVATE)
        // The editor targets the same file as prefs, so values written through it are read back by
        // prefs on the next onCreate.
        this.editor = this.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
        // Both values are read once here. The dark mode click handler compares against these
        // captured copies, which stay current only because each toggle recreates the activity.
        val modeNight = prefs.getBoolean("mode_night", false)
        val rotationAngle = prefs.getInt("rotation_angle",0)
        if (modeNight) {
            tvDayNight.text=getString(R.string.disable)
            tvEnableDarkmode.text=getString(R.string.disable_dark_mode)
        }
        else{
            tvDayNight.text=this.getString(R.string.enable)
            tvEnableDarkmode.text=getString(R.string.enable_dark_mode)
        }
        val language : String = Lingver
            .getInstance()
            .locale
            .toString()
        // Only a bare language code matches. A locale string with a region, such as "fr_FR", falls
        // to else and checks English. The group is checked before its listener is attached below,
        // so this does not trigger recreate.
        when(language) {
            "fr"-> groupLang.check(R.id.fr)
            "ar"-> groupLang.check(R.id.ar)
            "es"-> groupLang.check(R.id.es)
            else ->
                    groupLang.check(R.id.en)
        }
        /*===================================================
            @summary Checking Checkboxes (allergies)
        =====================================================*/
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyGluten",false),cb_gluten)
        // A missing key reads as false, so on a first run every allergen flag passed in is false.
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyCrustacean",false),cb_crustaceans)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyEggs",false),cb_eggs)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyFish",false),cb_fish)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyPeanuts",false),cb_peanuts)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergySoybeans",false),cb_soja)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyMilk",false),cb_milk)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyNuts",false),cb_nuts)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyCelery",false),cb_celery)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyMustard",false),cb_moutarde)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergySesame",false),cb_sesame)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyLupin",false),cb_lupin)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyMolluscs",false),cb_mollusc)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergySulfites",false),cb_sulphite)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyCorn",false),cb_corn)
        myFunctions.checkCheckBox(prefs.getBoolean("AllergyBuckwheat",false),cb_buckwheat)


        /*==================================================================================================================
            @summary Setting OnClickListener to app content cache deleting "btn"
        ==================================================================================================================*/
        clearCache.setOnClickListener {
            // deleteCache swallows any exception, so the toast appears even when some cached files
            // could not be removed.
            deleteCache(this)
            Toast.makeText(
                this,
                this.getString(R.string.cache_cleared),
                Toast.LENGTH_LONG
            ).show()
        }
        /*==========================================================================================================
            @summary Choose what language and apply it
        ===========================================================================================================*/
        groupLang.setOnCheckedChangeListener { _, checkedId ->
            val checkedRadioButton = findViewById<RadioButton>(checkedId)
            // The view found by checkedId has that same id, so this switches on checkedId. Any
            // button other than fr, ar or es, including en, sets English.
            when (checkedRadioButton.id) {
                R.id.fr -> {
                    Lingver.getInstance().setLocale(this, "fr")
                }
                R.id.ar -> {
                    Lingver.getInstance().setLocale(this, "ar")
                }
                R.id.es -> {
                    Lingver.getInstance().setLocale(this, "es")
                }
                else -> Lingver.getInstance().setLocale(this, "en")

            }
            // Recreating reloads strings in the new locale. On rebuild the group is checked before
            // its listener is set, so this handler does not fire again.
            recreate()
        }
        imageDayNight.rotation = rotationAngle.toFloat()
        btnEnableDarkmode.setOnClickListener {
            // The preference write, night mode switch and recreate run 150 ms later. The 200 ms
            // icon rotation below starts first and runs that long before the screen is torn down.
            Handler(Looper.getMainLooper()).postDelayed( {
                // Toggles against the value captured in onCreate. For example, off → stores true
                // and forces MODE_NIGHT_YES, and the recreated screen then reads true.
                if (!modeNight) {
                    editor.putBoolean("mode_night", true)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                } else {
                    editor.putBoolean("mode_night", false)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
                // Also commits a rotation_angle put that is still pending at this point.
                editor.apply()

                recreate()
            },150)
            // rotation_angle alternates between 0 and 180; both branches spin the icon by 180 and
            // only the stored value differs. For example, stored 0 → the icon turns to 180 and 180
            // is stored, so after recreate the earlier rotation assignment sets 180 directly.
            if (rotationAngle==0) {
                imageDayNight.animate().rotationBy(180f).setDuration(200).setInterpolator(LinearInterpolator()).start()
                editor.putInt("rotation_angle",180)
            }
            else{
                imageDayNight.animate().rotationBy(180f).setDuration(200).setInterpolator(LinearInterpolator()).start()
                editor.putInt("rotation_angle",0)
            }
            // Applies the new angle at once, before the delayed block runs.
            editor.apply()
        }
        // Listeners are attached only after the checkboxes were restored above, so restoring
        // writes nothing back. From here on, each toggle is persisted immediately under the same
        // keys onCreate reads.
        checkAllergens("AllergyGluten",cb_gluten)
        checkAllergens("AllergyMilk",cb_milk)
        checkAllergens("AllergyCrustacean",cb_crustaceans)
        checkAllergens("AllergyEggs",cb_eggs)
        checkAllergens("AllergyFish",cb_fish)
        checkAllergens("AllergyPeanuts",cb_peanuts)
        checkAllergens("AllergySoybeans",cb_soja)
        checkAllergens("AllergyNuts",cb_nuts)
        checkAllergens("AllergyCelery",cb_celery)
        checkAllergens("AllergyMustard",cb_moutarde)
        checkAllergens("AllergySesame",cb_sesame)
        checkAllergens("AllergyLupin",cb_lupin)
        checkAllergens("AllergyMolluscs",cb_mollusc)
        checkAllergens("AllergySulfites",cb_sulphite)
        checkAllergens("AllergyCorn",cb_corn)
        checkAllergens("AllergyBuckwheat",cb_buckwheat)

        // Enabled from the start, this callback replaces the default back behaviour, so back never
        // simply finishes the activity.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // All sixteen boxes must be unchecked for the toast branch; the user then stays on
                // this screen.
                if(!cb_gluten.isChecked && !cb_milk.isChecked && !cb_fish.isChecked && !cb_crustaceans.isChecked
                    && !cb_nuts.isChecked && !cb_peanuts.isChecked && !cb_eggs.isChecked && !cb_soja.isChecked
                    && !cb_celery.isChecked && !cb_moutarde.isChecked && !cb_sesame.isChecked && !cb_lupin.isChecked
                    && !cb_mollusc.isChecked && !cb_sulphite.isChecked && !cb_corn.isChecked && !cb_buckwheat.isChecked){
                    myFunctions.showToast(cb_gluten,this@SettingsActivity.getString(R.string.select_at_least_one_allergy),R.drawable.information)
                }
                else {
                    // Starts a new MainActivity instance and closes settings, rather than
                    // returning to whatever screen was below.
                    startActivity(Intent(this@SettingsActivity, MainActivity::class.java))
                    finish()
                }
            }
        })
    }

    /**
     * Binds one checkbox to one boolean key and replaces any earlier checked-change listener on
     * that box. The key must match the one read in onCreate, for example "AllergyGluten", or the
     * choice will not be restored.
     */
    private fun checkAllergens(whatAllergen: String, cb : CheckBox){
        /*============================================================================
            @summary User persistence choice of the given allergen
        =============================================================================*/
        cb.setOnCheckedChangeListener { _, isChecked ->
            editor.putBoolean(whatAllergen, isChecked)
            editor.apply()
        }
    }

    /*================================================================
        @summary Methods to deleting cache
    ==================================================================*/
    private fun deleteCache(context: Context) {
        // Clears the app's cache directory; the result of deleteDir is ignored and any exception
        // is discarded.
        try {
            val dir = context.cacheDir
            deleteDir(dir)
        } catch (_: Exception) {
        }
    }

    /**
     * Deletes depth-first: a file is deleted directly, while a directory has its children removed
     * before the directory itself, since a non-empty directory cannot be deleted. The first child
     * that fails stops the walk, returning false and leaving the remaining children in place. A
     * null path, or one that is neither file nor directory, returns false.
     */
    private fun deleteDir(dir: File?): Boolean {
        return if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (i in children!!.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
            dir.delete()
        } else if (dir != null && dir.isFile) {
            dir.delete()
        } else {
            false
        }
    }
    /**
     * @summary Load banner
     */
    private fun loadBanner() {
        // Unit id and size must both be set before loadAd. This runs once, from the first global
        // layout pass in onCreate.
        adView.adUnitId = AD_UNIT_ID
        adView.setAdSize(adSize)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }
}
