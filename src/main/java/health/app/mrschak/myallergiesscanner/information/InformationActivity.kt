/*
 * Shows an information screen with two cards and a banner ad, and opens a detail screen for
 * whichever card is tapped. onCreate sets the layout and toolbar title, binds the views, prepares
 * the inherited ad fields with initAdviews, hands them to MyFunctions.initAdMob, and only then
 * wires the click listeners. A tap picks a layout resource and a title string, and
 * startActivityWith sends both to InformationDetailActivity as extras under the LAYOUT and TITLE
 * keys. The detail screen calls setContentView with that integer, so the value sent must be a
 * layout resource id.
 */
package health.app.mrschak.myallergiesscanner.information

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.cardview.widget.CardView

import com.google.android.gms.ads.AdView

import health.app.mrschak.myallergiesscanner.BaseActivityWithAds
import health.app.mrschak.myallergiesscanner.R
import health.app.mrschak.myallergiesscanner.myClasses.AllMyStatics.LAYOUT
import health.app.mrschak.myallergiesscanner.myClasses.AllMyStatics.TITLE
import health.app.mrschak.myallergiesscanner.myClasses.MyFunctions

class InformationActivity : BaseActivityWithAds(), View.OnClickListener{
    companion object {
        /**
         * Each screen has its own unit id, so this banner is separate from the detail screen's.
         */
        private const val AD_UNIT_ID_BANNER = "YOUR_INFORMATION_BANNER_AD_UNIT_ID"
    }
    private lateinit var card_disclaimer: CardView
    private lateinit var card_about_allergies: CardView
    /**
     * Holds the frame from this screen's layout; initAdviews copies it into the inherited
     * adViewContainer.
     */
    private lateinit var ad_view_container: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information)
        val title = getString(R.string.information)
        setToolBarTitle(title)

        // All three ids must exist in activity_information, otherwise these lateinit fields get no
        // usable view and later calls on them fail.
        card_about_allergies = findViewById(R.id.card_about_allergies)
        card_disclaimer = findViewById(R.id.card_disclaimer)
        ad_view_container = findViewById(R.id.ad_view_container)

        // adViewContainer, adView, adSize and initialLayoutComplete are not declared here, so they
        // come from BaseActivityWithAds.
        val my = MyFunctions(this)
        initAdviews()
        // initAdviews has to run first so adViewContainer and adView hold the
        // container and AdView created for this screen. The value initAdMob returns replaces the
        // stored initial-layout flag.
        initialLayoutComplete = my.initAdMob(this, adViewContainer, adView, initialLayoutComplete, adSize, AD_UNIT_ID_BANNER)
        // Listeners are set last, so a tap can only arrive after the ad fields are ready.
        setListeners()
    }

    private fun setListeners(){
        card_about_allergies.setOnClickListener(this)
        card_disclaimer.setOnClickListener(this)
    }

    /**
     * Both cards share this one handler, and view.id chooses the page; an id not listed here does
     * nothing.
     */
    override fun onClick(view: View) {
        var title: String
        when (view.id) {
            R.id.card_about_allergies -> {
                title = getString(R.string.information)
                // The "about allergies" card reuses the screen's own information string as the
                // detail title.
                startActivityWith(R.layout.general_information, title)
            }
            R.id.card_disclaimer -> {
                title = getString(R.string.disclaimer)
                startActivityWith(R.layout.general_disclaimer, title)
            }
        }
    }

    /**
     * layoutAPasser is sent as an int extra and used by the detail screen as its whole content
     * view.
     */
    private fun startActivityWith(layoutAPasser: Int, title: String){
        val intent = Intent(baseContext, InformationDetailActivity::class.java)
        intent.putExtra(LAYOUT, layoutAPasser)
        intent.putExtra(TITLE, title)
        // Passing the scene-transition bundle lets the detail screen's Fade enter transition run
        // instead of the default animation.
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle())
    }

    /**
     * Each call builds a new AdView with this screen's unit id and the inherited adSize, replacing
     * any earlier one held in adView.
     */
    private fun initAdviews() {
        adViewContainer = ad_view_container
        adView = AdView(this)
        adView.adUnitId = AD_UNIT_ID_BANNER
        adView.adSize = adSize
    }
}
