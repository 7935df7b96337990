// Stand-in for Mapbox's CameraPosition: where the map's camera looks (target, zoom).
package com.mapbox.mapboxsdk.camera

import com.mapbox.mapboxsdk.geometry.LatLng

/**
 * Only target and zoom are kept, whereas Mapbox's CameraPosition also holds bearing and tilt.
 */
data class CameraPosition(val target: LatLng?, val zoom: Double) {
    class Builder(previous: CameraPosition) {
        private var target = previous.target
        private var zoom = previous.zoom

        fun target(location: LatLng?) = apply { target = location }
        fun zoom(zoom: Double) = apply { this.zoom = zoom }
        fun build() = CameraPosition(target, zoom)
    }

    companion object {
        @JvmField
        val DEFAULT = CameraPosition(LatLng(0.0, 0.0), 0.0)
    }
}
