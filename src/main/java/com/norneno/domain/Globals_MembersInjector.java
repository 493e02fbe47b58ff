/*
 * Fills two fields of an already constructed Globals object from Dagger providers: a
 * version-change manager and an update-data service. injectMembers pulls one value from each
 * provider, first the manager and then the service, and writes each straight into its field on the
 * instance. The static setters let other code set either field by hand.
 */
package com.norneno.domain;

import com.norneno.data.ws.services.UpdateDataService;
import com.norneno.domain.managers.ChangeVersionAppManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Globals_MembersInjector implements MembersInjector<Globals> {
  private final Provider<ChangeVersionAppManager> changeVersionManagerProvider;

  private final Provider<UpdateDataService> updateDataServiceProvider;

  public Globals_MembersInjector(
      Provider<ChangeVersionAppManager> changeVersionManagerProvider,
      Provider<UpdateDataService> updateDataServiceProvider) {
    this.changeVersionManagerProvider = changeVersionManagerProvider;
    this.updateDataServiceProvider = updateDataServiceProvider;
  }

  public static MembersInjector<Globals> create(
      Provider<ChangeVersionAppManager> changeVersionManagerProvider,
      Provider<UpdateDataService> updateDataServiceProvider) {
    return new Globals_MembersInjector(changeVersionManagerProvider, updateDataServiceProvider);
  }

  /**
   * Both providers are asked again on every call, so whether repeated injections reuse the same
   * objects depends on how those providers are scoped.
   */
  @Override
  public void injectMembers(Globals instance) {
    injectChangeVersionManager(instance, changeVersionManagerProvider.get());
    injectUpdateDataService(instance, updateDataServiceProvider.get());
  }

  public static void injectChangeVersionManager(
      Globals instance, ChangeVersionAppManager changeVersionManager) {
    instance.changeVersionManager = changeVersionManager;
  }

  public static void injectUpdateDataService(
      Globals instance, UpdateDataService updateDataService) {
    instance.updateDataService = updateDataService;
  }
}
