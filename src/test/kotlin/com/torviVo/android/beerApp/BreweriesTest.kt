/*
 * Exercises the breweries tab of MainActivity: its first page, the brewery info dialog opened from
 * a row, the dialog's link, directions and swipe handling, and search over the loaded rows. JUnit
 * makes a new instance for every test method, so main is built afresh for each test.
 * openBreweriesTab must run before the other helpers, which read its recycler. Names are read
 * through view holders, so rowNames scrolls to each position first. click returns the intent a
 * button started, taken from the activity's shadow.
 */
package com.torviVo.android.beerApp

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.cooltechworks.views.shimmer.ShimmerRecyclerView
import com.thefinestartist.finestwebview.FinestWebViewActivity
import com.torviVo.android.beerApp.features.MainActivity
import com.torviVo.android.beerApp.features.main.breweris.info.BreweryInfoDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class BreweriesTest : AppTest() {

    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * A getter, so after rebuildView it finds the recycler of the new view.
     */
    private val recycler: ShimmerRecyclerView get() = main.findViewById(R.id.breweriesFragRecycler)

    private fun openBreweriesTab() {
        main.findViewById<View>(R.id.bottomBarBreweriesBtn).performClick()
        // Loaded means the shimmer placeholder is gone and there is one row for each brewery in
        // server.breweries.
        waitUntil { !recycler.isShimmerShown && recycler.adapter?.itemCount == server.breweries.size }
    }

    private fun rowNames() = (0 until recycler.adapter!!.itemCount).map {
        recycler.scrollToPosition(it)
        // Only laid-out rows have holders, so each position is waited for before its name is read;
        // the loop leaves the list scrolled to its last row.
        waitUntil { recycler.findViewHolderForAdapterPosition(it) != null }
        recycler.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.breweryItemVhBreweryName).text.toString()
    }

    private fun openDialog(): BreweryInfoDialogFragment {
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.breweryItemVhLayout).performClick()
        // lateinit lets the waitUntil lambda keep the fragment it found so that it can be
        // returned.
        lateinit var dialog: BreweryInfoDialogFragment
        waitUntil {
            (main.supportFragmentManager.findFragmentByTag("BREWERY_INFO_FRAGMENT_TAG") as? BreweryInfoDialogFragment)
                ?.also { dialog = it }?.view != null
        }
        return dialog
    }

    private fun click(dialog: BreweryInfoDialogFragment, id: Int): Intent {
        dialog.requireView().findViewById<View>(id).performClick()
        // nextStartedActivity removes the intent from the shadow's queue, so each click reads the
        // intent it started itself.
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun breweriesTabListsPageOneAndATapOpensTheBreweryInfo() {
        openBreweriesTab()
        assertEquals("Breweries", main.findViewById<TextView>(R.id.headerViewTitle).text.toString())
        // Rows show the short name; the dialog below shows the full one.
        assertEquals("Copperfinch", rowNames()[0])
        // rowNames left the list at its last row, and openDialog needs a holder at position 0.
        recycler.scrollToPosition(0)
        waitUntil { recycler.findViewHolderForAdapterPosition(0) != null }

        val view = openDialog().requireView()
        assertEquals("Copperfinch Brewing Company", view.findViewById<TextView>(R.id.breweryInfoDialogBreweryName).text)
        assertEquals("About Copperfinch", view.findViewById<TextView>(R.id.breweryInfoDialogFragDescriptionTitle).text)
        // For this first brewery, the test expects the guild block to show and the retired mark to
        // stay hidden.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.breweryInfoDialogFragGuildLayout).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.breweryInfoDialogFragIsRetired).visibility)
    }

    @Test
    fun breweryInfoButtonsOpenItsPagesAndDirectionsAndASwipeDismissesIt() {
        openBreweriesTab()
        val dialog = openDialog()
        // webUrl checks that the click opened the in-app web view and returns the URL handed to
        // it.
        fun webUrl(id: Int) = click(dialog, id).also {
            assertEquals(FinestWebViewActivity::class.java.name, it.component?.className)
        }.getStringExtra(FinestWebViewActivity.EXTRA_URL)
        assertEquals("https://www.brewerydb.com/brewery/brw01", webUrl(R.id.breweryInfoDialogFragMoreInfoBtn))
        assertEquals("https://example.com/breweries/brw01", webUrl(R.id.breweryInfoDialogFragWebsiteBtn))
        assertEquals("https://example.com/guilds/riverlands", webUrl(R.id.breweryInfoDialogFragGuildLayout))

        val chooser = click(dialog, R.id.breweryInfoDialogFragDirectionsBtn)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val geo = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data.toString()
        // The directions button wraps a geo: intent in a chooser; startsWith allows more text
        // after the coordinates, and geo is the failure message so a mismatch shows it.
        assertTrue(geo, geo.startsWith("geo:45.512,-122.658"))

        val root = dialog.requireView()
        val decor = dialog.dialog!!.window!!.decorView
        // Every event goes to the dialog's root at y 10 with down and event times of 0; only the
        // action and x change.
        fun touch(action: Int, x: Float) = root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0))
        touch(MotionEvent.ACTION_DOWN, 10f)
        // A move the full width of the window is expected to dismiss the dialog, after which its
        // tag is no longer found.
        touch(MotionEvent.ACTION_MOVE, 10f + decor.width)
        touch(MotionEvent.ACTION_UP, 10f + decor.width)
        waitUntil { main.supportFragmentManager.findFragmentByTag("BREWERY_INFO_FRAGMENT_TAG") == null }
    }

    @Test
    fun searchFiltersTheLoadedBreweriesByNameOrDescriptionInAnyCase() {
        openBreweriesTab()
        // Mixed case must still find Hollow Oak.
        search(main, "hOLLOW")
        waitUntil { recycler.adapter?.itemCount == 1 }
        assertEquals(listOf("Hollow Oak"), rowNames())
        // harbour is not part of Tidewater's row name, so this match comes from another field of
        // the brewery.
        search(main, "harbour")
        waitUntil { recycler.adapter?.itemCount == 1 && rowNames() == listOf("Tidewater") }
        assertEquals("Search: harbour", main.findViewById<TextView>(R.id.headerViewTitle).text.toString())

        search(main, "zzz")
        waitUntil { ShadowToast.getTextOfLatestToast() == "No results for zzz" }
        // A search with no match shows a toast and keeps the last results rather than clearing
        // them.
        assertEquals(listOf("Tidewater"), rowNames())

        // A rebuilt view shows page 1 once, in place of the results, and search still covers it.
        rebuildView(main, "BREWERY_LIST_FRAGMENT_TAG")
        waitUntil { recycler.adapter?.itemCount == server.breweries.size }
        // The sleep leaves time for any second load of page 1, which the comparison with
        // server.breweries in order below would catch.
        Thread.sleep(300)
        // Rows follow the order of server.breweries and show each one's nameShortDisplay.
        assertEquals(server.breweries.map { it["nameShortDisplay"].asString }, rowNames())
        search(main, "hOLLOW")
        waitUntil { recycler.adapter?.itemCount == 1 }
    }
}
