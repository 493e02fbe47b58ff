package com.norneno.domain.repository.favorite

/**
 * The client's favourite foods, by food id. The callback runs when the list comes from the server.
 */
interface IFavoriteRepository {

    fun init()

    fun setFavoritesCallback(callback: (() -> Unit)?)

    fun isFavorite(id: Int): Boolean

    fun getFavorites(): List<Int>

    /**
     * True when the list changed.
     */
    fun addFavorite(id: Int): Boolean

    fun deleteFavorite(id: Int): Boolean
}
