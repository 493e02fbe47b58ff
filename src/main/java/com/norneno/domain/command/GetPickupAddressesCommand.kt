/*
 * Requests pickup addresses with the current timestamp and caches them per branch.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.ws.response.PickupAddressesResponse

import java.io.IOException

class GetPickupAddressesCommand(context: Context) : AbsCommand<PickupAddressesResponse>(
    PickupAddressesResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): PickupAddressesResponse {
        return getApi().getPickupAddresses(timestampValue).execute().body()!!
    }

    override fun getCacheKey(): String {
        // For example, branch 5 gives getPickupAddress_5. No other value changes the key.
        return "getPickupAddress_$branchId"
    }
}
