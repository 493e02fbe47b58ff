/*
 * Dagger module that provides the IFoodItemsCache as a FoodItemsCacheImpl, scoped PerApplication
 * so the component reuses one instance.
 */
package com.norneno.domain.di.module

import com.norneno.domain.cache.FoodItemsCacheImpl
import com.norneno.domain.cache.IFoodItemsCache
import com.norneno.domain.di.scope.PerApplication
import dagger.Module
import dagger.Provides

@Module
class CacheModule {

    @Provides
    @PerApplication
    fun provideFoodItemCache() : IFoodItemsCache = FoodItemsCacheImpl()
}
