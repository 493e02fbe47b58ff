/*
 * Shows who is signed in and where. update reads UserPref and LocationPref each time it is called,
 * so the header changes only when update is called again.
 */
package com.norneno.presentation.feature.main.view

import android.content.Context
import android.support.annotation.AttrRes
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.norneno.R
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.UserPref
import com.norneno.extension.bind
import com.norneno.extension.getResString

/**
 * Head of the left menu (root of header_left_menu): the signed-in client and the saved location.
 */
class LeftMenuHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val nameView: TextView by bind(R.id.left_menu_header_name)
    private val locationView: TextView by bind(R.id.left_menu_header_location)

    fun update() {
        // Without a stored client, the guest label shows.
        nameView.text = UserPref.getClient()?.name ?: getResString(R.string.left_menu_guest)
        // Missing parts are dropped. A city alone shows just its name with no trailing comma, and
        // with neither part the line is empty.
        locationView.text = listOfNotNull(LocationPref.city?.name, LocationPref.district?.name).joinToString(", ")
    }
}
