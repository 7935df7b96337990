// Stand-in for Mapbox's Marker: a marker placed on the map.
package com.mapbox.mapboxsdk.annotations

import com.mapbox.mapboxsdk.geometry.LatLng

class Marker internal constructor(options: MarkerOptions) {
    val position: LatLng? = options.position
    val title: String? = options.title
    val snippet: String? = options.snippet
    val icon: Icon? = options.icon

    override fun toString() = "Marker(position=$position, title=$title)"
}
