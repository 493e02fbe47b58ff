/*
 * Base activity that injects dependencies, applies the stored theme, and detaches the injected
 * controller when the activity stops. It turns missing-handler failures from startActivity into a
 * logged error and a toast. It also provides result-setting finish helpers, single-instance
 * fragment placement into R.id.frame_layout, and a snowfall overlay added to the content root
 * according to a setting.
 */
package com.norneno.presentation.base.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.norneno.R
import com.norneno.data.pref.SettingsPref
import com.norneno.data.pref.ThemePref
import com.norneno.domain.Globals
import com.norneno.domain.controller.IController
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.managers.BuggyAndroidManager
import com.norneno.domain.managers.CrashlyticsManager
import javax.inject.Inject

abstract class NorneNoBaseActivity : AppCompatActivity() {

    @Inject
    lateinit var norneNoController: IController

    private var snowfallView: View? = null

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // Subclasses must fill norneNoController here, because onStop reads that lateinit field.
        // Injection and setTheme both run before super.onCreate, so the theme is in place before
        // any views are created.
        injectDI((application as Globals).appComponent)
        setTheme(ThemePref.themeId)
        super.onCreate(savedInstanceState)
        // The activity is finished right after creation on devices the manager flags, but the rest
        // of onCreate in the subclass still runs.
        if (BuggyAndroidManager.isBuggyAndroid()) {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // The preference is re-read on each start, so a changed snowfall setting takes effect when
        // the user returns to the screen.
        updateSnowfall()
    }

    @CallSuper
    override fun onStop() {
        norneNoController.detach()
        super.onStop()
    }

    protected abstract fun injectDI(appComponent: AppComponent)

    /**
     * If no installed app can handle the intent, the exception is logged and a toast is shown
     * instead of the app crashing.
     */
    override fun startActivity(intent: Intent) {
        try {
            super.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            CrashlyticsManager.logThrowable(e)
            Toast.makeText(this, R.string.error_not_found_application, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same recovery as startActivity, and no result will arrive for requestCode in this case.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        try {
            super.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            CrashlyticsManager.logThrowable(e)
            Toast.makeText(this, R.string.error_not_found_application, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar Up button behaves exactly like the system Back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    open fun finishWithOk() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    open fun finishWithResult(intent: Intent) {
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun finishWithCancelled() {
        // Result code 13 is distinct from both RESULT_OK (-1) and RESULT_CANCELED (0), so callers
        // must check for 13 explicitly.
        setResult(13)
        finish()
    }

    protected fun addFragment(tag: String, creator: () -> Fragment) {
        // The creator is only invoked when no fragment with this tag exists, so a recreated
        // activity keeps its restored fragment instead of stacking a new one.
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            val fragment = creator()
            supportFragmentManager.beginTransaction()
                    .replace(R.id.frame_layout, fragment, tag)
                    .commitAllowingStateLoss()
        }
    }

    /**
     * Метод отображения снегопада
     * @param enable - включить или отключить, если не устанавливать, то будет берться значения из "SettingsPref"
     */
    fun updateSnowfall(enable: Boolean? = null) {
        // This does nothing if the content root is not found; snowfallView tracks whether the
        // overlay is currently attached.
        findViewById<ViewGroup>(android.R.id.content)?.let {
            val enableSnowfall = enable ?: SettingsPref.isEnableSnowFall
            // For example, with enable null and the setting on, the first call inflates and adds
            // the overlay, and later calls change nothing until the setting turns off.
            if (enableSnowfall && snowfallView == null) {
                snowfallView = LayoutInflater.from(this).inflate(R.layout.custom_snowfall, null, false)
                it.addView(snowfallView)
            } else if (!enableSnowfall && snowfallView != null) {
                it.removeView(snowfallView)
                snowfallView = null
            }
        }
    }
}
