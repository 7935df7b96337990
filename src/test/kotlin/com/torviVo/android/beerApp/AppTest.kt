package com.torviVo.android.beerApp

import android.os.Looper
import android.view.View
import android.widget.EditText
import brewerydb.BreweryDbServer
import androidx.fragment.app.FragmentActivity
import com.torviVo.android.beerApp.features.MainActivity
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the app as Android would, against the BreweryDB stand-in started on this machine.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    // Before the subclasses' fields, which may already start the app.
    init {
        System.setProperty("brewerydb.baseUrl", givenBaseUrl ?: server.baseUrl)
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    /**
     * Runs the main looper, its clock going on too, until the condition holds: the API answers on
     * other threads.
     */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.nanoTime() + 10_000_000_000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Searches from the side drawer, as the user would; a click too soon after the last is dropped. */
    fun search(main: MainActivity, query: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        main.findViewById<EditText>(R.id.drawerSearchEditText).setText(query)
        main.findViewById<View>(R.id.drawerSearchSearchBtn).performClick()
    }

    /** Destroys and rebuilds a fragment's view while the fragment and its view model stay. */
    fun rebuildView(activity: FragmentActivity, tag: String) {
        val fragments = activity.supportFragmentManager
        val fragment = fragments.findFragmentByTag(tag)!!
        fragments.beginTransaction().detach(fragment).commitNow()
        fragments.beginTransaction().attach(fragment).commitNow()
    }

    companion object {
        // A run may point the app at a stand-in started by hand (-Dbrewerydb.baseUrl=…).
        private val givenBaseUrl: String? = System.getProperty("brewerydb.baseUrl")
        val server: BreweryDbServer by lazy { BreweryDbServer().start() }
    }
}
