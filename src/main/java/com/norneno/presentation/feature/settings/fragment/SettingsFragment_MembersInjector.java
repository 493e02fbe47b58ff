/*
 * Gives a SettingsFragment the controller and basket, both passed to BaseFragment_MembersInjector,
 * so every field set here belongs to the base fragment and none to SettingsFragment itself. The
 * two providers are stored at construction, and each is queried once per injectMembers call,
 * controller first.
 */
package com.norneno.presentation.feature.settings.fragment;

import com.norneno.domain.Basket;
import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<IController> norneNoControllerProvider;

  private final Provider<Basket> basketProvider;

  public SettingsFragment_MembersInjector(Provider<IController> norneNoControllerProvider,
      Provider<Basket> basketProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
    this.basketProvider = basketProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<IController> norneNoControllerProvider, Provider<Basket> basketProvider) {
    // Mirrors the constructor and returns a new injector each time.
    return new SettingsFragment_MembersInjector(norneNoControllerProvider, basketProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    BaseFragment_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
    BaseFragment_MembersInjector.injectBasket(instance, basketProvider.get());
  }
}
