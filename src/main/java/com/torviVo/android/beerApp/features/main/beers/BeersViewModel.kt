/*
 * Holds the state of the beer screens and fills it from the API service, the app settings and a
 * Firestore collection. Each network load sets progress, a loading header title and the
 * search-paging flag, then enqueues a Retrofit call. The callback posts the beer list or random
 * beer, the pagination status and error values to LiveData observers. Header titles pass through a
 * main-thread coroutine that first saves the title already shown, so a failed load can put it back
 * with setLastHeaderTitle. The last search query is kept so that searchForMoreBeers can request
 * later pages of the same search.
 */
package com.torviVo.android.beerApp.features.main.beers

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.torviVo.android.beerApp.common.DeviceDataHelper
import com.torviVo.android.beerApp.common.ProgressData
import com.torviVo.android.beerApp.common.SingleLiveEvent
import com.torviVo.android.beerApp.local_db.AppSettings
import com.torviVo.android.beerApp.models.Beer
import com.torviVo.android.beerApp.models.BeerListPaginatedResponse
import com.torviVo.android.beerApp.models.Complaint
import com.torviVo.android.beerApp.models.ErrorData
import com.torviVo.android.beerApp.models.ErrorEvent
import com.torviVo.android.beerApp.models.RandomBeerResponse
import com.torviVo.android.beerApp.networking.ApiService
import com.yariksoffice.lingver.Lingver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BeersViewModel(
        private val appSettings: AppSettings,
        private val apiService: ApiService,
        private val firestore: FirebaseFirestore
) : ViewModel() {

    val progressData = ProgressData()
    val errorEvent = MutableLiveData<ErrorEvent>()
    private val languager = Lingver.getInstance()
    val errorData = MutableLiveData<ErrorData>()
    val beerListData = MutableLiveData<ArrayList<Beer>>()
    /**
     * True while the last list response reports currentPage below numberOfPages. For example, page
     * 2 of 5 gives true and page 5 of 5 gives false.
     */
    val paginationStatus = MutableLiveData<Boolean>()
    val randBeerData = MutableLiveData<Beer>()
    val headerTitleData = MutableLiveData<String>()
    /**
     * Title that was shown before the latest setHeaderTitle. setLastHeaderTitle puts it back.
     */
    private val lastHeaderTitleData = MutableLiveData<String>()
    /**
     * Set true by each search and by both search callbacks. Set false when getBeers,
     * fetchRandomBeer and fetch6Pack start, so its value tells whether the last network load was a
     * search.
     */
    val isPaginatingSearchResults = SingleLiveEvent<Boolean>()
    /**
     * Query of the latest search, read by searchForMoreBeers to request further pages.
     */
    private val lastSearchQueryData = MutableLiveData<String>()

    /**
     * postFeedback adds its documents to this Firestore collection.
     */
    private val complaintsRef: CollectionReference = firestore.collection("complaints")

    fun getBeers(page: Int) {
        viewModelScope.launch {
            getBeersProcess(page)
        }
    }

    private suspend fun getBeersProcess(page: Int) {
        withContext(Dispatchers.IO) {
            progressData.startProgress()
            isPaginatingSearchResults.postValue(false)

            // Page 1 counts as the first load. Any other page number shows the loading-more title.
            if (page == 1) {
                //loading beer for first time
                setHeaderTitle("Loading Beers")
            } else {
                setHeaderTitle("Loading More Beers")
            }
            // The callbacks run after enqueue returns, so the surrounding IO block ends before the
            // response arrives.
            apiService.getBeersList(page).enqueue(object : Callback<BeerListPaginatedResponse> {
                override fun onResponse(call: Call<BeerListPaginatedResponse>, response: Response<BeerListPaginatedResponse>) {
                    progressData.endProgress()

                    response.body().let {
                        // Counted as a failure when the status is not successful, the body is
                        // null, or its data list is null or empty. The header then shows No Beers
                        // instead of restoring the earlier title.
                        if (!(response.isSuccessful && it != null && !it.data.isNullOrEmpty())) {
                            setHeaderTitle("No Beers")
                            errorEvent.postValue(ErrorEvent.UNSUCCESSFUL_RESPONSE)
                            errorData.postValue(ErrorData.BeersNotLoaded(response.message()))
                            isPaginatingSearchResults.postValue(false)
                        } else {
                            val thoseBeers = it.data
                            // A copy is taken only for pages after the first and only when a list
                            // is already held, so the posted list is a new object.
                            val theExistingBeers = if (page > 1) beerListData.value?.let { ArrayList(it) } else null

                            // Later pages are added to a copy of the list already held, which is
                            // posted so observers fire. Page 1, or no list held, makes the
                            // response the value.
                            if (theExistingBeers != null) {
                                theExistingBeers.addAll(thoseBeers)
                                beerListData.postValue(theExistingBeers)
                            } else {
                                beerListData.postValue(thoseBeers)
                            }

                            paginationStatus.postValue(it.currentPage < it.numberOfPages)
                            setHeaderTitle("Beers")
                            isPaginatingSearchResults.postValue(false)
                        }
                    }
                }

                override fun onFailure(call: Call<BeerListPaginatedResponse>, t: Throwable) {
                    isPaginatingSearchResults.postValue(false)
                    // Restores the title that was saved before the loading title was set.
                    setLastHeaderTitle()
                    errorEvent.postValue(ErrorEvent.FAILURE)
                    progressData.endProgress()
                }
            })
        }
    }

    /**
     * Null or empty feedback sends nothing. Device details built from the current Lingver locale
     * are sent along with the text and the rating.
     */
    fun postFeedback(feedback: String?, rate: Float) {
        if (!feedback.isNullOrEmpty()) {
            val details = DeviceDataHelper.constructDeviceDetails(languager.locale)
            val complaint = Complaint(feedback, rate, details)
            complaintsRef.add(complaint)
                    .addOnSuccessListener {
                        Log.d("wow", "postFeedback success")
                        // Success and failure post the same thanks event, so the user sees no
                        // difference when the write fails.
                        errorEvent.postValue(ErrorEvent.THANKS_FOR_YOUR_REVIEW)
                    }
                    .addOnFailureListener {
                        Log.d("wow", "postFeedback fail")
                        errorEvent.postValue(ErrorEvent.THANKS_FOR_YOUR_REVIEW)
                    }
        }
    }

    fun likeBeer(beer : Beer) {
        val likedBeers = appSettings.likedBeers
        // removeIf drops every stored beer with this id and reports whether any was found. This
        // makes the call a toggle: a found beer is unliked, and otherwise the beer is appended.
        if (likedBeers.removeIf {
                    beer.id == it.id
                }) {
            //beer was liked, unliked you
            errorData.postValue(ErrorData.UnlikedBeer())
        } else {
            likedBeers.add(beer)
            errorData.postValue(ErrorData.LikedBeer())
        }
        // The changed list is assigned back so that appSettings stores it.
        appSettings.likedBeers = likedBeers
    }

    fun checkIfBeerIsAlreadyLiked(beer: Beer) : Boolean {
        val likedBeers = appSettings.likedBeers
        // True when any stored liked beer has this id. The list is not assigned back to
        // appSettings here.
        return likedBeers.removeIf {beer.id == it.id}
    }

    fun fetchRandomBeer() {
        viewModelScope.launch {
            fetchRandomBeerProcess()
        }
    }

    private suspend fun fetchRandomBeerProcess() {
        withContext(Dispatchers.IO){
            progressData.startProgress()
            isPaginatingSearchResults.postValue(false)
            setHeaderTitle("Loading Random Beer")
            apiService.getRandomBeer().enqueue(object : Callback<RandomBeerResponse> {
                override fun onResponse(call: Call<RandomBeerResponse>, response: Response<RandomBeerResponse>) {
                    progressData.endProgress()
                    // Both outcomes restore the earlier header title, because a random beer does
                    // not replace the shown list.
                    setLastHeaderTitle()
                    response.body().let {
                        if (response.isSuccessful && it != null && it.data != null) {
                            errorEvent.postValue(ErrorEvent.NO_ERROR)
                            randBeerData.postValue(it.data)

                        } else {
                            errorData.postValue(ErrorData.BeersNotLoaded(response.message()))
                        }
                    }

                }

                override fun onFailure(call: Call<RandomBeerResponse>, t: Throwable) {
                    progressData.endProgress()
                    setLastHeaderTitle()
                    isPaginatingSearchResults.postValue(false)
                    errorData.postValue(ErrorData.BeersNotLoaded(t.localizedMessage))

                }
            })
        }

    }

    fun fetch6Pack() {
        // Runs on the caller's thread without a coroutine. Only the request itself is enqueued
        // asynchronously.
        progressData.startProgress()
        isPaginatingSearchResults.postValue(false)
        setHeaderTitle("Loading Random 6 Pack")
        apiService.getRandom6Pack().enqueue(object : Callback<BeerListPaginatedResponse> {
            override fun onResponse(call: Call<BeerListPaginatedResponse>, response: Response<BeerListPaginatedResponse>) {
                progressData.endProgress()
                response.body().let {
                    // Unlike getBeers, an empty data list still counts as success and replaces the
                    // held list.
                    if (response.isSuccessful && it != null) {
                        errorEvent.postValue(ErrorEvent.NO_ERROR)
                        beerListData.postValue(it.data)
                        paginationStatus.postValue(it.currentPage < it.numberOfPages)
                        setHeaderTitle("6 Pack")

                    } else {
                        setLastHeaderTitle()
                        errorEvent.postValue(ErrorEvent.UNSUCCESSFUL_RESPONSE)
                        errorData.postValue(ErrorData.BeersNotLoaded(response.message()))
                    }
                }
            }

            override fun onFailure(call: Call<BeerListPaginatedResponse>, t: Throwable) {
                progressData.endProgress()
                isPaginatingSearchResults.postValue(false)
                setLastHeaderTitle()
                errorEvent.postValue(ErrorEvent.FAILURE)
                errorData.postValue(ErrorData.BeersNotLoaded(t.localizedMessage))
            }
        })

    }

    fun loadMyBeers() {
        viewModelScope.launch {
            loadMyBeersProcess()
        }
    }

    private suspend fun loadMyBeersProcess() {
        withContext(Dispatchers.IO) {
            progressData.startProgress()
            val likedBeers = appSettings.likedBeers


            // An empty liked list leaves the shown list and title unchanged and only posts the
            // empty error.
            if (likedBeers.isNotEmpty()) {
                beerListData.postValue(likedBeers)
                setHeaderTitle("My Beers")
            } else {
                errorData.postValue(ErrorData.MyBeersIsEmpty())

            }
            // Progress starts and ends inside the same block here, because no request is made.
            progressData.endProgress()
        }


    }



    private fun setHeaderTitle(title : String) {
            viewModelScope.launch {
                setHeaderTitleProcess(title)
            }
        
    }

    private suspend fun setHeaderTitleProcess(title: String) {
        withContext(Dispatchers.Main.immediate) {
            // Saves the title currently held before posting the new one. The read sees only values
            // already delivered on the main thread, not values still pending from postValue.
            lastHeaderTitleData.postValue(headerTitleData.value)
            headerTitleData.postValue(title)
        }

    }

    private fun setLastHeaderTitle() {
        // Does nothing when no earlier title has been saved. Setting the title again also saves
        // the current title as the last one.
        lastHeaderTitleData.value?.let { setHeaderTitle(it) }
    }

    /**
     * page defaults to 0, which the response handling treats like page 1.
     */
    fun searchForBeer(query: String,page: Int? = 0) {
        viewModelScope.launch {
            searchForBeerProcess(query, page)
        }
    }

    private suspend fun searchForBeerProcess(query: String, page: Int? = 0) {
        withContext(Dispatchers.IO) {
            // Stored so that later pages of this search can reuse the query.
            lastSearchQueryData.postValue(query)
            setHeaderTitle("Searching $query")
            isPaginatingSearchResults.postValue(true)
            progressData.startProgress()
            apiService.searchForBeer(query,page).enqueue(object : Callback<BeerListPaginatedResponse> {
                override fun onResponse(call: Call<BeerListPaginatedResponse>, response: Response<BeerListPaginatedResponse>) {
                    response.body().let {

                        // Success needs a successful status, a body and at least one result. For
                        // example, with 25 beers held and page 2 returning 25, a new list of 50 is
                        // posted. Page 0 or 1 posts the response list alone.
                        if (response.isSuccessful && it != null && !it.data.isEmpty()) {
                            setHeaderTitle("Search: $query")
                            // The first page of results replaces the held list, and later pages
                            // are added to it.
                            beerListData.postValue(if ((page ?: 0) > 1) ArrayList(beerListData.value.orEmpty() + it.data) else it.data)
                            paginationStatus.postValue(it.currentPage < it.numberOfPages)
                            errorEvent.postValue(ErrorEvent.NO_ERROR)

                        } else {
                            // On an empty or failed search, the title shown before the Searching
                            // title returns.
                            setLastHeaderTitle()
                            errorEvent.postValue(ErrorEvent.UNSUCCESSFUL_RESPONSE)
                            errorData.postValue(ErrorData.EmptySearchResults(query))
                        }
                    }
                    // Both callbacks leave the flag true, so the list stays marked as search
                    // results even when the search failed.
                    isPaginatingSearchResults.postValue(true)
                    progressData.endProgress()


                }

                override fun onFailure(call: Call<BeerListPaginatedResponse>, t: Throwable) {
                    isPaginatingSearchResults.postValue(true)
                    progressData.endProgress()
                    errorEvent.postValue(ErrorEvent.FAILURE)
                    errorData.postValue(ErrorData.EmptySearchResults(query))
                    setLastHeaderTitle()
                }
            })
        }
    }

    fun searchForMoreBeers(page: Int) {
        // Nothing is requested when no search has run or when the last query is empty.
        lastSearchQueryData.value?.let { nonNullQuery ->
            if (nonNullQuery.isNotEmpty()) {
                viewModelScope.launch {
                    searchForBeerProcess(nonNullQuery, page)
                }
            }
        }
    }

}
