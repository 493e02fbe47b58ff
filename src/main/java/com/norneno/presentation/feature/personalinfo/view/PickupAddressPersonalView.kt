/*
 * Shows pickup addresses both as a list and as markers on an embedded Google map, and passes the
 * chosen address to selectAddressListener. Callers supply the data through initAddresses, which
 * sets up the map first and then the list; initDeliveryManager passes a manager to the adapter.
 * When the view is registered as a lifecycle observer, onAnyLifecycleEvent forwards host events to
 * the map view. The mapCreated flag is shared by that path and initMap, so the map view's onCreate
 * runs only once. Location access is requested from a button, which appears only while
 * ACCESS_FINE_LOCATION is not granted.
 */
package com.norneno.presentation.feature.personalinfo.view

import android.Manifest
import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.support.annotation.AttrRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.fondesa.kpermissions.extension.listeners
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.norneno.R
import com.norneno.data.dto.PickupAddress
import com.norneno.data.pref.ThemePref
import com.norneno.domain.managers.DeliveryManager
import com.norneno.extension.getResString
import com.norneno.extension.gone
import com.norneno.extension.openAppSettings
import com.norneno.extension.showDialog
import com.norneno.extension.visible
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.base.dialog.cancelButton
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.feature.about.manager.MapManager
import com.norneno.presentation.feature.personalinfo.adapter.PickupAddressesAdapter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import kotlinx.android.synthetic.main.custom_dialog_pickup_addresses.view.*

class PickupAddressPersonalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    // Set inside the getMapAsync callback and null until then, so an earlier enableLocation only
    // hides the button and leaves the location layer off.
    internal var googleMap: GoogleMap? = null
    // Holds the markers returned by MapManager.loadAddresses and is replaced on each initGoogleMap
    // call.
    private var markers: List<Marker> = emptyList()
    // -1 matches no Configuration orientation constant, so the first applyOrientationMap call
    // always resizes the map.
    private var previousOrientation: Int = -1
    // Guards the map view's onCreate, which either initMap or the ON_CREATE event may reach first.
    private var mapCreated = false
    var selectAddressListener: ((PickupAddress) -> Unit)? = null

    private val listAdapter by lazy { PickupAddressesAdapter() }

    // Lazy, but initPermissionRequest forces it during init, so the cast runs at construction and
    // throws if the context is not a NorneNoBaseActivity.
    private val locationPermissionRequest by lazy {
        (context as NorneNoBaseActivity)
            .permissionsBuilder(Manifest.permission.ACCESS_FINE_LOCATION)
            .build()
    }

    init {
        inflate(context, R.layout.custom_dialog_pickup_addresses, this)
        pickupAddressesList.adapter = listAdapter
        pickupAddressesList.layoutManager = LinearLayoutManager(context)
        pickupAddressesToolbar.setNavigationOnClickListener {
            (context as? NorneNoBaseActivity)?.finishWithCancelled()
        }
        // This forces the lazy request to be built, so permission listeners exist before any
        // button tap sends the request.
        initPermissionRequest()
    }

    fun initAddresses(pickupAddresses: List<PickupAddress>) {
        initMap(pickupAddresses)
        initList(pickupAddresses)
    }

    private fun initList(pickupAddresses: List<PickupAddress>) {
        listAdapter.setPickupAddressListener { selectAddressListener?.invoke(it) }
        listAdapter.updateItems(pickupAddresses)
    }

    fun initDeliveryManager(deliveryManager: DeliveryManager) {
        listAdapter.deliveryManager = deliveryManager
    }

    private fun initMap(pickupAddresses: List<PickupAddress>) {
        if (!mapCreated) {
            pickupAddressesMap.onCreate(null)
            mapCreated = true
        }
        // An address counts only if both coordinates are non-null and non-zero. A list whose only
        // entry is at (0f, 12.5f) therefore hides the map, and the map never loads.
        if (pickupAddresses.any { it.latitude != null && it.latitude != 0f && it.longitude != null && it.longitude != 0f }) {
            applyOrientationMap(context.resources.configuration.orientation)
            // Posting defers getMapAsync to a later turn of the UI thread's message queue, after
            // the height change above.
            pickupAddressesMap.post {
                pickupAddressesMap.getMapAsync { googleMap ->
                    this.googleMap = googleMap
                    initGoogleMap(
                        googleMap,
                        pickupAddresses
                    )
                }
            }
        } else {
            pickupAddressesMap.gone()
        }
    }

    internal fun initGoogleMap(googleMap: GoogleMap, pickupAddresses: List<PickupAddress>) {
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.isBuildingsEnabled = true
        googleMap.setMapStyle(MapStyleOptions(ThemePref.getMapThemeJson()))
        markers = MapManager.loadAddresses(
            context, googleMap, pickupAddresses,
            getResString(R.string.personal_info_address_pickup)
        )
        // Tapping an info window keeps it open and selects the address whose id equals the
        // marker's Int tag. Markers with no Int tag, or with no matching id, do nothing.
        googleMap.setOnInfoWindowClickListener { marker ->
            marker.showInfoWindow()
            (marker.tag as? Int)?.let { poiId ->
                pickupAddresses.firstOrNull { it.id == poiId }?.let { selectAddressListener?.invoke(it) }
            }
        }
        // Without the permission, a button is shown that sends the request; with it, the location
        // layer is enabled at once.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            pickupAddressesMyLocation.visible()
            pickupAddressesMyLocation.setOnClickListener {
                locationPermissionRequest.send()
            }
        } else enableLocation()
    }

    private fun initPermissionRequest() {
        // Acceptance enables location. Both denial outcomes lead to the same dialog, which points
        // to the app settings.
        locationPermissionRequest.listeners {
            onAccepted {
                enableLocation()
            }
            onDenied {
                permissionDenied()
            }
            onPermanentlyDenied {
                permissionDenied()
            }
            // When a rationale is needed, a dialog explains it. OK resumes the pending request
            // through the nonce, and cancel is handled as a denial.
            onShouldShowRationale { _, nonce ->
                context.showDialog(R.string.permission_access_location) {
                    okButton {
                        nonce.use()
                    }
                    cancelButton { permissionDenied() }
                }
            }
        }
    }

    // Callers reach this only after a granted check or from the accepted callback, which is why
    // the lint warning is suppressed here.
    @SuppressLint("MissingPermission")
    internal fun enableLocation() {
        pickupAddressesMyLocation.gone()
        googleMap?.isMyLocationEnabled = true
        googleMap?.uiSettings?.isMyLocationButtonEnabled = true
    }

    // Offers to open the app settings screen, where the permission can be granted by hand; cancel
    // only closes the dialog.
    internal fun permissionDenied() {
        context.showDialog(R.string.permission_access_location_settings) {
            okButton { context.openAppSettings() }
            cancelButton { }
        }
    }

    // Resizes the map to a fraction of the screen height when the orientation changes
    private fun applyOrientationMap(orientation: Int?) {
        // A null orientation or an unchanged one leaves the current height as it is.
        orientation ?: return
        if (previousOrientation == orientation) return
        val layoutParams = pickupAddressesMap.layoutParams as? LinearLayout.LayoutParams
        val displayMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay
            .getMetrics(displayMetrics)
        // Uses the display height divided by 2.4, so a 1920 px display gives 800 px. The height is
        // skipped when the parent's params are not LinearLayout params.
        layoutParams?.height = (displayMetrics.heightPixels / 2.4).toInt()
        previousOrientation = orientation
    }

    // Forwards each host event to the map view so it gets the lifecycle calls it depends on.
    // ON_CREATE is skipped if initMap already created the view.
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onAnyLifecycleEvent(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                if (mapCreated) return
                pickupAddressesMap.onCreate(null)
                mapCreated = true
            }
            Lifecycle.Event.ON_START -> pickupAddressesMap.onStart()
            Lifecycle.Event.ON_RESUME -> pickupAddressesMap.onResume()
            Lifecycle.Event.ON_PAUSE -> pickupAddressesMap.onPause()
            Lifecycle.Event.ON_STOP -> pickupAddressesMap.onStop()
            Lifecycle.Event.ON_DESTROY -> pickupAddressesMap.onDestroy()
            else -> {
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Re-checks the orientation so the map height follows a rotation that the activity handles
        // without being recreated.
        applyOrientationMap(newConfig?.orientation)
    }
}
