/*
 * Deletes the address with addressId on the server. It has no cache key, so its result is never
 * cached or served from the cache.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.ws.response.SendAddressResponse

import java.io.IOException

class DeleteAddressCommand(context: Context, private val addressId: Int)
    : AbsCommand<SendAddressResponse>(SendAddressResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute() = getApi().deleteAddress(addressId).execute().body()!!
}
