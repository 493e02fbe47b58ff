/*
 * Posts the address to the server and returns the server's response. It has no cache key, so
 * nothing is cached.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.dto.address.Address
import com.norneno.data.ws.response.SendAddressResponse

import java.io.IOException

class SendAddressCommand(context: Context, private val address: Address)
    : AbsCommand<SendAddressResponse>(SendAddressResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute() = getApi().postAddress(address).execute().body()!!
}
