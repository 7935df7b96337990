/*
 * Hosts the app's three main screens (map, breweries and beers), swapping them into one container,
 * with a header, a bottom bar, a banner ad and an end-side drawer that holds a search field. A
 * bottom-bar click runs one of the show methods. Each sets the drawer's search labels, the header
 * title and the selected bottom button, then replaces the container's fragment. A search typed in
 * the drawer goes to whichever fragment is visible, by its type. Fragments and info dialogs call
 * back through the listener interfaces to open dialogs, links, map navigation and toasts.
 * `onCreate` sets `toasty` and `languager` before any wiring, so callbacks never find them unset.
 */
package com.torviVo.android.beerApp.features

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.eggheadgames.aboutbox.AboutConfig
import com.eggheadgames.aboutbox.IDialog
import com.eggheadgames.aboutbox.activity.AboutActivity
import com.emmanuelkehinde.shutdown.Shutdown
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.hardik.clickshrinkeffect.applyClickShrink
import com.prathameshmore.toastylibrary.Toasty
import com.thefinestartist.finestwebview.FinestWebView
import com.torviVo.android.beerApp.R
import com.torviVo.android.beerApp.common.KeyboardUtils
import com.torviVo.android.beerApp.common.OnSingleClickListener
import com.torviVo.android.beerApp.common.VersionUpdater
import com.torviVo.android.beerApp.custom_views.BottomBar
import com.torviVo.android.beerApp.custom_views.HeaderView
import com.torviVo.android.beerApp.features.main.beers.BeersFragment
import com.torviVo.android.beerApp.features.main.beers.info.BeerInfoDialogFragment
import com.torviVo.android.beerApp.features.main.breweris.BreweriesFragment
import com.torviVo.android.beerApp.features.main.breweris.info.BreweryInfoDialogFragment
import com.torviVo.android.beerApp.features.main.map.MapFragment
import com.torviVo.android.beerApp.models.Beer
import com.torviVo.android.beerApp.models.Brewery
import com.torviVo.android.beerApp.models.MessageType
import com.yariksoffice.lingver.Lingver
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), HeaderView.HeaderViewListener,
    BeerInfoDialogFragment.BeerInfoDialogFragmentListener,
    BreweriesFragment.BreweriesListFragmentListener,
    BreweryInfoDialogFragment.BreweryInfoDialogFragmentListener,
    MapFragment.MapFragmentListener,
    BeersFragment.BeersFragmentListener,
    BottomBar.BottomBarListener {

    // Read on every drawer slide frame to get the current locale, which decides which way the
    // content shifts.
    private var languager: Lingver? = null
    // Assigned first in onCreate; a showMessage call before that would throw because the property
    // is lateinit.
    private lateinit var toasty: Toasty

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        toasty = Toasty(this)
        languager = Lingver.getInstance()
        // The launching intent is passed on, so a version check can run on first launch too.
        onNewIntent(intent)
        initDrawer()
        initAboutUsActivity()
        initHeaderView()
        initBottomBar()
        initAds()
        // Runs last, so the map screen's "Map" title replaces the app-name title that
        // initHeaderView set just before.
        initUi()
    }

    // The banner request is built and loaded only after the ads SDK is initialized in the line
    // before it.
    private fun initAds() {
        MobileAds.initialize(this)
        val adRequest = AdRequest.Builder().build()
        mainActBannerUnitView.loadAd(adRequest)
    }

    // The system calls this when the activity gets a new intent, and onCreate also calls it with
    // the launching intent. The version check runs only when the "versionJsonUrl" extra is present
    // and non-empty; a missing intent, missing extras or an empty string skip it.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val newExtras = intent?.extras
        // Check the app version against the given version JSON, if one was passed
        val versionJsonPath = newExtras?.getString("versionJsonUrl")
        if (!versionJsonPath.isNullOrEmpty()) {
            VersionUpdater.validateVersion(this, versionJsonPath)
        }
    }

    private fun initBottomBar() {
        mainActBottomBar.setListener(this)
    }

    private fun initDrawer() {

        applyClickShrink(drawerSearchSearchBtn) //search for the given text
        applyClickShrink(drawerSearchEditTextClearBtn) //clears text from search edit text

        // Keyboard visibility drives the drawer: keyboard shown opens it and keyboard hidden
        // closes it. Together with onDrawerOpened opening the keyboard and onDrawerClosed hiding
        // it, the two stay in step whichever one changes first.
        KeyboardUtils.addKeyboardToggleListener(this, object : KeyboardUtils.SoftKeyboardToggleListener {
            override fun onToggleSoftKeyboard(isVisible: Boolean) {
                if (isVisible) {
                    drawerLayout.openDrawer(Gravity.END, true)
                } else {
                    drawerLayout.closeDrawer(Gravity.END, true)
                }
            }

        })

        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {

            }

            // slideOffset runs from 0 (closed) to 1 (open), scaled by the drawer width. For
            // example, a 300px drawer at offset 0.5 moves the content 150px: to the left in
            // left-to-right layouts, where the end-side drawer comes from the right, and to the
            // right in right-to-left layouts.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // Shift the content along with the drawer, depending on the layout direction
                if (TextUtilsCompat.getLayoutDirectionFromLocale(languager?.getLocale()) == ViewCompat.LAYOUT_DIRECTION_LTR) {
                    val diffScaledOffset = slideOffset * drawerView.width
                    coordinatorLayout.translationX = -diffScaledOffset
                } else {
                    val diffScaledOffset = slideOffset * drawerView.width
                    coordinatorLayout.translationX = diffScaledOffset
                }
                // Called on every slide frame, not just when the drawer opens or closes.
                invalidateOptionsMenu();

            }

            override fun onDrawerClosed(drawerView: View) {
                closeKeyboard()
                mainActHeaderView.playMenuAnimation(false)
            }

            // Focus is given to the search field before the keyboard is requested, because
            // showSoftInput targets that view.
            override fun onDrawerOpened(drawerView: View) {
                drawerSearchEditText.requestFocus()
                openKeyboard()
                mainActHeaderView.playMenuAnimation(true)
            }
        })

        drawerSearchEditTextClearBtn.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                clearSearchQuery()
            }
        })

        drawerSearchEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is consumed; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch()
                    return true
                }
                return  false
            }

        })

        drawerSearchEditText.addTextChangedListener(object : TextWatcher {
            // INVISIBLE rather than GONE, so the clear button keeps its space and the layout
            // doesn't shift as text appears or disappears.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    drawerSearchEditTextClearBtn.visibility = View.VISIBLE
                } else {
                    drawerSearchEditTextClearBtn.visibility = View.INVISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        drawerSearchSearchBtn.setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View?) {
                performSearch()
            }

        })
    }

    private fun initUi() {
        showMapFragment()
    }

    // An empty query only shows a neutral toast and leaves the drawer open. Otherwise the target
    // fragment is found first, then the drawer is closed, and the query goes to that fragment's
    // own search method chosen by its type; any other fragment type gets a caution toast.
    private fun performSearch() {
        val searchQuery = drawerSearchEditText.text.toString()
        if(searchQuery.isNotEmpty()) {
            val shownFragment = getShownFragment()
            drawerLayout.closeDrawer(Gravity.END,true)
            when(shownFragment) {
                is BeersFragment -> shownFragment.searchForBeer(searchQuery)
                is BreweriesFragment -> shownFragment.searchForBrewery(searchQuery)
                is MapFragment -> shownFragment.searchForLocation(searchQuery)
                else ->showMessage("UnSearchable Fragment",MessageType.CAUTION)
            }
        } else {
            showMessage("Search field is empty",MessageType.NEAUTRAL)
        }
    }

    private fun closeKeyboard() {
        val view = drawerSearchEditText ?: return
        // Both keyboard helpers return quietly if the view or the input method service is not
        // available.
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun openKeyboard() {
        val view = drawerSearchEditText ?: return
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.showSoftInput(view, 0)
    }

    private fun clearSearchQuery() {
        drawerSearchEditText.setText("")
    }
    
    // Clearing first keeps a query typed for one screen from carrying over to the next one.
    private fun setSearchText(searchTitle : String,placeHolder : String) {
        clearSearchQuery()
        drawerSearchSubTitle.text = searchTitle
        drawerSearchEditText.hint = placeHolder
    }

    private fun getShownFragment() : Fragment? {
        // Returns the first visible fragment in the manager's list, or null when none is visible,
        // which performSearch treats as unsearchable.
        return supportFragmentManager.fragments.firstOrNull { it.isVisible }
    }

    private fun showBeersFragment() {
        setSearchText(
            "Looking for a particular beer?",
            "type Ale.."
        )
        mainActHeaderView.setTitle(getString(R.string.beers))
        // Bottom bar indexes used here: 1 is breweries, 2 is map, 3 is beers.
        mainActBottomBar.setButtonSelected(3)
        val beerFragment = BeersFragment.newInstance()
        // A new instance is created on every call, so choosing a tab again rebuilds its screen.
        // The tag must match the one onLikeBeer looks up.
        showFragment(beerFragment,
            "BEERS_FRAGMENT_TAG"
        )
    }

    private fun showMapFragment() {
        setSearchText(
            "Locate breweries near you",
            "like Sierra.."
        )
        mainActHeaderView.setTitle("Map")
        mainActBottomBar.setButtonSelected(2)
        val mapFragment = MapFragment.newInstance()
        showFragment(mapFragment,
            "MAP_FRAGMENT_TAG"
        )
    }

    private fun showBreweriesFragment() {
        setSearchText(
            "Find breweries by name",
            "try Dog.."
        )
        mainActHeaderView.setTitle(getString(R.string.breweries))
        mainActBottomBar.setButtonSelected(1)
        val breweriesFragment = BreweriesFragment.newInstance()
        showFragment(
            breweriesFragment,
            "BREWERY_LIST_FRAGMENT_TAG"
        )
    }

    // Info dialogs are shown over the current screen instead of replacing the container's
    // fragment.
    override fun openBeerInfoScreen(beer: Beer,alreadyLiked : Boolean) {
        BeerInfoDialogFragment.newInstance(beer,alreadyLiked)
            .show(supportFragmentManager,"BEER_INFO_FRAGMENT_TAG")
    }

    override fun openBreweryInfoScreen(brewery: Brewery) {
        BreweryInfoDialogFragment.newInstance(brewery)
            .show(supportFragmentManager,"BREWERY_INFO_FRAGMENT_TAG")
    }

    override fun handleTitleEvents(titleChangeEvent: String) {
        // An empty title from a fragment falls back to the app name.
        if(titleChangeEvent.isNotEmpty())
            mainActHeaderView.setTitle(titleChangeEvent)
        else{
            mainActHeaderView.setTitle(getString(R.string.app_name))
        }
    }

    private fun initHeaderView() {
        mainActHeaderView.listener = this@MainActivity
        mainActHeaderView.setType(HeaderView.HEADER_VIEW_TYPE_TITLE_SEARCH_ABOUT, getString(R.string.app_name))
    }

    override fun onLoading(isLoading: Boolean) {
        mainActPb.showProgressBar(isLoading)
    }

    override fun onHeaderMenuClick() {
        drawerLayout.openDrawer(Gravity.END,true)
    }

    override fun onHeaderAboutClick() {
        showAboutActivity()
    }

    override fun onBottomMapClick() {
        showMapFragment()
    }

    override fun onBottomBreweriesClick() {
        showBreweriesFragment()
    }

    override fun onBottomBeersClick() {
        showBeersFragment()
    }

    override fun openLink(url: String) {
        FinestWebView.Builder(this).show(url)
    }

    // The point goes both in the geo URI and, encoded, as the query. For lat 37.5 and lng -122.1
    // this gives "geo:37.5,-122.1?q=37.5%2C-122.1", since Uri.encode escapes the comma. A chooser
    // lets the user pick the maps app.
    override fun openNavigationIntent(lat: Float,lng: Float) {
        val gmmIntentUri =
            Uri.parse("geo:$lat,$lng?q=${Uri.encode("$lat,$lng")}")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        startActivity(Intent.createChooser(mapIntent, "Select your maps app"))
    }

    // Fills the about-box library's shared config that AboutActivity reads, so this must run
    // before showAboutActivity can be triggered from the header.
    private fun initAboutUsActivity() {
        AboutConfig.getInstance()
            .apply {
                version = VersionUpdater.getBuildVersion(this@MainActivity)
                appName = getString(R.string.app_name)
                appIcon = R.mipmap.ic_launcher
                author = "Example Studio"
                aboutLabelTitle = "About The Developer"
                shareMessage = "Check out this Cool App!\n"
                packageName = applicationContext?.packageName
                buildType = AboutConfig.BuildType.GOOGLE
                webHomePage = "https://studio.example"
                appPublisher = "Example Studio"
                companyHtmlPath = "https://studio.example/p/about-us.html"
                privacyHtmlPath = "https://app.example/privacy.html"
                acknowledgmentHtmlPath = "https://app.example/terms.html"
                dialog = object : IDialog {
                    // Links from the about screen open in the same in-app web view as openLink; a
                    // null url throws here because of the non-null assertion.
                    override fun open(activity: AppCompatActivity?, url: String?, tag: String?) {
                        openLink(url!!)
                    }
                }
                emailAddress = "support@studio.example"
                emailSubject = "I want Support for ${getString(R.string.app_name)}"
                emailBody = "A few notes i have to say:\n"
            }
    }

    override fun showAboutActivity() {
        AboutActivity.launch(this)
        // Called right after the launch so the custom enter and exit animations apply to that
        // transition.
        overridePendingTransition(R.anim.zoom_enter, R.anim.anim_out)
    }

    // A null message shows nothing. Each message type maps to one toast style, always long and at
    // the bottom.
    override fun showMessage(msg: String?,messageType: MessageType) {
        msg?.let {
            when(messageType) {
                MessageType.FAILURE -> toasty.dangerToasty(
                    this,
                    msg,
                    Toast.LENGTH_LONG,
                    Gravity.BOTTOM
                )
                MessageType.SUCCESS -> toasty.successToasty(
                    this,
                    msg,
                    Toast.LENGTH_LONG,
                    Gravity.BOTTOM
                )
                MessageType.CAUTION -> toasty.warningToasty(
                    this,
                    msg,
                    Toast.LENGTH_LONG,
                    Gravity.BOTTOM
                )
                MessageType.NEAUTRAL -> toasty.infoToasty(
                    this,
                    msg,
                    Toast.LENGTH_LONG,
                    Gravity.BOTTOM
                )
            }

        }
    }

    // Enter uses anim_in and pop-exit uses anim_out, with no exit or pop-enter animation. The
    // transaction is not added to the back stack, so back never returns to the previous screen.
    private fun showFragment(fragment : Fragment,tag : String) {
        supportFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.anim_in,
            0,
            0,
            R.anim.anim_out
        ).replace(
            R.id.mainActContainer,
            fragment,
            tag
        ).commit()
    }

    // Back first closes an open drawer; otherwise it goes to Shutdown.now instead of the default
    // back handling, since super is not called.
    override fun onBackPressed() {
        if(drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(Gravity.END,true)
        else
            Shutdown.now(this)
    }

    override fun onAbvExplainClick() {
        showMessage(
            "The alcohol percentage in the beer",
            MessageType.NEAUTRAL
        )
    }

    override fun onIbuExplainClick() {
        showMessage(
            "International Bittering Unit is a measure of how bitter a beer is.\n\nThe higher the number, the more bitter the beer",
            MessageType.NEAUTRAL
        )
    }

    override fun onOgExplainClick() {
        showMessage("Original Gravity of the beer", MessageType.NEAUTRAL)
    }

    // A null id does nothing; otherwise the beer's page opens in the in-app web view.
    override fun onBeerInfoClick(beerBrewerDbId: String?) {
        beerBrewerDbId?.let {
            openLink("https://www.brewerydb.com/beer/$it")
        }
    }

    // The beers fragment is found by its tag. If another screen has replaced it, the lookup
    // returns null and the like is not passed on.
    override fun onLikeBeer(beer: Beer) {
        //notify the beer fragment.
        val beerFragment = getFragmentByTag("BEERS_FRAGMENT_TAG") as BeersFragment?
        beerFragment?.likeBeer(beer)
    }

    private fun getFragmentByTag(tag : String) : Fragment? {
        return supportFragmentManager.findFragmentByTag(tag)
    }
}
