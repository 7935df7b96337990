package com.torviVo.android.beerApp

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3800))
        assertTrue(splash.supportFragmentManager.findFragmentByTag("ON_BOARDING_FRAGMENT_TAG") is OnBoardingFragment)
    }

    @Test
    fun laterLaunchOpensHomeWithTheVersionJsonUrl() {
        System.setProperty("firebase.remoteconfig.versionJsonUrl", "file:///version.json")
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).edit()
                .putBoolean("FIRST_TIME_IN_APP_KEY", false).commit()
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
            val next = shadowOf(splash).nextStartedActivity
            assertEquals(MainActivity::class.java.name, next.component?.className)
            assertEquals("file:///version.json", next.getStringExtra("versionJsonUrl"))
            assertTrue(splash.isFinishing)

            val map = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
                .findViewById<MapView>(R.id.mapView).map!!
            waitUntil { map.markers.isNotEmpty() }
        } finally {
            System.clearProperty("firebase.remoteconfig.versionJsonUrl")
        }
    }
}
