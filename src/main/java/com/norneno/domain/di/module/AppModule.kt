/*
 * Supplies the objects DaggerAppComponent wires. The Globals context and the Basket given to the
 * constructor are returned as they are, while executors, controllers, services and the favourite
 * repository are built inside the provide methods. Whether a result is reused is decided by the
 * component's DoubleCheck wrapping.
 */
package com.norneno.domain.di.module

import android.content.Context
import com.norneno.data.ws.services.UpdateDataService
import com.norneno.domain.Basket
import com.norneno.domain.Globals
import com.norneno.domain.background.NorneNoAsyncManager
import com.norneno.domain.background.cache.NorneNoCacheManager
import com.norneno.domain.controller.IController
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.di.scope.PerApplication
import com.norneno.domain.managers.ChangeVersionAppManager
import com.norneno.domain.repository.favorite.FavoriteRepository
import com.norneno.domain.repository.favorite.IFavoriteRepository
import com.norneno.presentation.utils.AppExecutors
import dagger.Module
import dagger.Provides

@Module
class AppModule(private val globals: Globals, private val basket: Basket) {

    /**
     * Globals is handed out as the Context, so every context-taking dependency receives this one
     * object.
     */
    @Provides
    fun provideContext(): Context = globals

    @Provides
    fun provideBasket(): Basket = basket

    /**
     * The PerApplication caching happens in DaggerAppComponent, which wraps this method's factory
     * in DoubleCheck.
     */
    @Provides
    @PerApplication
    fun provideExecutors(): AppExecutors = AppExecutors()

    /**
     * A new controller for each injection: every screen detaches its own controller in onStop.
     */
    @Provides
    fun provideController(context: Context): IController =
            NorneNoController(context, null, NorneNoAsyncManager(NorneNoCacheManager(context)), null, null)

    /**
     * Takes the controller as a parameter; the component passes in a fresh one each time.
     */
    @Provides
    fun provideUpdateDataService(context: Context, controller: IController, executors: AppExecutors) =
            UpdateDataService(context, controller, executors)

    @Provides
    fun provideChangeVersionAppManager(controller: IController) = ChangeVersionAppManager(controller)

    /**
     * One list for the whole app, so the favourites outlive the menu screen.
     */
    @Provides
    @PerApplication
    fun provideFavoriteRepository(context: Context, controller: IController): IFavoriteRepository =
            FavoriteRepository(context, controller)
}
