// Stand-in for Mapbox's MapView: a renderer, not rebuilt here. It follows the lifecycle calls it
// is given and hands out its MapboxMap, which keeps markers and camera (see MapboxMap).
package com.mapbox.mapboxsdk.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.geometry.LatLng

class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class State { NEW, CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

    /** The map this view shows. */
    val map = MapboxMap()

    var state = State.NEW
        private set

    private val waiting = ArrayList<OnMapReadyCallback>()

    fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.getBundle(SAVED_CAMERA)?.let { restoreCamera(it) }
        state = State.CREATED
        val callbacks = ArrayList(waiting)
        waiting.clear()
        callbacks.forEach { it.onMapReady(map) }
    }

    /** Runs [callback] with the map once onCreate has run (at once if it has). */
    fun getMapAsync(callback: OnMapReadyCallback) {
        when (state) {
            State.NEW -> waiting.add(callback)
            State.DESTROYED -> Unit
            else -> callback.onMapReady(map)
        }
    }

    fun onStart() { state = State.STARTED }
    fun onResume() { state = State.RESUMED }
    fun onPause() { state = State.PAUSED }
    fun onStop() { state = State.STOPPED }
    fun onLowMemory() = Unit

    fun onDestroy() {
        state = State.DESTROYED
        waiting.clear()
    }

    fun onSaveInstanceState(outState: Bundle) {
        val camera = map.cameraPosition
        outState.putBundle(SAVED_CAMERA, Bundle().apply {
            camera.target?.let {
                putDouble("lat", it.latitude)
                putDouble("lng", it.longitude)
            }
            putDouble("zoom", camera.zoom)
            putDouble("tilt", camera.tilt)
            putDouble("bearing", camera.bearing)
        })
    }

    private fun restoreCamera(saved: Bundle) {
        val target = if (saved.containsKey("lat"))
            LatLng(saved.getDouble("lat"), saved.getDouble("lng"))
        else null
        map.cameraPosition = CameraPosition(
            target, saved.getDouble("zoom"), saved.getDouble("tilt"), saved.getDouble("bearing")
        )
    }

    companion object {
        private const val SAVED_CAMERA = "mapbox.stand_in.camera"
    }
}
