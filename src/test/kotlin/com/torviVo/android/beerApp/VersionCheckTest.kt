/*
 * Feeds version files to MainActivity and VersionUpdater and checks when the update dialog is
 * offered against build version 1.0. versionJson writes each JSON to a temporary file and returns
 * its file: URI.
 */
package com.torviVo.android.beerApp

import android.app.Dialog
import android.content.Intent
import android.widget.TextView
import com.torviVo.android.beerApp.common.VersionUpdater
import com.torviVo.android.beerApp.features.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.io.File

class VersionCheckTest : AppTest() {

    private fun versionJson(version: String) = File.createTempFile("version", ".json").apply {
        deleteOnExit()
        writeText("""{"latestVersion": "$version", "updateUrl": "https://example.com/app"}""")
    }.toURI().toString()

    /**
     * With no dialog or no message view, toString on null gives "null", so the checks fail rather
     * than throw.
     */
    private fun dialogMessage(dialog: Dialog?) = dialog?.findViewById<TextView>(android.R.id.message)?.text.toString()

    @Test
    fun aNewerVersionIsOfferedOnStart() {
        // 1.0.1 is newer than the build's 1.0, so starting with it offers the update.
        val intent = Intent().putExtra("versionJsonUrl", versionJson("1.0.1"))
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Version 1.0.1 is out. Update now?", dialogMessage(ShadowDialog.getLatestDialog()))
    }

    @Test
    fun versionsCompareNumberByNumber() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("1.0", VersionUpdater.getBuildVersion(main))
        // Compared part by part, 1.10 is 1 and 10 against 1 and 0, so it is newer.
        VersionUpdater.validateVersion(main, versionJson("1.10"))
        waitUntil { dialogMessage(ShadowDialog.getLatestDialog()).startsWith("Version 1.10") }
        val offered = ShadowDialog.getLatestDialog()
        // The test expects 1 to count as no newer than 1.0 and 0.9.9 as older, so neither may
        // offer an update.
        for (sameOrOlder in listOf("1", "0.9.9")) {
            VersionUpdater.validateVersion(main, versionJson(sameOrOlder))
        }
        Thread.sleep(500)
        waitUntil { true }
        // A dialog from either later check would become the latest one and fail assertSame.
        assertSame(offered, ShadowDialog.getLatestDialog())
    }
}
