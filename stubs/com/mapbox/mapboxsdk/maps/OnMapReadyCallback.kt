// Stand-in for Mapbox's OnMapReadyCallback: told when the map can be used.
package com.mapbox.mapboxsdk.maps

fun interface OnMapReadyCallback {
    fun onMapReady(mapboxMap: MapboxMap)
}
