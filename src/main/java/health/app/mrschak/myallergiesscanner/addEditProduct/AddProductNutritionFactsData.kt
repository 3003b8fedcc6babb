/*
 * Holds the parameter names of the nutrients a user may add as extra rows, each made by putting
 * one shared prefix before a nutrient key from AllMyStatics, and turns a parameter back into its
 * key. The list is built once, when the object is first used.
 */
package health.app.mrschak.myallergiesscanner.addEditProduct

import health.app.mrschak.myallergiesscanner.myClasses.AllMyStatics

/** Parameters of the nutrients that can be added as rows, in the order of R.array.nutrients_array. */
object AddProductNutritionFactsData {
    /**
     * Used both to build every entry and in getShortName, so changing it renames every parameter
     * and changes what is stripped.
     */
    private const val PREFIX = "nutriment_"

    /**
     * The order must stay matched with the nutrients string array: adding, removing or moving an
     * entry here without the same change there would send a row under another nutrient's name.
     * Each entry is PREFIX plus its key, so getShortName on any entry gives that key back exactly.
     */
    val PARAMS_OTHER_NUTRIENTS = listOf(
        AllMyStatics.ALPHA_LINOLENIC_ACID, AllMyStatics.ARACHIDIC_ACID, AllMyStatics.ARACHIDONIC_ACID,
        AllMyStatics.BEHENIC_ACID, AllMyStatics.BICARBONATE, AllMyStatics.BIOTIN, AllMyStatics.BUTYRIC_ACID,
        AllMyStatics.CAFFEINE, AllMyStatics.CALCIUM, AllMyStatics.CAPRIC_ACID, AllMyStatics.CAPROIC_ACID,
        AllMyStatics.CAPRYLIC_ACID, AllMyStatics.CASEIN, AllMyStatics.CEROTIC_ACID, AllMyStatics.CHLORIDE,
        AllMyStatics.CHOLESTEROL, AllMyStatics.CHROMIUM, AllMyStatics.COPPER, AllMyStatics.DIHOMO_GAMMA_LINOLENIC_ACID,
        AllMyStatics.DOCOSAHEXAENOIC_ACID, AllMyStatics.EICOSAPENTAENOIC_ACID, AllMyStatics.ELAIDIC_ACID,
        AllMyStatics.ERUCIC_ACID, AllMyStatics.FLUORIDE, AllMyStatics.FRUCTOSE, AllMyStatics.GAMMA_LINOLENIC_ACID,
        AllMyStatics.GLUCOSE, AllMyStatics.GONDOIC_ACID, AllMyStatics.IODINE, AllMyStatics.IRON, AllMyStatics.LACTOSE,
        AllMyStatics.LAURIC_ACID, AllMyStatics.LIGNOCERIC_ACID, AllMyStatics.LINOLEIC_ACID, AllMyStatics.MAGNESIUM,
        AllMyStatics.MALTODEXTRINS, AllMyStatics.MALTOSE, AllMyStatics.MANGANESE, AllMyStatics.MEAD_ACID,
        AllMyStatics.MELISSIC_ACID, AllMyStatics.MOLYBDENUM, AllMyStatics.MONOUNSATURATED_FAT, AllMyStatics.MONTANIC_ACID,
        AllMyStatics.MYRISTIC_ACID, AllMyStatics.NERVONIC_ACID, AllMyStatics.NUCLEOTIDES, AllMyStatics.OLEIC_ACID,
        AllMyStatics.OMEGA_3_FAT, AllMyStatics.OMEGA_6_FAT, AllMyStatics.OMEGA_9_FAT, AllMyStatics.PALMITIC_ACID,
        AllMyStatics.PANTOTHENIC_ACID, AllMyStatics.PH, AllMyStatics.PHOSPHORUS, AllMyStatics.POLYUNSATURATED_FAT,
        AllMyStatics.POTASSIUM, AllMyStatics.SELENIUM, AllMyStatics.SERUM_PROTEINS, AllMyStatics.SILICA,
        AllMyStatics.STARCH, AllMyStatics.STEARIC_ACID, AllMyStatics.SUCROSE, AllMyStatics.TAURINE,
        AllMyStatics.TRANS_FAT, AllMyStatics.VITAMIN_A, AllMyStatics.VITAMIN_B1, AllMyStatics.VITAMIN_B12,
        AllMyStatics.VITAMIN_B2, AllMyStatics.VITAMIN_B6, AllMyStatics.VITAMIN_B9, AllMyStatics.VITAMIN_C,
        AllMyStatics.VITAMIN_D, AllMyStatics.VITAMIN_E, AllMyStatics.VITAMIN_K, AllMyStatics.ZINC
    ).map { PREFIX + it }

    /** The nutrient key of a parameter: "nutriment_iron" gives "iron". */
    fun getShortName(param: String): String = param.removePrefix(PREFIX)
}
