/*
 * Shows the allergen report for one scanned product stored in the history database. onViewCreated
 * reads the product code from the hosting activity's intent and loads its HistoriqueObj. It then
 * wires the favorite, unwanted and full-screen image buttons, and calls initializAllViews and then
 * loadFromDB, in that order. initializAllViews copies the product fields and the per-allergen
 * state codes out of the record and binds each allergen's views. loadFromDB walks the sixteen
 * allergens: it hides the card of each one not enabled in shared preferences and passes the rest
 * to proceed, which turns a state code into a card color and texts and then highlights stored
 * words inside those texts.
 */
package health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.fragments

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.squareup.picasso.Picasso

import health.app.mrschak.myallergiesscanner.R
import health.app.mrschak.myallergiesscanner.dataBase.HistoriqueObj
import health.app.mrschak.myallergiesscanner.dataBase.MyHistoriqueDatabaseHandler
import health.app.mrschak.myallergiesscanner.myClasses.MyFunctions
import health.app.mrschak.myallergiesscanner.util.CustomDialogClass

/**
 * Views and state live in lateinit fields, so reading any of them before onViewCreated has bound
 * it throws UninitializedPropertyAccessException. The fragment takes its input from the activity
 * intent, not from its own arguments bundle.
 */
class DetailsFragment : Fragment() {
    /**
     * Opened with the fragment's context in onViewCreated and used there once, to fetch the record
     * for codeProduit.
     */
    private lateinit var dataBaseHistorique: MyHistoriqueDatabaseHandler
    /**
     * The history record behind every text, image and state code shown; both initializAllViews and
     * loadFromDB read it, so it must be assigned before either runs.
     */
    private lateinit var historiqueObj: HistoriqueObj
    /**
     * The private "preferences" file; loadFromDB reads one Boolean per allergen from it with a
     * default of false, so a missing key hides that allergen's card.
     */
    private lateinit var prefs: SharedPreferences
    /**
     * Helper bound to requireContext() that sets and toggles the favorite and unwanted buttons and
     * colors or bolds words inside a TextView.
     */
    private lateinit var myFunction: MyFunctions
    /**
     * Product code taken from the intent extra "produit_code"; it keys the database lookup and is
     * passed to the favorite, unwanted and edit-dialog calls.
     */
    private var codeProduit = ""
    /**
     * Per-allergen state codes, copied from historiqueObj in initializAllViews. They start at 0,
     * which proceed treats as the green seems-safe case, so loadFromDB must run after
     * initializAllViews or every enabled allergen would show as safe.
     */
    private var glutenCode = 0
    private var milkCode = 0
    private var fishCode = 0
    private var crustaceanCode = 0
    private var nutsCode = 0
    private var peanutsCode = 0
    private var eggsCode = 0
    private var soybeansCode = 0
    private var celeryCode = 0
    private var mustardCode = 0
    private var sesameCode = 0
    private var lupinCode = 0
    private var moluscsCode = 0
    private var sulfitesCode = 0
    /**
     * Corn and buckwheat use the same 0 to 3 scheme as the other codes; any other value falls into
     * proceed's purple branch.
     */
    private var cornCode = 0
    private var buckwheatCode = 0
    // gluten
    private lateinit var containsGluten: TextView
    /**
     * Each allergen has three explanation text views (contains, may contain, traces) and a title
     * for each; proceed hides a text and its title together when that explanation is empty.
     */
    private lateinit var mayContainsGluten: TextView
    private lateinit var tracesGluten: TextView
    private lateinit var titleContainsGluten: TextView
    private lateinit var titleMayConrainsGluten: TextView
    private lateinit var titleTraceGluten: TextView
    /**
     * Container whose background proceed paints green, red, orange or purple from glutenCode.
     */
    private lateinit var layoutGlutenToColor: LinearLayout
    /**
     * Whole gluten card, found in the fragment's own view; loadFromDB sets it GONE when gluten is
     * not enabled in preferences.
     */
    private lateinit var cv_card_gluten: CardView
    private lateinit var tvGluten: TextView
    private lateinit var tvYesNoGluten: TextView
    private lateinit var ivImageGluten: ImageView
    // milk
    private lateinit var containsMilk: TextView
    private lateinit var mayContainsMilk: TextView
    private lateinit var tracesMilk: TextView
    private lateinit var titleContainsMilk: TextView
    private lateinit var titleMayConrainsMilk: TextView
    private lateinit var titleTraceMilk: TextView
    private lateinit var layoutMilkToColor: LinearLayout
    private lateinit var cv_card_milk: CardView
    private lateinit var tvMilk: TextView
    private lateinit var tvYesNoMilk: TextView
    private lateinit var ivImageMilk: ImageView
    // fish
    private lateinit var containsFish: TextView
    private lateinit var mayContainsFish: TextView
    private lateinit var tracesFish: TextView
    private lateinit var titleContainsFish: TextView
    private lateinit var titleMayConrainsFish: TextView
    private lateinit var titleTraceFish: TextView
    private lateinit var layoutFishToColor: LinearLayout
    private lateinit var cv_card_fish: CardView
    private lateinit var tvFish: TextView
    private lateinit var tvYesNoFish: TextView
    private lateinit var ivImageFish: ImageView
    // crustacean
    private lateinit var containsCrustaceans: TextView
    private lateinit var mayContainsCrustaceans: TextView
    private lateinit var tracesCrustaceans: TextView
    private lateinit var titleContainsCrustaceans: TextView
    private lateinit var titleMayConrainsCrustaceans: TextView
    private lateinit var titleTraceCrustaceans: TextView
    private lateinit var layoutCrustaceansToColor: LinearLayout
    /**
     * The card field uses the singular crustacean while the text-view fields use Crustaceans; each
     * name must match the layout id it is bound from in onViewCreated or initializAllViews.
     */
    private lateinit var cv_card_crustacean: CardView
    private lateinit var tvCrustacean: TextView
    private lateinit var tvYesNoCrustacean: TextView
    private lateinit var ivImageCrustacean: ImageView
    // nuts
    private lateinit var containsNuts: TextView
    private lateinit var mayContainsNuts: TextView
    private lateinit var tracesNuts: TextView
    private lateinit var titleContainsNuts: TextView
    private lateinit var titleMayConrainsNuts: TextView
    private lateinit var titleTraceNuts: TextView
    private lateinit var layoutNutsToColor: LinearLayout
    private lateinit var cv_card_nuts: CardView
    private lateinit var tvNuts: TextView
    private lateinit var tvYesNoNuts: TextView
    private lateinit var ivImageNuts: ImageView
    // peanuts
    private lateinit var containsPeanuts: TextView
    private lateinit var mayContainsPeanuts: TextView
    private lateinit var tracesPeanuts: TextView
    private lateinit var titleContainsPeanuts: TextView
    private lateinit var titleMayConrainsPeanuts: TextView
    private lateinit var titleTracePeanuts: TextView
    private lateinit var layoutPeanutsToColor: LinearLayout
    private lateinit var cv_card_peanuts: CardView
    private lateinit var tvPeanuts: TextView
    private lateinit var tvYesNoPeanuts: TextView
    private lateinit var ivImagePeanuts: ImageView
    // eggs
    private lateinit var containsEggs: TextView
    private lateinit var mayContainsEggs: TextView
    private lateinit var tracesEggs: TextView
    private lateinit var titleContainsEggs: TextView
    private lateinit var titleMayConrainsEggs: TextView
    private lateinit var titleTraceEggs: TextView
    private lateinit var layoutEggsToColor: LinearLayout
    private lateinit var cv_card_eggs: CardView
    private lateinit var tvEggs: TextView
    private lateinit var tvYesNoEggs: TextView
    private lateinit var ivImageEggs: ImageView
    // soybeans
    private lateinit var containsSoybeans: TextView
    private lateinit var mayContainsSoybeans: TextView
    private lateinit var tracesSoybeans: TextView
    private lateinit var titleContainsSoybeans: TextView
    private lateinit var titleMayConrainsSoybeans: TextView
    private lateinit var titleTraceSoybeans: TextView
    private lateinit var layoutSoybeansToColor: LinearLayout
    /**
     * Soybean card field is singular while the text views and the code use Soybeans, and the
     * container id is main_layout_soybean.
     */
    private lateinit var cv_card_soybean: CardView
    private lateinit var tvSoybean: TextView
    private lateinit var tvYesNoSoybean: TextView
    private lateinit var ivImageSoybean: ImageView
    // celery
    private lateinit var containsCelery: TextView
    private lateinit var mayContainsCelery: TextView
    private lateinit var tracesCelery: TextView
    private lateinit var titleContainsCelery: TextView
    private lateinit var titleMayConrainsCelery: TextView
    private lateinit var titleTraceCelery: TextView
    private lateinit var layoutCeleryToColor: LinearLayout
    private lateinit var cv_card_celery: CardView
    private lateinit var tvCelery: TextView
    private lateinit var tvYesNoCelery: TextView
    private lateinit var ivImageCelery: ImageView
    // mustard
    private lateinit var containsMustard: TextView
    private lateinit var mayContainsMustard: TextView
    private lateinit var tracesMustard: TextView
    private lateinit var titleContainsMustard: TextView
    private lateinit var titleMayConrainsMustard: TextView
    private lateinit var titleTraceMustard: TextView
    private lateinit var layoutMustardToColor: LinearLayout
    private lateinit var cv_card_mustard: CardView
    private lateinit var tvMustard: TextView
    private lateinit var tvYesNoMustard: TextView
    private lateinit var ivImageMustard: ImageView
    // sesame
    private lateinit var containsSesame: TextView
    private lateinit var mayContainsSesame: TextView
    private lateinit var tracesSesame: TextView
    private lateinit var titleContainsSesame: TextView
    private lateinit var titleMayConrainsSesame: TextView
    private lateinit var titleTraceSesame: TextView
    private lateinit var layoutSesameToColor: LinearLayout
    private lateinit var cv_card_sesame: CardView
    private lateinit var tvSesame: TextView
    private lateinit var tvYesNoSesame: TextView
    private lateinit var ivImageSesame: ImageView
    // lupin
    private lateinit var containsLupin: TextView
    private lateinit var mayContainsLupin: TextView
    private lateinit var tracesLupin: TextView
    private lateinit var titleContainsLupin: TextView
    private lateinit var titleMayConrainsLupin: TextView
    private lateinit var titleTraceLupin: TextView
    private lateinit var layoutLupinToColor: LinearLayout
    private lateinit var cv_card_lupin: CardView
    private lateinit var tvLupin: TextView
    private lateinit var tvYesNoLupin: TextView
    private lateinit var ivImageLupin: ImageView
    // molluscs
    private lateinit var containsMolluscs: TextView
    private lateinit var mayContainsMolluscs: TextView
    private lateinit var tracesMolluscs: TextView
    private lateinit var titleContainsMolluscs: TextView
    private lateinit var titleMayConrainsMolluscs: TextView
    private lateinit var titleTraceMolluscs: TextView
    private lateinit var layoutMolluscsToColor: LinearLayout
    /**
     * The molluscs views use this spelling while the matching state code field is moluscsCode,
     * read from moluscsState.
     */
    private lateinit var cv_card_molluscs: CardView
    private lateinit var tvMolluscs: TextView
    private lateinit var tvYesNoMolluscs: TextView
    private lateinit var ivImageMolluscs: ImageView
    // sulfites
    private lateinit var containsSulfites: TextView
    private lateinit var mayContainsSulfites: TextView
    private lateinit var tracesSulfites: TextView
    private lateinit var titleContainsSulfites: TextView
    private lateinit var titleMayConrainsSulfites: TextView
    private lateinit var titleTraceSulfites: TextView
    private lateinit var layoutSulfitesToColor: LinearLayout
    private lateinit var cv_card_sulfites: CardView
    private lateinit var tvSulfites: TextView
    private lateinit var tvYesNoSulfites: TextView
    private lateinit var ivImageSulfites: ImageView
    // corn
    private lateinit var containsCorn: TextView
    private lateinit var mayContainsCorn: TextView
    private lateinit var tracesCorn: TextView
    private lateinit var titleContainsCorn: TextView
    private lateinit var titleMayConrainsCorn: TextView
    private lateinit var titleTraceCorn: TextView
    private lateinit var layoutCornToColor: LinearLayout
    private lateinit var cv_card_corn: CardView
    private lateinit var tvCorn: TextView
    private lateinit var tvYesNoCorn: TextView
    private lateinit var ivImageCorn: ImageView
    // buckwheat
    private lateinit var containsBuckwheat: TextView
    private lateinit var mayContainsBuckwheat: TextView
    private lateinit var tracesBuckwheat: TextView
    private lateinit var titleContainsBuckwheat: TextView
    private lateinit var titleMayConrainsBuckwheat: TextView
    private lateinit var titleTraceBuckwheat: TextView
    private lateinit var layoutBuckwheatToColor: LinearLayout
    private lateinit var cv_card_buckwheat: CardView
    private lateinit var tvBuckwheat: TextView
    private lateinit var tvYesNoBuckwheat: TextView
    private lateinit var ivImageBuckwheat: ImageView
    // icons
    private lateinit var btn_favorite: ImageButton
    private lateinit var btn_unwanted: ImageButton
    // menu layout
    private lateinit var iv_image_produit: ImageView
    private lateinit var tv_nom_produit: TextView
    private lateinit var tv_generic_name: TextView
    private lateinit var tv_marque: TextView
    private lateinit var tv_labels: TextView
    private lateinit var iv_image_produit_fullscreen: ImageView
    /**
     * Full-screen overlay that is shown and hidden only through its alpha, never its visibility,
     * while my_scrollview is switched the opposite way.
     */
    private lateinit var layout_fullscreen: ConstraintLayout
    private lateinit var my_scrollview: NestedScrollView
    /**
     * Button in the overlay that fades the overlay out and brings the scroll view back.
     */
    private lateinit var close_fullscreen: ImageButton

    /**
     * Inflates fragment_details without attaching it, since the fragment manager adds the returned
     * view to container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_details, container, false)
    }

    /**
     * Order matters here: every view field must be found and historiqueObj loaded before
     * initializAllViews runs, and initializAllViews must come before loadFromDB, which reads the
     * codes and lateinit views it sets.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        myFunction = MyFunctions(requireContext())
        // Input comes from the hosting activity's intent; the !! throws a NullPointerException if
        // that activity was started without extras.
        val extras = requireActivity().intent.extras!!
        // Same file name that loadFromDB relies on for the per-allergen flags.
        prefs = requireContext().getSharedPreferences("preferences", Context.MODE_PRIVATE)

        // Cards, buttons and product views live in this fragment's own layout, so they are looked
        // up on view; each !! fails at once if an id is absent.
        cv_card_gluten = view.findViewById(R.id.cv_card_gluten)!!
        cv_card_milk = view.findViewById(R.id.cv_card_milk)!!
        cv_card_fish = view.findViewById(R.id.cv_card_fish)!!
        cv_card_crustacean = view.findViewById(R.id.cv_card_crustacean)!!
        cv_card_nuts = view.findViewById(R.id.cv_card_nuts)!!
        cv_card_peanuts = view.findViewById(R.id.cv_card_peanuts)!!
        cv_card_eggs = view.findViewById(R.id.cv_card_eggs)!!
        cv_card_soybean = view.findViewById(R.id.cv_card_soybean)!!
        cv_card_celery = view.findViewById(R.id.cv_card_celery)!!
        cv_card_mustard = view.findViewById(R.id.cv_card_mustard)!!
        cv_card_sesame = view.findViewById(R.id.cv_card_sesame)!!
        cv_card_lupin = view.findViewById(R.id.cv_card_lupin)!!
        cv_card_molluscs = view.findViewById(R.id.cv_card_molluscs)!!
        cv_card_sulfites = view.findViewById(R.id.cv_card_sulfites)!!
        cv_card_corn = view.findViewById(R.id.cv_card_corn)!!
        cv_card_buckwheat = view.findViewById(R.id.cv_card_buckwheat)!!
        btn_favorite = view.findViewById(R.id.btn_favorite)!!
        btn_unwanted = view.findViewById(R.id.btn_unwanted)!!
        iv_image_produit = view.findViewById(R.id.iv_image_produit)!!
        layout_fullscreen = view.findViewById(R.id.layout_fullscreen)!!
        my_scrollview = view.findViewById(R.id.my_scrollview)!!
        close_fullscreen = view.findViewById(R.id.close_fullscreen)!!
        tv_nom_produit = view.findViewById(R.id.tv_nom_produit)!!
        tv_generic_name = view.findViewById(R.id.tv_generic_name)!!
        tv_marque = view.findViewById(R.id.tv_marque)!!
        tv_labels = view.findViewById(R.id.tv_labels)!!
        iv_image_produit_fullscreen = view.findViewById(R.id.iv_image_produit_fullscreen)!!

        // Throws if the extra "produit_code" is missing; an empty string would pass here and be
        // used as the lookup key.
        codeProduit = extras.getString("produit_code")!!

        // Database helper built on the same context; it is kept in a field although only the next
        // line uses it.
        dataBaseHistorique = MyHistoriqueDatabaseHandler(requireContext())
        // Every later step reads fields of this record, so the lookup has to return it before
        // initializAllViews runs.
        historiqueObj = dataBaseHistorique.getHistoriqueItemWithNumber(codeProduit)

        // Sets the starting look of both buttons from stored state before any click listener can
        // change it.
        myFunction.checkFavoriteAndUnwanted(btn_favorite, btn_unwanted, codeProduit)

        // Each click passes the live context, the button whose look is updated, null, and
        // codeProduit to MyFunctions.
        btn_favorite.setOnClickListener { myFunction.addFavorite(requireContext(), btn_favorite, null, codeProduit) }
        btn_unwanted.setOnClickListener { myFunction.addUnwanted(requireContext(), btn_unwanted, null, codeProduit) }

        // Must run before loadFromDB: it fills the state codes and the per-allergen lateinit views
        // that proceed uses.
        initializAllViews()
        loadFromDB()

        // Opens the image full screen by making the overlay opaque and removing the scroll view
        // from layout, so the overlay stands alone.
        iv_image_produit.setOnClickListener {
            layout_fullscreen.alpha = 1f
            my_scrollview.visibility = View.GONE
        }

        // Reverses the tap above: the overlay goes back to alpha 0 and the scroll view becomes
        // visible again.
        close_fullscreen.setOnClickListener {
            layout_fullscreen.alpha = 0f
            my_scrollview.visibility = View.VISIBLE
        }

    }

    /**
     * Fills or hides the sixteen allergen cards. Every allergen follows one pattern. If its
     * "Allergy..." flag is true, proceed receives the state code, the three explanation strings
     * with their views and titles, the colored container and the three stored word lists.
     * Otherwise the card is set GONE and proceed is not called, so that allergen's views keep
     * their layout defaults.
     */
    private fun loadFromDB() {
        // A value of 0 marks the record's ingredient list as incomplete; the dialog is shown in
        // addition to, not instead of, the allergen cards filled below.
        if(historiqueObj.isIngredientsListCompleted == 0){
            // The dialog receives its title and message strings, an icon, cancel and edit labels,
            // the "edit" tag and the product code.
            val cdc = CustomDialogClass(
                requireContext(),
                getString(R.string.ingredients_list_incomplete),
                getString(R.string.you_can_edit),
                R.drawable.introuvable,
                getString(R.string.cancel),
                getString(R.string.edit),
                "edit",
                codeProduit
            )

            // The window background is made transparent before show, so only the dialog's own
            // layout is drawn.
            cdc.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            cdc.show()
        }

        // Gluten is read from "AllergyGluten"; with the default false, a user who never set the
        // preference sees no gluten card.
        if(prefs.getBoolean("AllergyGluten", false)) {
            // when there is a gluten
            proceed(
                glutenCode,
                containsGluten,
                historiqueObj.explicationGluten,
                mayContainsGluten,
                historiqueObj.explicationDoubtfulGluten,
                tracesGluten,
                historiqueObj.explicationTracesGluten,
                titleContainsGluten,
                titleMayConrainsGluten,
                titleTraceGluten,
                layoutGlutenToColor,
                historiqueObj.wordListToColorRedGluten,
                historiqueObj.wordListToColorOrangGluten,
                historiqueObj.wordListToColorOrangeTracesGluten
            )
        } else {
            // Hiding the whole card, not just its texts, removes the allergen from the page
            // entirely.
            cv_card_gluten.visibility = View.GONE
        }

        if(prefs.getBoolean("AllergyMilk", false)) {
            proceed(
                milkCode,
                containsMilk,
                historiqueObj.explicationMilk,
                mayContainsMilk,
                historiqueObj.explicationDoubtfulMilk,
                tracesMilk,
                historiqueObj.explicationTracesMilk,
                titleContainsMilk,
                titleMayConrainsMilk,
                titleTraceMilk,
                layoutMilkToColor,
                historiqueObj.wordListToColorRedMilk,
                historiqueObj.wordListToColorOrangMilk,
                historiqueObj.wordListToColorOrangeTracesMilk
            )
        } else {
            cv_card_milk.visibility = View.GONE
        }

        // Fish, like each allergen after gluten, repeats the gluten pattern with its own
        // preference key, code, views and record fields.
        if(prefs.getBoolean("AllergyFish", false)) {
            proceed(
                fishCode,
                containsFish,
                historiqueObj.explicationFish,
                mayContainsFish,
                historiqueObj.explicationDoubtfulFish,
                tracesFish,
                historiqueObj.explicationTracesFish,
                titleContainsFish,
                titleMayConrainsFish,
                titleTraceFish,
                layoutFishToColor,
                historiqueObj.wordListToColorRedFish,
                historiqueObj.wordListToColorOrangFish,
                historiqueObj.wordListToColorOrangeTracesFish
            )
        } else {
            cv_card_fish.visibility = View.GONE
        }

        // Crustacean uses the singular in the preference key and record fields and the plural in
        // the view fields.
        if(prefs.getBoolean("AllergyCrustacean", false)) {
            proceed(
                crustaceanCode,
                containsCrustaceans,
                historiqueObj.explicationCrustacean,
                mayContainsCrustaceans,
                historiqueObj.explicationDoubtfulCrustacean,
                tracesCrustaceans,
                historiqueObj.explicationTracesCrustacean,
                titleContainsCrustaceans,
                titleMayConrainsCrustaceans,
                titleTraceCrustaceans,
                layoutCrustaceansToColor,
                historiqueObj.wordListToColorRedCrustacean,
                historiqueObj.wordListToColorOrangCrustacean,
                historiqueObj.wordListToColorOrangeTracesCrustacean
            )
        } else {
            cv_card_crustacean.visibility = View.GONE
        }

        if(prefs.getBoolean("AllergyNuts", false)) {
            proceed(
                nutsCode,
                containsNuts,
                historiqueObj.explicationNuts,
                mayContainsNuts,
                historiqueObj.explicationDoubtfulNuts,
                tracesNuts,
                historiqueObj.explicationTracesNuts,
                titleContainsNuts,
                titleMayConrainsNuts,
                titleTraceNuts,
                layoutNutsToColor,
                historiqueObj.wordListToColorRedNuts,
                historiqueObj.wordListToColorOrangNuts,
                historiqueObj.wordListToColorOrangeTracesNuts
            )
        } else {
            cv_card_nuts.visibility = View.GONE
        }

        if(prefs.getBoolean("AllergyPeanuts", false)) {
            proceed(
                peanutsCode,
                containsPeanuts,
                historiqueObj.explicationPeanuts,
                mayContainsPeanuts,
                historiqueObj.explicationDoubtfulPeanuts,
                tracesPeanuts,
                historiqueObj.explicationTracesPeanuts,
                titleContainsPeanuts,
                titleMayConrainsPeanuts,
                titleTracePeanuts,
                layoutPeanutsToColor,
                historiqueObj.wordListToColorRedPeanuts,
                historiqueObj.wordListToColorOrangPeanuts,
                historiqueObj.wordListToColorOrangeTracesPeanuts
            )
        } else {
            cv_card_peanuts.visibility = View.GONE
        }

        if(prefs.getBoolean("AllergyEggs", false)) {
            proceed(
                eggsCode,
                containsEggs,
                historiqueObj.explicationEggs,
                mayContainsEggs,
                historiqueObj.explicationDoubtfulEggs,
                tracesEggs,
                historiqueObj.explicationTracesEggs,
                titleContainsEggs,
                titleMayConrainsEggs,
                titleTraceEggs,
                layoutEggsToColor,
                historiqueObj.wordListToColorRedEggs,
                historiqueObj.wordListToColorOrangEggs,
                historiqueObj.wordListToColorOrangeTracesEggs
            )
        } else {
            cv_card_eggs.visibility = View.GONE
        }

        if(prefs.getBoolean("AllergySoybeans", false)) {
            proceed(
                soybeansCode,
                containsSoybeans,
                historiqueObj.explicationSoybeans,
                mayContainsSoybeans,
                historiqueObj.explicationDoubtfulSoybeans,
                tracesSoybeans,
                historiqueObj.explicationTracesSoybeans,
                titleContainsSoybeans,
                titleMayConrainsSoybeans,
                titleTraceSoybeans,
                layoutSoybeansToColor,
                historiqueObj.wordListToColorRedSoybeans,
                historiqueObj.wordListToColorOrangSoybeans,
                historiqueObj.wordListToColorOrangeTracesSoybeans
            )
        } else {
            cv_card_soybean.visibility = View.GONE
        }

        if(prefs.getBoolean("AllergyCelery", false)) {
            proceed(
                celeryCode,
                containsCelery,
                historiqueObj.explicationCelery,
                mayContainsCelery,
                historiqueObj.explicationDoubtfulCelery,
                tracesCelery,
                historiqueObj.explicationTracesCelery,
                titleContainsCelery,
                titleMayConrainsCelery,
                titleTraceCelery,
                layoutCeleryToColor,
                historiqueObj.wordListToColorRedCelery,
                historiqueObj.wordListToColorOrangCelery,
                historiqueObj.wordListToColorOrangeTracesCelery
            )
        } else {
            cv_card_celery.visibility = View.GONE
        }

        if(prefs.getBoolean("AllergyMustard", false)) {
            proceed(
                mustardCode,
                containsMustard,
                historiqueObj.explicationMustard,
                mayContainsMustard,
                historiqueObj.explicationDoubtfulMustard,
                tracesMustard,
                historiqueObj.explicationTracesMustard,
                titleContainsMustard,
                titleMayConrainsMustard,
                titleTraceMustard,
                layoutMustardToColor,
                historiqueObj.wordListToColorRedMustard,
                historiqueObj.wordListToColorOrangMustard,
                historiqueObj.wordListToColorOrangeTracesMustard
            )
        } else {
            cv_card_mustard.visibility = View.GONE
        }

        if(prefs.getBoolean("AllergySesame", false)) {
            proceed(
                sesameCode,
                containsSesame,
                historiqueObj.explicationSesame,
                mayContainsSesame,
                historiqueObj.explicationDoubtfulSesame,
                tracesSesame,
                historiqueObj.explicationTracesSesame,
                titleContainsSesame,
                titleMayConrainsSesame,
                titleTraceSesame,
                layoutSesameToColor,
                historiqueObj.wordListToColorRedSesame,
                historiqueObj.wordListToColorOrangSesame,
                historiqueObj.wordListToColorOrangeTracesSesame
            )
        } else {
            cv_card_sesame.visibility = View.GONE
        }

        if(prefs.getBoolean("AllergyLupin", false)) {
            proceed(
                lupinCode,
                containsLupin,
                historiqueObj.explicationLupin,
                mayContainsLupin,
                historiqueObj.explicationDoubtfulLupin,
                tracesLupin,
                historiqueObj.explicationTracesLupin,
                titleContainsLupin,
                titleMayConrainsLupin,
                titleTraceLupin,
                layoutLupinToColor,
                historiqueObj.wordListToColorRedLupin,
                historiqueObj.wordListToColorOrangLupin,
                historiqueObj.wordListToColorOrangeTracesLupin
            )
        } else {
            cv_card_lupin.visibility = View.GONE
        }

        // Molluscs pass moluscsCode, filled from moluscsState, together with record fields spelled
        // Molluscs.
        if(prefs.getBoolean("AllergyMolluscs", false)) {
            proceed(
                moluscsCode,
                containsMolluscs,
                historiqueObj.explicationMolluscs,
                mayContainsMolluscs,
                historiqueObj.explicationDoubtfulMolluscs,
                tracesMolluscs,
                historiqueObj.explicationTracesMolluscs,
                titleContainsMolluscs,
                titleMayConrainsMolluscs,
                titleTraceMolluscs,
                layoutMolluscsToColor,
                historiqueObj.wordListToColorRedMolluscs,
                historiqueObj.wordListToColorOrangMolluscs,
                historiqueObj.wordListToColorOrangeTracesMolluscs
            )
        } else {
            cv_card_molluscs.visibility = View.GONE
        }

        // The record fields here are spelled Sulfits while the preference key and view fields use
        // Sulfites; each spelling must match its own source.
        if(prefs.getBoolean("AllergySulfites", false)) {
            proceed(
                sulfitesCode,
                containsSulfites,
                historiqueObj.explicationSulfits,
                mayContainsSulfites,
                historiqueObj.explicationDoubtfulSulfits,
                tracesSulfites,
                historiqueObj.explicationTracesSulfits,
                titleContainsSulfites,
                titleMayConrainsSulfites,
                titleTraceSulfites,
                layoutSulfitesToColor,
                historiqueObj.wordListToColorRedSulfits,
                historiqueObj.wordListToColorOrangSulfits,
                historiqueObj.wordListToColorOrangeTracesSulfits
            )
        } else {
            cv_card_sulfites.visibility = View.GONE
        }

        if(prefs.getBoolean("AllergyCorn", false)) {
            proceed(
                cornCode,
                containsCorn,
                historiqueObj.explicationCorn,
                mayContainsCorn,
                historiqueObj.explicationDoubtfulCorn,
                tracesCorn,
                historiqueObj.explicationTracesCorn,
                titleContainsCorn,
                titleMayConrainsCorn,
                titleTraceCorn,
                layoutCornToColor,
                historiqueObj.wordListToColorRedCorn,
                historiqueObj.wordListToColorOrangCorn,
                historiqueObj.wordListToColorOrangeTracesCorn
            )
        } else {
            cv_card_corn.visibility = View.GONE
        }

        // Buckwheat is the last allergen; its views were bound from main_layout_buckwheat through
        // the local content_buchwheat.
        if(prefs.getBoolean("AllergyBuckwheat", false)) {
            proceed(
                buckwheatCode,
                containsBuckwheat,
                historiqueObj.explicationBuckwheat,
                mayContainsBuckwheat,
                historiqueObj.explicationDoubtfulBuckwheat,
                tracesBuckwheat,
                historiqueObj.explicationTracesBuckwheat,
                titleContainsBuckwheat,
                titleMayConrainsBuckwheat,
                titleTraceBuckwheat,
                layoutBuckwheatToColor,
                historiqueObj.wordListToColorRedBuckwheat,
                historiqueObj.wordListToColorOrangBuckwheat,
                historiqueObj.wordListToColorOrangeTracesBuckwheat
            )
        } else {
            cv_card_buckwheat.visibility = View.GONE
        }

    }

    /**
     * Turns one allergen's state code into a colored card. It first hides each explanation text
     * and its title when that explanation is empty. It then picks the background color and the
     * texts from allergyCode, and finally colors and bolds each stored word inside the matching
     * text view. Example: code 2 with explication "", explicationDoubtful "x" and
     * explicationTraces "" hides the contains and traces pairs, paints the container orange and
     * shows only the doubtful text.
     */
    private fun proceed(
        allergyCode: Int,
        ingredientsNotGood: TextView,
        explication: String,
        doubtfulIngredients: TextView,
        explicationDoubtful: String,
        traces: TextView,
        explicationTraces: String,
        titreIngredients: TextView,
        titreDouteux: TextView,
        titreTraces: TextView,
        layoutToColor: LinearLayout,
        redList: String,
        orangeList: String,
        traceList: String
    ) {
        // Hiding runs before the when, so a branch that later sets a title VISIBLE overrides it.
        if(explication.isEmpty()) {
            ingredientsNotGood.visibility = View.GONE
            titreIngredients.visibility = View.GONE
        }

        if(explicationDoubtful.isEmpty()) {
            doubtfulIngredients.visibility = View.GONE
            titreDouteux.visibility = View.GONE
        }

        if(explicationTraces.isEmpty()) {
            traces.visibility = View.GONE
            titreTraces.visibility = View.GONE
        }

        // Codes 0 to 3 each have a branch; any other value only gets the purple background and
        // leaves the texts as laid out.
        when(allergyCode) {
            // With code 0 and an empty explication, the contains title is first hidden above and
            // then shown again here, now reading the seems-safe string instead of its layout text.
            0 -> {
                // safe
                layoutToColor.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.green_500))
                titreIngredients.visibility = View.VISIBLE
                titreIngredients.text = getString(R.string.seems_safe)
            }
            // Code 1 fills all three texts; any that are empty were already hidden above, so
            // setting them here shows nothing.
            1 -> {
                // not safe
                layoutToColor.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.red_500))
                ingredientsNotGood.text = explication
                doubtfulIngredients.text = explicationDoubtful
                traces.text = explicationTraces
            }
            // Code 2 leaves the contains text untouched and fills only the doubtful and traces
            // explanations.
            2 -> {
                // may contains
                layoutToColor.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.orange_500))
                doubtfulIngredients.text = explicationDoubtful
                traces.text = explicationTraces
                if(explicationTraces.isNotEmpty()) {
                    traces.text = explicationTraces
                }
            }
            // Code 3 fills the same two texts as code 2 and uses the same orange.
            3 -> {
                // traces
                layoutToColor.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.orange_500))
                doubtfulIngredients.text = explicationDoubtful
                traces.text = explicationTraces
            }
            else -> {
                // other
                layoutToColor.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.purple_400))
            }
        }

        // the word lists are joined with a unique separator; each part is highlighted in its text view
        for (split_content in redList.split("ليلى & سلمى")) {
            // Splitting on the separator yields empty parts at the ends or between doubled
            // separators, and an empty redList yields one empty part; these are skipped, so an
            // empty list highlights nothing. For example, word A, separator, word B, separator
            // gives A, B and an empty tail, and only A and B are colored.
            if (split_content.isNotEmpty()) {
                // Colors and then bolds split_content inside ingredientsNotGood, so its text has
                // to be set first; for codes other than 1 that view keeps its layout text.
                myFunction.colorWord(ingredientsNotGood, split_content, R.color.red_500)
                myFunction.boldWord(ingredientsNotGood, split_content)
            }
        }

        for (split_content in orangeList.split("ليلى & سلمى")) {
            // Orange words go to the doubtful text, which codes 1, 2 and 3 all fill before this
            // loop.
            if (split_content.isNotEmpty()) {
                myFunction.colorWord(doubtfulIngredients, split_content, R.color.orange_500)
                myFunction.boldWord(doubtfulIngredients, split_content)
            }
        }

        for (split_content in traceList.split("ليلى & سلمى")) {
            // Trace words use the same orange as the doubtful words, applied in the traces text
            // view.
            if (split_content.isNotEmpty()) {
                myFunction.colorWord(traces, split_content, R.color.orange_500)
                myFunction.boldWord(traces, split_content)
            }
        }
    }

    /**
     * Copies display fields and state codes from historiqueObj and binds the per-allergen views.
     * Unlike onViewCreated, it searches the activity's hierarchy through
     * requireActivity().findViewById for each main_layout_ container, then looks up that
     * container's children. Each container id therefore has to be reachable from the activity
     * window when this runs.
     */
    private fun initializAllViews(){
        tv_nom_produit.text = historiqueObj.name
        tv_generic_name.text = historiqueObj.genericName
        tv_marque.text = historiqueObj.marque
        tv_labels.text = historiqueObj.labels

        // Picasso loads the same imagePath into the thumbnail and the full-screen image as two
        // requests; loading is asynchronous, so the images can appear after the texts.
        Picasso.get().load(historiqueObj.imagePath).into(iv_image_produit)
        Picasso.get().load(historiqueObj.imagePath).into(iv_image_produit_fullscreen)

        // These codes are the only input proceed uses to choose a card color; loadFromDB reads
        // them from these fields, not from historiqueObj.
        glutenCode = historiqueObj.glutenState
        milkCode = historiqueObj.milkState
        fishCode = historiqueObj.fishState
        crustaceanCode = historiqueObj.crustaceanState
        nutsCode = historiqueObj.nutsState
        peanutsCode = historiqueObj.peanutsState
        eggsCode = historiqueObj.eggsState
        soybeansCode = historiqueObj.soybeansState
        celeryCode = historiqueObj.celeryState
        mustardCode = historiqueObj.mustardState
        sesameCode = historiqueObj.sesameState
        lupinCode = historiqueObj.lupinState
        moluscsCode = historiqueObj.moluscsState
        sulfitesCode = historiqueObj.sulfitesState
        cornCode = historiqueObj.cornState
        buckwheatCode = historiqueObj.buckwheatState

        // If main_layout_gluten is not found, calling findViewById on the null container throws,
        // so every container id must exist in the activity hierarchy.
        val content_gluten = requireActivity().findViewById<View>(R.id.main_layout_gluten)
        // Each allergen binds seven views from its container: the colored layout, three
        // explanation texts and three titles.
        layoutGlutenToColor = content_gluten.findViewById(R.id.layoutGlutenToColor)
        containsGluten = content_gluten.findViewById(R.id.containsGluten)
        mayContainsGluten = content_gluten.findViewById(R.id.mayContainsGluten)
        tracesGluten = content_gluten.findViewById(R.id.tracesGluten)
        titleContainsGluten = content_gluten.findViewById(R.id.titleContainsGluten)
        titleMayConrainsGluten = content_gluten.findViewById(R.id.titleMayConrainsGluten)
        titleTraceGluten = content_gluten.findViewById(R.id.titleTraceGluten)

        val content_milk = requireActivity().findViewById<View>(R.id.main_layout_milk)
        layoutMilkToColor = content_milk.findViewById(R.id.layoutMilkToColor)
        containsMilk = content_milk.findViewById(R.id.containsMilk)
        mayContainsMilk = content_milk.findViewById(R.id.mayContainsMilk)
        tracesMilk = content_milk.findViewById(R.id.tracesMilk)
        titleContainsMilk = content_milk.findViewById(R.id.titleContainsMilk)
        titleMayConrainsMilk = content_milk.findViewById(R.id.titleMayConrainsMilk)
        titleTraceMilk = content_milk.findViewById(R.id.titleTraceMilk)

        val content_fish = requireActivity().findViewById<View>(R.id.main_layout_fish)
        layoutFishToColor = content_fish.findViewById(R.id.layoutFishToColor)
        containsFish = content_fish.findViewById(R.id.containsFish)
        mayContainsFish = content_fish.findViewById(R.id.mayContainsFish)
        tracesFish = content_fish.findViewById(R.id.tracesFish)
        titleContainsFish = content_fish.findViewById(R.id.titleContainsFish)
        titleMayConrainsFish = content_fish.findViewById(R.id.titleMayConrainsFish)
        titleTraceFish = content_fish.findViewById(R.id.titleTraceFish)

        val content_crustacean = requireActivity().findViewById<View>(R.id.main_layout_crustacean)
        layoutCrustaceansToColor = content_crustacean.findViewById(R.id.layoutCrustaceansToColor)
        containsCrustaceans = content_crustacean.findViewById(R.id.containsCrustaceans)
        mayContainsCrustaceans = content_crustacean.findViewById(R.id.mayContainsCrustaceans)
        tracesCrustaceans = content_crustacean.findViewById(R.id.tracesCrustaceans)
        titleContainsCrustaceans = content_crustacean.findViewById(R.id.titleContainsCrustaceans)
        titleMayConrainsCrustaceans = content_crustacean.findViewById(R.id.titleMayConrainsCrustaceans)
        titleTraceCrustaceans = content_crustacean.findViewById(R.id.titleTraceCrustaceans)

        val content_nuts = requireActivity().findViewById<View>(R.id.main_layout_nuts)
        layoutNutsToColor = content_nuts.findViewById(R.id.layoutNutsToColor)
        containsNuts = content_nuts.findViewById(R.id.containsNuts)
        mayContainsNuts = content_nuts.findViewById(R.id.mayContainsNuts)
        tracesNuts = content_nuts.findViewById(R.id.tracesNuts)
        titleContainsNuts = content_nuts.findViewById(R.id.titleContainsNuts)
        titleMayConrainsNuts = content_nuts.findViewById(R.id.titleMayConrainsNuts)
        titleTraceNuts = content_nuts.findViewById(R.id.titleTraceNuts)

        val content_peanuts = requireActivity().findViewById<View>(R.id.main_layout_peanuts)
        layoutPeanutsToColor = content_peanuts.findViewById(R.id.layoutPeanutsToColor)
        containsPeanuts = content_peanuts.findViewById(R.id.containsPeanuts)
        mayContainsPeanuts = content_peanuts.findViewById(R.id.mayContainsPeanuts)
        tracesPeanuts = content_peanuts.findViewById(R.id.tracesPeanuts)
        titleContainsPeanuts = content_peanuts.findViewById(R.id.titleContainsPeanuts)
        titleMayConrainsPeanuts = content_peanuts.findViewById(R.id.titleMayConrainsPeanuts)
        titleTracePeanuts = content_peanuts.findViewById(R.id.titleTracePeanuts)

        val content_eggs = requireActivity().findViewById<View>(R.id.main_layout_eggs)
        layoutEggsToColor = content_eggs.findViewById(R.id.layoutEggsToColor)
        containsEggs = content_eggs.findViewById(R.id.containsEggs)
        mayContainsEggs = content_eggs.findViewById(R.id.mayContainsEggs)
        tracesEggs = content_eggs.findViewById(R.id.tracesEggs)
        titleContainsEggs = content_eggs.findViewById(R.id.titleContainsEggs)
        titleMayConrainsEggs = content_eggs.findViewById(R.id.titleMayConrainsEggs)
        titleTraceEggs = content_eggs.findViewById(R.id.titleTraceEggs)

        val content_soybean = requireActivity().findViewById<View>(R.id.main_layout_soybean)
        layoutSoybeansToColor = content_soybean.findViewById(R.id.layoutSoybeansToColor)
        containsSoybeans = content_soybean.findViewById(R.id.containsSoybeans)
        mayContainsSoybeans = content_soybean.findViewById(R.id.mayContainsSoybeans)
        tracesSoybeans = content_soybean.findViewById(R.id.tracesSoybeans)
        titleContainsSoybeans = content_soybean.findViewById(R.id.titleContainsSoybeans)
        titleMayConrainsSoybeans = content_soybean.findViewById(R.id.titleMayConrainsSoybeans)
        titleTraceSoybeans = content_soybean.findViewById(R.id.titleTraceSoybeans)

        val content_celery = requireActivity().findViewById<View>(R.id.main_layout_celery)
        layoutCeleryToColor = content_celery.findViewById(R.id.layoutCeleryToColor)
        containsCelery = content_celery.findViewById(R.id.containsCelery)
        mayContainsCelery = content_celery.findViewById(R.id.mayContainsCelery)
        tracesCelery = content_celery.findViewById(R.id.tracesCelery)
        titleContainsCelery = content_celery.findViewById(R.id.titleContainsCelery)
        titleMayConrainsCelery = content_celery.findViewById(R.id.titleMayConrainsCelery)
        titleTraceCelery = content_celery.findViewById(R.id.titleTraceCelery)

        val content_mustard = requireActivity().findViewById<View>(R.id.main_layout_mustard)
        layoutMustardToColor = content_mustard.findViewById(R.id.layoutMustardToColor)
        containsMustard = content_mustard.findViewById(R.id.containsMustard)
        mayContainsMustard = content_mustard.findViewById(R.id.mayContainsMustard)
        tracesMustard = content_mustard.findViewById(R.id.tracesMustard)
        titleContainsMustard = content_mustard.findViewById(R.id.titleContainsMustard)
        titleMayConrainsMustard = content_mustard.findViewById(R.id.titleMayConrainsMustard)
        titleTraceMustard = content_mustard.findViewById(R.id.titleTraceMustard)

        val content_sesame = requireActivity().findViewById<View>(R.id.main_layout_sesame)
        layoutSesameToColor = content_sesame.findViewById(R.id.layoutSesameToColor)
        containsSesame = content_sesame.findViewById(R.id.containsSesame)
        mayContainsSesame = content_sesame.findViewById(R.id.mayContainsSesame)
        tracesSesame = content_sesame.findViewById(R.id.tracesSesame)
        titleContainsSesame = content_sesame.findViewById(R.id.titleContainsSesame)
        titleMayConrainsSesame = content_sesame.findViewById(R.id.titleMayConrainsSesame)
        titleTraceSesame = content_sesame.findViewById(R.id.titleTraceSesame)

        val content_lupin = requireActivity().findViewById<View>(R.id.main_layout_lupin)
        layoutLupinToColor = content_lupin.findViewById(R.id.layoutLupinToColor)
        containsLupin = content_lupin.findViewById(R.id.containsLupin)
        mayContainsLupin = content_lupin.findViewById(R.id.mayContainsLupin)
        tracesLupin = content_lupin.findViewById(R.id.tracesLupin)
        titleContainsLupin = content_lupin.findViewById(R.id.titleContainsLupin)
        titleMayConrainsLupin = content_lupin.findViewById(R.id.titleMayConrainsLupin)
        titleTraceLupin = content_lupin.findViewById(R.id.titleTraceLupin)

        val content_molluscs = requireActivity().findViewById<View>(R.id.main_layout_molluscs)
        layoutMolluscsToColor = content_molluscs.findViewById(R.id.layoutMolluscsToColor)
        containsMolluscs = content_molluscs.findViewById(R.id.containsMolluscs)
        mayContainsMolluscs = content_molluscs.findViewById(R.id.mayContainsMolluscs)
        tracesMolluscs = content_molluscs.findViewById(R.id.tracesMolluscs)
        titleContainsMolluscs = content_molluscs.findViewById(R.id.titleContainsMolluscs)
        titleMayConrainsMolluscs = content_molluscs.findViewById(R.id.titleMayConrainsMolluscs)
        titleTraceMolluscs = content_molluscs.findViewById(R.id.titleTraceMolluscs)

        val content_sulfites = requireActivity().findViewById<View>(R.id.main_layout_sulfites)
        layoutSulfitesToColor = content_sulfites.findViewById(R.id.layoutSulfitesToColor)
        containsSulfites = content_sulfites.findViewById(R.id.containsSulfites)
        mayContainsSulfites = content_sulfites.findViewById(R.id.mayContainsSulfites)
        tracesSulfites = content_sulfites.findViewById(R.id.tracesSulfites)
        titleContainsSulfites = content_sulfites.findViewById(R.id.titleContainsSulfites)
        titleMayConrainsSulfites = content_sulfites.findViewById(R.id.titleMayConrainsSulfites)
        titleTraceSulfites = content_sulfites.findViewById(R.id.titleTraceSulfites)

        val content_corn = requireActivity().findViewById<View>(R.id.main_layout_corn)
        layoutCornToColor = content_corn.findViewById(R.id.layoutCornToColor)
        containsCorn = content_corn.findViewById(R.id.containsCorn)
        mayContainsCorn = content_corn.findViewById(R.id.mayContainsCorn)
        tracesCorn = content_corn.findViewById(R.id.tracesCorn)
        titleContainsCorn = content_corn.findViewById(R.id.titleContainsCorn)
        titleMayConrainsCorn = content_corn.findViewById(R.id.titleMayConrainsCorn)
        titleTraceCorn = content_corn.findViewById(R.id.titleTraceCorn)

        // The local is spelled content_buchwheat while the id is main_layout_buckwheat; only the
        // id matters for the lookup.
        val content_buchwheat = requireActivity().findViewById<View>(R.id.main_layout_buckwheat)
        layoutBuckwheatToColor = content_buchwheat.findViewById(R.id.layoutBuckwheatToColor)
        containsBuckwheat = content_buchwheat.findViewById(R.id.containsBuckwheat)
        mayContainsBuckwheat = content_buchwheat.findViewById(R.id.mayContainsBuckwheat)
        tracesBuckwheat = content_buchwheat.findViewById(R.id.tracesBuckwheat)
        titleContainsBuckwheat = content_buchwheat.findViewById(R.id.titleContainsBuckwheat)
        titleMayConrainsBuckwheat = content_buchwheat.findViewById(R.id.titleMayConrainsBuckwheat)
        titleTraceBuckwheat = content_buchwheat.findViewById(R.id.titleTraceBuckwheat)
    }

}
