/*
 * Injects a ChatMainFragment with a controller and a Basket. Both are set through the base
 * fragment's injector rather than through fields declared here. Each injectMembers call takes one
 * value from each provider, controller first.
 */
package com.norneno.presentation.feature.chat;

import com.norneno.domain.Basket;
import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatMainFragment_MembersInjector implements MembersInjector<ChatMainFragment> {
  private final Provider<IController> norneNoControllerProvider;

  private final Provider<Basket> basketProvider;

  public ChatMainFragment_MembersInjector(Provider<IController> norneNoControllerProvider,
      Provider<Basket> basketProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
    this.basketProvider = basketProvider;
  }

  public static MembersInjector<ChatMainFragment> create(
      Provider<IController> norneNoControllerProvider, Provider<Basket> basketProvider) {
    return new ChatMainFragment_MembersInjector(norneNoControllerProvider, basketProvider);
  }

  @Override
  public void injectMembers(ChatMainFragment instance) {
    BaseFragment_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
    // The basket is fetched from its provider on each call. Whether screens share one basket
    // depends on its binding.
    BaseFragment_MembersInjector.injectBasket(instance, basketProvider.get());
  }
}
