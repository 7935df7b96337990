/*
 * Shows brewery locations as markers on a Mapbox map and passes loading, message, title and
 * navigation events to the host, which must implement MapFragmentListener. After the view is
 * created, the map is set up, view-model LiveData observers are registered, and a location load is
 * requested. Each non-empty location list replaces all markers and moves the camera to one
 * location chosen at random. Tapping a marker records its title, and a long press on its info
 * window uses that title to open the brewery screen, or else the brewery's website. The fragment's
 * lifecycle callbacks are passed on to the MapView.
 */
package com.torviVo.android.beerApp.features.main.map

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.mapbox.mapboxsdk.annotations.IconFactory
import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.torviVo.android.beerApp.R
import com.torviVo.android.beerApp.models.Brewery
import com.torviVo.android.beerApp.models.BreweryLocation
import com.torviVo.android.beerApp.models.ErrorData
import com.torviVo.android.beerApp.models.ErrorEvent
import com.torviVo.android.beerApp.models.MessageType
import java.util.ArrayList
import java.util.Random
import org.koin.androidx.viewmodel.ext.android.viewModel

class MapFragment : Fragment() {
    /**
     * Null until getMapAsync delivers the map. Calls made through it before then are skipped, so a
     * location list that arrives earlier adds no markers.
     */
    private var mapboxMap: MapboxMap? = null
    private var listener: MapFragmentListener? = null
    /**
     * Becomes true after the first marker tap, so the long-press hint is shown only once for each
     * fragment instance.
     */
    private var saidAlready = false
    /**
     * Title of the last tapped marker, which is the brewery's short display name set in
     * insertLocation. The long-press handler uses it as the lookup key.
     */
    private var selectedMarkerTitle: String? = null

    private val viewModel: MapViewModel by viewModel()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host fails at once, so listener is set from onAttach until onDetach.
        if (context is MapFragmentListener) {
            listener = context
        } else {
            throw RuntimeException(
                "$context must implement MapFragmentListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.map_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUi runs last, so the load is requested only after the observers exist.
        initMap(savedInstanceState)
        initObservers()
        initUi()
    }


    private fun initObservers() {
        // Observers are bound to the view lifecycle, so they are removed with the view and not
        // stacked up when the view is recreated.
        viewModel.progressData.observe(viewLifecycleOwner, progressObserver)
        viewModel.errorEvents.observe(viewLifecycleOwner, errorEventObserver)
        viewModel.errorData.observe(viewLifecycleOwner, errorDataObserver)
        viewModel.locationsListData.observe(viewLifecycleOwner, locationsListObserver)
        viewModel.headerTitleData.observe(viewLifecycleOwner, titleHeaderObserver)
    }

    private val titleHeaderObserver = Observer<String> {
        listener?.handleTitleEvents(it)
    }

    /**
     * Only EmptySearchResults produces a message; null and every other value are ignored.
     */
    private val errorDataObserver = Observer<ErrorData?> { errorData ->
        when (errorData) {
        is ErrorData.EmptySearchResults -> errorData.let { data -> listener?.showMessage("No results for ${data.query}", MessageType.NEAUTRAL)}
        }
    }

    /**
     * A null or empty list returns early and leaves the existing markers in place. With 5
     * locations, nextInt(5) picks an index from 0 to 4; if that entry has no coordinates, all 5
     * are still marked but the camera does not move.
     */
    private val locationsListObserver = Observer<ArrayList<BreweryLocation>?> { locationsData ->
        if (locationsData.isNullOrEmpty()) return@Observer
        // Clear out previous markers
        mapboxMap?.clear()
        // mark all of the returned locations
        locationsData.forEach{ insertLocation(it)}
        // Then drop the camera on a random one of them
        Random().nextInt(locationsData.size).let { idx ->
            if (locationsData[idx].latitude != null && locationsData[idx].longitude != null)
                showSpecificLocation(
                    LatLng(locationsData[idx].latitude!!.toDouble(), locationsData[idx].longitude!!.toDouble())
                )
        }
    }

    private fun showSpecificLocation(latLng: LatLng) {
        // Starts from CameraPosition.DEFAULT, so only the target and the fixed 2.40 zoom differ
        // from the defaults.
        mapboxMap?.cameraPosition = CameraPosition.Builder(CameraPosition.DEFAULT)
            .target(latLng)
            .zoom(2.40)
            .build()
    }

    /**
     * Null or unlisted events match no branch and show nothing.
     */
    private val errorEventObserver = Observer<ErrorEvent?> { errorEvent ->
        when (errorEvent) {
            ErrorEvent.UNSUCCESSFUL_RESPONSE ->
                listener?.showMessage("Problem fetching map locations",
                    MessageType.NEAUTRAL
                )
            ErrorEvent.FAILURE ->
                listener?.showMessage("Failed to retrieve locations",
                    MessageType.FAILURE
                )
        }
    }

    /**
     * The null check drops null values instead of passing them to the host.
     */
    private val progressObserver = Observer<Boolean> { loading ->
        if (loading != null)
            listener?.onLoading(loading)
    }

    private fun insertLocation(brewLocation: BreweryLocation) {
        // Nothing is added while the fragment has no context. A location missing either coordinate
        // gets no marker.
        context?.let { context ->
            if (brewLocation.latitude == null || brewLocation.longitude == null)
                return@let
            val icon = IconFactory.getInstance(context)
            // The marker title is the brewery's short display name, which later becomes the key
            // for the long-press lookup.
            MarkerOptions().position(
                LatLng(
                    brewLocation.latitude!!.toDouble(),
                    brewLocation.longitude!!.toDouble()
                )
            ).title(brewLocation.brewery.nameShortDisplay)
                .icon(icon.fromResource(R.mipmap.ic_pub_brewry)).apply {
                // The snippet has name, type, then address. Opening hours are added as a fourth
                // block only when they are not empty.
                if (brewLocation.hoursOfOperation.isNotEmpty()) {
                    snippet = "${brewLocation.name}\n" +
                            "${brewLocation.locationTypeDisplay}\n\n" +
                            "${brewLocation.streetAddress}, ${brewLocation.locality}\n\n" +
                            brewLocation.hoursOfOperation
                } else {
                    snippet = "${brewLocation.name}\n" +
                            "${brewLocation.locationTypeDisplay}\n\n" +
                            "${brewLocation.streetAddress}, ${brewLocation.locality}"
                }
            }.apply { mapboxMap?.addMarker(this)}
        }
    }

    private fun initMap(savedInstanceState: Bundle?) {
        // The MapView must get onCreate with the saved state before its other lifecycle calls.
        requireView().findViewById<MapView>(R.id.mapView)?.onCreate(savedInstanceState)
        requireView().findViewById<MapView>(R.id.mapView)?.getMapAsync { map ->
            mapboxMap = map
            // Marker listeners are installed only after the style has loaded and while a context
            // is present.
            map.setStyle("mapbox://styles/mapbox/dark-v10") { style ->
                context?.let { context ->
                    map.setOnMarkerClickListener {
                        if (!saidAlready) {
                            listener?.showMessage(
                                "Long press for more details",
                                MessageType.NEAUTRAL
                            )
                            saidAlready = true
                        }
                        selectedMarkerTitle = it.title
                        // Returning false does not consume the tap, so the map's default handling
                        // still opens the info window.
                        return@setOnMarkerClickListener false
                    }
                    map.setOnInfoWindowLongClickListener { marker ->
                        viewModel.getBreweryByName(selectedMarkerTitle)?.let {
                            listener?.openBreweryInfoScreen(it)
                        } ?: run {
                            viewModel.getBreweryWebsiteByName(selectedMarkerTitle)?.takeIf { it.isNotEmpty() }?.let { siteUrl ->
                                listener?.openLink(siteUrl)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Each lifecycle callback is passed to the MapView so the map can start, resume, pause and
        // stop with the fragment.
        requireView().findViewById<MapView>(R.id.mapView).onStart()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<MapView>(R.id.mapView).onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A fragment without its view, such as one on the back stack, has no map state to save.
        if (view != null)
            requireView().findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Skipped when the fragment has no view, as in onSaveInstanceState.
        if (view != null)
            requireView().findViewById<MapView>(R.id.mapView).onLowMemory()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (view != null)
            requireView().findViewById<MapView>(R.id.mapView).onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (view != null)
            requireView().findViewById<MapView>(R.id.mapView).onDestroy()
    }

    private fun initUi() {
        // Only starts the load; the results come back through locationsListData and the error and
        // progress observers.
        viewModel.getLocations()
    }

    /**
     * The contract the host activity implements; onAttach enforces it.
     */
    interface MapFragmentListener {
        fun onLoading(isLoading: Boolean)
        fun showMessage(msg: String?, messageType: MessageType)
        fun openBreweryInfoScreen(brewery: Brewery)
        fun openLink(url: String)
        fun handleTitleEvents(titleChangeEvent: String)
    }

    companion object {
        fun newInstance() = MapFragment()
    }

    /**
     * Called by the host. Results go through the same observers as the first load, and an empty
     * result comes back as EmptySearchResults, shown as a "No results" message.
     */
    fun searchForLocation(query: String) {
        viewModel.searchForLocation(query)
    }
}
