/*
 * Injects three dependencies into a BasketFragment: the controller, the basket and a
 * ClientCommand. The first two go through BaseFragment_MembersInjector's setters. Only the client
 * command is written by this class's own setter into the fragment's clientInfoCommand field.
 */
package com.norneno.presentation.feature.basket.fragment;

import com.norneno.domain.Basket;
import com.norneno.domain.command.ClientCommand;
import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BasketFragment_MembersInjector implements MembersInjector<BasketFragment> {
  private final Provider<IController> norneNoControllerProvider;

  private final Provider<Basket> basketProvider;

  private final Provider<ClientCommand> clientInfoCommandProvider;

  public BasketFragment_MembersInjector(
      Provider<IController> norneNoControllerProvider,
      Provider<Basket> basketProvider,
      Provider<ClientCommand> clientInfoCommandProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
    this.basketProvider = basketProvider;
    this.clientInfoCommandProvider = clientInfoCommandProvider;
  }

  public static MembersInjector<BasketFragment> create(
      Provider<IController> norneNoControllerProvider,
      Provider<Basket> basketProvider,
      Provider<ClientCommand> clientInfoCommandProvider) {
    return new BasketFragment_MembersInjector(
        norneNoControllerProvider, basketProvider, clientInfoCommandProvider);
  }

  /**
   * The order is controller, basket, then client command. Each provider is read once per call, so
   * injecting twice can swap in new objects when the providers are unscoped.
   */
  @Override
  public void injectMembers(BasketFragment instance) {
    BaseFragment_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
    BaseFragment_MembersInjector.injectBasket(instance, basketProvider.get());
    injectClientInfoCommand(instance, clientInfoCommandProvider.get());
  }

  /**
   * Assigns the field directly with no null check, so a null argument leaves the fragment without
   * a client command.
   */
  public static void injectClientInfoCommand(
      BasketFragment instance, ClientCommand clientInfoCommand) {
    instance.clientInfoCommand = clientInfoCommand;
  }
}
