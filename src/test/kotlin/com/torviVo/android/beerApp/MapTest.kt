package com.torviVo.android.beerApp

import android.widget.TextView
import com.mapbox.mapboxsdk.maps.MapView
import com.torviVo.android.beerApp.features.MainActivity
import com.torviVo.android.beerApp.features.main.breweris.info.BreweryInfoDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class MapTest : AppTest() {

    @Test
    fun mapMarksEachLocationAndALongPressOpensItsBrewery() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val map = main.findViewById<MapView>(R.id.mapView).map!!
        waitUntil { map.markers.size == server.locations.size }
        assertEquals("Map", main.findViewById<TextView>(R.id.headerViewTitle).text.toString())
        assertTrue(map.markers.any { it.position == map.cameraPosition.target })

        val marker = map.markers.first { it.title == "Granite Lantern" }
        map.clickMarker(marker)
        assertEquals("Long press for more details", ShadowToast.getTextOfLatestToast())
        map.longClickInfoWindow(marker)
        waitUntil { main.supportFragmentManager.findFragmentByTag("BREWERY_INFO_FRAGMENT_TAG") is BreweryInfoDialogFragment }
    }
}
