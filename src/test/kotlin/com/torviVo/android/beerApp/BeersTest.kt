/*
 * Drives the beers tab of MainActivity under Robolectric and checks three things: paging, the
 * controls header row and drawer search. Each check is made against the request paths recorded on
 * server. openBeersTab must run first in every test, because it builds main, and list, scrollTo
 * and shown all read main. Adapter position 0 is the controls header, so a full first page of 50
 * beers shows as 51 rows and currentList index i sits at position i + 1. settle combines 300 ms of
 * wall time for work off the main thread with 700 ms of the main looper's fake clock.
 */
package com.torviVo.android.beerApp

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torviVo.android.beerApp.features.MainActivity
import com.torviVo.android.beerApp.features.main.beers.info.BeerInfoDialogFragment
import com.torviVo.android.beerApp.features.main.beers.list.BeerListAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class BeersTest : AppTest() {

    private lateinit var main: MainActivity
    /**
     * A getter, so it always looks the view up in the current main, including after rebuildView
     * replaces the fragment's view.
     */
    private val list get() = main.findViewById<RecyclerView>(R.id.beersFragRecycler)

    private fun openBeersTab() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.bottomBarBeersBtn).performClick()
        // Waits for 51 rows, the header plus the 50 beers of page 1; the nullable lookups keep the
        // condition false rather than throwing while the tab's view or adapter is not there yet.
        waitUntil { main.findViewById<RecyclerView?>(R.id.beersFragRecycler)?.adapter?.itemCount == 51 }
    }

    private fun scrollTo(position: Int): RecyclerView.ViewHolder {
        list.scrollToPosition(position)
        // Idling the main looper runs the layout the scroll asks for; without a laid-out row the
        // holder is null and the !! below throws.
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!
    }

    /**
     * Names of the beers only, since currentList holds no header entry (50 names against 51 rows);
     * !! fails the test on a beer with no display name.
     */
    private fun shown() = (list.adapter as BeerListAdapter).currentList.map { it.nameDisplay!! }

    private fun settle() {
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
    }

    @Test
    fun scrollingLoadsTheNextPageWhilePagesRemain() {
        // Counting requests before the tab opens keeps earlier traffic out of the page check
        // below.
        val before = server.requests.size
        openBeersTab()
        scrollTo(50)
        // Reaching row 50, the last beer of page 1, must load page 2; 61 rows means it added ten
        // beers.
        waitUntil { list.adapter!!.itemCount == 61 }
        scrollTo(60)
        settle()
        val asked = server.requests.drop(before).filter { it.startsWith("/v2/beers?") }
        // Exactly p=1 then p=2: reaching row 60, the last row after page 2, and settling must ask
        // for no third page. The !! fails on a beers request with no p parameter.
        assertEquals(listOf("p=1", "p=2"), asked.map { Regex("p=\\d+").find(it)!!.value })

        // A rebuilt view loads page 1 again in place of the list held, not after it.
        rebuildView(main, "BEERS_FRAGMENT_TAG")
        waitUntil { server.requests.drop(before).count { it.startsWith("/v2/beers?") } == 3 }
        settle()
        // Had page 1 been appended to the 61 rows held, there would be 111.
        assertEquals(51, list.adapter!!.itemCount)
    }

    @Test
    fun headerButtonsAndRowExplanations() {
        openBeersTab()
        // Row 1 is the first beer, and tapping its alcohol field explains it in a toast.
        scrollTo(1).itemView.findViewById<View>(R.id.beerItemVhBeerAbv).performClick()
        assertEquals("The alcohol percentage in the beer", ShadowToast.getTextOfLatestToast())

        // Row 0 is the controls header, so each header button is reached by scrolling back to it.
        scrollTo(0).itemView.findViewById<View>(R.id.beerListControlsVhRandomBearBtn).performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag("BEER_INFO_FRAGMENT_TAG") is BeerInfoDialogFragment }

        scrollTo(0).itemView.findViewById<View>(R.id.beerListControlsVhRandom6PackBtn).performClick()
        // A six pack replaces the list: the header plus six beers makes 7 rows.
        waitUntil { list.adapter!!.itemCount == 7 }
        scrollTo(0).itemView.findViewById<View>(R.id.beerListControlsVhMyBeersBtn).performClick()
        waitUntil { ShadowToast.showedToast("No Beers were added to your collection") }
        // With nothing in the collection, the list keeps the six pack instead of emptying.
        assertEquals(7, list.adapter!!.itemCount)

        // Rows laid out before a new list's diff comes in show its beers once it does.
        val adapter = list.adapter as BeerListAdapter
        val swapped = ArrayList(adapter.currentList).apply { add(0, removeAt(1)) }
        adapter.submitList(swapped)
        // Measuring and laying out at the list's current size forces a layout pass while the
        // ListAdapter diff of the new list is still running, so rows are first bound in the old
        // order.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        waitUntil { adapter.currentList == swapped }
        settle()
        // Position 1 holds currentList[0] and position 2 holds currentList[1], so the swapped
        // first two beers are read back from rows 1 and 2.
        assertEquals(swapped.take(2).map { it.nameDisplay }, listOf(1, 2).map {
            scrollTo(it).itemView.findViewById<TextView>(R.id.beerItemVhBeerName).text.toString()
        })
    }

    @Test
    fun drawerSearchShowsResultsPagesThemAndSaysWhenNothingMatches() {
        openBeersTab()
        // A six pack stops paging the list, but not a later search.
        scrollTo(0).itemView.findViewById<View>(R.id.beerListControlsVhRandom6PackBtn).performClick()
        waitUntil { list.adapter!!.itemCount == 7 }
        // Counted after the six pack so that only requests made by the search are examined.
        val before = server.requests.size
        search(main, "e")
        val title = main.findViewById<TextView>(R.id.headerViewTitle)
        // The title, a full page of 50 and a case-insensitive match on every name must all hold
        // together before the first page is kept.
        waitUntil { title.text.toString() == "Search: e" && shown().size == 50 && shown().all { it.contains("e", true) } }
        val firstPage = shown()

        list.scrollToPosition(50)
        // Scrolling to row 50 must ask the search endpoint, not the plain list, for page 2 of the
        // same query.
        waitUntil { server.requests.drop(before).any { it.contains("search") && it.contains("q=e") && it.contains("p=2") } }
        waitUntil { shown().size > 50 }
        // Page 2 is added after page 1, leaving the first 50 names where they were.
        assertEquals(firstPage, shown().take(50))

        search(main, "zzz")
        waitUntil { ShadowToast.showedToast("No results for zzz") }
    }
}
