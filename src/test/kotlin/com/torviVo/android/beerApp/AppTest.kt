package com.torviVo.android.beerApp

import android.os.Looper
import brewerydb.BreweryDbServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs the app as Android would, against the BreweryDB stand-in started on this machine.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun pointAtStandIn() {
        System.setProperty("brewerydb.baseUrl", server.baseUrl)
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    /** Runs the main looper until the condition holds: the API answers on other threads. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.nanoTime() + 10_000_000_000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    companion object {
        val server: BreweryDbServer by lazy { BreweryDbServer().start() }
    }
}
