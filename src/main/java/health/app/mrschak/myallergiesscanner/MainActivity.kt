/*
 * Wires the home screen's buttons to the other screens, sets up the banner and puts the camera
 * permission in front of the scan screen. Scanning has two ways in: a direct start when the
 * permission is already granted, or a request whose answer comes back in
 * onRequestPermissionsResult. The history, favourites and unwanted buttons open one history screen
 * and differ only by the "history" extra. A new intent sent to the running activity rebuilds it
 * with recreate, which runs onCreate and its allergy check again.
 */
package health.app.mrschak.myallergiesscanner

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Button
import androidx.activity.addCallback
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdView
import health.app.mrschak.myallergiesscanner.information.InformationActivity
import health.app.mrschak.myallergiesscanner.myClasses.AllMyStatics
import health.app.mrschak.myallergiesscanner.myClasses.MyFunctions
import health.app.mrschak.myallergiesscanner.scan.ScanActivity
import health.app.mrschak.myallergiesscanner.scan.historic.HistoryScanActivity
import health.app.mrschak.myallergiesscanner.search.SearchMenu
import health.app.mrschak.myallergiesscanner.util.CustomDialogUI

/**
 * The home screen: opens each part of the app. With no allergy ticked yet (first launch) it
 * opens the allergies screen first; back asks before quitting.
 */
class MainActivity : BaseActivityWithAds() {

    companion object {
        private const val AD_UNIT_ID_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        /**
         * Only read as preference keys "Allergy" + name, e.g. "AllergyGluten"; order does not
         * matter here since only none() is applied.
         */
        private val ALLERGIES = listOf("Gluten", "Milk", "Fish", "Crustacean", "Nuts", "Peanuts", "Eggs", "Soybeans",
            "Celery", "Mustard", "Sesame", "Lupin", "Molluscs", "Sulfites", "Corn", "Buckwheat")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The !! throws if the theme gives no action bar; the up arrow is turned off on this
        // screen.
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        setToolBarTitle(getString(R.string.app_name))

        adViewContainer = findViewById(R.id.ad_view_container)
        adView = AdView(this)
        adView.adUnitId = AD_UNIT_ID_BANNER
        adView.setAdSize(adSize)
        // adViewContainer, adView, adSize and the flag are inherited from BaseActivityWithAds;
        // initAdMob adds and loads the banner only when the flag is false and always returns true,
        // so a second call does nothing.
        initialLayoutComplete = MyFunctions(this).initAdMob(this, adViewContainer, adView, initialLayoutComplete, adSize, AD_UNIT_ID_BANNER)

        findViewById<Button>(R.id.btn_scan).setOnClickListener {
            // Checked on each tap, since the permission can be revoked between taps.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startActivity(Intent(this, ScanActivity::class.java))
            } else {
                // The answer arrives in onRequestPermissionsResult under this same request code.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), AllMyStatics.MY_PERMISSIONS_REQUEST_CAMERA)
            }
        }
        findViewById<Button>(R.id.btn_search).setOnClickListener { startActivity(Intent(this, SearchMenu::class.java)) }
        findViewById<Button>(R.id.btn_history).setOnClickListener { openHistory(AllMyStatics.HISTORY) }
        findViewById<Button>(R.id.btn_favorites).setOnClickListener { openHistory(AllMyStatics.FAVORITE) }
        findViewById<Button>(R.id.btn_unwanted).setOnClickListener { openHistory(AllMyStatics.UNFAVORITE) }
        findViewById<Button>(R.id.btn_allergies).setOnClickListener { startActivity(Intent(this, AllergiesActivity::class.java)) }
        findViewById<Button>(R.id.btn_settings).setOnClickListener { startActivity(Intent(this, SettingsActivity::class.java)) }
        findViewById<Button>(R.id.btn_information).setOnClickListener { startActivity(Intent(this, InformationActivity::class.java)) }

        // Tied to this activity's lifecycle; while it is registered the default back action does
        // not run, and only confirming the dialog closes the app through finishAffinity.
        onBackPressedDispatcher.addCallback(this) {
            CustomDialogUI().dialog(this@MainActivity, getString(R.string.quit_message)) { finishAffinity() }
        }

        // Missing keys read as false, so on a fresh install no key is true and the allergies
        // screen opens on top of this one.
        if (ALLERGIES.none { prefs.getBoolean("Allergy$it", false) }) {
            startActivity(Intent(this, AllergiesActivity::class.java))
        }
    }

    /** Settings comes back here once its language, theme or allergies may have changed. */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Rebuilds the screen so that changed settings are applied.
        recreate()
    }

    private fun openHistory(which: String) {
        startActivity(Intent(this, HistoryScanActivity::class.java).putExtra("history", which))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull covers an empty result array, as on a cancelled request: null is not a
        // grant, so nothing starts.
        if (requestCode == AllMyStatics.MY_PERMISSIONS_REQUEST_CAMERA && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startActivity(Intent(this, ScanActivity::class.java))
        }
    }
}
