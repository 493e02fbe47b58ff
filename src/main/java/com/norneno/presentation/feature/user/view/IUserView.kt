package com.norneno.presentation.feature.user.view

import android.view.MenuItem
import com.norneno.data.dto.Client
import com.norneno.presentation.base.view.IProgress

interface IUserView : IProgress {
    fun initClient(client: Client?)

    /**
     * The listener receives the field's model name as a plain String along with the new value.
     */
    fun initClientUpdateListener(listener: ((dataModelName: String, value: String) -> Unit))

    fun initLogoutListener(listener: (() -> Unit))

    fun initRefreshListener(listener: (() -> Unit))

    fun initMenuItem(menuItem: MenuItem?)

    fun successUpdate()

    fun unSuccessUpdate()
}
