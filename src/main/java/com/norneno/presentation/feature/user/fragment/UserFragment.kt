/*
 * Shows and edits the signed-in client's profile. The fragment inflates a layout whose userView
 * child must be an IUserView, connects that view's update, refresh and logout actions to three
 * request methods, and loads the client once the view exists. Each request method pairs a domain
 * command with an ErrorLoadCallback bound to the host activity, uses userView as the progress
 * target, and runs both through norneNoController. Successful requests refresh the profile menu
 * through userListener, and a lost session sends navigation to the MENU item.
 */
package com.norneno.presentation.feature.user.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.pref.UserPref
import com.norneno.data.ws.response.ClientResponse
import com.norneno.domain.background.callback.ErrorLoadCallback
import com.norneno.domain.command.ClientCommand
import com.norneno.domain.command.SignOutClientCommand
import com.norneno.domain.command.UpdateClientCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.SessionNotFountException
import com.norneno.domain.exception.UpdateBirthdayException
import com.norneno.extension.showDialog
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.feature.user.view.IUserView

class UserFragment : BaseMainFragment() {

    /**
     * Assigned in onViewCreated and null before that, so each call on it uses a safe call and is
     * skipped while no view exists.
     */
    private var userView: IUserView? = null

    companion object {
        fun newInstance(): UserFragment {
            return UserFragment()
        }
    }

    override fun injectDi(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun getTitleResId(context: Context): Int {
        return R.string.client_title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and userView never receives the
        // edit/done menu item.
        setHasOptionsMenu(true)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The non-null cast fails if the layout has no view with this id or if that view does not
        // implement IUserView.
        userView = view.findViewById<View>(R.id.userView) as IUserView
        userView?.initClientUpdateListener(this::updateClient)
        // A refresh passes loadCache = false, while the first load below keeps the default of
        // true.
        userView?.initRefreshListener { loadClient(false) }
        userView?.initLogoutListener(this::logoutClient)

        loadClient()
    }

    /**
     * loadCache is only forwarded to norneNoController.execute, which decides how the cache is
     * used.
     */
    private fun loadClient(loadCache: Boolean = true) {
        val command = ClientCommand(context)
        val callback = ErrorLoadCallback<ClientResponse>(activityNotNull)
                .apply {
                    setProgress(userView)
                    setCatchCache(true)
                    // Only two error types get a reaction: a lost session switches to MENU, and no
                    // connection shows a dialog. Any other error is silently ignored on this
                    // screen.
                    setOnError {
                        when (it) {
                            is SessionNotFountException -> navigationListener?.setCurrentItem(MenuTypeItem.MENU)
                            is NoInternetException -> {
                                showDialog(R.string.client_error_update) {
                                    okButton {}
                                }

                            }
                        }
                    }

                    setOnSuccess {
                        userListener?.updateProfileMenu()
                        // it.data is the client payload of the ClientResponse and goes straight to
                        // the view.
                        userView?.initClient(it.data)
                    }
                }

        norneNoController.execute(command, callback, loadCache)
    }

    /**
     * birthday may be null and is passed unchanged into UpdateClientCommand.
     */
    private fun updateClient(name: String, birthday: String?) {
        val command = UpdateClientCommand(context, name, birthday)
        val callback = ErrorLoadCallback<ClientResponse>(activityNotNull)
                .apply {
                    setProgress(userView)

                    setOnError {
                        when (it) {
                            is UpdateBirthdayException -> {
                                showDialog(R.string.general_error_birthday) {
                                    okButton {}
                                }
                            }

                            is NoInternetException -> {
                                showDialog(R.string.client_error_update) {
                                    okButton {}
                                }
                            }

                            is SessionNotFountException -> {
                                navigationListener?.setCurrentItem(MenuTypeItem.MENU)
                            }
                        }

                        // This runs after the when for every error, including types the when does
                        // not match, so the view always learns that the update failed.
                        userView?.unSuccessUpdate()
                    }

                    setOnSuccess {
                        userListener?.updateProfileMenu()
                        userView?.successUpdate()

                        // The confirmation dialog appears only after the profile menu and the view
                        // have been updated.
                        showDialog(R.string.client_updated) {
                            okButton {}
                        }

                    }
                }

        norneNoController.execute(command, callback)
    }

    private fun logoutClient() {
        val command = SignOutClientCommand(context)
        val callback = ErrorLoadCallback<ClientResponse>(activityNotNull)
                .apply {
                    setProgress(userView)
                    // Sign out locally even when the request fails
                    setOnError {
                        // Unlike the success branch, this branch also clears the stored session id
                        // and client in UserPref, so the device ends up signed out even though the
                        // server call failed.
                        norneNoController.clearCache(true)
                        UserPref.saveSessionId(null)
                        UserPref.setClient(null)
                        userListener?.updateProfileMenu()
                        // Both branches switch to MENU first and then to PROFILE.
                        navigationListener?.setCurrentItem(MenuTypeItem.MENU, true)
                        navigationListener?.setCurrentItem(MenuTypeItem.PROFILE, true)
                    }

                    setOnSuccess {
                        // On success, only the controller cache is cleared here; UserPref is not
                        // touched.
                        norneNoController.clearCache(true)
                        userListener?.updateProfileMenu()
                        navigationListener?.setCurrentItem(MenuTypeItem.MENU, true)
                        navigationListener?.setCurrentItem(MenuTypeItem.PROFILE, true)
                    }
                }

        norneNoController.execute(command, callback)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.edit_done, menu)
        // If userView is still null when the menu is created, the item is not handed to any view.
        userView?.initMenuItem(menu.findItem(R.id.action_edit_done))

        super.onCreateOptionsMenu(menu, inflater)
    }

}
