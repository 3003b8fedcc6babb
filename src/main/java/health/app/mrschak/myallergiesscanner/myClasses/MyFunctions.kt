package health.app.mrschak.myallergiesscanner.myClasses

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import health.app.mrschak.myallergiesscanner.R
import java.util.Locale

/**
 * Helpers shared by the screens: check boxes, toasts, the banner, word highlighting, the
 * favourite and unwanted lists, and the removal of false-positive allergen words.
 */
class MyFunctions(private val context: Context) {

    private val prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)

    fun checkCheckBox(checked: Boolean, checkBox: CheckBox) {
        checkBox.isChecked = checked
    }

    fun showToast(view: View, message: String, icon: Int) {
        val layout = LinearLayout(view.context)
        layout.gravity = Gravity.CENTER_VERTICAL
        val image = ImageView(view.context)
        image.setImageResource(icon)
        val text = TextView(view.context)
        text.text = message
        text.setPadding(16, 0, 0, 0)
        layout.addView(image)
        layout.addView(text)
        val toast = Toast(view.context)
        toast.duration = Toast.LENGTH_SHORT
        @Suppress("DEPRECATION")
        toast.view = layout
        toast.show()
    }

    /** The sixteen choices as '1' and '0', in the order of the parameters. */
    fun getConfig(
        gluten: Boolean, crustaceans: Boolean, eggs: Boolean, fish: Boolean, peanuts: Boolean, soja: Boolean,
        milk: Boolean, nuts: Boolean, celery: Boolean, moutarde: Boolean, sesame: Boolean, lupin: Boolean,
        mollusc: Boolean, sulphite: Boolean, corn: Boolean, buckwheat: Boolean
    ): String = listOf(gluten, crustaceans, eggs, fish, peanuts, soja, milk, nuts, celery, moutarde, sesame, lupin,
        mollusc, sulphite, corn, buckwheat).joinToString("") { if (it) "1" else "0" }

    /**
     * Adds the banner to its container and loads it once. The unit id and size were set by the
     * caller; the returned value is the new "initial layout complete" flag.
     */
    fun initAdMob(activity: Activity, adViewContainer: FrameLayout, adView: AdView, initialLayoutComplete: Boolean,
                  adSize: AdSize, adUnitId: String): Boolean {
        if (!initialLayoutComplete) {
            MobileAds.initialize(activity) {}
            adViewContainer.addView(adView)
            adView.loadAd(AdRequest.Builder().build())
        }
        return true
    }

    /** Colours every occurrence of word, ignoring case, keeping the spans already there. */
    fun colorWord(textView: TextView, word: String, color: Int) =
        spanWord(textView, word) { ForegroundColorSpan(ContextCompat.getColor(context, color)) }

    fun boldWord(textView: TextView, word: String) = spanWord(textView, word) { StyleSpan(Typeface.BOLD) }

    private fun spanWord(textView: TextView, word: String, span: () -> Any) {
        if (word.isEmpty()) return
        val spannable = SpannableString(textView.text)
        val text = spannable.toString().lowercase(Locale.getDefault())
        val lower = word.lowercase(Locale.getDefault())
        var start = text.indexOf(lower)
        while (start >= 0) {
            spannable.setSpan(span(), start, start + lower.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(lower, start + lower.length)
        }
        textView.text = spannable
    }

    fun checkFavoriteAndUnwanted(favorite: ImageView, unwanted: ImageView, code: String) {
        favorite.setImageResource(if (isIn("favorite", code)) R.drawable.ic_star_on else R.drawable.ic_star_off)
        unwanted.setImageResource(if (isIn("unfavorite", code)) R.drawable.ic_unwanted_on else R.drawable.ic_unwanted_off)
    }

    fun addFavorite(context: Context, button: ImageView, button2: ImageView?, code: String) {
        val icon = if (toggle("favorite", code)) R.drawable.ic_star_on else R.drawable.ic_star_off
        button.setImageResource(icon)
        button2?.setImageResource(icon)
    }

    fun addUnwanted(context: Context, button: ImageView, button2: ImageView?, code: String) {
        val icon = if (toggle("unfavorite", code)) R.drawable.ic_unwanted_on else R.drawable.ic_unwanted_off
        button.setImageResource(icon)
        button2?.setImageResource(icon)
    }

    private fun isIn(list: String, code: String) = prefs.getStringSet(list, emptySet())!!.contains(code)

    /** Adds code to the set, or removes it when already there; true when it is now in the set. */
    private fun toggle(list: String, code: String): Boolean {
        val set = prefs.getStringSet(list, emptySet())!!.toMutableSet()
        val added = set.add(code)
        if (!added) set.remove(code)
        prefs.edit().putStringSet(list, set).apply()
        return added
    }

    /**
     * Removes the phrases that look like allergens but are not (for example "coconut milk"), from
     * the ingredients and from the traces, which must already be lower-case.
     */
    fun enleverFauxPositifs(ingredientsText: String, tracesText: String): Array<String> {
        return arrayOf(ingredientsText, tracesText).map { text ->
            var ingredients = text
            ingredients = ingredients.replace(Regex("maltodextrine"), "")
            // Deleting the whole phrase before matching means "coconut milk" no longer contains a
            // separate " milk ".
            ingredients = ingredients.replace(Regex("coconut milk"), "")
            ingredients = ingredients.replace(Regex("lait de coco"), "")
            // This runs before "noix de coco" below; in the other order, "lait de noix de coco"
            // would leave "lait de " and so a bare "lait" word.
            ingredients = ingredients.replace(Regex("lait de noix de coco"), "")
            ingredients = ingredients.replace(Regex("sans gluten"), "")
            ingredients = ingredients.replace(Regex("gluten free"), "")
            ingredients = ingredients.replace(Regex("cocoa butter"), "")
            ingredients = ingredients.replace(Regex("beurre de cacao"), "")
            // Only "beurre de " is dropped; the peanut word stays, so a peanut allergen still
            // matches.
            ingredients = ingredients.replace(Regex("beurre de cacahuètes"), "cacahuètes")
            ingredients = ingredients.replace(Regex("mantequilla de cocoa"), "")
            ingredients = ingredients.replace(Regex("burro di cacao"), "")
            ingredients = ingredients.replace(Regex("tapioca"), "")
            ingredients = ingredients.replace(Regex("manteiga de cacau"), "")
            ingredients = ingredients.replace(Regex("semoule"), "")
            ingredients = ingredients.replace(Regex("boeuf"), "")
            ingredients = ingredients.replace(Regex("bœuf"), "")
            ingredients = ingredients.replace(Regex("isomalt"), "")
            ingredients = ingredients.replace(Regex("gorge"), "")//throat in french
            ingredients = ingredients.replace(Regex("maltitol"), "")
            ingredients = ingredients.replace(Regex("maltodextrin"), "")
            ingredients = ingredients.replace(Regex("beurre de karit"), "")
            ingredients = ingredients.replace(Regex("shea butter"), "")
            ingredients = ingredients.replace(Regex("shea butter"), "")
            ingredients = ingredients.replace(Regex("noix de coco"), "")
            ingredients = ingredients.replace(Regex("dairy free"), "")
            ingredients = ingredients.replace(Regex("nondairy"), "")
            ingredients = ingredients.replace(Regex("non dairy"), "")
            //**************************************************************************************************************
            ingredients = ingredients.replace(Regex("kakaobutter"), "")
            ingredients = ingredients.replace(Regex("noix de muscade"), "")
            ingredients = ingredients.replace(Regex("nuez moscada"), "")
            ingredients = ingredients.replace(Regex("جوز الطيب"), "")
            ingredients = ingredients.replace(Regex("جوز الطيب"), "")
            ingredients = ingredients.replace(Regex("جوزة الطيب"), "")
            ingredients = ingredients.replace(Regex("جوز الهند"), "")
            ingredients = ingredients.replace(Regex("sólido"), "")
            ingredients
        }.toTypedArray()
    }

    /**
     * Lowercases and normalises ingredient text for the whole-word (" word ") matching of allergens.
     * The "(contains"/"(contient" markers are removed before parentheses turn into spaces;
     * otherwise they would remain as separate words.
     */
    fun filter(listeIngredients: String): String {
        // caution on this functions the order of characters is important so don't change it or in some cases you'll miss with some words
        var ingredients = listeIngredients.lowercase(Locale.getDefault())

        //**************************************************************************************************************
        //removing "(contient" or "(contains" markers
        ingredients = ingredients.replace(Regex("\\(contains"), "")
        ingredients = ingredients.replace(Regex("\\( contains"), "")
        ingredients = ingredients.replace(Regex("\\(contient"), "")
        ingredients = ingredients.replace(Regex("\\( contient"), "")
        //**************************************************************************************************************
        //replacing punctualitions by space otherwise you'll miss a lot of allergens
        ingredients = ingredients.replace("(", " ")
        ingredients = ingredients.replace(")", " ")
        ingredients = ingredients.replace("[", " ")
        ingredients = ingredients.replace("]", " ")
        ingredients = ingredients.replace("{", " ")
        ingredients = ingredients.replace("}", " ")
        ingredients = ingredients.replace("/", " ")
        ingredients = ingredients.replace("\u00b4", " ")
        ingredients = ingredients.replace(":", " ")
        ingredients = ingredients.replace("\u00ab", " ")
        ingredients = ingredients.replace("\u00bb", " ")
        ingredients = ingredients.replace(";", " ")
        ingredients = ingredients.replace(",", " ")
        ingredients = ingredients.replace("\u060c", " ")
        ingredients = ingredients.replace(".", " ")
        ingredients = ingredients.replace("*", " ")//separator
        // "l'ail" becomes "l♦ ail", so "ail" stands as its own word for the whole-word match.
        ingredients = ingredients.replace("'", "\u2666 ")//separator to replace names like l'ail and d'huile
        ingredients = ingredients.replace("&", "and")
        //**************************************************************************************************************
        //replacing non breaking spaces and repeated spaces by a single space
        ingredients = ingredients.replace("\u00a0", " ")
        ingredients = ingredients.replace("   ", " ")
        ingredients = ingredients.replace("  ", " ")
        ingredients = ingredients.replace(" \u00a0", " ")
        // This runs before the additive joining below, so codes written with that letter are
        // joined too.
        ingredients = ingredients.replace("\u0435", "e")
        // joining additive codes written with a space, e.g. "e 1" -> "e1"
        ingredients = ingredients.replace(" e 1", " e1")
        ingredients = ingredients.replace(" e 2", " e2")
        ingredients = ingredients.replace(" e 3", " e3")
        ingredients = ingredients.replace(" e 4", " e4")
        ingredients = ingredients.replace(" e 5", " e5")
        ingredients = ingredients.replace(" e 6", " e6")
        ingredients = ingredients.replace(" e 7", " e7")
        ingredients = ingredients.replace(" e 9", " e9")


        ingredients = enleverFauxPositifs(ingredients, "")[0]
        return ingredients
    }
}
