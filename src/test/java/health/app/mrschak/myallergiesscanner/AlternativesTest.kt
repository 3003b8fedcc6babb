/*
 * Tests the alternatives page of the details screen. A product is opened, the pager is turned to
 * page 2, and the test waits until the toolbar offers "extend". The results are then read from the
 * page's SearchRecyclerAdapter. Each search replaces the adapter, so names() tells a fresh result
 * from the old one by adapter identity, and extend hands back the adapter shown before it was
 * tapped. crashOf swaps the uncaught exception handlers so that failures on any thread can be
 * asserted absent. The last test points product.server at a raw socket so that a search stays open
 * while the screen is destroyed.
 */
package health.app.mrschak.myallergiesscanner

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.TransitionClass
import health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.fragments.AlternativesFragment
import health.app.mrschak.myallergiesscanner.search.SearchDetailProductActivity
import health.app.mrschak.myallergiesscanner.search.SearchRecyclerAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.time.Duration

class AlternativesTest : AppTest() {

    /** Lets a frame pass: the menu and the list are laid out on frames. */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))

    /** Opens the details of the product and turns to the alternatives page, whose menu offers "extend". */
    private fun alternativesOf(code: String): TransitionClass {
        val intent = Intent(context, TransitionClass::class.java).putExtra("produit_code", code)
        val details = Robolectric.buildActivity(TransitionClass::class.java, intent).setup().get()
        val pager = details.findViewById<ViewPager>(R.id.view_pager)
        waitUntil { pager.adapter != null }
        // Index 2 of the pager is the alternatives page.
        pager.currentItem = 2
        // The "extend" item only exists once the page's menu has been laid out, so frames have to
        // pass while polling.
        waitUntil { frame(); details.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.extend) != null }
        return details
    }

    /**
     * single() throws if the fragment manager holds no AlternativesFragment, or more than one.
     */
    private fun recycler(details: TransitionClass) = details.supportFragmentManager.fragments
        .filterIsInstance<AlternativesFragment>().single().requireView().findViewById<RecyclerView>(R.id.my_recycler_view)

    /** The names listed once a search has filled the list anew (after the adapter "before"), checking the count. */
    private fun names(details: TransitionClass, before: RecyclerView.Adapter<*>? = null): List<String> {
        val recycler = recycler(details)
        // With before left null, any adapter counts. Otherwise the test waits for a different
        // adapter, plus at least one laid-out row.
        waitUntil { frame(); recycler.adapter.let { it != null && it !== before } && recycler.childCount > 0 }
        val adapter = recycler.adapter as SearchRecyclerAdapter
        // Binding every position into a fresh holder reads items beyond the visible rows too.
        val names = (0 until adapter.itemCount).map {
            val holder = adapter.createViewHolder(recycler, 0)
            adapter.bindViewHolder(holder, it)
            holder.nomProduitTv.text.toString()
        }
        val count = details.findViewById<TextView>(R.id.numbre_products_textview)
        // The count label must read products_found followed by " (N)", for example " (3)" for
        // three names.
        assertEquals(details.getString(R.string.products_found) + " (" + names.size + ")", count.text.toString())
        return names
    }

    /** What escapes, while the block runs, to this thread or to the background ones. */
    private fun crashOf(block: () -> Unit): Throwable? {
        var crash: Throwable? = null
        // Both handlers are saved. The current thread's handler catches failures on the test
        // thread, and the default handler catches failures on threads without their own. Only the
        // last failure is kept.
        val handler = Thread.currentThread().uncaughtExceptionHandler
        val others = Thread.getDefaultUncaughtExceptionHandler()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        try {
            block()
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = handler
            Thread.setDefaultUncaughtExceptionHandler(others)
        }
        return crash
    }

    /** Taps "extend" in the menu; gives the adapter shown before. */
    private fun extend(details: TransitionClass): RecyclerView.Adapter<*>? {
        // The adapter is captured before the tap because the search it starts installs a new one.
        val before = recycler(details).adapter
        // performIdentifierAction fires the item as a menu tap would.
        details.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.extend, 0)
        return before
    }

    @Test
    fun alternativesWithoutGlutenWidenWithExtend() {
        allergies("Gluten")
        val details = alternativesOf("3760128500475") // Petits biscuits au beurre: Snacks, Sweet snacks, Biscuits
        assertEquals(listOf("Gluten-free rice biscuits"), names(details))
        // The first extend still yields the single gluten-free item, and the second widens the
        // list to three.
        assertEquals(listOf("Gluten-free rice biscuits"), names(details, extend(details)))
        assertEquals(listOf("Brown rice crackers with sesame", "Gluten-free rice biscuits", "Tortilla chips nature"), names(details, extend(details)))
        // A third extend has nowhere wider to go and shows the cant_extend toast.
        extend(details)
        assertEquals(details.getString(R.string.cant_extend), ShadowToast.getTextOfLatestToast())

        val recycler = recycler(details)
        // The row at position 2 is only created after scrolling and frames, and tapping it opens
        // SearchDetailProductActivity for that product.
        recycler.scrollToPosition(2)
        waitUntil { frame(); recycler.findViewHolderForAdapterPosition(2) != null }
        recycler.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val intent = shadowOf(details).nextStartedActivity
        assertEquals(SearchDetailProductActivity::class.java.name, intent.component!!.className)
        assertEquals("6112543007164", intent.getStringExtra("produit_code"))
    }

    @Test
    fun ownWordCheckDropsAllergensInIngredientsOrTraces() {
        // No server criterion for nuts: the app reads "Fruits à coque" in the traces of the petits biscuits.
        allergies("Nuts")
        // A biscuit without a name is left out, and the others are still listed.
        post(mapOf("code" to "2000000000024", "user_id" to "u", "password" to "p", "categories" to "Snacks,Sweet snacks,Biscuits",
            "ingredients_text" to "Rice flour, sugar"))
        val details = alternativesOf("3760128500475")
        // The nameless product posted above must not appear, and the two named products still
        // must.
        assertEquals(listOf("Coconut biscuits", "Gluten-free rice biscuits"), names(details))
    }

    @Test
    fun extendTappedAgainDuringTheSearchListsTheWiderCategoryOnce() {
        allergies("Gluten")
        val details = alternativesOf("3760128500475")
        names(details)
        val crash = crashOf {
            // The second tap arrives while the first extend's search is still running.
            val before = extend(details)
            extend(details)
            val count = details.findViewById<TextView>(R.id.numbre_products_textview)
            // Waits until the count no longer reads "(1)", meaning the first list has been
            // replaced.
            waitUntil { frame(); !count.text.endsWith("(1)") }
            // The wider list must show its three names once each, not doubled by the second tap.
            assertEquals(listOf("Brown rice crackers with sesame", "Gluten-free rice biscuits", "Tortilla chips nature"), names(details, before))
        }
        assertEquals(null, crash)
    }

    @Test
    fun leavingDuringTheSearchStopsIt() {
        allergies("Gluten")
        val code = "3760128500475"
        alternativesOf(code)
        // The current server address is saved so that finally can restore it.
        val server = System.getProperty("product.server")
        // This server holds the search until the user has left.
        ServerSocket(0).use { held ->
            System.setProperty("product.server", "http://127.0.0.1:${held.localPort}/{cc}")
            try {
                // This details screen sends its search to the held socket.
                val details = Robolectric.buildActivity(TransitionClass::class.java, Intent(context, TransitionClass::class.java).putExtra("produit_code", code)).setup()
                held.accept().use { search ->
                    val request = search.getInputStream().bufferedReader()
                    // Reading the request up to its blank line makes sure the search is in flight
                    // before the screen is torn down.
                    while (request.readLine().isNotEmpty()) continue
                    // The activity is paused, stopped and destroyed while its request is still
                    // unanswered.
                    details.pause().stop().destroy()
                    // The answer, an empty product list, only arrives after the screen is gone.
                    search.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n{\"products\":[]}".toByteArray())
                }
                // For 2 s the main looper keeps running, so any late delivery of the answer would
                // throw inside crashOf.
                val end = System.currentTimeMillis() + 2000
                assertEquals(null, crashOf { waitUntil { System.currentTimeMillis() > end } })
            } finally {
                // Restoring the property sends the other tests back to the class server.
                System.setProperty("product.server", server)
            }
        }
    }
}
