// Stand-in for Mapbox's CameraPosition: where the map's camera looks (target, zoom, bearing, tilt).
package com.mapbox.mapboxsdk.camera

import com.mapbox.mapboxsdk.geometry.LatLng

data class CameraPosition(
    val target: LatLng?,
    val zoom: Double,
    val tilt: Double,
    val bearing: Double
) {
    class Builder(previous: CameraPosition) {
        private var target = previous.target
        private var zoom = previous.zoom
        private var tilt = previous.tilt
        private var bearing = previous.bearing

        fun target(location: LatLng?) = apply { target = location }
        fun zoom(zoom: Double) = apply { this.zoom = zoom }
        fun build() = CameraPosition(target, zoom, tilt, bearing)
    }

    companion object {
        @JvmField
        val DEFAULT = CameraPosition(LatLng(0.0, 0.0), 0.0, 0.0, 0.0)
    }
}
