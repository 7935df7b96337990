// Stand-in for Mapbox's IconFactory: makes marker icons from the app's resources.
package com.mapbox.mapboxsdk.annotations

import android.content.Context
import androidx.core.content.ContextCompat

class IconFactory private constructor(private val context: Context) {

    /** Throws Resources.NotFoundException when [resourceId] names no drawable, as a lookup would. */
    fun fromResource(resourceId: Int): Icon =
        Icon(resourceId, ContextCompat.getDrawable(context, resourceId))

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = IconFactory(context)
    }
}
