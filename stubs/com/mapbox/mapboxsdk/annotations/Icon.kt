// Stand-in for Mapbox's Icon: a marker's image, here the drawable it was made from.
package com.mapbox.mapboxsdk.annotations

import android.graphics.drawable.Drawable

class Icon internal constructor(val resourceId: Int, val drawable: Drawable?)
