package health.app.mrschak.myallergiesscanner

import android.content.SharedPreferences
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

abstract class BaseActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    lateinit var prefs: SharedPreferences

    override fun setContentView(layoutResID: Int) {
        // prefs is only assigned here, so subclasses reading it before setContentView get an
        // exception.
        prefs = getSharedPreferences("preferences", AppCompatActivity.MODE_PRIVATE)
        // Read from preferences if the dark theme is set or not
        val nightMode = prefs.getBoolean("mode_night", false)

        // Set the background color of the toolbar according to the theme
        var statusBarColor = 0
        // If the dark theme is aktiv
        if (nightMode) {
            // The theme must be set before any layout is inflated below, otherwise the views are
            // created with the previous theme.
            setTheme(R.style.DarkTheme)
            // This is a color resource id, not a color value, because it is passed to
            // setBackgroundResource.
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
        // supportActionBar is non-null only after setSupportActionBar has run above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // if we press on the back button
        // we handle it the same way as the back button
        // from the phone
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * Used to set the title
     */
    fun setToolBarTitle(title: String) {
        // The title is shown in this custom TextView because the built-in title is disabled;
        // calling this before setContentView throws.
        val titleTextView = toolbar.findViewById<TextView>(R.id.text_titre_toolbar)
        titleTextView.text = title
    }

    /**
     * Used to change the color of the toolbar
     */
    fun setToolBarBackground(color: Int) {
        toolbar.setBackgroundResource(color)
    }
}
