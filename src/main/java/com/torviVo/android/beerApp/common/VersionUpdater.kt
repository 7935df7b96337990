/*
 * Compares the installed versionName with the latestVersion in a remote JSON file. validateVersion
 * reads the installed version on the calling thread and downloads and parses the JSON on a new
 * thread. It returns to the UI thread only when the remote version is newer, and there a dialog
 * offers to open updateUrl. Any failure is only logged.
 */
package com.torviVo.android.beerApp.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonParser
import java.net.URL

/**
 * Checks the app's version against a JSON file such as
 * {"latestVersion": "1.2", "updateUrl": "https://example.com/app"}.
 */
object VersionUpdater {

    /**
     * An unset versionName comes back as an empty string, which isNewer reads as version 0.
     */
    fun getBuildVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * Fetches the JSON off the main thread; when its version is newer than the app's, a dialog
     * offers the update.
     */
    fun validateVersion(activity: Activity, jsonUrl: String) {
        val currentVersion = getBuildVersion(activity)
        Thread {
            try {
                val json = JsonParser.parseString(URL(jsonUrl).readText()).asJsonObject
                // A missing latestVersion throws here and ends up in the log. A missing updateUrl
                // leaves the dialog's Update button doing nothing.
                val latestVersion = json.get("latestVersion").asString
                val updateUrl = json.get("updateUrl")?.asString
                if (isNewer(latestVersion, currentVersion)) {
                    activity.runOnUiThread { showUpdateDialog(activity, latestVersion, updateUrl) }
                }
            } catch (e: Exception) {
                Log.w("VersionUpdater", "Version check failed for $jsonUrl", e)
            }
        }.start()
    }

    // Compares number by number, so 1.10 is newer than 1.9 and 1.0 equals 1.
    private fun isNewer(latest: String, current: String): Boolean {
        // Non-digits are stripped from each part, so "2.1-beta" gives [2, 1], and an empty part
        // counts as 0.
        val latestParts = latest.split(".").map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        val currentParts = current.split(".").map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(latestParts.size, currentParts.size)) {
            val difference = latestParts.getOrElse(i) { 0 } - currentParts.getOrElse(i) { 0 }
            if (difference != 0) return difference > 0
        }
        return false
    }

    private fun showUpdateDialog(activity: Activity, latestVersion: String, updateUrl: String?) {
        // An activity that finished while the JSON was loading gets no dialog.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle("Update available")
            .setMessage("Version $latestVersion is out. Update now?")
            .setPositiveButton("Update") { _, _ ->
                updateUrl?.let { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            }
            .setNegativeButton("Later", null)
            .show()
    }
}
