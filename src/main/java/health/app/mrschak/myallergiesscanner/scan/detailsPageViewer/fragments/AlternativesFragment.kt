/*
 * Shows products from the product server that share a category with a scanned product and hold
 * none of the user's chosen allergens. On view creation the product's categories are read from the
 * history database and the last one is chosen. loadUrl then turns the allergy preferences into
 * label filters for the server query and into flags that pick ingredient word lists, and builds
 * the search URL. MyAsyncTask fetches the results off the UI thread, drops any product whose
 * ingredients or traces contain a listed word, and hands the rest to the list on the UI thread.
 * The extend menu item steps back through the category list, resets the shared search state and
 * searches again, so getUrl must always run before the URL is built.
 */
package health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.fragments

import android.animation.AnimatorInflater
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.shuhart.stepview.StepView
import health.app.mrschak.myallergiesscanner.R
import health.app.mrschak.myallergiesscanner.dataBase.HistoriqueObj
import health.app.mrschak.myallergiesscanner.dataBase.MyHistoriqueDatabaseHandler
import health.app.mrschak.myallergiesscanner.myClasses.AllMyStatics
import health.app.mrschak.myallergiesscanner.myClasses.Constant
import health.app.mrschak.myallergiesscanner.myClasses.CoroutinesAsyncTask
import health.app.mrschak.myallergiesscanner.myClasses.ItemClickSupport
import health.app.mrschak.myallergiesscanner.myClasses.MyFunctions
import health.app.mrschak.myallergiesscanner.search.SearchDetailProductActivity
import health.app.mrschak.myallergiesscanner.search.SearchObj
import health.app.mrschak.myallergiesscanner.search.SearchRecyclerAdapter
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.MalformedURLException
import java.net.URL
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.text.Regex

/**
 * Depends on the hosting activity: its intent must carry "produit_code", and its layout must hold
 * the step_view that setupStepView looks up.
 */
class AlternativesFragment : Fragment() {


    private lateinit var myRecyclerView: RecyclerView
    /**
     * Products kept by finished searches; the list adapter is built over this same list, and
     * resetAll empties it before each widened search.
     */
    private val searchObjList = ArrayList<SearchObj>()
    private lateinit var categoriesTextview: TextView
    private lateinit var listeVide: TextView
    /**
     * The product's categories, keeping only entries longer than two characters; categoryNumber
     * indexes into this list and only ever moves down.
     */
    private lateinit var lisOfCategoriesFinal: ArrayList<String>
    private lateinit var lisOfCategories: Array<String>
    private lateinit var numbreProductsTextview: TextView
    /**
     * Index of the category being searched. It starts at the last index and is -1 when no category
     * passes the length check, in which case no search runs.
     */
    private var categoryNumber: Int = 0
    /**
     * Running count of the products shown, added to in onPostExecute and set back to zero by
     * resetAll.
     */
    private var listSize: Int = 0
    private lateinit var bundle: Bundle
    /**
     * Set from the background thread once the host lookup succeeds; onPostExecute animates and
     * fills the list only when it is true.
     */
    private var isConnection = false
    private lateinit var stepView: StepView
    /**
     * The search in flight, if any; startService cancels a running one before replacing it.
     */
    private var task: MyAsyncTask? = null

    private var ingredientsList = ""
    private var labels = ""
    private var url = ""
    private var codeProduit = ""
    private var category = ""
    /**
     * Extra label filters in URL query form, appended by chargeAllergen and emptied by resetAll.
     */
    private var textToUrl = ""
    /**
     * Index for the next label filter. It starts at 2 because indexes 0 and 1 are taken by the
     * category filter and the ingredients-state filter in the URL.
     */
    private var numberOfAllergens = 2
    private lateinit var allergies: BooleanArray
    /**
     * These flags are set by getUrl and read by the background task to choose which ingredient
     * word lists from the asset file each product is checked against.
     */
    private var lookForCorn = false
    private var lookForCrustaceans = false
    private var lookForFish = false
    private var lookForNuts = false
    private var lookForLupin = false
    private var lookForMustard = false
    private var lookForCelery = false
    private var lookForMolluscs = false
    private var lookForBuckwheat = false
    private var lookForSesame = false
    private lateinit var dataBaseHistorique: MyHistoriqueDatabaseHandler
    /**
     * The history row for the scanned product, whose comma-separated category field drives the
     * search.
     */
    private var historiqueObj : HistoriqueObj? = null


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_alternatives, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)

        categoriesTextview = view.findViewById(R.id.categories_textview)

        myRecyclerView = view.findViewById(R.id.my_recycler_view)
        listeVide = view.findViewById(R.id.liste_vide)
        numbreProductsTextview = view.findViewById(R.id.numbre_products_textview)

        setupStepView()
        // The extras and the "produit_code" string are force-unwrapped, so the intent must carry
        // both, and the history table must hold a row for that code or reading its category below
        // throws.
        bundle = requireActivity().intent.extras!!
        codeProduit = bundle.getString("produit_code")!!

        dataBaseHistorique = MyHistoriqueDatabaseHandler(requireContext())
        historiqueObj = dataBaseHistorique.getHistoriqueItemWithNumber(codeProduit)

        // Splitting does not trim, so a category field "Foods, Snacks, Chips" gives "Foods", "
        // Snacks" and " Chips". All three pass the length test, categoryNumber becomes 2, and "
        // Chips" is searched first. Empty pieces, such as those from ",,", are dropped.
        lisOfCategories = historiqueObj!!.category.split(",").toTypedArray()
        lisOfCategoriesFinal = ArrayList()
        for (i in lisOfCategories.indices) {
            if (lisOfCategories[i].length > 2)
                lisOfCategoriesFinal.add(lisOfCategories[i])
        }
        // If nothing passes the length test, categoryNumber is -1 and neither the label nor a
        // search is set up; the extend item then only shows its toast.
        categoryNumber = lisOfCategoriesFinal.size - 1
        if (lisOfCategoriesFinal.size > 0) {
            category = lisOfCategoriesFinal[categoryNumber]
            val myFunctions = MyFunctions(requireContext())
            myFunctions.colorWord(categoriesTextview, category, R.color.green_800)
            loadUrl()
        }
    }

    /**
     * Configures the activity's step view with four labelled steps. The task then moves it forward
     * with go and marks it finished with done.
     */
    private fun setupStepView() {
        stepView = requireActivity().findViewById(R.id.step_view)
        stepView.state.animationType(2)
                .steps(object : ArrayList<String>() {
                    init {
                        add(getString(R.string.connection))
                        add(getString(R.string.product_search))
                        add(getString(R.string.details))
                        add(getString(R.string.search_alternatives))
                    }
                })
                .animationDuration(resources.getInteger(android.R.integer.config_shortAnimTime))
                .commit()
    }

    /**
     * Clears the per-search state so the next loadUrl starts over: results, count, label filters
     * and their numbering, the category label and the step view's done mark. The lookFor flags and
     * isConnection keep their values.
     */
    private fun resetAll() {
        searchObjList.clear()
        listSize = 0
        textToUrl = ""
        numberOfAllergens = 2
        categoriesTextview.text = ""
        stepView.done(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A search still running when the screen goes delivers nothing to it.
        task?.cancel(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_extend_search, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Only the extend item is handled. Each press widens the search to the previous category in
     * the list, and once index 0 is reached it shows the toast instead.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.extend -> {
                if (categoryNumber > 0) {
                    categoryNumber--
                    resetAll()
                    var text = ""
                    // With categories "Foods", " Snacks", " Chips" and categoryNumber now 1, the
                    // label reads "  Foods /   Snacks /", listing every category up to the one
                    // being searched.
                    for (i in 0..categoryNumber)
                        text += "  " + lisOfCategoriesFinal[i] + " /"
                    categoriesTextview.text = text
                    category = lisOfCategoriesFinal[categoryNumber]
                    Log.i("lacategory", category)
                    // The label is filled here before the search starts, so onPostExecute finds it
                    // non-empty and leaves it as it is.
                    loadUrl()
                    val myFunctions = MyFunctions(requireContext())
                    myFunctions.colorWord(categoriesTextview, category, R.color.green_800)
                } else {
                    Toast.makeText(context, getString(R.string.cant_extend), Toast.LENGTH_LONG).show()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reads the sixteen allergy preferences and lets getUrl set the label filters and ingredient
     * flags. It then assembles and launches the search, but only while the fragment is still
     * attached.
     */
    private fun loadUrl() {
        val shared = requireContext().getSharedPreferences("preferences", Context.MODE_PRIVATE)
        allergies = booleanArrayOf(
                shared.getBoolean("AllergyGluten", false),// 0.
                shared.getBoolean("AllergyMilk", false),// 1.
                shared.getBoolean("AllergyFish", false),// 2.
                shared.getBoolean("AllergyCrustacean", false),// 3.
                shared.getBoolean("AllergyNuts", false),// 4.
                shared.getBoolean("AllergyPeanuts", false),// 5.
                shared.getBoolean("AllergyEggs", false),// 6.
                shared.getBoolean("AllergySoybeans", false),// 7.
                shared.getBoolean("AllergyCelery", false),// 8.
                shared.getBoolean("AllergyMustard", false),// 9.
                shared.getBoolean("AllergySesame", false),// 10.
                shared.getBoolean("AllergyLupin", false),// 11.
                shared.getBoolean("AllergyMolluscs", false),// 12.
                shared.getBoolean("AllergySulfites", false),// 13.
                shared.getBoolean("AllergyCorn", false),// 14.
                shared.getBoolean("AllergyBuckwheat", false)// 15.
        )
        // getUrl appends to textToUrl and advances numberOfAllergens, so it must run after
        // resetAll on a repeat search and before the URL is assembled.
        getUrl()

        if (isAdded) {
            // The query filters on the category at index 0 and on the ingredients-completed state
            // at index 1, then adds the label filters, asking for up to 1000 results as JSON.
            var mUrl = (AllMyStatics.productServer() + "/cgi/search.pl?action=process&tagtype_0=categories&tag_contains_0=contains&tag_0=" + category
                    + "&tagtype_1=states&tag_contains_1=contains&tag_1=ingredients%20completed&" + textToUrl
                    + "&page_size=1000&action=process&json=1")
            // Removes every parenthesised run, taking the shortest match each time, anywhere in
            // the URL, including inside the category text.
            mUrl = Regex("\\(.*?\\)").replace(mUrl, "")
            // With gluten and milk chosen, textToUrl begins
            // "&tagtype_2=labels&tag_contains_2=contains&tag_2=Gluten-free", so joining it after
            // "completed&" yields "&&", which becomes a single "&". With no allergens, textToUrl
            // is empty and "completed&&page_size" collapses the same way.
            mUrl = mUrl.replace("&&", "&")
            // Spaces in categories and labels, such as "No milk", are encoded here as %20.
            mUrl = mUrl.replace(" ", "%20")
            url = mUrl
            startService(mUrl)
        }
        Log.d("misyouarelu", url)
    }

    /**
     * Cancels a search that is still running, so only the newest task fills the list.
     */
    private fun startService(mUrl: String) {
        if (task?.status == Constant.Status.RUNNING) {
            task?.cancel(true)
        }
        task = MyAsyncTask(this@AlternativesFragment)
        task!!.execute(mUrl.replace("&&", "&"))
    }

    /**
     * Maps each preference index either to a label filter for the server query or to a flag that
     * adds ingredient word lists to the local check. It reads the same keys in the same order as
     * loadUrl.
     */
    private fun getUrl() {
        val shared =
            requireContext().getSharedPreferences("preferences", Context.MODE_PRIVATE)
        val allergies = booleanArrayOf(
                shared.getBoolean(
                        "AllergyGluten",
                        false
                ),// 0.
                shared.getBoolean(
                        "AllergyMilk",
                        false
                ),// 1.
                shared.getBoolean(
                        "AllergyFish",
                        false
                ),// 2.
                shared.getBoolean(
                        "AllergyCrustacean",
                        false
                ),// 3.
                shared.getBoolean(
                        "AllergyNuts",
                        false
                ),// 4.
                shared.getBoolean(
                        "AllergyPeanuts",
                        false
                ),// 5.
                shared.getBoolean(
                        "AllergyEggs",
                        false
                ),// 6.
                shared.getBoolean(
                        "AllergySoybeans",
                        false
                ),// 7.
                shared.getBoolean(
                        "AllergyCelery",
                        false
                ),// 8.
                shared.getBoolean(
                        "AllergyMustard",
                        false
                ),// 9.
                shared.getBoolean(
                        "AllergySesame",
                        false
                ),// 10.
                shared.getBoolean(
                        "AllergyLupin",
                        false
                ),// 11.
                shared.getBoolean(
                        "AllergyMolluscs",
                        false
                ),// 12.
                shared.getBoolean(
                        "AllergySulfites",
                        false
                ),// 13.
                shared.getBoolean(
                        "AllergyCorn",
                        false
                ),// 14.
                shared.getBoolean(
                        "AllergyBuckwheat",
                        false
                )// 15.
        )
        // Gluten, milk, peanuts, eggs and sulfites become server label filters; the other
        // preferences only set local flags.
        if (allergies[0])
            chargeAllergen("Gluten-free")//0.
        if (allergies[1])
            chargeAllergen("No milk")//1.
        if (allergies[2])
            lookForFish = true//2.
        if (allergies[3])
            lookForCrustaceans = true//3.
        if (allergies[4])
            lookForNuts = true//4.
        if (allergies[5])
            chargeAllergen("Peanut Free")//5.
        if (allergies[6])
            chargeAllergen("No eggs")//6.
        if (allergies[7])
            // The soybean preference sets the same flag as the nuts preference, so it adds the
            // Nuts word lists.
            lookForNuts = true/*for soja*/
        if (allergies[8])
            lookForCelery = true
        if (allergies[9])
            lookForMustard = true
        if (allergies[10])
            lookForSesame = true
        if (allergies[11])
            lookForLupin = true
        if (allergies[12]) {
            // molluscs are not looked for
        }
        if (allergies[13])
            chargeAllergen("Without sulfites")
        if (allergies[14])
            lookForCorn = true
        if (allergies[15])
            lookForBuckwheat = true
    }

    /**
     * The first call, with "Gluten-free", appends
     * "&tagtype_2=labels&tag_contains_2=contains&tag_2=Gluten-free" and moves the index to 3, so
     * each label filter gets its own index.
     */
    private fun chargeAllergen(theAllergen: String) {
        textToUrl += "&tagtype_" + numberOfAllergens + "=labels&tag_contains_" + numberOfAllergens + "=contains&tag_" + numberOfAllergens + "=" + theAllergen
        numberOfAllergens++
    }

    /**
     * Resolves the product server's host on a separate thread with a five-second limit. An unknown host, a
     * timeout or an interruption all give false.
     */
    private fun isConnected(): Boolean {
        var isConnected = false
        try {
            // Called from doInBackground, so the blocking wait below does not hold the UI thread.
            val executorService = Executors.newSingleThreadExecutor()
            val future = executorService.submit(Callable<InetAddress?> {
                try {
                    InetAddress.getByName(URL(AllMyStatics.productServer()).host)
                } catch (e: UnknownHostException) {
                    null
                }
            })
            // The thread ends once the lookup is over.
            executorService.shutdown()
            // Waits at most 5000 ms. A timeout throws TimeoutException, which is caught below and
            // leaves the result false.
            val inetAddress = future.get(5000, TimeUnit.MILLISECONDS)
            future.cancel(true)
            isConnected = inetAddress != null
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: TimeoutException) {
            e.printStackTrace()
        }
        return isConnected
    }

    /**
     * Holds the fragment directly and reads and writes its fields from both threads:
     * doInBackground reads the lookFor flags and writes isConnection, ingredientsList and labels,
     * while onPostExecute copies found into searchObjList and updates the views. step is 3 before
     * the fetch and 4 after it.
     */
    class MyAsyncTask(private val myActivity: AlternativesFragment) : CoroutinesAsyncTask<String, String, String?>() {
        private var step = 3

        /**
         * The context taken while the fragment is attached, which the background work still reads
         * if the screen goes meanwhile.
         */
        private val context = myActivity.requireContext()

        /**
         * The products this run keeps, handed to the fragment's list on the UI thread.
         */
        private val found = ArrayList<SearchObj>()

        /**
         * Fades the step view in and moves it to step 3 before the background work begins.
         */
        public override fun onPreExecute() {
            val animSlide =
                AnimatorInflater.loadAnimator(myActivity.context, R.animator.alpha_in)
            if (animSlide != null) {
                animSlide.setTarget(myActivity.stepView)
                animSlide.start()
            }
            myActivity.stepView.go(step, true)
        }

        /**
         * Returns the raw response text on success and the string "null" when there is no
         * connection, when the task is cancelled or when an error is caught. The kept products
         * leave through found, not through the return value.
         */
        override fun doInBackground(vararg params: String): String {
            var inputStream: BufferedReader? = null
            lateinit var urlConnection: HttpURLConnection
            // When the host lookup fails, no connection is opened, isConnection stays as it was,
            // and the run returns "null".
            if (myActivity.isConnected()) {
                myActivity.isConnection = true
                try {
                    val url = URL(params[0])
                    urlConnection = url.openConnection() as HttpURLConnection
                    urlConnection.connect()
                    // The whole body is joined line by line with newlines and then parsed as a
                    // single JSON object.
                    inputStream = urlConnection.inputStream.bufferedReader()
                    val result = StringBuilder()
                    for (line in inputStream.lineSequence()) {
                        result.append(line)
                        result.append("\n")
                    }
                    inputStream.close()
                    val jsonObject = JSONObject(result.toString())
                    // allergens list shipped with the app
                    val json = loadJSONFromAsset(myActivity)
                    var jsonObject2: JSONObject? = null
                    try {
                        jsonObject2 = JSONObject(json!!)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    //***********************My List of allergens********************************************


                    val listOfAllergens = ArrayList<String>()

                    // The loop runs once per entry of the "Nuts" array and takes entry i from each
                    // chosen array only when i is inside that array, so each array contributes at
                    // most as many words as "Nuts" holds. "Aromes" words are added on every run,
                    // whatever the preferences.
                    for (i in 0 until jsonObject2!!.getJSONArray("Nuts").length()) {
                        // A JSONException, such as one from a missing array name, is caught per
                        // index: it drops the rest of that index's words, but the loop goes on.
                        try {
                            if (i < jsonObject2.getJSONArray("Aromes").length())
                                listOfAllergens.add(jsonObject2.getJSONArray("Aromes").getString(i))
                            if (myActivity.lookForFish) {
                                if (i < jsonObject2.getJSONArray("Fish").length())
                                    listOfAllergens.add(jsonObject2.getJSONArray("Fish").getString(i))
                                if (i < jsonObject2.getJSONArray("FishAndShellfishDouteux").length())
                                    listOfAllergens.add(jsonObject2.getJSONArray("FishAndShellfishDouteux").getString(i))
                            }
                            if (myActivity.lookForCrustaceans) {
                                if (i < jsonObject2.getJSONArray("Crustacean").length())
                                    listOfAllergens.add(jsonObject2.getJSONArray("Crustacean").getString(i))
                            }
                            if (myActivity.lookForNuts) {
                                if (i < jsonObject2.getJSONArray("Nuts").length())
                                    listOfAllergens.add(jsonObject2.getJSONArray("Nuts").getString(i))
                                if (i < jsonObject2.getJSONArray("NutsAndPeanutsDouteux").length())
                                    listOfAllergens.add(jsonObject2.getJSONArray("NutsAndPeanutsDouteux").getString(i))
                            }
                            if (myActivity.lookForCelery) {
                                if (i < jsonObject2.getJSONArray("Celery").length())
                                    listOfAllergens.add(jsonObject2.getJSONArray("Celery").getString(i))
                                // "Spices" is added for both celery and mustard, so its words can
                                // appear twice; a duplicate only repeats the same check.
                                if (i < jsonObject2.getJSONArray("Spices").length())
                                    listOfAllergens.add(jsonObject2.getJSONArray("Spices").getString(i))
                            }
                            if (myActivity.lookForMustard) {
                                if (i < jsonObject2.getJSONArray("Mustard").length())
                                    listOfAllergens.add(jsonObject2.getJSONArray("Mustard").getString(i))
                                if (i < jsonObject2.getJSONArray("Spices").length())
                                    listOfAllergens.add(jsonObject2.getJSONArray("Spices").getString(i))
                            }
                            if (myActivity.lookForSesame && i < jsonObject2.getJSONArray("Sesame").length())
                                listOfAllergens.add(jsonObject2.getJSONArray("Sesame").getString(i))
                            if (myActivity.lookForLupin && i < jsonObject2.getJSONArray("Lupin").length())
                                listOfAllergens.add(jsonObject2.getJSONArray("Lupin").getString(i))
                            if (myActivity.lookForMolluscs && i < jsonObject2.getJSONArray("Molluscs").length())
                                listOfAllergens.add(jsonObject2.getJSONArray("Molluscs").getString(i))
                            if (myActivity.lookForCorn) {
                                if (i < jsonObject2.getJSONArray("Corn").length())
                                    listOfAllergens.add(jsonObject2.getJSONArray("Corn").getString(i))
                                if (i < jsonObject2.getJSONArray("CornDouteux").length())
                                    listOfAllergens.add(jsonObject2.getJSONArray("CornDouteux").getString(i))
                            }
                            if (myActivity.lookForBuckwheat && i < jsonObject2.getJSONArray("Buckwheat").length())
                                listOfAllergens.add(jsonObject2.getJSONArray("Buckwheat").getString(i))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    //Now we have a list of allergens in the ArrayList listOfAllergens<String>

                    //***********************  Filter list************************************************
                    val filteredJsonObjList = ArrayList<JSONObject>() //this all the json objects left after checking the alllergens (not the json array!)
                    // A response without a "products" array throws JSONException, which ends the
                    // run through the outer catch.
                    val products = jsonObject.getJSONArray("products")
                    for (i in 0 until products.length()) {
                        val thisProduct = products.getJSONObject(i) // contain every information about one product
                        var mText: String
                        // The space at each end lets the first and last words pass the " word "
                        // test below. Traces are appended when present, so an allergen listed only
                        // as a trace also drops the product. A product without "ingredients_text"
                        // or "product_name" is left out, and the others are still checked.
                        if (!thisProduct.has("ingredients_text") || !thisProduct.has("product_name")) continue
                        mText = if (!thisProduct.has("traces")) // does contains traces? then check them too along side with the listOfAllergens
                            " " + thisProduct.getString("ingredients_text") + " "
                        else
                            " " + thisProduct.getString("ingredients_text") + " " + thisProduct.getString("traces") + " "
                        mText = MyFunctions(context).filter(mText)
                        var addProduct = true

                        for (j in listOfAllergens) { // check the ingredients list of each product with the all the user allergens, if one allergen is detected, the product is discarded.
                            // Matching is by whole word between spaces. An allergen "Hazelnut"
                            // becomes " hazelnut ", lowercased with the default locale, and
                            // matches only where spaces surround it in the filtered text. The loop
                            // does not stop at the first hit.
                            if (mText.contains(" " + j.lowercase(Locale.getDefault()) + " "))
                                addProduct = false
                        }
                        if (addProduct)// we add this product
                            filteredJsonObjList.add(thisProduct)
                    }

                    //*************now we get into the search list*********************************************
                    if (isCancelled) return "null"
                    for (myObject in filteredJsonObjList) {

                        // A missing image field leaves the placeholder string in that URL, and the
                        // adapter receives it as it is.
                        var imageUrl = "image_non_disponible"
                        var imageSmallUrl = "image_non_disponible"

                        if (myObject.has("image_url"))
                            imageUrl = myObject.getString("image_url")

                        if (myObject.has("image_small_url"))
                            imageSmallUrl = myObject.getString("image_small_url")

                        // Stores and brands fall back to the localized "unknown" text when the
                        // field is absent or empty.
                        var stores: String =
                            context.getString(R.string.unknown)
                        if (myObject.has("stores") && myObject.getString("stores").isNotEmpty())
                            stores = myObject.getString("stores")

                        var brands: String =
                            context.getString(R.string.unknown)
                        if (myObject.has("brands") && myObject.getString("brands").isNotEmpty())
                            brands = myObject.getString("brands")

                        // "code" is read without a has check, so a product lacking it throws
                        // JSONException and ends the run; "ingredients_text" is known to be
                        // present because of the filter above.
                        val mCode = myObject.getString("code")
                        // These fragment fields are overwritten for each product, so after the run
                        // they hold the values of the last kept product.
                        myActivity.ingredientsList = myObject.getString("ingredients_text")
                        if (myObject.has("labels"))
                            myActivity.labels = myObject.getString("labels")

                        found.add(
                                SearchObj(
                                        myObject.getString("product_name"),
                                        brands,
                                        imageUrl,
                                        stores, mCode,
                                        imageSmallUrl
                                )
                        )
                    }

                    // Moves to step 4; publishProgress leads to onProgressUpdate, which shows it
                    // on the UI thread.
                    step++
                    publishProgress(step.toString())
                    return result.toString()
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    urlConnection.disconnect()
                    if (inputStream != null) {
                        try {
                            inputStream.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            return "null"
        }

        /**
         * Runs on the UI thread and reads the task's step field rather than the value passed in.
         */
        public override fun onProgressUpdate(vararg values: String) {
            super.onProgressUpdate(*values)
            myActivity.stepView.go(step, true)
        }

        /**
         * Runs on the UI thread. It always adds this run's products and marks the step view done,
         * but it touches the list views only after a successful host lookup.
         */
        public override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            myActivity.searchObjList.addAll(found)
            // listSize counts the products added in this run and decides the empty-list branch
            // below.
            myActivity.listSize += found.size

            myActivity.stepView.done(true)
            if (myActivity.isConnection) {
                val animSlideOut =
                    AnimatorInflater.loadAnimator(myActivity.context, R.animator.alpha_out)
                if (animSlideOut != null) {
                    animSlideOut.setTarget(myActivity.stepView)
                    animSlideOut.start()
                }
                val animSlideIn =
                    AnimatorInflater.loadAnimator(myActivity.context, R.animator.alpha_in)
                if (animSlideIn != null) {
                    animSlideIn.setTarget(myActivity.myRecyclerView)
                    animSlideIn.start()
                }

                // The category label is built here only when it is empty, as on the first search;
                // the extend handler fills it itself.
                if (myActivity.categoriesTextview.text.isEmpty()) {
                    var text = ""
                    for (i in 0..myActivity.categoryNumber)
                        text += "  " + myActivity.lisOfCategoriesFinal[i] + " /"
                    myActivity.categoriesTextview.text = text
                    val myFunctions = MyFunctions(myActivity.requireContext())
                    myFunctions.colorWord(myActivity.categoriesTextview, myActivity.category, R.color.green_800)
                }

                // A positive running total fades out the empty-list message, shows the list with a
                // count such as "(12)" after the products-found text, and rebuilds the adapter.
                // Otherwise the empty message fades in and the list is hidden.
                if (myActivity.listSize > 0) {
                    val animSlideOut2 =
                        AnimatorInflater.loadAnimator(myActivity.context, R.animator.alpha_out)
                    if (animSlideOut2 != null) {
                        animSlideOut2.setTarget(myActivity.listeVide)
                        animSlideOut2.start()
                    }
                    myActivity.myRecyclerView.visibility = View.VISIBLE

                    myActivity.numbreProductsTextview.text = myActivity.requireContext().getString(R.string.products_found) + " (" + myActivity.listSize + ")"

                    loadRecyclerView(myActivity.bundle)
                } else {
                    val animSlideIn2 =
                        AnimatorInflater.loadAnimator(myActivity.context, R.animator.alpha_in)
                    if (animSlideIn2 != null) {
                        animSlideIn2.setTarget(myActivity.listeVide)
                        animSlideIn2.start()
                    }
                    myActivity.myRecyclerView.visibility = View.GONE
                }
            }
        }

        /**
         * Reads the asset in one read sized by available() and decodes it as UTF-8; an IOException
         * is printed and gives null.
         */
        private fun loadJSONFromAsset(myActivity: AlternativesFragment): String? {

            return try {
                val inputStream: InputStream = context.assets.open("allergens_complet.json")
                val size: Int = inputStream.available()
                val buffer: ByteArray = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                 String(buffer, Charset.forName("UTF-8"))

            } catch (ex: IOException) {
                ex.printStackTrace()
                null
            }

        }

        /**
         * Sets a new adapter and layout manager over searchObjList after each search that finds
         * products, then registers a click handler that opens the product detail screen.
         */
        private fun loadRecyclerView(bundle: Bundle) {
            val layoutManager = LinearLayoutManager(myActivity.context)
            val myRecyclerViewAdapter = SearchRecyclerAdapter(myActivity.searchObjList)
            myActivity.myRecyclerView.adapter = myRecyclerViewAdapter
            myActivity.myRecyclerView.layoutManager = layoutManager

            ItemClickSupport.addTo(myActivity.myRecyclerView)
                    .setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                        override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                            val intent = Intent(myActivity.requireActivity(), SearchDetailProductActivity::class.java)
                            // The clicked product's code replaces "produit_code" in the bundle
                            // passed in, which is the fragment's bundle field, and "venuDou" tells
                            // the detail screen it was opened from this list.
                            bundle.putString("produit_code", myActivity.searchObjList[position].codeProduit)
                            bundle.putString("venuDou", "alternative")
                            intent.putExtras(bundle)
                            myActivity.startActivity(intent)
                        }
                    })

        }
    }
}
