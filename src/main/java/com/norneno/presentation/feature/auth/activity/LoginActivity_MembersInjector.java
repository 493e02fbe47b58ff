/*
 * Gives a LoginActivity its controller once the activity is built. It reads one IController from
 * the provider and delegates the assignment to the setter in NorneNoBaseActivity_MembersInjector.
 */
package com.norneno.presentation.feature.auth.activity;

import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.activity.NorneNoBaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<IController> norneNoControllerProvider;

  public LoginActivity_MembersInjector(Provider<IController> norneNoControllerProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<IController> norneNoControllerProvider) {
    return new LoginActivity_MembersInjector(norneNoControllerProvider);
  }

  /**
   * The controller is the only field set here, and it is read from the provider anew each time.
   */
  @Override
  public void injectMembers(LoginActivity instance) {
    NorneNoBaseActivity_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
  }
}
