/*
 * Declares what a user screen has to offer: showing a client, taking listeners for updates, logout
 * and refresh, holding a menu item, reporting update outcome, plus progress from IProgress.
 */
package com.norneno.presentation.feature.user.view

import android.view.MenuItem
import com.norneno.data.dto.Client
import com.norneno.presentation.base.view.IProgress

interface IUserView : IProgress {
    fun initClient(client: Client?)

    /**
     * The listener receives the client's new name and birthday.
     */
    fun initClientUpdateListener(listener: ((name: String, birthday: String) -> Unit))

    fun initLogoutListener(listener: (() -> Unit))

    fun initRefreshListener(listener: (() -> Unit))

    fun initMenuItem(menuItem: MenuItem?)

    fun successUpdate()

    fun unSuccessUpdate()
}
