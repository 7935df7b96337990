/*
 * Tests the map tab that MainActivity shows on start: a marker for each location, marker clicks
 * and long presses that open the brewery dialog, and search over the markers. It also checks a
 * fragment that saves state and handles low memory without its view. Property initialisers run in
 * order, so requestsBefore counts location requests before app builds the activity. The count
 * taken afterwards therefore covers only what the activity asked for. map is read from the MapView
 * right after setup.
 */
package com.torviVo.android.beerApp

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.torviVo.android.beerApp.features.MainActivity
import com.torviVo.android.beerApp.features.main.breweris.info.BreweryInfoDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class MapTest : AppTest() {

    private fun locationRequests() = server.requests.count { it.startsWith("/v2/locations") }
    private val requestsBefore = locationRequests()
    private val app = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val main = app.get()
    private val map: MapboxMap = main.findViewById<MapView>(R.id.mapView).map!!

    private fun title() = main.findViewById<TextView>(R.id.headerViewTitle).text.toString()

    @Test
    fun mapMarksEachLocationAndALongPressOpensItsBrewery() {
        waitUntil { map.markers.size == server.locations.size && title() == "Map" }
        // The camera is centred on one of the markers.
        assertTrue(map.markers.any { it.position == map.cameraPosition.target })

        val marker = map.markers.first { it.title == "Granite Lantern" }
        map.clickMarker(marker)
        assertEquals("Long press for more details", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        map.clickMarker(marker)
        // The hint toast shows on the first click only; the second click shows none.
        assertEquals(0, ShadowToast.shownToastCount())
        // A long press on the info window opens the brewery dialog showing the brewery's full
        // name.
        map.longClickInfoWindow(marker)
        waitUntil {
            (main.supportFragmentManager.findFragmentByTag("BREWERY_INFO_FRAGMENT_TAG") as? BreweryInfoDialogFragment)
                ?.view?.findViewById<TextView>(R.id.breweryInfoDialogBreweryName)?.text == "Granite Lantern Brewery"
        }
    }

    @Test
    fun searchMatchesBreweryNameShortNameOrLocationNameInAnyCase() {
        // The view model and the fragment each ask for the locations: both answers come first.
        waitUntil { map.markers.size == server.locations.size && locationRequests() == requestsBefore + 2 }
        Thread.sleep(300)
        search(main, "FERMENTATION")
        // Upper case still matches, and only Tidewater's marker is left.
        waitUntil { map.markers.map { it.title }.toSet() == setOf("Tidewater") && title() == "Search: FERMENTATION" }
        search(main, "lantern")
        // lantern matches two locations.
        waitUntil { map.markers.size == 2 }
        search(main, "smokehouse")
        waitUntil { map.markers.size == 1 && map.markers[0].snippet!!.startsWith("Elm Smokehouse") }

        search(main, "zzz")
        waitUntil { ShadowToast.getTextOfLatestToast() == "No results for zzz" }
        // A search with no match shows a toast and keeps the markers from the last search.
        assertEquals(1, map.markers.size)
    }

    @Test
    fun aMapFragmentWithoutItsViewSavesItsStateAndTakesLowMemory() {
        val fragments = main.supportFragmentManager
        val fragment = fragments.findFragmentByTag("MAP_FRAGMENT_TAG")!!
        // Capping the fragment at CREATED destroys its view while the fragment itself stays, so
        // the calls below reach a map fragment without a view.
        fragments.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNow()
        main.onLowMemory()
        // No assertion follows: the test passes as long as low memory and saving state do not
        // throw.
        app.saveInstanceState(Bundle())
    }
}
