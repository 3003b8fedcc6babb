/*
 * Shows one information page whose layout resource and toolbar title arrive as intent extras from
 * InformationActivity, fades it in over 500 ms, and sets up a banner ad the same way the list
 * screen does. The extras are read with non-null assertions, so this screen can only be started
 * with both LAYOUT and TITLE set.
 */
package health.app.mrschak.myallergiesscanner.information

import android.os.Bundle
import android.transition.Fade
import android.widget.FrameLayout

import com.google.android.gms.ads.AdView

import health.app.mrschak.myallergiesscanner.BaseActivityWithAds
import health.app.mrschak.myallergiesscanner.R
import health.app.mrschak.myallergiesscanner.myClasses.AllMyStatics.LAYOUT
import health.app.mrschak.myallergiesscanner.myClasses.AllMyStatics.TITLE
import health.app.mrschak.myallergiesscanner.myClasses.MyFunctions

class InformationDetailActivity : BaseActivityWithAds() {
    companion object {
        private const val AD_UNIT_ID_BANNER = "YOUR_INFORMATION_DETAIL_BANNER_AD_UNIT_ID"
    }
    private lateinit var ad_view_container: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The enter transition is set before setContentView so it is in place when the window
        // content is first shown.
        setupWindowAnimations()
        val extras = intent.extras!!
        // getInt returns 0 if LAYOUT is missing, and 0 is not a valid layout id.
        setContentView(extras.getInt(LAYOUT))
        // Each layout that can be passed in must contain ad_view_container.
        ad_view_container = findViewById(R.id.ad_view_container)
        val title = extras.getString(TITLE)!!
        setToolBarTitle(title)

        val my = MyFunctions(this)
        initAdviews()
        initialLayoutComplete = my.initAdMob(this, adViewContainer, adView, initialLayoutComplete, adSize, AD_UNIT_ID_BANNER)
    }

    private fun setupWindowAnimations() {
        val fade = Fade()
        // Duration is in milliseconds.
        fade.duration = 500
        window.enterTransition = fade
    }

    private fun initAdviews() {
        adViewContainer = ad_view_container
        adView = AdView(this)
        adView.adUnitId = AD_UNIT_ID_BANNER
        adView.adSize = adSize
    }
}
