/*
 * Shows onboarding pages in a ViewFlipper with Next and Previous controls. It forwards the view
 * model's loading and navigation events to the host activity, which must implement
 * OnBoardingFragmentListener or attaching fails. Next advances page by page. When entering the
 * last page, it hides the controls and registers itself as the listener of the screen at index 2,
 * so that screen can call showNextOnBoardingScreen back. A call made from the last page invokes
 * viewModel.onFinish, and a GO_TO_HOME event from the view model asks the host to start the next
 * activity.
 */
package com.torviVo.android.beerApp.features.splash.on_boarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.torviVo.android.beerApp.R
import com.torviVo.android.beerApp.common.AndroidBarsManager
import com.torviVo.android.beerApp.common.OnSingleClickListener
import com.torviVo.android.beerApp.models.MessageType
import kotlinx.android.synthetic.main.on_boarding_fragment.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class OnBoardingFragment : Fragment(), OnBoardingScreen.OnBoardingScreenListener {

    /**
     * View model obtained through Koin and scoped to this fragment.
     */
    private val viewModel by viewModel<OnBoardingViewModel>()
    /**
     * Set in onAttach and cleared in onDetach; every call uses ?., so events arriving after detach
     * are dropped.
     */
    private var listener: OnBoardingFragmentListener? = null

    companion object {
        private const val FIRST_INDEX = 0

        fun newInstance(): OnBoardingFragment {
            return OnBoardingFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.on_boarding_fragment, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // SplashActivity satisfies this check; any other host that does not implement the
        // interface fails with a RuntimeException at attach.
        if (context is OnBoardingFragmentListener)
            listener = context
        else
            throw RuntimeException("$context must implement ${OnBoardingFragmentListener::class.java.simpleName}")
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
        initClicks()
        initUi()
    }

    private fun initObservers() {
        // Bound to viewLifecycleOwner, so observers end with the view and a recreated view does
        // not register duplicates.
        viewModel.progressData.observe(viewLifecycleOwner, Observer { isLoading ->
            handleLoading(isLoading)
        })
        viewModel.navEvent.observe(viewLifecycleOwner, Observer { navEvent ->
            handleNavigationEvents(navEvent)
        })
    }

    private fun handleNavigationEvents(navEvent: OnBoardingViewModel.NavigationEvent?) {
        // A null event is ignored; GO_TO_HOME is the only case handled.
        navEvent?.let { nonNullNav ->
            when(nonNullNav) {
                OnBoardingViewModel.NavigationEvent.GO_TO_HOME -> {
                    listener?.startNextActivity()
                }
            }
        }
    }

    private fun handleLoading(isLoading: Boolean?) {
        isLoading?.let { nonNullIsLoading ->
            listener?.onLoading(nonNullIsLoading)
        }
    }

    private fun initClicks() {
        onBoardingFragNextPage.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                showNextOnBoardingScreen()
            }
        })
        onBoardingFragPrevPage.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // ViewFlipper wraps from index 0 to the last child, so this guard makes Previous
                // do nothing on the first page.
                if (onBoardingFragmentViewFlipper.displayedChild > FIRST_INDEX)
                    onBoardingFragmentViewFlipper.showPrevious()
            }
        })
    }

    private fun initUi() {
        context?.let { fragmentContext ->
            AndroidBarsManager.getNavigationBarHeight(fragmentContext).let { navigationBarHeight ->
                onBoardingFragLayout.setPadding(0, 0, 0, navigationBarHeight)
            }
        }
        // The same animations serve both directions, so Previous also slides from right to left.
        onBoardingFragmentViewFlipper.inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right)
        onBoardingFragmentViewFlipper.outAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_left)
    }

    override fun showNextOnBoardingScreen() {
        // Controls are shown again on every call and hidden again only when moving onto the last
        // page.
        enableControls(true)
        // Trace with 3 children: from index 0, showNext goes to 1. At index 1 (childCount - 2),
        // controls hide, child 2 gets this listener, and it is shown. A call made at index 2
        // reaches onFinish.
        if (onBoardingFragmentViewFlipper.displayedChild == onBoardingFragmentViewFlipper.childCount - 1) {
            viewModel.onFinish()
        } else {
            if (onBoardingFragmentViewFlipper.displayedChild == onBoardingFragmentViewFlipper.childCount - 2) {
                // The last screen hides the controls and reports back through its own listener
                enableControls(false)
                onBoardingFragmentViewFlipper[2].findViewById<OnBoardingScreen>(R.id.onBoardingScreen3).listener = this
            }
            onBoardingFragmentViewFlipper.showNext()
        }
    }

    private fun enableControls(isEnabled: Boolean) {
        if (isEnabled)
            onBoardingFragControlsLayout.visibility = View.VISIBLE
        else
            onBoardingFragControlsLayout.visibility = View.GONE
    }

    interface OnBoardingFragmentListener {
        fun startNextActivity()
        fun showMessage(msg: String?, messageType: MessageType)
        fun onLoading(isLoading: Boolean)
    }
}
