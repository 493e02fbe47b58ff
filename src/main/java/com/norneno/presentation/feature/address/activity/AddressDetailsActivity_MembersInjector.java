/*
 * Sets the injected members of an AddressDetailsActivity through Dagger's MembersInjector
 * contract. create wraps the controller provider. Each injectMembers call asks that provider for a
 * controller and passes it to the base-activity injector, which assigns it on the instance.
 */
package com.norneno.presentation.feature.address.activity;

import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.activity.NorneNoBaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddressDetailsActivity_MembersInjector implements MembersInjector<AddressDetailsActivity> {
  private final Provider<IController> norneNoControllerProvider;

  public AddressDetailsActivity_MembersInjector(Provider<IController> norneNoControllerProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
  }

  public static MembersInjector<AddressDetailsActivity> create(Provider<IController> norneNoControllerProvider) {
    return new AddressDetailsActivity_MembersInjector(norneNoControllerProvider);
  }

  @Override
  public void injectMembers(AddressDetailsActivity instance) {
    // One get call per injection. Whether the same controller comes back each time depends on how
    // the provider is bound.
    NorneNoBaseActivity_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
  }
}
