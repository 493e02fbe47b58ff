package com.norneno.data.ws.response

/**
 * data: ids of the client's favourite foods.
 */
class FavoriteResponse : BaseResponse<List<Int>>()
