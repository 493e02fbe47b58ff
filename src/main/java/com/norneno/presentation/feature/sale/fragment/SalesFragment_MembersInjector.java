/*
 * Dagger members injector for SalesFragment. It keeps providers for the controller and the basket,
 * and injectMembers sets both through BaseFragment_MembersInjector's static setters, so this class
 * has no setter of its own.
 */
package com.norneno.presentation.feature.sale.fragment;

import com.norneno.domain.Basket;
import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SalesFragment_MembersInjector implements MembersInjector<SalesFragment> {
  private final Provider<IController> norneNoControllerProvider;

  private final Provider<Basket> basketProvider;

  public SalesFragment_MembersInjector(Provider<IController> norneNoControllerProvider,
      Provider<Basket> basketProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
    this.basketProvider = basketProvider;
  }

  public static MembersInjector<SalesFragment> create(
      Provider<IController> norneNoControllerProvider, Provider<Basket> basketProvider) {
    return new SalesFragment_MembersInjector(norneNoControllerProvider, basketProvider);
  }

  @Override
  public void injectMembers(SalesFragment instance) {
    // Both fields are written through the base fragment's injector. Each provider is asked once
    // per injection, controller first.
    BaseFragment_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
    BaseFragment_MembersInjector.injectBasket(instance, basketProvider.get());
  }
}
