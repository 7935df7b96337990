// Stand-in for Mapbox's LatLng: a point on the map, in degrees.
package com.mapbox.mapboxsdk.geometry

data class LatLng(val latitude: Double, val longitude: Double)
