/*
 * Shows one of three product lists from the scan history database, chosen by the "history" intent
 * extra: favorites, unwanted products or the full history, with the order reversed by inverse. The
 * favorite and unwanted lists come from sets of product numbers in the "preferences" shared
 * preferences, keeping only numbers the database still holds. The list built in onCreate is passed
 * to HistoriqueAdapter and stays the one list both classes change, so clearData and the adapter's
 * row deletion act on the same object. A banner ad is prepared by initAdviews before
 * MyFunctions.initAdMob runs. The menu's clear button asks for confirmation before emptying the
 * database.
 */
package health.app.mrschak.myallergiesscanner.scan.historic

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import health.app.mrschak.myallergiesscanner.BaseActivityWithAds
import health.app.mrschak.myallergiesscanner.R
import health.app.mrschak.myallergiesscanner.dataBase.HistoriqueObj
import health.app.mrschak.myallergiesscanner.dataBase.MyHistoriqueDatabaseHandler
import health.app.mrschak.myallergiesscanner.myClasses.MyFunctions

class HistoryScanActivity : BaseActivityWithAds() {


    private lateinit var mAdapter: HistoriqueAdapter
    private lateinit var myRecyclerView: RecyclerView
    /**
     * Starts empty, so an intent with no matching "history" value leaves the list empty and shows
     * the empty-database message.
     */
    private var listHistorique: MutableList<HistoriqueObj> = ArrayList()
    private lateinit var databaseVideTV: TextView
    private lateinit var adviewContainer: FrameLayout
    private lateinit var db: MyHistoriqueDatabaseHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_scan)
        myRecyclerView = findViewById(R.id.my_recycler_view)
        databaseVideTV = findViewById(R.id.database_vide)
        adviewContainer = findViewById(R.id.ad_view_container)
        val sharedPreferences = getSharedPreferences("preferences", Context.MODE_PRIVATE)
        val myFunctions = MyFunctions(this)

        initAdviews()
        // initAdviews must run first, because this call reads the container and AdView that it
        // sets. The returned value is stored back into initialLayoutComplete.
        initialLayoutComplete = myFunctions.initAdMob(this, adViewContainer, adView, initialLayoutComplete, adSize, AD_UNIT_ID_BANNER)

        db = MyHistoriqueDatabaseHandler(this)

        when (intent.getStringExtra("history")) {
            "favorite" -> {
                setToolBarBackground(R.color.yellow_700)
                setToolBarTitle(getString(R.string.favorites))
                // getStringSet returns the empty default when the key is absent, so the loop then
                // runs zero times. Numbers that are no longer in the database are skipped by
                // hasItem.
                val hs: MutableSet<String> = sharedPreferences.getStringSet("favorite", emptySet())?.toMutableSet()!!
                for (i in hs) {
                    if (db.hasItem(i)) listHistorique.add(db.getHistoriqueItemWithNumber(i))
                }
            }
            "unfavorite" -> {
                setToolBarBackground(R.color.red_500)
                setToolBarTitle(getString(R.string.unwanted))
                val hs: MutableSet<String> = sharedPreferences.getStringSet("unfavorite", emptySet())?.toMutableSet()!!
                for (i in hs) {
                    if (db.hasItem(i)) listHistorique.add(db.getHistoriqueItemWithNumber(i))
                }
            }
            "history" -> {
                setToolBarBackground(R.color.black)
                setToolBarTitle(getString(R.string.history))
                // This replaces the list object instead of filling it, which works only because
                // the adapter is created later.
                listHistorique = db.getAllMyHistorique().toMutableList()

            }
        }

        val layoutManager = LinearLayoutManager(this)
        // The list is reassigned once more here, so the adapter must be built afterwards with this
        // final object. If it were built earlier, it would hold a list the activity no longer
        // uses.
        listHistorique = inverse(listHistorique)
        mAdapter = HistoriqueAdapter(listHistorique)
        myRecyclerView.adapter = mAdapter
        myRecyclerView.layoutManager = layoutManager

        // if database is empty then display empty database message
        if (listHistorique.size == 0) {
            databaseVideTV.visibility = View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_history, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.history_btn -> {
                // When there are entries, the user must confirm the clear. When there are none,
                // the empty message plays a tilt animation instead of opening a dialog.
                if (listHistorique!!.size > 0) {
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage(R.string.vider_historique)
                            .setPositiveButton(R.string.yes) { dialog, which -> clearData() }
                            .setNegativeButton(R.string.no, null)

                    builder.show()
                } else {
                    val alertAnim = AnimationUtils.loadAnimation(this, R.anim.tilt_anim)
                    databaseVideTV!!.startAnimation(alertAnim)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // clearing database and dsiplaying empty database message
    private fun clearData() {
        // clearDatabase runs whichever list is shown. The shared list is then emptied and the
        // whole adapter refreshed, since every row goes at once.
        db.clearDatabase()
        listHistorique.clear()
        mAdapter.notifyDataSetChanged()
        databaseVideTV?.visibility = View.VISIBLE
    }

    // to display recent item first
    private fun inverse(listATrier: List<HistoriqueObj>): MutableList<HistoriqueObj> {
        val listTriee: MutableList<HistoriqueObj> = ArrayList()
        // Walks from the last index down to 0, so [A, B, C] becomes [C, B, A]. For an empty list
        // the range is -1 downTo 0, which is empty, so an empty list is returned.
        for (i in listATrier.size - 1 downTo 0) {
            listTriee.add(listATrier[i])
        }
        return listTriee
    }

    private fun initAdviews() {

        // Copies the layout's container into the inherited adViewContainer. It then builds an
        // AdView with this banner unit and adSize for initAdMob to use.
        adViewContainer = adviewContainer
        adView = AdView(this)
        adView.adUnitId = AD_UNIT_ID_BANNER
        adView.setAdSize(adSize)
    }

    companion object {
        private const val AD_UNIT_ID_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    }

}
