/*
 * Loads brewery locations from the API for a map screen and exposes them, with progress, error and
 * header-title state, through LiveData. Construction starts the load. A successful result fills
 * both the displayed list and a private master copy, and searches later filter that master copy
 * locally into the displayed list. Marker lookups match a marker title against nameShortDisplay in
 * the displayed list. Each header title change records the previous title so that a failed load
 * can put it back.
 */
package com.torviVo.android.beerApp.features.main.map

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.torviVo.android.beerApp.common.ProgressData
import com.torviVo.android.beerApp.models.Brewery
import com.torviVo.android.beerApp.models.BreweryLocation
import com.torviVo.android.beerApp.models.BreweryLocationsPaginatedResponse
import com.torviVo.android.beerApp.models.ErrorData
import com.torviVo.android.beerApp.models.ErrorEvent
import com.torviVo.android.beerApp.networking.ApiService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MapViewModel(private val apiService: ApiService) : ViewModel() {
    val progressData = ProgressData()
    val errorEvents = MutableLiveData<ErrorEvent>()
    val errorData = MutableLiveData<ErrorData>()
    val locationsListData = MutableLiveData<ArrayList<BreweryLocation>>()
    /**
     * Master copy of the last successful load. Searches read this list rather than
     * locationsListData, so a second search filters the full set and not the results of the first.
     */
    private val brewerysLocationsList = MutableLiveData<ArrayList<BreweryLocation>>()
    val headerTitleData = MutableLiveData<String>()
    /**
     * Holds the title that was shown before the latest setHeaderTitle call, for setLastHeaderTitle
     * to restore.
     */
    private val lastHeaderTitleData = MutableLiveData<String>()

    init {
        // Starts the network load as soon as the view model is created.
        getLocations()
    }

    fun getLocations() {
        viewModelScope.launch {
            getLocationsProcess()
        }
    }

    private suspend fun getLocationsProcess() {
        withContext(Dispatchers.IO) {
            progressData.startProgress()
            setHeaderTitle("Loading Map")
            val call = apiService.getLocations()
            // enqueue returns at once, so withContext finishes before any callback runs. The
            // callbacks publish only through postValue, which works from any thread.
            call.enqueue(object : Callback<BreweryLocationsPaginatedResponse> {
                override fun onResponse(
                    call: Call<BreweryLocationsPaginatedResponse>,
                    response: Response<BreweryLocationsPaginatedResponse>
                ) {
                    progressData.endProgress()
                    val body = response.body()
                    // A successful response with a null or empty data list counts as unsuccessful.
                    // For example, a 200 with no locations gives UNSUCCESSFUL_RESPONSE and the
                    // title is rolled back.
                    if (response.isSuccessful && body?.data != null && body.data.isNotEmpty()) {
                        errorEvents.postValue(ErrorEvent.NO_ERROR)
                        locationsListData.postValue(body.data)
                        // Only the initial load fills the master copy that the local search reads.
                        brewerysLocationsList.postValue(body.data)
                        setHeaderTitle("Map")
                    } else {
                        // Replaces "Loading Map" with the title recorded before it. Nothing
                        // changes if no earlier title was recorded.
                        setLastHeaderTitle()
                        errorEvents.postValue(ErrorEvent.UNSUCCESSFUL_RESPONSE)
                    }
                }

                override fun onFailure(call: Call<BreweryLocationsPaginatedResponse>, t: Throwable) {
                    setLastHeaderTitle()
                    progressData.endProgress()
                    errorEvents.postValue(ErrorEvent.FAILURE)
                }
            })
        }
    }

    /**
     * The first location whose short display name equals the marker title wins. Its URL is chosen
     * in this order: the location website, then a URL built from the brewery id, then the brewery
     * website, then the site root. Returns null when the list or the title is null or nothing
     * matches.
     */
    fun getBreweryWebsiteByName(selectedMarkerTitle: String?): String? {
        val breweryLocations = locationsListData.value
        breweryLocations?.let {
            selectedMarkerTitle?.let {
                if (breweryLocations.isNotEmpty()) {
                    for (breweryLocation in breweryLocations) {
                        if (breweryLocation.brewery.nameShortDisplay == selectedMarkerTitle) {
                            return when {
                                breweryLocation.website.isNotEmpty() -> breweryLocation.website
                                breweryLocation.brewery.id.isNotEmpty() -> "https://www.brewerydb.com/brewery/${breweryLocation.brewery.id}"
                                breweryLocation.brewery.website.isNotEmpty() -> breweryLocation.brewery.website
                                else -> "https://www.brewerydb.com/"
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Uses the same first-match rule on nameShortDisplay as getBreweryWebsiteByName and returns
     * null in the same cases.
     */
    fun getBreweryByName(selectedMarkerTitle: String?): Brewery? {
        val breweryLocations = locationsListData.value
        breweryLocations?.let {
            selectedMarkerTitle?.let {
                if (breweryLocations.isNotEmpty()) {
                    for (breweryLocation in breweryLocations) {
                        if (breweryLocation.brewery.nameShortDisplay == selectedMarkerTitle) {
                            return breweryLocation.brewery
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Sends the query to the local filter over the loaded locations rather than to the API
     * request.
     */
    fun searchForLocation(query: String) {
        viewModelScope.launch {
            fakeSearchForLocationProcess(query)
        }
    }

    /**
     * API-backed search. On success it replaces the displayed list but leaves the master copy and
     * the header title unchanged.
     */
    private suspend fun searchForLocationProcess(query: String) {
        withContext(Dispatchers.IO) {
            progressData.startProgress()
            val call = apiService.searchForLocation(query)
            call.enqueue(object : Callback<BreweryLocationsPaginatedResponse> {
                override fun onResponse(
                    call: Call<BreweryLocationsPaginatedResponse>,
                    response: Response<BreweryLocationsPaginatedResponse>
                ) {
                    progressData.endProgress()
                    val body = response.body()
                    if (response.isSuccessful && body?.data != null && body.data.isNotEmpty()) {
                        errorEvents.postValue(ErrorEvent.NO_ERROR)
                        locationsListData.postValue(body.data)
                    } else {
                        errorEvents.postValue(ErrorEvent.UNSUCCESSFUL_RESPONSE)
                    }
                }

                override fun onFailure(call: Call<BreweryLocationsPaginatedResponse>, t: Throwable) {
                    progressData.endProgress()
                    errorEvents.postValue(ErrorEvent.FAILURE)
                }

            })
        }
    }

    // Filters the already loaded locations locally instead of querying the API
    private suspend fun fakeSearchForLocationProcess(query: String) {
        withContext(Dispatchers.IO) {
            progressData.startProgress()
            // Reading .value here gives whatever was posted last, so it is empty until the initial
            // load has succeeded.
            val breweryLocations = brewerysLocationsList.value
            val searchResults = arrayListOf<BreweryLocation>()
            if (breweryLocations?.isNotEmpty() == true) {
                for (breweryLocation in breweryLocations) {
                    // Case-insensitive substring match on the brewery name, the short display name
                    // or the location name. For example, the query "ALE" matches a brewery named
                    // "Pale Works".
                    if (breweryLocation.brewery.name.toLowerCase().contains(query.toLowerCase())
                        ||
                        breweryLocation.brewery.nameShortDisplay.toLowerCase().contains(query.toLowerCase())
                        ||
                        breweryLocation.name.toLowerCase().contains(query.toLowerCase())
                        ) {
                        searchResults.add(breweryLocation)
                    }
                }
            } else {
                errorData.postValue(ErrorData.EmptySearchResults(query))
            }
            // When nothing matches, the displayed markers and the title stay as they were and only
            // the empty-results error is posted.
            if(searchResults.isNotEmpty()) {
                locationsListData.postValue(searchResults)
                setHeaderTitle("Search: $query")
            } else {
                errorData.postValue(ErrorData.EmptySearchResults(query))
            }
            progressData.endProgress()
        }
    }

    private fun setHeaderTitle(title: String) {
        viewModelScope.launch {
            setHeaderTitleProcess(title)
        }
    }

    private suspend fun setHeaderTitleProcess(title: String) {
        withContext(Dispatchers.Main.immediate) {
            // Both updates use postValue, so headerTitleData.value read here is the title applied
            // so far, not one that is still pending.
            lastHeaderTitleData.postValue(headerTitleData.value)
            headerTitleData.postValue(title)
        }
    }

    /**
     * Restores the recorded previous title and does nothing when none has been recorded.
     */
    private fun setLastHeaderTitle() {
        lastHeaderTitleData.value?.let {
            setHeaderTitle(it)
        }
    }
}
