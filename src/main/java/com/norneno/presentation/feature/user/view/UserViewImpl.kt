/*
 * Rows are rebuilt from the kept client on every initClient call, and editMode decides whether the
 * name and birthday rows are editable or plain. The menu item drives editing: the first tap turns
 * editMode on and rebuilds the rows. The next tap reads the typed name and birthday back and hands
 * them to the update listener. A later successUpdate or unSuccessUpdate turns editing off again.
 */
package com.norneno.presentation.feature.user.view

import android.content.Context
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.norneno.R
import com.norneno.data.dto.Client
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.pref.SettingsPref
import com.norneno.data.pref.UserPref
import com.norneno.extension.bind
import com.norneno.extension.formatBonuses
import com.norneno.extension.getResString
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.bonus.activity.BonusesActivity
import com.norneno.presentation.feature.user.model.UserListModel
import com.norneno.presentation.utils.PromoCodeNumberUtils

/**
 * Profile: the client's rows (name and birthday become editable through the edit menu item),
 * bonuses leading to their history, sign out and pull-to-refresh, which is also the progress.
 */
class UserViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs), IUserView {

    private val fieldsGroup: ViewGroup by bind(R.id.userFields)
    private val logoutButton: View by bind(R.id.userLogout)

    private var client: Client? = null
    private var fields: TitleListView? = null
    private var menuItem: MenuItem? = null
    private var editMode = false
    /**
     * Set by initClientUpdateListener; until then, a tap in edit mode sends nothing.
     */
    private var updateListener: ((String, String) -> Unit)? = null

    override fun initClient(client: Client?) {
        this.client = client
        // Old rows are removed first, so a null client leaves the section empty.
        fieldsGroup.removeAllViews()
        client ?: return
        // Only the name and birthday rows follow the mode; the phone row stays plain text.
        val editType = if (editMode) InputViewType.EDIT else InputViewType.TEXT
        val models = arrayListOf(
                UserListModel(TextDataModelName.CLIENT_PHONE, R.drawable.ic_telephone, getResString(TextDataModelName.CLIENT_PHONE.hintResId), client.phone),
                UserListModel(TextDataModelName.CLIENT_NAME, R.drawable.ic_name, getResString(TextDataModelName.CLIENT_NAME.hintResId), client.name, editType),
                UserListModel(TextDataModelName.CLIENT_BIRTHDAY, R.drawable.ic_birthday, getResString(TextDataModelName.CLIENT_BIRTHDAY.hintResId), client.dateOfBirth, editType))
        val bonuses = client.bonuses
        // The bonuses row appears only when the client has bonuses and the settings enable them.
        if (bonuses != null && SettingsPref.isBonusesEnable()) {
            models.add(UserListModel(TextDataModelName.CLIENT_BONUSES, R.drawable.ic_wallet,
                    getResString(TextDataModelName.CLIENT_BONUSES.hintResId), bonuses.formatBonuses(), InputViewType.CLICK))
        }
        client.referralCode?.let {
            models.add(UserListModel(TextDataModelName.CLIENT_REFERRAL_CODE, R.drawable.ic_handshake,
                    getResString(TextDataModelName.CLIENT_REFERRAL_CODE.hintResId), PromoCodeNumberUtils.formatPromoCode(it) ?: it))
        }
        fields = TitleListView(context).apply {
            init(null, models)
            setClickListener { context.startActivity(Intent(context, BonusesActivity::class.java)) }
        }
        fieldsGroup.addView(fields)
    }

    /**
     * Finds the row whose model has the given name and returns its value. It returns an empty
     * string when no rows are built or none matches. This is how the edited name and birthday are
     * read back.
     */
    private fun value(name: TextDataModelName) =
            fields?.views?.entries?.firstOrNull { it.key.modelName == name }?.value?.value.orEmpty()

    override fun initClientUpdateListener(listener: (name: String, birthday: String) -> Unit) {
        updateListener = listener
    }

    override fun initLogoutListener(listener: () -> Unit) {
        logoutButton.setOnClickListener { listener() }
    }

    override fun initRefreshListener(listener: () -> Unit) {
        setOnRefreshListener { listener() }
    }

    /**
     * The title is also set here, so a menu item handed over in the middle of editing shows
     * client_done.
     */
    override fun initMenuItem(menuItem: MenuItem?) {
        this.menuItem = menuItem
        menuItem?.setTitle(if (editMode) R.string.client_done else R.string.client_edit)
        menuItem?.setOnMenuItemClickListener {
            if (editMode) {
                // Edit mode stays on until successUpdate or unSuccessUpdate, so a second tap
                // before then sends the values again.
                updateListener?.invoke(value(TextDataModelName.CLIENT_NAME), value(TextDataModelName.CLIENT_BIRTHDAY))
            } else {
                setEditMode(true, client)
            }
            true
        }
    }

    /**
     * The flag must be set before initClient, which reads it to choose each row's type.
     */
    private fun setEditMode(editMode: Boolean, client: Client?) {
        this.editMode = editMode
        menuItem?.setTitle(if (editMode) R.string.client_done else R.string.client_edit)
        initClient(client)
    }

    /**
     * Either way the rows leave editing and show the stored client (updated on success).
     */
    override fun successUpdate() = setEditMode(false, UserPref.getClient())

    override fun unSuccessUpdate() = setEditMode(false, UserPref.getClient())

    override fun showProgress() {
        isRefreshing = true
    }

    override fun hideProgress() {
        isRefreshing = false
    }
}
