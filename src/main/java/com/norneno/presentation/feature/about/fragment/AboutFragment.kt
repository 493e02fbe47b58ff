/*
 * Shows the about screen. When the view is created, the root is cast to AboutView, pull-to-refresh
 * is wired, the view is registered as a lifecycle observer, and district and city are read from
 * LocationPref. On each start it either renders the response kept from the last successful load or
 * runs GetAboutCommand through norneNoController, whose success callback stores and renders the
 * result. Rendering fills the view with the about data, the district phone and working days, and
 * the city pickup addresses, then posts map setup 300 ms later on a Handler. onDestroyView removes
 * that pending runnable before it destroys, unregisters and drops the view.
 */
package com.norneno.presentation.feature.about.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.R
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.about.About
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.District
import com.norneno.data.pref.LocationPref
import com.norneno.data.ws.response.AboutResponse
import com.norneno.domain.background.callback.ErrorLoadCallback
import com.norneno.domain.command.GetAboutCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.managers.CrashlyticsManager
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.feature.about.view.AboutView
import javax.inject.Inject

class AboutFragment : BaseMainFragment() {

    companion object {
        fun newInstance() = AboutFragment()
    }

    @Inject
    lateinit var getAboutCommand: GetAboutCommand

    private var aboutView: AboutView? = null

    private var city: City? = null
    private var district: District? = null

    private var aboutResponse: AboutResponse? = null

    /**
     * Handler() with no arguments binds to the Looper of the thread that constructs the fragment.
     */
    private val mapInitHandler = Handler()
    private var mapRunnable: Runnable? = null

    override fun injectDi(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout root must be an AboutView, otherwise this cast throws ClassCastException.
        aboutView = view as AboutView

        // Refresh passes cache = false, while the load from onStart keeps the default true.
        aboutView?.initRefreshListener {
            loadAbout(false)
        }

        aboutView?.let {
            lifecycle.addObserver(it)
        }

        district = LocationPref.district
        city = LocationPref.city

        // Без сохранённого района или города приложение перезапускается
        if (district == null || city == null) {
            restartApplication()
        }
    }

    override fun onStart() {
        super.onStart()

        // Because the response is a field of the fragment, not of the view, returning from the
        // back stack re-renders the stored data without a new request.
        val aboutResponse = this.aboutResponse
        aboutResponse
                ?.let { loadAbout(it.about) }
                ?: loadAbout()
    }

    private fun loadAbout(cache: Boolean = true) {
        val callback = ErrorLoadCallback<AboutResponse>(activityNotNull)
        callback.catchCache = true
        callback.progress = aboutView
        // The response is stored before rendering, so later starts take the first branch in
        // onStart.
        callback.onSuccess = {
            aboutResponse = it
            loadAbout(it.about)
        }
        norneNoController.execute(getAboutCommand, callback, cache)
    }

    private fun loadAbout(about: About?) {
        when (about) {
            // A null about is only logged, so the view keeps whatever it showed before.
            null -> CrashlyticsManager.logThrowable(IllegalArgumentException("About is null"))
            else -> {
                // If district or city is null, the nullable fields pass null into populate and
                // initMap.
                aboutView?.populate(
                        about = about,
                        phone = district?.phone,
                        days = district?.workTime?.daysGlued,
                        pickupAddresses = city?.pickupAddresses
                )
                initMap(city?.pickupAddresses)
            }
        }
    }

    private fun initMap(pickupAddresses: List<PickupAddress>?) {
        // mapRunnable keeps only the latest posted runnable, and that one is what onDestroyView
        // removes. Once aboutView is null, the safe call turns any run into a no-op.
        mapRunnable = Runnable {
            aboutView?.initMap(pickupAddresses)
        }
        mapInitHandler.postDelayed(mapRunnable, 300)
    }

    override fun soonDestroyed() {
        aboutView?.soonDestroyed()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cancelling here stops a delayed initMap from reaching a view that is about to be
        // destroyed.
        mapRunnable?.let { mapInitHandler.removeCallbacks(it) }

        aboutView?.destroy()
        aboutView?.let {
            lifecycle.removeObserver(it)
        }
        aboutView = null
    }

    override fun getTitleResId(context: Context) = R.string.title_about
}
