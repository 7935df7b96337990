// Stand-in for Mapbox's Style: the map style loaded from a URI (here only its URI is kept).
package com.mapbox.mapboxsdk.maps

class Style internal constructor(val uri: String) {
    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}
