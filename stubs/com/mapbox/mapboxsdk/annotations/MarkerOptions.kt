// Stand-in for Mapbox's MarkerOptions: what a marker will be (position, title, snippet, icon).
package com.mapbox.mapboxsdk.annotations

import com.mapbox.mapboxsdk.geometry.LatLng

class MarkerOptions {
    var position: LatLng? = null
        private set
    var title: String? = null
        private set
    var snippet: String? = null
    var icon: Icon? = null
        private set

    fun position(position: LatLng?) = apply { this.position = position }
    fun title(title: String?) = apply { this.title = title }
    fun icon(icon: Icon?) = apply { this.icon = icon }
}
