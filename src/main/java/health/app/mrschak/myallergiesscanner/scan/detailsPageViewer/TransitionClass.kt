/*
 * Picks one of two paths on start: a product already in the history database is shown at once,
 * otherwise LoadProduct fetches it on a background task. The fetch parses the server's JSON,
 * builds the row with toHistoriqueObj, which runs the allergen analysis, and stores it before
 * returning a word that onPostExecute turns into the pager or a dialog. The step view is shared by
 * both paths and moves to step 1 once the server answers and to step 2 when the pager is shown.
 * showDetails expects the product's row to be stored, which each path ensures before calling it.
 */
package health.app.mrschak.myallergiesscanner.scan.detailsPageViewer

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.shuhart.stepview.StepView
import health.app.mrschak.myallergiesscanner.BaseActivity
import health.app.mrschak.myallergiesscanner.R
import health.app.mrschak.myallergiesscanner.dataBase.HistoriqueObj
import health.app.mrschak.myallergiesscanner.dataBase.MyHistoriqueDatabaseHandler
import health.app.mrschak.myallergiesscanner.myClasses.AllMyStatics
import health.app.mrschak.myallergiesscanner.myClasses.CoroutinesAsyncTask
import health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.fragments.AlternativesFragment
import health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.fragments.DetailsFragment
import health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.fragments.IngredientsFragment
import health.app.mrschak.myallergiesscanner.util.CustomDialogClass
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Started with the extra "produit_code". Shows the steps while the product is taken from the
 * history database, or else fetched from the product server, analysed and stored there; then
 * shows the details pager (details, ingredients, alternatives).
 */
open class TransitionClass : BaseActivity() {

    /**
     * Set in onCreate before either path runs; LoadProduct reaches it through its activity
     * reference.
     */
    lateinit var stepView: StepView
    /**
     * From the "produit_code" extra; the !! make onCreate throw when the extras or the string are
     * missing. Used as the database key, in the URL and as the row's code.
     */
    lateinit var codeProduit: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transition)
        setToolBarTitle(getString(R.string.details))
        stepView = findViewById(R.id.step_view)
        // Four labels at indices 0 to 3; this class moves the view with go(1) and go(2).
        stepView.state.animationType(2)
            .steps(listOf(getString(R.string.connection), getString(R.string.product_search),
                getString(R.string.details), getString(R.string.search_alternatives)))
            .animationDuration(resources.getInteger(android.R.integer.config_shortAnimTime))
            .commit()
        codeProduit = intent.extras!!.getString("produit_code")!!

        // Stored products skip the network entirely.
        if (MyHistoriqueDatabaseHandler(this).hasItem(codeProduit)) {
            showDetails()
        } else {
            // For code "123" the URL is productServer() + "/api/v0/product/123.json".
            LoadProduct(this).execute(AllMyStatics.productServer() + "/api/v0/product/" + codeProduit + ".json")
        }
    }

    /** Shows the three pages of the product, whose row is in the history database. */
    private fun showDetails() {
        // The stored path jumps straight from step 0 to step 2.
        stepView.go(2, true)
        val titles = listOf(getString(R.string.details), getString(R.string.ingredients), getString(R.string.alternatives))
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        // With three pages, a limit of 2 keeps both other pages alive, so swiping does not rebuild
        // them.
        viewPager.offscreenPageLimit = 2
        // Only the visible page reaches RESUMED; the others stay STARTED.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = 3
            override fun getPageTitle(position: Int) = titles[position]
            // FragmentPagerAdapter calls this only when it holds no fragment for that position.
            override fun getItem(position: Int): Fragment = when (position) {
                0 -> DetailsFragment()
                1 -> IngredientsFragment()
                else -> AlternativesFragment()
            }
        }
        // Tab labels come from getPageTitle.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)
    }

    /**
     * title, message and secondButton are string resource ids, image a drawable id.
     */
    private fun showDialog(title: Int, message: Int, image: Int, secondButton: Int) {
        val cdc = CustomDialogClass(this, getString(title), getString(message), image,
            getString(R.string.cancel), getString(secondButton), "scan", codeProduit)
        // Transparent window so only the dialog's own layout is drawn.
        cdc.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // However the dialog is closed, the activity finishes, so the user does not stay on the
        // step screen.
        cdc.setOnDismissListener { finish() }
        cdc.show()
    }

    /** Builds the history row of a product of the server, with the analysis of its allergens. */
    fun toHistoriqueObj(product: JSONObject): HistoriqueObj {
        // optString gives "" for a missing key, which analyse turns into state 4 for allergens
        // with no match.
        val ingredients = product.optString("ingredients_text")
        val traces = product.optString("traces")
        // Sixteen results in AllergenAnalysis's list order, Gluten first and Buckwheat last; the
        // constructor below takes them by position, so the indices decide which columns each
        // allergen fills.
        val r = AllergenAnalysis(this).analyse(ingredients, traces)
        val states = product.optJSONArray("states_tags")
        // With states_tags present, only that tag counts, even when ingredients exist; without it,
        // any non-blank ingredients text counts as completed.
        val completed = if (states != null) states.toString().contains("en:ingredients-completed") else ingredients.isNotBlank()
        // Only the main and small images get the "image_non_disponible" name when empty; the
        // ingredients image stays "".
        fun image(key: String) = product.optString(key).ifEmpty { "image_non_disponible" }
        // Stamped with the time of analysis in the device's locale.
        return HistoriqueObj(
            codeProduit, SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date()),
            product.optString("product_name"), product.optString("generic_name"), product.optString("brands"),
            product.optString("labels"), image("image_url"), image("image_small_url"),
            product.optString("image_ingredients_url"), if (completed) 1 else 0, ingredients, traces,
            product.optString("categories"),
            r[0].red, r[0].orange, r[0].traces, r[0].explication, r[0].explicationDoubtful, r[0].explicationTraces,
            r[1].red, r[1].orange, r[1].traces, r[1].explication, r[1].explicationDoubtful, r[1].explicationTraces,
            r[2].red, r[2].orange, r[2].traces, r[2].explication, r[2].explicationDoubtful, r[2].explicationTraces,
            r[3].red, r[3].orange, r[3].traces, r[3].explication, r[3].explicationDoubtful, r[3].explicationTraces,
            r[4].red, r[4].orange, r[4].traces, r[4].explication, r[4].explicationDoubtful, r[4].explicationTraces,
            r[5].red, r[5].orange, r[5].traces, r[5].explication, r[5].explicationDoubtful, r[5].explicationTraces,
            r[6].red, r[6].orange, r[6].traces, r[6].explication, r[6].explicationDoubtful, r[6].explicationTraces,
            r[7].red, r[7].orange, r[7].traces, r[7].explication, r[7].explicationDoubtful, r[7].explicationTraces,
            r[8].red, r[8].orange, r[8].traces, r[8].explication, r[8].explicationDoubtful, r[8].explicationTraces,
            r[9].red, r[9].orange, r[9].traces, r[9].explication, r[9].explicationDoubtful, r[9].explicationTraces,
            r[10].red, r[10].orange, r[10].traces, r[10].explication, r[10].explicationDoubtful, r[10].explicationTraces,
            r[11].red, r[11].orange, r[11].traces, r[11].explication, r[11].explicationDoubtful, r[11].explicationTraces,
            r[12].red, r[12].orange, r[12].traces, r[12].explication, r[12].explicationDoubtful, r[12].explicationTraces,
            r[13].red, r[13].orange, r[13].traces, r[13].explication, r[13].explicationDoubtful, r[13].explicationTraces,
            r[14].red, r[14].orange, r[14].traces, r[14].explication, r[14].explicationDoubtful, r[14].explicationTraces,
            r[15].red, r[15].orange, r[15].traces, r[15].explication, r[15].explicationDoubtful, r[15].explicationTraces,
            r[0].state, r[1].state, r[2].state, r[3].state, r[4].state, r[5].state, r[6].state, r[7].state,
            r[8].state, r[9].state, r[10].state, r[11].state, r[12].state, r[13].state, r[14].state, r[15].state
        )
    }

    /**
     * Fetches the product and stores its row; the result is "found", "not_found" or "offline".
     */
    class LoadProduct(private val myActivity: TransitionClass) : CoroutinesAsyncTask<String, String, String?>() {

        /**
         * Runs off the main thread; params[0] is the product URL.
         */
        override fun doInBackground(vararg params: String): String {
            return try {
                val urlConnection = URL(params[0]).openConnection() as HttpURLConnection
                // A 10 s timeout throws SocketTimeoutException, an IOException, so it ends as
                // "offline".
                urlConnection.connectTimeout = 10000
                urlConnection.readTimeout = 10000
                // For an error HTTP status, inputStream throws an IOException, which also ends as
                // "offline".
                val json = JSONObject(urlConnection.inputStream.bufferedReader().use { it.readText() })
                urlConnection.disconnect()
                // Sent before the status check, so the steps advance for found and not-found
                // products alike.
                publishProgress("1")
                // optInt gives 0 when "status" is missing, which counts as not found.
                if (json.optInt("status") != 1) return "not_found"
                // Analysis and storage both happen here, off the main thread, so the row exists
                // before onPostExecute shows it; a missing "product" object throws JSONException
                // and gives "not_found".
                MyHistoriqueDatabaseHandler(myActivity).addToHistorique(myActivity.toHistoriqueObj(json.getJSONObject("product")))
                "found"
            } catch (e: IOException) {
                e.printStackTrace()
                "offline"
            } catch (e: JSONException) {
                e.printStackTrace()
                "not_found"
            }
        }

        override fun onProgressUpdate(vararg values: String) {
            // "1" moves the steps to index 1.
            myActivity.stepView.go(values[0].toInt(), true)
        }

        override fun onPostExecute(result: String?) {
            // Nothing is shown if the activity closed during the fetch.
            if (myActivity.isFinishing || myActivity.isDestroyed) return
            // Any other result, including null, shows nothing and leaves the step screen as it is.
            when (result) {
                "found" -> myActivity.showDetails()
                "not_found" -> myActivity.showDialog(R.string.product_not_found, R.string.product_not_found_message,
                    R.drawable.introuvable, R.string.add)
                "offline" -> myActivity.showDialog(R.string.error_connextion, R.string.no_internet,
                    R.drawable.no_internet, R.string.try_again)
            }
        }
    }
}
