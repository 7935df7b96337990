/*
 * Covers MainActivity's frame: the bottom bar and the search drawer text it sets for each tab, and
 * the drawer with the back key. It also covers the about screen and its links, the custom
 * ProgressBar and the banner ad. main and drawer are built for each test instance, so every test
 * starts from a freshly set up activity. drawerOpen must be polled, because each call advances the
 * drawer's slide one step before reading its state.
 */
package com.torviVo.android.beerApp

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.airbnb.lottie.LottieAnimationView
import com.eggheadgames.aboutbox.activity.AboutActivity
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.thefinestartist.finestwebview.FinestWebViewActivity
import com.torviVo.android.beerApp.custom_views.ProgressBar
import com.torviVo.android.beerApp.features.MainActivity
import com.torviVo.android.beerApp.features.main.beers.BeersFragment
import com.torviVo.android.beerApp.features.main.breweris.BreweriesFragment
import com.torviVo.android.beerApp.features.main.map.MapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MainScreenTest : AppTest() {

    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val drawer: DrawerLayout = main.findViewById(R.id.drawerLayout)

    // Nothing is drawn here, so the drawer's slide is stepped by hand.
    private fun drawerOpen() = drawer.computeScroll().let { drawer.isDrawerOpen(GravityCompat.END) }

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun bottomBarSwitchesTabsMarksTheSelectedOneAndSetsTheSearchDrawer() {
        val buttons = listOf(R.id.bottomBarBreweriesBtn, R.id.bottomBarMapBtn, R.id.bottomBarBeersBtn)
        val tabs = listOf(
            Triple(BreweriesFragment::class.java, "Find breweries by name", "try Dog.."),
            Triple(MapFragment::class.java, "Locate breweries near you", "like Sierra.."),
            Triple(BeersFragment::class.java, "Looking for a particular beer?", "type Ale..")
        )
        for ((index, tab) in tabs.withIndex()) {
            main.findViewById<View>(buttons[index]).performClick()
            waitUntil { tab.first.isInstance(main.supportFragmentManager.findFragmentById(R.id.mainActContainer)) }
            // Only the clicked button is selected; for breweries the flags read true, false,
            // false.
            assertEquals(buttons.map { it == buttons[index] }, buttons.map { main.findViewById<View>(it).isSelected })
            assertEquals(tab.second, text(R.id.drawerSearchSubTitle))
            // Each tab sets its own drawer subtitle and search hint.
            assertEquals(tab.third, main.findViewById<EditText>(R.id.drawerSearchEditText).hint)
        }
    }

    @Test
    fun headerSearchButtonOpensTheDrawerAndBackClosesItThenTheApp() {
        main.findViewById<View>(R.id.searchMenuBtn).performClick()
        waitUntil { drawerOpen() }
        search(main, "")
        assertEquals("Search field is empty", ShadowToast.getTextOfLatestToast())
        val field = main.findViewById<EditText>(R.id.drawerSearchEditText)
        val clear = main.findViewById<View>(R.id.drawerSearchEditTextClearBtn)
        field.setText("Ale")
        // The clear button appears once the field holds text.
        assertEquals(View.VISIBLE, clear.visibility)
        clear.performClick()
        assertEquals("", field.text.toString())
        // After clearing, the button turns INVISIBLE rather than GONE, so it keeps its place in
        // the layout.
        assertEquals(View.INVISIBLE, clear.visibility)

        // Back first closes the open drawer and leaves the activity running; only a second back
        // finishes it.
        main.onBackPressed()
        waitUntil { !drawerOpen() }
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aboutOpensTheAboutScreenWhoseLinksOpenInTheWebView() {
        main.findViewById<View>(R.id.aboutBtn).performClick()
        // Robolectric records started activities without launching them, so AboutActivity is built
        // on its own below.
        assertEquals(AboutActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The privacy link is found by its tag on the about screen.
        about.window.decorView.findViewWithTag<View>(AboutActivity.TAG_PRIVACY).performClick()
        val web = shadowOf(main).nextStartedActivity
        assertEquals(FinestWebViewActivity::class.java.name, web.component?.className)
        // The link opens in the in-app web view with the privacy page URL.
        assertEquals("https://app.example/privacy.html", web.getStringExtra(FinestWebViewActivity.EXTRA_URL))
    }

    @Test
    fun anAnimatedProgressBarShownFromItsLayoutPlays() {
        // Attributes are given as a layout would give them, with initial loading switched on.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.pbType, "1").addAttribute(R.attr.pbInitialLoading, "true").build()
        val bar = ProgressBar(main, attrs)
        main.findViewById<ViewGroup>(R.id.mainActContainer).addView(bar)
        // Once played, the animation leaves frame 0: the test clock runs it through at once.
        waitUntil { bar.findViewById<LottieAnimationView>(R.id.beersListControlsAnimation).frame > 0 }
    }

    @Test
    fun bannerAdIsLoaded() {
        // Setting up main must have initialised the ads SDK and made the banner request an ad.
        assertTrue(MobileAds.isInitialized)
        assertNotNull(main.findViewById<AdView>(R.id.mainActBannerUnitView).lastRequest)
    }
}
