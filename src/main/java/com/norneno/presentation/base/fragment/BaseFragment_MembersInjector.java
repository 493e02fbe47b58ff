/*
 * Dagger member injection for BaseFragment: it fills the fragment's norneNoController and basket
 * fields from two providers.
 */
package com.norneno.presentation.base.fragment;

import com.norneno.domain.Basket;
import com.norneno.domain.controller.IController;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<IController> norneNoControllerProvider;

  private final Provider<Basket> basketProvider;

  public BaseFragment_MembersInjector(
      Provider<IController> norneNoControllerProvider, Provider<Basket> basketProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
    this.basketProvider = basketProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<IController> norneNoControllerProvider, Provider<Basket> basketProvider) {
    return new BaseFragment_MembersInjector(norneNoControllerProvider, basketProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // The controller is set before the basket, and each value comes from its provider at the
    // moment injectMembers runs.
    injectNorneNoController(instance, norneNoControllerProvider.get());
    injectBasket(instance, basketProvider.get());
  }

  /**
   * These static setters let either field be set alone, for example with an IController already at
   * hand, without building the injector.
   */
  public static void injectNorneNoController(BaseFragment instance, IController norneNoController) {
    instance.norneNoController = norneNoController;
  }

  public static void injectBasket(BaseFragment instance, Basket basket) {
    instance.basket = basket;
  }
}
