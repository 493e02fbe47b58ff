/*
 * Dagger members injector for PersonalInfoActivity: create stores providers for the controller and
 * the basket, and each injectMembers call fetches one of each and assigns them to the activity.
 */
package com.norneno.presentation.feature.personalinfo.activity;

import com.norneno.domain.Basket;
import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.activity.NorneNoBaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonalInfoActivity_MembersInjector implements MembersInjector<PersonalInfoActivity> {
  private final Provider<IController> norneNoControllerProvider;

  private final Provider<Basket> basketProvider;

  public PersonalInfoActivity_MembersInjector(
      Provider<IController> norneNoControllerProvider, Provider<Basket> basketProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
    this.basketProvider = basketProvider;
  }

  public static MembersInjector<PersonalInfoActivity> create(
      Provider<IController> norneNoControllerProvider, Provider<Basket> basketProvider) {
    return new PersonalInfoActivity_MembersInjector(norneNoControllerProvider, basketProvider);
  }

  @Override
  public void injectMembers(PersonalInfoActivity instance) {
    // The controller is set before the basket. Each get runs again on every call, so the
    // provider's scope decides whether instances are shared.
    NorneNoBaseActivity_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
    injectBasket(instance, basketProvider.get());
  }

  public static void injectBasket(PersonalInfoActivity instance, Basket basket) {
    // A plain field write, so PersonalInfoActivity.basket must be visible to this package.
    instance.basket = basket;
  }
}
