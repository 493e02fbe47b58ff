/*
 * Dagger members injector for ModifiersActivity: create keeps providers for the controller and the
 * basket, and each injectMembers call fetches one of each and hands them to the activity. The
 * controller goes through the base activity's static setter, and the basket through this class's
 * own setter.
 */
package com.norneno.presentation.feature.modifiers.activity;

import com.norneno.domain.Basket;
import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.activity.NorneNoBaseActivity_MembersInjector;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ModifiersActivity_MembersInjector implements MembersInjector<ModifiersActivity> {
  private final Provider<IController> norneNoControllerProvider;

  private final Provider<Basket> basketProvider;

  public ModifiersActivity_MembersInjector(
      Provider<IController> norneNoControllerProvider, Provider<Basket> basketProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
    this.basketProvider = basketProvider;
  }

  public static MembersInjector<ModifiersActivity> create(
      Provider<IController> norneNoControllerProvider, Provider<Basket> basketProvider) {
    return new ModifiersActivity_MembersInjector(norneNoControllerProvider, basketProvider);
  }

  @Override
  public void injectMembers(ModifiersActivity instance) {
    // Each provider's get runs on every injection, so the provider's scope decides whether the
    // same controller or basket comes back. The controller is set before the basket.
    NorneNoBaseActivity_MembersInjector.injectNorneNoController(
        instance, norneNoControllerProvider.get());
    injectBasket(instance, basketProvider.get());
  }

  public static void injectBasket(ModifiersActivity instance, Basket basket) {
    // The field is written directly, so basket must be visible to this package. The method is
    // static, so it can be called without an injector instance.
    instance.basket = basket;
  }
}
