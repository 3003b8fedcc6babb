/*
 * Searches a product server for items matching a product name received from the parent screen,
 * keeps only products whose ingredient text shows none of the user's chosen allergens, and lists
 * them. onCreate reads the extras, builds a search URL with allergen and trace exclusion filters,
 * and hands it to MyAsyncTask through startService. The task shows a progress dialog and checks
 * that the server host resolves. It then loads local per-allergen ingredient lists from an asset,
 * downloads the JSON results and runs verify on each product; survivors are appended to
 * searchObjList and counted in listSize. onPostExecute then titles the screen and fills the
 * RecyclerView, whose row taps open the detail screen. The activity's fields are shared state,
 * written by the background task and read afterwards on the UI thread.
 */
package health.app.mrschak.myallergiesscanner.search

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdView
import com.satyajit.thespotsdialog.SpotsDialog

import health.app.mrschak.myallergiesscanner.BaseActivityWithAds
import health.app.mrschak.myallergiesscanner.R
import health.app.mrschak.myallergiesscanner.myClasses.AllMyStatics
import health.app.mrschak.myallergiesscanner.myClasses.Constant
import health.app.mrschak.myallergiesscanner.myClasses.CoroutinesAsyncTask
import health.app.mrschak.myallergiesscanner.myClasses.ItemClickSupport
import health.app.mrschak.myallergiesscanner.myClasses.MyFunctions
import health.app.mrschak.myallergiesscanner.util.CustomDialogClass

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen that shows the filtered search results; banner ad handling comes from
 * BaseActivityWithAds, and the whole search runs in the nested MyAsyncTask.
 */
class SearchListOfProductsActivity : BaseActivityWithAds() {

    /**
     * Variables pour l'adView
     */
    private lateinit var ad_view_container: FrameLayout
    /**
     * Variables pour le RecyclerView
     */
    private lateinit var my_recycler_view: RecyclerView
    /**
     * Message shown in place of the RecyclerView when no product passes the allergen checks.
     */
    private lateinit var liste_vide: TextView
    /**
     * Bundle et classe contenant les données transmises par l'activité parente
     */
    private lateinit var bundle: Bundle
    /**
     * Autres variables
     */
    private lateinit var dialog: AlertDialog
    /**
     * Set to true in doInBackground only when the host lookup succeeds; onPostExecute fills the
     * list only when it is true.
     */
    private var isConnection: Boolean = false
    /**
     * Count of kept products, shown in the title; it is incremented together with each add to
     * searchObjList.
     */
    private var listSize = 0
    /**
     * Holds the "products" array of the latest response, assigned in doInBackground.
     */
    private lateinit var tableau: JSONArray
    /**
     * Current search task; a running one is cancelled before a new one starts and when the
     * activity is destroyed.
     */
    private var task: MyAsyncTask? = null
    /**
     * Products that passed every chosen allergen check; this is the adapter's backing list, and it
     * is only ever appended to.
     */
    private val searchObjList = ArrayList<SearchObj>()
    /**
     * Accumulates the filter pairs built by chargeAllergen; it is spliced into url in onCreate.
     */
    private var textToUrl = ""
    /**
     * Index of the next tag filter in the URL. It starts at 1 because index 0 is used by the
     * "states" filter written directly into url.
     */
    private var numberOfAllergens = 1
    /**
     * Verdict for the product being checked: reset to true before each product and set to false by
     * verify on the first match.
     */
    private var checkAllergen = true

    /**
     * Sixteen flags in a fixed order: 0 gluten, 1 crustaceans, 2 eggs, 3 fish, 4 peanuts, 5
     * soybeans, 6 milk, 7 nuts, 8 celery, 9 mustard, 10 sesame, 11 lupin, 12 molluscs, 13
     * sulphites, 14 corn, 15 buckwheat. onCreate and doInBackground both index it by this order.
     */
    private var allergies = BooleanArray(0)
    /**
     * Ingredient text of the product that verify is currently checking.
     */
    private var ingredientsList = ""
    private var url = ""
    /**
     * Raw text of the allergen asset, read by loadJSONFromAsset and parsed by fillArrays.
     */
    private var json = ""

    //Listes des ingrédients propres à chaque allergène
    private val listAllergensGluten = ArrayList<String>()
    /**
     * Each of these lists is filled by fillArrays from the asset array of the matching name.
     * verify tests each entry as a substring of the lowercased ingredient text.
     */
    private val listAllergensMilk = ArrayList<String>()
    private val listAllergensFish = ArrayList<String>()
    private val listAllergensCrustacean = ArrayList<String>()
    private val listAllergensNuts = ArrayList<String>()
    private val listAllergensPeanuts = ArrayList<String>()
    private val listAllergensEggs = ArrayList<String>()
    private val listAllergensSoybean = ArrayList<String>()
    private val listAllergensCelery = ArrayList<String>()
    private val listAllergensMustard = ArrayList<String>()
    private val listAllergensSesame = ArrayList<String>()
    private val listAllergensLupin = ArrayList<String>()
    private val listAllergensMolluscs = ArrayList<String>() // Nouvelles listes d'ingredients propres à chacun des allergenes (14) de base
    private val listAllergensSulfites = ArrayList<String>() // + les 2 nouveaux (sarrasin et maïs)
    /**
     * Corn and buckwheat have no URL filter, so these two lists are the only check for those
     * allergens.
     */
    private val listAllergensCorn = ArrayList<String>()
    private val listAllergensBuckwheat = ArrayList<String>()

    /**
     * The steps must stay in this order: the extras and allergies are read, textToUrl is built,
     * and url is composed before startService, because the task receives the URL as its parameter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_list_of_products)

        //Attribution des id FindViewById() aux widgets contenus dans mon XML layout
        ad_view_container = findViewById(R.id.ad_view_container)
        my_recycler_view = findViewById(R.id.my_recycler_view)
        liste_vide=findViewById(R.id.liste_vide)

        //Etat du still-in-progess avant retour du serveur
        setToolBarTitle(getString(R.string.in_progress))

        //Initialisation des variables pour l'AdMob
        val functions = MyFunctions(this@SearchListOfProductsActivity)
        // Must run before initAdMob, since it assigns the adViewContainer and adView that are
        // passed to it.
        initAdviews()
        // initAdMob returns the updated layout flag, so the field is reassigned from its result.
        initialLayoutComplete = functions.initAdMob(this@SearchListOfProductsActivity, adViewContainer, adView, initialLayoutComplete, adSize, AD_UNIT_ID_BANNER)

        //Importation des paramètres depuis l'activité parente
        bundle = intent.extras!!
        // Throws if the parent did not supply "produit_nom".
        var productName = bundle.getString("produit_nom")!!
        // The name is encoded for the query string, so "&" or "=" in it stay part of the terms.
        productName = URLEncoder.encode(productName, "UTF-8")
        // May be null; it is passed as is to productServer to choose the server.
        val country = bundle.getString("pays")
        //Initialisations des allergènes choisis par l'utilisateur
        allergies = booleanArrayOf(bundle.getBoolean("AllergyGluten"),
                bundle.getBoolean("AllergyCrustacean"),
                bundle.getBoolean("AllergyEggs"),
                bundle.getBoolean("AllergyFish"),
                bundle.getBoolean("AllergyPeanuts"),
                bundle.getBoolean("AllergySoybeans"),
                bundle.getBoolean("AllergyMilk"),
                bundle.getBoolean("AllergyNuts"),
                bundle.getBoolean("AllergyCelery"),
                bundle.getBoolean("AllergyMustard"),
                bundle.getBoolean("AllergySesame"),
                bundle.getBoolean("AllergyLupin"),
                bundle.getBoolean("AllergyMolluscs"),
                bundle.getBoolean("AllergySulfites"),
                bundle.getBoolean("AllergyCorn"),
                bundle.getBoolean("AllergyBuckwheat"))

        /* Injection dans l'url imposé par 'openfoodfact' des composants choix de l'utilisateur en fonction des allergies choisies */
        if (allergies[0]) {
            // Each chosen allergen adds two exclusion filters, one on allergens and one on traces,
            // and consumes two tag indices.
            chargeAllergen("gluten")
        }
        if (allergies[1]) {
            chargeAllergen("crustaceans")
        }
        if (allergies[2]) {
            chargeAllergen("eggs")
        }
        if (allergies[3]) {
            chargeAllergen("fish")
        }
        if (allergies[4]) {
            chargeAllergen("peanuts")
        }
        if (allergies[5]) {
            chargeAllergen("soybeans")
        }
        if (allergies[6]) {
            chargeAllergen("milk")
        }
        if (allergies[7]) {
            chargeAllergen("nuts")
        }
        if (allergies[8]) {
            chargeAllergen("celery")
        }
        if (allergies[9]) {
            chargeAllergen("mustard")
        }
        if (allergies[10]) {
            chargeAllergen("sesame_seeds")
        }
        if (allergies[11]) {
            chargeAllergen("lupin")
        }
        if (allergies[12]) {
            chargeAllergen("molluscs")
        }
        if (allergies[13]) {
            chargeAllergen("sulphites")
        }
        // Corn and buckwheat add no URL filter; they are only logged here and are checked against
        // the ingredient text later.
        if (allergies[14]) {
            // Only logs the name; corn and buckwheat are filtered later by verify.
            searchFor("corn")
        }
        if (allergies[15]) {
            searchFor("Buckwheat")
        }

        // Requête à formuler à openfoodfacts, sous foramt spécifique geré par l'API
        url = AllMyStatics.productServer(country) +
                "/cgi/search.pl?action=process&search_terms=" + productName +
                "&tagtype_0=states&tag_contains_0=contains&tag_0=ingredients%20completed&" + textToUrl +
                "&page_size=1000&action=process&json=1"

        // Starts the background search with the finished url.
        startService()
    }

    /**
     * Writes the allergen name to the log under a fixed tag. It has no effect on the URL or on the
     * filtering.
     */
    private fun searchFor(string : String){
        Log.i("Allergen to look for :",string)
    }

    /**
     * Swaps in the bundle saved under "monBundle". onCreate has already read the intent extras by
     * this point.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState)

        // Restore state members from saved instance
        bundle = savedInstanceState.getBundle("monBundle")!!
    }

    /**
     * Cancelling the task here keeps a search still running from delivering results to a destroyed
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        // A search still running when the screen goes delivers nothing to it.
        task?.cancel(true)
    }

    /**
     * Keeps the parent's bundle across recreation and dismisses the progress dialog. dialog is
     * lateinit, so onPreExecute must already have assigned it.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState)

        // Save the bundle received from the parent activity
        savedInstanceState.putBundle("monBundle", bundle)
        dialog.dismiss()
    }

    /************************************ FUNCTIONS **********************************************************************************************/

    /**
     * Injection dans l'url imposé par 'openfoodfact' des composants choix de l'utilisateur en fonction des allergies choisies
     */
    private fun chargeAllergen(allergen: String) {
        // Example with gluten first: numberOfAllergens is 1, so this appends
        // "&tagtype_1=allergens&tag_contains_1=does_not_contain&tag_1=gluten&". The traces pair
        // then uses index 2, and the next allergen starts at 3. The trailing "&" followed by the
        // next leading "&" gives "&&", which startService collapses.
        textToUrl += "&tagtype_" + numberOfAllergens + "=allergens&tag_contains_" +
                numberOfAllergens + "=does_not_contain&tag_" + numberOfAllergens + "=" + allergen + "&"
        numberOfAllergens++
        textToUrl += "&tagtype_" + numberOfAllergens + "=traces&tag_contains_" +
                numberOfAllergens + "=does_not_contain&tag_" + numberOfAllergens + "=" + allergen + "&"
        numberOfAllergens++
    }

    //Check si connexion internet
    private fun isConnected(): Boolean {
        // Resolves the host of productServer() on a single worker thread and waits at most five
        // seconds. An unknown host, a timeout, an interruption or an execution error all leave
        // address null, so the result is false. The call blocks, so it is made from
        // doInBackground.
        var address: InetAddress? = null
        try {
            val executor = Executors.newSingleThreadExecutor()
            val future = executor.submit(Callable<InetAddress?> {
                try {
                    InetAddress.getByName(URL(AllMyStatics.productServer()).host)
                } catch (e: UnknownHostException) {
                    null
                }
            })
            // The thread ends once the lookup is over.
            executor.shutdown()

            // On a timeout this throws TimeoutException, which is caught below and leaves address
            // null.
            address = future.get(5000, TimeUnit.MILLISECONDS)
            future.cancel(true)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: TimeoutException) {
            e.printStackTrace()
        }
        // True only when the lookup returned an address within the time limit.
        return address != null
    }

    /**
     * Reads the whole asset into json and then fills the allergen lists. It returns null without
     * filling them on an IOException. It is called once per background run, and the lists are
     * appended to, not replaced.
     */
    private fun loadJSONFromAsset(): String? {
        try {
            val `is` = applicationContext.assets.open("allergens_complet.json")
            // The buffer is sized from available() and filled with a single read call.
            val buffer = ByteArray(`is`.available())
            `is`.read(buffer)
            `is`.close()
            json = String(buffer, charset("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        //---------------------------------------------------------------
        //Affectation dans les listes respectives des allergenes de leurs valeurs
        fillArrays()
        // Returns the same text that was stored in json.
        return json
    }

    /**
     * Walks indices up to the length of the "Nuts" array. Every other list takes entry i only
     * while i is below its own length, so entries beyond the Nuts length are never read. Example:
     * with 40 Nuts and 25 Gluten entries, Gluten gets indices 0 to 24; with 50 Gluten entries,
     * indices 40 to 49 would be skipped. A JSONException at one index skips the remaining lists
     * for that index, and the loop continues with the next one.
     */
    private fun fillArrays() {
        lateinit var obj: JSONObject

        try {
            obj = JSONObject(json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        for (i in 0 until obj.getJSONArray("Nuts").length()) {
            try {
                // Check if the list is not finish before filling
                if (i < obj.getJSONArray("Gluten").length())
                    listAllergensGluten.add(obj.getJSONArray("Gluten").getString(i))
                if (i < obj.getJSONArray("Milk").length())
                    listAllergensMilk.add(obj.getJSONArray("Milk").getString(i))
                if (i < obj.getJSONArray("Fish").length())
                    listAllergensFish.add(obj.getJSONArray("Fish").getString(i))
                if (i < obj.getJSONArray("Crustacean").length())
                    listAllergensCrustacean.add(obj.getJSONArray("Crustacean").getString(i))
                // No bound check is needed here, because the loop runs exactly over the Nuts
                // array.
                listAllergensNuts.add(obj.getJSONArray("Nuts").getString(i))
                if (i < obj.getJSONArray("Peanuts").length())
                    listAllergensPeanuts.add(obj.getJSONArray("Peanuts").getString(i))
                if (i < obj.getJSONArray("Eggs").length())
                    listAllergensEggs.add(obj.getJSONArray("Eggs").getString(i))
                if (i < obj.getJSONArray("Soybean").length())
                    listAllergensSoybean.add(obj.getJSONArray("Soybean").getString(i))
                if (i < obj.getJSONArray("Celery").length())
                    listAllergensCelery.add(obj.getJSONArray("Celery").getString(i))
                if (i < obj.getJSONArray("Mustard").length())
                    listAllergensMustard.add(obj.getJSONArray("Mustard").getString(i))
                if (i < obj.getJSONArray("Sesame").length())
                    listAllergensSesame.add(obj.getJSONArray("Sesame").getString(i))
                if (i < obj.getJSONArray("Lupin").length())
                    listAllergensLupin.add(obj.getJSONArray("Lupin").getString(i))
                if (i < obj.getJSONArray("Molluscs").length())
                    listAllergensMolluscs.add(obj.getJSONArray("Molluscs").getString(i))
                if (i < obj.getJSONArray("Sulfites").length())
                    listAllergensSulfites.add(obj.getJSONArray("Sulfites").getString(i))
                if (i < obj.getJSONArray("Corn").length())
                    listAllergensCorn.add(obj.getJSONArray("Corn").getString(i))
                if (i < obj.getJSONArray("Buckwheat").length())
                    listAllergensBuckwheat.add(obj.getJSONArray("Buckwheat").getString(i))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Cancels a task still reported as RUNNING and then starts a fresh one. Each "&&" produced by
     * chargeAllergen is collapsed to a single "&" before the URL is sent.
     */
    private fun startService() {
        if (task?.status == Constant.Status.RUNNING) {
            task?.cancel(true)
        }
        // We pass the url as parameter
        task = MyAsyncTask(this)
        task!!.execute(url.replace("&&", "&"))
    }

    /**
     * Wires the layout container and a banner AdView into the base-class fields that initAdMob
     * uses. The unit id and adSize come from this class and the base class.
     */
    private fun initAdviews() {
        adViewContainer = ad_view_container
        adView = AdView(this)
        adView.setAdUnitId(AD_UNIT_ID_BANNER)
        adView.setAdSize(adSize)
    }

    /************************************ IN-COMPAGNY CLASSES ************************************************************************************/

    companion object {
        /**
         * Banner unit id, used both by initAdviews and by the initAdMob call in onCreate.
         */
        private const val AD_UNIT_ID_BANNER = "ca-app-pub-0000000000000000/0000000000"

        /**
         * Holds the activity and reads and writes its fields directly. onPreExecute posts the
         * dialog to the UI thread, doInBackground does the lookup, download and filtering, and
         * onPostExecute shows the results.
         */
        class MyAsyncTask(private var myActivity: SearchListOfProductsActivity?) : CoroutinesAsyncTask<String, String, String?>() {

            override fun onPreExecute() { // Optional
                // The dialog is built on the UI thread and stored in the activity, so that
                // onPostExecute and onSaveInstanceState can dismiss it later.
                myActivity!!.runOnUiThread {
                    // Initialize a new instance of  SpotsDialog builder
                    val dialog = SpotsDialog.Builder()
                            .setContext(myActivity)
                            .setMessage(R.string.in_progress)
                            .setCancelable(false)
                            .build()
                    dialog.show()
                    myActivity!!.dialog = dialog
                }

            }

            /**
             * Always dismisses the progress dialog. Only when the host lookup succeeded does it
             * set the title and load the list; when offline, the no-internet dialog posted by
             * doInBackground is left on screen.
             */
            override fun onPostExecute(result: String?) {
                // We change the actionbar's title

                //We set the parameters of the recyclerview
                myActivity!!.dialog.dismiss()
                if (myActivity!!.isConnection) {
                    // Example: with three products kept, the title becomes the
                    // "liste_des_produits" text followed by " (3)".
                    myActivity!!.setToolBarTitle(myActivity!!.getString(R.string.liste_des_produits) + " (" + myActivity!!.listSize + ")")
                    loadRecyclerView(myActivity!!.bundle)
                }
            }
            /**
             * Returns the raw response text on success. The string "null" is returned when offline
             * or after a caught exception.
             */
            override fun doInBackground(vararg params: String): String {

                if (myActivity!!.isConnected()) {
                    myActivity!!.isConnection = true
                    //Connexion à 'openfoodfacts' pour récupérer le json correspondant à l'URL
                    myActivity!!.loadJSONFromAsset()
                    var urlConnection: HttpURLConnection? = null
                    var reader: BufferedReader? = null
                    try {
                        val url = URL(params[0])
                        // create the HttpURLConnection
                        urlConnection = url.openConnection() as HttpURLConnection
                        urlConnection.connect()

                        // read the output from the server
                        reader = BufferedReader(InputStreamReader(urlConnection.inputStream, Charsets.UTF_8))
                        val stringBuilder = StringBuilder()

                        var line = reader.readLine()
                        while (line != null) {
                            stringBuilder.append(line).append("\n")
                            line = reader.readLine()
                        }
                        reader.close() //Close stream reader
                        // The response must be an object with a "products" array; otherwise the
                        // JSONException is caught below.
                        val allJson = JSONObject(stringBuilder.toString())
                        val tableau = allJson.getJSONArray("products")

                        /**
                         * Récupération à chaque fois des paramètres propre à ce produit: nom, img, stores, brand et barcode
                         */
                        myActivity!!.tableau = tableau
                        var cpt = 0
                        while (cpt < tableau.length()) {
                            // Reset before each product so one product's match does not carry over
                            // to the next.
                            myActivity!!.checkAllergen = true
                            val image: String
                            val img_r: String
                            val shops: String
                            val brand: String
                            val barcode: String

                            // Products with no image URL get the "image_non_disponible" marker
                            // instead.
                            image = if (tableau.getJSONObject(cpt).has("image_url"))
                                tableau.getJSONObject(cpt).getString("image_url")
                            else
                                "image_non_disponible"


                            img_r = if (tableau.getJSONObject(cpt).has("image_small_url"))
                                tableau.getJSONObject(cpt).getString("image_small_url")
                            else
                                "image_non_disponible"


                            // Stores and brands that are missing or empty both fall back to the
                            // "unknown" string.
                            shops = if (tableau.getJSONObject(cpt).has("stores")) {
                                if (tableau.getJSONObject(cpt).getString("stores").isNotEmpty())
                                    tableau.getJSONObject(cpt).getString("stores")
                                else
                                    myActivity!!.getString(R.string.unknown)
                            } else
                                myActivity!!.getString(R.string.unknown)


                            brand = if (tableau.getJSONObject(cpt).has("brands")) {
                                if (tableau.getJSONObject(cpt).getString("brands").isNotEmpty())
                                    tableau.getJSONObject(cpt).getString("brands")
                                else
                                    myActivity!!.getString(R.string.unknown)
                            } else
                                myActivity!!.getString(R.string.unknown)

                            // A product without "code", "ingredients_text" or "product_name" is
                            // left out, and the loop goes on with the next one.
                            if (!tableau.getJSONObject(cpt).has("code") || !tableau.getJSONObject(cpt).has("ingredients_text")
                                    || !tableau.getJSONObject(cpt).has("product_name")) {
                                // The index must advance before continue, or the same product
                                // would be checked again forever.
                                cpt++
                                continue
                            }
                            barcode = tableau.getJSONObject(cpt).getString("code")

                            //Affectation de la liste d'ingredients du produit
                            myActivity!!.ingredientsList = tableau.getJSONObject(cpt).getString("ingredients_text")
                            // Every chosen allergen is checked, even after an earlier one has
                            // matched; later checks can only leave the flag false.
                            if (myActivity!!.allergies[0]) {
                                verify("gluten", myActivity!!.ingredientsList)
                            }
                            if (myActivity!!.allergies[1]) {
                                verify("crustaceans", myActivity!!.ingredientsList)
                            }
                            if (myActivity!!.allergies[2]) {
                                verify("eggs", myActivity!!.ingredientsList)
                            }
                            if (myActivity!!.allergies[3]) {
                                verify("fish", myActivity!!.ingredientsList)
                            }
                            if (myActivity!!.allergies[4]) {
                                verify("peanuts", myActivity!!.ingredientsList)
                            }
                            if (myActivity!!.allergies[5]) {
                                verify("soybeans", myActivity!!.ingredientsList)
                            }
                            if (myActivity!!.allergies[6]) {
                                verify("milk", myActivity!!.ingredientsList)
                            }
                            if (myActivity!!.allergies[7]) {
                                verify("nuts", myActivity!!.ingredientsList)
                            }
                            if (myActivity!!.allergies[8]) {
                                verify("celery", myActivity!!.ingredientsList)
                            }
                            if (myActivity!!.allergies[9]) {
                                verify("mustard", myActivity!!.ingredientsList)
                            }
                            if (myActivity!!.allergies[10]) {
                                verify("sesame_seeds", myActivity!!.ingredientsList)
                            }
                            if (myActivity!!.allergies[11]) {
                                verify("lupin", myActivity!!.ingredientsList)
                            }
                            if (myActivity!!.allergies[12]) {
                                verify("molluscs", myActivity!!.ingredientsList)
                            }
                            if (myActivity!!.allergies[13]) {
                                verify("sulphites", myActivity!!.ingredientsList)
                            }
                            if (myActivity!!.allergies[14]) {
                                verify("corn", myActivity!!.ingredientsList)
                            }
                            if (myActivity!!.allergies[15]) {
                                verify("buckwheat", myActivity!!.ingredientsList)
                            }

                            // Kept only when no chosen allergen list matched the ingredient text.
                            if (myActivity!!.checkAllergen) {
                                myActivity!!.searchObjList.add(SearchObj(tableau.getJSONObject(cpt).getString("product_name"),brand, image, shops, barcode, img_r))
                                myActivity!!.listSize++
                            }

                            cpt++
                        }
                        // The finally block still runs after this return, disconnecting the
                        // connection and closing the reader.
                        return stringBuilder.toString()
                    } catch (e: MalformedURLException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } finally {
                        // The connection and the reader may not exist if the request failed early
                        urlConnection?.disconnect()
                        try {
                            reader?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }

                    // Reached only after a caught exception; null.toString() yields the text
                    // "null", the same value as the offline branch.
                    return null.toString()

                } else {
                    // In the offline branch isConnection stays false, so onPostExecute only
                    // dismisses the progress dialog.
                    myActivity!!.runOnUiThread {
                        // No dialog once the screen has gone.
                        if (isCancelled) return@runOnUiThread
                        val cdc = CustomDialogClass(myActivity!!, myActivity!!.getString(R.string.error_connextion),
                                myActivity!!.getString(R.string.no_internet),
                                R.drawable.no_internet,
                                myActivity!!.getString(R.string.cancel),
                                myActivity!!.getString(R.string.try_again),
                                "serach",
                                "")

                        // Makes the dialog window background transparent, so only the dialog's own
                        // layout is drawn.
                        cdc.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        cdc.show()
                    }
                    return "null"
                }
            }

            /**
             * Function qui va vérifier chaque produit le contenant une liste d'ingredients pour s'assurer que cette listre ne contient pas
             * d'allergenes
             */
            private fun verify(nameList: String, ingredients_list: String) {

                /**
                 * On nettoie l'ingredients dela liste des faux positifs
                 */
                val switch_ingredients = ingredients_list.toLowerCase(Locale.getDefault())
                // verify lowercases the text with the default locale and passes it through
                // enleverFauxPositifs, then checks element 0 of that result. Each entry of the
                // chosen list is tested as a substring, and the first hit sets checkAllergen to
                // false; verify never sets it back to true. Example: if the text is "wheat flour,
                // sugar" and the Gluten list holds "wheat", the product is dropped.
                val myFunction = MyFunctions(myActivity!!)
                val ingredients_liste_propre = myFunction.enleverFauxPositifs(switch_ingredients, "")

                // The names must match those passed from doInBackground exactly; "sesame_seeds"
                // and "sulphites" map to the Sesame and Sulfites lists. A name with no branch
                // leaves the flag unchanged.
                when (nameList) {

                    "gluten" -> for (s in myActivity!!.listAllergensGluten) {
                        // The cleaned text is lowercased again here before the substring test.
                        if (ingredients_liste_propre[0].toLowerCase(Locale.getDefault()).contains(s)) {
                            myActivity!!.checkAllergen = false
                            break
                        }
                    }
                    "crustaceans" -> for (s in myActivity!!.listAllergensCrustacean) {
                        if (ingredients_liste_propre[0].toLowerCase(Locale.getDefault()).contains(s)) {
                            myActivity!!.checkAllergen = false
                            break
                        }
                    }

                    "eggs" -> for (s in myActivity!!.listAllergensEggs) {
                        if (ingredients_liste_propre[0].toLowerCase(Locale.getDefault()).contains(s)) {
                            myActivity!!.checkAllergen = false
                            break
                        }
                    }
                    "fish" -> for (s in myActivity!!.listAllergensFish) {
                        if (ingredients_liste_propre[0].toLowerCase(Locale.getDefault()).contains(s)) {
                            myActivity!!.checkAllergen = false
                            break
                        }
                    }

                    "peanuts" -> for (s in myActivity!!.listAllergensPeanuts) {
                        if (ingredients_liste_propre[0].toLowerCase(Locale.getDefault()).contains(s)) {
                            myActivity!!.checkAllergen = false
                            break
                        }
                    }
                    "soybeans" -> for (s in myActivity!!.listAllergensSoybean) {
                        if (ingredients_liste_propre[0].toLowerCase(Locale.getDefault()).contains(s)) {
                            myActivity!!.checkAllergen = false
                            break
                        }
                    }
                    "milk" -> for (s in myActivity!!.listAllergensMilk) {
                        if (ingredients_liste_propre[0].toLowerCase(Locale.getDefault()).contains(s)) {
                            myActivity!!.checkAllergen = false
                            break
                        }
                    }
                    "nuts" -> for (s in myActivity!!.listAllergensNuts) {
                        if (ingredients_liste_propre[0].toLowerCase(Locale.getDefault()).contains(s)) {
                            myActivity!!.checkAllergen = false
                            break
                        }
                    }
                    "celery" -> for (s in myActivity!!.listAllergensCelery) {
                        if (ingredients_liste_propre[0].toLowerCase(Locale.getDefault()).contains(s)) {
                            myActivity!!.checkAllergen = false
                            break
                        }
                    }
                    "mustard" -> for (s in myActivity!!.listAllergensMustard) {
                        if (ingredients_liste_propre[0].toLowerCase(Locale.getDefault()).contains(s)) {
                            myActivity!!.checkAllergen = false
                            break
                        }
                    }
                    "sesame_seeds" -> for (s in myActivity!!.listAllergensSesame) {
                        if (ingredients_liste_propre[0].toLowerCase(Locale.getDefault()).contains(s)) {
                            myActivity!!.checkAllergen = false
                            break
                        }
                    }
                    "lupin" -> for (s in myActivity!!.listAllergensLupin) {
                        if (ingredients_liste_propre[0].toLowerCase(Locale.getDefault()).contains(s)) {
                            myActivity!!.checkAllergen = false
                            break
                        }
                    }
                    "molluscs" -> for (s in myActivity!!.listAllergensMolluscs) {
                        if (ingredients_liste_propre[0].toLowerCase(Locale.getDefault()).contains(s)) {
                            myActivity!!.checkAllergen = false
                            break
                        }
                    }
                    "sulphites" -> for (s in myActivity!!.listAllergensSulfites) {
                        if (ingredients_liste_propre[0].toLowerCase(Locale.getDefault()).contains(s)) {
                            myActivity!!.checkAllergen = false
                            break
                        }
                    }
                    "corn" -> for (s in myActivity!!.listAllergensCorn) {
                        if (ingredients_liste_propre[0].toLowerCase(Locale.getDefault()).contains(s)) {
                            myActivity!!.checkAllergen = false
                            break
                        }
                    }
                    "buckwheat" -> for (s in myActivity!!.listAllergensBuckwheat) {
                        if (ingredients_liste_propre[0].toLowerCase(Locale.getDefault()).contains(s)) {
                            myActivity!!.checkAllergen = false
                            break
                        }
                    }
                }
            }
            //LOAD THE RECYCLER VIEW
            private fun loadRecyclerView(bundle: Bundle) {


                // Attaches the adapter over searchObjList and a vertical linear layout, then
                // registers the row click handler.
                val my_recycler_view_layout_manager = LinearLayoutManager(myActivity)

                // Configuration du RecyclerView
                myActivity!!.my_recycler_view.adapter = SearchRecyclerAdapter(myActivity!!.searchObjList)
                myActivity!!.my_recycler_view.layoutManager = my_recycler_view_layout_manager
                //Gérer l'affichage texteview si liste vide
                if (myActivity!!.searchObjList.isEmpty()) {
                    myActivity!!.my_recycler_view.visibility = View.GONE
                    myActivity!!.liste_vide.visibility = View.VISIBLE
                }

                // A row tap opens the detail screen for the product at that position in
                // searchObjList.
                ItemClickSupport.addTo(myActivity!!.my_recycler_view)
                        .setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                                // Each tap replaces the activity's own intent with a new one aimed
                                // at the detail screen.
                                myActivity!!.intent = Intent(myActivity, SearchDetailProductActivity::class.java)
                                // This writes into the shared bundle, so the latest tap overwrites
                                // "produit_code", and the parent's other entries go along with it.
                                bundle.putString("produit_code", myActivity!!.searchObjList[position].codeProduit)
                                myActivity!!.intent.putExtras(bundle)
                                myActivity!!.startActivity(myActivity!!.intent)
                            }
                        })
            }
        }
    }
}
