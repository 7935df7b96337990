/*
 * Checks how the app reports failed API calls on its three tabs, running MainActivity under
 * Robolectric. Failures come about in three ways: a socket that accepts connections but never
 * answers, the local BreweryDbServer being stopped, and a /v1/ base URL that the test expects to
 * answer unsuccessfully. Each test sets brewerydb.baseUrl before starting the activity.
 */
package com.torviVo.android.beerApp

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import brewerydb.BreweryDbServer
import com.torviVo.android.beerApp.features.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket

class ApiFailureTest : AppTest() {

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.title() = findViewById<TextView>(R.id.headerViewTitle).text.toString()

    private fun MainActivity.loadingShown() = findViewById<View>(R.id.progressBarLayout).visibility == View.VISIBLE

    @Test
    fun titleAndLoadingIndicatorFollowALoadThatFails() {
        lateinit var main: MainActivity
        // Port 0 picks a free port. Nothing ever accepts on this socket, so connections wait in
        // its backlog of 50 and the request hangs, which keeps the loading state visible until the
        // socket closes.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { silent ->
            System.setProperty("brewerydb.baseUrl", "http://127.0.0.1:${silent.localPort}/v2/")
            main = start()
            waitUntil { main.title() == "Loading Map" && main.loadingShown() }
        }
        // Closing the socket makes the hanging request fail, which should show the toast and hide
        // the indicator.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Failed to retrieve locations" && !main.loadingShown() }
    }

    @Test
    fun aFailedRequestPutsBackTheTitleShownBeforeIt() {
        val own = BreweryDbServer().start()
        System.setProperty("brewerydb.baseUrl", own.baseUrl)
        val main = start()
        main.findViewById<View>(R.id.bottomBarBeersBtn).performClick()
        waitUntil { main.title() == "Beers" }
        val titles = mutableListOf<String>()
        main.findViewById<TextView>(R.id.headerViewTitle).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) { titles.add(s.toString()) }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The server stops only after the Beers tab has loaded, so that its port can be taken over
        // below.
        own.stop()
        val recycler = main.findViewById<RecyclerView>(R.id.beersFragRecycler)
        // scrollToPosition returns Unit, so let only runs it before checking that row 0 has been
        // laid out.
        waitUntil { recycler.scrollToPosition(0).let { recycler.findViewHolderForAdapterPosition(0) != null } }
        // The request hangs on a socket that never answers until the title has changed, then fails.
        ServerSocket(own.port, 50, InetAddress.getLoopbackAddress()).use {
            recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.beerListControlsVhRandomBearBtn).performClick()
            waitUntil { titles == listOf("Loading Random Beer") }
        }
        waitUntil { titles == listOf("Loading Random Beer", "Beers") }
    }

    @Test
    fun unsuccessfulAnswersAreReportedOnEachTab() {
        // Swapping /v2/ for /v1/ keeps the shared server while making its answers unsuccessful.
        System.setProperty("brewerydb.baseUrl", server.baseUrl.replace("/v2/", "/v1/"))
        val main = start()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Problem fetching map locations" }
        main.findViewById<View>(R.id.bottomBarBreweriesBtn).performClick()
        waitUntil { ShadowToast.showedToast("Failed to retrieve Breweries :(") }
        main.findViewById<View>(R.id.bottomBarBeersBtn).performClick()
        waitUntil { main.title() == "No Beers" && ShadowToast.showedToast("UNSUCCESSFUL_RESPONSE") }
    }
}
