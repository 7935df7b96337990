/*
 * Shows the details of one Brewery as a full-screen-styled dialog and passes link and navigation
 * requests up to the hosting context through BreweryInfoDialogFragmentListener. newInstance stores
 * the brewery in the arguments, and onCreate reads it back. onAttach binds the host as the
 * listener. onViewCreated then sizes the window, enables swipe-to-dismiss, wires the clicks and
 * fills the views, in that order. onActivityCreated adds an animated layout transition to the root
 * layout.
 */
package com.torviVo.android.beerApp.features.main.breweris.info

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.hardik.clickshrinkeffect.applyClickShrink
import com.torviVo.android.beerApp.R
import com.torviVo.android.beerApp.common.OnSingleClickListener
import com.torviVo.android.beerApp.common.SwipeDismissTouchListener
import com.torviVo.android.beerApp.models.Brewery
import kotlinx.android.synthetic.main.brewery_info_dialog_fragment.*

private const val BREWERY_KEY = "BREWERY_KEY"

class BreweryInfoDialogFragment : DialogFragment() {

    /**
     * The hosting context must implement this interface, because onAttach throws for any other
     * context.
     */
    interface BreweryInfoDialogFragmentListener {
        fun openLink(url: String)
        fun openNavigationIntent(lat: Float, lng: Float)
    }

    /**
     * Set in onAttach and cleared in onDetach, so every click handler calls it null-safely and
     * does nothing once the fragment is detached.
     */
    private var listener: BreweryInfoDialogFragmentListener? = null

    /**
     * Assigned only in onCreate and only when arguments exist, so initUi and the click handlers
     * rely on newInstance having been used to build the fragment.
     */
    private lateinit var brewery: Brewery

    companion object {
        @JvmStatic
        fun newInstance(brewery: Brewery): BreweryInfoDialogFragment {
            // The brewery goes into the arguments bundle rather than a field, so the framework
            // restores it when it recreates the fragment.
            val fragment = BreweryInfoDialogFragment()
            val args = Bundle()
            args.putSerializable(BREWERY_KEY, brewery)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key gives null, and casting that to the non-null Brewery type throws
            // instead of leaving the field unset.
            brewery = it.getSerializable(BREWERY_KEY) as Brewery
        }
        // setStyle has to run before the dialog is created, which is why it is called here and not
        // in onCreateView.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BreweryInfoDialogFragmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement BreweryInfoDialogFragmentListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.brewery_info_dialog_fragment, container, false)

        // dialog is null when the fragment is not shown as a dialog; the window background and
        // animation steps are then skipped.
        dialog?.window?.let {
            val color = ContextCompat.getColor(requireContext(), R.color.colorAccent)
            it.setBackgroundDrawable(ColorDrawable(color))

            val wlp: WindowManager.LayoutParams? = it.attributes

            wlp?.let {
                it.windowAnimations = R.style.FullScreenDialogStyle
            }
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enableSwipeDismiss()
        initClicks()
        initUi()
    }

    private fun initClicks() {
        breweryInfoDialogFragMoreInfoBtn.applyClickShrink()
        breweryInfoDialogFragWebsiteBtn.applyClickShrink()
        breweryInfoDialogFragDirectionsBtn.applyClickShrink()

        breweryInfoDialogFragMoreInfoBtn.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Builds the page address from the brewery id, not from the website field.
                listener?.openLink("https://www.brewerydb.com/brewery/" + brewery.id)
            }
        })

        breweryInfoDialogFragWebsiteBtn.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Passes the full website string, while the button itself shows the version with
                // the scheme removed.
                listener?.openLink(brewery.website)
            }
        })

        breweryInfoDialogFragGuildLayout.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Always opens the first guild's site; initUi shows this layout only when the
                // guild list is not empty.
                listener?.openLink(brewery.guilds[0].website)
            }
        })

        breweryInfoDialogFragDirectionsBtn.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The first location is read again on each check, and both coordinates must be
                // non-null before the non-null assertions below run.
                if (brewery.locations?.isNotEmpty() == true
                    && brewery.locations?.get(0)?.latitude != null
                    && brewery.locations?.get(0)?.longitude != null
                ) {
                    listener?.openNavigationIntent(
                        brewery.locations?.get(0)?.latitude!!,
                        brewery.locations?.get(0)?.longitude!!
                    )
                }
            }
        })
    }

    /**
     * Bound to the main looper, so delayed callbacks run on the UI thread and may touch views.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * <p> true - just added the beer
     *  false - just removed the beer</p>
     */
    private fun setAddButtonText(isAdded: Boolean?) {
        // Three states: true shows the added text as selected, and false shows the removed text
        // and then, after 1800 ms, calls itself with null. Null clears the activated flag and
        // restores the default label. The view?.let guard skips that reset if the view has been
        // destroyed in the meantime.
        if (isAdded != null) {
            breweryInfoDialogFragDirectionsBtn.isActivated = true
            breweryInfoDialogFragDirectionsBtn.isSelected = isAdded
            if (isAdded) {
                breweryInfoDialogFragDirectionsBtn.text = getString(R.string.added_to_beer_list_short)
            } else {
                breweryInfoDialogFragDirectionsBtn.text = getString(R.string.removed_from_beer_list_short)
                mHandler.postDelayed({
                    view?.let { setAddButtonText(null) }
                }, 1800)
            }
        } else {
            breweryInfoDialogFragDirectionsBtn.isActivated = false
            breweryInfoDialogFragDirectionsBtn.text = getString(R.string.add_to_my_beers)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val layoutTransition = LayoutTransition()
        // CHANGING animates bounds changes of the children, such as when initUi switches sections
        // between VISIBLE and GONE.
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        breweryInfoDialogFragLayout.layoutTransition = layoutTransition
    }

    /**
     * Null or empty text hides both the TextView and its container. The callers in initUi pass the
     * same view for both.
     */
    private fun setAndShowTextIfPossible(tv: TextView, text: String?, layout: View) {
        if (!text.isNullOrEmpty()) {
            tv.text = text
            tv.visibility = View.VISIBLE
            layout.visibility = View.VISIBLE
        } else {
            tv.visibility = View.GONE
            layout.visibility = View.GONE
        }
    }

    private fun initUi() {
        breweryInfoDialogBreweryName.text = brewery.name

        // RESOURCE keeps the transformed result on disk, so the cropped icon is not cropped again
        // on the next load.
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        Glide.with(this)
                .load(brewery.images?.medium)
                .placeholder(R.drawable.beers_placeholder)
                .apply(requestOptions)
            .centerCrop()
            .circleCrop()
                .into(breweryInfoDialogFragIcon)

        Glide.with(this)
            .load(brewery.images?.large)
            .placeholder(R.drawable.beers_placeholder)
            .apply(requestOptions)
            .centerInside()
            .into(breweryInfoDialogFragImage)

        setAndShowTextIfPossible(breweryInfoDialogFragBrewStyle, brewery.brandClassification, breweryInfoDialogFragBrewStyle)
        // Both the http and https prefixes are removed for display; an empty website hides the
        // button.
        setAndShowTextIfPossible(breweryInfoDialogFragWebsiteBtn, brewery.website.replace("http://", "").replace("https://", ""), breweryInfoDialogFragWebsiteBtn)

        if (brewery.description.isNotEmpty()) {
            breweryInfoDialogFragDescription.text = brewery.description
            // If the short display name is empty, the title falls back to a generic heading.
            if (brewery.nameShortDisplay.isNotEmpty()) {
                breweryInfoDialogFragDescriptionTitle.text = "About ${brewery.nameShortDisplay}"
            } else {
                breweryInfoDialogFragDescriptionTitle.text = "About this brewery"
            }
            breweryInfoDialogFragDescriptionLayout.visibility = View.VISIBLE
        } else {
            breweryInfoDialogFragDescriptionLayout.visibility = View.GONE
        }

        // Directions are offered only when locations is non-null and has at least one entry.
        if (brewery.locations.isNullOrEmpty()) {
            breweryInfoDialogFragDirectionsBtn.visibility = View.GONE
        } else {
            breweryInfoDialogFragDirectionsBtn.visibility = View.VISIBLE
        }

        if (brewery.guilds.isNotEmpty()) {
            breweryInfoDialogFragGuildLayout.visibility = View.VISIBLE
            breweryInfoDialogFragGuildName.text = brewery.guilds[0].name
            breweryInfoDialogFragGuildDescription.text = brewery.guilds[0].description
        } else {
            breweryInfoDialogFragGuildLayout.visibility = View.GONE
        }

        // Comparing with true treats a null flag as not organic.
        if (brewery.isOrganic == true) {
            breweryInfoDialogFragIsOrganic.visibility = View.VISIBLE
        } else {
            breweryInfoDialogFragIsOrganic.visibility = View.GONE
        }

        // Comparing with false means a null flag counts as still in business, so the retired label
        // stays hidden.
        if (brewery.isInBusiness == false) {
            breweryInfoDialogFragIsRetired.visibility = View.VISIBLE
        } else {
            breweryInfoDialogFragIsRetired.visibility = View.GONE
        }

        if (brewery.established.isNotEmpty()) {
            // The established text is shown with "Since " in front of it and is hidden when empty.
            breweryInfoDialogFragYear.text = "Since ${brewery.established}"
            breweryInfoDialogFragYear.visibility = View.VISIBLE
        } else {
            breweryInfoDialogFragYear.visibility = View.GONE
        }
    }

    private fun enableSwipeDismiss() {
        // Full-width, wrap-content-height dialog window, centered
        val params = WindowManager.LayoutParams()
        // Copying the current attributes keeps the other window settings, so only the width,
        // height and gravity set below change.
        params.copyFrom(dialog?.window?.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        dialog?.window?.attributes = params

        // The listener is attached to the root view but moves the window's decorView. canDismiss
        // always returns true, so any completed swipe closes the dialog through dismiss().
        view?.setOnTouchListener(
            SwipeDismissTouchListener(
            dialog?.window?.decorView,
            null,
            object : SwipeDismissTouchListener.DismissCallbacks {
                override fun canDismiss(token: Any?): Boolean = true

                override fun onDismiss(view: View, token: Any?) {
                    dismiss()
                }
            }
        )
        )
    }
}
