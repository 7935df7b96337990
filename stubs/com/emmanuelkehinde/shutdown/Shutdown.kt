// Stand-in for Shutdown: closes the app by finishing the activity and every one below it in its
// task.
package com.emmanuelkehinde.shutdown

import android.app.Activity

object Shutdown {
    @JvmStatic
    fun now(activity: Activity) {
        activity.finishAffinity()
    }
}
