/*
 * Shows beers in a two-column staggered grid, loads them page by page through BeersViewModel, and
 * passes loading state, messages, titles and navigation to the host activity through
 * BeersFragmentListener. onViewCreated sets up the rating dialog, the LiveData observers, the
 * recycler and the first page request, in that order. The observers are registered before
 * initRecycler creates infiniteRecyclerViewScrollListener, which works because LiveData only
 * delivers to viewLifecycleOwner once it has started, after onViewCreated returns. The
 * showAllBeers and isSearching flags are shared by the click handlers, search and the scroll
 * listener, and decide whether scrolling asks for another page and which kind.
 */
package com.torviVo.android.beerApp.features.main.beers

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.codemybrainsout.ratingdialog.RatingDialog
import com.torviVo.android.beerApp.R
import com.torviVo.android.beerApp.common.InfiniteRecyclerViewScrollListener
import com.torviVo.android.beerApp.features.main.beers.list.BeerListAdapter
import com.torviVo.android.beerApp.models.Beer
import com.torviVo.android.beerApp.models.ErrorData
import com.torviVo.android.beerApp.models.ErrorEvent
import com.torviVo.android.beerApp.models.MessageType
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements the adapter's listener, so the adapter calls back here for beer taps and for its My
 * Beers, random beer, six-pack and explain-term actions.
 */
class BeersFragment : Fragment(), BeerListAdapter.BeerListAdapterListener {

    private lateinit var layoutManager: StaggeredGridLayoutManager
    private lateinit var infiniteRecyclerViewScrollListener: InfiniteRecyclerViewScrollListener
    private var listener: BeersFragmentListener? = null
    private var adapter: BeerListAdapter? = null
    /**
     * When false, requestData ignores scroll-driven page requests, so a My Beers or six-pack list
     * is not mixed with general pages.
     */
    private var showAllBeers = true
    private val viewModel: BeersViewModel by viewModel()
    /**
     * Bound to the main looper so the delayed scroll in handleList runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Mirrors viewModel.isPaginatingSearchResults and picks between search paging and general
     * paging in requestData.
     */
    private var isSearching = false

    private var rateUsDialog: RatingDialog? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.beers_fragment, container, false)


    /**
     * Fails fast with a RuntimeException if the host does not implement BeersFragmentListener, so
     * later listener calls can rely on it while attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BeersFragmentListener)
            listener = context
        else throw RuntimeException("$context must implement BeersFragmentListener")
    }

    /**
     * Clears the host reference so callbacks that arrive after detach become no-ops through the
     * safe calls on listener.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRateUsDialog()
        initObservers()
        initRecycler()
        initUi()
    }


    private fun initRecycler() {
        // Two columns, scrolling vertically; the scroll listener below is built from this same
        // layoutManager, so it must be assigned first.
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.beersFragRecycler).layoutManager = layoutManager
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS

        // Tells RecyclerView that content changes do not resize the view itself, which lets it
        // skip some layout passes.
        requireView().findViewById<RecyclerView>(R.id.beersFragRecycler).setHasFixedSize(true)
        adapter = BeerListAdapter(this)

        // Created only after layoutManager is set, because getInfiniteScrollListener passes
        // layoutManager to the listener's constructor.
        infiniteRecyclerViewScrollListener = getInfiniteScrollListener()
        requireView().findViewById<RecyclerView>(R.id.beersFragRecycler).addOnScrollListener(infiniteRecyclerViewScrollListener)

        requireView().findViewById<RecyclerView>(R.id.beersFragRecycler).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.beersFragRecycler).adapter = adapter
    }


    private fun initObservers() {

        viewModel.progressData.observe(
                viewLifecycleOwner,
                object : Observer<Boolean> {
                    override fun onChanged(t: Boolean?) {
                        handleLoading(t)
                    }
                }
        )

        viewModel.errorEvent.observe(
                viewLifecycleOwner,
                object : Observer<ErrorEvent> {
                    override fun onChanged(t: ErrorEvent?) {
                        handleErrors(t)
                    }
                }
        )

        viewModel.errorData.observe(
                viewLifecycleOwner,
                Observer { t -> handleErrorMessages(t) }
        )

        viewModel.beerListData.observe(
                viewLifecycleOwner,
                Observer { t -> handleList(t) }
        )


        viewModel.paginationStatus.observe(
                viewLifecycleOwner,
                object : Observer<Boolean> {
                    // A false value tells the scroll listener that no further pages exist, so it
                    // stops calling requestData.
                    override fun onChanged(t: Boolean) {
                        infiniteRecyclerViewScrollListener.setHaveMoreData(t)
                    }
                }
        )

        viewModel.randBeerData.observe(viewLifecycleOwner, Observer { t -> handleRandomBeerEvents(t) })

        viewModel.headerTitleData.observe(
                viewLifecycleOwner,
                object : Observer<String> {
                    override fun onChanged(t: String) {
                        listener?.handleTitleEvents(t)
                    }
                }
        )

        viewModel.isPaginatingSearchResults.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                isSearching = t
            }
        })
    }


    private fun handleRandomBeerEvents(randomBeerEvent: Beer?) {
        randomBeerEvent?.let {
            onBeerClick(it)
        }
    }


    /**
     * Replaces the adapter's list, tells the scroll listener the page has arrived, and 1800 ms
     * later scrolls down 220 pixels; a null list changes nothing.
     */
    private fun handleList(beerList: ArrayList<Beer>?) {
        beerList?.let {
            adapter?.submitList(it)

            infiniteRecyclerViewScrollListener.notifyDataLoaded()

            // Nudge the list a bit after the new items are laid out
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    // The fragment's view may be destroyed during the 1.8 second delay, and
                    // requireView would then throw, so the scroll is skipped.
                    if (view != null) {
                        requireView().findViewById<RecyclerView>(R.id.beersFragRecycler).smoothScrollBy(0, 220)
                    }
                }
            }, 1800L)
        }
    }


    /**
     * rate is captured by both callbacks: the rating callback stores the chosen stars and the form
     * callback sends the feedback with that value, or 0 if no rating callback arrived first.
     */
    private fun initRateUsDialog() {

        var rate = 0f
        rateUsDialog = RatingDialog.Builder(context)
                .threshold(4f)
                .session(3)
                .onRatingChanged (object : RatingDialog.Builder.RatingDialogListener {
                    override fun onRatingSelected(rating: Float, thresholdCleared: Boolean) {
                        rate = rating
                    }
                })
                .onRatingBarFormSumbit(object : RatingDialog.Builder.RatingDialogFormListener {
                    override fun onFormSubmitted(feedback: String?) {
                        postFeedback(feedback, rate)
                    }
                }).build()

        rateUsDialog?.show()
    }

    private fun postFeedback(feedback: String?, rate: Float) {
        viewModel.postFeedback(feedback, rate)
    }


    private fun handleErrorMessages(errorDataMsg: ErrorData?) {

        errorDataMsg?.let {

            // Maps each known ErrorData case to a text and message type; any other case is
            // silently ignored.
            when (it) {
                is ErrorData.BeersNotLoaded -> listener?.showMessage(it.msg, MessageType.FAILURE)
                is ErrorData.LikedBeer -> listener?.showMessage(getString(R.string.added_to_beer_list), MessageType.SUCCESS)
                is ErrorData.UnlikedBeer -> listener?.showMessage(getString(R.string.removed_from_beer_list), MessageType.NEAUTRAL)
                is ErrorData.MyBeersIsEmpty -> listener?.showMessage("No Beers were added to your collection", MessageType.NEAUTRAL)
                is ErrorData.EmptySearchResults -> listener?.showMessage("No results for " + it.query, MessageType.NEAUTRAL)
                else -> {
                }
            }
        }
    }


    private fun handleErrors(errorEvent: ErrorEvent?) {

        errorEvent?.let {

            // The three failure cases show the enum constant's name as the message text, with
            // network errors shown as a caution instead of a failure.
            when (it) {
                ErrorEvent.FAILURE -> listener?.showMessage(it.name, MessageType.FAILURE)
                ErrorEvent.UNSUCCESSFUL_RESPONSE -> listener?.showMessage(it.name, MessageType.FAILURE)
                ErrorEvent.NETWORK_ERROR -> listener?.showMessage(it.name, MessageType.CAUTION)
                ErrorEvent.THANKS_FOR_YOUR_REVIEW -> listener?.showMessage("Thank you for improving this app!", MessageType.SUCCESS)
                else -> {
                }
            }
        }
    }


    private fun handleLoading(loading: Boolean?) {

        loading?.let {
            listener?.onLoading(it)
        }
    }


    private fun initUi() {
        // Resets paging to the general list and asks for page 1, so each newly built view starts
        // from the first page.
        showAllBeers = true
        viewModel.getBeers(1)
    }


    private fun getInfiniteScrollListener(): InfiniteRecyclerViewScrollListener {
        return object : InfiniteRecyclerViewScrollListener(layoutManager) {
            /**
             * With 50 items per page, offset 0 or 49 gives page 1 and offset 100 gives page 3.
             */
            override fun requestData(offset: Int) {
                // After onMyBeersClick or onRandom6PackClick scrolling requests no more pages,
                // until a search or a rebuilt view sets showAllBeers back to true.
                if (showAllBeers) {
                    // 50 items per page, pages start at 1
                    val page = offset / 50 + 1
                    if (isSearching) {
                        viewModel.searchForMoreBeers(page)
                    } else {
                        viewModel.getBeers(page)
                    }
                }
            }

            /**
             * Left empty; only requestData drives loading.
             */
            override fun onDataHunger() {
            }
        }
    }


    override fun onBeerClick(beer: Beer) {
        // The liked state is read when the beer is tapped, so the info screen opens with the state
        // current at that moment.
        val alreadyLiked = viewModel.checkIfBeerIsAlreadyLiked(beer)
        listener?.openBeerInfoScreen(beer, alreadyLiked)
    }


    override fun onMyBeersClick() {
        // Shows only the user's saved beers; the line below stops scroll paging so general pages
        // are not appended to them.
        viewModel.loadMyBeers()
        showAllBeers = false
    }


    override fun onRandomBeerClick() {
        viewModel.fetchRandomBeer()
    }


    /**
     * Like onMyBeersClick, this turns off scroll paging so the six beers are not followed by
     * general pages.
     */
    override fun onRandom6PackClick() {
        viewModel.fetch6Pack()
        showAllBeers = false
    }


    override fun onAbvExplainClick() {
        listener?.onAbvExplainClick()
    }


    override fun onIbuExplainClick() {
        listener?.onIbuExplainClick()
    }


    override fun onOgExplainClick() {
        listener?.onOgExplainClick()
    }


    /**
     * Called from outside the fragment; the result is reported back through errorData as LikedBeer
     * or UnlikedBeer.
     */
    fun likeBeer(beer: Beer) {
        viewModel.likeBeer(beer)
    }


    /**
     * Turns paging back on so a long result list can load more pages; isSearching is set later
     * from the view model and sends those requests to searchForMoreBeers.
     */
    fun searchForBeer(query: String) {
        showAllBeers = true
        viewModel.searchForBeer(query)
    }


    /**
     * The host activity implements this contract; onAttach rejects any host that does not.
     */
    interface BeersFragmentListener {
        fun onLoading(isLoading: Boolean)
        fun showMessage(msg: String?, messageType: MessageType)
        fun openBeerInfoScreen(beer: Beer, alreadyLiked: Boolean)
        fun openLink(url: String)
        fun showAboutActivity()
        fun handleTitleEvents(titleChangeEvent: String)
        fun onAbvExplainClick()
        fun onIbuExplainClick()
        fun onOgExplainClick()
    }


    companion object {

        /**
         * Takes no arguments, so no Bundle is set on the fragment.
         */
        fun newInstance(): BeersFragment {
            return BeersFragment()
        }
    }
}
