/*
 * Lets other code ask the main screen to refresh the client and its menu.
 */
package com.norneno.presentation.feature.main

interface UserListener {
    fun updateProfileMenu()
    fun updateUser()
}
