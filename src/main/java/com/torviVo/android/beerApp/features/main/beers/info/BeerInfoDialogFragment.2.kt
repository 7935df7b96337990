package com.torviVo.android.beerApp.features.main.beers.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.hardik.clickshrinkeffect.applyClickShrink
import com.torviVo.android.beerApp.R
import com.torviVo.android.beerApp.models.Beer

/**
 * Argument keys written by newInstance and read back in onViewCreated; both sides must use the
 * same constants.
 */
private const val BEER_KEY = "BEER_KEY"
private const val ALREADY_LIKED_KEY = "ALREADY_LIKED_KEY"

class BeerInfoDialogFragment : BaseDialogFragment() {

    lateinit var iv: ImageView
    lateinit var beerName: TextView
    lateinit var beerAbv: TextView
    lateinit var beerDesc: TextView
    lateinit var beerIsOrganic: TextView
    lateinit var beerIsRetired: TextView
    lateinit var beerGlassware: TextView
    lateinit var beerYear: TextView
    lateinit var beerOg: TextView
    lateinit var beerIbu: TextView
    lateinit var beerCategory: TextView
    lateinit var beerDate: TextView
    lateinit var beerUpc: TextView
    lateinit var availabilityRV: RecyclerView
    lateinit var errorView: View
    lateinit var okBtn: TextView
    lateinit var dialogLayout: RelativeLayout

    private var viewModel: BeerInfoDialogFragmentViewModel? = null
    private var beer: Beer? = null
    private var alreadyLiked = false

    companion object {
        /**
         * Arguments survive fragment recreation. A null beer is allowed: nothing is then loaded
         * and the OK button does nothing.
         */
        fun newInstance(beer: Beer?, alreadyLiked: Boolean): BeerInfoDialogFragment {
            return BeerInfoDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(BEER_KEY, beer)
                    putBoolean(ALREADY_LIKED_KEY, alreadyLiked)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_beer_info_layout, container, false)
    }

    /**
     * Applies the full-screen dialog style instead of the default dialog theme.
     */
    override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        iv = view.findViewById(R.id.dialogBeerInfoIvBeerPhoto)
        beerName = view.findViewById(R.id.dialogBeerInfoTvBeerName)
        beerAbv = view.findViewById(R.id.dialogBeerInfoTvBeerAbv)
        beerDesc = view.findViewById(R.id.dialogBeerInfoTvBeerDescription)
        beerIsOrganic = view.findViewById(R.id.dialogBeerInfoTvBeerIsOrganic)
        beerIsRetired = view.findViewById(R.id.dialogBeerInfoTvBeerIsRetired)
        beerGlassware = view.findViewById(R.id.dialogBeerInfoTvBeerGlassware)
        beerYear = view.findViewById(R.id.dialogBeerInfoTvBeerYear)
        beerOg = view.findViewById(R.id.dialogBeerInfoTvBeerOg)
        beerIbu = view.findViewById(R.id.dialogBeerInfoTvBeerIbu)
        beerCategory = view.findViewById(R.id.dialogBeerInfoTvBeerCategory)
        beerDate = view.findViewById(R.id.dialogBeerInfoTvBeerDate)
        beerUpc = view.findViewById(R.id.dialogBeerInfoTvBeerUpc)
        availabilityRV = view.findViewById(R.id.dialogBeerInfoAvailabilityRv)

        errorView = view.findViewById(R.id.dialogBeerInfoErrorView)
        okBtn = view.findViewById(R.id.dialogBeerInfoOkBtn)

        applyClickShrink(okBtn)

        // Reads beer when clicked, not when the listener is set, so it sees the value assigned
        // from arguments further down. With no connection a toast is shown and no like is posted.
        okBtn.setOnOneClickListener {
            beer?.let {
                if (NetworkUtils.isConnected(requireContext()))
                    viewModel?.postLike(it)
                else ToastUtils.showShort(resources.getString(R.string.error_message))
            }
        }

        // Scoped to the parent fragment, so the ViewModel is shared with it and outlives this
        // dialog. requireParentFragment throws if the dialog was not shown through a fragment's
        // child fragment manager.
        if (viewModel == null) {
            viewModel = ViewModelProvider(
                requireParentFragment(),
                InjectorUtils.provideBeerInfoDialogFragmentViewModelFactory()
            ).get(BeerInfoDialogFragmentViewModel::class.java)
        }

        // Must run before the alreadyLiked check and loadBeer below, which both depend on these
        // values.
        arguments?.let {
            beer = it.getParcelable(BEER_KEY)
            alreadyLiked = it.getBoolean(ALREADY_LIKED_KEY)
        }

        if (alreadyLiked) {
            activity?.let { viewModel?.addSavedBeer(beer, it) }
        }

        loadBeer(beer)
    }

    override fun onStart() {
        super.onStart()

        // Subscriptions are collected in compositeDisposable; this runs on every onStart.
        viewModel?.subscribeViewToState()?.apply {
            compositeDisposable.add(this)
        }

        // Seeds the liked state with the value passed in the arguments.
        viewModel?.subscribeViewToIsLiked(alreadyLiked)?.apply {
            compositeDisposable.add(this)
        }

        // Only true shows the already-loved label; false and null both show the love label and
        // clear alreadyLiked.
        viewModel?.isLiked?.observe(this, Observer {
            when (it) {
                true -> {
                    alreadyLiked = true
                    okBtn.text = resources.getString(R.string.already_loved)
                }
                else -> {
                    alreadyLiked = false
                    okBtn.text = resources.getString(R.string.love)
                }
            }
        })
    }

    private fun loadBeer(beer: Beer?) {
        beer?.let {

            // Throws if no request options are returned.
            val requestOptions = retrieveGlideRequestOptions()!!

            Glide.with(this)
                .load(it.labels?.icon)
                .placeholder(R.drawable.beers_placeholder)
                .apply(requestOptions)
                .centerCrop()
                .circleCrop()
                .into(iv)

            beerName.text = it.nameDisplay
            beerDesc.text = it.description

            // A null isOrganic is treated like false and hides the label.
            if (it.isOrganic != null) {
                when (it.isOrganic) {
                    true -> {
                        beerIsOrganic.visibility = View.VISIBLE
                    }
                    else -> {
                        beerIsOrganic.visibility = View.GONE
                    }
                }
            } else {
                beerIsOrganic.visibility = View.GONE
            }

            if (it.isRetired != null) {
                when (it.isRetired) {
                    true -> {
                        beerIsRetired.visibility = View.VISIBLE
                    }
                    else -> {
                        beerIsRetired.visibility = View.GONE
                    }
                }
            } else {
                beerIsRetired.visibility = View.GONE
            }

            if (it.year != null) {
                beerYear.text = it.year.toString()
                beerYear.visibility = View.VISIBLE
            } else beerYear.visibility = View.GONE

            if (it.abv != null) {
                // Stripping ".0" turns a value printed as "5.0" into "5%\nABV"; "5.5" stays
                // "5.5%\nABV".
                beerAbv.text = if (it.abv.toString().replace(".0", "").isEmpty())
                    getString(R.string.beer_info_dialog_empty_abv)
                else it.abv.toString().replace(".0", "") + "%\nABV"
            } else {
                beerAbv.text = getString(R.string.beer_info_dialog_empty_abv)
            }

            if (it.ibu != null) {
                beerIbu.text = if (it.ibu.toString().replace(".0", "").isEmpty())
                    getString(R.string.beer_info_dialog_empty_ibu)
                else it.ibu.toString().replace(".0", "") + "\nIBU"
            } else {
                beerIbu.text = getString(R.string.beer_info_dialog_empty_ibu)
            }

            if (it.originalGravity.isNotEmpty()) beerOg.text = it.originalGravity + "\nOG"
            else beerOg.text = getString(R.string.beer_info_dialog_empty_og)

            // beerGlassware displays servingTemperatureDisplay and is hidden when that is null.
            if (it.servingTemperatureDisplay != null) {
                beerGlassware.text = it.servingTemperatureDisplay
                beerGlassware.visibility = View.VISIBLE
            } else beerGlassware.visibility = View.GONE

            if (it.style != null && it.style!!.name.isNotEmpty()) {
                beerCategory.text = it.style!!.name
                beerCategory.visibility = View.VISIBLE
            } else beerCategory.visibility = View.GONE

            if (it.createDate != null && it.createDate!!.isNotEmpty()) {
                beerDate.text = it.createDate
                beerDate.visibility = View.VISIBLE
            } else beerDate.visibility = View.GONE

            if (it.upc != null && it.upc!!.isNotEmpty()) {
                beerUpc.text = it.upc
                beerUpc.visibility = View.VISIBLE
            } else beerUpc.visibility = View.GONE

            // A comma-separated description becomes one item per entry, trimmed, with blank
            // entries skipped. For example, "Year-round, Seasonal," gives "Year-round" and
            // "Seasonal". Without a comma the description is added untrimmed.
            if (it.availability != null && it.availability!!.description.isNotEmpty()) {

                if (it.availability!!.description.contains(",")) {
                    val list = it.availability!!.description.split(",")
                    list.forEach { availabilityData ->
                        if (availabilityData.trim().isNotEmpty()) availableWidget(availabilityData.trim())
                    }
                } else availableWidget(it.availability!!.description)

            } else availabilityRV.visibility = View.GONE

        }
    }

    /**
     * Appends one inflated item per call and never clears earlier ones. attachToRoot is false
     * because addView does the attaching.
     */
    private fun availableWidget(data: String) {
        availabilityRV.addView(
            LayoutInflater.from(requireContext()).inflate(R.layout.beer_info_dialog_availibity_item, availabilityRV, false).apply {
                withChild<TextView>(R.id.beerInfoDialogAvailabilityItemText) {
                    text = data
                }
            }
        )
    }
}
