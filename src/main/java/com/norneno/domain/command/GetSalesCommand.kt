/*
 * Requests sales with the current timestamp and caches them per branch, so branch 2 gives
 * getSales_2.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.ws.response.SalesResponse

import java.io.IOException

class GetSalesCommand(context: Context) : AbsCommand<SalesResponse>(SalesResponse::class.java,
    context) {

    @Throws(IOException::class)
    override fun execute(): SalesResponse {
        return getApi().getSales(timestampValue).execute().body()!!
    }

    override fun getCacheKey(): String {
        return "getSales_$branchId"
    }
}
