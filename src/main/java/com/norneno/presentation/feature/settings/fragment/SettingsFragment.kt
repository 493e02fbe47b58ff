/*
 * Builds the settings screen in code as a TitleListView whose rows come from getFields. The list's
 * click listener opens a dialog with the two themes, and picking a different theme stores its
 * style id in ThemePref and recreates the hosting MainActivity. The check listener applies
 * snowfall to the activity at once and persists it in SettingsPref.
 */
package com.norneno.presentation.feature.settings.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norneno.R
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.pref.SettingsPref
import com.norneno.data.pref.ThemePref
import com.norneno.domain.di.component.AppComponent
import com.norneno.extension.getResString
import com.norneno.extension.getStringAttr
import com.norneno.presentation.base.dialog.ListDialog
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.ITitleListModel
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.newYear.NewYearEvent
import com.norneno.presentation.feature.settings.model.SettingsListModel
import com.norneno.presentation.utils.ThemeUtils

class SettingsFragment : BaseMainFragment() {

    companion object {
        fun newInstance() = SettingsFragment()
    }

    override fun injectDi(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        getSettingsView()

    private fun getSettingsView(): View {
        val view = TitleListView(context)
        view.init(null, getFields())
        // Index 0 must stay the light theme, because the dialog listener maps position 0 to
        // LightTheme and every other position to DarkTheme.
        val themesList = listOf(
            getString(R.string.theme_light),
            getString(R.string.theme_dark)
        )
        view.setClickListener {
            val dialog = ListDialog(context, themesList, getString(R.string.settings_chose_theme))
            dialog.listener = { position ->
                // Position follows the order of themesList
                val themeId = if (position == 0) {
                    R.style.LightTheme
                } else {
                    R.style.DarkTheme
                }
                if (themeId != ThemePref.themeId) {
                    // Picking the current theme again does nothing. If the host is not a
                    // MainActivity, the new theme is stored but the activity is not recreated.
                    ThemePref.themeId = themeId
                    ThemeUtils.clearColor()
                    (activityNotNull as? MainActivity)?.recreateActivityCircular()
                }
            }
            dialog.show()
        }
        // The first listener argument is ignored, so any checkbox row toggles snowfall. getFields
        // gives the CHECKBOX type only to the New Year row.
        view.setCheckListener { _, enabled ->
            activityNotNull.updateSnowfall(enabled)
            SettingsPref.isEnableSnowFall = enabled
        }

        return view
    }

    private fun getFields(): List<ITitleListModel> {
        val fields = ArrayList<ITitleListModel>()

        // The value comes from the current theme's themeName attribute, so the row shows the theme
        // actually applied.
        fields.add(
            SettingsListModel(
                dataModelName = TextDataModelName.SETTINGS_THEME,
                iconResId = R.drawable.ic_theme,
                fieldTitle = getResString(TextDataModelName.SETTINGS_THEME.getHintResId()),
                value = getStringAttr(context, R.attr.themeName)
            )
        )

        // The snowfall row exists only while NewYearEvent.isAvailable() is true, and its checkbox
        // starts from the stored SettingsPref value.
        if (NewYearEvent.isAvailable()) {
            fields.add(
                SettingsListModel(
                    dataModelName = TextDataModelName.SETTINGS_NEW_YEAR,
                    iconResId = R.drawable.ic_snowflake,
                    fieldTitle = getResString(TextDataModelName.SETTINGS_NEW_YEAR.getHintResId()),
                    value = getResString(R.string.general_enable),
                    inputType = InputViewType.CHECKBOX,
                    selectCheckbox = SettingsPref.isEnableSnowFall
                )
            )
        }

        return fields
    }

    override fun getTitleResId(context: Context) = R.string.side_menu_settings_title
}
