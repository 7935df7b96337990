/*
 * Shows one beer in a full-screen dialog. newInstance stores the beer and whether it is already
 * liked in the arguments, onCreate reads them back, and initUi uses them to fill every label, hide
 * empty sections and load the images. The host context must implement
 * BeerInfoDialogFragmentListener, which onAttach checks. Every button only forwards to that
 * listener, except the add button, which also changes its own look through setAddButtonText. A
 * swipe on the root view dismisses the dialog.
 */
package com.torviVo.android.beerApp.features.main.beers.info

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
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.torviVo.android.beerApp.models.Beer
import com.torviVo.android.beerApp.models.Brewery
import kotlinx.android.synthetic.main.beer_info_dialog_fragment.*

/**
 * Argument keys written by newInstance and read back in onCreate; both sides must use the
 * same constants.
 */
private const val BEER_KEY = "BEER_KEY"
/**
 * The liked flag is written with putSerializable in both newInstance and the add button's click
 * handler, and onCreate casts it back to Boolean, so the writes and the read must keep storing the
 * same kind of value.
 */
private const val ALREADY_LIKED_KEY = "ALREADY_LIKED_KEY"

class BeerInfoDialogFragment : DialogFragment() {

    /**
     * Set in onAttach and cleared in onDetach. Every click handler calls it with a safe call, so a
     * click that arrives while the fragment is detached does nothing.
     */
    private var listener: BeerInfoDialogFragmentListener? = null
    /**
     * Bound to the main looper, so the delayed label reset posted in setAddButtonText can touch
     * views. Only setAddButtonText posts to it or clears it.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Assigned only when arguments exist. A fragment built without newInstance would throw on
     * first use in initUi.
     */
    private lateinit var beer: Beer
    private var isAlreadyLiked = false

    companion object {
        @JvmStatic
        fun newInstance(beer: Beer, alreadyLiked: Boolean) =
            BeerInfoDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(BEER_KEY, beer)
                    putSerializable(ALREADY_LIKED_KEY, alreadyLiked)

                }
            }
    }

    /**
     * Reads the arguments each time the fragment is created, including after recreation. It
     * therefore picks up the liked state last written by the add button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            beer = it.getSerializable(BEER_KEY) as Beer
            isAlreadyLiked = it.getSerializable(ALREADY_LIKED_KEY) as Boolean
        }

        // Called here so the style is set before DialogFragment builds its dialog, which happens
        // after onCreate.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Attaching to any context that does not implement the listener throws. Because of this
        // check, listener is never of another type.
        if (context is BeerInfoDialogFragmentListener) {
            listener = context
        } else {
            throw RuntimeException(
                "$context must implement BeerInfoDialogFragmentListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val dialogView = inflater.inflate(R.layout.beer_info_dialog_fragment, container, false)

        // Gives the dialog window the accent colour as its background, behind the inflated layout.
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(ContextCompat.getColor(requireContext(), R.color.colorAccent)))
        dialog?.window?.attributes?.windowAnimations = R.style.FullScreenDialogStyle

        return dialogView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Only a liked beer changes the button. Otherwise it keeps the default label set by the
        // layout.
        if (isAlreadyLiked) {
            setAddButtonText(isAdded = isAlreadyLiked)
        }

        // Runs after onCreateView has returned, so both view and dialog exist here and the touch
        // listener can be attached.
        enableSwipeDismiss()
        initClicks()

        initUi()
    }

    /**
     * Each handler is an OnSingleClickListener. The five stat and action views also get the shrink
     * effect on press, but the brewery row does not.
     */
    private fun initClicks() {

        beerInfoDialogFragMoreInfoBtn.applyClickShrink()
        beerInfoDialogFragAbv.applyClickShrink()
        beerInfoDialogFragIbu.applyClickShrink()
        beerInfoDialogFragOg.applyClickShrink()
        beerInfoDialogFragMoreAddBtn.applyClickShrink()

        beerInfoDialogFragAbv.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                listener?.onAbvExplainClick()
            }
        })

        beerInfoDialogFragIbu.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                listener?.onIbuExplainClick()
            }
        })

        beerInfoDialogFragOg.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                listener?.onOgExplainClick()
            }
        })

        beerInfoDialogFragMoreInfoBtn.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                listener?.onBeerInfoClick(id = beer.id)
            }
        })

        beerInfoDialogFragMoreAddBtn.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                // isSelected holds the liked state currently shown. For example, a tap on a liked
                // beer gives isAdding false, so the button shows the removed label and schedules a
                // reset to the default label.
                val isAdding = !beerInfoDialogFragMoreAddBtn.isSelected
                setAddButtonText(isAdding)
                // A recreated dialog starts from the state now shown.
                arguments?.putSerializable(ALREADY_LIKED_KEY, isAdding)

                // The same call is made for both adding and removing. The listener is not told
                // which one the tap meant.
                listener?.onLikeBeer(beer)
            }
        })

        beerInfoDialogFragBreweryLayoutBtn.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                // Passes the first brewery, the same one whose name and icon initUi shows.
                listener?.openBreweryInfoScreen(beer.breweries[0])

            }
        })
    }

    /**
     * The button has three looks. With null it is not activated and shows the default label. With
     * true it is activated and selected and shows the added label. With false it is activated, not
     * selected and shows the removed label, and 1800 ms later it returns to the null look.
     */
    private fun setAddButtonText(isAdded: Boolean?) {
        if (isAdded != null) {
            beerInfoDialogFragMoreAddBtn.isActivated = true
            beerInfoDialogFragMoreAddBtn.isSelected = isAdded

            if (isAdded) {
                // A reset still pending from an earlier removal would show the add label again.
                mHandler.removeCallbacksAndMessages(null)
                beerInfoDialogFragMoreAddBtn.text = getString(R.string.added_to_beer_list_short)
            } else {
                beerInfoDialogFragMoreAddBtn.text = getString(R.string.removed_from_beer_list_short)
                // Return to the default label after a short delay
                mHandler.postDelayed({
                    // The delayed callback can run after the view is gone, because it is removed
                    // from mHandler only when the beer is added again. Touching the synthetic
                    // views then would fail, so the reset is skipped.
                    if (view != null) {
                        setAddButtonText(null)
                    }
                }, 1800)
            }

        } else {
            // isSelected is left unchanged, so after a removal it stays false and the next tap
            // still counts as an add.
            beerInfoDialogFragMoreAddBtn.isActivated = false
            beerInfoDialogFragMoreAddBtn.text = getString(R.string.add_to_my_beers)
        }
    }

    /**
     * view is already set here because onCreateView returned a layout. The CHANGING transition
     * animates size changes of the children of the main linear layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val transition = LayoutTransition()
        transition.enableTransitionType(LayoutTransition.CHANGING)

        val viewGroup =
            view!!.findViewById<LinearLayout>(R.id.beerInfoDialogFragLayout)
        viewGroup.layoutTransition = transition

    }

    /**
     * Each optional field is either written and made VISIBLE, or its section is set to GONE. The
     * ABV, IBU and OG boxes always stay visible and show "N/A" when the value is missing.
     */
    private fun initUi() {
        beerInfoDialogFragName.text = beer.nameDisplay

        if (beer.breweries.isNotEmpty()) {
            // The short display name goes in the main label and the full name in the smaller one
            // below it.
            beerInfoDialogFragBreweryName.text = beer.breweries[0].nameShortDisplay
            beerInfoDialogFragBrewerySmallName.text = beer.breweries[0].name


            // RESOURCE makes Glide keep the decoded and transformed image on disk, not the
            // original download.
            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

            // Glide.with(this) ties the request to this fragment's lifecycle.
            Glide.with(this)
                .load(beer.breweries[0].images?.icon)
                .apply(options)
                .placeholder(R.drawable.beers_placeholder)
                .centerCrop()
                .circleCrop()
                .into(view!!.findViewById<ImageView>(R.id.beerInfoDialogFragBreweryImage))

            beerInfoDialogFragBreweryLayout.visibility = View.VISIBLE
        } else {
            beerInfoDialogFragBreweryLayout.visibility = View.GONE
        }

        // Description
        if (!beer.description.isNullOrEmpty()) {
            beerInfoDialogFragDescription.text = beer.description
            beerInfoDialogFragDescriptionLayout.visibility = View.VISIBLE
        } else {
            beerInfoDialogFragDescriptionLayout.visibility = View.GONE
        }

        // Style
        if (beer.style != null) {
            beerInfoDialogFragBeerStyleDescription.text = beer.style!!.description
            beerInfoDialogFragBeerStyleLayout.visibility = View.VISIBLE
        } else {
            beerInfoDialogFragBeerStyleLayout.visibility = View.GONE
        }

        // ABV
        if (beer.abv != null) {
            // A value that prints as "5.0" becomes "5%\nABV", while "5.5" stays "5.5%\nABV". Only
            // a trailing ".0" is dropped.
            beerInfoDialogFragAbv.text = beer.abv.toString().removeSuffix(".0") + "%\nABV"
        } else {
            beerInfoDialogFragAbv.text = "N/A" + "\nABV"
        }

        // IBU
        if (beer.ibu != null) {
            // Uses the same suffix trimming as ABV but adds no percent sign, so "40.0" is shown as
            // "40".
            beerInfoDialogFragIbu.text = beer.ibu.toString().removeSuffix(".0") + "\nIBU"
        } else {
            beerInfoDialogFragIbu.text = "N/A" + "\nIBU"
        }

        // OG
        if (!beer.originalGravity.isNullOrEmpty()) {
            // The gravity string is shown exactly as stored, with no number formatting.
            beerInfoDialogFragOg.text = beer.originalGravity + "\nOG"
        } else {
            beerInfoDialogFragOg.text = "N/A" + "\nOG"
        }

        // Food pairings
        if (!beer.foodPairings.isNullOrEmpty()) {
            beerInfoDialogFragFoodPairing.text = beer.foodPairings
            beerInfoDialogFragFoodPairingLayout.visibility = View.VISIBLE
        } else {
            beerInfoDialogFragFoodPairingLayout.visibility = View.GONE
        }

        // Glass type
        if (beer.glass != null && !beer.glass!!.name.isNullOrEmpty()) {
            beerInfoDialogFragGlassType.text = beer.glass!!.name
            beerInfoDialogFragGlassTypeLayout.visibility = View.VISIBLE
        } else {
            beerInfoDialogFragGlassTypeLayout.visibility = View.GONE
        }

        // Temperature
        if (!beer.servingTemperature.isNullOrEmpty()) {
            beerInfoDialogFragTemperature.text = beer.servingTemperature!!
            beerInfoDialogFragTemperatureLong.text = beer.servingTemperatureDisplay!!
            beerInfoDialogFragTemperatureLayout.visibility = View.VISIBLE
        } else {
            beerInfoDialogFragTemperatureLayout.visibility = View.GONE
        }

        // Available
        if (!beer.available.description.isNullOrEmpty()) {
            // The availability name fills the short label. The description is shown as separate
            // item rows in the long area.
            beerInfoDialogFragAvailable.text = beer.available.name
            // For example, "Spring, Summer," splits into "Spring", " Summer" and "". The pieces
            // are trimmed and the empty one is skipped, which leaves two rows. Without a comma,
            // the whole description becomes one row and is not trimmed.
            if (beer.available.description.contains(",")) {
                val list = beer.available.description.split(",")
                list.forEach { availabilityData ->
                    if (availabilityData.trim().isNotEmpty()) availableWidget(availabilityData.trim())
                }
            } else availableWidget(beer.available.description)
            beerInfoDialogFragAvailableLayout.visibility = View.VISIBLE
        } else {
            beerInfoDialogFragAvailableLayout.visibility = View.GONE
        }

        // Organic
        beerInfoDialogFragIsOrganic.visibility = if (beer.isOrganic == true) View.VISIBLE else View.GONE

        // Retired
        beerInfoDialogFragIsRetired.visibility = if (beer.isRetired == true) View.VISIBLE else View.GONE

        // Category
        if (beer.style != null && !beer.style!!.name.isNullOrEmpty()) {
            // The style name is shown as a category tag. The tag is hidden when there is no style
            // or the name is empty.
            beerInfoDialogFragCategory.text = beer.style!!.name
            beerInfoDialogFragCategory.visibility = View.VISIBLE
        } else {
            beerInfoDialogFragCategory.visibility = View.GONE
        }

        // Year
        if (beer.year != null) {
            beerInfoDialogFragYear.text = beer.year.toString()
            beerInfoDialogFragYear.visibility = View.VISIBLE
        } else {
            beerInfoDialogFragYear.visibility = View.GONE
        }

        if (beer.createDate != null && beer.createDate!!.isNotEmpty()) {
            beerInfoDialogFragDate.text = beer.createDate
            beerInfoDialogFragDate.visibility = View.VISIBLE
        } else beerInfoDialogFragDate.visibility = View.GONE

        if (beer.upc != null && beer.upc!!.isNotEmpty()) {
            beerInfoDialogFragUpc.text = beer.upc
            beerInfoDialogFragUpc.visibility = View.VISIBLE
        } else beerInfoDialogFragUpc.visibility = View.GONE

        // This one options object is shared by both label image requests below.
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        // centerInside keeps the whole large label visible. The icon below is instead cropped to
        // fill its view and then cut to a circle.
        Glide.with(this)
            .load(beer.labels?.large)
            .placeholder(R.drawable.beers_placeholder)
            .apply(options)
            .centerInside()
            .into(view!!.findViewById<ImageView>(R.id.beerInfoDialogFragImage))

        Glide.with(this)
            .load(beer.labels?.icon)
            .placeholder(R.drawable.beers_placeholder)
            .apply(options)
            .centerCrop()
            .circleCrop()
            .into(view!!.findViewById<ImageView>(R.id.beerInfoDialogFragIcon))
    }

    /**
     * Inflates one row per call with attachToRoot false and then adds it explicitly. The row gets
     * layout params from the availability container, and calls append rows in order.
     */
    private fun availableWidget(data: String) {
        beerInfoDialogFragAvailableLong.addView(
            LayoutInflater.from(requireContext()).inflate(R.layout.beer_info_dialog_availibity_item, beerInfoDialogFragAvailableLong, false).apply {
                findViewById<TextView>(R.id.beerInfoDialogAvailabilityItemText).text = data
            }
        )
    }

    /**
     * copyFrom keeps the window attributes already set, including the animation from onCreateView,
     * and then overrides the size and gravity. The result is a full-width dialog, as tall as its
     * content, centred on screen.
     */
    private fun enableSwipeDismiss() {
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog?.window?.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog?.window?.attributes = lp

        // Touches on the root view drive the swipe, but the listener moves the window's decor
        // view. canDismiss always returns true, and a finished swipe ends in dismiss().
        view?.setOnTouchListener(
            SwipeDismissTouchListener(
                dialog?.window?.decorView,
                null, object : SwipeDismissTouchListener.DismissCallbacks {
                    override fun canDismiss(token: Any?): Boolean {
                        return true
                    }

                    override fun onDismiss(view: View?, token: Any?) {
                        dismiss()
                    }
                }))
    }

    /**
     * Implemented by the host context. The dialog makes every call from a click handler, and
     * onBeerInfoClick receives beer.id.
     */
    interface BeerInfoDialogFragmentListener {
        fun onBeerInfoClick(id: String?)
        fun onAbvExplainClick()
        fun onIbuExplainClick()
        fun onOgExplainClick()
        fun onLikeBeer(beer: Beer)
        fun openBreweryInfoScreen(brewery: Brewery)
    }
}
