/*
 * Shows the about screen: populate fills the texts, hiding each one that is empty, and adds a
 * tappable link per social network; initMap shows the pickup points that have coordinates. The map
 * follows lifecycle events through the annotated methods, while destroy is called separately.
 * Progress shows the centred indicator only when no swipe refresh is running, and hiding ends
 * both.
 */
package com.norneno.presentation.feature.about.view

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.maps.model.MapStyleOptions
import com.norneno.R
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.about.About
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.pref.ThemePref
import com.norneno.extension.bind
import com.norneno.extension.getAccentColor
import com.norneno.extension.gone
import com.norneno.extension.visible
import com.norneno.presentation.base.view.NestedMapView
import com.norneno.presentation.feature.about.manager.MapManager

/**
 * The root of fragment_about: the firm's text, phone, hours, links and its pickup points on a map.
 * The map follows the fragment's lifecycle as its observer.
 */
class AboutViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs), AboutView {

    private val refreshView: SwipeRefreshLayout by bind(R.id.about_refresh)
    private val progressView: View by bind(R.id.about_progress)
    private val nameView: TextView by bind(R.id.about_name)
    private val descriptionView: TextView by bind(R.id.about_description)
    private val phoneView: TextView by bind(R.id.about_phone)
    private val workTimeView: TextView by bind(R.id.about_work_time)
    private val emailView: TextView by bind(R.id.about_email)
    private val siteView: TextView by bind(R.id.about_site)
    private val socialView: LinearLayout by bind(R.id.about_social)
    private val addressesView: TextView by bind(R.id.about_addresses)
    private val mapView: NestedMapView by bind(R.id.about_map)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Done after inflation, when the bound child views exist.
        refreshView.setColorSchemeColors(context.getAccentColor())
    }

    override fun initRefreshListener(listener: () -> Unit) {
        // A swipe calls the listener; hideProgress ends the swipe indicator.
        refreshView.setOnRefreshListener { listener() }
    }

    override fun populate(about: About, phone: String?, days: List<TimePeriod>?, pickupAddresses: List<PickupAddress>?) {
        nameView.text = about.name
        descriptionView.text = about.description
        showText(phoneView, phone)
        // The listener is set even without a phone, but then the view is hidden and cannot be
        // tapped.
        phoneView.setOnClickListener { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) }
        // One line per period, the days and then the hours or the day-off text; trim drops the
        // leading space when days is null, so a null days with hours 10:00-20:00 gives just the
        // hours.
        showText(workTimeView, days?.joinToString("\n") {
            "${it.days ?: ""} ${if (it.isDayOff) context.getString(R.string.about_day_off) else it.toString()}".trim()
        })
        showText(emailView, about.email)
        showText(siteView, about.site)
        // Cleared first so repeated populate calls do not add duplicate links.
        socialView.removeAllViews()
        about.socialNetworks?.forEach { network ->
            val link = TextView(context)
            link.text = network.name
            link.setTextColor(context.getAccentColor())
            // Padding values are raw pixels.
            link.setPadding(0, 8, 32, 8)
            link.setOnClickListener { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(network.url))) }
            socialView.addView(link)
        }
        // One line per pickup address; a null or empty list hides the view.
        showText(addressesView, pickupAddresses?.joinToString("\n") { it.showingPickupAddress })
    }

    private fun showText(view: TextView, text: String?) {
        view.text = text
        // Hidden for null or empty text, so no empty row takes space.
        if (text.isNullOrEmpty()) view.gone() else view.visible()
    }

    override fun initMap(pickupAddresses: List<PickupAddress>?) {
        // Points with a null or zero latitude or longitude are dropped; if none remain the map is
        // hidden.
        val addresses = pickupAddresses?.filter { (it.latitude ?: 0f) != 0f && (it.longitude ?: 0f) != 0f }
        if (addresses.isNullOrEmpty()) {
            mapView.gone()
            return
        }
        mapView.visible()
        mapView.getMapAsync { googleMap ->
            googleMap.setMapStyle(MapStyleOptions(ThemePref.getMapThemeJson()))
            MapManager.loadAddresses(context, googleMap, addresses)
            // The snippet offers a route: a tap on it opens the point in a maps app.
            googleMap.setOnInfoWindowClickListener { marker ->
                val point = "${marker.position.latitude},${marker.position.longitude}"
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$point?q=$point")))
            }
        }
    }

    /**
     * No saved state is passed to the map.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() = mapView.onCreate(null)

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() = mapView.onStart()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() = mapView.onResume()

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() = mapView.onPause()

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() = mapView.onStop()

    /**
     * The fragment is about to be replaced: the map is hidden so it does not linger on screen.
     */
    override fun soonDestroyed() {
        // Only hides the map; its resources are released in destroy.
        mapView.gone()
    }

    /**
     * Called from onDestroyView, after which the fragment no longer reports to this observer.
     */
    override fun destroy() {
        // The map's onDestroy runs here rather than on a lifecycle event.
        mapView.onDestroy()
    }

    /**
     * Skipped during a swipe refresh so two indicators never show at once.
     */
    override fun showProgress() {
        // The swipe indicator already shows a refresh.
        if (!refreshView.isRefreshing) progressView.visible()
    }

    override fun hideProgress() {
        // Ends both the swipe indicator and the centred one, whichever was showing.
        refreshView.isRefreshing = false
        progressView.gone()
    }
}
