package health.app.mrschak.myallergiesscanner.scan.detailsPageViewer

import android.content.Context
import health.app.mrschak.myallergiesscanner.myClasses.MyFunctions
import org.json.JSONObject

/**
 * Finds, for each of the 16 allergens, the allergen words of allergens_complet.json in a product's
 * ingredients (red), its doubtful words (orange) and its allergen words in the traces, by whole
 * word after the text is cleaned and its false positives are removed.
 */
class AllergenAnalysis(context: Context) {

    /**
     * State: 0 seems safe, 1 contains, 2 may contain, 3 traces, 4 cannot tell (no ingredients).
     * Word lists are joined with SEPARATOR, explanations with ", ".
     */
    class Result(val red: String, val orange: String, val traces: String,
                 val explication: String, val explicationDoubtful: String, val explicationTraces: String, val state: Int)

    companion object {
        /** Separator of the word lists, the one DetailsFragment and IngredientsFragment split on. */
        const val SEPARATOR = "ليلى & سلمى"

        /** In database order: the allergen's own list, then its doubtful lists. */
        private val LISTS = listOf(
            "Gluten" to listOf(), "Milk" to listOf(), "Fish" to listOf("FishAndShellfishDouteux"),
            "Crustacean" to listOf("FishAndShellfishDouteux"), "Nuts" to listOf("NutsAndPeanutsDouteux"),
            "Peanuts" to listOf("NutsAndPeanutsDouteux"), "Eggs" to listOf(), "Soybean" to listOf(),
            "Celery" to listOf("Spices"), "Mustard" to listOf("Spices"), "Sesame" to listOf(), "Lupin" to listOf(),
            "Molluscs" to listOf("FishAndShellfishDouteux"), "Sulfites" to listOf(), "Corn" to listOf("CornDouteux"),
            "Buckwheat" to listOf()
        )
    }

    private val myFunctions = MyFunctions(context)
    private val json = JSONObject(context.assets.open("allergens_complet.json").bufferedReader().use { it.readText() })

    private fun words(key: String): List<String> {
        val array = json.getJSONArray(key)
        return (0 until array.length()).map { array.getString(it).lowercase() }
    }

    private fun found(words: List<String>, text: String) = words.filter { text.contains(" $it ") }.distinct()

    fun analyse(ingredients: String, traces: String): List<Result> {
        // filter keeps the spaces it is given at both ends, so the first and last words match too.
        val cleanIngredients = myFunctions.filter(" $ingredients ")
        val cleanTraces = myFunctions.filter(" $traces ")
        return LISTS.map { (key, doubtful) ->
            val own = words(key)
            val red = found(own, cleanIngredients)
            val orange = found(doubtful.flatMap { words(it) }, cleanIngredients) - red.toSet()
            val inTraces = found(own, cleanTraces)
            val state = when {
                red.isNotEmpty() -> 1
                orange.isNotEmpty() -> 2
                inTraces.isNotEmpty() -> 3
                ingredients.isBlank() -> 4
                else -> 0
            }
            Result(red.joinToString(SEPARATOR), orange.joinToString(SEPARATOR), inTraces.joinToString(SEPARATOR),
                red.joinToString(", "), orange.joinToString(", "), inTraces.joinToString(", "), state)
        }
    }
}
