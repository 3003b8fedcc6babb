/*
 * Runs a product search from start to end: the search menu's name field, country picker and button
 * produce an Intent, which starts the result list, and the test then reads the list's adapter and
 * title. The list keeps only products from the chosen country that contain none of the ticked
 * allergens. It combines the server's criteria with the app's own ingredient check. Each test
 * ticks its allergies before searching.
 */
package health.app.mrschak.myallergiesscanner

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.hbb20.CountryCodePicker
import health.app.mrschak.myallergiesscanner.search.SearchDetailProductActivity
import health.app.mrschak.myallergiesscanner.search.SearchListOfProductsActivity
import health.app.mrschak.myallergiesscanner.search.SearchMenu
import health.app.mrschak.myallergiesscanner.search.SearchRecyclerAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SearchTest : AppTest() {

    /** Types the name, picks the country and starts the list the search button asks for. */
    private fun search(name: String, country: String): SearchListOfProductsActivity {
        val menu = Robolectric.buildActivity(SearchMenu::class.java).setup().get()
        menu.findViewById<EditText>(R.id.edittext_nom_produit).setText(name)
        menu.findViewById<CountryCodePicker>(R.id.country_code_picker).setCountryForNameCode(country)
        menu.findViewById<Button>(R.id.button_search).performClick()
        val intent = shadowOf(menu).nextStartedActivity
        val list = Robolectric.buildActivity(SearchListOfProductsActivity::class.java, intent).setup().get()
        // The list counts as ready once its title starts with the list heading; before that the
        // results may not be in.
        waitUntil { title(list).startsWith(list.getString(R.string.liste_des_produits)) }
        return list
    }

    private fun title(list: SearchListOfProductsActivity) =
        list.findViewById<TextView>(R.id.text_titre_toolbar).text.toString()

    /** The listed names, read through the list's adapter. */
    private fun names(list: SearchListOfProductsActivity): List<String> {
        val recycler = list.findViewById<RecyclerView>(R.id.my_recycler_view)
        val adapter = recycler.adapter as SearchRecyclerAdapter
        // Binds every position into a new holder rather than reading the on-screen rows, so items
        // off screen are counted too.
        return (0 until adapter.itemCount).map {
            val holder = adapter.createViewHolder(recycler, 0)
            adapter.bindViewHolder(holder, it)
            holder.nomProduitTv.text.toString()
        }
    }

    @Test
    fun searchListsProductsOfTheCountryWithoutTheTickedAllergens() {
        allergies("Gluten")
        val menu = Robolectric.buildActivity(SearchMenu::class.java).setup().get()
        // The menu lists each ticked allergen after an arrow, one per line.
        assertEquals("⤷ " + menu.getString(R.string.gluten) + "\n", menu.findViewById<TextView>(R.id.tv_not_contain).text.toString())
        val list = search("biscuit", "FR")
        assertEquals(listOf("Gluten-free rice biscuits"), names(list))
        // The title ends with the item count in brackets.
        assertEquals(list.getString(R.string.liste_des_produits) + " (1)", title(list))
        val recycler = list.findViewById<RecyclerView>(R.id.my_recycler_view)
        // A click needs a laid-out row, and rows appear only after the adapter has its data.
        waitUntil { recycler.childCount > 0 }
        recycler.getChildAt(0).performClick()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(SearchDetailProductActivity::class.java.name, intent.component!!.className)
        // The clicked item passes its product code on to the detail screen.
        assertEquals("3542176009236", intent.getStringExtra("produit_code"))
        val details = Robolectric.buildActivity(SearchDetailProductActivity::class.java, intent).setup().get()
        waitUntil { details.findViewById<ViewPager>(R.id.view_pager).adapter != null }
    }

    @Test
    fun serverCriteriaDropTracesAndOtherCountries() {
        // "Petits biscuits" (France) has nuts in its traces only, which the app's own check does not read;
        // "Coconut biscuits" has no nuts but is sold in the United States only.
        allergies("Nuts")
        val list = search("biscuit", "FR")
        assertEquals(listOf("Gluten-free rice biscuits"), names(list))
        assertEquals(list.getString(R.string.liste_des_produits) + " (1)", title(list))
    }

    @Test
    fun cornIsLookedForInTheIngredients() {
        // The rice biscuits hold corn starch; the server has no corn criterion.
        allergies("Corn")
        assertEquals(listOf("Petits biscuits au beurre"), names(search("biscuit", "FR")))
    }

    @Test
    fun ownCheckDropsAllergenWordsTheServerMissedAndShowsTheEmptyMessage() {
        // The server does not know "froment" (wheat) and takes "lait de coco" for no milk.
        post(mapOf("code" to "2000000000017", "user_id" to "u", "password" to "p", "product_name" to "Galette de froment",
            "ingredients_text" to "Farine de froment, lait de coco, sel"))

        allergies("Gluten")
        val dropped = search("galette", "FR")
        // Every result was dropped, so the count is 0, the empty message shows and the list is
        // hidden.
        assertEquals(dropped.getString(R.string.liste_des_produits) + " (0)", title(dropped))
        assertEquals(View.VISIBLE, dropped.findViewById<View>(R.id.liste_vide).visibility)
        assertEquals(View.GONE, dropped.findViewById<View>(R.id.my_recycler_view).visibility)

        // Clears every saved choice so that only milk is ticked for the second search.
        prefs.edit().clear().commit()
        allergies("Milk")
        // "lait de coco" is not taken for milk, so the galette stays listed.
        assertEquals(listOf("Galette de froment"), names(search("galette", "FR")))
    }
}
