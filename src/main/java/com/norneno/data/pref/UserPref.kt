/*
 * Keeps the signed-in client's session id as a plain string, and the client and user profiles as
 * JSON, in the shared preferences. getUser never returns null. With nothing saved it returns a
 * fresh User, which is not stored until setUser is called.
 */
package com.norneno.data.pref

import com.norneno.data.dto.Client
import com.norneno.data.dto.User

private const val KEY_SESSION_ID = "KEY_SESSION_ID"
private const val KEY_CLIENT = "KEY_CLIENT"
private const val KEY_USER = "KEY_USER"

/**
 * The signed-in client's session and profile, and the values the user typed at checkout.
 */
object UserPref {

    private val clientValue = JsonPrefValue(KEY_CLIENT, Client::class.java)
    private val userValue = JsonPrefValue(KEY_USER, User::class.java)

    @get:JvmName("sessionId")
    val sessionId: String? get() = getSessionId()

    fun getSessionId(): String? = prefs.getString(KEY_SESSION_ID, null)

    fun saveSessionId(sessionId: String?) = prefs.edit().putString(KEY_SESSION_ID, sessionId).apply()

    fun getClient(): Client? = clientValue.get()

    fun setClient(client: Client?) = clientValue.set(client)

    fun getUser(): User = userValue.get() ?: User()

    fun setUser(user: User) = userValue.set(user)
}
