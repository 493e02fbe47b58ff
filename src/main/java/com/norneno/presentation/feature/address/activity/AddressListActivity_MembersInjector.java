/*
 * Injects an AddressListActivity in two steps. The controller goes in through the shared
 * base-activity injector, then the address-list command goes into the activity's own field. Both
 * providers are held from construction, and each is queried once per injectMembers call. The
 * instance must therefore already exist before injection runs.
 */
package com.norneno.presentation.feature.address.activity;

import com.norneno.domain.command.GetAddressesCommand;
import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.activity.NorneNoBaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddressListActivity_MembersInjector implements MembersInjector<AddressListActivity> {
  private final Provider<IController> norneNoControllerProvider;

  private final Provider<GetAddressesCommand> getAddressesCommandProvider;

  public AddressListActivity_MembersInjector(
      Provider<IController> norneNoControllerProvider, Provider<GetAddressesCommand> getAddressesCommandProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
    this.getAddressesCommandProvider = getAddressesCommandProvider;
  }

  public static MembersInjector<AddressListActivity> create(
      Provider<IController> norneNoControllerProvider, Provider<GetAddressesCommand> getAddressesCommandProvider) {
    return new AddressListActivity_MembersInjector(norneNoControllerProvider, getAddressesCommandProvider);
  }

  @Override
  public void injectMembers(AddressListActivity instance) {
    NorneNoBaseActivity_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
    // The base-class member is set first, then the subclass field.
    injectGetAddressesCommand(instance, getAddressesCommandProvider.get());
  }

  /**
   * Writes straight into the activity field, so that field cannot be private. The value is stored
   * as given, with no null check.
   */
  public static void injectGetAddressesCommand(AddressListActivity instance, GetAddressesCommand getAddressesCommand) {
    instance.getAddressesCommand = getAddressesCommand;
  }
}
