// Stand-in for Mapbox's MapboxMap: the map's controller. The renderer is not rebuilt here; the map
// keeps its markers, camera and style so that what the app puts on it can be seen, and clickMarker /
// longClickInfoWindow do what a tap on a marker and a long press on its info window would.
package com.mapbox.mapboxsdk.maps

import com.mapbox.mapboxsdk.annotations.Marker
import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.camera.CameraPosition

class MapboxMap internal constructor() {

    private val placedMarkers = ArrayList<Marker>()
    private var markerClickListener: OnMarkerClickListener? = null
    private var infoWindowLongClickListener: OnInfoWindowLongClickListener? = null

    /** The markers on the map, in the order they were added. */
    val markers: List<Marker>
        get() = ArrayList(placedMarkers)

    var cameraPosition: CameraPosition = CameraPosition.DEFAULT

    var style: Style? = null
        private set

    /** The marker whose info window is open (the last one tapped that the app did not consume). */
    var selectedMarker: Marker? = null
        private set

    /** Nothing to download: the style is loaded at once. */
    fun setStyle(uri: String, loaded: Style.OnStyleLoaded) {
        val newStyle = Style(uri)
        style = newStyle
        loaded.onStyleLoaded(newStyle)
    }

    fun addMarker(markerOptions: MarkerOptions): Marker =
        Marker(markerOptions).also { placedMarkers.add(it) }

    /** Removes every marker. */
    fun clear() {
        placedMarkers.clear()
        selectedMarker = null
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    fun setOnInfoWindowLongClickListener(listener: OnInfoWindowLongClickListener?) {
        infoWindowLongClickListener = listener
    }

    /**
     * A tap on [marker]: the app's listener runs first; unless it consumes the tap, the marker is
     * selected (its info window opens). Returns whether the listener consumed it.
     */
    fun clickMarker(marker: Marker): Boolean {
        require(marker in placedMarkers) { "$marker is not on the map" }
        val consumed = markerClickListener?.onMarkerClick(marker) ?: false
        if (!consumed) selectedMarker = marker
        return consumed
    }

    /**
     * A long press on [marker]'s info window, which must be open (see [clickMarker]). Returns
     * whether a listener was there to run.
     */
    fun longClickInfoWindow(marker: Marker): Boolean {
        check(selectedMarker === marker) { "The info window of $marker is not open" }
        val listener = infoWindowLongClickListener ?: return false
        listener.onInfoWindowLongClick(marker)
        return true
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun interface OnInfoWindowLongClickListener {
        fun onInfoWindowLongClick(marker: Marker)
    }
}
