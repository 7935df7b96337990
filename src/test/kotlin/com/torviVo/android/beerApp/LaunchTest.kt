/*
 * Follows SplashActivity on the main looper's fake clock. A first run shows the logo and then the
 * on-boarding fragment. A later run starts MainActivity with the version JSON URL, and a splash
 * destroyed early starts nothing. Whether a run is a first one depends on FIRST_TIME_IN_APP_KEY in
 * the User preferences, and all waits here advance the looper rather than wall time.
 */
package com.torviVo.android.beerApp

import android.os.Bundle
import android.os.Looper
import com.mapbox.mapboxsdk.maps.MapView
import com.torviVo.android.beerApp.features.MainActivity
import com.torviVo.android.beerApp.features.splash.SplashActivity
import com.torviVo.android.beerApp.features.splash.on_boarding.OnBoardingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class LaunchTest : AppTest() {

    @Test
    fun firstTimeShowsOnBoardingAfterTheLogo() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(splash.supportFragmentManager.findFragmentByTag("ON_BOARDING_FRAGMENT_TAG"))
        // Right after setup there is no on-boarding fragment; 3800 ms of looper time later there
        // is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3800))
        assertTrue(splash.supportFragmentManager.findFragmentByTag("ON_BOARDING_FRAGMENT_TAG") is OnBoardingFragment)
    }

    @Test
    fun aSplashLeftInTheBackgroundShowsOnBoardingOnReturnAndOneClosedOpensNothing() {
        val looper = shadowOf(Looper.getMainLooper())
        val background = Robolectric.buildActivity(SplashActivity::class.java).setup()
        looper.idleFor(Duration.ofMillis(2500))
        // The splash goes to the background 2500 ms in, with its state saved, and stays there
        // another 2000 ms, so 4500 ms pass before it returns, more than the 3800 ms the first test
        // waits.
        background.pause().stop().saveInstanceState(Bundle())
        looper.idleFor(Duration.ofMillis(2000))
        background.restart().resume()
        looper.idle()
        assertTrue(background.get().supportFragmentManager.findFragmentByTag("ON_BOARDING_FRAGMENT_TAG") is OnBoardingFragment)

        // Closed within the 800 ms that it waits before going home, as its logo screen asks.
        val closed = Robolectric.buildActivity(SplashActivity::class.java).create()
        // Only created, then asked to go on and destroyed straight away.
        closed.get().startNextActivity()
        closed.destroy()
        looper.idleFor(Duration.ofMillis(800))
        // A destroyed splash must start no activity once those 800 ms have run.
        assertNull(shadowOf(closed.get()).nextStartedActivity)
    }

    @Test
    fun laterLaunchOpensHomeWithTheVersionJsonUrl() {
        // Set for this test only; the finally block clears it so no other test sees it.
        System.setProperty("firebase.remoteconfig.versionJsonUrl", "file:///version.json")
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).edit()
                .putBoolean("FIRST_TIME_IN_APP_KEY", false).commit()
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
            val next = shadowOf(splash).nextStartedActivity
            assertEquals(MainActivity::class.java.name, next.component?.className)
            // The URL set above must reach MainActivity as the versionJsonUrl extra.
            assertEquals("file:///version.json", next.getStringExtra("versionJsonUrl"))
            assertTrue(splash.isFinishing)

            // MainActivity built from that intent must still load the map and place markers on it.
            val map = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
                .findViewById<MapView>(R.id.mapView).map!!
            waitUntil { map.markers.isNotEmpty() }
        } finally {
            System.clearProperty("firebase.remoteconfig.versionJsonUrl")
        }
    }
}
