/*
 * Walks the on-boarding pages of SplashActivity from first to last, then checks that finishing
 * starts MainActivity and clears the first-time flag. The click helper advances the looper 700 ms
 * before each click.
 */
package com.torviVo.android.beerApp

import android.os.Looper
import android.view.View
import android.widget.ViewFlipper
import com.torviVo.android.beerApp.features.MainActivity
import com.torviVo.android.beerApp.features.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class OnBoardingTest : AppTest() {

    @Test
    fun pagesStepOnAndTheLastPageFinishesOnBoardingForGood() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(3800))
        val flipper = splash.findViewById<ViewFlipper>(R.id.onBoardingFragmentViewFlipper)
        fun click(id: Int) {
            looper.idleFor(Duration.ofMillis(700))
            splash.findViewById<View>(id).performClick()
        }
        // Prev on the first page stays on page 0.
        click(R.id.onBoardingFragPrevPage)
        assertEquals(0, flipper.displayedChild)
        click(R.id.onBoardingFragNextPage)
        click(R.id.onBoardingFragPrevPage)
        assertEquals(0, flipper.displayedChild)
        click(R.id.onBoardingFragNextPage)
        click(R.id.onBoardingFragNextPage)
        // Two steps forward reach page 2, the last one, where the page controls are hidden.
        assertEquals(2, flipper.displayedChild)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.onBoardingFragControlsLayout).visibility)

        flipper.getChildAt(2).findViewById<View>(R.id.onBoardingScreenButton).performClick()
        // 900 ms of looper time after the last page's button is pressed, MainActivity has been
        // started.
        looper.idleFor(Duration.ofMillis(900))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        // Reading with a default of true means a missing key fails the check as well.
        assertFalse(splash.getSharedPreferences("User", 0).getBoolean("FIRST_TIME_IN_APP_KEY", true))
    }
}
