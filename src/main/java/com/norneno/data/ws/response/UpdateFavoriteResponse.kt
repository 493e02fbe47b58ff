package com.norneno.data.ws.response

/**
 * data: ids of the client's favourite foods after the update.
 */
class UpdateFavoriteResponse : BaseResponse<List<Int>>()
