/*
 * A full-screen entry screen that hosts one fragment at a time in a single container, starting
 * with the splash logo fragment. It implements the fragments' listener callbacks, so they drive
 * it: loading toggles the progress bar and messages become toasts. Some callbacks post delayed
 * steps on a main-looper handler: showFirstTimeInAppDialog swaps in the onboarding fragment, and
 * startNextActivity opens MainActivity and closes this screen. A version URL stored through
 * setVersionValidationObject is read only when that delayed launch runs. Leaving the screen
 * cancels all pending steps.
 */
package com.torviVo.android.beerApp.features.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prathameshmore.toastylibrary.Toasty
import com.torviVo.android.beerApp.R
import com.torviVo.android.beerApp.common.AndroidBarsManager
import com.torviVo.android.beerApp.custom_views.ProgressBar
import com.torviVo.android.beerApp.features.MainActivity
import com.torviVo.android.beerApp.features.splash.on_boarding.OnBoardingFragment
import com.torviVo.android.beerApp.features.splash.splash_logo.SplashLogoFragment
import com.torviVo.android.beerApp.models.MessageType

class SplashActivity : AppCompatActivity(), SplashLogoFragment.SplashLogoFragmentListener, OnBoardingFragment.OnBoardingFragmentListener {

    /**
     * Main-looper handler, so delayed steps run on the UI thread where they touch views and
     * fragments. All steps share it, so onDestroy can cancel every one with a single call.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Set in initUtils during onCreate; showMessage before that point would throw because the
     * property is not yet initialized.
     */
    private lateinit var toasty: Toasty
    /**
     * Stays null until setVersionValidationObject is called. Because it is read inside the delayed
     * launch, a value set up to 800 ms after startNextActivity still reaches MainActivity.
     */
    private var versionJsonUrl: String? = null

    companion object {
        private const val SPLASH_LOGO_FRAGMENT_TAG = "SPLASH_LOGO_FRAGMENT_TAG"
        private const val ON_BOARDING_FRAGMENT_TAG = "ON_BOARDING_FRAGMENT_TAG"
        private const val KEY_VERSION_JSON_URL = "versionJsonUrl"
        private const val SPLASH_CLOSING_SIGN_DELAY = 800L
        private const val FIRST_TIME_IN_APP_DIALOG_DELAY = 2000L
        private const val ON_BOARDING_SCREENS_DELAY = 1800L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        AndroidBarsManager.setColor(window,
                getColor(R.color.colorPrimary),
                getColor(R.color.colorPrimary)
        )
        setContentView(R.layout.activity_splash)
        initUtils()
        // initUtils runs first, so toasty is ready before the logo fragment can report a message.
        initSplash()
    }

    private fun initUtils() {
        toasty = Toasty(this)
    }

    fun showSplashLogoFragment() {
        showFragment(SplashLogoFragment.newInstance(), SPLASH_LOGO_FRAGMENT_TAG)
    }

    fun showOnBoardingFragment() {
        showFragment(OnBoardingFragment.newInstance(), ON_BOARDING_FRAGMENT_TAG)
    }

    /**
     * replace keeps at most one fragment in the container. Only enter (anim_in) and pop-exit
     * (anim_out) are animated; the outgoing fragment has no exit animation. A delayed step can
     * commit while the screen is in the background, after its state is saved.
     */
    private fun showFragment(frag: Fragment, tag: String) {
        supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.anim_in, 0, 0, R.anim.anim_out)
                .replace(R.id.splashActContainer, frag, tag)
                .commitAllowingStateLoss()
    }

    private fun initSplash() {
        showSplashLogoFragment()
    }

    override fun onLoading(isLoading: Boolean) {
        findViewById<ProgressBar>(R.id.splashActPb).showProgressBar(isLoading)
    }

    override fun showMessage(msg: String?, messageType: MessageType) {
        // A null message shows nothing. Each MessageType picks a toast style, and every branch
        // uses a long toast at the bottom.
        msg?.let { nonNullMessage ->
            when (messageType) {
                MessageType.FAILURE -> {
                    toasty.dangerToasty(this, nonNullMessage, Toast.LENGTH_LONG, Gravity.BOTTOM)
                }

                MessageType.CAUTION -> {
                    toasty.warningToasty(this, nonNullMessage, Toast.LENGTH_LONG, Gravity.BOTTOM)
                }

                MessageType.SUCCESS -> {
                    toasty.successToasty(this, nonNullMessage, Toast.LENGTH_LONG, Gravity.BOTTOM)
                }

                MessageType.NEAUTRAL -> {
                    toasty.infoToasty(this, nonNullMessage, Toast.LENGTH_LONG, Gravity.BOTTOM)
                }
            }
        }
    }

    override fun startNextActivity() {
        // Called at t = 0, MainActivity starts at t = 800 ms. An empty URL is not put as an extra,
        // so MainActivity sees the same as when none was set. finish() removes this screen, so
        // Back from MainActivity does not return here.
        mHandler.postDelayed({
            val mainIntent = Intent(this, MainActivity::class.java)
            versionJsonUrl?.let { nonNullJsonUrl ->
                if (nonNullJsonUrl.isNotEmpty()) {
                    mainIntent.putExtra(KEY_VERSION_JSON_URL, nonNullJsonUrl)
                }
            }
            startActivity(mainIntent)
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
            finish()
        }, SPLASH_CLOSING_SIGN_DELAY)
    }

    override fun showFirstTimeInAppDialog() {
        // Timeline: called at t = 0, the progress bar shows at 2000 ms. At 3800 ms the onboarding
        // fragment replaces the logo and the bar hides. The inner post is made only when the outer
        // one fires, so its delay counts from that moment.
        mHandler.postDelayed({
            onLoading(true)
            mHandler.postDelayed({
                showOnBoardingFragment()
                onLoading(false)
            }, ON_BOARDING_SCREENS_DELAY)
        }, FIRST_TIME_IN_APP_DIALOG_DELAY)
    }

    override fun setVersionValidationObject(jsonUrl: String) {
        // Only stores the value; when called more than once, the last call wins.
        versionJsonUrl = jsonUrl
    }

    override fun onDestroy() {
        // A screen that is left or rebuilt runs none of its delayed steps.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
