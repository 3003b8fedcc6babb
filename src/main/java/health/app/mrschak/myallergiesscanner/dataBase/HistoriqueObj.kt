/*
 * Holds one history record as plain mutable properties: product text fields, one Int state per
 * allergen, and six strings for each of 16 allergen groups (three word lists and three explanation
 * texts). An instance is built in one of two ways. The empty constructor creates it and callers
 * then assign properties one by one. The full constructor copies each of its 125 arguments into
 * the property of the same name. Nothing here reads, checks or derives a value; the class only
 * carries data between the code that fills it and the code that reads it. Most properties are
 * lateinit, so a String that was never assigned throws UninitializedPropertyAccessException on its
 * first read.
 */
package health.app.mrschak.myallergiesscanner.dataBase

/**
 * There is no primary constructor, only the two secondary ones below, so a caller gets either an
 * empty record or a fully set one, with no partial form. It is not a data class, so equals,
 * hashCode and toString come from Any. Two records holding identical values are therefore not
 * equal, and a HashSet will keep both.
 */
class HistoriqueObj {
    /**
     * num is a String, so any sorting or comparing on it is textual unless the reader converts it:
     * "10" sorts before "9" because '1' is less than '9'.
     */
    lateinit var num : String
    /**
     * The date is kept as text with no parsing or format check, so its layout is whatever the
     * filling code wrote.
     */
    lateinit var date: String
    lateinit var name: String
    lateinit var genericName: String
    lateinit var marque: String
    lateinit var labels: String
    /**
     * The three image paths are stored as given; nothing here checks that a file exists at them or
     * that they differ from one another.
     */
    lateinit var imagePath : String
    lateinit var imagePathSmall : String
    lateinit var imageIngredientsPath : String
    /**
     * This is an Int, not a Boolean, and it has a default of 0, so unlike its lateinit neighbours
     * it can be read safely on an empty-constructed record. Any Int is accepted; nothing limits it
     * to 0 and 1.
     */
    var isIngredientsListCompleted : Int = 0
    /**
     * Ingredients and traces are each a single String, so any splitting into separate items
     * happens in the code that reads them.
     */
    lateinit var ingredients: String
    lateinit var traces: String
    lateinit var category: String

    /**
     * Every allergen state defaults to 0. A record made with the empty constructor therefore
     * reports 0 for all 16 allergens, and a reader cannot tell that apart from a state explicitly
     * set to 0. No range is enforced.
     */
    var glutenState : Int = 0

    var milkState : Int = 0
    var fishState: Int = 0

    var crustaceanState: Int = 0
    var nutsState: Int = 0
    var peanutsState : Int = 0
    var eggsState : Int = 0
    var soybeansState : Int = 0
    var celeryState : Int =0
    var mustardState : Int = 0
    var sesameState : Int = 0
    var lupinState : Int = 0
    /**
     * These two names are spelled differently from the Molluscs and Sulfits string groups below,
     * and the constructor keeps the same spellings. Code that matches a state to its strings by
     * name has to pair these two by hand.
     */
    var moluscsState : Int = 0
    var sulfitesState : Int = 0
    var cornState : Int = 0
    var buckwheatState : Int = 0

    /**
     * Each allergen block has the same six-String shape: three word lists (Red, Orang,
     * OrangeTraces) followed by three explanation texts (plain, Doubtful, Traces). Each word list
     * is one String, and no separator is defined here, so the code that fills and reads it must
     * agree on how it is split.
     */
    lateinit var wordListToColorRedGluten: String
    lateinit var wordListToColorOrangGluten: String
    lateinit var wordListToColorOrangeTracesGluten: String
    /**
     * The three explanation Strings line up one-to-one with the three word lists above them, by
     * their plain, Doubtful and Traces names.
     */
    lateinit var explicationGluten: String
    lateinit var explicationDoubtfulGluten: String
    lateinit var explicationTracesGluten: String



    /**
     * Milk uses the same six-field layout as gluten, and its state lives in milkState.
     */
    lateinit var wordListToColorRedMilk: String
    lateinit var wordListToColorOrangMilk: String
    lateinit var wordListToColorOrangeTracesMilk: String
    lateinit var explicationMilk: String
    lateinit var explicationDoubtfulMilk: String
    lateinit var explicationTracesMilk: String


    lateinit var wordListToColorRedFish: String
    lateinit var wordListToColorOrangFish: String
    lateinit var wordListToColorOrangeTracesFish: String
    lateinit var explicationFish: String
    lateinit var explicationDoubtfulFish: String
    lateinit var explicationTracesFish: String




    /**
     * Crustacean uses the six-field layout again; its state is crustaceanState, declared above
     * with the other Ints.
     */
    lateinit var wordListToColorRedCrustacean: String
    lateinit var wordListToColorOrangCrustacean: String
    lateinit var wordListToColorOrangeTracesCrustacean: String
    lateinit var explicationCrustacean: String
    lateinit var explicationDoubtfulCrustacean: String
    lateinit var explicationTracesCrustacean: String


    lateinit var wordListToColorRedNuts: String
    lateinit var wordListToColorOrangNuts: String
    lateinit var wordListToColorOrangeTracesNuts: String
    lateinit var explicationNuts: String
    lateinit var explicationDoubtfulNuts: String
    lateinit var explicationTracesNuts: String


    lateinit var wordListToColorRedPeanuts: String
    lateinit var wordListToColorOrangPeanuts: String
    lateinit var wordListToColorOrangeTracesPeanuts: String
    lateinit var explicationPeanuts: String
    lateinit var explicationDoubtfulPeanuts: String
    lateinit var explicationTracesPeanuts: String


    lateinit var wordListToColorRedEggs: String
    lateinit var wordListToColorOrangEggs: String
    lateinit var wordListToColorOrangeTracesEggs: String
    lateinit var explicationEggs: String
    lateinit var explicationDoubtfulEggs: String
    lateinit var explicationTracesEggs: String


    /**
     * Soybeans follows the common layout, and soybeansState holds its state.
     */
    lateinit var wordListToColorRedSoybeans: String
    lateinit var wordListToColorOrangSoybeans: String
    lateinit var wordListToColorOrangeTracesSoybeans: String
    lateinit var explicationSoybeans: String
    lateinit var explicationDoubtfulSoybeans: String
    lateinit var explicationTracesSoybeans: String


    lateinit var wordListToColorRedCelery: String
    lateinit var wordListToColorOrangCelery: String
    lateinit var wordListToColorOrangeTracesCelery: String
    lateinit var explicationCelery: String
    lateinit var explicationDoubtfulCelery: String
    lateinit var explicationTracesCelery: String


    lateinit var wordListToColorRedMustard: String
    lateinit var wordListToColorOrangMustard: String
    lateinit var wordListToColorOrangeTracesMustard: String
    lateinit var explicationMustard: String
    lateinit var explicationDoubtfulMustard: String
    lateinit var explicationTracesMustard: String


    lateinit var wordListToColorRedSesame: String
    lateinit var wordListToColorOrangSesame: String
    lateinit var wordListToColorOrangeTracesSesame: String
    lateinit var explicationSesame: String
    lateinit var explicationDoubtfulSesame: String
    lateinit var explicationTracesSesame: String


    lateinit var wordListToColorRedLupin: String
    lateinit var wordListToColorOrangLupin: String
    lateinit var wordListToColorOrangeTracesLupin: String
    lateinit var explicationLupin: String
    lateinit var explicationDoubtfulLupin: String
    lateinit var explicationTracesLupin: String


    /**
     * Molluscs keeps the common layout even though its state property is spelled moluscsState.
     */
    lateinit var wordListToColorRedMolluscs: String
    lateinit var wordListToColorOrangMolluscs: String
    lateinit var wordListToColorOrangeTracesMolluscs: String
    lateinit var explicationMolluscs: String
    lateinit var explicationDoubtfulMolluscs: String
    lateinit var explicationTracesMolluscs: String


    /**
     * The Sulfits fields pair with sulfitesState, whose name is spelled differently.
     */
    lateinit var wordListToColorRedSulfits: String
    lateinit var wordListToColorOrangSulfits: String
    lateinit var wordListToColorOrangeTracesSulfits: String
    lateinit var explicationSulfits: String
    lateinit var explicationDoubtfulSulfits: String
    lateinit var explicationTracesSulfits: String


    lateinit var wordListToColorRedCorn: String
    lateinit var wordListToColorOrangCorn: String
    lateinit var wordListToColorOrangeTracesCorn: String
    lateinit var explicationCorn: String
    lateinit var explicationDoubtfulCorn: String
    lateinit var explicationTracesCorn: String


    /**
     * Buckwheat is the last of the 16 blocks, which makes 96 allergen Strings in total. Adding an
     * allergen means touching seven places: six fields like these, one state Int, the matching
     * parameters in the full constructor, and the matching assignments in its body.
     */
    lateinit var wordListToColorRedBuckwheat: String
    lateinit var wordListToColorOrangBuckwheat: String
    lateinit var wordListToColorOrangeTracesBuckwheat: String
    lateinit var explicationBuckwheat: String
    lateinit var explicationDoubtfulBuckwheat: String
    lateinit var explicationTracesBuckwheat: String


    /**
     * The empty constructor sets only the 17 Int properties, all to 0, and leaves all 108 lateinit
     * Strings unassigned. isInitialized on a lateinit property can only be used where it is
     * lexically accessible, such as inside this class. Outside code therefore has no check: it
     * must assign a String before reading it or catch the exception.
     */
    constructor()
    /**
     * The parameter order does not match the declaration order. The 16 state Ints come after all
     * 96 allergen Strings, while isIngredientsListCompleted sits tenth among the product fields.
     * Because 108 parameters share the type String, swapping two of them still compiles and
     * silently stores text in the wrong property. Named arguments at the call site avoid this. The
     * count is 13 product parameters, plus 16 groups times 6 Strings (96), plus 16 states, which
     * makes 125.
     */
    constructor(
        num: String,
        date: String,
        name: String,
        genericName: String,
        marque: String,
        labels: String,
        imagePath: String,
        imagePathSmall: String,
        imageIngredientsPath: String,
        isIngredientsListCompleted: Int,
        ingredients: String,
        traces: String,
        category: String,
        wordListToColorRedGluten: String,
        wordListToColorOrangGluten: String,
        wordListToColorOrangeTracesGluten: String,
        explicationGluten: String,
        explicationDoubtfulGluten: String,
        explicationTracesGluten: String,
        wordListToColorRedMilk: String,
        wordListToColorOrangMilk: String,
        wordListToColorOrangeTracesMilk: String,
        explicationMilk: String,
        explicationDoubtfulMilk: String,
        explicationTracesMilk: String,
        wordListToColorRedFish: String,
        wordListToColorOrangFish: String,
        wordListToColorOrangeTracesFish: String,
        explicationFish: String,
        explicationDoubtfulFish: String,
        explicationTracesFish: String,
        wordListToColorRedCrustacean: String,
        wordListToColorOrangCrustacean: String,
        wordListToColorOrangeTracesCrustacean: String,
        explicationCrustacean: String,
        explicationDoubtfulCrustacean: String,
        explicationTracesCrustacean: String,
        wordListToColorRedNuts: String,
        wordListToColorOrangNuts: String,
        wordListToColorOrangeTracesNuts: String,
        explicationNuts: String,
        explicationDoubtfulNuts: String,
        explicationTracesNuts: String,
        wordListToColorRedPeanuts: String,
        wordListToColorOrangPeanuts: String,
        wordListToColorOrangeTracesPeanuts: String,
        explicationPeanuts: String,
        explicationDoubtfulPeanuts: String,
        explicationTracesPeanuts: String,
        wordListToColorRedEggs: String,
        wordListToColorOrangEggs: String,
        wordListToColorOrangeTracesEggs: String,
        explicationEggs: String,
        explicationDoubtfulEggs: String,
        explicationTracesEggs: String,
        wordListToColorRedSoybeans: String,
        wordListToColorOrangSoybeans: String,
        wordListToColorOrangeTracesSoybeans: String,
        explicationSoybeans: String,
        explicationDoubtfulSoybeans: String,
        explicationTracesSoybeans: String,
        wordListToColorRedCelery: String,
        wordListToColorOrangCelery: String,
        wordListToColorOrangeTracesCelery: String,
        explicationCelery: String,
        explicationDoubtfulCelery: String,
        explicationTracesCelery: String,
        wordListToColorRedMustard: String,
        wordListToColorOrangMustard: String,
        wordListToColorOrangeTracesMustard: String,
        explicationMustard: String,
        explicationDoubtfulMustard: String,
        explicationTracesMustard: String,
        wordListToColorRedSesame: String,
        wordListToColorOrangSesame: String,
        wordListToColorOrangeTracesSesame: String,
        explicationSesame: String,
        explicationDoubtfulSesame: String,
        explicationTracesSesame: String,
        wordListToColorRedLupin: String,
        wordListToColorOrangLupin: String,
        wordListToColorOrangeTracesLupin: String,
        explicationLupin: String,
        explicationDoubtfulLupin: String,
        explicationTracesLupin: String,
        wordListToColorRedMolluscs: String,
        wordListToColorOrangMolluscs: String,
        wordListToColorOrangeTracesMolluscs: String,
        explicationMolluscs: String,
        explicationDoubtfulMolluscs: String,
        explicationTracesMolluscs: String,
        wordListToColorRedSulfits: String,
        wordListToColorOrangSulfits: String,
        wordListToColorOrangeTracesSulfits: String,
        explicationSulfits: String,
        explicationDoubtfulSulfits: String,
        explicationTracesSulfits: String,
        wordListToColorRedCorn: String,
        wordListToColorOrangCorn: String,
        wordListToColorOrangeTracesCorn: String,
        explicationCorn: String,
        explicationDoubtfulCorn: String,
        explicationTracesCorn: String,
        wordListToColorRedBuckwheat: String,
        wordListToColorOrangBuckwheat: String,
        wordListToColorOrangeTracesBuckwheat: String,
        explicationBuckwheat: String,
        explicationDoubtfulBuckwheat: String,
        explicationTracesBuckwheat: String,
        glutenState : Int,
        milkState : Int,
        fishState : Int,
        crustaceanState : Int,
        nutsState : Int,
        peanutsState : Int,
        eggsState : Int,
        soybeansState : Int,
        celeryState : Int,
        mustardState : Int,
        sesameState : Int,
        lupinState : Int,
        moluscsState : Int,
        sulfitesState : Int,
        cornState : Int,
        buckwheatState : Int

    ) {
        // The assignments do not depend on one another, so their order does not matter. Each one
        // initializes a lateinit property, so once the body finishes every String is set and no
        // read can throw.
        this.num = num
        this.date = date
        this.name = name
        this.genericName = genericName
        this.marque = marque
        this.labels = labels
        this.imagePath = imagePath
        this.imagePathSmall = imagePathSmall
        this.imageIngredientsPath = imageIngredientsPath
        // The value is copied unchanged, with no conversion to 0 or 1.
        this.isIngredientsListCompleted = isIngredientsListCompleted
        this.ingredients = ingredients
        this.traces = traces
        this.category = category
        // The 96 allergen assignments start here, six per group, in the order gluten, milk, fish,
        // crustacean, nuts, peanuts, eggs, soybeans, celery, mustard, sesame, lupin, molluscs,
        // sulfits, corn, buckwheat. This matches the parameter order.
        this.wordListToColorRedGluten = wordListToColorRedGluten
        this.wordListToColorOrangGluten = wordListToColorOrangGluten
        this.wordListToColorOrangeTracesGluten = wordListToColorOrangeTracesGluten
        this.explicationGluten = explicationGluten
        this.explicationDoubtfulGluten = explicationDoubtfulGluten
        this.explicationTracesGluten = explicationTracesGluten
        this.wordListToColorRedMilk = wordListToColorRedMilk
        this.wordListToColorOrangMilk = wordListToColorOrangMilk
        this.wordListToColorOrangeTracesMilk = wordListToColorOrangeTracesMilk
        this.explicationMilk = explicationMilk
        this.explicationDoubtfulMilk = explicationDoubtfulMilk
        this.explicationTracesMilk = explicationTracesMilk
        this.wordListToColorRedFish = wordListToColorRedFish
        this.wordListToColorOrangFish = wordListToColorOrangFish
        this.wordListToColorOrangeTracesFish = wordListToColorOrangeTracesFish
        this.explicationFish = explicationFish
        this.explicationDoubtfulFish = explicationDoubtfulFish
        this.explicationTracesFish = explicationTracesFish
        this.wordListToColorRedCrustacean = wordListToColorRedCrustacean
        this.wordListToColorOrangCrustacean = wordListToColorOrangCrustacean
        this.wordListToColorOrangeTracesCrustacean = wordListToColorOrangeTracesCrustacean
        this.explicationCrustacean = explicationCrustacean
        this.explicationDoubtfulCrustacean = explicationDoubtfulCrustacean
        this.explicationTracesCrustacean = explicationTracesCrustacean
        this.wordListToColorRedNuts = wordListToColorRedNuts
        this.wordListToColorOrangNuts = wordListToColorOrangNuts
        this.wordListToColorOrangeTracesNuts = wordListToColorOrangeTracesNuts
        this.explicationNuts = explicationNuts
        this.explicationDoubtfulNuts = explicationDoubtfulNuts
        this.explicationTracesNuts = explicationTracesNuts
        this.wordListToColorRedPeanuts = wordListToColorRedPeanuts
        this.wordListToColorOrangPeanuts = wordListToColorOrangPeanuts
        this.wordListToColorOrangeTracesPeanuts = wordListToColorOrangeTracesPeanuts
        this.explicationPeanuts = explicationPeanuts
        this.explicationDoubtfulPeanuts = explicationDoubtfulPeanuts
        this.explicationTracesPeanuts = explicationTracesPeanuts
        this.wordListToColorRedEggs = wordListToColorRedEggs
        this.wordListToColorOrangEggs = wordListToColorOrangEggs
        this.wordListToColorOrangeTracesEggs = wordListToColorOrangeTracesEggs
        this.explicationEggs = explicationEggs
        this.explicationDoubtfulEggs = explicationDoubtfulEggs
        this.explicationTracesEggs = explicationTracesEggs
        this.wordListToColorRedSoybeans = wordListToColorRedSoybeans
        this.wordListToColorOrangSoybeans = wordListToColorOrangSoybeans
        this.wordListToColorOrangeTracesSoybeans = wordListToColorOrangeTracesSoybeans
        this.explicationSoybeans = explicationSoybeans
        this.explicationDoubtfulSoybeans = explicationDoubtfulSoybeans
        this.explicationTracesSoybeans = explicationTracesSoybeans
        // Celery is the ninth group, so its six assignments are numbers 49 to 54 of the 96.
        this.wordListToColorRedCelery = wordListToColorRedCelery
        this.wordListToColorOrangCelery = wordListToColorOrangCelery
        this.wordListToColorOrangeTracesCelery = wordListToColorOrangeTracesCelery
        this.explicationCelery = explicationCelery
        this.explicationDoubtfulCelery = explicationDoubtfulCelery
        this.explicationTracesCelery = explicationTracesCelery
        this.wordListToColorRedMustard = wordListToColorRedMustard
        this.wordListToColorOrangMustard = wordListToColorOrangMustard
        this.wordListToColorOrangeTracesMustard = wordListToColorOrangeTracesMustard
        this.explicationMustard = explicationMustard
        this.explicationDoubtfulMustard = explicationDoubtfulMustard
        this.explicationTracesMustard = explicationTracesMustard
        this.wordListToColorRedSesame = wordListToColorRedSesame
        this.wordListToColorOrangSesame = wordListToColorOrangSesame
        this.wordListToColorOrangeTracesSesame = wordListToColorOrangeTracesSesame
        this.explicationSesame = explicationSesame
        this.explicationDoubtfulSesame = explicationDoubtfulSesame
        this.explicationTracesSesame = explicationTracesSesame
        this.wordListToColorRedLupin = wordListToColorRedLupin
        this.wordListToColorOrangLupin = wordListToColorOrangLupin
        this.wordListToColorOrangeTracesLupin = wordListToColorOrangeTracesLupin
        this.explicationLupin = explicationLupin
        this.explicationDoubtfulLupin = explicationDoubtfulLupin
        this.explicationTracesLupin = explicationTracesLupin
        // Molluscs Strings are assigned here, but the state with the other spelling is set later,
        // in the Int section.
        this.wordListToColorRedMolluscs = wordListToColorRedMolluscs
        this.wordListToColorOrangMolluscs = wordListToColorOrangMolluscs
        this.wordListToColorOrangeTracesMolluscs = wordListToColorOrangeTracesMolluscs
        this.explicationMolluscs = explicationMolluscs
        this.explicationDoubtfulMolluscs = explicationDoubtfulMolluscs
        this.explicationTracesMolluscs = explicationTracesMolluscs
        this.wordListToColorRedSulfits = wordListToColorRedSulfits
        this.wordListToColorOrangSulfits = wordListToColorOrangSulfits
        this.wordListToColorOrangeTracesSulfits = wordListToColorOrangeTracesSulfits
        this.explicationSulfits = explicationSulfits
        this.explicationDoubtfulSulfits = explicationDoubtfulSulfits
        this.explicationTracesSulfits = explicationTracesSulfits
        this.wordListToColorRedCorn = wordListToColorRedCorn
        this.wordListToColorOrangCorn = wordListToColorOrangCorn
        this.wordListToColorOrangeTracesCorn = wordListToColorOrangeTracesCorn
        this.explicationCorn = explicationCorn
        this.explicationDoubtfulCorn = explicationDoubtfulCorn
        this.explicationTracesCorn = explicationTracesCorn
        this.wordListToColorRedBuckwheat = wordListToColorRedBuckwheat
        this.wordListToColorOrangBuckwheat = wordListToColorOrangBuckwheat
        this.wordListToColorOrangeTracesBuckwheat = wordListToColorOrangeTracesBuckwheat
        this.explicationBuckwheat = explicationBuckwheat
        this.explicationDoubtfulBuckwheat = explicationDoubtfulBuckwheat
        // The last String assignment. After it, all 108 lateinit properties hold the caller's
        // values.
        this.explicationTracesBuckwheat = explicationTracesBuckwheat

        // The states are assigned last and replace the default 0 with the caller's values. Because
        // the parameters have no defaults, a caller cannot skip them and must pass 0 explicitly to
        // keep the default.
        this.glutenState = glutenState
        this.milkState = milkState
        this.fishState = fishState
        this.crustaceanState = crustaceanState
        this.nutsState = nutsState
        this.peanutsState = peanutsState
        this.eggsState = eggsState
        this.soybeansState = soybeansState
        this.celeryState = celeryState
        this.mustardState = mustardState
        this.sesameState = sesameState
        this.lupinState = lupinState
        // The parameter uses the same moluscsState spelling as the property it fills.
        this.moluscsState = moluscsState
        this.sulfitesState = sulfitesState
        this.cornState = cornState
        // This final assignment completes the copy of all 125 parameters, and the constructor then
        // returns with no further steps.
        this.buckwheatState = buckwheatState




    }

}
