/*
 * Shows breweries supplied by a view model in a recycler view and passes titles, loading state,
 * messages and item taps on to the hosting activity. onAttach requires the host to implement the
 * nested listener interface. onViewCreated registers observers on the view model, builds the
 * recycler, then starts the first load. Each observed update goes to its own handler: lists go to
 * the adapter, loading state drives a shimmer placeholder and an animation, and errors become host
 * messages. searchForBrewery lets the host send a query through to the view model.
 */
package com.torviVo.android.beerApp.features.main.breweris

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.torviVo.android.beerApp.R
import com.torviVo.android.beerApp.common.InfiniteRecyclerViewScrollListener
import com.torviVo.android.beerApp.features.main.breweris.list.BreweriesListAdapter
import com.torviVo.android.beerApp.models.Brewery
import com.torviVo.android.beerApp.models.ErrorData
import com.torviVo.android.beerApp.models.ErrorEvent
import com.torviVo.android.beerApp.models.MessageType
import kotlinx.android.synthetic.main.breweris_list_fragment.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as the adapter's listener so that item taps come back here and are forwarded to the host.
 */
class BreweriesFragment : Fragment(), BreweriesListAdapter.BreweriesListAdapterListener {
    /**
     * Set in onAttach and cleared in onDetach. Every call goes through ?., so an event that
     * arrives while detached is dropped.
     */
    private var listener: BreweriesListFragmentListener? = null
    private val viewModel: BreweriesViewModel by viewModel()
    private lateinit var adapter: BreweriesListAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private var infiniteRecyclerViewScrollListener: InfiniteRecyclerViewScrollListener? = null

    companion object {
        fun newInstance(): BreweriesFragment = BreweriesFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.breweris_list_fragment, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws immediately if the host does not implement the listener, because every event this
        // fragment raises is routed through it.
        listener = (context as? BreweriesListFragmentListener) ?: throw RuntimeException(
            context.toString() + " must implement BreweriesListFragmentListener"
        )

    }

    override fun onDetach() {
        super.onDetach()
        // Clears the reference so the fragment does not keep the detached host.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered first, then the recycler is built, and only then is the first
        // request made in initUi.
        initObservers()
        initRecycler()
        initUi()
    }

    private fun initRecycler(){
        layoutManager = LinearLayoutManager(context)
        breweriesFragRecycler.layoutManager = layoutManager
        adapter = BreweriesListAdapter(this)

        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The custom divider is applied only if the drawable resolves; otherwise the decoration
        // keeps its default divider.
        ContextCompat.getDrawable(breweriesFragRecycler.context, R.drawable.divider)
            ?.let { itemDecoration.setDrawable(it) }
        breweriesFragRecycler.addItemDecoration(itemDecoration)
        breweriesFragRecycler.adapter = adapter
    }

    private fun initObservers() {
        viewModel.progressData.observe(viewLifecycleOwner, Observer {
            handleLoading(it)
        })

        viewModel.errorEvent.observe(viewLifecycleOwner, Observer {
            handleErrors(it)
        })

        viewModel.breweriesData.observe(viewLifecycleOwner, Observer {
            handleList(it)
        })

        viewModel.headerTitleData.observe(viewLifecycleOwner, Observer {
            listener?.handleTitleEvents(it)
        })

        viewModel.errorData.observe(viewLifecycleOwner, Observer {
            handleErrorData(it)
        })
    }

    /**
     * Only two error kinds produce a message: empty search results, shown as neutral with the
     * query text, and a failed load, shown as a failure. Any other kind, and null, are ignored.
     */
    private fun handleErrorData(errorData: ErrorData?) {
        errorData?.let {
            if (it is ErrorData.EmptySearchResults) {
                listener?.showMessage("No results for ${it.query}", MessageType.NEAUTRAL)
            }else if (it is ErrorData.BreweriesNotLoaded){
                listener?.showMessage("Failed to retrieve Breweries :(", MessageType.FAILURE)
            } else {
            }
        }
    }

    private fun handleList(brewsList: ArrayList<Brewery>){
       adapter.submitList(brewsList)
    }

    private fun handleErrors(errorEvent: ErrorEvent?) {
        errorEvent?.let { error ->
            when (error) {
                ErrorEvent.FAILURE -> {
                    listener?.showMessage(error.name, MessageType.FAILURE)
                }
                ErrorEvent.UNSUCCESSFUL_RESPONSE -> {
                    listener?.showMessage(error.name, MessageType.FAILURE)
                }
                ErrorEvent.NETWORK_ERROR -> {
                    listener?.showMessage(error.name, MessageType.CAUTION)
                }
                ErrorEvent.NO_ERROR -> {
                }
                else -> {
                }
            }

        }
    }

    /**
     * A null value is ignored. The host hears the state first. While loading, the animation is
     * held at frame 190 behind the shimmer placeholder. When loading ends, the shimmer is hidden
     * and the animation plays within frames 0 to 220.
     */
    private fun handleLoading(isLoading: Boolean?) {
        isLoading?.let {
            listener?.onLoading(it)

            if(it) {
                breweryListAnimation.setFrame(190)
                breweriesFragRecycler.showShimmerAdapter()
            }else{
                breweriesFragRecycler.hideShimmerAdapter()
                breweryListAnimation.playAnimation()
                breweryListAnimation.setMinAndMaxFrame(0, 220)
            }
        }
    }



    private fun initUi(){
        // Runs every time the view is created, so recreating the view sends a new request.
        viewModel.getBreweries(1)
    }

    override fun openBreweryInfoScreen(brewery: Brewery) {
        listener?.openBreweryInfoScreen(brewery)
    }

    /**
     * The host calls this to search. Results and the empty-result message come back through the
     * observers.
     */
    fun searchForBrewery(query: String){
        viewModel.searchForBrewery(query)
   }

    /**
     * The host must implement this contract, which onAttach checks.
     */
    interface BreweriesListFragmentListener {
        fun showMessage(msg: String?, messageType: MessageType)
        fun handleTitleEvents(titleChangeEvent: String)
        fun onLoading(isLoading: Boolean)
        fun openBreweryInfoScreen(brewery: Brewery)
    }
}
