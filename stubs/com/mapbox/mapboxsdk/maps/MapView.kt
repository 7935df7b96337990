// Stand-in for Mapbox's MapView: a renderer, not rebuilt here. It takes the lifecycle calls it is
// given and hands out its MapboxMap, which keeps markers and camera (see MapboxMap).
package com.mapbox.mapboxsdk.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** The map this view shows. */
    val map = MapboxMap()

    private var created = false
    private val waiting = ArrayList<OnMapReadyCallback>()

    fun onCreate(savedInstanceState: Bundle?) {
        created = true
        waiting.forEach { it.onMapReady(map) }
        waiting.clear()
    }

    /** Runs [callback] with the map once onCreate has run (at once if it has). */
    fun getMapAsync(callback: OnMapReadyCallback) {
        if (created) callback.onMapReady(map) else waiting.add(callback)
    }

    fun onStart() = Unit
    fun onResume() = Unit
    fun onPause() = Unit
    fun onStop() = Unit
    fun onLowMemory() = Unit
    fun onDestroy() = Unit
    fun onSaveInstanceState(outState: Bundle) = Unit
}
