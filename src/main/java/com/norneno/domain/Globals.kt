/*
 * Sets up the process-wide application state. MultiDex is installed first; then onCreate publishes
 * this object through the companion instance, starts crash reporting, installs error handlers, and
 * injects its fields from the lazily built Dagger component. After that it migrates stored prefs
 * when the app or API version changed, resets some session flags, and starts the statistics
 * update. The injected fields are used only after inject runs, so checkMigrate and updateStatistic
 * must stay below it.
 */
package com.norneno.domain

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import android.support.v7.app.AppCompatDelegate

import com.crashlytics.android.Crashlytics
import com.norneno.R
import com.norneno.analytics.AnalyticsTracker
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.ws.services.UpdateDataService
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.di.component.DaggerAppComponent
import com.norneno.domain.di.module.AppModule
import com.norneno.domain.managers.ChangeVersionAppManager
import com.norneno.domain.managers.CrashlyticsManager
import com.norneno.domain.utility.DomainUtils
import com.google.firebase.FirebaseApp

import io.fabric.sdk.android.Fabric
import io.reactivex.plugins.RxJavaPlugins

import javax.inject.Inject

class Globals : Application() {

    @Inject lateinit var changeVersionManager: ChangeVersionAppManager
    @Inject lateinit var updateDataService: UpdateDataService
    /**
     * Stays null until appComponent is first read, then holds the one component that every later
     * read returns.
     */
    private var diComponent: AppComponent? = null

    companion object {
        /**
         * Set at the start of onCreate. Reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: Globals
            private set
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes from secondary dex files can already load when onCreate
        // starts.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so code run later in onCreate can already reach the application through
        // instance.
        instance = this
        initStrictMode()
        initFabric()
        // Errors that RxJava cannot deliver to a subscriber reach this handler, which does nothing
        // with them.
        RxJavaPlugins.setErrorHandler { }
        Thread.setDefaultUncaughtExceptionHandler(CustomUncaughtExceptionHandler(this))
        // Must run before checkMigrate and updateStatistic, which read the lateinit
        // changeVersionManager and updateDataService.
        appComponent.inject(this)
        AnalyticsTracker.getInstanceTracker().init(this)
        checkMigrate()
        // These three flags are reset on every process start, so none of them carries over from an
        // earlier run.
        SettingsPref.setIsPreOrderMode(false)
        SettingsPref.setShowNotice(true)
        SettingsPref.setIsScreenshotMode(false)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        updateStatistic()
        FirebaseApp.initializeApp(this)
    }

    private fun initStrictMode() {
    }

    private fun initFabric() {
        val fabricBuilder = Fabric.Builder(this)
        fabricBuilder.kits(Crashlytics())
        // Any package other than the demo one reports to Crashlytics as com.norneno.app.
        if (packageName != "com.norneno.test.demo") {
            fabricBuilder.appIdentifier("com.norneno.app")
        } else {
            fabricBuilder.appIdentifier("com.norneno.test.demo")
        }
        Fabric.with(fabricBuilder.build())
        // Crash reports are tagged with the app_name and point_zone strings, and with the device
        // UUID as user id.
        CrashlyticsManager.setAppName(resources.getString(R.string.app_name),
                resources.getString(R.string.point_zone))
        CrashlyticsManager.setUserId(DomainUtils.getUUIDDevice())
    }

    /**
     * Builds the component on first access with an AppModule holding this application and a new
     * Basket. Each later access returns that same component.
     */
    val appComponent: AppComponent
        get() {
        if (diComponent == null) {
            diComponent = DaggerAppComponent.builder()
                    .appModule(AppModule(this, Basket()))
                    .build()
        }
        return diComponent!!
    }

    private fun checkMigrate() {
        // Runs on every start, before the version comparison below.
        changeVersionManager.checkMigratePrefs(this)
        val packageVersion = DomainUtils.getCurrentAppVersionCode(this)
        val packageVersionPref = SettingsPref.getSavedAppVersion()
        val apiPref = SettingsPref.getSavedApiVersion()
        // 16 is the API version supported by this build
        if ((packageVersion != packageVersionPref) || (16 != apiPref)) {
            SettingsPref.setNeedUpdatePushToken(true)
            changeVersionManager.run(packageVersionPref,
                    16 != apiPref)
            SettingsPref.updateVersionApp(packageVersion)
            SettingsPref.updateApiVersion(16)
        }
    }

    private fun updateStatistic() {
        // Statistics are started only when the stored branch id is non-zero.
        if (LocationPref.getBranchId() != 0) {
            updateDataService.startUpdateStatistic()
        }
    }
}
