/*
 * Holds product data entirely as nullable strings so it can be passed between Android components
 * as a Parcelable. Every field starts null and is set by assignment, so a partially filled Product
 * is normal. writeToParcel pushes the 119 fields into a Parcel in one fixed sequence, and the
 * Parcel constructor pulls them back in that same sequence; CREATOR is the hook the platform calls
 * to rebuild an instance from a Parcel. Parcel values carry no field names and are matched only by
 * position, so the read and write sequences must stay identical or every later value lands in the
 * wrong property.
 */
package health.app.mrschak.myallergiesscanner.addEditProduct

import android.os.Parcel
import android.os.Parcelable

/**
 * The empty primary constructor gives an instance with all 119 fields null; the Parcel constructor
 * builds on it by delegating here before reading anything.
 */
class Product() : Parcelable {

    /**
     * Identity and descriptive fields come first in declaration order, but declaration order has
     * no effect on the parcel format; only the sequences in the Parcel constructor and
     * writeToParcel decide positions.
     */
    var codeBare: String? = null
    var name: String? = null
    var brand: String? = null
    var packaging: String? = null
    var quantity: String? = null
    var categories: String? = null
    var labels: String? = null
    var originOfIngredients: String? = null
    var manufacturingPlace: String? = null
    var embCode: String? = null
    var store: String? = null
    var countryWhereSolde: String? = null
    var countryOfPurchase: String? = null
    var linkToTheOfficialPage: String? = null
    /**
     * Stored as one string each rather than as collections, so any splitting of ingredients or
     * traces has to happen outside this class.
     */
    var ingredientsList: String? = null
    var tracesList: String? = null
    var servingSize: String? = null
    var servingOr100G: String? = null
    /**
     * From here on, each nutrient value is kept as raw text with no parsing, unit handling or
     * validation in this class, so a value such as an empty string or a non-numeric entry is
     * carried through a parcel round trip unchanged.
     */
    var energy: String? = null
    var energyFromfat: String? = null
    var fat: String? = null
    var saturatedFat: String? = null
    var butyricAcid: String? = null
    var caproicAcid: String? = null
    var caprylicAcid: String? = null
    var capricAcid: String? = null
    var lauricAcid: String? = null
    var myristicAcid: String? = null
    var palmiticAcid: String? = null
    var stearicAcid: String? = null
    var arachidicAcid: String? = null
    var behenicAcid: String? = null
    var lignocericAcid: String? = null
    var ceroticAcid: String? = null
    var montanicAcid: String? = null
    var melissicAcid: String? = null
    var monounsaturatedFat: String? = null
    var polyunsaturatedFat: String? = null
    var omega3fat: String? = null
    var alphaLinolenicacid: String? = null
    var eicosapentaenoicAcid: String? = null
    var docosahexaenoicAcid: String? = null
    var omega6fat: String? = null
    var linoleicAcid: String? = null
    var arachidonicAcid: String? = null
    var gammaLinolenicacid: String? = null
    var dihomoGammalinolenicacid: String? = null
    var omega9fat: String? = null
    var oleicAcid: String? = null
    var elaidicAcid: String? = null
    var gondoicAcid: String? = null
    var meadAcid: String? = null
    var erucicAcid: String? = null
    var nervonicAcid: String? = null
    var transFat: String? = null
    var cholesterol: String? = null
    var carbohydrates: String? = null
    var sugars: String? = null
    var sucrose: String? = null
    var glucose: String? = null
    var fructose: String? = null
    var lactose: String? = null
    var maltose: String? = null
    var maltodextrins: String? = null
    var starch: String? = null
    var polyols: String? = null
    var fiber: String? = null
    var proteins: String? = null
    var casein: String? = null
    var serumProteins: String? = null
    var nucleotides: String? = null
    var salt: String? = null
    var sodium: String? = null
    var alcohol: String? = null
    var vitaminA: String? = null
    var betaCarotene: String? = null
    var vitaminD: String? = null
    var vitaminE: String? = null
    var vitaminK: String? = null
    var vitaminC: String? = null
    var vitaminB1: String? = null
    var vitaminB2: String? = null
    var vitaminPp: String? = null
    var vitaminB6: String? = null
    var vitaminB9: String? = null
    var waterHardness: String? = null
    var glycemicIndex: String? = null
    var carbonFootprint: String? = null
    var chlorophyl: String? = null
    var cocoa: String? = null
    var collagenMeatproteinratio: String? = null
    var fruitsVegetablesnuts: String? = null
    var ph: String? = null
    var taurine: String? = null
    var caffeine: String? = null
    var iodine: String? = null
    var molybdenum: String? = null
    var chromium: String? = null
    var selenium: String? = null
    var fluoride: String? = null
    var manganese: String? = null
    var copper: String? = null
    var zinc: String? = null
    var vitaminB12: String? = null
    var biotin: String? = null
    var pantothenicAcid: String? = null
    var silica: String? = null
    var bicarbonate: String? = null
    var potassium: String? = null
    var chloride: String? = null
    var calcium: String? = null
    var phosphorus: String? = null
    var iron: String? = null
    var magnesium: String? = null

    /**
     * These five fields are declared last, yet they are interleaved near the front of the parcel
     * sequence: urlImageFront is read and written first, language third, urlImageIngredients
     * tenth, and urlImageNutrition and nutritionNotSpecified twentieth and twenty-first.
     */
    var language: String? = null
    var urlImageFront: String? = null
    var urlImageIngredients: String? = null
    var nutritionNotSpecified: String? = null
    var urlImageNutrition: String? = null

    /**
     * Delegating to this() first means every property is already null before the reads begin. Each
     * readString call consumes the next string in the parcel, so the order of these lines must
     * copy writeToParcel exactly. For example, if the reads of brand and quantity were swapped,
     * the quantity text would end up in brand and the brand text in quantity. Because readString
     * gives back null for a string written as null, unset fields stay null after the round trip.
     */
    constructor(parcel: Parcel) : this() {
        // First position in the parcel; it must match the first writeString call in writeToParcel.
        urlImageFront = parcel.readString()
        codeBare = parcel.readString()
        language = parcel.readString()
        name = parcel.readString()
        quantity = parcel.readString()
        brand = parcel.readString()
        packaging = parcel.readString()
        categories = parcel.readString()
        labels = parcel.readString()
        urlImageIngredients = parcel.readString()
        ingredientsList = parcel.readString()
        tracesList = parcel.readString()
        originOfIngredients = parcel.readString()
        manufacturingPlace = parcel.readString()
        embCode = parcel.readString()
        linkToTheOfficialPage = parcel.readString()
        countryOfPurchase = parcel.readString()
        store = parcel.readString()
        countryWhereSolde = parcel.readString()
        // Position 20, just after the purchase and store fields and before the nutrition values,
        // matching the write of urlImageNutrition.
        urlImageNutrition = parcel.readString()
        nutritionNotSpecified = parcel.readString()
        // servingOr100G is read before servingSize, the reverse of their declaration order; the
        // write side uses the same reversed order, so the pair lines up.
        servingOr100G = parcel.readString()
        servingSize = parcel.readString()
        energy = parcel.readString()
        energyFromfat = parcel.readString()
        fat = parcel.readString()
        saturatedFat = parcel.readString()
        butyricAcid = parcel.readString()
        caproicAcid = parcel.readString()
        caprylicAcid = parcel.readString()
        capricAcid = parcel.readString()
        lauricAcid = parcel.readString()
        myristicAcid = parcel.readString()
        palmiticAcid = parcel.readString()
        stearicAcid = parcel.readString()
        arachidicAcid = parcel.readString()
        behenicAcid = parcel.readString()
        lignocericAcid = parcel.readString()
        ceroticAcid = parcel.readString()
        montanicAcid = parcel.readString()
        melissicAcid = parcel.readString()
        monounsaturatedFat = parcel.readString()
        polyunsaturatedFat = parcel.readString()
        omega3fat = parcel.readString()
        alphaLinolenicacid = parcel.readString()
        eicosapentaenoicAcid = parcel.readString()
        docosahexaenoicAcid = parcel.readString()
        omega6fat = parcel.readString()
        linoleicAcid = parcel.readString()
        arachidonicAcid = parcel.readString()
        gammaLinolenicacid = parcel.readString()
        dihomoGammalinolenicacid = parcel.readString()
        omega9fat = parcel.readString()
        oleicAcid = parcel.readString()
        elaidicAcid = parcel.readString()
        gondoicAcid = parcel.readString()
        meadAcid = parcel.readString()
        erucicAcid = parcel.readString()
        nervonicAcid = parcel.readString()
        transFat = parcel.readString()
        cholesterol = parcel.readString()
        carbohydrates = parcel.readString()
        sugars = parcel.readString()
        sucrose = parcel.readString()
        glucose = parcel.readString()
        fructose = parcel.readString()
        lactose = parcel.readString()
        maltose = parcel.readString()
        maltodextrins = parcel.readString()
        starch = parcel.readString()
        polyols = parcel.readString()
        fiber = parcel.readString()
        proteins = parcel.readString()
        casein = parcel.readString()
        serumProteins = parcel.readString()
        nucleotides = parcel.readString()
        salt = parcel.readString()
        sodium = parcel.readString()
        alcohol = parcel.readString()
        vitaminA = parcel.readString()
        betaCarotene = parcel.readString()
        vitaminD = parcel.readString()
        vitaminE = parcel.readString()
        vitaminK = parcel.readString()
        vitaminC = parcel.readString()
        vitaminB1 = parcel.readString()
        vitaminB2 = parcel.readString()
        vitaminPp = parcel.readString()
        vitaminB6 = parcel.readString()
        vitaminB9 = parcel.readString()
        waterHardness = parcel.readString()
        glycemicIndex = parcel.readString()
        carbonFootprint = parcel.readString()
        chlorophyl = parcel.readString()
        cocoa = parcel.readString()
        collagenMeatproteinratio = parcel.readString()
        fruitsVegetablesnuts = parcel.readString()
        ph = parcel.readString()
        taurine = parcel.readString()
        caffeine = parcel.readString()
        iodine = parcel.readString()
        molybdenum = parcel.readString()
        chromium = parcel.readString()
        selenium = parcel.readString()
        fluoride = parcel.readString()
        manganese = parcel.readString()
        copper = parcel.readString()
        zinc = parcel.readString()
        vitaminB12 = parcel.readString()
        biotin = parcel.readString()
        pantothenicAcid = parcel.readString()
        silica = parcel.readString()
        bicarbonate = parcel.readString()
        potassium = parcel.readString()
        chloride = parcel.readString()
        calcium = parcel.readString()
        phosphorus = parcel.readString()
        iron = parcel.readString()
        // The 119th and last read, one per property; a new field needs a read appended here and a
        // write appended at the same position in writeToParcel.
        magnesium = parcel.readString()
    }

    /**
     * Writes all 119 properties as strings in the order the Parcel constructor reads them. The
     * flags argument is not used, because only plain strings are written and there are no nested
     * Parcelables whose writing could depend on it. Null properties are passed straight to
     * writeString, which keeps the null so the reader gets null back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Keeps the same first position as the first read in the Parcel constructor; the two
        // sequences must be edited together.
        parcel.writeString(urlImageFront)
        parcel.writeString(codeBare)
        parcel.writeString(language)
        parcel.writeString(name)
        parcel.writeString(quantity)
        parcel.writeString(brand)
        parcel.writeString(packaging)
        parcel.writeString(categories)
        parcel.writeString(labels)
        parcel.writeString(urlImageIngredients)
        parcel.writeString(ingredientsList)
        parcel.writeString(tracesList)
        parcel.writeString(originOfIngredients)
        parcel.writeString(manufacturingPlace)
        parcel.writeString(embCode)
        parcel.writeString(linkToTheOfficialPage)
        parcel.writeString(countryOfPurchase)
        parcel.writeString(store)
        parcel.writeString(countryWhereSolde)
        parcel.writeString(urlImageNutrition)
        parcel.writeString(nutritionNotSpecified)
        // Mirrors the reversed read order of servingOr100G and servingSize in the constructor.
        parcel.writeString(servingOr100G)
        parcel.writeString(servingSize)
        // The nutrient block below follows the same order in both sequences, from energy and the
        // fat breakdown through sugars, proteins, vitamins and minerals down to magnesium.
        parcel.writeString(energy)
        parcel.writeString(energyFromfat)
        parcel.writeString(fat)
        parcel.writeString(saturatedFat)
        parcel.writeString(butyricAcid)
        parcel.writeString(caproicAcid)
        parcel.writeString(caprylicAcid)
        parcel.writeString(capricAcid)
        parcel.writeString(lauricAcid)
        parcel.writeString(myristicAcid)
        parcel.writeString(palmiticAcid)
        parcel.writeString(stearicAcid)
        parcel.writeString(arachidicAcid)
        parcel.writeString(behenicAcid)
        parcel.writeString(lignocericAcid)
        parcel.writeString(ceroticAcid)
        parcel.writeString(montanicAcid)
        parcel.writeString(melissicAcid)
        parcel.writeString(monounsaturatedFat)
        parcel.writeString(polyunsaturatedFat)
        parcel.writeString(omega3fat)
        parcel.writeString(alphaLinolenicacid)
        parcel.writeString(eicosapentaenoicAcid)
        parcel.writeString(docosahexaenoicAcid)
        parcel.writeString(omega6fat)
        parcel.writeString(linoleicAcid)
        parcel.writeString(arachidonicAcid)
        parcel.writeString(gammaLinolenicacid)
        parcel.writeString(dihomoGammalinolenicacid)
        parcel.writeString(omega9fat)
        parcel.writeString(oleicAcid)
        parcel.writeString(elaidicAcid)
        parcel.writeString(gondoicAcid)
        parcel.writeString(meadAcid)
        parcel.writeString(erucicAcid)
        parcel.writeString(nervonicAcid)
        parcel.writeString(transFat)
        parcel.writeString(cholesterol)
        parcel.writeString(carbohydrates)
        parcel.writeString(sugars)
        parcel.writeString(sucrose)
        parcel.writeString(glucose)
        parcel.writeString(fructose)
        parcel.writeString(lactose)
        parcel.writeString(maltose)
        parcel.writeString(maltodextrins)
        parcel.writeString(starch)
        parcel.writeString(polyols)
        parcel.writeString(fiber)
        parcel.writeString(proteins)
        parcel.writeString(casein)
        parcel.writeString(serumProteins)
        parcel.writeString(nucleotides)
        parcel.writeString(salt)
        parcel.writeString(sodium)
        parcel.writeString(alcohol)
        parcel.writeString(vitaminA)
        parcel.writeString(betaCarotene)
        parcel.writeString(vitaminD)
        parcel.writeString(vitaminE)
        parcel.writeString(vitaminK)
        parcel.writeString(vitaminC)
        parcel.writeString(vitaminB1)
        parcel.writeString(vitaminB2)
        parcel.writeString(vitaminPp)
        parcel.writeString(vitaminB6)
        parcel.writeString(vitaminB9)
        parcel.writeString(waterHardness)
        parcel.writeString(glycemicIndex)
        parcel.writeString(carbonFootprint)
        parcel.writeString(chlorophyl)
        parcel.writeString(cocoa)
        parcel.writeString(collagenMeatproteinratio)
        parcel.writeString(fruitsVegetablesnuts)
        parcel.writeString(ph)
        parcel.writeString(taurine)
        parcel.writeString(caffeine)
        parcel.writeString(iodine)
        parcel.writeString(molybdenum)
        parcel.writeString(chromium)
        parcel.writeString(selenium)
        parcel.writeString(fluoride)
        parcel.writeString(manganese)
        parcel.writeString(copper)
        parcel.writeString(zinc)
        parcel.writeString(vitaminB12)
        parcel.writeString(biotin)
        parcel.writeString(pantothenicAcid)
        parcel.writeString(silica)
        parcel.writeString(bicarbonate)
        parcel.writeString(potassium)
        parcel.writeString(chloride)
        parcel.writeString(calcium)
        parcel.writeString(phosphorus)
        parcel.writeString(iron)
        // Last write, which matches the read of magnesium at the end of the constructor; any value
        // written after this must also be read after that line.
        parcel.writeString(magnesium)
    }

    /**
     * Returns 0 because writeToParcel writes only strings and never a file descriptor, so no
     * special contents flag applies.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR so that Kotlin exposes it as a static field named
     * CREATOR on Product, which is the field the Android Parcelable mechanism looks up to unparcel
     * this type; renaming it would break unparceling.
     */
    companion object CREATOR : Parcelable.Creator<Product> {
        override fun createFromParcel(parcel: Parcel): Product {
            // Delegates to the Parcel constructor, so the read order there decides how every field
            // is restored.
            return Product(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null; the platform uses this when
         * unparceling arrays of Product and fills the slots itself, so a size of 0 gives an empty
         * array.
         */
        override fun newArray(size: Int): Array<Product?> {
            return arrayOfNulls(size)
        }
    }


}
