/*
 * Exposes CacheModule.provideFoodItemCache() as a Dagger Factory for IFoodItemsCache, with every
 * get() calling through to the stored module.
 */
package com.norneno.domain.di.module;

import com.norneno.domain.cache.IFoodItemsCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheModule_ProvideFoodItemCacheFactory
    implements Factory<IFoodItemsCache> {
  private final CacheModule module;

  public CacheModule_ProvideFoodItemCacheFactory(CacheModule module) {
    this.module = module;
  }

  /**
   * This factory keeps no copy, so whether callers share one cache depends on what
   * provideFoodItemCache returns each time. A null return throws with the message below.
   */
  @Override
  public IFoodItemsCache get() {
    return Preconditions.checkNotNull(
        module.provideFoodItemCache(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CacheModule_ProvideFoodItemCacheFactory create(CacheModule module) {
    return new CacheModule_ProvideFoodItemCacheFactory(module);
  }

  /** Proxies {@link CacheModule#provideFoodItemCache()}. */
  public static IFoodItemsCache proxyProvideFoodItemCache(CacheModule instance) {
    // The static proxy runs the same null-checked call on any module instance it is given.
    return Preconditions.checkNotNull(
        instance.provideFoodItemCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
