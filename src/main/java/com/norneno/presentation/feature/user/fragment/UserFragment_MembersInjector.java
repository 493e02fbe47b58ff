/*
 * Injects a UserFragment by asking each provider for a value on every injectMembers call and
 * passing the values to the base fragment's static injector methods, controller first, then
 * basket. The static create method builds the same injector as the constructor.
 */
package com.norneno.presentation.feature.user.fragment;

import com.norneno.domain.Basket;
import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets only the base-fragment fields, controller and basket, through BaseFragment_MembersInjector.
 * UserFragment has no fields of its own.
 */
public final class UserFragment_MembersInjector implements MembersInjector<UserFragment> {
  private final Provider<IController> norneNoControllerProvider;

  private final Provider<Basket> basketProvider;

  public UserFragment_MembersInjector(Provider<IController> norneNoControllerProvider,
      Provider<Basket> basketProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
    this.basketProvider = basketProvider;
  }

  public static MembersInjector<UserFragment> create(
      Provider<IController> norneNoControllerProvider, Provider<Basket> basketProvider) {
    return new UserFragment_MembersInjector(norneNoControllerProvider, basketProvider);
  }

  /**
   * Values are fetched here rather than stored in the constructor, so each injection gets whatever
   * instance the provider gives at that moment.
   */
  @Override
  public void injectMembers(UserFragment instance) {
    BaseFragment_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
    BaseFragment_MembersInjector.injectBasket(instance, basketProvider.get());
  }
}
