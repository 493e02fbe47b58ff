/*
 * Fills LocationActivity's injected fields from three providers. injectMembers first sets the
 * controller through the base activity's injector. It then sets updateDataService and basket
 * through the static helpers, which can also be called alone to set one field. create is a factory
 * over the constructor. Each injectMembers call asks every provider again, so the instance
 * receives whatever each provider returns at that moment.
 */
package com.norneno.presentation.feature.locations.activity;

import com.norneno.data.ws.services.UpdateDataService;
import com.norneno.domain.Basket;
import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.activity.NorneNoBaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Written by hand in the form Dagger generates: the base activity's controller, then
 * LocationActivity's own two fields.
 */
public final class LocationActivity_MembersInjector implements MembersInjector<LocationActivity> {
  private final Provider<IController> norneNoControllerProvider;

  private final Provider<UpdateDataService> updateDataServiceProvider;

  private final Provider<Basket> basketProvider;

  public LocationActivity_MembersInjector(Provider<IController> norneNoControllerProvider,
      Provider<UpdateDataService> updateDataServiceProvider, Provider<Basket> basketProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
    this.updateDataServiceProvider = updateDataServiceProvider;
    this.basketProvider = basketProvider;
  }

  public static MembersInjector<LocationActivity> create(
      Provider<IController> norneNoControllerProvider,
      Provider<UpdateDataService> updateDataServiceProvider, Provider<Basket> basketProvider) {
    return new LocationActivity_MembersInjector(norneNoControllerProvider, updateDataServiceProvider, basketProvider);
  }

  @Override
  public void injectMembers(LocationActivity instance) {
    // The controller field belongs to NorneNoBaseActivity, so its own injector sets it rather than
    // this class.
    NorneNoBaseActivity_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
    injectUpdateDataService(instance, updateDataServiceProvider.get());
    injectBasket(instance, basketProvider.get());
  }

  public static void injectUpdateDataService(LocationActivity instance,
      UpdateDataService updateDataService) {
    // A direct field write, so the field in LocationActivity must be visible within this package.
    instance.updateDataService = updateDataService;
  }

  public static void injectBasket(LocationActivity instance, Basket basket) {
    instance.basket = basket;
  }
}
