/*
 * Lets the user choose a location and then opens the main screen. onCreate reads the intent
 * extras. If the change-location flag is set and a full location is already stored, it refreshes
 * that location in the background and goes straight to MainActivity without inflating a layout.
 * Otherwise it shows the location view, which calls back into the activity through its listeners,
 * and onStart loads the location list through a command and callback. Confirming a choice goes
 * through applyChanges, which uses the view's state to decide whether to reset settings, clear the
 * cache or register the application before MainActivity replaces the task.
 */
package com.norneno.presentation.feature.locations.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.norneno.R
import com.norneno.analytics.eventprovider.ShortCutsEvents
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.locations.LocationViewState
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.data.ws.response.SendStaticResponse
import com.norneno.data.ws.services.UpdateDataService
import com.norneno.domain.Basket
import com.norneno.domain.command.GetLocationCommand
import com.norneno.domain.command.RegisterApplicationCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.SessionNotFountException
import com.norneno.domain.background.callback.ErrorLoadCallback
import com.norneno.extension.bind
import com.norneno.extension.getDrawableAccentColor
import com.norneno.extension.getResString
import com.norneno.extension.showDialog
import com.norneno.presentation.base.activity.ActivityResultBaseActivity
import com.norneno.presentation.base.dialog.customButton
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.feature.locations.view.ILocationView
import com.norneno.presentation.feature.main.activity.MainActivity
import javax.inject.Inject

class LocationActivity : ActivityResultBaseActivity() {

    companion object {

        const val EXTRA_TYPE_ITEM = "EXTRA_TYPE_ITEM"
        const val EXTRA_IS_SHORT_CUT = "EXTRA_IS_SHORT_CUT"
        const val EXTRA_REDIRECT_MENU_ITEM = "EXTRA_REDIRECT_MENU_ITEM"
        const val EXTRA_CHANGE_LOCATION = "EXTRA_CHANGE_LOCATION"

        /**
         * The default changeLocation of false skips the fast-cache shortcut in onCreate, so the
         * picker is shown even when a location is already stored.
         */
        fun startActivityLocation(
            context: Context, menuTypeItem: MenuTypeItem = MenuTypeItem.MENU, changeLocation: Boolean = false
        ) {
            val intent = Intent(context, LocationActivity::class.java)

            intent.putExtra(EXTRA_CHANGE_LOCATION, changeLocation)
            intent.putExtra(EXTRA_REDIRECT_MENU_ITEM, menuTypeItem)
            context.startActivity(intent)
        }

        /**
         * No change-location extra is added here, and onCreate then treats the flag as true. With
         * a stored location, this launch therefore passes straight through to the main screen.
         */
        fun startActivityAsTop(context: Context) {
            val intent = Intent(context, LocationActivity::class.java)

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }

    private val locationView: ILocationView by bind(R.id.location_view)
    private val toolbar: Toolbar by bind(R.id.choose_location_toolbar)

    @Inject lateinit var updateDataService: UpdateDataService
    @Inject lateinit var basket: Basket

    var locationResponse: LocationsResponse? = null
    private var oldZone: String? = null
    private var oldChainId: Int? = null

    private var reseted: Boolean = false
    private var sessionNotFount: Boolean = false
    private var redirectMenuItem: MenuTypeItem? = null
    private var changeLocation: Boolean = false

    override fun injectDI(appComponent: AppComponent) = appComponent.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        oldZone = LocationPref.country?.zone
        oldChainId = LocationPref.city?.chainId
        redirectMenuItem = intent.getSerializableExtra(EXTRA_REDIRECT_MENU_ITEM) as? MenuTypeItem
        // The default of true applies whenever the extra is absent, as with startActivityAsTop.
        changeLocation = intent.getBooleanExtra(EXTRA_CHANGE_LOCATION, true)

        // Returning before setContentView means no layout is inflated, because
        // startForcedMainActivity has already finished this activity.
        if (changeLocation && checkSavedDataInFastCache()) return

        setContentView(R.layout.activity_choose_location)

        toolbar.setNavigationOnClickListener { onBackPressed() }
        setSupportActionBar(toolbar)
        updateToolbar()

        locationView.initActivity(this)
        locationView.initMainActivityListener { goToMainActivity() }
        locationView.initMessageListener { message ->
            showDialog(this, message, false) {
                okButton { }
            }
        }
        locationView.initRefreshListener { refreshLocations(false) }
    }

    /**
     * Если локация уже сохранена, обновляем её в фоне и сразу открываем главный экран
     * */
    private fun checkSavedDataInFastCache(): Boolean {
        val chainId = LocationPref.getChainId()
        val branchId = LocationPref.getBranchId()
        val district = LocationPref.getDistrict()
        val districtId = LocationPref.getDistrictId()

        // All three ids must be positive and the district name must be non-null. For example, a
        // stored district id of 0 falls through and the picker is shown.
        if (chainId > 0 && branchId > 0 && districtId > 0 && district != null) {
            updateDataService.startRefreshLocation()
            startForcedMainActivity(redirectMenuItem)

            return true
        }
        return false
    }

    private fun startForcedMainActivity(menuTypeItem: MenuTypeItem? = null) {
        // The menu item is chosen in this order: the explicit argument, then EXTRA_TYPE_ITEM from
        // the intent, then MainActivity's default.
        val argMenuTypeItem = menuTypeItem
                ?: if (intent.hasExtra(EXTRA_TYPE_ITEM)) getTypeItemFromIntent() else MainActivity.DEFAULT_MENU_TYPE
        MainActivity.startActivity(this, argMenuTypeItem)
        // Finishing the affinity closes this activity and those below it in the task, so Back from
        // the main screen does not return here.
        finishAffinity()
    }

    private fun getTypeItemFromIntent(): MenuTypeItem {
        val stringMenu = intent.getStringExtra(EXTRA_TYPE_ITEM)
        // A missing or empty extra maps to MENU. Any other value must match an enum constant name
        // exactly for valueOf.
        val type = if (stringMenu.isNullOrEmpty()) MenuTypeItem.MENU else MenuTypeItem.valueOf(stringMenu)
        // The analytics event is sent only for launches flagged as shortcuts.
        if (intent.getBooleanExtra(EXTRA_IS_SHORT_CUT, false)) ShortCutsEvents.clickShotCut(type.name)
        return type
    }

    override fun onStart() {
        super.onStart()
        // The list loads only while no response is held. After a success the stored result
        // prevents reloading on later starts, but after an error it stays null, so the next
        // onStart tries again.
        if (locationResponse == null) refreshLocations()
    }

    override fun onResume() {
        super.onResume()
        updateToolbar()
    }

    /**
     * The first load may be served from cache. The view's refresh listener passes false to bypass
     * it.
     */
    private fun refreshLocations(loadCache: Boolean = true) {
        val command = GetLocationCommand(this)
        val callback = ErrorLoadCallback<LocationsResponse>(this).apply {
            setProgress(locationView)
            setOnError { locationView.showErrorView() }
            setOnSuccess { result ->
                locationView.showContentView()
                locationResponse = result
                locationView.initTitleView(result)

                updateToolbar()
            }
        }

        norneNoController.execute(command, callback, loadCache)
    }

    private fun updateToolbar() {
        // The back arrow appears only once the view reports an existing location. Until then there
        // is no navigation icon.
        toolbar.navigationIcon = if (locationView.isLocationExist())
            getDrawableAccentColor(this, R.drawable.ic_back) else null
    }

    private fun goToMainActivity() {
        if (SettingsPref.isNeedDialogSaveLocation())
            showDialogSaveLocation() else applyChanges()
    }

    private fun showDialogSaveLocation() =
            showDialog(this, getResString(R.string.locations_saved_location), false) {
                customButton(getResString(R.string.general_next)) { applyChanges() }
            }

    fun applyChanges() {
        // A first start or a country or city change registers the application before leaving. A
        // district-only change clears the cache and leaves directly, and no change just opens the
        // main screen.
        when (locationView.locationViewState) {
            LocationViewState.FIRST_START -> {
                locationView.saveData()
                registerApplication()
            }
            LocationViewState.CHANGED_COUNTY,
            LocationViewState.CHANGED_CITY -> {
                // Settings are reset before saveData, so the reset happens ahead of storing the
                // new location.
                resetSettings()
                locationView.saveData()
                registerApplication()
            }
            LocationViewState.CHANGED_DISTRICT -> {
                norneNoController.clearCache(true)

                locationView.saveData()
                startForcedMainActivity(redirectMenuItem)
            }
            // With nothing changed, no redirect item is passed, so the target comes from the
            // intent or the default.
            LocationViewState.CHANGED_NOTHING -> startForcedMainActivity()
            else -> {}
        }
    }

    private fun registerApplication() {
        // Retries at most once. The error handler calls this again before setting the flag, so
        // that retry runs; calls during the retry return at once, and its end clears the flag.
        if (sessionNotFount) return
        // Disabled while registering. Both the success and error handlers enable it again, the
        // error handler once no retry is running.
        toolbar.isEnabled = false
        // The second argument is true only when the country changed. A city change passes false.
        val command = RegisterApplicationCommand(this, locationView.locationViewState == LocationViewState.CHANGED_COUNTY)
        val callback = ErrorLoadCallback<SendStaticResponse>(this).apply {
            setProgress(locationView)
            setOnError { throwable ->
                if (throwable is NoInternetException) locationView.showErrorView()
                if (throwable is SessionNotFountException && !sessionNotFount) {
                    registerApplication()
                    this@LocationActivity.sessionNotFount = true
                } else {
                    this@LocationActivity.sessionNotFount = false
                    toolbar.isEnabled = true
                }
            }
            setOnSuccess {
                if (locationView.isNeedToClearBasket()) {
                    basket.clear()
                    // When the basket is emptied, the redirect is replaced by the intent's type
                    // item, which is MENU when the extra is missing or empty.
                    redirectMenuItem = getTypeItemFromIntent()
                }
                // A null redirect falls back to MENU rather than to the intent or the default.
                startForcedMainActivity(redirectMenuItem ?: MenuTypeItem.MENU)
                toolbar.isEnabled = true
            }
        }

        norneNoController.execute(command, callback)
    }

    private fun resetSettings() {
        // The reset runs at most once per activity instance, however many times applyChanges takes
        // the country or city branch.
        if (!reseted) norneNoController.resetAllSettings(false)
        reseted = true
    }

    override fun onBackPressed() {
        // After settings were reset, Back closes the whole task instead of returning to screens
        // that were built on the old settings.
        if (reseted) finishAffinity()
        super.onBackPressed()
    }
}
