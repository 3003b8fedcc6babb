/*
 * Gathers shared constants in one object so every screen looks up the same keys and names by
 * constant rather than by a typed string. Its values include intent-extra and preference keys,
 * nutrient and score names, product field keys, allergy keys, image kinds, and a permission
 * request code, and it builds the product server address. InformationActivity writes TITLE and
 * LAYOUT as extras, and InformationDetailActivity reads them back with the same constants. Where a
 * value serves as a stored or transmitted key, changing it means data written under the old value
 * is no longer found under the new one.
 */
package health.app.mrschak.myallergiesscanner.myClasses

object AllMyStatics {

    /**
     * Nutrient and score names here and further down are lowercase words joined by hyphens. For
     * example, SATURATED_FAT gives saturated-fat. Keep this form when adding a name so it is
     * written like the others.
     */
    const val NUTRITION_SCORE_UK = "nutrition-score-uk"
    const val NUTRITION_SCORE_FR = "nutrition-score-fr"
    const val FRUITS_VEGETABLES_NUTS = "fruits-vegetables-nuts"
    const val COLLAGEN_MEAT_PROTEIN_RATIO = "collagen-meat-protein-ratio"
    const val NUCLEOTIDES = "nucleotides"
    const val TRANS_FAT = "trans-fat"
    const val POLYUNSATURATED_FAT = "polyunsaturated-fat"
    const val MONOUNSATURATED_FAT = "monounsaturated-fat"
    const val ENERGY_FROM_FAT = "energy-from-fat"
    const val GONDOIC_ACID = "gondoic-acid"
    const val LIGNOCERIC_ACID = "lignoceric-acid"
    const val BEHENIC_ACID = "behenic-acid"
    const val ERUCIC_ACID = "erucic-acid"
    const val MEAD_ACID = "mead-acid"
    const val CEROTIC_ACID = "cerotic-acid"
    const val MONTANIC_ACID = "montanic-acid"
    const val MELISSIC_ACID = "melissic-acid"
    const val DIHOMO_GAMMA_LINOLENIC_ACID = "dihomo-gamma-linolenic-acid"
    const val DOCOSAHEXAENOIC_ACID = "docosahexaenoic-acid"
    const val EICOSAPENTAENOIC_ACID = "eicosapentaenoic-acid"
    const val ALPHA_LINOLENIC_ACID = "alpha-linolenic-acid"
    const val GAMMA_LINOLENIC_ACID = "gamma-linolenic-acid"
    const val ARACHIDIC_ACID = "arachidic-acid"
    const val ARACHIDONIC_ACID = "arachidonic-acid"
    const val CHLOROPHYL = "chlorophyl"
    const val ENERGY = "energy"
    const val ALCOHOL = "alcohol"
    const val MOLYBDENUM = "molybdenum"
    const val SELENIUM = "selenium"
    const val CHROMIUM = "chromium"
    const val FLUORIDE = "fluoride"
    const val COCOA = "cocoa"
    const val NERVONIC_ACID = "nervonic-acid"
    const val WATER_HARDNESS = "water-hardness"
    const val CARBON_FOOTPRINT = "carbon-footprint"
    /**
     * Every PRODUCT_ key's value starts with produit_, but the rest need not match the constant
     * name. For example, PRODUCT_NAME is produit_nom, so always go through the constant rather
     * than deriving the string.
     */
    const val PRODUCT_EMB_CODE = "produit_emb_code"
    const val PRODUCT_STORE = "produit_store"
    /**
     * Values compared against the same key must stay distinct, since a duplicate would make two
     * cases look the same.
     */
    const val EDIT = "edit"
    const val PARAM_EDIT_OR_NEW = "edit_or_new"
    const val FAVORITE = "favorite"
    const val PARAM_NEW = "new_product"
    const val PARAM_EDIT = "edit_product"
    const val UNFAVORITE = "unfavorite"
    const val HISTORY = "history"
    const val SEARCH = "serach"
    const val SCAN = "scan"
    const val ROTATION_ANGLE = "rotation_angle"
    const val MANGANESE = "manganese"
    const val IODINE = "iodine"
    const val BIOTIN = "biotin"
    const val PANTOTHENIC_ACID = "pantothenic-acid"
    const val CASEIN = "casein"
    const val SERUM_PROTEINS = "serum-proteins"
    const val STEARIC_ACID = "stearic-acid"
    const val PALMITIC_ACID = "palmitic-acid"
    const val MYRISTIC_ACID = "myristic-acid"
    const val BUTYRIC_ACID = "butyric-acid"
    const val ELAIDIC_ACID = "elaidic-acid"
    const val OLEIC_ACID = "oleic-acid"
    const val LINOLEIC_ACID = "linoleic-acid"
    const val LAURIC_ACID = "lauric-acid"
    const val CAPRYLIC_ACID = "caprylic-acid"
    const val CAPROIC_ACID = "caproic-acid"
    const val CAPRIC_ACID = "capric-acid"
    const val OMEGA_3_FAT = "omega-3-fat"
    const val OMEGA_6_FAT = "omega-6-fat"
    const val OMEGA_9_FAT = "omega-9-fat"
    const val ZINC = "zinc"
    /**
     * ALLERGENS_CONFIG's value is configuration, not a word derived from the constant name.
     */
    const val ALLERGENS_CONFIG = "configuration"
    /**
     * These three values name the front, ingredients and nutrition images and differ from one
     * another.
     */
    const val FRONT_IMAGE = "front"
    const val INGREDIENTS_IMAGE = "ingredients"
    const val NUTRITION_IMAGE = "nutrition"
    const val MODE_NIGHT = "mode_night"
    const val PRODUCT_LINK = "produit_link"
    /**
     * An integer request code rather than a string key. Android permission requests need a
     * non-negative code that fits in 16 bits, and the result callback matches on this exact
     * number.
     */
    const val MY_PERMISSIONS_REQUEST_CAMERA = 1
    const val CONFIG_CHANGED = "config_has_changed"
    const val P = "YOUR_PASSWORD"
    const val U = "YOUR_USER_NAME"
    /**
     * InformationActivity puts these two extras, and InformationDetailActivity reads them with
     * non-null assertions, so both must be sent together.
     */
    const val TITLE = "title"
    const val LAYOUT = "layout"
    const val PAYS = "pays"
    const val PRODUCT_ORIGINE_INGREDIENTS = "produit_origine_ingredients"
    const val PRODUCT_MANUFACTURING_PLACE = "produit_manufacturing_place"
    const val PRODUCT_PURCHASED_PLACE = "produit_purchased_place"
    const val CAME_FROM = "venuDou"
    const val PRODUCT_NO_NUTRITION_DATA = "produit_no_nutrition_data"
    const val PRODUCT_TRACES = "produit_traces"
    const val PREFS = "preferences"
    /**
     * There are 16 allergy keys, each built as Allergy followed by the allergen in capitalised
     * form. For example, MILK_ALLERGY gives AllergyMilk. A new allergen should follow the same
     * pattern.
     */
    const val BUCKWHEAT_ALLERGY = "AllergyBuckwheat"
    const val CELERY_ALLERGY = "AllergyCelery"
    const val GLUTEN_ALLERGY = "AllergyGluten"
    const val PEANUTS_ALLERGY = "AllergyPeanuts"
    const val NUTS_ALLERGY = "AllergyNuts"
    const val SESAME_ALLERGY = "AllergySesame"
    const val CRUSTACEAN_ALLERGY = "AllergyCrustacean"
    const val SOYBEANS_ALLERGY = "AllergySoybeans"
    const val SULFITES_ALLERGY = "AllergySulfites"
    const val CORN_ALLERGY = "AllergyCorn"
    const val MILK_ALLERGY = "AllergyMilk"
    const val EGGS_ALLERGY = "AllergyEggs"
    const val FISH_ALLERGY = "AllergyFish"
    const val MOLLUSCS_ALLERGY = "AllergyMolluscs"
    const val MUSTARD_ALLERGY = "AllergyMustard"
    const val LUPIN_ALLERGY = "AllergyLupin"
    /**
     * PRODUCT_NUTRITION_DATA_PER is grouped with the other produit_ keys and follows the same
     * prefix rule.
     */
    const val PRODUCT_NUTRITION_DATA_PER = "produit_nutrition_data_per"
    const val SHAREDPREFERENCES = "betweenFragments"
    const val PRODUCT_CODE = "produit_code"
    const val PRODUCT_NAME = "produit_nom"
    const val PRODUCT_BRAND = "produit_brand"
    const val PRODUCT_IMAGE_PATH = "produit_image_path"
    const val PRODUCT_SERVING_SIZE = "produit_serving_size"
    const val PRODUCT_QUANTITY = "produit_quantity"
    const val PRODUCT_IMAGE_INGREDIENTS_PATH = "produit_image_ingredients_path"
    const val PRODUCT_IMAGE_NUTRITION_PATH = "produit_image_nutrition_path"
    const val PRODUCT_INGREDIENTS = "produit_ingredients"
    const val PRODUCT_CATEGORIES = "produit_categories"
    const val PRODUCT_LABELS = "produit_labels"
    const val PRODUCT_PACKAGING = "produit_packaging"
    const val PRODUCT_COUNTRIES_SOLD = "produit_country_sold"
    const val PRODUCT_LANGUAGE = "produit_langage"
    /**
     * The main nutrient names start here and use the same hyphenated lowercase form as the fatty
     * acid names above.
     */
    const val FAT = "fat"
    const val SATURATED_FAT = "saturated-fat"
    const val CARBOHYDRATES = "carbohydrates"
    const val SUGARS = "sugars"
    const val PROTEINS = "proteins"
    const val SALT = "salt"
    const val SODIUM = "sodium"
    const val MALTODEXTRINS = "maltodextrins"
    const val FIBER = "fiber"
    const val VITAMIN_A = "vitamin-a"
    const val BETA_CAROTENE = "beta-carotene"
    const val VITAMIN_D = "vitamin-d"
    const val VITAMIN_E = "vitamin-e"
    const val VITAMIN_PP = "vitamin-pp"
    const val VITAMIN_B6 = "vitamin-b6"
    const val VITAMIN_C = "vitamin-c"
    const val VITAMIN_B1 = "vitamin-b1"
    const val VITAMIN_B2 = "vitamin-b2"
    const val VITAMIN_B9 = "vitamin-b9"
    const val VITAMIN_B12 = "vitamin-b12"
    const val VITAMIN_K = "vitamin-k"
    const val POTASSIUM = "potassium"
    const val IRON = "iron"
    const val PHOSPHORUS = "phosphorus"
    const val CALCIUM = "calcium"
    const val COPPER = "copper"
    const val POLYOLS = "polyols"
    const val SILICA = "silica"
    const val BICARBONATE = "bicarbonate"
    const val CHLORIDE = "chloride"
    const val MAGNESIUM = "magnesium"
    const val GLYCEMIC_INDEX = "glycemic-index"
    const val STARCH = "starch"
    const val FRUCTOSE = "fructose"
    const val CAFFEINE = "caffeine"
    const val GLUCOSE = "glucose"
    /**
     * Unlike the keys around it, SOURCE is a base address ending in a slash, not a lookup key.
     */
    const val SOURCE = "https://world.openfoodfacts.org/product/"
    const val LACTOSE = "lactose"
    const val SUCROSE = "sucrose"
    const val MALTOSE = "maltose"
    const val TAURINE = "taurine"
    const val INSECTS = "insects"
    const val PH = "ph"
    /**
     * cholesterol is the last name in the list, and the product server helper after it takes its
     * default and any override from a system property.
     */
    const val CHOLESTEROL = "cholesterol"

    /**
     * Address of the product server for a country code ("world", "fr", ...). The system property
     * "product.server" replaces the real server, {cc} standing for the country.
     */
    fun productServer(country: String = "world"): String =
        System.getProperty("product.server", "https://{cc}.openfoodfacts.org").replace("{cc}", country)
}
