/*
 * Exposes AppModule.provideExecutors() as a Dagger Factory for AppExecutors, sending each get() to
 * the module held in the field.
 */
package com.norneno.domain.di.module;

import com.norneno.presentation.utils.AppExecutors;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideExecutorsFactory implements Factory<AppExecutors> {
  private final AppModule module;

  public AppModule_ProvideExecutorsFactory(AppModule module) {
    this.module = module;
  }

  /**
   * If the module method returns null, this throws a NullPointerException with the message below
   * rather than passing null on to whatever asked for the executors.
   */
  @Override
  public AppExecutors get() {
    return Preconditions.checkNotNull(
        module.provideExecutors(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideExecutorsFactory create(AppModule module) {
    return new AppModule_ProvideExecutorsFactory(module);
  }

  /** Proxies {@link AppModule#provideExecutors()}. */
  public static AppExecutors proxyProvideExecutors(AppModule instance) {
    // The static proxy applies the same null check to a module passed in, for callers that hold a
    // module but no factory.
    return Preconditions.checkNotNull(
        instance.provideExecutors(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
