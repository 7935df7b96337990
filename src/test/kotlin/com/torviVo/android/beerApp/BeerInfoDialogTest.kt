/*
 * Checks the beer info dialog. It opens from a row of the Beers tab, links to the web view and to
 * the brewery dialog, adds and removes a liked beer, and formats numbers and availability. The
 * tests drive MainActivity under Robolectric against the local BreweryDbServer. openBeersTab must
 * run before openRow, because openRow needs the first page of the list loaded. Where the dialog is
 * shown directly with newInstance, launch alone is enough.
 */
package com.torviVo.android.beerApp

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.thefinestartist.finestwebview.FinestWebViewActivity
import com.torviVo.android.beerApp.features.MainActivity
import com.torviVo.android.beerApp.features.main.beers.info.BeerInfoDialogFragment
import com.torviVo.android.beerApp.features.main.beers.list.BeerItemVH
import com.torviVo.android.beerApp.features.main.breweris.info.BreweryInfoDialogFragment
import com.torviVo.android.beerApp.local_db.AppSettings
import com.torviVo.android.beerApp.models.Beer
import com.torviVo.android.beerApp.models.BeerAvailableStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class BeerInfoDialogTest : AppTest() {

    private lateinit var main: MainActivity

    private fun launch() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun openRow(position: Int): View {
        val list = main.findViewById<RecyclerView>(R.id.beersFragRecycler)
        list.scrollToPosition(position)
        // Idling the main looper lets the scrolled-to row be laid out before its view holder is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.beerItemVhLayout).performClick()
        var dialog: BeerInfoDialogFragment? = null
        // The fragment is looked up by tag on each poll, and the wait ends only once its view
        // exists, so requireView below cannot throw.
        waitUntil { dialog = main.supportFragmentManager.findFragmentByTag("BEER_INFO_FRAGMENT_TAG") as? BeerInfoDialogFragment; dialog?.view != null }
        return dialog!!.requireView()
    }

    private fun openBeersTab() {
        launch()
        main.findViewById<View>(R.id.bottomBarBeersBtn).performClick()
        // Waits for the first page: 50 beers a page plus one row ahead of them, which is why row 1
        // holds b001 and row 2 holds b002.
        waitUntil { main.findViewById<RecyclerView?>(R.id.beersFragRecycler)?.adapter?.itemCount == 51 }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun rowOpensItsBeerWithMoreInfoAndBrewery() {
        openBeersTab()
        val dialog = openRow(2)
        assertEquals("Saltwind Saison", dialog.text(R.id.beerInfoDialogFragName))
        assertEquals("13\nIBU", dialog.text(R.id.beerInfoDialogFragIbu))
        assertEquals(3, dialog.findViewById<ViewGroup>(R.id.beerInfoDialogFragAvailableLong).childCount)

        dialog.findViewById<View>(R.id.beerInfoDialogFragMoreInfoBtn).performClick()
        // nextStartedActivity reads the intent that Robolectric recorded, so no web page is
        // actually opened.
        val web = shadowOf(main).nextStartedActivity
        assertEquals(FinestWebViewActivity::class.java.name, web.component?.className)
        assertEquals("https://www.brewerydb.com/beer/b002", web.getStringExtra("url"))

        dialog.findViewById<View>(R.id.beerInfoDialogFragBreweryLayoutBtn).performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag("BREWERY_INFO_FRAGMENT_TAG") is BreweryInfoDialogFragment }
    }

    @Test
    fun addToMyBeersStoresTheBeerAndATapOnALikedOneRemovesIt() {
        openBeersTab()
        // Reads the liked list straight from the "User" preferences on each call, so each
        // assertion sees what was last written.
        val liked = { AppSettings(main.getSharedPreferences("User", 0)).likedBeers.map { it.id } }
        openRow(1).findViewById<View>(R.id.beerInfoDialogFragMoreAddBtn).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.added_to_beer_list) }
        assertEquals(listOf("b001"), liked())

        (main.supportFragmentManager.findFragmentByTag("BEER_INFO_FRAGMENT_TAG") as BeerInfoDialogFragment).dismiss()
        // Reopening row 1 shows the short "added" label, since the dialog now finds the beer among
        // the liked ones.
        val again = openRow(1).findViewById<TextView>(R.id.beerInfoDialogFragMoreAddBtn)
        assertEquals(main.getString(R.string.added_to_beer_list_short), again.text.toString())
        again.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.removed_from_beer_list) }
        assertEquals(emptyList<String>(), liked())
    }

    @Test
    fun numbersDropAWholeDotZeroAndMissingOnesShowNA() {
        launch()
        fun show(beer: Beer): View {
            val f = BeerInfoDialogFragment.newInstance(beer, false)
            f.show(main.supportFragmentManager, "BEER_INFO_FRAGMENT_TAG")
            // idle() runs the pending show transaction, so the fragment's view exists for
            // requireView.
            shadowOf(Looper.getMainLooper()).idle()
            return f.requireView()
        }
        val whole = show(Beer().apply {
            abv = 5f; ibu = 20f; originalGravity = "1.050"
            available = BeerAvailableStatus().apply { name = "Seasonal"; description = "Spring, , Summer," }
        })
        // 5f and 20f show without ".0", and the gravity string is shown as given.
        assertEquals(listOf("5%\nABV", "20\nIBU", "1.050\nOG"), listOf(whole.text(R.id.beerInfoDialogFragAbv),
            whole.text(R.id.beerInfoDialogFragIbu), whole.text(R.id.beerInfoDialogFragOg)))
        // Only Spring and Summer are counted: the blank entries in the comma list give no child.
        assertEquals(2, whole.findViewById<ViewGroup>(R.id.beerInfoDialogFragAvailableLong).childCount)

        val missing = show(Beer().apply { abv = 10.05f })
        // 10.05 keeps its decimals, while the unset IBU and gravity show N/A.
        assertEquals(listOf("10.05%\nABV", "N/A\nIBU", "N/A\nOG"), listOf(missing.text(R.id.beerInfoDialogFragAbv),
            missing.text(R.id.beerInfoDialogFragIbu), missing.text(R.id.beerInfoDialogFragOg)))
        // The grid's rows follow the same rule.
        val row = BeerItemVH(LayoutInflater.from(main).inflate(R.layout.beer_item, null)).apply { bind(Beer().apply { abv = 10.05f }) }
        assertEquals("10.05%\nABV", row.itemView.text(R.id.beerItemVhBeerAbv))
    }
}
