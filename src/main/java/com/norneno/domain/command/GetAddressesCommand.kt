/*
 * Loads the user's saved addresses for the chosen city, and sends city id 0 when no city is saved.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.UserPref
import com.norneno.data.ws.response.AddressesResponse

import java.io.IOException

import javax.inject.Inject

class GetAddressesCommand @Inject constructor(context: Context)
    : AbsCommand<AddressesResponse>(AddressesResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): AddressesResponse {
        return getApi().getAddresses(timestampValue, LocationPref.getCity()?.id ?: 0).execute().body()!!
    }

    /**
     * The key is built from the branch and the session, so branch 3 with session abc gives
     * getAddresses_3_abc.
     */
    override fun getCacheKey(): String = "getAddresses_${branchId}_" + UserPref.getSessionId()
}
