/*
 * Gives a DeveloperSettingsActivity its controller once the activity exists. It pulls one
 * IController from the provider and delegates the write to NorneNoBaseActivity_MembersInjector.
 */
package com.norneno.presentation.feature.developerSettings;

import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.activity.NorneNoBaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeveloperSettingsActivity_MembersInjector implements MembersInjector<DeveloperSettingsActivity> {
  private final Provider<IController> norneNoControllerProvider;

  public DeveloperSettingsActivity_MembersInjector(
      Provider<IController> norneNoControllerProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
  }

  public static MembersInjector<DeveloperSettingsActivity> create(
      Provider<IController> norneNoControllerProvider) {
    return new DeveloperSettingsActivity_MembersInjector(norneNoControllerProvider);
  }

  /**
   * Only the controller is set. It is fetched from the provider on every call, so repeat
   * injections may assign a different instance.
   */
  @Override
  public void injectMembers(DeveloperSettingsActivity instance) {
    NorneNoBaseActivity_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
  }
}
