// Stand-in for Firebase Remote Config: values set from a console, not served by any registry. Here
// each value comes from the Java system property "firebase.remoteconfig.<key>", read at call time
// ("" when unset), so a run can point the app at files served on this machine.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {

    /** Nothing to fetch: the values are read when asked for. Completes at once, successfully. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(true)

    fun getString(key: String): String = System.getProperty("$PROPERTY_PREFIX$key") ?: ""

    companion object {
        const val PROPERTY_PREFIX = "firebase.remoteconfig."

        private val shared = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
