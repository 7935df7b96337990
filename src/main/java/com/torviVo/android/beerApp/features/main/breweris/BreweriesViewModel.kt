/*
 * Loads brewery pages from the API service and keeps them for paging and local search. The list,
 * progress, errors and header title are exposed through LiveData for the screen to observe.
 * getBreweries enqueues a paged request whose callback either starts the accumulated list again or
 * extends it. searchForBrewery filters that accumulated list in memory without a network call.
 * Both paths change the header through setHeaderTitle, which records the previous title so
 * failures and empty searches can put it back.
 */
package com.torviVo.android.beerApp.features.main.breweris

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.torviVo.android.beerApp.common.ProgressData
import com.torviVo.android.beerApp.models.Brewery
import com.torviVo.android.beerApp.models.BreweryListPaginatedResponse
import com.torviVo.android.beerApp.models.ErrorData
import com.torviVo.android.beerApp.models.ErrorEvent
import com.torviVo.android.beerApp.networking.ApiService

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BreweriesViewModel(private val apiService: ApiService) : ViewModel() {
    val progressData = ProgressData()
    val errorEvent = MutableLiveData<ErrorEvent>()
    /**
     * Holds what the list shows: either every loaded brewery or the latest search results.
     */
    val breweriesData = MutableLiveData<ArrayList<Brewery>>()
    val errorData = MutableLiveData<ErrorData>()
    val headerTitleData = MutableLiveData<String>()
    /**
     * Title shown before the most recent header change, read by setLastHeaderTitle to restore it.
     */
    private val lastHeaderTitleData = MutableLiveData<String>()
    /**
     * Every brewery loaded across pages; paging appends to it and search reads from it, while
     * search results never replace it.
     */
    private val wholeBreweriesData = MutableLiveData<ArrayList<Brewery>>()

    //Get breweries from the network using the apiService.
    fun getBreweries(page: Int) {
        viewModelScope.launch { getBreweriesProcess(page) }
    }

    /**
     * withContext returns as soon as enqueue does; the response is handled later in the callback,
     * outside this coroutine.
     */
    private suspend fun getBreweriesProcess(page: Int) = withContext(Dispatchers.IO) {
        progressData.startProgress()
        setHeaderTitle("Loading Breweries")
        apiService.getBreweriesList(page).enqueue(object : Callback<BreweryListPaginatedResponse?> {
            override fun onResponse(call: Call<BreweryListPaginatedResponse?>, response: Response<BreweryListPaginatedResponse?>) {
                progressData.endProgress()
                // NO_ERROR is posted first and UNSUCCESSFUL_RESPONSE may follow; if both are
                // posted before the main thread runs, LiveData dispatches only the last.
                errorEvent.postValue(ErrorEvent.NO_ERROR)
                val breweriesListPaginatedResp = response.body()
                if (response.isSuccessful && !breweriesListPaginatedResp?.data.isNullOrEmpty()) {
                    val newBreweries = breweriesListPaginatedResp?.data as ArrayList<Brewery>
                    // Page 1 starts the list again. Later pages are appended to a copy of every
                    // brewery loaded so far, not to search results, and both LiveData objects are
                    // given that copy.
                    val currentList = if (page > 1) wholeBreweriesData.value?.let { ArrayList(it) } else null
                    // If page > 1 but nothing has been loaded yet, currentList is null and the
                    // page is treated as a first page. For example, page 2 with 20 held and 20 new
                    // gives a 40-item list.
                    if (currentList != null) {
                        currentList.addAll(newBreweries)
                        breweriesData.postValue(currentList)
                        wholeBreweriesData.postValue(currentList)
                        setHeaderTitle("Breweries")
                    } else if (newBreweries.isNotEmpty()) {
                        breweriesData.postValue(newBreweries)
                        wholeBreweriesData.postValue(newBreweries)
                        setHeaderTitle("Breweries")
                    } else {
                        setLastHeaderTitle()
                        errorData.postValue(ErrorData.BreweriesNotLoaded())
                    }
                } else {
                    // A failed status or an empty body restores the previous title and leaves the
                    // shown list unchanged.
                    setLastHeaderTitle()
                    errorData.postValue(ErrorData.BreweriesNotLoaded())
                    errorEvent.postValue(ErrorEvent.UNSUCCESSFUL_RESPONSE)
                }
            }

            // Unlike an unsuccessful response, no errorData is posted here; only the FAILURE event
            // is.
            override fun onFailure(call: Call<BreweryListPaginatedResponse?>, t: Throwable) {
                setLastHeaderTitle()
                progressData.endProgress()
                errorEvent.postValue(ErrorEvent.FAILURE)
            }
        })
    }

    //Set the header Title data with the parameter string.
    private fun setHeaderTitle(headerTitle: String?) {
        viewModelScope.launch {
            setHeaderTitleProcess(headerTitle)
        }
    }

    private suspend fun setHeaderTitleProcess(headerTitle: String?) = withContext(Dispatchers.Main.immediate) {
        // Reads the current title before posting the new one, so going from "Breweries" to
        // "Loading Breweries" records "Breweries" for a later restore.
        lastHeaderTitleData.postValue(headerTitleData.value)
        headerTitleData.postValue(headerTitle)
    }

    //Sets the last header set before as header title.
    private fun setLastHeaderTitle() {
        // Does nothing when no previous title has been recorded.
        lastHeaderTitleData.value?.let { setHeaderTitle(it) }
    }

    //Searches a brewery based on query string
    fun searchForBrewery(query: String) {
        viewModelScope.launch { searchForBreweryProcess(query) }
    }

    private suspend fun searchForBreweryProcess(query: String) = withContext(Dispatchers.IO) {
        setHeaderTitle("Searching " + query)
        progressData.startProgress()
        // Search reads the whole loaded list, not breweriesData, so a second search is not
        // narrowed by the first.
        val wholeList = wholeBreweriesData.value
        //Check if loaded whole list is null or has no item
        if (!wholeList.isNullOrEmpty()) {
            val breweriesSearchResults = ArrayList<Brewery>()
            //If the query is contained in one of the fields of the whole list of local breweries, put it in the seachResult list.
            for (brewery in wholeList) {
                // Matches by a case-insensitive substring test in the default locale on three
                // fields; an empty query matches every brewery.
                if (brewery.name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault())) ||
                    brewery.nameShortDisplay.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault())) ||
                    brewery.description.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
                    breweriesSearchResults.add(brewery)
                }
            }
            //Check if any breweries found
            if (breweriesSearchResults.isNotEmpty()) {
                setHeaderTitle("Search: " + query)
                // Only breweriesData changes; wholeBreweriesData keeps the full list for later
                // pages and searches.
                breweriesData.postValue(breweriesSearchResults)
            } else {
                setLastHeaderTitle()
                // With no match, the shown list stays as it was and only the error is posted.
                errorData.postValue(ErrorData.EmptySearchResults(query))
            }
            progressData.endProgress()
        } else {
            setLastHeaderTitle()
            errorData.postValue(ErrorData.EmptySearchResults(query))
            progressData.endProgress()
        }
    }

}
