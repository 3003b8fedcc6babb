/*
 * Shows the stored ingredient list, trace list and ingredient photo for one scanned product, and
 * highlights the words tied to the allergies the user has switched on. onViewCreated reads the
 * product code from the host activity's intent, binds the views, sets up a tap-to-fullscreen
 * toggle on the photo, and then calls loadFromDB. loadFromDB fetches the history row for that code
 * and fills the text and image views. It then gathers three word lists from the stored fields of
 * each enabled allergy and passes every non-empty word to MyFunctions to be colored and bolded.
 * The views, the helper and the database handler are lateinit, so loadFromDB can only run after
 * onViewCreated has assigned all of them.
 */
package health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.squareup.picasso.Picasso
import health.app.mrschak.myallergiesscanner.R
import health.app.mrschak.myallergiesscanner.dataBase.MyHistoriqueDatabaseHandler
import health.app.mrschak.myallergiesscanner.myClasses.MyFunctions
import java.util.Locale

class IngredientsFragment : Fragment() {

    private lateinit var liste_ingredients_scan: TextView
    private lateinit var tv_traces: TextView
    private lateinit var cardview_traces: CardView
    private lateinit var iv_image_ingredients: ImageView
    private lateinit var iv_image_produit_fullscreen: ImageView
    private lateinit var close_fullscreen: ImageButton
    /**
     * Switched between shown and hidden only through its alpha (1 or 0), while my_scrollview is
     * set to the opposite state with GONE or VISIBLE.
     */
    private lateinit var layout_fullscreen: ConstraintLayout
    private lateinit var my_scrollview: NestedScrollView

    private lateinit var myFunction: MyFunctions

    private lateinit var dataBaseHistorique: MyHistoriqueDatabaseHandler

    /**
     * Stays empty until onViewCreated copies the "produit_code" extra into it; loadFromDB uses it
     * as the key for the history lookup.
     */
    private var codeProduit = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_ingredients, container, false)
    }

    private fun loadFromDB(){
        // Every text, image and word list shown by this fragment comes from this single history
        // row.
        val historiqueItemWithNumber = dataBaseHistorique.getHistoriqueItemWithNumber(codeProduit)
        var listeIngredients = historiqueItemWithNumber.ingredients
        // The missing-list message replaces the text only when both tests hold. For example, flag
        // 0 with "" or "x" shows the message, flag 0 with "ab" shows "ab", and flag 1 with ""
        // shows an empty text.
        if(historiqueItemWithNumber.isIngredientsListCompleted==0 && historiqueItemWithNumber.ingredients.length < 2){
            listeIngredients = getString(R.string.list_ingredients_is_missing)
        }
        liste_ingredients_scan.text = listeIngredients
        tv_traces.text = historiqueItemWithNumber.traces
        // The traces card is hidden when the row has no trace text, so the trace highlighting
        // below then works on a view that is not visible.
        if(historiqueItemWithNumber.traces.isEmpty()){
            cardview_traces.visibility = View.GONE
        }
        // The same path is loaded into both image views, so the fullscreen view already holds the
        // picture before the first tap. An empty path leaves both views untouched.
        if(historiqueItemWithNumber.imageIngredientsPath.isNotEmpty()) {
            Picasso.get().load(historiqueItemWithNumber.imageIngredientsPath)
                .into(iv_image_ingredients)
            Picasso.get().load(historiqueItemWithNumber.imageIngredientsPath)
                .into(iv_image_produit_fullscreen)
        }

        // Every allergy flag defaults to false, so if no flag has been stored all three lists stay
        // empty and nothing is highlighted.
        val sharedPref =  requireContext().getSharedPreferences("preferences", Context.MODE_PRIVATE)

        // Word lists stored in the database are joined with a fixed separator
        var wordListToRed = arrayOf<String>()
        // wordListToRed and wordListToOrang are applied only to the ingredient text.
        // wordListToOrangTraces is applied to the trace text and also to the ingredient text.
        var wordListToOrang = arrayOf<String>()
        var wordListToOrangTraces = arrayOf<String>()

        // Each enabled allergy appends its three split fields. For example, a field holding "a",
        // the separator and then "b" adds "a" and "b". An empty field adds one "" entry, which the
        // loops below skip.
        if(sharedPref.getBoolean("AllergyGluten",false)){
            wordListToRed += historiqueItemWithNumber.wordListToColorRedGluten.split("ليلى & سلمى")
            wordListToOrang += historiqueItemWithNumber.wordListToColorOrangGluten.split("ليلى & سلمى")
            wordListToOrangTraces += historiqueItemWithNumber.wordListToColorOrangeTracesGluten.split("ليلى & سلمى")
        }

        if(sharedPref.getBoolean("AllergyMilk",false)){
            wordListToRed += historiqueItemWithNumber.wordListToColorRedMilk.split("ليلى & سلمى")
            wordListToOrang += historiqueItemWithNumber.wordListToColorOrangMilk.split("ليلى & سلمى")
            wordListToOrangTraces += historiqueItemWithNumber.wordListToColorOrangeTracesMilk.split("ليلى & سلمى")
        }

        if(sharedPref.getBoolean("AllergyFish",false)){
            wordListToRed += historiqueItemWithNumber.wordListToColorRedFish.split("ليلى & سلمى")
            wordListToOrang += historiqueItemWithNumber.wordListToColorOrangFish.split("ليلى & سلمى")
            wordListToOrangTraces += historiqueItemWithNumber.wordListToColorOrangeTracesFish.split("ليلى & سلمى")

        }

        if(sharedPref.getBoolean("AllergyCrustacean",false)){
            wordListToRed += historiqueItemWithNumber.wordListToColorRedCrustacean.split("ليلى & سلمى")
            wordListToOrang += historiqueItemWithNumber.wordListToColorOrangCrustacean.split("ليلى & سلمى")
            wordListToOrangTraces += historiqueItemWithNumber.wordListToColorOrangeTracesCrustacean.split("ليلى & سلمى")
        }

        if(sharedPref.getBoolean("AllergyNuts",false)){
            wordListToRed += historiqueItemWithNumber.wordListToColorRedNuts.split("ليلى & سلمى")
            wordListToOrang += historiqueItemWithNumber.wordListToColorOrangNuts.split("ليلى & سلمى")
            wordListToOrangTraces += historiqueItemWithNumber.wordListToColorOrangeTracesNuts.split("ليلى & سلمى")
        }

        if(sharedPref.getBoolean("AllergyPeanuts",false)){
            wordListToRed += historiqueItemWithNumber.wordListToColorRedPeanuts.split("ليلى & سلمى")
            wordListToOrang += historiqueItemWithNumber.wordListToColorOrangPeanuts.split("ليلى & سلمى")
            wordListToOrangTraces += historiqueItemWithNumber.wordListToColorOrangeTracesPeanuts.split("ليلى & سلمى")
        }

        if(sharedPref.getBoolean("AllergyEggs",false)){
            wordListToRed += historiqueItemWithNumber.wordListToColorRedEggs.split("ليلى & سلمى")
            wordListToOrang += historiqueItemWithNumber.wordListToColorOrangEggs.split("ليلى & سلمى")
            wordListToOrangTraces += historiqueItemWithNumber.wordListToColorOrangeTracesEggs.split("ليلى & سلمى")
        }

        if(sharedPref.getBoolean("AllergySoybeans",false)){
            wordListToRed += historiqueItemWithNumber.wordListToColorRedSoybeans.split("ليلى & سلمى")
            wordListToOrang += historiqueItemWithNumber.wordListToColorOrangSoybeans.split("ليلى & سلمى")
            wordListToOrangTraces += historiqueItemWithNumber.wordListToColorOrangeTracesSoybeans.split("ليلى & سلمى")
        }

        if(sharedPref.getBoolean("AllergyCelery",false)){
            wordListToRed += historiqueItemWithNumber.wordListToColorRedCelery.split("ليلى & سلمى")
            wordListToOrang += historiqueItemWithNumber.wordListToColorOrangCelery.split("ليلى & سلمى")
            wordListToOrangTraces += historiqueItemWithNumber.wordListToColorOrangeTracesCelery.split("ليلى & سلمى")
        }


        if(sharedPref.getBoolean("AllergyMustard",false)){
            wordListToRed += historiqueItemWithNumber.wordListToColorRedMustard.split("ليلى & سلمى")
            wordListToOrang += historiqueItemWithNumber.wordListToColorOrangMustard.split("ليلى & سلمى")
            wordListToOrangTraces += historiqueItemWithNumber.wordListToColorOrangeTracesMustard.split("ليلى & سلمى")
        }

        if(sharedPref.getBoolean("AllergySesame",false)){
            wordListToRed += historiqueItemWithNumber.wordListToColorRedSesame.split("ليلى & سلمى")
            wordListToOrang += historiqueItemWithNumber.wordListToColorOrangSesame.split("ليلى & سلمى")
            wordListToOrangTraces += historiqueItemWithNumber.wordListToColorOrangeTracesSesame.split("ليلى & سلمى")
        }

        if(sharedPref.getBoolean("AllergyLupin",false)){
            wordListToRed += historiqueItemWithNumber.wordListToColorRedLupin.split("ليلى & سلمى")
            wordListToOrang += historiqueItemWithNumber.wordListToColorOrangLupin.split("ليلى & سلمى")
            wordListToOrangTraces += historiqueItemWithNumber.wordListToColorOrangeTracesLupin.split("ليلى & سلمى")
        }

        if(sharedPref.getBoolean("AllergyMolluscs",false)){
            wordListToRed += historiqueItemWithNumber.wordListToColorRedMolluscs.split("ليلى & سلمى")
            wordListToOrang += historiqueItemWithNumber.wordListToColorOrangMolluscs.split("ليلى & سلمى")
            wordListToOrangTraces += historiqueItemWithNumber.wordListToColorOrangeTracesMolluscs.split("ليلى & سلمى")
        }

        if(sharedPref.getBoolean("AllergySulfites",false)){
            // The preference key is spelled "AllergySulfites", while the row fields it reads are
            // spelled Sulfits.
            wordListToRed += historiqueItemWithNumber.wordListToColorRedSulfits.split("ليلى & سلمى")
            wordListToOrang += historiqueItemWithNumber.wordListToColorOrangSulfits.split("ليلى & سلمى")
            wordListToOrangTraces += historiqueItemWithNumber.wordListToColorOrangeTracesSulfits.split("ليلى & سلمى")
        }

        if(sharedPref.getBoolean("AllergyCorn",false)){
            wordListToRed += historiqueItemWithNumber.wordListToColorRedCorn.split("ليلى & سلمى")
            wordListToOrang += historiqueItemWithNumber.wordListToColorOrangCorn.split("ليلى & سلمى")
            wordListToOrangTraces += historiqueItemWithNumber.wordListToColorOrangeTracesCorn.split("ليلى & سلمى")
        }

        if(sharedPref.getBoolean("AllergyBuckwheat",false)){
            wordListToRed += historiqueItemWithNumber.wordListToColorRedBuckwheat.split("ليلى & سلمى")
            wordListToOrang += historiqueItemWithNumber.wordListToColorOrangBuckwheat.split("ليلى & سلمى")
            wordListToOrangTraces += historiqueItemWithNumber.wordListToColorOrangeTracesBuckwheat.split("ليلى & سلمى")
        }

        // The passes run in a fixed order: orange ingredients, then traces, then red. When a word
        // appears in several lists, its red calls are made after its orange ones.
        for (wordlist in wordListToOrang) {
            // This skips the "" entries that splitting an empty field produces.
            if(wordlist.isNotEmpty()) {
                myFunction!!.colorWord(
                    liste_ingredients_scan!!,
                    wordlist, R.color.orange_500
                )
                myFunction!!.boldWord(liste_ingredients_scan!!, wordlist)
            }
        }

        for (wordlist in wordListToOrangTraces) {
            if(wordlist.isNotEmpty()) {
                myFunction!!.colorWord(tv_traces!!, wordlist, R.color.orange_500)
                myFunction!!.boldWord(tv_traces!!, wordlist)
                // Trace words may end with a space; highlight them without it in the ingredients
                if(wordlist.substring(wordlist.length - 1) == " "){
                    myFunction!!.colorWord(
                        liste_ingredients_scan!!,
                        wordlist.substring(0, wordlist.length - 1),
                        R.color.orange_500
                    )
                    myFunction!!.boldWord(
                        liste_ingredients_scan!!,
                        wordlist.substring(0, wordlist.length - 1)
                    )
                }else{
                    myFunction!!.colorWord(liste_ingredients_scan!!, wordlist, R.color.orange_500)
                    myFunction!!.boldWord(liste_ingredients_scan!!, wordlist)
                }
            }
        }

        // Each red word is first highlighted exactly as stored, before any of the lowercased parts
        // below.
        for (wordlist in wordListToRed) {
            if(wordlist.isNotEmpty()) {
                myFunction!!.colorWord(liste_ingredients_scan!!, wordlist, R.color.red_500)
                myFunction!!.boldWord(liste_ingredients_scan!!, wordlist)
                // Also highlight each part of "word (detail)" separately
                if (wordlist.contains(" (")) {
                    myFunction!!.colorWord(
                        liste_ingredients_scan!!,
                        wordlist.lowercase(Locale.getDefault()).split(" (")[0],
                        R.color.red_500
                    )
                    myFunction!!.boldWord(
                        liste_ingredients_scan!!,
                        wordlist.lowercase(Locale.getDefault()).split(" (")[0]
                    )
                    myFunction!!.colorWord(
                        liste_ingredients_scan!!,
                        wordlist.lowercase(Locale.getDefault()).split(" (")[1]
                            .replace(")", ""),
                        R.color.red_500
                    )
                    myFunction!!.boldWord(
                        liste_ingredients_scan!!,
                        wordlist.lowercase(Locale.getDefault()).split(" (")[1]
                            .replace(")", "")
                    )
                }
            }
        }
    }

    /**
     * The order of steps matters: the helper, the product code, the database handler and every
     * view must be assigned before loadFromDB, because it reads all of these lateinit fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        myFunction = MyFunctions(requireContext())
        val intent = requireActivity().intent
        val extras = intent.extras
        // The fragment relies on the host activity's intent carrying this extra; if the extras or
        // the key are missing, the !! throws here.
        codeProduit = extras!!.getString("produit_code")!!
        dataBaseHistorique = MyHistoriqueDatabaseHandler(requireContext())
        liste_ingredients_scan = view.findViewById(R.id.liste_ingredients_scan)
        tv_traces = view.findViewById(R.id.tv_traces)
        cardview_traces = view.findViewById(R.id.cardview_traces)
        iv_image_ingredients = view.findViewById(R.id.iv_image_ingredients)

        iv_image_produit_fullscreen = view.findViewById(R.id.iv_image_produit_fullscreen)
        close_fullscreen = view.findViewById(R.id.close_fullscreen)
        layout_fullscreen = view.findViewById(R.id.layout_fullscreen)
        my_scrollview = view.findViewById(R.id.my_scrollview)

        // Tapping the small image brings in the fullscreen layer by making it opaque and removes
        // the scroll view from the layout.
        iv_image_ingredients.setOnClickListener {
            layout_fullscreen.alpha = 1F
            my_scrollview.visibility = View.GONE
        }

        // Closing turns the fullscreen layer transparent again and restores the scroll view, which
        // undoes the tap handler above.
        close_fullscreen.setOnClickListener{
            layout_fullscreen.alpha = 0F
            my_scrollview.visibility = View.VISIBLE

        }

        // This is called last, once every field it depends on has been set.
        loadFromDB()

    }
}
