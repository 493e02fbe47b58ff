/*
 * Injects a PickupAddressActivity with only the controller, handing the assignment to
 * NorneNoBaseActivity_MembersInjector, so no field of the activity itself is set here. The
 * provider is stored at construction and queried once per injectMembers call.
 */
package com.norneno.presentation.feature.personalinfo.activity;

import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.activity.NorneNoBaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PickupAddressActivity_MembersInjector implements MembersInjector<PickupAddressActivity> {
  private final Provider<IController> norneNoControllerProvider;

  public PickupAddressActivity_MembersInjector(
      Provider<IController> norneNoControllerProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
  }

  public static MembersInjector<PickupAddressActivity> create(
      Provider<IController> norneNoControllerProvider) {
    return new PickupAddressActivity_MembersInjector(norneNoControllerProvider);
  }

  @Override
  public void injectMembers(PickupAddressActivity instance) {
    // Adding a dependency to this activity means adding a provider to the constructor and create,
    // and a setter call after this one.
    NorneNoBaseActivity_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
  }
}
