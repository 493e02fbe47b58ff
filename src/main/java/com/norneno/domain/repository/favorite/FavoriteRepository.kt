/*
 * Holds the favourite food ids in a list kept in memory and mirrors that list to the server. init
 * loads the list and replaces the local one. addFavorite and deleteFavorite change the list
 * locally first, then send the whole list through update.
 */
package com.norneno.domain.repository.favorite

import android.content.Context
import com.norneno.data.ws.response.FavoriteResponse
import com.norneno.data.ws.response.UpdateFavoriteResponse
import com.norneno.domain.background.callback.BaseLoadCallback
import com.norneno.domain.command.GetFavoriteCommand
import com.norneno.domain.command.UpdateFavoriteCommand
import com.norneno.domain.controller.IController

/**
 * Keeps the list in memory and sends each change to the server (client/favorite_items); a failed
 * request leaves the list as the user made it.
 */
class FavoriteRepository(private val context: Context, private val controller: IController) : IFavoriteRepository {

    private val favorites = mutableListOf<Int>()
    private var callback: (() -> Unit)? = null

    override fun init() {
        controller.execute(GetFavoriteCommand(context), BaseLoadCallback<FavoriteResponse>().apply {
            catchCache = true
            onSuccess = { response ->
                response.data?.let {
                    // Clearing before adding replaces the list outright, including ids added
                    // before this response arrived; the callback runs only when the response
                    // carries data.
                    favorites.clear()
                    favorites.addAll(it)
                    callback?.invoke()
                }
            }
        })
    }

    override fun setFavoritesCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    override fun isFavorite(id: Int): Boolean = favorites.contains(id)

    override fun getFavorites(): List<Int> = favorites.toList()

    override fun addFavorite(id: Int): Boolean {
        // A duplicate id returns false and sends no request; deleteFavorite likewise sends a
        // request only when the id was present.
        if (favorites.contains(id)) return false
        favorites.add(id)
        update()
        return true
    }

    override fun deleteFavorite(id: Int): Boolean {
        if (!favorites.remove(id)) return false
        update()
        return true
    }

    private fun update() = controller.execute(UpdateFavoriteCommand(context, favorites.toList()), BaseLoadCallback<UpdateFavoriteResponse>())
}
