package health.app.mrschak.myallergiesscanner

import android.content.SharedPreferences
import android.util.DisplayMetrics
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * Base activity for screens that contain ads.
 */
abstract class BaseActivityWithAds : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    lateinit var prefs: SharedPreferences
    /**
     * Subclasses must assign adView before onResume runs, because the lifecycle overrides below
     * call it without checks.
     */
    lateinit var adView: AdView
    /**
     * Subclasses must assign adViewContainer before reading adSize.
     */
    lateinit var adViewContainer: FrameLayout
    /** Determine the screen width (less decorations) to use for the ad width.  */
    val adSize: AdSize
        get() {

            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            // The container is 0 px wide until it has been laid out, so the full screen width is
            // used instead.
            var adWidthPixels = adViewContainer.getWidth().toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }

            // The ad size API expects density-independent pixels, e.g. 1080 px at density 2.75
            // gives 392 dp.
            val adWidth = (adWidthPixels / density).toInt()
            // The banner height is chosen from this width for the current orientation, so it is
            // only valid until the device rotates.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }
    // layoutResID is the layout of the activity itself,
    // it is inflated into the activity container
    override fun setContentView(layoutResID: Int) {
        // prefs is only assigned here, so subclasses reading it before setContentView get an
        // exception.
        prefs = getSharedPreferences("preferences", AppCompatActivity.MODE_PRIVATE)
        // Read from preferences if the dark theme is set or not
        val nightMode = prefs.getBoolean("mode_night", false)

        // Set the background color of the toolbar according to the theme
        var statusBarColor = 0
        // If the dark theme is active
        if (nightMode) {
            // The theme must be set before any layout is inflated below, otherwise the views are
            // created with the previous theme.
            setTheme(R.style.DarkTheme)
            statusBarColor = R.color.black
        } else {
            setTheme(R.style.LightTheme)
            statusBarColor = R.color.colorPrimary
        }

        // Prepare the base layout that will contain the toolbar
        // and initialize the Toolbar
        val baseLayout = layoutInflater.inflate(R.layout.activity_base, null) as ConstraintLayout
        // Get the activity_content that is inside the baseLayout
        val activityContainer =
            baseLayout.findViewById<FrameLayout>(R.id.activity_content)
        // We inflate so our view can be added
        // to the activityContainer
        layoutInflater.inflate(layoutResID, activityContainer, true)
        // We set the view for this activity
        super.setContentView(baseLayout)

        // We set the toolbar as the action bar for our activity
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // This must come after the toolbar is found, because toolbar is lateinit.
        setToolBarBackground(statusBarColor)

        // We want to display the back button
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // Allow vector drawables from resources
        // in container views like buttons
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // if we press on the back button
        // we handle it the same way as the back button
        // from the phone
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * Used to set the title
     */
    fun setToolBarTitle(title: String) {
        val titleTextView = toolbar.findViewById<TextView>(R.id.text_titre_toolbar)
        titleTextView.text = title
    }

    /**
     * Used to change the color of the toolbar
     */
    fun setToolBarBackground(color: Int) {
        toolbar.setBackgroundResource(color)
    }

    var initialLayoutComplete = false

    override fun onPause() {
        // The ad is paused before the activity pauses and resumed only after it has resumed.
        adView.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView.resume()
    }

    override fun onDestroy() {
        adView.destroy()
        super.onDestroy()
    }

}
