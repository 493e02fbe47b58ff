/*
 * Base class for fragments. onCreate injects dependencies, onStart and onStop report the screen to
 * analytics, and onStop also detaches the controller. Activity launches are wrapped, so that when
 * no app can handle the intent the error is logged and shown as a toast instead of crashing. On
 * every resume a settings flag is checked. When the flag is set, the fragment finishes its host
 * activity, resets all settings and opens the location screen.
 */
package com.norneno.presentation.base.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.v4.app.Fragment
import android.widget.Toast

import com.norneno.R
import com.norneno.analytics.GeneralAnalytics
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.domain.Basket
import com.norneno.domain.Globals
import com.norneno.domain.controller.IController
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.managers.CrashlyticsManager
import com.norneno.extension.showToast
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.feature.locations.activity.LocationActivity

import javax.inject.Inject

abstract class BaseFragment : Fragment() {

    @Inject
    lateinit var basket: Basket
    @Inject
    lateinit var norneNoController: IController

    protected abstract fun injectDi(appComponent: AppComponent)

    /**
     * This turns the nullable platform context into a non-null one. It throws whenever the
     * fragment is not attached.
     */
    override fun getContext(): Context = super.getContext() ?: throw IllegalArgumentException("Context must not be null")

    /**
     * This also throws when the host activity is not a NorneNoBaseActivity.
     */
    val activityNotNull: NorneNoBaseActivity
        get() = activity as? NorneNoBaseActivity
                ?: throw IllegalArgumentException("Activity must not be null")

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so basket and norneNoController are ready for
        // subclass code. The hard cast throws if the activity is missing or its application is not
        // Globals.
        injectDi((activity?.application as Globals).appComponent)
        super.onCreate(savedInstanceState)
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        GeneralAnalytics.trackStartScreen(this)
    }

    @CallSuper
    override fun onStop() {
        // The controller is detached before super.onStop, on every stop, and not only when the
        // fragment is destroyed.
        norneNoController.detach()
        GeneralAnalytics.trackStopScreen(this)
        super.onStop()
    }

    override fun startActivity(intent: Intent) {
        try {
            super.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            CrashlyticsManager.logThrowable(e)
            showToast(R.string.error_not_found_application, Toast.LENGTH_SHORT)
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        try {
            super.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            CrashlyticsManager.logThrowable(e)
            showToast(R.string.error_not_found_application, Toast.LENGTH_SHORT)
        }
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        // Every resume of any fragment derived from this class re-checks the flag.
        checkIsNeedForceUpdateLocation()
    }

    /**
     * если выставлен флаг принудительного обновления местоположения,
     * сообщаем об этом и перезапускаем приложение
     */
    private fun checkIsNeedForceUpdateLocation() {
        if (SettingsPref.isNeedForceUpdateLocation) {
            showToast(R.string.error_old_locations, Toast.LENGTH_LONG)
            restartApplication()
        }
    }

    protected fun restartApplication() {
        val chainId = LocationPref.getChainId()
        val branchId = LocationPref.branchId
        val districtId = LocationPref.districtId
        // The location ids are logged as a non-fatal throwable, which records the state at the
        // moment of the restart.
        CrashlyticsManager.logThrowable(IllegalArgumentException("RestartApplication chainId = $chainId branchId = ${branchId} districtId = $districtId "))
        // The host activity is finished before the settings are reset. The location screen is
        // started last.
        activityNotNull.finish()
        norneNoController.resetAllSettings()
        LocationActivity.startActivityAsTop(context)
    }
}
