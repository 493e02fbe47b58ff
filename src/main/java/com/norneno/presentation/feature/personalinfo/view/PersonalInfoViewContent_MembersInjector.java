/*
 * Dagger members injector for PersonalInfoViewContent, which receives only the controller.
 * injectMembers fetches it from the stored provider and writes it through the static setter.
 */
package com.norneno.presentation.feature.personalinfo.view;

import com.norneno.domain.controller.IController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonalInfoViewContent_MembersInjector implements MembersInjector<PersonalInfoViewContent> {
  private final Provider<IController> norneNoControllerProvider;

  public PersonalInfoViewContent_MembersInjector(Provider<IController> norneNoControllerProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
  }

  public static MembersInjector<PersonalInfoViewContent> create(
      Provider<IController> norneNoControllerProvider) {
    return new PersonalInfoViewContent_MembersInjector(norneNoControllerProvider);
  }

  @Override
  public void injectMembers(PersonalInfoViewContent instance) {
    // The controller is fetched on every call; this injector does not cache it.
    injectNorneNoController(instance, norneNoControllerProvider.get());
  }

  public static void injectNorneNoController(
      PersonalInfoViewContent instance, IController norneNoController) {
    // Static, so a caller that already holds a controller can set it without a provider.
    instance.norneNoController = norneNoController;
  }
}
