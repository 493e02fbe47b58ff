/*
 * Fills an AboutFragment's injected fields from three providers. injectMembers takes a fresh value
 * from each provider on every call; the controller and basket go through the base fragment's
 * injector, and the command is written by injectGetAboutCommand. create and the constructor only
 * store the providers.
 */
package com.norneno.presentation.feature.about.fragment;

import com.norneno.domain.Basket;
import com.norneno.domain.command.GetAboutCommand;
import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutFragment_MembersInjector implements MembersInjector<AboutFragment> {
  private final Provider<IController> norneNoControllerProvider;

  private final Provider<Basket> basketProvider;

  private final Provider<GetAboutCommand> getAboutCommandProvider;

  public AboutFragment_MembersInjector(Provider<IController> norneNoControllerProvider,
      Provider<Basket> basketProvider, Provider<GetAboutCommand> getAboutCommandProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
    this.basketProvider = basketProvider;
    this.getAboutCommandProvider = getAboutCommandProvider;
  }

  public static MembersInjector<AboutFragment> create(
      Provider<IController> norneNoControllerProvider, Provider<Basket> basketProvider,
      Provider<GetAboutCommand> getAboutCommandProvider) {
    return new AboutFragment_MembersInjector(norneNoControllerProvider, basketProvider, getAboutCommandProvider);
  }

  @Override
  public void injectMembers(AboutFragment instance) {
    // Base fragment fields are filled first, then this fragment's own.
    BaseFragment_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
    BaseFragment_MembersInjector.injectBasket(instance, basketProvider.get());
    injectGetAboutCommand(instance, getAboutCommandProvider.get());
  }

  public static void injectGetAboutCommand(AboutFragment instance,
      GetAboutCommand getAboutCommand) {
    // Writes the field directly, so it must be visible from this package.
    instance.getAboutCommand = getAboutCommand;
  }
}
