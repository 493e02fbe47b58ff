/*
 * Shows an editable list of three developer settings, filled from LocationPref and UserPref. When
 * the change button is pressed, it saves the zone and chain ID and restarts the app. onCreate
 * builds DeveloperSettingModel items and hands them to developerContainer. The click handler reads
 * the edited text back by matching each entry's modelName. The click handler reads only the zone
 * and point ID fields, and the session field is shown but not written back. The restart is posted
 * with a 100 ms delay; it then relaunches the launcher activity in a fresh task and ends the
 * process.
 */
package com.norneno.presentation.feature.developerSettings

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.inputmethod.EditorInfo
import com.norneno.R
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.UserPref
import com.norneno.domain.di.component.AppComponent
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.ITitleListModel
import kotlinx.android.synthetic.main.activity_developer_settings.*

class DeveloperSettingsActivity : NorneNoBaseActivity() {

    companion object {
        /**
         * Builds the activity directly with no extras or arguments set.
         */
        fun newInstance(): DeveloperSettingsActivity {
            return DeveloperSettingsActivity()
        }
    }

    override fun injectDI(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_developer_settings)
        developerToolbar.setOnClickListener {
            onBackPressed()
        }

        // The value shown comes from LocationPref.getZone(true), and 3 is passed through as
        // maxCount.
        val zoneSetting = DeveloperSettingModel(
            "Локация приложения (ru, ua, kz и т.д.)",
            TextDataModelName.DEVELOPER_SETTINGS_ZONE,
            R.drawable.ic_map,
            EditorInfo.TYPE_CLASS_TEXT,
            LocationPref.getZone(true),
            3
        )

        // The chain ID is stored as an Int but shown as text. A nine-digit maxCount such as
        // 999999999 still fits in an Int for the toInt call below.
        val pointIdSetting = DeveloperSettingModel(
            "ID приложения",
            TextDataModelName.DEVELOPER_SETTINGS_POINT_ID,
            R.drawable.ic_map,
            EditorInfo.TYPE_CLASS_NUMBER,
            LocationPref.getChainId(true).toString(),
            9
        )

        // No maxCountText is given, so the default of 0 is passed through as maxCount.
        val sessionSetting = DeveloperSettingModel(
            "ID сессии",
            TextDataModelName.DEVELOPER_SETTINGS_SESSION,
            R.drawable.ic_identification,
            EditorInfo.TYPE_CLASS_TEXT,
            UserPref.sessionId.toString()
        )

        developerContainer.init(
            null,
            listOf(
                zoneSetting,
                pointIdSetting,
                sessionSetting
            )
        )

        developerChangeSettings.setOnClickListener {
            // Takes the current text of the entry whose model is the zone setting. The result is
            // null if no such entry exists or its value is null.
            val zoneField = developerContainer.views.entries.firstOrNull {
                it.key.modelName == TextDataModelName.DEVELOPER_SETTINGS_ZONE
            }?.value?.value
            val pointIdField = developerContainer.views.entries.firstOrNull {
                it.key.modelName == TextDataModelName.DEVELOPER_SETTINGS_POINT_ID
            }?.value?.value

            // Nothing is saved and no restart happens unless both fields have text. For example,
            // "RU" is stored as "ru" after lowercase().
            if (!zoneField.isNullOrEmpty() && !pointIdField.isNullOrEmpty()){
                LocationPref.setZone(zoneField.lowercase())
                LocationPref.setChainId(pointIdField.toInt())

                // Relaunch the app from its launcher activity and kill the current process
                Handler().postDelayed(Runnable {
                    // If the package has no launch intent, this falls back to this activity's own
                    // component.
                    val packageManager: PackageManager? = this.packageManager
                    val intent: Intent? = packageManager?.getLaunchIntentForPackage(this.packageName)
                    val componentName: ComponentName = intent?.component ?: this.componentName
                    // makeRestartActivityTask clears the task and starts the component as its
                    // root. exit(0) then ends the current process, so the relaunch runs in a new
                    // one.
                    startActivity(Intent.makeRestartActivityTask(componentName))
                    Runtime.getRuntime().exit(0)
                }, 100)
            }
        }
    }

    // Adapts one setting to ITitleListModel. Every item is an EDIT input, and its constructor
    // values are exposed through the interface getters.
    class DeveloperSettingModel(
        override val title: String,
        override val modelName: TextDataModelName,
        private val iconRes: Int,
        private val inputType: Int,
        private val value: String,
        private val maxCountText: Int = 0
    ) : ITitleListModel {

        override val icon: Int
            get() = iconRes

        override val inputViewType: InputViewType
            get() = InputViewType.EDIT

        override val inputTypeText: Int
            get() = inputType

        override val message: String
            get() = value

        override val maxCount: Int
            get() = maxCountText
    }
}
