/*
 * A splash fragment that animates the logo, app name and slogan. It relays its view model's
 * LiveData (progress, errors, navigation events, version JSON URL) to the hosting activity through
 * SplashLogoFragmentListener. The host must implement that interface, otherwise attaching throws.
 * Observers are registered in onViewCreated against the view lifecycle, and the listener is
 * cleared on detach, so callbacks arriving afterwards are ignored.
 */
package com.torviVo.android.beerApp.features.splash.splash_logo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.torviVo.android.beerApp.R
import com.torviVo.android.beerApp.models.ErrorEvent
import com.torviVo.android.beerApp.models.MessageType
import com.torviVo.android.beerApp.models.SplashNavigationEvent
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashLogoFragment : Fragment() {

    // region declarations
    private var listener: SplashLogoFragmentListener? = null
    /**
     * Resolved lazily by Koin on first access, which happens in initObservers.
     */
    private val viewModel: SplashLogoViewModel by viewModel()

    /**
     * Every UI effect of the splash, including dialogs, messages, loading and starting the next
     * screen, is delegated to the host through these callbacks.
     */
    interface SplashLogoFragmentListener {
        fun onLoading(isLoading: Boolean)

        fun showMessage(msg: String?, messageType: MessageType)

        fun showFirstTimeInAppDialog()

        fun setVersionValidationObject(jsonUrl: String)

        fun startNextActivity()
    }

    // endregion

    // region initialization

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.splash_logo_fragment, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host is the only listener source. Attaching to any context that does not implement
        // the interface fails immediately with a RuntimeException.
        if (context is SplashLogoFragmentListener)
            listener = context
        else
            throw RuntimeException("$context must implement SplashLogoFragmentListener")
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
        initUi()
    }

    private fun initObservers() {
        // Using viewLifecycleOwner removes the observers when the view is destroyed, so a
        // recreated view does not stack duplicate observers.
        viewModel.progressData.observe(viewLifecycleOwner, Observer { handleLoading(it) })

        viewModel.errorEvent.observe(viewLifecycleOwner, Observer { handleErrors(it) })

        viewModel.navigationEvent.observe(viewLifecycleOwner, Observer { handleNavEvents(it) })

        viewModel.versionJsonUrlData.observe(viewLifecycleOwner, Observer { handleVersionValidation(it) })
    }

    private fun handleVersionValidation(jsonUrl: String?) {
        // A null or empty URL is ignored, so the host only receives a usable value.
        if (!jsonUrl.isNullOrEmpty())
            listener?.setVersionValidationObject(jsonUrl)
    }

    private fun handleNavEvents(navEvent: SplashNavigationEvent) {
        when (navEvent) {
            is SplashNavigationEvent.ShowOnBoarding -> listener?.showFirstTimeInAppDialog()
            is SplashNavigationEvent.LoadHome -> listener?.startNextActivity()
        }
    }

    private fun handleErrors(error: ErrorEvent?) {
        error?.let {
            // NO_ERROR is silent, and the two known errors map to fixed texts. Any other value is
            // shown by its name, so an error named TIMEOUT would display "TIMEOUT".
            when (it) {
                ErrorEvent.NO_ERROR -> {
                    /* do nothing */
                }
                ErrorEvent.NETWORK_ERROR -> listener?.showMessage("Network Error Message", MessageType.FAILURE)

                ErrorEvent.UNSUCCESSFUL_RESPONSE -> listener?.showMessage("Unsuccessful Response Message", MessageType.FAILURE)

                else -> listener?.showMessage(it.name, MessageType.FAILURE)
            }
        }
    }

    private fun handleLoading(isLoading: Boolean?) {
        // A null progress value is skipped instead of being treated as false.
        isLoading?.let {
            listener?.onLoading(it)
        }
    }

    private fun initUi() {
        // The logo and app name share one Animation object. The slogan gets a separate object
        // loaded from the same resource.
        val slideAnim = AnimationUtils.loadAnimation(context, R.anim.zoom_enter_long)
        val sloganSlideAnim = AnimationUtils.loadAnimation(context, R.anim.zoom_enter_long)

        requireView().findViewById<LottieAnimationView>(R.id.splashActAppLogo).setAnimation(slideAnim)
        requireView().findViewById<TextView>(R.id.splashActAppName).setAnimation(slideAnim)
        requireView().findViewById<TextView>(R.id.splashActAppSlogan).setAnimation(sloganSlideAnim)
    }

    companion object {
        /**
         * Takes no arguments, because the fragment needs no bundle state.
         */
        fun newInstance() = SplashLogoFragment()
    }

    // endregion
}
